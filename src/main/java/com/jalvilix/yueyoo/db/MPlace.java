/*
 * Plain data holder for one place: name, picture, counters, coordinates, distance, price, a
 * visited marker and a go count. It has only getters and setters and is not Parcelable, so it
 * cannot be put into an Intent or Bundle as a Parcel.
 */
package com.jalvilix.yueyoo.db;

public class MPlace {
	/**
	 * All fields start at zero or an empty string, so an instance from either short constructor
	 * returns no nulls from its getters.
	 */
	private long id=0;
	private String placeName="";
	private Integer activityCount=0;//参与的活动数
	private Integer commentCount=0;//评价数
	private Integer dreamyyCount=0;//人数
	private Integer startCount=0;//星数
	private String pic="";//图片
	private Double wd=0.0;//纬度
	private Double jd=0.0;//经度
	private Double distance=0.0;//距离
	private Double price=0.0;//价格
	/**
	 * Stored as a String, not a Boolean, and it defaults to the empty string.
	 */
	private String isGo="";//是否去过
    private Integer goCount=0;


    public MPlace(){

    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public MPlace(long id){
        this.id=id;
    }
    /**
     * Arguments map one to one onto the fields in declaration order. Several neighbouring
     * parameters share a type (four Integers in a row, then four Doubles), so swapping two of them
     * still compiles and silently stores values in the wrong fields.
     */
    public MPlace(long _id, String name, Integer _actcount,Integer _commentcount,Integer _dreamycount,Integer _starcount,String _imgurl,Double _wd,Double _jd,Double _distance,Double _price,String _isgo,Integer _gocount){
        this.id=_id;
        this.placeName=name;
        this.activityCount=_actcount;
        this.commentCount=_commentcount;
        this.dreamyyCount=_dreamycount;
        this.startCount=_starcount;
        this.pic=_imgurl;
        this.wd=_wd;
        this.jd=_jd;
        this.distance=_distance;
        this.price=_price;
        this.isGo=_isgo;
        this.goCount=_gocount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public Integer getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(Integer activityCount) {
        this.activityCount = activityCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getDreamyyCount() {
        return dreamyyCount;
    }

    public void setDreamyyCount(Integer dreamyyCount) {
        this.dreamyyCount = dreamyyCount;
    }

    public Integer getStartCount() {
        return startCount;
    }

    public void setStartCount(Integer startCount) {
        this.startCount = startCount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Double getWd() {
        return wd;
    }

    public void setWd(Double wd) {
        this.wd = wd;
    }

    public Double getJd() {
        return jd;
    }

    public void setJd(Double jd) {
        this.jd = jd;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getIsGo() {
        return isGo;
    }

    public void setIsGo(String isGo) {
        this.isGo = isGo;
    }

    public Integer getGoCount() {
        return goCount;
    }

    public void setGoCount(Integer goCount) {
        this.goCount = goCount;
    }
}
