/*
 * Writable bundle whose put, remove, clear and class-loader calls all forward to one Android
 * Bundle. Reads come from the ImmutableBundle superclass, which wraps that same Bundle. Because
 * both fields point at one object, a value written here is visible at once through the inherited
 * getters. The Bundle passed to from is used directly, so every write also changes the caller's
 * Bundle, while toBundle still returns a separate copy.
 */
package com.alipay.mobile.framework.collection;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public class MutableBundle extends ImmutableBundle implements IMutableBundle {

    /**
     * This is the same object the superclass wraps. The superclass field is private and has no
     * getter, so the write methods need their own reference.
     */
    private final Bundle bundle;

    public static MutableBundle from(@Nullable Bundle bundle) {
        // Null and Bundle.EMPTY are replaced by a new Bundle, because Bundle.EMPTY is shared and
        // cannot be written. Any other Bundle is wrapped as given, so the caller sees later
        // writes.
        return new MutableBundle((bundle == null || bundle == Bundle.EMPTY) ? new Bundle() : bundle);
    }

    /**
     * The constructor is private so from is the only way in. Here the argument is never null or
     * Bundle.EMPTY, so super stores it unchanged and both fields refer to the same Bundle.
     */
    private MutableBundle(@NonNull Bundle mutableBundle) {
        super(mutableBundle);
        this.bundle = mutableBundle;
    }

    @Override
    public void setClassLoader(ClassLoader loader) {
        bundle.setClassLoader(loader);
    }

    @Override
    public void clear() {
        // This empties the shared Bundle, so the Bundle the caller passed to from is emptied too.
        bundle.clear();
    }

    @Override
    public void remove(String key) {
        // Removing a key that is not present changes nothing.
        bundle.remove(key);
    }

    @Override
    public void putAll(Bundle value) {
        // Incoming values overwrite existing keys, and the argument Bundle itself is not modified.
        bundle.putAll(value);
    }

    @Override
    public void putByte(@Nullable String key, byte value) {
        bundle.putByte(key, value);
    }

    @Override
    public void putChar(@Nullable String key, char value) {
        bundle.putChar(key, value);
    }

    @Override
    public void putShort(@Nullable String key, short value) {
        bundle.putShort(key, value);
    }

    @Override
    public void putFloat(@Nullable String key, float value) {
        bundle.putFloat(key, value);
    }

    @Override
    public void putCharSequence(@Nullable String key, @Nullable CharSequence value) {
        bundle.putCharSequence(key, value);
    }

    @Override
    public void putParcelable(@Nullable String key, @Nullable Parcelable value) {
        bundle.putParcelable(key, value);
    }

    @Override
    public void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        bundle.putParcelableArray(key, value);
    }

    @Override
    public void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
    }

    @Override
    public void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        bundle.putSparseParcelableArray(key, value);
    }

    @Override
    public void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
    }

    @Override
    public void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    @Override
    public void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        bundle.putCharSequenceArrayList(key, value);
    }

    @Override
    public void putSerializable(@Nullable String key, @Nullable Serializable value) {
        bundle.putSerializable(key, value);
    }

    @Override
    public void putByteArray(@Nullable String key, @Nullable byte[] value) {
        bundle.putByteArray(key, value);
    }

    @Override
    public void putShortArray(@Nullable String key, @Nullable short[] value) {
        bundle.putShortArray(key, value);
    }

    @Override
    public void putCharArray(@Nullable String key, @Nullable char[] value) {
        bundle.putCharArray(key, value);
    }

    @Override
    public void putFloatArray(@Nullable String key, @Nullable float[] value) {
        bundle.putFloatArray(key, value);
    }

    @Override
    public void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        bundle.putCharSequenceArray(key, value);
    }

    @Override
    public void putBundle(@Nullable String key, @Nullable Bundle value) {
        bundle.putBundle(key, value);
    }

    @Override
    public void putBoolean(@Nullable String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    @Override
    public void putInt(@Nullable String key, int value) {
        // Overwrites any earlier value under the key. For example, putString("id", "a") followed
        // by putInt("id", 3) leaves getString("id") returning null.
        bundle.putInt(key, value);
    }

    @Override
    public void putLong(@Nullable String key, long value) {
        bundle.putLong(key, value);
    }

    @Override
    public void putDouble(@Nullable String key, double value) {
        bundle.putDouble(key, value);
    }

    @Override
    public void putString(@Nullable String key, @Nullable String value){
        bundle.putString(key, value);
    }

    @Override
    public void putBooleanArray(@Nullable String key, @Nullable boolean[] value) {
        bundle.putBooleanArray(key, value);
    }

    @Override
    public void putIntArray(@Nullable String key, @Nullable int[] value) {
        bundle.putIntArray(key, value);
    }

    @Override
    public void putLongArray(@Nullable String key, @Nullable long[] value) {
        bundle.putLongArray(key, value);
    }

    @Override
    public void putDoubleArray(@Nullable String key, @Nullable double[] value) {
        bundle.putDoubleArray(key, value);
    }

    @Override
    public void putStringArray(@Nullable String key, @Nullable String[] value) {
        // A null array is stored as a null mapping, so containsKey stays true while getStringArray
        // returns null.
        bundle.putStringArray(key, value);
    }

}
