/*
 * Carries one cook entry's data: id, title, dateline, counts for page views, collection, vote and
 * share, video and image keys, difficulty, duration, video level, state, a list of format numbers
 * and a deleted flag. The constructor fills these sixteen fields. flag is separate and is not a
 * constructor argument, so it starts false and changes only through setFlag. toString prints the
 * sixteen fields and leaves flag out.
 */
package com.mibelia.admin.mealtime.entity;

import java.util.List;

public class CookListDto {
    /**
     * Not set by the constructor and not printed by toString, so a new instance holds false here
     * until setFlag is called.
     */
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Field names start with a capital letter while the accessors use the usual camel case; for
     * example, Id is read by getId and PageView by getPageView.
     */
    private int Id;
    private String Title;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String Dateline;
    private int PageView;
    private String VideoAccessKey;
    private int Difficulty;
    private String Subject;
    private String ImgAccessKey;
    private int Duration;
    private int Collection;
    private int Vote;
    private int Share;
    private int VideoLevel;
    private int State;
    /**
     * A boxed Integer list, stored as given and not copied, which may be null.
     */
    private List<Integer> Format;
    /**
     * Read through isDelete and written through setIsDelete.
     */
    private boolean IsDelete;

    /**
     * Sets all sixteen fields in declaration order. A bare assignment such as Id = id works
     * because the capitalised field names do not clash with the lowercase parameters.
     */
    public CookListDto(int id, String title, String dateline, int pageView, String videoAccessKey, int difficulty, String subject, String imgAccessKey, int duration, int collection, int vote, int share, int videoLevel, int state, List<Integer> format, boolean isDelete) {
        Id = id;
        Title = title;
        Dateline = dateline;
        PageView = pageView;
        VideoAccessKey = videoAccessKey;
        Difficulty = difficulty;
        Subject = subject;
        ImgAccessKey = imgAccessKey;
        Duration = duration;
        Collection = collection;
        Vote = vote;
        Share = share;
        VideoLevel = videoLevel;
        State = state;
        Format = format;
        IsDelete = isDelete;
    }

    public int getId() {
        return Id;
    }

    /**
     * Here the parameter has the field's name, so this. is needed; without it the assignment would
     * only rewrite the parameter.
     */
    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDateline() {
        return Dateline;
    }

    public void setDateline(String Dateline) {
        this.Dateline = Dateline;
    }

    public int getPageView() {
        return PageView;
    }

    public void setPageView(int PageView) {
        this.PageView = PageView;
    }

    public String getVideoAccessKey() {
        return VideoAccessKey;
    }

    public void setVideoAccessKey(String VideoAccessKey) {
        this.VideoAccessKey = VideoAccessKey;
    }

    public int getDifficulty() {
        return Difficulty;
    }

    public void setDifficulty(int Difficulty) {
        this.Difficulty = Difficulty;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getImgAccessKey() {
        return ImgAccessKey;
    }

    public void setImgAccessKey(String ImgAccessKey) {
        this.ImgAccessKey = ImgAccessKey;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    public int getCollection() {
        return Collection;
    }

    public void setCollection(int Collection) {
        this.Collection = Collection;
    }

    public int getVote() {
        return Vote;
    }

    public void setVote(int Vote) {
        this.Vote = Vote;
    }

    public int getShare() {
        return Share;
    }

    public void setShare(int Share) {
        this.Share = Share;
    }

    public int getVideoLevel() {
        return VideoLevel;
    }

    public void setVideoLevel(int VideoLevel) {
        this.VideoLevel = VideoLevel;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public List<Integer> getFormat() {
        return Format;
    }

    public void setFormat(List<Integer> Format) {
        this.Format = Format;
    }

    public boolean isDelete() {
        return IsDelete;
    }

    public void setIsDelete(boolean IsDelete) {
        this.IsDelete = IsDelete;
    }

    @Override
    public String toString() {
        // Strings are quoted, while numbers and the Format list are printed bare.
        return "CookListDto{" +
                "Id=" + Id +
                ", Title='" + Title + '\'' +
                ", Dateline='" + Dateline + '\'' +
                ", PageView=" + PageView +
                ", VideoAccessKey='" + VideoAccessKey + '\'' +
                ", Difficulty=" + Difficulty +
                ", Subject='" + Subject + '\'' +
                ", ImgAccessKey='" + ImgAccessKey + '\'' +
                ", Duration=" + Duration +
                ", Collection=" + Collection +
                ", Vote=" + Vote +
                ", Share=" + Share +
                ", VideoLevel=" + VideoLevel +
                ", State=" + State +
                ", Format=" + Format +
                ", IsDelete=" + IsDelete +
                '}';
    }
}
