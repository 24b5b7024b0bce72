/*
 * Holds one member's profile: id, nickname, avatar key, phone number, two Double amounts, and a
 * privilege id, name and validity string. It can be built empty and filled through setters, or
 * filled at once by the nine-argument constructor. toString prints every field.
 */
package com.mibelia.admin.mealtime.entity;

public class GeRenZilliao {
    private int id;
    private String nickname;
    private String avatarAccessKey;
    private String phoneNumber;
    /**
     * Both amounts are boxed Double, so a profile built empty returns null from their getters
     * rather than 0.0, and unboxing that null into a double throws NullPointerException.
     */
    private Double idealMoney;
    private Double integral;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarAccessKey() {
        return avatarAccessKey;
    }

    public void setAvatarAccessKey(String avatarAccessKey) {
        this.avatarAccessKey = avatarAccessKey;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Double getIdealMoney() {
        return idealMoney;
    }

    public void setIdealMoney(Double idealMoney) {
        this.idealMoney = idealMoney;
    }

    public Double getIntegral() {
        return integral;
    }

    public void setIntegral(Double integral) {
        this.integral = integral;
    }

    /**
     * The privilege fields these accessors use are declared further down, after the setters, which
     * Java allows.
     */
    public int getRivilegepId() {
        return rivilegepId;
    }

    public void setRivilegepId(int rivilegepId) {
        this.rivilegepId = rivilegepId;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public String getPrivilegeValidity() {
        return privilegeValidity;
    }

    public void setPrivilegeValidity(String privilegeValidity) {
        this.privilegeValidity = privilegeValidity;
    }

    /**
     * Kept as an int, so an empty profile reads 0 here while the String privilege fields read
     * null.
     */
    private int rivilegepId;
    private String privilegeName;
    private String privilegeValidity;

    /**
     * Leaves every field at its default: 0 for the ints and null for the Doubles and Strings.
     */
    public GeRenZilliao() {
    }

    /**
     * Sets all nine fields in declaration order.
     */
    public GeRenZilliao(int id, String nickname, String avatarAccessKey, String phoneNumber, Double idealMoney, Double integral, int rivilegepId, String privilegeName, String privilegeValidity) {
        this.id = id;
        this.nickname = nickname;
        this.avatarAccessKey = avatarAccessKey;
        this.phoneNumber = phoneNumber;
        this.idealMoney = idealMoney;
        this.integral = integral;
        this.rivilegepId = rivilegepId;
        this.privilegeName = privilegeName;
        this.privilegeValidity = privilegeValidity;
    }

    @Override
    public String toString() {
        return "GeRenZilliao{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", avatarAccessKey='" + avatarAccessKey + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", idealMoney=" + idealMoney +
                ", integral=" + integral +
                ", rivilegepId=" + rivilegepId +
                ", privilegeName='" + privilegeName + '\'' +
                ", privilegeValidity='" + privilegeValidity + '\'' +
                '}';
    }
}
