package com.sdk.aiqu.domain;

import java.io.Serializable;

/**
 * A coupon of the account: worth coupon_money off a payment of at least pay_money; av "1" when it
 * can be used for this payment. A coupon without gid is good for every game of its edition.
 */
public class DeductionInfo implements Serializable {
    /**
     * All values are kept as the given strings. Usable means av equals "1", as the coupon list
     * tests it.
     */
    private String id;
    private String coupon_money;
    private String pay_money;
    private String av;
    private String av_time;
    private String gid;
    private String gamename;
    private String edition;
    /**
     * select is not given to the constructor, so a new coupon starts unselected.
     */
    private boolean select;

    public DeductionInfo(String id, String coupon_money, String pay_money, String av, String av_time,
                         String gid, String gamename, String edition) {
        this.id = id;
        this.coupon_money = coupon_money;
        this.pay_money = pay_money;
        this.av = av;
        this.av_time = av_time;
        this.gid = gid;
        this.gamename = gamename;
        this.edition = edition;
    }

    public String getId() {
        return id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getAv() {
        return av;
    }

    public String getAv_time() {
        return av_time;
    }

    public String getGid() {
        return gid;
    }

    public String getGamename() {
        return gamename;
    }

    public String getEdition() {
        return edition;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
