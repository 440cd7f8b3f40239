/*
 * Computes a running CRC-32 over byte ranges with a 256-entry table built once at class load, and
 * can merge the CRCs of two adjacent blocks without rereading their bytes. update folds bytes into
 * the field a, getValue reads it as unsigned, and reset and copy manage that one field. The
 * combine method a builds a matrix for one zero bit, squares it with b (which uses c for matrix
 * times vector), and applies it for each set bit of len2.
 */
package com.jcraft.jzlib;

public final class CRC32 implements Checksum {
    public static final int c = 32;

    // Lookup table for the reflected polynomial 0xedb88320
    public static int[] b = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 8; --k >= 0; ) {
                if ((c & 1) != 0) c = 0xedb88320 ^ (c >>> 1);
                else c >>>= 1;
            }
            b[n] = c;
        }
    }

    // Current CRC value
    public int a = 0;

    // Combines the CRC of two consecutive blocks; len2 is the length of the second block
    public static long a(long crc1, long crc2, long len2) {
        long row;
        long[] even = new long[c];
        long[] odd = new long[c];
        // A second block of zero length leaves crc1 unchanged.
        if (len2 <= 0) return crc1;
        odd[0] = 0xedb88320L;
        row = 1;
        for (int n = 1; n < c; n++) {
            odd[n] = row;
            row <<= 1;
        }
        // The two squarings turn the one-zero-bit operator into two, then four zero bits, so the
        // first square in the loop gives one zero byte.
        b(even, odd);
        b(odd, even);
        do {
            b(even, odd);
            if ((len2 & 1) != 0) crc1 = c(even, crc1);
            len2 >>= 1;
            if (len2 == 0) break;
            b(odd, even);
            if ((len2 & 1) != 0) crc1 = c(odd, crc1);
            len2 >>= 1;
        } while (len2 != 0);
        crc1 ^= crc2;
        return crc1;
    }

    // Squares a GF(2) matrix
    public static final void b(long[] square, long[] mat) {
        for (int n = 0; n < c; n++) square[n] = c(mat, mat[n]);
    }

    // Multiplies a GF(2) matrix by a vector
    public static long c(long[] mat, long vec) {
        int index = 0;
        long sum = 0;
        while (vec != 0) {
            if ((vec & 1) != 0) sum ^= mat[index];
            vec >>= 1;
            index++;
        }
        return sum;
    }

    public static int[] getCRC32Table() {
        int[] tmp = new int[b.length];
        // A copy is returned so callers cannot alter the shared static table.
        System.arraycopy(b, 0, tmp, 0, tmp.length);
        return tmp;
    }

    @Override
    public long getValue() {
        return a & 0xffffffffL;
    }

    @Override
    public void reset() {
        a = 0;
    }

    @Override
    public void reset(long init) {
        a = (int) (init & 0xffffffffL);
    }

    @Override
    public void update(byte[] buf, int index, int len) {
        // Inverting on entry and exit means a stored 0 starts the register at all ones.
        int c = ~a;
        while (--len >= 0) c = b[(c ^ buf[index++]) & 0xff] ^ (c >>> 8);
        a = ~c;
    }

    @Override
    public CRC32 copy() {
        CRC32 foo = new CRC32();
        foo.a = this.a;
        return foo;
    }
}
