/*
 * Tribe settings: access level, a review flag and a PushRange int.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TribeSettings {
    public int AccessLevel;
    public boolean IsNeedReview;
    public int PushRange;
}
