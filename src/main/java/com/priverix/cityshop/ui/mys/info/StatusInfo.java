/*
 * Plain holder for the withdrawal screen's data: amount limits, daily counts, prompt text and the
 * bound card's id, name, logo address and tail. Values are stored as given through setters; only
 * the bind flag, the prompt and the card fields can be read back.
 */
package com.priverix.cityshop.ui.mys.info;

/**
 * 提现状态: withdrawal limits and the bound card, from user_tixian (MysInfoPresenter.getStatus).
 */
public class StatusInfo {
    /**
     * 0 until set, the same value an explicit 0 from the server gives.
     */
    private int is_already_bind_bank;
    private String prompt_info;
    /**
     * The limits are doubles while the two counts below are strings, so comparing a count with a
     * limit or another count needs parsing; as text, "10" sorts before "9".
     */
    private double tixian_min_money;
    private double tixian_max_money;
    private String tixian_max_num;
    private String today_already_tixian_num;
    private String bank_id;
    private String bank_name;
    private String img_bank_url;
    private String tail;

    public void setIs_already_bind_bank(int is_already_bind_bank) {
        this.is_already_bind_bank = is_already_bind_bank;
    }

    public void setPrompt_info(String prompt_info) {
        this.prompt_info = prompt_info;
    }

    public void setTixian_min_money(double tixian_min_money) {
        this.tixian_min_money = tixian_min_money;
    }

    public void setTixian_max_money(double tixian_max_money) {
        this.tixian_max_money = tixian_max_money;
    }

    public void setTixian_max_num(String tixian_max_num) {
        this.tixian_max_num = tixian_max_num;
    }

    public void setToday_already_tixian_num(String today_already_tixian_num) {
        this.today_already_tixian_num = today_already_tixian_num;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setImg_bank_url(String img_bank_url) {
        this.img_bank_url = img_bank_url;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    public int getIs_already_bind_bank() {
        return is_already_bind_bank;
    }

    public String getPrompt_info() {
        return prompt_info;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getTail() {
        return tail;
    }
}
