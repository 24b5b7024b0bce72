/*
 * Notification entry with id, message, a string time, an int type and object id, a link, an int
 * redirect type and a read flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class NotificationsDto {
    public int Id;
	public String Message;
	public String CreationTime;
	public int NotificationType;
	public int ObjectId;
	public String Url;
	public int RedirectType;
	public boolean IsRead;
}
