/*
 * Serves a list of MTime entries to a wheel by index. getItem returns an entry's time text, or,
 * when a format was given, that time parsed as an integer and passed through String.format;
 * getItemID returns the matching id. An out-of-range index gives null from getItem and an empty
 * string from getItemID, while getModel hands the index straight to the list.
 */
package com.ixbenex.datetime.wheelview;

import java.util.List;

public class NumericWheelAdapter implements WheelAdapter {
    private List<MTime> MTimeList;
    private String format;

    /**
     * Constructor
     * @param MTimeList the wheel items
     */
    public NumericWheelAdapter(List<MTime> MTimeList) {
        this(MTimeList, null);
    }

    /**
     * Constructor
     * @param MTimeList the wheel items
     * @param format the format string, applied to the item time as an integer
     */
    public NumericWheelAdapter(List<MTime> MTimeList, String format) {
        this.MTimeList = MTimeList;
        this.format = format;
    }

    public MTime getModel(int index){
    	return this.MTimeList.get(index);
    }
    
    
    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            if (format != null) {
                // Integer.valueOf throws NumberFormatException when time is not a decimal integer;
                // with format "%02d" and time "7" the item reads "07".
                return String.format(format, Integer.valueOf(MTimeList.get(index).time));
            } else {
                return MTimeList.get(index).time;
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return MTimeList.size();
    }

    @Override
    public int getMaximumLength() {
    	// Reports a fixed length of 4 whatever the items hold.
    	return 4;
    }
    
    public String getItemID(int index){
        if (index >= 0 && index < getItemsCount()) {
            return MTimeList.get(index).id;
        }
        return "";
    }
    
    
}
