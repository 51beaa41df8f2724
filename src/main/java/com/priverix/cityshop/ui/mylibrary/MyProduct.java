/*
 * Holds one product row, parsed field by field from a JSON object.
 */
package com.priverix.cityshop.ui.mylibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProduct {
    public MyProduct(JSONObject jsonObject) {
        // All fields are read in one try block. A missing key or a type mismatch stops parsing
        // there, so the remaining fields keep their defaults of null, 0.0 or 0.
        try {
            id = jsonObject.getString("id");
            shopid = jsonObject.getString("shopid");
            aid = jsonObject.getString("aid");
            gonghuoprice = jsonObject.getString("gonghuoprice");
            subject = jsonObject.getString("subject");
            picurl = jsonObject.getString("picurl");
            price = jsonObject.getString("price");
            F_Price = jsonObject.getString("F_Price");
            lowprice = jsonObject.getDouble("lowprice");
            powprice = jsonObject.getDouble("powprice");
            profit = jsonObject.getString("profit");
            isbuy = jsonObject.getString("isbuy");
            chakan = jsonObject.getString("chakan");
            // The adapter reads 1 as listed, 2 as a locked state, and any other value as unlisted.
            isshow = jsonObject.getInt("isshow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String id, shopid, aid,gonghuoprice, subject, picurl, price,F_Price,
            profit, isbuy, chakan;
    /**
     * These are the bounds that the search screen's price callback checks a new price against.
     */
    public double lowprice,powprice;

    public int isshow;
}
