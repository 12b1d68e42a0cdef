/*
 * Provides a dialog-style activity shell with a title bar, optional left and right buttons, a
 * divider and a content frame. Subclasses supply their content through setContentView, which
 * places it inside the content frame instead of replacing the shell. onCreate picks the fullscreen
 * or titled layout from isFullscreen() and getContentLayoutParams(), finds the shell views, wires
 * the buttons, applies an optional extra scale from the launching intent and caches the resulting
 * root scale. Subclasses must call super.onCreate before setting content, because the shell views
 * are only looked up there.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.TitleLeftClickListener;
import com.galnotra.sdk.TitleRightClickListener;

public class CommonTitleActivity extends com.galnotra.sdk.base.BaseDialogActivity
{
	/**
	 * Intent extra holding a float multiplier applied on top of the root layout's current scale;
	 * for example a layout scale of 1.0 with an extra of 0.8 gives 0.8 on both axes.
	 */
	public static final String EXTRA_APPENDED_SCALE = "appended_scale";
	
	private FrameLayout rootLayout;
	private FrameLayout titleLayout;
	private TextView titleText;
	private View divider;
	private FrameLayout contentLayout;
	private View leftButton;
	private View rightButton;
    
	/**
	 * Cached root scale, refreshed by updateScale; it stays 1.0 below Honeycomb, where view scale
	 * is not read.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Custom layout params are only used with the titled layout; the fullscreen layout is set
		// the same way in both branches.
		ViewGroup.LayoutParams lp = getContentLayoutParams();
		if (lp == null)
		{
			if (isFullscreen())
			{
				// super.setContentView is needed here because this class's own setContentView
				// overrides put views into the content frame, which does not exist yet.
				super.setContentView(R.layout.lilith_sdk_dialog_activity_common_fullscreen);
			}
			else
			{
				super.setContentView(R.layout.lilith_sdk_dialog_activity_common_title);
			}
		}
		else
		{
			if (isFullscreen())
			{
				super.setContentView(R.layout.lilith_sdk_dialog_activity_common_fullscreen);
			}
			else
			{
				LayoutInflater inflater = LayoutInflater.from(this);
		        // Inflated without a parent so that the params from getContentLayoutParams are the
		        // ones applied when the view is set.
		        View view = inflater.inflate(R.layout.lilith_sdk_dialog_activity_common_title, null);
		        
				super.setContentView(view, lp);
			}
		}
		
		// Lookups return null if the chosen layout lacks an id; only the two buttons and the root
		// are null-checked in this method.
		rootLayout = findViewById(R.id.root);
		titleLayout = findViewById(R.id.title);
		titleText = findViewById(R.id.title_text);
		divider = findViewById(R.id.divider);
		contentLayout = findViewById(R.id.content);

		leftButton = findViewById(R.id.btn_left);
		rightButton = findViewById(R.id.btn_right);
		
		if (leftButton != null)
		{
			leftButton.setOnClickListener(new TitleLeftClickListener(this));
		}
		
		if (rightButton != null)
		{
			rightButton.setOnClickListener(new TitleRightClickListener(this));
		}
		
		Intent intent = getIntent();
		// The multiplier is applied once at creation and compounds with whatever scale the layout
		// already declares.
		if (intent != null && intent.hasExtra(EXTRA_APPENDED_SCALE))
		{
			float scale = intent.getFloatExtra(EXTRA_APPENDED_SCALE, 1.0f);
			if (rootLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				float scaleX = rootLayout.getScaleX() * scale;
				float scaleY = rootLayout.getScaleY() * scale;
				
				rootLayout.setScaleX(scaleX);
				rootLayout.setScaleY(scaleY);
			}
		}
		
		// Runs after the extra scale so the cached values include it.
		updateScale();
		
		// The right button starts hidden and the root background is reset, so subclasses that want
		// otherwise must change them after super.onCreate.
		setRightButtonVisibility(View.GONE);
		setRootBackgroundColor(getResources().getColor(R.color.lilith_sdk_common_background));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		updateScale();
	}
	
	private void updateScale()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if (rootLayout != null)
			{
				scaleX = rootLayout.getScaleX();
				scaleY = rootLayout.getScaleY();
			}
		}
	}
	
	public float getScaleX()
	{
		return scaleX;
	}
	
	public float getScaleY()
	{
		return scaleY;
	}
	
	/**
	 * Hook for subclasses; null keeps the titled layout's own params.
	 */
	protected ViewGroup.LayoutParams getContentLayoutParams()
	{
		return null;
	}
	
	@Override
	public void setContentView(int layoutResID)
	{
		// Inflating with a null parent drops the layout_ attributes of the inflated root, so the
		// view gets the content frame's default params when added.
		View view = getLayoutInflater().inflate(layoutResID, null);
		setContentWithTitle(view, true);
	}
	
	@Override
	public void setContentView(View view)
	{
		setContentWithTitle(view, true);
	}
	
	protected void setDividerVisibility(int visibility)
	{
		divider.setVisibility(visibility);
	}
	
	/**
	 * Final so that subclasses change back handling by overriding onBackPressedDefault, which by
	 * default runs the inherited back behaviour.
	 */
	@Override
	public final void onBackPressed()
	{
		onBackPressedDefault();
	}
	
	protected void onBackPressedDefault()
	{
		super.onBackPressed();
	}
	
	/**
	 * Title visibility is recomputed on every setContentView call; a null view only updates the
	 * title and leaves the current content in place.
	 */
	private void setContentWithTitle(View view, boolean hasTitle)
	{
		if (hasTitle)
		{
			if (isTitleHidden())
			{
				titleLayout.setVisibility(View.GONE);
			}
			else
			{
				titleLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			titleLayout.setVisibility(View.GONE);
		}
		
		if (view == null)
		{
			return;
		}
		
		// Clearing first keeps the content frame to a single child, so a second setContentView
		// replaces the first.
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}
	
	public void onContentReady()
	{
		
	}
	
	protected void setRootBackground(Drawable background)
	{
		rootLayout.setBackgroundDrawable(background);
	}
	
	protected void setRootBackgroundColor(int color)
	{
		rootLayout.setBackgroundColor(color);
	}
	
	protected void setRootBackgroundResource(int resid)
	{
		rootLayout.setBackgroundResource(resid);
	}
	
	protected void setTitleBackground(Drawable background)
	{
		titleLayout.setBackgroundDrawable(background);
	}
	
	protected void setTitleBackgroundColor(int color)
	{
		titleLayout.setBackgroundColor(color);
	}
	
	protected void setTitleBackgroundResource(int resid)
	{
		titleLayout.setBackgroundResource(resid);
	}
	
	/**
	 * Affects only the title text; the whole title bar is shown or hidden by setContentWithTitle
	 * through isTitleHidden.
	 */
	protected void setTitleVisibility(int visibility)
    {
    	titleText.setVisibility(visibility);
    }
    
    protected void setTitleText(CharSequence text)
    {
    	titleText.setText(text);
    }
    
    public void setTitleTextRes(@StringRes int resid)
    {
    	titleText.setText(resid);
    }
    
    protected void setTitleTextColor(int color)
    {
    	titleText.setTextColor(color);
    }
    
    protected void setTitleTextSize(int unit, float size)
    {
    	titleText.setTextSize(unit, size);
    }
    
    public void setLeftButtonVisibility(int visibility)
    {
    	leftButton.setVisibility(visibility);
    }
    
    public void setRightButtonVisibility(int visibility)
    {
    	if (rightButton != null)
    	{
    		rightButton.setVisibility(visibility);
    	}
    }
    
    public boolean isTitleHidden()
	{
		return false;
	}
    
    /**
     * Null margins or a missing content frame leave the layout unchanged; the existing params are
     * cast to FrameLayout params, so the content frame's parent must be a FrameLayout.
     */
    protected void setContentMargins(Rect margins)
    {
    	if (margins == null)
    	{
    		return;
    	}
    	
    	if (contentLayout == null)
    	{
    		return;
    	}
    	
    	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
    	if (lp == null)
    	{
    		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	}
    	lp.leftMargin = margins.left;
    	lp.topMargin = margins.top;
    	lp.rightMargin = margins.right;
    	lp.bottomMargin = margins.bottom;
    	contentLayout.setLayoutParams(lp);
    }
	
	/**
	 * Read only during onCreate, so the value must be fixed before the activity is created.
	 */
	public boolean isFullscreen()
	{
		return false;
	}
}
