/*
 * Row actions that the adapter hands to its owning screen, keyed by product id.
 */
package com.priverix.cityshop.ui.mylibrary;

public interface MyProductChanges {
	public void myProductManage(String id);
	public void myProductDelete(String id);
	public void myProductOff(String id,boolean isoff);
}
