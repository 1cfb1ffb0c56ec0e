/*
 * Picks the count largest entries of a list: each call removes the head and recurses on the rest
 * until at most count remain. It then swaps the head into that result wherever the head is larger,
 * and the smallest value carried out is dropped. The input list is consumed, and the returned list
 * is the same instance, left unsorted.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils

import com.cysarex.edu.instrument.datatemplate.selectfile.model.PointBean

object Algorithms {
    /**
     * 递归算法，从[list]中获取当前[count]个最大值
     */
   fun getMaxValues(list: ArrayList<Double>, count: Int): ArrayList<Double> {
        return if (list.size <= count) {
            list;
        } else {
            // Example: [5, 1, 3] with count 2 recurses to [1, 3]; 5 replaces 1, 1 is carried on
            // but is not above 3, giving [5, 3].
            var v: Double = list.removeAt(0);
            val vList: ArrayList<Double> = getMaxValues(list, count);
            for (i in 0 until vList.size) {
                if (v > vList[i]) {
                    val t = vList[i];
                    vList[i] = v;
                    v = t;
                }
            }
            vList;
        }
    }

    fun getMaxPointBeans(list: ArrayList<PointBean>, count: Int): ArrayList<PointBean> {
        return if (list.size <= count) {
            list;
        } else {
            var v: PointBean = list.removeAt(0);
            val vList: ArrayList<PointBean> = getMaxPointBeans(list, count);
            for (i in 0 until vList.size) {
                if (v.compareTo(vList[i]) > 0) {
                    val t = vList[i];
                    vList[i] = v;
                    v = t;
                }
            }
            vList;
        }
    }
}
