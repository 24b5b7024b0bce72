/*
 * Compact post summary with a single image access key and vote state, but no author field.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class PostsMemberDto {
    public int Id;
    public String Title;
    public String Contents;
    public String CreationTime;
    public boolean IsVote;
    public String ImgAccessKey;
    public int Votes;
}
