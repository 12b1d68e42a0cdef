/*
 * The chained setters only store resource ids and listeners; initViews then inflates the layout
 * and applies them, so it must run after the setters and before showing. Every click goes to
 * onClick, which maps the view to a choice and picks the per-button listener, falling back to the
 * general one. When no listener applies, the click just dismisses the dialog.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A title, a text and two buttons; the listener hears which: 0 close, 1 left, 2 right. The style
 * is the choice type the listener reads back.
 */
public class ChoiceDialog extends BaseDialog implements View.OnClickListener {

    public interface ChoiceDialogListener {
        void onChoiceClick(ChoiceDialog dialog, int which);
    }

    /**
     * Default 0; setStyle stores any int and getChoiceType returns it untouched, for the listener
     * to branch on.
     */
    private int choiceType = 0;
    private int titleRes;
    private int contentRes;
    private int leftRes;
    private int rightRes;
    private boolean closeEnabled = false;
    private ChoiceDialogListener listener;
    private ChoiceDialogListener leftListener;
    private ChoiceDialogListener rightListener;
    private View closeButton;
    private View leftButton;
    private View rightButton;

    public ChoiceDialog(Context context) {
        super(context);
    }

    public ChoiceDialog setStyle(int choiceType) {
        this.choiceType = choiceType;
        return this;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public ChoiceDialog setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        setOnCancelListener(cancelListener);
        return this;
    }

    public ChoiceDialog setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public ChoiceDialog setContentRes(int contentRes) {
        this.contentRes = contentRes;
        return this;
    }

    public ChoiceDialog setChoiceListener(ChoiceDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ChoiceDialog setLeftButton(int textRes, ChoiceDialogListener listener) {
        leftRes = textRes;
        leftListener = listener;
        return this;
    }

    public ChoiceDialog setRightButton(int textRes, ChoiceDialogListener listener) {
        rightRes = textRes;
        rightListener = listener;
        return this;
    }

    /**
     * Read only by initViews, so set it beforehand.
     */
    public void setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }

    public void initViews() {
        setContentView(R.layout.lilith_sdk_domestic_dialog_choice);
        // An id of 0 keeps the layout's own text; the same holds for the content below.
        if (titleRes != 0) {
            ((TextView) findViewById(R.id.title)).setText(titleRes);
        }
        if (contentRes != 0) {
            ((TextView) findViewById(R.id.text)).setText(contentRes);
        }
        closeButton = findViewById(R.id.btn_close);
        closeButton.setVisibility(closeEnabled ? View.VISIBLE : View.GONE);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        // btn_left and btn_right must be Buttons in the layout, or these casts throw.
        initButton((Button) leftButton, leftRes);
        initButton((Button) rightButton, rightRes);
        closeButton.setOnClickListener(this);
    }

    private void initButton(Button button, int textRes) {
        // A text id of 0 hides the button and gives it no click listener, so that choice can never
        // fire.
        if (textRes == 0) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(textRes);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        ChoiceDialogListener target = listener;
        int which = 0;
        // Any other view, in practice the close button, leaves which at 0 with the general
        // listener.
        if (v == leftButton) {
            which = 1;
            target = leftListener != null ? leftListener : listener;
        } else if (v == rightButton) {
            which = 2;
            target = rightListener != null ? rightListener : listener;
        }
        // A listener is responsible for dismissing; the dialog stays open after it returns.
        // Example: with only setChoiceListener(L), tapping right calls L with 2 and nothing
        // closes.
        if (target != null) {
            target.onChoiceClick(this, which);
        } else {
            dismiss();
        }
    }
}
