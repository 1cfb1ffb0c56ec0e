/*
 * Static helpers that work on a list of MarkerBean whose tags take the form "textView_N", with N
 * from 1 to 8. They hand out the lowest free tag, renumber tags by list position, swap a tag with
 * "textView_1", and find, activate, clear or remove active markers. Every method changes the
 * passed list or its beans in place and keeps no state of its own, so the caller owns the list and
 * its order.
 */
package com.cysarex.edu.instrument.util;

import com.cysarex.edu.instrument.bean.MarkerBean;

import java.util.List;

/**
 * 读数Marker管理工具类
 */
public class MarkerUtil {
    /**
     * 获取一个新的Marker点的Tag
     *
     * @param markerList 现有的Marker点List
     * @return 返回一个新的Marker点的Tag
     */
    public static String getNewMarkerTag(List<MarkerBean> markerList) {
        // An empty list has no tags in use, so the first tag is returned directly.
        if (markerList.size() == 0) {
            return "textView_1";
        } else {
            // Returns the lowest number not yet used as a tag: with tags 1, 2 and 4 in use, the
            // result is "textView_3".
            for (int i = 1; i <= 8; i++) {
                String tagName = "textView_" + i;
                boolean vactor = false;
                for (int j = 0; j < markerList.size(); j++) {
                    if (tagName.equals(markerList.get(j).getTag())) {
                        vactor = true;
                        break;
                    }
                }
                if (vactor == false) {
                    return tagName;
                }
            }
        }
        // All eight tags are in use; the result is an empty string, not a new tag.
        return "";
    }

    /**
     * 删除处于激活状态的Marker点
     *
     * @param markerList 现有的Marker点List
     * @return 返回被删除的Marker点的Tag，没有时返回空字符串
     */
    public static String deleteMakerFromList(List<MarkerBean> markerList) {
        String tag = "";
        // Removes every active marker and returns the tag of the last one removed, or "" if none
        // was active.
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i).isActive()) {
                tag = markerList.get(i).getTag();
                // The i-- keeps the loop on the element that has just moved into the freed index,
                // so two active markers in a row are both removed.
                markerList.remove(i--);
            }
        }
        return tag;
    }

    /**
     * 按照顺序重新命名Marker点的Tag
     *
     * @param markerList 需要处理的Marker点List
     */
    public static void updateTagName(List<MarkerBean> markerList) {
        int count = 0;
        // Gives the marker at index k the tag "textView_(k+1)": tags 1, 3 and 5 become 1, 2 and 3.
        // The list order, not the old numbers, decides the result.
        for (int i = 1; i <= markerList.size(); i++) {
            String tagName = "textView_" + i;
            boolean vactor = false;
            count = i - 1;
            if (count < markerList.size()) {
                // A tag that already matches its position is left as it is.
                if (tagName.equals(markerList.get(count).getTag())) {
                    vactor = true;
                    if (count != count) {
                        MarkerBean bean = markerList.get(count);
                        markerList.get(count).setActive(markerList.get(count).isActive());
                        markerList.get(count).setTag(markerList.get(count).getTag());
                        markerList.get(count).setFrequency(markerList.get(count).getFrequency());
                        markerList.get(count).setPoint(markerList.get(count).getPoint());

                        markerList.get(count).setActive(bean.isActive());
                        markerList.get(count).setTag(bean.getTag());
                        markerList.get(count).setFrequency(bean.getFrequency());
                        markerList.get(count).setPoint(bean.getPoint());
                    }
                }
            }
            if (vactor == false) {
                markerList.get(count).setTag(tagName);
            }
        }
    }

    /**
     * 将Tag为textView_1的Marker点和参数tag传入的Marker点名称互换
     *
     * @param markerList 现有的Marker点List
     * @param tag        需要交换的Marker点名称
     */
    public static void updateDeltaTagName(List<MarkerBean> markerList, String tag) {
        int count1 = 0;
        int count2 = 0;
        // Uses the first match in each search; if a tag is not found, its index stays 0, so the
        // list must not be empty.
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i).getTag().equals(tag)) {
                count1 = i;
                break;
            }
        }
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i).getTag().equals("textView_1")) {
                count2 = i;
                break;
            }
        }
        // Swaps the two tags: for [textView_1, textView_3] with tag textView_3, index 1 becomes
        // textView_1 and index 0 becomes textView_3.
        markerList.get(count1).setTag("textView_1");
        markerList.get(count2).setTag(tag);
    }

    /**
     * 显示下一个Marker点为激活状态
     *
     * @param markerList 现有的Marker点List
     * @param textTag    标识符
     */
    public static void showNextTagActivie(List<MarkerBean> markerList, String textTag) {
        if (markerList.size() != 0) {
            boolean vactor = false;
            for (int j = 0; j < markerList.size(); j++) {
                // Activates every marker with this tag without clearing the others.
                if (markerList.get(j).getTag().equals(textTag)) {
                    markerList.get(j).setActive(true);
                    vactor = true;
                }
            }
            if (vactor == false) {
                // With no match, takes the number after "_" and activates the marker at index N -
                // 2: for "textView_4" that is index 2, the third marker.
                markerList.get(Integer.parseInt(
                        textTag.substring(textTag.indexOf("_") + 1)) - 2).setActive(true);
            }
        }
    }

    /**
     * 删除处于激活状态的Marker点
     *
     * @param markerlist List集合
     * @param tag        没有激活的Marker点时返回的值
     * @return 被删除的Marker点的Tag
     */
    public static String deleteMakerFromList(List<MarkerBean> markerlist, String tag) {
        // Same removal as the one-argument form, but the caller's tag is returned when no marker
        // is active.
        for (int i = 0; i < markerlist.size(); i++) {
            if (markerlist.get(i).isActive()) {
                tag = markerlist.get(i).getTag();
                markerlist.remove(i--);
            }
        }
        return tag;
    }

    /**
     * 判断是否有Marker点处于激活状态
     *
     * @param markerList 现有的Marker点List
     * @return 返回bool类型的数据
     */
    public static boolean isActive(List<MarkerBean> markerList) {
        boolean flag = false;
        // Scans the whole list; true if at least one marker is active.
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i).isActive()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 获取处于激活状态的Marker点
     *
     * @param markerList 现有的Marker点List
     * @return 返回激活状态的Marker点对象
     */
    public static MarkerBean getActiveMarker(List<MarkerBean> markerList) {
        // Returns the last active marker in the list, or a new empty MarkerBean when none is
        // active, never null.
        MarkerBean markerBean = new MarkerBean();
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i).isActive()) {
                markerBean = markerList.get(i);
            }
        }
        return markerBean;
    }

    /**
     * 取消所有的Marker点选中状态
     *
     * @param markerList 现有的Marker点List
     */
    public static void disSelectMarkers(List<MarkerBean> markerList) {
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).setActive(false);
        }
    }

    /**
     * 获取textTag为"textView_1"的Marker点对象
     *
     * @param markerList 现有的Marker点List
     * @return 返回Marker点对象
     */
    public static MarkerBean getMRBean(List<MarkerBean> markerList) {
        // Returns the last marker tagged "textView_1", or a new empty MarkerBean if there is none.
        MarkerBean markerBean = new MarkerBean();
        for (int j = 0; j < markerList.size(); j++) {
            if (markerList.get(j).getTag().equals("textView_1")) {
                markerBean = markerList.get(j);
            }
        }
        return markerBean;
    }

    /**
     * 将特定Tag的Marker点状态变成激活状态
     *
     * @param markerList 现有的Marker点List
     * @param tag        被激活的Marker点组件的Tag
     */
    public static void setActiveMarkerByTag(List<MarkerBean> markerList, String tag) {
        // Activates all markers with a matching tag and leaves the active flag of the rest as it
        // is.
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i).getTag().equals(tag)) {
                markerList.get(i).setActive(true);
            }
        }
    }

    /**
     * 根据序号，获取Marker点的显示文字
     *
     * @param count Marker点序号
     * @return 返回一个Makrer点的显示文字
     */
    public static String getTextTag(int count) {
        // A count of 3 gives "M3:".
        String str = "M" + String.valueOf(count) + ":";
        return str;
    }

    /**
     * 将新的Marker点信息赋值给现有的Marker点
     *
     * @param oldMark 现有的Marker点对象
     * @param newMark 新的Marker点对象
     */
    public static void turnMarker(MarkerBean oldMark, MarkerBean newMark) {
        // Copies only pos, point and refValue; tag, active flag and frequency keep their old
        // values.
        oldMark.setPos(newMark.getPos());
        oldMark.setPoint(newMark.getPoint());
        oldMark.setRefValue(newMark.getRefValue());
    }
}
