/*
 * Classifies image bytes into an ImageType by matching header signatures. getType checks for WebP
 * first (a RIFF tag at 0, a tag at 8, and the extended-alpha bit), then a two-byte JPEG value, a
 * four-byte PNG value plus byte 25, then GIF. All tag comparisons go through matchesAt, which
 * bounds-checks, so short or null inputs yield false instead of throwing. Each type's alpha flag
 * is what BitmapDecodeHelper uses to configure decoding.
 */
package com.taobao.phenix.decode;

import com.taobao.phenix.common.PhenixLogger;

import java.nio.charset.Charset;

/**
 * checker to judge the format of an image from its header bytes
 */
public class ImageFormatChecker {

    /**
     * Minimum header size for the WebP checks, also used by BitmapDecodeHelper to reject short
     * sources.
     */
    public static final int SIMPLE_WEBP_HEADER_LENGTH = 20;
    /**
     * One byte longer than the simple header, because the extended check reads index 20.
     */
    public static final int EXTENDED_WEBP_HEADER_LENGTH = 21;
    public static final int MINIMUM_HEADER_LENGTH = 4;
    public static final int MAX_CHECK_HEADER_LENGTH = 30; // maximum header length to check image format

    /**
     * Tags are built once. If encoding fails, asciiBytesOf returns null and matchesAt then reports
     * no match.
     */
    private static final byte[] riffHeader = asciiBytesOf("RIFF");
    private static final byte[] webpTag = asciiBytesOf("");
    private static final byte[] simpleWebpTag = asciiBytesOf("");
    private static final byte[] losslessWebpTag = asciiBytesOf("");
    private static final byte[] extendedWebpTag = asciiBytesOf("");

    /**
     * Compared against the first two bytes read as a big-endian value.
     */
    private static final int jpegSignature = 0xFFD8;
    /**
     * Compared against the first four bytes read as a big-endian value.
     */
    private static final int pngSignature = 0x89504E47;

    private static final int gifHeaderLength = 6;
    private static final byte[] gifTagA = asciiBytesOf("");
    private static final byte[] gifTagB = asciiBytesOf("");

    private static final String placeholderText = "";
    private static final byte[] emptyUtf8Bytes = placeholderText.getBytes(Charset.forName("UTF-8"));

    /**
     * Each constant carries whether decoding should request an alpha channel.
     */
    public enum ImageType {
        GIF(true),
        JPEG(false),
        PNG_A(true),
        PNG(false),
        UNKNOWN(false),
        WEBP(false),
        WEBP_A(true);

        private final boolean alphaFlag;

        private ImageType(boolean useAlpha) {
            alphaFlag = useAlpha;
        }

        public boolean hasAlpha() {
            return alphaFlag;
        }
    }

    /**
     * Returns false for null inputs, a negative offset, or a tag that would run past the end. For
     * example, "RIFF" at offset 0 needs at least 4 bytes.
     */
    private static boolean matchesAt(byte[] data, int offset, byte[] compareBytes) {
        boolean matches = false;
        if (data != null && compareBytes != null && offset >= 0 && compareBytes.length + offset <= data.length) {
            for (int i = 0; i < compareBytes.length; ++i) {
                if (data[i + offset] != compareBytes[i]) {
                    return matches;
                }
            }
            matches = true;
        }
        return matches;
    }

    /**
     * Encoding errors are logged and give null.
     */
    private static byte[] asciiBytesOf(String ascii) {
        byte[] bytes = null;
        try {
            bytes = ascii.getBytes("ASCII");
        } catch (Exception e) {
            PhenixLogger.d("Decoder", "check image format asciiBytes error=%s", e);
        }
        return bytes;
    }

    /**
     * headerSize comes from the caller, but matchesAt still checks against the real array length.
     */
    public static boolean isWebpHeader(byte[] headHeader, int headerSize) {
        return headerSize >= SIMPLE_WEBP_HEADER_LENGTH && matchesAt(headHeader, 0, riffHeader) && matchesAt(headHeader, 8, webpTag);
    }

    public static boolean isSimpleWebpHeader(byte[] headHeader, int headerSize) {
        return headerSize >= SIMPLE_WEBP_HEADER_LENGTH && matchesAt(headHeader, 12, simpleWebpTag);
    }

    public static boolean isLosslessWebpHeader(byte[] headHeader, int headerSize) {
        return headerSize >= SIMPLE_WEBP_HEADER_LENGTH && matchesAt(headHeader, 12, losslessWebpTag);
    }

    /**
     * The && chain reads index 20 only after the size check and tag match succeed, then tests bit
     * 0x10 of that byte.
     */
    public static boolean isExtendedWebpHeaderWithAlpha(byte[] headHeader, int headerSize) {
        return headerSize >= EXTENDED_WEBP_HEADER_LENGTH && matchesAt(headHeader, 12, extendedWebpTag) && (headHeader[20] & 16) == 0x10;
    }

    public static boolean isGifHeader(byte[] headHeader, int headerSize) {
        return headerSize >= gifHeaderLength && (matchesAt(headHeader, 0, gifTagA) || matchesAt(headHeader, 0, gifTagB));
    }

    /**
     * Null input or input of 4 bytes or fewer stays UNKNOWN.
     */
    public static ImageType getType(byte[] bytes) {
        ImageType type = ImageType.UNKNOWN;
        if (bytes != null) {
            final int headerLength = bytes.length;
            if (headerLength > MINIMUM_HEADER_LENGTH) {
                if (isWebpHeader(bytes, headerLength)) {
                    type = isExtendedWebpHeaderWithAlpha(bytes, headerLength) ? ImageType.WEBP_A : ImageType.WEBP;
                } else {
                    // Masking strips sign extension from each byte; for example, 0x12 and 0x34
                    // combine to 0x1234.
                    final int fullHeader = (bytes[0] << 8 & 0xFF00) | (bytes[1] & 0xFF);
                    if (fullHeader == jpegSignature) {
                        type = ImageType.JPEG;
                    } else if ((((fullHeader << 16) & 0xFFFF0000) | ((bytes[2] << 8 & 0xFF00) | (bytes[3] & 0xFF) & 0xFFFF)) == pngSignature
                            && 25 < bytes.length) {
                        // Byte 25 is compared as a signed value. A PNG signature with 25 bytes or
                        // fewer does not reach here and falls through to the GIF check or UNKNOWN.
                        type = bytes[25] >= 3 ? ImageType.PNG_A : ImageType.PNG;
                    } else if (isGifHeader(bytes, headerLength)) {
                        type = ImageType.GIF;
                    } else {
                        type = ImageType.UNKNOWN;
                    }
                }
            }
        }
        return type;
    }
}
