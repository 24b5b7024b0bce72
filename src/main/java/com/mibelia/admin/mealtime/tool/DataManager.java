/*
 * Process-wide holder of integer ids, type codes and a notice flag that callers set and read
 * through plain getters and setters. getInstance creates one shared instance lazily and returns it
 * afterwards, so values set through it last as long as the process.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;

public class DataManager {

    private static DataManager instance = null;

    /**
     * The constructor is public, so callers can build separate instances whose fields do not touch
     * the shared one from getInstance.
     */
    public DataManager(){

    }

    /**
     * The first call creates the instance and every later call returns that same object, whatever
     * context is passed.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private int postType=0;

    private  int tribeId = 0;

    public int getCookId() {
        return cookId;
    }

    public void setCookId(int cookId) {
        this.cookId = cookId;
    }

    public int getFourmId() {
        return fourmId;
    }

    public void setFourmId(int fourmId) {
        this.fourmId = fourmId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getTribeId() {
        return tribeId;
    }

    public void setTribeId(int tribeId) {
        this.tribeId = tribeId;
    }

    /**
     * Every id defaults to 0 until set, so a reader cannot tell an unset id from an id whose value
     * is 0.
     */
    private int cookId = 0;
    private int fourmId = 0;
    private int memberId = 0;

    /**
     * Starts false and changes only through setHaveNotice.
     */
    private boolean haveNotice = false;

    private int topicId = 0;
    private int intoType = 0;

    private int zanMemberType = 0;

    private int replayid = 0;


    public int getReplayid() {
        return replayid;
    }

    public void setReplayid(int replayid) {
        this.replayid = replayid;
    }

    public int getZanMemberType() {
        return zanMemberType;
    }

    public void setZanMemberType(int zanMemberType) {
        this.zanMemberType = zanMemberType;
    }


    public int getIntoType() {
        return intoType;
    }

    public void setIntoType(int intoType) {
        this.intoType = intoType;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }


    public boolean isHaveNotice() {
        return haveNotice;
    }

    public void setHaveNotice(boolean have) {
        this.haveNotice = have;
    }

}
