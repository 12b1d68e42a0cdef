/*
 * Dialog built from a fixed layout with a title, content text, a title-bar close button and two
 * bottom buttons. It exposes setters for their text, visibility and click handling. The views are
 * looked up once in the constructor and kept in final fields, so every setter acts on them
 * directly.
 */
package com.galnotra.uni.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnotra.uni.sdk.R;

/**
 * 通用对话框: 标题, 关闭按钮, 内容, 左右两个按钮
 */
public class CommonDialog extends Dialog {

    /**
     * which receives a DialogInterface button constant identifying the pressed button.
     */
    public interface OnClickListener {

        void onClick(CommonDialog dlg, int which);
    }

    private final TextView mTitle;
    private final TextView mContent;
    private final View mQuitButton;
    private final Button mLeftButton;
    private final Button mRightButton;

    public CommonDialog(Context context) {

        super(context, R.style.Lilith_Uni_SDK_Common_Dialog);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.lilith_uni_sdk_common_dialog);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mQuitButton = findViewById(R.id.btn_title_right);
        mLeftButton = findViewById(R.id.btn_left);
        mRightButton = findViewById(R.id.btn_right);

        // The close button only dismisses the dialog, and no OnClickListener is told about it.
        mQuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    public void setDialogTitle(int resId) {

        mTitle.setText(resId);
    }

    public void setContent(String content) {

        mContent.setText(content);
    }

    public void setQuitButtonVisibility(int visibility) {

        mQuitButton.setVisibility(visibility);
    }

    public void setLeftButtonVisibility(int visibility) {

        mLeftButton.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {

        mRightButton.setVisibility(visibility);
    }

    /**
     * Clicking this button does not dismiss the dialog; a listener that wants that must call
     * dismiss on dlg.
     */
    public void setLeftButton(String text, final OnClickListener listener) {

        mLeftButton.setText(text);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null listener still replaces any earlier handler, so the button then does
                // nothing when clicked.
                if (null != listener) {
                    // The left button always reports BUTTON_NEGATIVE.
                    listener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }
}
