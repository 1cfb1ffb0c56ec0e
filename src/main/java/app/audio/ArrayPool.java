package app.audio;

import java.util.HashMap;

import c.h.l.g_2;

public class ArrayPool {
    /**
     * Each map holds one pool per exact array length. A pool is created on the first request for
     * that length and is never removed.
     */
    public static final HashMap<Integer, g_2<int[]>> intArrayPools = new HashMap<>(4);
    public static final HashMap<Integer, g_2<byte[]>> byteArrayPools = new HashMap<>(4);
    public static final HashMap<Integer, g_2<double[]>> doubleArrayPools = new HashMap<>(4);
    public static final HashMap<Integer, g_2<float[]>> floatArrayPools = new HashMap<>(4);

    public static byte[] obtainByteArray(int length) {
        g_2<byte[]> pool = getBytePool(length);
        byte[] array = pool.b();
        // A null result or an array of another length leads to a fresh allocation. A reused array
        // is not cleared here, so it may still hold data from its earlier use.
        if (array == null || array.length != length) {
            array = new byte[length];
        }
        return array;
    }

    public static g_2<byte[]> getBytePool(int length) {
        g_2<byte[]> pool = byteArrayPools.get(length);
        if (pool == null) {
            // A new length gets its own pool on first use, whether through obtain or recycle.
            pool = new g_2<>(16);
            byteArrayPools.put(length, pool);
        }
        return pool;
    }

    public static double[] obtainDoubleArray(int length) {
        g_2<double[]> pool = getDoublePool(length);
        double[] array = pool.b();
        if (array == null || array.length != length) {
            array = new double[length];
        }
        return array;
    }

    public static g_2<double[]> getDoublePool(int length) {
        g_2<double[]> pool = doubleArrayPools.get(length);
        if (pool == null) {
            pool = new g_2<>(16);
            doubleArrayPools.put(length, pool);
        }
        return pool;
    }

    public static float[] obtainFloatArray(int length) {
        g_2<float[]> pool = getFloatPool(length);
        float[] array = pool.b();
        if (array == null || array.length != length) {
            array = new float[length];
        }
        return array;
    }

    public static g_2<float[]> getFloatPool(int length) {
        g_2<float[]> pool = floatArrayPools.get(length);
        if (pool == null) {
            pool = new g_2<>(16);
            floatArrayPools.put(length, pool);
        }
        return pool;
    }

    public static int[] obtainIntArray(int length) {
        g_2<int[]> pool = getIntPool(length);
        int[] array = pool.b();
        if (array == null || array.length != length) {
            array = new int[length];
        }
        return array;
    }

    public static g_2<int[]> getIntPool(int length) {
        g_2<int[]> pool = intArrayPools.get(length);
        if (pool == null) {
            pool = new g_2<>(16);
            intArrayPools.put(length, pool);
        }
        return pool;
    }

    /**
     * The pool is chosen by the array's own length, so an array only returns to its size's pool. A
     * null argument throws NullPointerException, and a recycled array must not be used afterwards
     * because obtain may hand it out again.
     */
    public static void recycleByteArray(byte[] out) {
        g_2<byte[]> pool = getBytePool(out.length);
        pool.a(out);
    }

    public static void recycleDoubleArray(double[] in) {
        g_2<double[]> pool = getDoublePool(in.length);
        pool.a(in);
    }

    public static void recycleFloatArray(float[] in) {
        g_2<float[]> pool = getFloatPool(in.length);
        pool.a(in);
    }

    public static void recycleIntArray(int[] in) {
        g_2<int[]> pool = getIntPool(in.length);
        pool.a(in);
    }
}
