/*
 * Converts marker lists and lists of row maps to and from single strings, joining records with "|"
 * and fields with ",". toString pairs with getMarkerListFromString, and toArrayString pairs with
 * getCurrentList. Each reader expects exactly the layout its writer produces, so a change on one
 * side must be mirrored on the other.
 */
package com.cysarex.edu.instrument.util;

import com.cysarex.edu.instrument.bean.MarkerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SerializableUtil {
	/**
	 * This record delimiter is shared by writers and readers. StringTokenizer treats each
	 * character of it as a delimiter, so no field may contain "|".
	 */
	private static String separator = "|";
/**
 * 功能：将list集合序列化并用字符串表示<p>
 * @param markerList需要序列化的list集合
 * @return 字符串markerString
 */
	public static String toString(List<MarkerBean> markerList){
		String markerString = "";
		for (int i = 0; i < markerList.size(); i++) {
			String tagReplacemtn = "";
			
			// The active flag is appended to the tag with no delimiter: tag "M1" gives "M11" when
			// active and "M10" when inactive.
			if (markerList.get(i).isActive()) {
				tagReplacemtn = markerList.get(i).getTag() + "" + 1;
			}else {
				tagReplacemtn = markerList.get(i).getTag() + "" + 0;
			}
			
				// Only the last record omits the trailing separator, so two markers give
				// "100.0,M11|250.5,M20"; an empty list gives "".
				if (i == markerList.size()-1) {
					markerString = markerString + markerList.get(i).getFrequency() + "," + tagReplacemtn ;
				}else {
					markerString = markerString + markerList.get(i).getFrequency() + "," + tagReplacemtn + separator;
				}
		}
		return markerString;
	}
	/**
	 * 功能：将序列化的marker存入数据库后，读取出来通过此方法进行数据还原生成List<MarkerBean>
	 * @param markerString 需要解析的序列化之后的字符串
	 * @return list集合
	 */
	public static List<MarkerBean> getMarkerListFromString(String markerString){
			// StringTokenizer skips empty tokens, so an empty string yields an empty list.
			StringTokenizer token = new StringTokenizer(markerString, separator);
			List<MarkerBean> markerList = new ArrayList<>();
			while (token.hasMoreElements()) {
				MarkerBean markerBean = new MarkerBean();
				String str = token.nextToken();
				// Frequency is everything before the first comma, the tag runs from after that
				// comma to the second-last character, and the last character is the flag. For
				// example, "250.5,M20" yields 250.5, tag "M2" and inactive; any flag character
				// other than '1' reads as inactive.
				String frequency = str.substring(0, str.indexOf(","));
				String tag = str.substring(str.indexOf(",") + 1, str.length()-1);
				char active = str.charAt(str.length() -1);
				if (active == '1') {
					markerBean.setActive(true);
				}else {
					markerBean.setActive(false);
				}
				markerBean.setFrequency(Double.parseDouble(frequency));
				markerBean.setTag(tag);
				markerList.add(markerBean);
			}
			return markerList;
	}
	
	public static String toArrayString(List<Map<String, String>> list){
		String listString = "";
		for (int i = 0; i < list.size(); i++) {
			// A missing key contributes the text "null" through string concatenation.
			String pinlv = list.get(i).get("pinlv");
			String gonglv = list.get(i).get("gonglv");
			String k = list.get(i).get("frequencySize");
			String freqValue = list.get(i).get("freqValue");
			String point = list.get(i).get("point");
			//pinlv gonglv k freqValue point
			if (i == list.size()-1) {
				listString = listString + pinlv + "," + gonglv + "," + k + "," + freqValue
						+ "," + point;
			}else {
				listString = listString + pinlv + "," + gonglv + "," + k + "," + freqValue
					+ "," + point + separator;

			}
			
		}
		return listString;
	}
	public static List<Map<String,String>> getCurrentList(String markerString){
		StringTokenizer token = new StringTokenizer(markerString, separator);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		while (token.hasMoreElements()) {
			Map<String, String> map = new HashMap<String, String>();
			String str = token.nextToken();
			// Each record needs five comma-separated values; fewer makes the indexing below throw
			// ArrayIndexOutOfBoundsException. Because split drops trailing empty strings, a record
			// whose last value is empty also falls short.
			String[] split = str.split(",");
			map.put("pinlv", split[0]);
			map.put("gonglv", split[1]);
			map.put("frequencySize", split[2]);
			map.put("freqValue", split[3]);
			map.put("point", split[4]);
			list.add(map);
		}
		return list;
	}
}
