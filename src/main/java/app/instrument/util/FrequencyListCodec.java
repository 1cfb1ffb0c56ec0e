/*
 * Converts lists of frequency records and sweep marker points to and from a flat text form:
 * records are joined by the shared separator, and fields within a record by commas. The parse
 * methods split the text with StringTokenizer on separator, so empty records between adjacent
 * separators are skipped. The format methods write the inverse and leave the separator off the
 * last record. Map fields must not contain commas or the separator, and marker labels must not
 * contain the separator.
 */
package app.instrument.util;

import app.db.MarkerPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 序列化和反序列化工具类
 *
 */
public class FrequencyListCodec {

    /**
     * Public and mutable. StringTokenizer treats every character of it as a delimiter, so changing
     * it changes both parsing and formatting at once.
     */
    public static String separator = "|";

    /**
     * 从字符串中解析出频率值数据
     */
    public static List<Map<String, String>> parseFrequencyMaps(String text) {
        StringTokenizer st = new StringTokenizer(text, separator);
        List<Map<String, String>> list = new ArrayList<>();
        while (st.hasMoreElements()) {
            Map<String, String> map = new HashMap<String, String>();
            String s = st.nextToken();
            // Fields are positional and exactly five are read; extra fields are ignored. A record
            // with fewer fields throws ArrayIndexOutOfBoundsException, and so does one like
            // "1,2,3,4," because split drops trailing empty strings. Example: "1,2,3,4,5" gives
            // pinlv=1 through point=5.
            String[] value = s.split(",");
            map.put("pinlv", value[0]);
            map.put("gonglv", value[1]);
            map.put("frequencySize", value[2]);
            map.put("freqValue", value[3]);
            map.put("point", value[4]);
            list.add(map);
        }
        return list;
    }

    /**
     * 从字符串中解析出Marker数据
     */
    public static List<MarkerPoint> parseSweepPoints(String text) {
        StringTokenizer st = new StringTokenizer(text, separator);
        List<MarkerPoint> pointList = new ArrayList<>();
        while (st.hasMoreElements()) {
            MarkerPoint point = new MarkerPoint();
            String s = st.nextToken();
            // A record is the frequency, a comma, the label, then one selection digit appended to
            // the label. For example "100.5,Peak1" gives frequency 100.5, label "Peak" and
            // selected true. A record with no comma throws StringIndexOutOfBoundsException.
            String freq = s.substring(0, s.indexOf(","));
            String label = s.substring(s.indexOf(",") + 1, s.length() - 1);
            // Any final character other than '1' counts as unselected.
            if (s.charAt(s.length() - 1) == '1') {
                point.setSelected(true);
            } else {
                point.setSelected(false);
            }
            point.setFrequency(Double.parseDouble(freq));
            point.setLabel(label);
            pointList.add(point);
        }
        return pointList;
    }


    public static String formatFrequencyMaps(List<Map<String, String>> list) {
        // An empty list yields an empty string, which parseFrequencyMaps turns back into an empty
        // list.
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            String pinlv = list.get(i).get("pinlv");
            String gonglv = list.get(i).get("gonglv");
            String frequencySize = list.get(i).get("frequencySize");
            String freqValue = list.get(i).get("freqValue");
            String point = list.get(i).get("point");
            // The last record gets no trailing separator, so parsing returns the same number of
            // records. A missing key is written as the text "null".
            if (i == list.size() - 1) {
                result = result + pinlv + "," + gonglv + "," + frequencySize + "," + freqValue + "," + point;
            } else {
                result = result + pinlv + "," + gonglv + "," + frequencySize + "," + freqValue + "," + point + separator;
            }
        }
        return result;
    }


    public static String formatSweepPoints(List<MarkerPoint> list) {
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            String label;
            // 如果选中为1，未选中为0
            if (list.get(i).isSelected()) {
                // The flag digit is glued straight onto the label, matching the last-character
                // read in parseSweepPoints.
                label = list.get(i).getLabel() + "1";
            } else {
                label = list.get(i).getLabel() + "0";
            }

            if (i == list.size() - 1) {
                result = result + list.get(i).getFrequency() + "," + label;
            } else {
                result = result + list.get(i).getFrequency() + "," + label + separator;
            }
        }
        return result;
    }
}
