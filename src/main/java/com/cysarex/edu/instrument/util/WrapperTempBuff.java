/*
 * Reuses primitive arrays to cut allocation. For each element type, a map goes from array length
 * to a SynchronizedPool holding up to 16 spare arrays of that length. Callers get a buffer of an
 * exact size from a get method and hand it back with recycle when done. A pooled array comes back
 * holding whatever values it had, so callers must overwrite it before reading. A pool is created
 * lazily the first time a length is used by either get or recycle.
 */
package com.cysarex.edu.instrument.util;

import androidx.core.util.Pools;

import java.util.HashMap;

/**
 *
 * 缓存解析速度太快，从而导致大量的内存分配，导致的界面卡顿的包装类
 */

public class WrapperTempBuff {
    /**
     * Keyed by array length, with one pool per length.
     */
    private final static HashMap<Integer, Pools.SynchronizedPool<int[]>> mIntSpoolMap = new HashMap<>(4);
    private final static HashMap<Integer, Pools.SynchronizedPool<byte[]>> mByteSpoolMap = new HashMap<>(4);
    private final static HashMap<Integer, Pools.SynchronizedPool<double[]>> mDoubleSpoolMap = new HashMap<>(4);
    private final static HashMap<Integer, Pools.SynchronizedPool<float[]>> mFloatSpoolMap = new HashMap<>(4);

    public static byte[] getByteBuff(int size) {
        Pools.SynchronizedPool<byte[]> p = getBytePool(size);
        byte[] ret = p.acquire();
        // The pool for this length only receives arrays of that length, so the length check acts
        // as a guard. When the pool is empty, a fresh zero-filled array is allocated.
        if (ret == null || ret.length != size) {
            ret = new byte[size];
        }
        return ret;
    }

    public static int[] getIntBuff(int size) {
        Pools.SynchronizedPool<int[]> p = getIntPool(size);
        int[] ret = p.acquire();
        if (ret == null || ret.length != size) {
            ret = new int[size];
        }
        return ret;
    }

    public static double[] getDoubleBuff(int size) {
        Pools.SynchronizedPool<double[]> p = getDoublePool(size);
        double[] ret = p.acquire();
        if (ret == null || ret.length != size) {
            ret = new double[size];
        }
        return ret;
    }


    public static float[] getFloatBuff(int size) {
        Pools.SynchronizedPool<float[]> p = getFloatPool(size);
        float[] ret = p.acquire();
        if (ret == null || ret.length != size) {
            ret = new float[size];
        }
        return ret;
    }


    private static Pools.SynchronizedPool<int[]> getIntPool(int size) {
        HashMap<Integer, Pools.SynchronizedPool<int[]>> poolMap = mIntSpoolMap;
        Pools.SynchronizedPool<int[]> p = poolMap.get(size);
        if (p == null) {
            // With capacity 16, release on a full pool drops the array instead of keeping it.
            p = new Pools.SynchronizedPool<>(16);
            poolMap.put(size, p);
        }
        return p;
    }

    private static Pools.SynchronizedPool<byte[]> getBytePool(int size) {
        HashMap<Integer, Pools.SynchronizedPool<byte[]>> poolMap = mByteSpoolMap;
        Pools.SynchronizedPool<byte[]> p = poolMap.get(size);
        if (p == null) {
            p = new Pools.SynchronizedPool<>(16);
            poolMap.put(size, p);
        }
        return p;
    }

    private static Pools.SynchronizedPool<double[]> getDoublePool(int size) {
        HashMap<Integer, Pools.SynchronizedPool<double[]>> poolMap = mDoubleSpoolMap;
        Pools.SynchronizedPool<double[]> p = poolMap.get(size);
        if (p == null) {
            p = new Pools.SynchronizedPool<>(16);
            poolMap.put(size, p);
        }
        return p;
    }

    private static Pools.SynchronizedPool<float[]> getFloatPool(int size) {
        HashMap<Integer, Pools.SynchronizedPool<float[]>> poolMap = mFloatSpoolMap;
        Pools.SynchronizedPool<float[]> p = poolMap.get(size);
        if (p == null) {
            p = new Pools.SynchronizedPool<>(16);
            poolMap.put(size, p);
        }
        return p;
    }


    public static void recycle(byte[] buff) {
        // The array returns to the pool for its own length. Releasing an instance that is already
        // pooled makes the androidx pool throw IllegalStateException, and a null buffer throws
        // NullPointerException when its length is read.
        Pools.SynchronizedPool<byte[]> p = getBytePool(buff.length);
        p.release(buff);
    }

    public static void recycle(int[] buff) {
        Pools.SynchronizedPool<int[]> p = getIntPool(buff.length);
        p.release(buff);
    }

    public static void recycle(double[] buff) {
        Pools.SynchronizedPool<double[]> p = getDoublePool(buff.length);
        p.release(buff);
    }

    public static void recycle(float[] buff) {
        Pools.SynchronizedPool<float[]> p = getFloatPool(buff.length);
        p.release(buff);
    }

}
