/*
 * A plain Dialog whose content is built in code: a horizontal LinearLayout holding a ProgressBar
 * and a TextView. setText can change the text later, even while the dialog is shown.
 */
package com.priverix.cityshop.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner and a line of text.
 */
public class FlippingLoadingDialog extends Dialog {
    private TextView mText;

    public FlippingLoadingDialog(Context context, String text) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Paddings are raw pixels, not dp, so they look smaller on dense screens.
        layout.setPadding(30, 30, 30, 30);
        layout.addView(new ProgressBar(context));
        mText = new TextView(context);
        mText.setPadding(20, 0, 0, 0);
        layout.addView(mText);
        setText(text);
        setContentView(layout);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
