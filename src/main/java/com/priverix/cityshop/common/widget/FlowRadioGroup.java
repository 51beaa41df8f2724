/*
 * Exposes the wrapping RadioGroup from the view package under this package's name, passing
 * construction straight through.
 */
package com.priverix.cityshop.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping RadioGroup as the layout inflater_radiogroup_item names it; code that casts to
 * view.FlowRadioGroup gets the same group.
 */
public class FlowRadioGroup extends com.priverix.cityshop.view.FlowRadioGroup {

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
