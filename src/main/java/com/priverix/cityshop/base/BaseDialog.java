/*
 * An AlertDialog built in one call by getDialog. Button 1 is the positive button, and button 2,
 * added only when its text is not null, is the negative one.
 */
package com.priverix.cityshop.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog with a title, a message and up to two buttons; a tap on a button dismisses it.
 */
public class BaseDialog extends AlertDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static BaseDialog getDialog(Context context, String title, String message,
                                       String button1, OnClickListener listener1) {
        // The one-button form passes nulls for the second button, so the dialog gets only one.
        return getDialog(context, title, message, button1, listener1, null, null);
    }

    public static BaseDialog getDialog(Context context, String title, String message,
                                       String button1, OnClickListener listener1,
                                       String button2, OnClickListener listener2) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton1(button1, listener1);
        if (button2 != null) {
            dialog.setButton2(button2, listener2);
        }
        return dialog;
    }

    public void setButton1(String text, OnClickListener listener) {
        // A null listener is allowed; the button then only closes the dialog.
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setButton2(String text, OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }
}
