/*
 * Lets a wheel read item text by index, the item count and a maximum item length.
 */
package com.ixbenex.datetime.wheelview;

public interface WheelAdapter {
	
	String getItem(int index);
    
	int getItemsCount();
	
	int getMaximumLength();
}
