/*
 * Public-field holder that pairs an int, a boolean flag and a string with a nested UpgradeDto.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class AppSettingInfo {
	public int Time;
	public boolean Debug;
	public String Leuu;
	public UpgradeDto Upgrade;
}
