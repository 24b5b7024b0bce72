/*
 * Maps a difficulty level from 1 to 5 to its Chinese label; any other value, such as 0 or a
 * negative, gives an empty string.
 */
package com.mibelia.admin.mealtime.tool;

public class DifficultString {

    public static String getDifficult(int difficultLevel){
        String difficulttext = "";
        if(difficultLevel == 1){
        	difficulttext = "容易";
        }else if(difficultLevel == 2){
        	difficulttext = "一般";
        }else if(difficultLevel == 3){
        	difficulttext = "中级";
        }else if(difficultLevel == 4){
        	difficulttext = "较难";
        }else if(difficultLevel == 5){
        	difficulttext = "高级";
        }
        return difficulttext;
    }

}
