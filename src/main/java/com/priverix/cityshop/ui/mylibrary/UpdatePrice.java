/*
 * Receives the edited price as text together with the product's allowed bounds.
 */
package com.priverix.cityshop.ui.mylibrary;

public interface UpdatePrice {
    public void update(String aid, String id, double powprice, double lowprice,
                       String price);
}
