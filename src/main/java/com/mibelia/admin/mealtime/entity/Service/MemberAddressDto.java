/*
 * Address entry with a default flag, the recipient, phone, zip code and details as strings, and a
 * list of DefaultDto entries.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class MemberAddressDto {
	public int Id;
	public boolean IsDefault;
	public String Recipients;
	public String PhoneNumber;
	public String ZipCode;
	public String Details;
	public List<DefaultDto> List;
}
