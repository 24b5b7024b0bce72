/*
 * Holds one cart line: the line's own id plus the cook's id, title, image key, unit price,
 * material list, quantity and a chosen flag. The constructor sets all eight fields, and the
 * setters then change them one at a time. The chosen flag has two setters, setIsChoosed and
 * setChoosed, and both write the same field.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.DefaultDto;

import java.util.List;

public class CookCartDto {
    /**
     * Two separate ids are kept, id and cookId, and nothing in this class links them.
     */
    private int id;
    private int cookId;
    private  String cookTitle;
    private  String cookImgAccessKey;
    /**
     * Held as a double, so sums over many lines can pick up binary rounding; for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double cookPrice;
    private List<DefaultDto> cookMaterials;
    /**
     * Any int is stored as given, zero and negative values included, because this class does no
     * range check.
     */
    private int cookNumber;
    private boolean isChoosed;

    public CookCartDto(int id, int cookId, String cookTitle, String cookImgAccessKey, double cookPrice, List<DefaultDto> cookMaterials, int cookNumber, boolean isChoosed) {
        this.id = id;
        this.cookId = cookId;
        this.cookTitle = cookTitle;
        this.cookImgAccessKey = cookImgAccessKey;
        this.cookPrice = cookPrice;
        this.cookMaterials = cookMaterials;
        this.cookNumber = cookNumber;
        this.isChoosed = isChoosed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCookId() {
        return cookId;
    }

    public void setCookId(int cookId) {
        this.cookId = cookId;
    }

    public String getCookTitle() {
        return cookTitle;
    }

    public void setCookTitle(String cookTitle) {
        this.cookTitle = cookTitle;
    }

    public String getCookImgAccessKey() {
        return cookImgAccessKey;
    }

    public void setCookImgAccessKey(String cookImgAccessKey) {
        this.cookImgAccessKey = cookImgAccessKey;
    }

    public double getCookPrice() {
        return cookPrice;
    }

    public void setCookPrice(double cookPrice) {
        this.cookPrice = cookPrice;
    }

    public List<DefaultDto> getCookMaterials() {
        return cookMaterials;
    }

    public void setCookMaterials(List<DefaultDto> cookMaterials) {
        this.cookMaterials = cookMaterials;
    }

    public int getCookNumber() {
        return cookNumber;
    }

    public void setCookNumber(int cookNumber) {
        this.cookNumber = cookNumber;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    /**
     * Has the same effect as setIsChoosed.
     */
    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    @Override
    public String toString() {
        return "CookCartDto{" +
                "id=" + id +
                ", cookId=" + cookId +
                ", cookTitle='" + cookTitle + '\'' +
                ", cookImgAccessKey='" + cookImgAccessKey + '\'' +
                ", cookPrice=" + cookPrice +
                ", cookMaterials=" + cookMaterials +
                ", cookNumber=" + cookNumber +
                ", isChoosed=" + isChoosed +
                '}';
    }
}
