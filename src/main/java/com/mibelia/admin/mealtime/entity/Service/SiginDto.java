/*
 * Sign-in result with Total, Increased and a finish time string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class SiginDto {
    public int Total;
    public int Increased;
    public String FinishTime;
}
