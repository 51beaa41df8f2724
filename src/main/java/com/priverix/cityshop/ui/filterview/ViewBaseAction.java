/*
 * These are the show and hide hooks that the filter panel views here implement.
 */
package com.priverix.cityshop.ui.filterview;

public interface ViewBaseAction {

	public void show();
	public void hide();

}
