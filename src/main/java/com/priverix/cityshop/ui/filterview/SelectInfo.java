/*
 * A plain holder for one filter option: its id and displayed category name.
 */
package com.priverix.cityshop.ui.filterview;

public class SelectInfo {
    public String id;
    public String cat_name;
}
