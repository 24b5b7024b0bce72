/*
 * Lower-case fields in which money is held as a String rather than a number, alongside an int
 * type.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class PayItemDto {
    public String name;

    public String money;

    public String contents;

    public String payType;

    public int type;

}
