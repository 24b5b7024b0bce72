/*
 * Serializable holder of one image key and a boolean IsVideo flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;

public class CommentGalleryDto implements Serializable {
	public String ImgAccessKey;
	public boolean IsVideo;
}
