/*
 * Holds the seven strings read from the "cont" object of the getalluserinfo response.
 * GetUpdateInfoPresenter.getUpdate sets every field through the setters before it hands the object
 * to NewInfoReuest.onSuccess, and each getter returns its field unchanged.
 */
package com.priverix.cityshop.presenter;

public class GetUpdateInfo {
    /**
     * These fields are package-private and null until set, so code in the same package can read
     * them directly and bypass the getters.
     */
    String dianping;
    String dingdan;
    String gouwuche;
    String lishi;
    String shoucang;
    String youhuiquan;
    String huodong;

    public String getHuodong() {
        return huodong;
    }

    public void setHuodong(String huodong) {
        this.huodong = huodong;
    }

    public String getDianping() {
        return dianping;
    }

    public void setDianping(String dianping) {
        this.dianping = dianping;
    }

    public String getLishi() {
        return lishi;
    }

    public void setLishi(String lishi) {
        this.lishi = lishi;
    }

    public String getShoucang() {
        return shoucang;
    }

    public void setShoucang(String shoucang) {
        this.shoucang = shoucang;
    }

    public String getYouhuiquan() {
        return youhuiquan;
    }

    public void setYouhuiquan(String youhuiquan) {
        this.youhuiquan = youhuiquan;
    }

    public String getGouwuche() {
        return gouwuche;
    }

    public void setGouwuche(String gouwuche) {
        this.gouwuche = gouwuche;
    }

    public String getDingdan() {
        return dingdan;
    }

    public void setDingdan(String dingdan) {
        this.dingdan = dingdan;
    }
}
