package com.ixbenex.datetime.wheelview;

/**
 * Time entity class
 */
public class MTime {
    /** Id of the time */
    public String id;
    /** Time of the time */
    public String time;
}
