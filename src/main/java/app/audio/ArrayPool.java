/*
 * Keeps pools of reusable int, byte, double and float arrays, grouped by array length, so audio
 * code can reuse buffers instead of allocating new ones. Each element type has a static map from
 * length to a SynchronizedPool that holds up to 16 spare arrays. The obtain methods find or create
 * the pool for the requested length, take a spare array if one is there, and otherwise allocate a
 * new array. The recycle methods put an array back into the pool for its own length, where the
 * next obtain call of that length can pick it up.
 */
package app.audio;

import java.util.HashMap;

import androidx.core.util.Pools.SynchronizedPool;

public class ArrayPool {
    /**
     * Pools are created lazily, one per distinct length, and are never removed. The capacity of 4
     * only sizes the map at the start; it grows as new lengths are requested.
     */
    public static final HashMap<Integer, SynchronizedPool<int[]>> intArrayPools = new HashMap<>(4);
    public static final HashMap<Integer, SynchronizedPool<byte[]>> byteArrayPools = new HashMap<>(4);
    public static final HashMap<Integer, SynchronizedPool<double[]>> doubleArrayPools = new HashMap<>(4);
    public static final HashMap<Integer, SynchronizedPool<float[]>> floatArrayPools = new HashMap<>(4);

    public static byte[] obtainByteArray(int length) {
        SynchronizedPool<byte[]> pool = getBytePool(length);
        byte[] array = pool.acquire();
        // An array taken from the pool is not zeroed, so it can still hold whatever its last user
        // wrote into it.
        if (array == null || array.length != length) {
            array = new byte[length];
        }
        return array;
    }

    /**
     * The lock is on the class, so two threads asking for a new length at the same moment get one
     * shared pool instead of two.
     */
    public static synchronized SynchronizedPool<byte[]> getBytePool(int length) {
        SynchronizedPool<byte[]> pool = byteArrayPools.get(length);
        if (pool == null) {
            // Each pool keeps at most 16 released arrays. SynchronizedPool's release returns false
            // and drops any array beyond that, and it throws IllegalStateException if the same
            // instance is already in the pool.
            pool = new SynchronizedPool<>(16);
            byteArrayPools.put(length, pool);
        }
        return pool;
    }

    public static double[] obtainDoubleArray(int length) {
        SynchronizedPool<double[]> pool = getDoublePool(length);
        double[] array = pool.acquire();
        if (array == null || array.length != length) {
            array = new double[length];
        }
        return array;
    }

    public static SynchronizedPool<double[]> getDoublePool(int length) {
        SynchronizedPool<double[]> pool = doubleArrayPools.get(length);
        if (pool == null) {
            pool = new SynchronizedPool<>(16);
            doubleArrayPools.put(length, pool);
        }
        return pool;
    }

    public static float[] obtainFloatArray(int length) {
        SynchronizedPool<float[]> pool = getFloatPool(length);
        float[] array = pool.acquire();
        if (array == null || array.length != length) {
            array = new float[length];
        }
        return array;
    }

    public static SynchronizedPool<float[]> getFloatPool(int length) {
        SynchronizedPool<float[]> pool = floatArrayPools.get(length);
        if (pool == null) {
            pool = new SynchronizedPool<>(16);
            floatArrayPools.put(length, pool);
        }
        return pool;
    }

    public static int[] obtainIntArray(int length) {
        SynchronizedPool<int[]> pool = getIntPool(length);
        int[] array = pool.acquire();
        if (array == null || array.length != length) {
            array = new int[length];
        }
        return array;
    }

    public static SynchronizedPool<int[]> getIntPool(int length) {
        SynchronizedPool<int[]> pool = intArrayPools.get(length);
        if (pool == null) {
            pool = new SynchronizedPool<>(16);
            intArrayPools.put(length, pool);
        }
        return pool;
    }

    public static void recycleByteArray(byte[] array) {
        // The pool is chosen by array.length. For example, recycling a byte[1024] makes it
        // available to the next obtainByteArray(1024). A null array throws NullPointerException
        // here.
        SynchronizedPool<byte[]> pool = getBytePool(array.length);
        pool.release(array);
    }

    public static void recycleDoubleArray(double[] array) {
        SynchronizedPool<double[]> pool = getDoublePool(array.length);
        pool.release(array);
    }

    public static void recycleFloatArray(float[] array) {
        SynchronizedPool<float[]> pool = getFloatPool(array.length);
        pool.release(array);
    }

    public static void recycleIntArray(int[] array) {
        SynchronizedPool<int[]> pool = getIntPool(array.length);
        pool.release(array);
    }
}
