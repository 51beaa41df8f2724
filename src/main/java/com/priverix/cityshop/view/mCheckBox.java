/*
 * ImageView used as a check box, whose background shows one of three images: checked, unchecked or
 * disabled. Checked holds the state and Checkedable gates changes to it. setChecked and ClickCheck
 * do nothing while Checkedable is false, and setCheckedable always clears the check.
 */
package com.priverix.cityshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priverix.cityshop.R;

public class mCheckBox extends ImageView {
    public Boolean Checked = false;
    public Boolean Checkedable = true;

    public mCheckBox(Context context) {
        super(context);
        setBackgroundResource(R.drawable.checkbox_normal);
    }

    public mCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.checkbox_normal);
    }

    public mCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(R.drawable.checkbox_normal);
    }

    public Boolean isChecked() {
        return Checked;
    }

    public Boolean getCheckedable() {
        return Checkedable;
    }

    /**
     * The argument must not be null when the box is enabled, since the if test unboxes it.
     */
    public void setChecked(Boolean b) {
        if (Checkedable) {
            Checked = b;
            if (Checked)
                setBackgroundResource(R.drawable.checkbox_pressed);
            else
                setBackgroundResource(R.drawable.checkbox_normal);
        }
    }

    public void setCheckedable(Boolean b) {
        Checkedable = b;
        Checked = false;
        if (Checkedable) {
            setBackgroundResource(R.drawable.checkbox_normal);
        } else {
            setBackgroundResource(R.drawable.checkbox_noable);
        }
    }

    /**
     * Each call toggles both the state and the image while the box is enabled; e.g. a click on an
     * unchecked box sets Checked and shows checkbox_pressed.
     */
    public void ClickCheck() {
        if (Checkedable) {
            if (Checked) {
                Checked = false;
                setBackgroundResource(R.drawable.checkbox_normal);
            } else {
                Checked = true;
                setBackgroundResource(R.drawable.checkbox_pressed);
            }
        }
    }
}
