/*
 * Keeps the count largest FrequencyPoints of a list by compareTo, through one shared instance.
 */
package app.file;

import d.h.a.a.i.peak.model.FrequencyPoint;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class TopKSelector {
    public static final TopKSelector instance = new TopKSelector();

    // Recursively reduces the list to its count greatest elements; the given list is modified.
    public final ArrayList<FrequencyPoint> keepTop(ArrayList<FrequencyPoint> list, int count) {
        Intrinsics.checkNotNullParameter(list, "list");
        if (list.size() <= count) {
            return list;
        }
        // Recursion depth is size minus count; count must be at least 0, or an empty list reaches
        // remove(0).
        FrequencyPoint carried = list.remove(0);
        Intrinsics.checkNotNullExpressionValue(carried, "list.removeAt(0)");
        ArrayList<FrequencyPoint> kept = keepTop(list, count);
        int size = kept.size();
        for (int i = 0; i < size; i++) {
            FrequencyPoint item = kept.get(i);
            Intrinsics.checkNotNullExpressionValue(item, "b[i]");
            // A larger carried item takes this slot and carries the displaced one on, and the last
            // one carried is dropped; with [5,1,3] and count 2 the recursion gives [1,3], 5
            // replaces 1, and the result is [5,3].
            if (carried.compareTo(item) > 0) {
                kept.set(i, carried);
                carried = item;
            }
        }
        return kept;
    }
}
