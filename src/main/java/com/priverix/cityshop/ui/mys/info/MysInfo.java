/*
 * Plain data holder for the user's centre page. One object carries account figures, flags, contact
 * numbers, share text and a list of Module tiles. Every setter stores its value as given, with no
 * checks or conversion. The tile list is created with the object and handed out directly, so it is
 * filled by adding to the list the getter returns.
 */
package com.priverix.cityshop.ui.mys.info;

import com.priverix.cityshop.model.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的: the my-centre figures of mycenter's user_info and its tiles (control).
 */
public class MysInfo {
    /**
     * String fields, the is_ flags among them, stay null until their setter runs, so reading one
     * before loading gives null rather than a value.
     */
    private String is_show_tixian;
    private String contact_num;
    /**
     * Counts and int flags default to 0 until set, which looks the same as a real 0 sent by the
     * server.
     */
    private int member;
    private String income_text;
    private int youhui;
    private String curr_lvl_name;
    private int group_buy;
    private String yaoqingma;
    private String control_url;
    private String wxPlatform_url;
    private String is_personverify;
    /**
     * content, link, title and picurl are set one by one, so the group is only partly filled if
     * some of their setters are not called.
     */
    private String content;
    private String link;
    private String title;
    private String picurl;
    private String user_name;
    private int pay_method;
    private String custom_service_phone;
    private int order_num;
    /**
     * Amounts are doubles, so sums carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double money;
    private double jifen;
    private int cart_num;
    private String user_avatar;
    private int tryCount;
    private int curr_lower_user_number;
    private int collect;
    private String otherTel;
    private double tshouru;
    private double yshouru;
    private double total_shouru;
    private double save_money;
    /**
     * Held as an int, unlike the String flags above, so it is compared with numbers, not text.
     */
    private int today_is_already_sign_in;
    /**
     * Created empty with the object and never replaced, since there is no setter for it.
     */
    private List<Module> modulelist = new ArrayList<Module>();

    public void setIs_show_tixian(String is_show_tixian) {
        this.is_show_tixian = is_show_tixian;
    }

    /**
     * Returns the flag text exactly as stored, or null if it was never set.
     */
    public String getIs_show_tixian() {
        return is_show_tixian;
    }

    public void setContact_num(String contact_num) {
        this.contact_num = contact_num;
    }

    public String getContact_num() {
        return contact_num;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public void setIncome_text(String income_text) {
        this.income_text = income_text;
    }

    public void setYouhui(int youhui) {
        this.youhui = youhui;
    }

    public int getYouhui() {
        return youhui;
    }

    public void setCurr_lvl_name(String curr_lvl_name) {
        this.curr_lvl_name = curr_lvl_name;
    }

    public String getCurr_lvl_name() {
        return curr_lvl_name;
    }

    public void setGroup_buy(int group_buy) {
        this.group_buy = group_buy;
    }

    public void setYaoqingma(String yaoqingma) {
        this.yaoqingma = yaoqingma;
    }

    public String getYaoqingma() {
        return yaoqingma;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }

    public String getControl_url() {
        return control_url;
    }

    public void setWxPlatform_url(String wxPlatform_url) {
        this.wxPlatform_url = wxPlatform_url;
    }

    public String getWxPlatform_url() {
        return wxPlatform_url;
    }

    public void setIs_personverify(String is_personverify) {
        this.is_personverify = is_personverify;
    }

    public String getIs_personverify() {
        return is_personverify;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setPay_method(int pay_method) {
        this.pay_method = pay_method;
    }

    public void setCustom_service_phone(String custom_service_phone) {
        this.custom_service_phone = custom_service_phone;
    }

    public String getCustom_service_phone() {
        return custom_service_phone;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    /**
     * Stores the value as given, with no rounding or sign check.
     */
    public void setMoney(double money) {
        this.money = money;
    }

    public double getMoney() {
        return money;
    }

    public void setJifen(double jifen) {
        this.jifen = jifen;
    }

    public double getJifen() {
        return jifen;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public void setCurr_lower_user_number(int curr_lower_user_number) {
        this.curr_lower_user_number = curr_lower_user_number;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setOtherTel(String otherTel) {
        this.otherTel = otherTel;
    }

    public String getOtherTel() {
        return otherTel;
    }

    public void setTshouru(double tshouru) {
        this.tshouru = tshouru;
    }

    public double getTshouru() {
        return tshouru;
    }

    public void setYshouru(double yshouru) {
        this.yshouru = yshouru;
    }

    public double getYshouru() {
        return yshouru;
    }

    /**
     * Stored on its own; it is not computed from tshouru and yshouru, which are set separately.
     */
    public void setTotal_shouru(double total_shouru) {
        this.total_shouru = total_shouru;
    }

    public void setSave_money(double save_money) {
        this.save_money = save_money;
    }

    public double getSave_money() {
        return save_money;
    }

    public void setToday_is_already_sign_in(int today_is_already_sign_in) {
        this.today_is_already_sign_in = today_is_already_sign_in;
    }

    public int getToday_is_already_sign_in() {
        return today_is_already_sign_in;
    }

    /**
     * Returns the list object itself, not a copy, so items a caller adds become this object's
     * tiles; it is never null.
     */
    public List<Module> getModulelist() {
        return modulelist;
    }
}
