/*
 * Pairs a timestamp with an array of doubles. toString serialises the object to JSON with Gson,
 * and the static parser reads such JSON back. Equality and hashing look at the array's contents
 * rather than its identity.
 */
package app.model;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class MaxArrayData {
    public static final JsonParser parser = new JsonParser(null);
    public final double[] maxArray;
    public final long time;

    public MaxArrayData(long time, double[] maxArray) {
        Intrinsics.checkNotNullParameter(maxArray, "maxArray");
        this.time = time;
        // The array is stored as passed, so later changes to the caller's array show in this
        // object.
        this.maxArray = maxArray;
    }

    public String toString() {
        // Gson leaves out static fields by default, so the static parser field does not appear in
        // the JSON.
        String json = new Gson().toJson(this);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this)");
        return json;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MaxArrayData)) {
            return false;
        }
        MaxArrayData maxArrayData = (MaxArrayData) obj;
        return this.time == maxArrayData.time && Arrays.equals(this.maxArray, maxArrayData.maxArray);
    }

    public int hashCode() {
        return (Long.hashCode(this.time) * 31) + Arrays.hashCode(this.maxArray);
    }

    public static final class JsonParser {
        public JsonParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public JsonParser() {
        }

        // Returns null when the text cannot be parsed.
        public final MaxArrayData fromJson(String json) {
            Intrinsics.checkNotNullParameter(json, "json");
            try {
                // Any exception, including one from malformed JSON, gives null, so callers must
                // check for it.
                return new Gson().fromJson(json, MaxArrayData.class);
            } catch (Exception unused) {
                return null;
            }
        }
    }
}
