/*
 * Write side of the bundle contract: it adds setClassLoader, clear, remove, putAll and one put
 * method for each Bundle value type to the read-only getters of IImmutableBundle. MutableBundle
 * implements it by forwarding each call to one Android Bundle, so values written here are read
 * back through the inherited getters.
 */
package com.alipay.mobile.framework.collection;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public interface IMutableBundle extends IImmutableBundle {
    /**
     * Set this before reading Parcelable or Serializable values whose classes must come from a
     * particular loader.
     */
    void setClassLoader(ClassLoader loader);

    void clear();

    void remove(String key);

    /**
     * Copies every mapping of the given Bundle into this one. Keys that are already present are
     * overwritten.
     */
    void putAll(Bundle value);

    /**
     * Each put replaces any earlier value under the same key, whatever its type. After putInt("k",
     * 1) and then putString("k", "a"), getInt("k") yields 0.
     */
    void putBoolean(@Nullable String key, boolean value);

    void putBooleanArray(@Nullable String key, @Nullable boolean[] value);

    void putBundle(@Nullable String key, @Nullable Bundle value);

    void putByte(@Nullable String key, byte value);

    void putByteArray(@Nullable String key, @Nullable byte[] value);

    void putChar(@Nullable String key, char value);

    void putCharArray(@Nullable String key, @Nullable char[] value);

    void putCharSequence(@Nullable String key, @Nullable CharSequence value);

    void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value);

    void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value);

    void putDouble(@Nullable String key, double value);

    void putDoubleArray(@Nullable String key, @Nullable double[] value);

    void putFloat(@Nullable String key, float value);

    void putFloatArray(@Nullable String key, @Nullable float[] value);

    void putInt(@Nullable String key, int value);

    void putIntArray(@Nullable String key, @Nullable int[] value);

    void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value);

    void putLong(@Nullable String key, long value);

    void putLongArray(@Nullable String key, @Nullable long[] value);

    void putParcelable(@Nullable String key, @Nullable Parcelable value);

    void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value);

    void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value);

    void putSerializable(@Nullable String key, @Nullable Serializable value);

    void putShort(@Nullable String key, short value);

    void putShortArray(@Nullable String key, @Nullable short[] value);

    void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value);

    void putString(@Nullable String key, @Nullable String value);

    void putStringArray(@Nullable String key, @Nullable String[] value);

    void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value);
}
