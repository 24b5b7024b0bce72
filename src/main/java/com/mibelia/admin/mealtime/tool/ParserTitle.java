/*
 * Flattens a map of member lists keyed by lowercase letters into one GroupMemberBean list. getBen
 * creates a fresh static beanList and looks up each of the 26 letters in keyboard-row order, q
 * through m. For each key that is present, it calls paesrMapDto, which appends one bean per MapDto
 * to that shared list. The static list is the only state the two methods share, and every getBen
 * call replaces it.
 */
package com.mibelia.admin.mealtime.tool;

import com.mibelia.admin.mealtime.entity.GroupMemberBean;
import com.mibelia.admin.mealtime.entity.Service.MapDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按字母键依次取出成员列表
 * 
 */
public class ParserTitle {
	public static List<GroupMemberBean> beanList;

	/**
	 * Keys are looked up as one-letter Strings, so entries under any other key, such as uppercase
	 * letters or Character objects, never reach the result. For example, {"a":[A1], "q":[Q1,Q2]}
	 * gives [Q1, Q2, A1], because q is checked before a. A letter mapped to null fails inside
	 * paesrMapDto.
	 */
	public static List<GroupMemberBean> getBen(Map<Object, List<MapDto>> mp) {
		beanList = new ArrayList<GroupMemberBean>();

		if (mp.containsKey("q")) {
			List<MapDto> item = mp.get("q");

			paesrMapDto(item);

		}
		if (mp.containsKey("w")) {

			List<MapDto> item = mp.get("w");
			paesrMapDto(item);

		}
		if (mp.containsKey("e")) {
			List<MapDto> item = mp.get("e");
			paesrMapDto(item);

		}
		if (mp.containsKey("r")) {

			List<MapDto> item = mp.get("r");
			paesrMapDto(item);

		}
		if (mp.containsKey("t")) {
			List<MapDto> item = mp.get("t");
			paesrMapDto(item);

		}
		if (mp.containsKey("y")) {
			List<MapDto> item = mp.get("y");
			paesrMapDto(item);

		}
		if (mp.containsKey("u")) {
			List<MapDto> item = mp.get("u");
			paesrMapDto(item);

		}
		if (mp.containsKey("i")) {
			List<MapDto> item = mp.get("i");
			paesrMapDto(item);

		}
		if (mp.containsKey("o")) {
			List<MapDto> item = mp.get("o");
			paesrMapDto(item);

		}
		if (mp.containsKey("p")) {
			List<MapDto> item = mp.get("p");
			paesrMapDto(item);

		}
		if (mp.containsKey("a")) {
			List<MapDto> item = mp.get("a");
			paesrMapDto(item);

		}
		if (mp.containsKey("s")) {
			List<MapDto> item = mp.get("s");

			paesrMapDto(item);

		}
		if (mp.containsKey("d")) {
			List<MapDto> item = mp.get("d");
			paesrMapDto(item);

		}
		if (mp.containsKey("f")) {
			List<MapDto> item = mp.get("f");
			paesrMapDto(item);

		}
		if (mp.containsKey("g")) {
			List<MapDto> item = mp.get("g");
			paesrMapDto(item);

		}
		if (mp.containsKey("h")) {
			List<MapDto> item = mp.get("h");
			paesrMapDto(item);

		}
		if (mp.containsKey("j")) {
			List<MapDto> item = mp.get("j");
			paesrMapDto(item);

		}
		if (mp.containsKey("k")) {
			List<MapDto> item = mp.get("k");
			paesrMapDto(item);

		}
		if (mp.containsKey("l")) {
			List<MapDto> item = mp.get("l");
			paesrMapDto(item);

		}
		if (mp.containsKey("z")) {
			List<MapDto> item = mp.get("z");
			paesrMapDto(item);

		}
		if (mp.containsKey("x")) {
			List<MapDto> item = mp.get("x");
			paesrMapDto(item);

		}
		if (mp.containsKey("c")) {
			List<MapDto> item = mp.get("c");
			paesrMapDto(item);

		}
		if (mp.containsKey("v")) {
			List<MapDto> item = mp.get("v");
			paesrMapDto(item);

		}
		if (mp.containsKey("b")) {
			List<MapDto> item = mp.get("b");
			paesrMapDto(item);

		}
		if (mp.containsKey("n")) {
			List<MapDto> item = mp.get("n");
			paesrMapDto(item);

		}
		if (mp.containsKey("m")) {
			List<MapDto> item = mp.get("m");

			paesrMapDto(item);

		}
		return beanList;

	}

	/**
	 * 解析mapDto到GroupMemberBean
	 * 
	 * @param item
	 */

	public static void paesrMapDto(List<MapDto> item) {
		// Appends to the static beanList, so getBen must already have created it. Order within
		// item is kept, duplicates become separate beans, and only Id and Title are copied over.
		for (int i = 0; i < item.size(); i++) {

			GroupMemberBean gmb = new GroupMemberBean();

			int id = item.get(i).Id;
			String title = item.get(i).Title;
			gmb.setId(id);
			LogUtil.i("adapter>>>>>>>>>>>>>>>>" + id + ">>>>>>>>" + title);
			gmb.setName(title);

			beanList.add(gmb);
		}
	}
}
