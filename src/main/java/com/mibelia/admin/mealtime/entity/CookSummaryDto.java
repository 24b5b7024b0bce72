/*
 * Holds one history entry whose fields are fixed at construction, except flag, which callers
 * toggle through setFlag.
 */
package com.mibelia.admin.mealtime.entity;

/**
 * A viewed cook in the history list; flag is the client-side selection state.
 */
public class CookSummaryDto {
    private int id;
    private String title;
    private String imgAccessKey;
    private String subject;
    private String time;
    private boolean flag;

    /**
     * flag is not a constructor argument, so every new entry starts unselected (false).
     */
    public CookSummaryDto(int id, String title, String imgAccessKey, String subject, String time) {
        this.id = id;
        this.title = title;
        this.imgAccessKey = imgAccessKey;
        this.subject = subject;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public String getSubject() {
        return subject;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
