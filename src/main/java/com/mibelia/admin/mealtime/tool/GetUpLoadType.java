/*
 * Two lookups keyed by an int type: one maps an upload type to an image category name, and the
 * other builds a thumbnail URL by appending an imageView2 query.
 */
package com.mibelia.admin.mealtime.tool;

public class GetUpLoadType {

    /**
     * 得到裁剪的子链接
     * TOPIC 话题
     * WORKTOPIC 作品话题
     * TRIBE 部落
     * AVATAR 头像
     * COMMENT 评论
     * FEEDBACK 反馈
     */
    public static String UpLoadType(int type){
        // Types 1 and 2 both map to Topic; any type outside 1 to 6 returns an empty string.
        String imageType="";
        switch (type) {
            case 1:
                // 发布步骤
                imageType="Topic";
                break;
            case 2:
                // 作品发布
                imageType="Topic";
                break;
            case 3:
                // 创建部落
                imageType="Tribe";
                break;
            case 4:
                // 上传头像
                imageType="Avatar";
                break;
            case 5:
                // 评论与回复
                imageType="Comment";
                break;
            case 6:
                //投诉与反馈
                imageType="Feedback";
                break;

            default:
                break;
        }
        return  imageType;
    }

    /**
     * 得到想要的地址
     */
    public static String getUrl(String errorDrawable,int type,int wide,int height){

        // Only types 1 and 5 build a URL, with the type placed after imageView2/, so a.jpg, 1,
        // 200, 100 gives a.jpg?imageView2/1/w/200/h/100; other types return an empty string.
        String url="";
        if(type == 1){
            url=errorDrawable+"?imageView2/"+type+"/w/"+wide+"/h/"+height;
        }
        if(type == 5){
            url=errorDrawable+"?imageView2/"+type+"/w/"+wide+"/h/"+height;
        }

        return  url;
    }
}
