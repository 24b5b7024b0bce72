/*
 * Mutable holder for a tribe's id, name, image key, status, IsShared flag and access level, plus
 * an isChecked flag that starts false. There is no constructor, so the other fields begin at their
 * Java defaults until set.
 */
package com.mibelia.admin.mealtime.entity;

public class TribeShareDto {
    private int Id;
    /**
     * Unlike the other fields, Name is public, so it can be read or written directly as well as
     * through getName and setName.
     */
    public String Name;
    private String ImgAccessKey;
    private int Status;
    private boolean IsShared;
    private int AccessLevel;
    private boolean isChecked = false;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImgAccessKey() {
        return ImgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        ImgAccessKey = imgAccessKey;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isShared() {
        return IsShared;
    }

    public void setIsShared(boolean shared) {
        IsShared = shared;
    }

    /**
     * The accessors are named in the plural (getAccessLevels and setAccessLevels), while the field
     * is AccessLevel.
     */
    public int getAccessLevels() {
        return AccessLevel;
    }

    public void setAccessLevels(int accessLevels) {
        AccessLevel = accessLevels;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
