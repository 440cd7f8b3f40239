package com.alibaba.aliyun.module.security.otp.utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Base32 alphabet. Used for converting to/from byte array
 * presentations in Base32.
 */
public class Base32String {
    /**
     * Separators are stripped before decoding, so grouped input such as "ABCD-EFGH" decodes like
     * "ABCDEFGH".
     */
    static final String SEPARATOR = "-";
    private static final Base32String INSTANCE =
        new Base32String("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");

    /* Instance values. */
    private String alphabet;
    private char[] alphabetChars; // = alphabet.toCharArray();
    private int bitsPerChar; // = 5 for a 32-character alphabet
    private int charMask; // = alphabetChars.length - 1

    private HashMap<Character, Integer> charIndexMap;

    static Base32String getInstance() {
        return INSTANCE;
    }

    /**
     * The alphabet length must be a power of two.
     */
    protected Base32String(String alphabet) {
        this.alphabet = alphabet;
        this.alphabetChars = this.alphabet.toCharArray();
        // For a 32-character alphabet this gives 5. The value is only correct when the length is a
        // power of two.
        this.bitsPerChar = Integer.numberOfTrailingZeros(this.alphabetChars.length);
        this.charMask = this.alphabetChars.length - 1;

        this.charIndexMap = new HashMap<Character, Integer>();
        for (int i = 0; i < this.alphabetChars.length; i++) {
            this.charIndexMap.put(this.alphabetChars[i], i);
        }
    }

    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }
    }

    /**
     * Converts a Base32 String into a byte array.
     *
     * @throws DecodingException if the string contains a character outside the alphabet.
     */
    public static byte[] decode(String encoded) throws DecodingException {
        return getInstance().decodeString(encoded);
    }

    /**
     * encoded must not be null, since trim() on null throws NullPointerException. Case is ignored,
     * and spaces, separators and trailing '=' are dropped first.
     */
    protected byte[] decodeString(String encoded)
            throws DecodingException {
        // Remove separators, spaces and padding.
        encoded = encoded.trim().replaceAll(Base32String.SEPARATOR, "")
                .replaceAll(" ", "")
                .replaceFirst("[=]*$", "");
        // Canonicalize to all upper case
        encoded = encoded.toUpperCase(Locale.US);
        // Input that is empty after stripping, such as "====", gives an empty array.
        if (encoded.length() == 0) {
            return new byte[0];
        }

        // Leftover bits that do not fill a byte are dropped. For example, 8 chars give 40/8 = 5
        // bytes and 7 chars give 35/8 = 4 bytes.
        byte[] plainBytes = new byte[(encoded.length() * this.bitsPerChar) / 8];

        int workingSet = 0;
        int nbits = 0;
        int plainIndex = 0;

        for (char next : encoded.toCharArray()) {
            // Only trailing '=' was removed, so an '=' or any other non-alphabet character inside
            // the string throws here.
            if (!this.charIndexMap.containsKey(next)) {
                throw new DecodingException("Illegal character: " + next);
            }

            // Only the low nbits bits matter. Older bits move above them and are cut off by the
            // byte cast.
            workingSet = (workingSet << this.bitsPerChar)
                    | (this.charIndexMap.get(next) & this.charMask);
            nbits += this.bitsPerChar;

            if (nbits >= 8) {
                plainBytes[plainIndex++] = (byte) (workingSet >> (nbits - 8));
                nbits -= 8;
            }
        }

        return plainBytes;
    }

    /**
     * Converts a byte array into a Base32 String.
     */
    public static String encode(byte[] bytesToEncode) {
        return getInstance().encodeBytes(bytesToEncode);
    }

    /**
     * Convert byte array to base 32 string.
     */
    protected String encodeBytes(byte[] bytes) {
        if (bytes.length == 0) {
            return "";
        }
        // Keep bytes.length * 8 within int range.
        if (bytes.length >= (1 << 28)) {
            throw new IllegalArgumentException();
        }

        // Temporary working set.
        int workingSet = bytes[0];
        int nextByteIndex = 1;
        int bitsLeft = 8;

        // Capacity is ceil(bits / 5). For example, 1 byte gives 2 chars and 5 bytes give 8 chars.
        // No '=' padding is ever appended.
        StringBuilder output = new StringBuilder(
                (bytes.length * 8 + this.bitsPerChar - 1) / this.bitsPerChar);

        // Output phase
        while (bitsLeft > 0 || nextByteIndex < bytes.length) {
            // If we don't have enough bits to extract a character, pull another 8 bits
            // from the stream (or if there aren't 8 bits left, pad with zeros).
            if (bitsLeft < this.bitsPerChar) {
                if (nextByteIndex < bytes.length) {
                    workingSet <<= 8;
                    workingSet |= (bytes[nextByteIndex++] & 0xff);
                    bitsLeft += 8;
                } else {
                    // Zero bits fill out the last character. For 1 byte, 5 bits go into the first
                    // char, and the remaining 3 bits get 2 zeros to make the second.
                    int pad = this.bitsPerChar - bitsLeft;
                    workingSet <<= pad;
                    bitsLeft += pad;
                }
            }

            // Extract the top bitsPerChar bits.
            int index = this.charMask & (workingSet >> (bitsLeft - this.bitsPerChar));
            bitsLeft -= this.bitsPerChar;
            output.append(this.alphabetChars[index]);
        }

        return output.toString();
    }

    /**
     * Cloning is not supported.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
