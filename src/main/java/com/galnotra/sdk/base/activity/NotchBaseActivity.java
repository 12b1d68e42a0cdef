/*
 * Base for full activities that keep content clear of display cutouts, in portrait only. A
 * subclass calls initComponents with its root view and a colour resource; on each safe-area
 * callback, applyNotchInsets sets the insets as margins on that root, removes every NotchAreaView
 * it added earlier to the window's content frame, and adds a fresh coloured view over each current
 * notch rectangle.
 */
package com.galnotra.sdk.base.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnotra.sdk.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import sh.lilith.component.base.Components;
import sh.lilith.component.notch.NotchApi;

/**
 * 刘海屏适配基类
 */
public class NotchBaseActivity extends BaseActivity implements NotchApi.NotchComponentListener
{
	private Components components;
	private Bundle savedBundle;

	private static int notchColor;

	protected ViewGroup rootLayout;

	protected Configuration configuration;
	protected int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.savedBundle = savedInstanceState;
		configuration = this.getResources().getConfiguration();
		orientation = configuration.orientation;
	}

	protected void initComponents(ViewGroup rootLayout, int colorId)
	{
		// In any other orientation components stays null and no listener is registered, so
		// applyNotchInsets never runs.
		if (orientation != Configuration.ORIENTATION_PORTRAIT)
		{
			return;
		}
		components = new Components.Builder(this).withComponent(NotchApi.API, this).build();
		components.onActivityCreate(this, savedBundle);
		this.rootLayout = rootLayout;
		// Static, so the latest colour is shared by every instance and read by each new
		// NotchAreaView.
		notchColor = colorId;

	}

	static class NotchAreaView extends View
	{

		public NotchAreaView(Context context)
		{
			super(context);
			this.setBackgroundColor(context.getResources().getColor(notchColor));
		}

	}

	@Override
	public void onSafeAreaInsetsChanged(Rect safeAreaInsets, List<Rect> notchAreas)
	{
		applyNotchInsets();
	}

	private void applyNotchInsets()
	{
		// 设置安全边距
		{
			Rect insets = components.getComponent(NotchApi.API).getSafeAreaInsets();
			if (insets != null)
			{
				// The cast requires the root view to sit directly in a FrameLayout, such as the
				// window content frame.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
				lp.leftMargin = insets.left;
				lp.topMargin = insets.top;
				lp.rightMargin = insets.right;
				lp.bottomMargin = insets.bottom;

				rootLayout.setLayoutParams(lp);
			}
		}

		// 把之前添加的缺口view移除,再按当前缺口区域重新添加
		{
			FrameLayout content = findViewById(android.R.id.content);
			// remove
			int childCount = content.getChildCount();
			// Matches are collected first and removed afterwards, since removing while stepping by
			// index would shift the remaining children and skip some.
			List<NotchAreaView> toRemove = new ArrayList<NotchAreaView>();
			for (int i = 0; i < childCount; i++)
			{
				View view = content.getChildAt(i);
				if (view instanceof NotchAreaView)
				{
					toRemove.add((NotchAreaView) view);
				}
			}
			if (!toRemove.isEmpty())
			{
				for (NotchAreaView remove : toRemove)
				{
					content.removeView(remove);
				}
			}
			// add
			List<Rect> notchAreas = components.getComponent(NotchApi.API).getNotchAreas();
			if (notchAreas != null && !notchAreas.isEmpty())
			{
				for (Rect rect : notchAreas)
				{
					NotchAreaView view = new NotchAreaView(this);
					// Each patch covers its rectangle exactly: a rect from (100,0) to (300,80)
					// gives a 200 by 80 view at left 100, top 0, and top-left gravity makes the
					// margins act as absolute offsets.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
					lp.gravity = Gravity.LEFT | Gravity.TOP;
					lp.leftMargin = rect.left;
					lp.topMargin = rect.top;
					content.addView(view, lp);
				}
			}
		}

	}

	@Override
	public Set<String> getDisabledBrands()
	{
		return null;
	}
}
