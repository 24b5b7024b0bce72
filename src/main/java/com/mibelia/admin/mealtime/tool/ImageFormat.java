/*
 * Maps an image type code to a size suffix of the form _WIDTHxHEIGHT, grouped as the case comments
 * note.
 */
package com.mibelia.admin.mealtime.tool;

public class ImageFormat {

    /**
     * 得到不同url格式的url地址
     */
    public static String getFormat(int type){
        // Types 8, 14 and any code outside 1 to 14 return an empty string, so appending the result
        // leaves a name unchanged.
        String imageFormat ="";
        switch (type) {
        // 工具类专属
            case 1:
                // Cases 1 to 3 are square sizes that double each step: 60, 120, 240.
                imageFormat="_60x60";
                break;
            case 2:
                imageFormat="_120x120";
                break;
            case 3:
                imageFormat="_240x240";
                break;

            // 美味专属
            case 4:
                // Cases 4 to 7 keep a 16:9 ratio and double each step, from 160x90 up to 1280x720.
                imageFormat="_160x90";
                break;
            case 5:
                imageFormat="_320x180";
                break;
            case 6:
                imageFormat="_640x360";// 标识着需要显示列表的大图
                break;
            case 7:
                imageFormat="_1280x720";// 标识着需要显示图片缩放的地方
                break;
            case 8:
                imageFormat="";// 得到选择的本地地址
                break;
        // 用户专属
            case 9:
                // Case 10 doubles case 9 in both width and height.
                imageFormat="_117x134";// 标识着用户名片上方的图片
                break;

            case 10:
                imageFormat="_234x268";// 标识着其他用户名片上方的图片
                break;
        // 作品详情专属
            case 11:
                imageFormat="_120x372";// 标识着作品详情中的作品图片
                break;
            case 12:
                imageFormat="_480x480";// 标识着作品详情中的作品中的播放头部大图
                break;
            // 用户主页专属
            case 13:
                imageFormat="_545x242";// 标识着用户主页背景图片
                break;
            // 上传头像专属
            case 14:
                imageFormat="";// 标识着上传头像图片
                break;
            default:
                break;
        }
        return imageFormat;
    }
}
