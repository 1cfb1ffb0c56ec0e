/*
 * Carries the generic type List of ScanFreqBean, so Gson can deserialize bean lists.
 */
package app.storage.scan;

import com.google.gson.reflect.TypeToken;

import app.scan.bean.ScanFreqBean;

import java.util.List;

public final class ListTypeToken extends TypeToken<List<? extends ScanFreqBean>> {
}
