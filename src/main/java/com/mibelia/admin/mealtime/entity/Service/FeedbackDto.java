/*
 * Feedback holder with the option and member ids as ints, description and contact strings, and a
 * list of image keys.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class FeedbackDto {
	public int OptionId;
	public int MemberId;
	public String Description;
	public String Contact;
	public List<String> ImgAccessKeys;
}
