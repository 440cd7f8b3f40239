/*
 * Models a width-to-height ratio kept in lowest terms, with a static factory that interns
 * instances in a two-level sparse array keyed first by reduced width and then by reduced height.
 * parse and of, and flip through of, reduce their input by the greatest common divisor before the
 * lookup, so equal ratios come back as the same object. The public constructor neither reduces nor
 * caches. matches reduces a frame size the same way before comparing, ordering goes by the float
 * value, and instances travel through a Parcel as two ints.
 */
package com.alibaba.security.biometrics.camera.size;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SparseArrayCompat;

import com.alibaba.security.biometrics.build.AspectRatioCreator;
import com.alibaba.security.biometrics.build.FrameSize;

public class AspectRatio implements Comparable, Parcelable {

    public static final AspectRatio STANDARD_RATIO = new AspectRatio(4, 3);

    /**
     * Shared, mutable cache filled only by of: the outer key is the reduced width, the inner key
     * the reduced height.
     */
    public static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> ratioCache =
            new SparseArrayCompat<SparseArrayCompat<AspectRatio>>(16);

    public static final Creator<AspectRatio> CREATOR = new AspectRatioCreator();

    public final int width;

    public final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Expects "width:height" split at the first colon, e.g. "16:9" gives of(16, 9); a missing
     * colon or a non-integer side throws IllegalArgumentException.
     */
    public static AspectRatio parse(String ratio) {
        int position = ratio.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + ratio);
        }
        try {
            int width = Integer.parseInt(ratio.substring(0, position));
            int height = Integer.parseInt(ratio.substring(position + 1));
            return of(width, height);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + ratio, e);
        }
    }

    /**
     * Reduces before caching, e.g. of(1920, 1080): gcd is 120, giving 16:9, so it returns the same
     * instance as of(16, 9).
     */
    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<AspectRatio> arrayX = ratioCache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<AspectRatio>();
            arrayX.put(y, ratio);
            ratioCache.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Compares in reduced form, so a 1280x720 frame (gcd 80, giving 16:9) matches 16:9.
     */
    public boolean matches(FrameSize size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return width == x && height == y;
    }

    public float toFloat() {
        return (float) width / height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public AspectRatio flip() {
        return AspectRatio.of(height, width);
    }

    @Override
    public int compareTo(Object o) {
        return compareValue((AspectRatio) o);
    }

    /**
     * Returns 0 for equal fields, 1 when this ratio is wider (16:9 is about 1.78 against 1.33 for
     * 4:3), and -1 otherwise.
     */
    public int compareValue(AspectRatio another) {
        if (equals(another)) {
            return 0;
        } else if (toFloat() - another.toFloat() > 0) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) obj;
            return (width == ratio.width) && height == ratio.height;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Rotates width by half the int size and XORs in height, e.g. 4:3 gives 262144 ^ 3 =
        // 262147.
        return (width << (Integer.SIZE / 2) | width >>> (Integer.SIZE / 2)) ^ height;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height, and the reading side must use the same order.
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Euclid's algorithm, e.g. (1920, 1080) steps through remainders 840, 240 and 120, then 0, and
     * returns 120.
     */
    public static int gcd(int x, int y) {

        while (y != 0) {
            int z = x;
            x = y;
            y = z % y;
        }
        return x;
    }
}
