/*
 * Read-only contract over an Android Bundle: key queries plus typed getters that mirror Bundle's
 * own, and no method that changes content. Getters without a default return whatever the
 * implementation gives for a missing key. ImmutableBundle forwards to Bundle, which gives zero or
 * false for an absent primitive and null for an absent object. IMutableBundle adds the write side.
 */
package com.alipay.mobile.framework.collection;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public interface IImmutableBundle {
    /**
     * Gives a plain Bundle for APIs that need one. ImmutableBundle returns a new copy on each
     * call, so changes to the result never reach this view.
     */
    Bundle toBundle();

    boolean containsKey(String key);

    Set<String> keySet();

    int size();

    boolean isEmpty();

    /**
     * Returns the loader an implementation uses when it turns stored Parcelable values back into
     * objects.
     */
    ClassLoader getClassLoader();

    @Nullable
    Object get(String key);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    double getDouble(String key);

    double getDouble(String key, double defaultValue);

    @Nullable
    String getString(@Nullable String key);

    String getString(@Nullable String key, String defaultValue);

    @Nullable
    boolean[] getBooleanArray(@Nullable String key);

    @Nullable
    int[] getIntArray(@Nullable String key);

    @Nullable
    long[] getLongArray(@Nullable String key);

    @Nullable
    double[] getDoubleArray(@Nullable String key);

    @Nullable
    String[] getStringArray(@Nullable String key);

    byte getByte(String key);

    /**
     * Unlike the other getters with a default, this one returns a boxed Byte, matching
     * Bundle.getByte(String, byte).
     */
    Byte getByte(String key, byte defaultValue);

    char getChar(String key);

    char getChar(String key, char defaultValue);

    short getShort(String key);

    short getShort(String key, short defaultValue);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    @Nullable
    CharSequence getCharSequence(@Nullable String key);

    CharSequence getCharSequence(@Nullable String key, CharSequence defaultValue);

    @Nullable
    Bundle getBundle(@Nullable String key);

    @Nullable
    <T extends Parcelable> T getParcelable(@Nullable String key);

    @Nullable
    Parcelable[] getParcelableArray(@Nullable String key);

    @Nullable
    <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable String key);

    @Nullable
    <T extends Parcelable> SparseArray<T> getSparseParcelableArray(@Nullable String key);

    @Nullable
    Serializable getSerializable(@Nullable String key);

    @Nullable
    ArrayList<Integer> getIntegerArrayList(@Nullable String key);

    @Nullable
    ArrayList<String> getStringArrayList(@Nullable String key);

    @Nullable
    ArrayList<CharSequence> getCharSequenceArrayList(@Nullable String key);

    @Nullable
    byte[] getByteArray(@Nullable String key);

    @Nullable
    short[] getShortArray(@Nullable String key);

    @Nullable
    char[] getCharArray(@Nullable String key);

    @Nullable
    float[] getFloatArray(@Nullable String key);

    @Nullable
    CharSequence[] getCharSequenceArray(@Nullable String key);

    /**
     * Reports whether any stored value carries a file descriptor, as Bundle.hasFileDescriptors
     * does.
     */
    boolean hasFileDescriptors();
}
