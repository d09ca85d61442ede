/*
 * Plain data holder for one user's gift tally: eight integer counters, a nickname, a picture
 * string and a numeric uid. No field is validated or derived from another; each accessor just
 * reads or writes its field.
 */
package com.jalvilix.yueyoo.utils;

public class YGift {

    /**
     * All eight counters start at 0, so an object built with the no-argument constructor reports
     * zero of everything until the setters run.
     */
    private int red = 0;
    private int blut = 0;
    private int xrz = 0;
    private int yuepiao = 0;
    private int zuqiu = 0;
    private int baihe = 0;
    private int dali = 0;
    private int jifen = 0;

    private String nickName;
    private String userPic;

    private long uid;

    public YGift() {
        super();
    }

    /**
     * Fills the eight counters in declaration order plus nickname and picture. uid is not a
     * parameter, so it stays 0 until setUid is called. Callers must pass the counters in exactly
     * this order, since all of them share the int type.
     */
    public YGift(int red, int blut, int xrz, int yuepiao, int zuqiu,
                 int baihe, int dali, int jifen, String nickName, String userPic) {
        super();
        this.red = red;
        this.blut = blut;
        this.xrz = xrz;
        this.yuepiao = yuepiao;
        this.zuqiu = zuqiu;
        this.baihe = baihe;
        this.dali = dali;
        this.jifen = jifen;
        this.nickName = nickName;
        this.userPic = userPic;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }


    public int getJifen() {
        return jifen;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getBlut() {
        return blut;
    }

    public void setBlut(int blut) {
        this.blut = blut;
    }

    public int getXrz() {
        return xrz;
    }

    public void setXrz(int xrz) {
        this.xrz = xrz;
    }

    public int getYuepiao() {
        return yuepiao;
    }

    public void setYuepiao(int yuepiao) {
        this.yuepiao = yuepiao;
    }

    public int getZuqiu() {
        return zuqiu;
    }

    public void setZuqiu(int zuqiu) {
        this.zuqiu = zuqiu;
    }

    public int getBaihe() {
        return baihe;
    }

    public void setBaihe(int baihe) {
        this.baihe = baihe;
    }

    public int getDali() {
        return dali;
    }

    public void setDali(int dali) {
        this.dali = dali;
    }
}
