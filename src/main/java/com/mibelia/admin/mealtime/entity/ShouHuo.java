/*
 * Every address field is fixed at construction except isDefault, which setDefault changes in
 * place.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.DefaultDto;

import java.util.List;

/**
 * A delivery address, copied field by field from MemberAddressDto.
 */
public class ShouHuo {
    private int id;
    private String details;
    private String zipCode;
    private String phoneNumber;
    private String recipients;
    private boolean isDefault;
    /**
     * The list is stored as the reference passed in, so changes the caller makes to it show
     * through getDefaultDtoList.
     */
    private List<DefaultDto> defaultDtoList;

    public ShouHuo(int id, String details, String zipCode, String phoneNumber, String recipients, boolean isDefault, List<DefaultDto> defaultDtoList) {
        this.id = id;
        this.details = details;
        this.zipCode = zipCode;
        this.phoneNumber = phoneNumber;
        this.recipients = recipients;
        this.isDefault = isDefault;
        this.defaultDtoList = defaultDtoList;
    }

    public int getId() {
        return id;
    }

    public String getDetails() {
        return details;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRecipients() {
        return recipients;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Only this flag can change after construction. Setting it on one entry does not touch any
     * other ShouHuo, so callers clear the old default themselves.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public List<DefaultDto> getDefaultDtoList() {
        return defaultDtoList;
    }
}
