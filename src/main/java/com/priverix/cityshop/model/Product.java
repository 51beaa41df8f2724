/*
 * Holds one product's data for display and purchase: ids, names, prices, specs, images, sale
 * counts and purchase limit. Each constructor fills a different subset of the fields, from a JSON
 * list item or from plain arguments, and leaves the rest at Java defaults. get(JSONObject) instead
 * updates an existing instance in place and returns it, so it can be chained as new
 * Product().get(json) after the no-argument constructor has set non-null defaults. Where the JSON
 * can carry one value under two keys, get reads both, and the key read later wins.
 */
package com.priverix.cityshop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    public String Picurl;
    public List<String> Picurls;
    public String Pid;
    public String Name;
    public Double Price;
    public JSONArray Spec;
    public int Amount;
    public String Description;
    public String Profits;
    public double MarketPrice;
    public String sell_num;
    public int commentcount;

    public Boolean is_collected = false;// 是否已经收藏

    public String shop_id;// 店铺ID

    public double oldprice;// 原价

    public String delivery_address;// [卖家店铺地址]

    public double delivery_money;// [运费]

    public int xiangou;
    public String buy_num;
    public double vip_price;

    /**
     * Raw value last read from the "xiangou" key by get; it stays null until get sees that key.
     */
    Object object = null;

    /**
     * Requires aid, picurl, subject, price and buyer_num; any missing key throws JSONException.
     * Profits is fixed at "0.00" rather than read.
     */
    public Product(JSONObject jsonObject) throws JSONException {
        Pid = jsonObject.getString("aid");
        Picurl = jsonObject.getString("picurl");
        Name = jsonObject.getString("subject");
        Price = jsonObject.getDouble("price");
        Amount = jsonObject.getInt("buyer_num");
        Profits = "0.00";
    }

    public Product(int xiangou, String Pid, String Name, Double Price, String Picurl, JSONArray Spec) {

        this.Pid = Pid;
        this.Picurl = Picurl;
        this.Name = Name;
        this.Price = Price;
        this.Spec = Spec;
        this.xiangou = xiangou;
    }

    /**
     * Profits is stored by string concatenation, so 12.5 becomes "12.5" and null becomes "null"; a
     * null MarketPrice throws NullPointerException on unboxing.
     */
    public Product(String Pid, String Name, Double Profits, Double MarketPrice, Double Price, String Picurl, String sell_num, String buy_num, JSONArray Spec) {
        this.Pid = Pid;
        this.Picurl = Picurl;
        this.Name = Name;
        this.Profits = "" + Profits;
        this.MarketPrice = MarketPrice;
        this.Price = Price;
        this.Spec = Spec;
        this.buy_num = buy_num;
        this.sell_num = sell_num;
    }

    /**
     * Sets empty strings, zeros and an empty spec array so later reads of these fields are not
     * null; shop_id, buy_num and delivery_address stay null.
     */
    public Product() {
        Picurl = new String();
        Picurls = new ArrayList<String>();
        Pid = new String();
        Name = new String();
        Price = 0.0;
        Spec = new JSONArray();
        Amount = 0;
        Description = new String();
        Profits = new String();
        MarketPrice = 0d;
        sell_num = "0";

    }

    /**
     * guige and aid are required and throw JSONException if absent; shop_id is assigned before
     * that point, so a failed call can leave the object partly updated.
     */
    public Product get(JSONObject jsonObject) throws JSONException {

        if (jsonObject.has("shop_id")) {
            shop_id = jsonObject.getString("shop_id");
        }

        Spec = jsonObject.getJSONArray("guige");

        Pid = jsonObject.getString("aid");

        if (jsonObject.has("pro_subject")) {
            Name = jsonObject.getString("pro_subject");
        } else if (jsonObject.has("subject")) {
            Name = jsonObject.getString("subject");
        }

        if (jsonObject.has("shichang_price")) {
            MarketPrice = jsonObject.getDouble("shichang_price");
        }

        if (jsonObject.has("gonghuo_price")) {
            Price = jsonObject.getDouble("gonghuo_price");
        }
        // price is read after gonghuo_price, so with gonghuo_price 8 and price 10 the final Price
        // is 10.
        if (jsonObject.has("price")) {
            Price = jsonObject.getDouble("price");
        }
        if (jsonObject.has("vip_price")) {
            vip_price = jsonObject.getDouble("vip_price");
        }

        if (jsonObject.has("oldprice")) {
            oldprice = jsonObject.getDouble("oldprice");
        }

        if (jsonObject.has("lirun")) {
            Profits = jsonObject.getString("lirun");
        }
        if (jsonObject.has("sellNum")) {
            sell_num = jsonObject.getString("sellNum");
        }
        // sell_num overrides sellNum, and below it buyNum overrides buyer_num, because in each
        // pair that key is read second.
        if (jsonObject.has("sell_num")) {
            sell_num = jsonObject.getString("sell_num");
        }
        if (jsonObject.has("buyer_num")) {
            buy_num = jsonObject.getString("buyer_num");
        }
        if (jsonObject.has("buyNum")) {
            buy_num = jsonObject.getString("buyNum");
        }

        // Only the string "1" sets true; any other value leaves is_collected as it was instead of
        // setting it to false.
        if (jsonObject.has("is_already_collection")) {
            if ("1".equals(jsonObject.getString("is_already_collection"))) {
                is_collected = true;
            }
        }

        // Replaced on each call, so album URLs from an earlier call do not pile up.
        this.Picurls = new ArrayList<>();

        // Quantity resets to 1 whenever get loads product data.
        this.Amount = 1;
        if (jsonObject.has("description")) {
            this.Description = jsonObject.getString("description");
        }
        // picurl takes priority over pro_picurl; with neither key, Picurl becomes an empty string.
        if (jsonObject.has("picurl")) {
            this.Picurl = jsonObject.getString("picurl");
        } else if (jsonObject.has("pro_picurl")) {
            this.Picurl = jsonObject.getString("pro_picurl");
        } else {
            this.Picurl = new String();
        }
        if (jsonObject.has("pro_ablum")) {
            JSONArray array = jsonObject.getJSONArray("pro_ablum");
            // Each album entry must be an object with a filename key, or JSONException stops the
            // parse.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                this.Picurls.add(o.getString("filename"));
            }

        }
        if (jsonObject.has("delivery_address")) {
            delivery_address = jsonObject.getString("delivery_address");
        }
        if (jsonObject.has("yunfei")) {
            delivery_money = jsonObject.getDouble("yunfei");
        }
        if (jsonObject.has("xiangou")) {
            // "xiangou" holds a nested object only when a purchase limit applies
            object = jsonObject.get("xiangou");
            // Any non-object value leaves xiangou unchanged, which is 0 unless a constructor set
            // it.
            if (object instanceof JSONObject) {
                JSONObject o = (JSONObject) object;
                xiangou = o.getInt("xiangou");
            }
        }

        if (jsonObject.has("commentcount")) {
            commentcount = jsonObject.getInt("commentcount");
        }

        return this;
    }
}
