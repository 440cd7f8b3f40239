/*
 * Read-only view over one Android Bundle: every query forwards straight to the wrapped Bundle, and
 * no method here writes to it. A null source becomes Bundle.EMPTY, so no getter needs a null
 * check. The wrapped Bundle is held, not copied, so later changes by whoever owns it show through
 * this view. toBundle is the only method that hands out a separate Bundle. MutableBundle extends
 * this class and shares the same Bundle with it.
 */
package com.alipay.mobile.framework.collection;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class ImmutableBundle implements IImmutableBundle {

    /**
     * Never null after construction: it is either the caller's Bundle or the shared Bundle.EMPTY.
     */
    private final Bundle bundle;

    /**
     * This is the only public way to build an instance. from(null) and from(Bundle.EMPTY) both
     * yield an empty view.
     */
    public static ImmutableBundle from(@Nullable Bundle bundle) {
        return new ImmutableBundle(bundle);
    }

    /**
     * The constructor is package-private so outside code must go through from. MutableBundle
     * passes its own writable Bundle here.
     */
    ImmutableBundle(@Nullable Bundle bundle) {
        this.bundle = bundle == null ? Bundle.EMPTY : bundle;
    }

    @Override
    public Bundle toBundle() {
        // A new Bundle is made on each call, so writing to the result leaves the wrapped Bundle
        // unchanged. When Bundle.EMPTY is wrapped, the copy is an ordinary empty Bundle that can
        // be written.
        return new Bundle(bundle);
    }

    @Override
    public boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    @Override
    public Set<String> keySet() {
        return bundle.keySet();
    }

    @Override
    public int size() {
        return bundle.size();
    }

    @Override
    public boolean isEmpty() {
        return bundle.isEmpty();
    }

    @Nullable
    @Override
    public Object get(String key) {
        // Returns the stored value of any type, or null when the key is absent or mapped to null.
        return bundle.get(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key) {
        // A missing key gives 0. A value of another type under the key also gives 0 instead of
        // throwing: after putLong("n", 5L), getInt("n") returns 0.
        return bundle.getInt(key);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // getInt("n", 7) returns 7 when "n" is absent or holds a value that is not an int.
        return bundle.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key) {
        return bundle.getLong(key);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    @Override
    public double getDouble(String key) {
        return bundle.getDouble(key);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return bundle.getDouble(key, defaultValue);
    }

    @Nullable
    @Override
    public String getString(@Nullable String key) {
        return bundle.getString(key);
    }

    @Override
    public String getString(@Nullable String key, String defaultValue) {
        // The default is returned both for a missing key and for a key mapped to null.
        return bundle.getString(key, defaultValue);
    }

    @Nullable
    @Override
    public boolean[] getBooleanArray(@Nullable String key) {
        return bundle.getBooleanArray(key);
    }

    @Nullable
    @Override
    public int[] getIntArray(@Nullable String key) {
        return bundle.getIntArray(key);
    }

    @Nullable
    @Override
    public long[] getLongArray(@Nullable String key) {
        return bundle.getLongArray(key);
    }

    @Nullable
    @Override
    public double[] getDoubleArray(@Nullable String key) {
        return bundle.getDoubleArray(key);
    }

    @Nullable
    @Override
    public String[] getStringArray(@Nullable String key) {
        return bundle.getStringArray(key);
    }

    @Override
    public byte getByte(String key) {
        return bundle.getByte(key);
    }

    @Override
    public Byte getByte(String key, byte defaultValue) {
        // Bundle's byte getter with a default returns a boxed Byte, which is passed through
        // unchanged.
        return bundle.getByte(key, defaultValue);

    }

    @Override
    public char getChar(String key) {
        return bundle.getChar(key);
    }

    @Override
    public char getChar(String key, char defaultValue) {
        return bundle.getChar(key, defaultValue);
    }

    @Override
    public short getShort(String key) {
        return bundle.getShort(key);
    }

    @Override
    public short getShort(String key, short defaultValue) {
        return bundle.getShort(key, defaultValue);
    }

    @Override
    public float getFloat(String key) {
        return bundle.getFloat(key);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return bundle.getFloat(key, defaultValue);
    }

    @Nullable
    @Override
    public CharSequence getCharSequence(@Nullable String key) {
        return bundle.getCharSequence(key);
    }

    @Override
    public CharSequence getCharSequence(@Nullable String key, CharSequence defaultValue) {
        // As with getString, a stored null also yields defaultValue.
        return bundle.getCharSequence(key, defaultValue);
    }

    @Nullable
    @Override
    public Bundle getBundle(@Nullable String key) {
        return bundle.getBundle(key);
    }

    @Nullable
    @Override
    public <T extends Parcelable> T getParcelable(@Nullable String key) {
        // The element type T is not checked here. If the caller assigns the result to the wrong
        // type, the call site throws a ClassCastException.
        return bundle.getParcelable(key);
    }

    @Nullable
    @Override
    public Parcelable[] getParcelableArray(@Nullable String key) {
        return bundle.getParcelableArray(key);
    }

    @Nullable
    @Override
    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable String key) {
        return bundle.getParcelableArrayList(key);
    }

    @Nullable
    @Override
    public <T extends Parcelable> SparseArray<T> getSparseParcelableArray(@Nullable String key) {
        return bundle.getSparseParcelableArray(key);
    }

    @Nullable
    @Override
    public Serializable getSerializable(@Nullable String key) {
        return bundle.getSerializable(key);
    }

    @Nullable
    @Override
    public ArrayList<Integer> getIntegerArrayList(@Nullable String key) {
        return bundle.getIntegerArrayList(key);
    }

    @Nullable
    @Override
    public ArrayList<String> getStringArrayList(@Nullable String key) {
        return bundle.getStringArrayList(key);
    }

    @Nullable
    @Override
    public ArrayList<CharSequence> getCharSequenceArrayList(@Nullable String key) {
        return bundle.getCharSequenceArrayList(key);
    }

    @Nullable
    @Override
    public byte[] getByteArray(@Nullable String key) {
        return bundle.getByteArray(key);
    }

    @Nullable
    @Override
    public short[] getShortArray(@Nullable String key) {
        return bundle.getShortArray(key);
    }

    @Nullable
    @Override
    public char[] getCharArray(@Nullable String key) {
        return bundle.getCharArray(key);
    }

    @Nullable
    @Override
    public float[] getFloatArray(@Nullable String key) {
        return bundle.getFloatArray(key);
    }

    @Nullable
    @Override
    public CharSequence[] getCharSequenceArray(@Nullable String key) {
        return bundle.getCharSequenceArray(key);
    }


    @Override
    public ClassLoader getClassLoader() {
        return bundle.getClassLoader();
    }

    @Override
    public boolean hasFileDescriptors() {
        return bundle.hasFileDescriptors();
    }

}
