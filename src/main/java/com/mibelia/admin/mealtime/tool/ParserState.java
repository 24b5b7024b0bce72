package com.mibelia.admin.mealtime.tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取返回状态
 * 
 */
public class ParserState {
	/**
	 * Shared across calls; a JSONException returns the previous state, 0 before any success.
	 */
	private static int state;

	public static int getState(String json) {

		try {
			JSONObject jsobject = new JSONObject(json);
			state = Integer.parseInt(jsobject.getString("State"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

}
