/*
 * Wraps an IMutableBundle so that each read and write runs in a method synchronized on the wrapper
 * instance and is forwarded unchanged to the wrapped object. Instances come only from the static
 * from overloads, which first adapt a platform Bundle (or nothing) to a MutableBundle and never
 * wrap a wrapper twice. Each method takes this object's monitor separately, so a caller who needs
 * several calls to act as one must hold synchronized on the same wrapper around them.
 */
package com.alipay.mobile.framework.collection;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class SynchronizedBundle implements IMutableBundle {

    /**
     * Holds the actual entries. The lock guards only calls made through this wrapper; code that
     * keeps its own reference to the same IMutableBundle and calls it directly does not take this
     * monitor.
     */
    @NonNull
    private final IMutableBundle bundle;

    /**
     * Builds the delegate with MutableBundle.from(null), relying on that method to accept null,
     * then wraps it through the IMutableBundle overload.
     */
    public static SynchronizedBundle from() {
        return from(MutableBundle.from(null));
    }

    /**
     * Adapts the platform Bundle to IMutableBundle first, then reuses the wrapping overload below.
     */
    public static SynchronizedBundle from(@NonNull Bundle bundle) {
        return from(MutableBundle.from(bundle));
    }

    /**
     * Returns an existing SynchronizedBundle as it is, so from(from(b)) gives one wrapper and one
     * lock rather than two nested monitors. Any other IMutableBundle gets a new wrapper, so two
     * calls on the same plain delegate give two wrappers with separate locks over one delegate.
     */
    public static SynchronizedBundle from(@NonNull IMutableBundle bundle) {
        if (bundle instanceof SynchronizedBundle) {
            return (SynchronizedBundle) bundle;
        } else {
            return new SynchronizedBundle(bundle);
        }
    }

    /**
     * Private so that every instance comes from a from overload and cannot skip its
     * no-double-wrapping check.
     */
    private SynchronizedBundle(@NonNull IMutableBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Each put method takes this wrapper's monitor, forwards key and value unchanged and releases
     * the monitor on return. Java monitors are reentrant, so a thread already inside synchronized
     * on this wrapper can call them without blocking itself.
     */
    @Override
    public synchronized void putBoolean(@Nullable String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    @Override
    public synchronized void putInt(@Nullable String key, int value) {
        bundle.putInt(key, value);
    }

    @Override
    public synchronized void putLong(@Nullable String key, long value) {
        bundle.putLong(key, value);
    }

    @Override
    public synchronized void putDouble(@Nullable String key, double value) {
        bundle.putDouble(key, value);
    }

    @Override
    public synchronized void putString(@Nullable String key, @Nullable String value) {
        bundle.putString(key, value);
    }

    @Override
    public synchronized void putBooleanArray(@Nullable String key, @Nullable boolean[] boolArray) {
        bundle.putBooleanArray(key, boolArray);
    }

    @Override
    public synchronized void putIntArray(@Nullable String key, @Nullable int[] intArray) {
        bundle.putIntArray(key, intArray);
    }

    @Override
    public synchronized void putLongArray(@Nullable String key, @Nullable long[] longArray) {
        bundle.putLongArray(key, longArray);
    }

    @Override
    public synchronized void putDoubleArray(@Nullable String key, @Nullable double[] doubleArray) {
        bundle.putDoubleArray(key, doubleArray);
    }

    @Override
    public synchronized void putStringArray(@Nullable String key, @Nullable String[] stringArray) {
        bundle.putStringArray(key, stringArray);
    }

    /**
     * The one-argument getters return whatever the delegate yields for a missing key. The
     * two-argument forms pass the caller's default through and leave that choice to the delegate.
     */
    @Override
    public synchronized boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    @Override
    public synchronized int getInt(String key) {
        return bundle.getInt(key);
    }

    @Override
    public synchronized int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    @Override
    public synchronized long getLong(String key) {
        return bundle.getLong(key);
    }

    @Override
    public synchronized long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    @Override
    public synchronized double getDouble(String key) {
        return bundle.getDouble(key);
    }

    @Override
    public synchronized double getDouble(String key, double defaultValue) {
        return bundle.getDouble(key, defaultValue);
    }

    @Nullable
    @Override
    public synchronized String getString(@Nullable String key) {
        return bundle.getString(key);
    }

    @Override
    public synchronized String getString(@Nullable String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }

    /**
     * The lock covers only the lookup; anything the caller does with the returned array or list
     * happens after the monitor is released.
     */
    @Nullable
    @Override
    public synchronized boolean[] getBooleanArray(@Nullable String key) {
        return bundle.getBooleanArray(key);
    }

    @Nullable
    @Override
    public synchronized int[] getIntArray(@Nullable String key) {
        return bundle.getIntArray(key);
    }

    @Nullable
    @Override
    public synchronized long[] getLongArray(@Nullable String key) {
        return bundle.getLongArray(key);
    }

    @Nullable
    @Override
    public synchronized double[] getDoubleArray(@Nullable String key) {
        return bundle.getDoubleArray(key);
    }

    @Nullable
    @Override
    public synchronized String[] getStringArray(@Nullable String key) {
        return bundle.getStringArray(key);
    }

    /**
     * Synchronized like the data methods, so a class loader change is ordered against every other
     * call made through this wrapper.
     */
    @Override
    public synchronized void setClassLoader(ClassLoader loader) {
        bundle.setClassLoader(loader);
    }

    /**
     * Runs entirely under the lock, so another thread calling through the wrapper sees either all
     * entries or none, never a partly cleared state.
     */
    @Override
    public synchronized void clear() {
        bundle.clear();
    }

    @Override
    public synchronized void remove(String key) {
        bundle.remove(key);
    }

    /**
     * The parameter shadows the field, so this.bundle is required here; without it the call would
     * go to the argument's own putAll and copy the source into itself.
     */
    @Override
    public synchronized void putAll(Bundle bundle) {
        this.bundle.putAll(bundle);
    }

    @Override
    public synchronized void putByte(@Nullable String key, byte value) {
        bundle.putByte(key, value);
    }

    @Override
    public synchronized void putChar(@Nullable String key, char value) {
        bundle.putChar(key, value);
    }

    @Override
    public synchronized void putShort(@Nullable String key, short value) {
        bundle.putShort(key, value);
    }

    @Override
    public synchronized void putFloat(@Nullable String key, float value) {
        bundle.putFloat(key, value);
    }

    @Override
    public synchronized void putCharSequence(@Nullable String key, @Nullable CharSequence value) {
        bundle.putCharSequence(key, value);
    }

    @Override
    public synchronized void putParcelable(@Nullable String key, @Nullable Parcelable value) {
        bundle.putParcelable(key, value);
    }

    @Override
    public synchronized void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        bundle.putParcelableArray(key, value);
    }

    @Override
    public synchronized void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
    }

    @Override
    public synchronized void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        bundle.putSparseParcelableArray(key, value);
    }

    @Override
    public synchronized void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
    }

    @Override
    public synchronized void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    @Override
    public synchronized void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        bundle.putCharSequenceArrayList(key, value);
    }

    @Override
    public synchronized void putSerializable(@Nullable String key, @Nullable Serializable value) {
        bundle.putSerializable(key, value);
    }

    @Override
    public synchronized void putByteArray(@Nullable String key, @Nullable byte[] value) {
        bundle.putByteArray(key, value);
    }

    @Override
    public synchronized void putShortArray(@Nullable String key, @Nullable short[] value) {
        bundle.putShortArray(key, value);
    }

    @Override
    public synchronized void putCharArray(@Nullable String key, @Nullable char[] value) {
        bundle.putCharArray(key, value);
    }

    @Override
    public synchronized void putFloatArray(@Nullable String key, @Nullable float[] value) {
        bundle.putFloatArray(key, value);
    }

    @Override
    public synchronized void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        bundle.putCharSequenceArray(key, value);
    }

    @Override
    public synchronized void putBundle(@Nullable String key, @Nullable Bundle value) {
        bundle.putBundle(key, value);
    }

    /**
     * A containsKey followed by a get takes the lock twice, so another thread may remove or
     * replace the key between the two calls. When both must agree, wrap them together in
     * synchronized on this wrapper.
     */
    @Override
    public synchronized boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    @Override
    public synchronized Set<String> keySet() {
        return bundle.keySet();
    }

    /**
     * Returns whatever Bundle the delegate produces; the wrapper adds no copying of its own.
     */
    @Override
    public synchronized Bundle toBundle() {
        return bundle.toBundle();
    }

    /**
     * size and isEmpty lock separately, so their answers can differ if another thread writes
     * between the two calls.
     */
    @Override
    public synchronized int size() {
        return bundle.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return bundle.isEmpty();
    }

    @Nullable
    @Override
    public synchronized Object get(String key) {
        return bundle.get(key);
    }

    @Override
    public synchronized byte getByte(String key) {
        return bundle.getByte(key);
    }

    /**
     * Returns a boxed Byte to match the interface signature, unlike the primitive one-argument
     * getByte; the delegate's value is passed on without unboxing here.
     */
    @Override
    public synchronized Byte getByte(String key, byte defaultValue) {
        return bundle.getByte(key, defaultValue);
    }

    @Override
    public synchronized char getChar(String key) {
        return bundle.getChar(key);
    }

    @Override
    public synchronized char getChar(String key, char defaultValue) {
        return bundle.getChar(key, defaultValue);
    }

    @Override
    public synchronized short getShort(String key) {
        return bundle.getShort(key);
    }

    @Override
    public synchronized short getShort(String key, short defaultValue) {
        return bundle.getShort(key, defaultValue);
    }

    @Override
    public synchronized float getFloat(String key) {
        return bundle.getFloat(key);
    }

    @Override
    public synchronized float getFloat(String key, float defaultValue) {
        return bundle.getFloat(key, defaultValue);
    }

    @Nullable
    @Override
    public synchronized CharSequence getCharSequence(@Nullable String key) {
        return bundle.getCharSequence(key);
    }

    @Override
    public synchronized CharSequence getCharSequence(@Nullable String key, CharSequence defaultValue) {
        return bundle.getCharSequence(key, defaultValue);
    }

    @Nullable
    @Override
    public synchronized Bundle getBundle(@Nullable String key) {
        return bundle.getBundle(key);
    }

    /**
     * T is inferred at the call site and erased at run time, so a stored Parcelable of another
     * type fails only where the caller uses the result as T.
     */
    @Nullable
    @Override
    public synchronized <T extends Parcelable> T getParcelable(@Nullable String key) {
        return bundle.getParcelable(key);
    }

    @Nullable
    @Override
    public synchronized Parcelable[] getParcelableArray(@Nullable String key) {
        return bundle.getParcelableArray(key);
    }

    @Nullable
    @Override
    public synchronized <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable String key) {
        return bundle.getParcelableArrayList(key);
    }

    @Nullable
    @Override
    public synchronized <T extends Parcelable> SparseArray<T> getSparseParcelableArray(@Nullable String key) {
        return bundle.getSparseParcelableArray(key);
    }

    @Nullable
    @Override
    public synchronized Serializable getSerializable(@Nullable String key) {
        return bundle.getSerializable(key);
    }

    @Nullable
    @Override
    public synchronized ArrayList<Integer> getIntegerArrayList(@Nullable String key) {
        return bundle.getIntegerArrayList(key);
    }

    @Nullable
    @Override
    public synchronized ArrayList<String> getStringArrayList(@Nullable String key) {
        return bundle.getStringArrayList(key);
    }

    @Nullable
    @Override
    public synchronized ArrayList<CharSequence> getCharSequenceArrayList(@Nullable String key) {
        return bundle.getCharSequenceArrayList(key);
    }

    @Nullable
    @Override
    public synchronized byte[] getByteArray(@Nullable String key) {
        return bundle.getByteArray(key);
    }

    @Nullable
    @Override
    public synchronized short[] getShortArray(@Nullable String key) {
        return bundle.getShortArray(key);
    }

    @Nullable
    @Override
    public synchronized char[] getCharArray(@Nullable String key) {
        return bundle.getCharArray(key);
    }

    @Nullable
    @Override
    public synchronized float[] getFloatArray(@Nullable String key) {
        return bundle.getFloatArray(key);
    }

    @Nullable
    @Override
    public synchronized CharSequence[] getCharSequenceArray(@Nullable String key) {
        return bundle.getCharSequenceArray(key);
    }

    @Override
    public synchronized ClassLoader getClassLoader() {
        return bundle.getClassLoader();
    }

    /**
     * Answered by the delegate under the lock, so a concurrent put of a Parcelable through this
     * wrapper cannot run during the check.
     */
    @Override
    public synchronized boolean hasFileDescriptors() {
        return bundle.hasFileDescriptors();
    }
}
