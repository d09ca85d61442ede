/*
 * Plain holder for three integer counts of a user, each zero until set; the accessors only read
 * and write the fields, with no checks on range or sign.
 */
package com.jalvilix.yueyoo.utils;

public class UserCountInfo {

    private int activityCount;

    private int yCount;

    private int fanCount;

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public int getyCount() {
        return yCount;
    }

    public void setyCount(int yCount) {
        this.yCount = yCount;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

}
