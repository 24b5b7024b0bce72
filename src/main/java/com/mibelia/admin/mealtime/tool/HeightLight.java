/*
 * Colors every literal occurrence of a keyword in a text and sets the styled result on the given
 * TextView.
 */
package com.mibelia.admin.mealtime.tool;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 内容关键字高亮
 */
public class HeightLight {

	/**
	 * 为一段字符串中的关键字变色
	 * 
	 * @param target 搜索的字段
	 * @param tetxString 搜索的全部的文字
	 */
	public static void changeColor(String target, String tetxString,TextView textView_new) {
		 SpannableStringBuilder style = new SpannableStringBuilder(tetxString);
		 // 关键字按字面匹配
		 Pattern pat = Pattern.compile(Pattern.quote(target));
		 Matcher matcher = pat.matcher(tetxString);
		 // Each match gets its own span in a fixed RGB color, and the exclusive flags keep text
		 // inserted at a match's edges uncolored.
		 while (matcher.find()) {
		      style.setSpan(new ForegroundColorSpan(Color.rgb(188, 148, 89)),
		    		  			 matcher.start(), matcher.end(),
		                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 }
		 // The TextView still gets the full text, uncolored, when nothing matches.
		 textView_new.setText(style);
	}
}
