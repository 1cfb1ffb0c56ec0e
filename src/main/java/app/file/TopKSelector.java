package app.file;

import d.h.a.a.i.peak.model.FrequencyPoint;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class TopKSelector {
    public static final TopKSelector instance = new TopKSelector();

    // Recursively reduces the list to its i greatest elements; the given list is modified.
    public final ArrayList<FrequencyPoint> keepTop(ArrayList<FrequencyPoint> arrayList, int i) {
        Intrinsics.checkNotNullParameter(arrayList, "list");
        if (arrayList.size() <= i) {
            return arrayList;
        }
        FrequencyPoint remove = arrayList.remove(0);
        Intrinsics.checkNotNullExpressionValue(remove, "list.removeAt(0)");
        FrequencyPoint frequencyPoint = remove;
        ArrayList<FrequencyPoint> keepTop2 = keepTop(arrayList, i);
        int size = keepTop2.size();
        // The removed head walks the kept items, taking the slot of any smaller item and carrying
        // that item on. Example: kept [5,3], head 4 gives [5,4], and 3 is dropped. The result is
        // not sorted.
        for (int i2 = 0; i2 < size; i2++) {
            FrequencyPoint frequencyPoint2 = keepTop2.get(i2);
            Intrinsics.checkNotNullExpressionValue(frequencyPoint2, "b[i]");
            FrequencyPoint frequencyPoint3 = frequencyPoint2;
            if (frequencyPoint.compareTo(frequencyPoint3) > 0) {
                keepTop2.set(i2, frequencyPoint);
                frequencyPoint = frequencyPoint3;
            }
        }
        return keepTop2;
    }
}
