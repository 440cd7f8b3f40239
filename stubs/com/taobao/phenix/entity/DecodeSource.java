// Stand-in for the Phenix image library's decode input (com.taobao.phenix.entity.DecodeSource): bytes, a file descriptor or a stream.
package com.taobao.phenix.entity;

import com.taobao.phenix.decode.ImageFormatChecker;

import java.io.FileDescriptor;
import java.io.InputStream;

public class DecodeSource {
    public static final int TYPE_BYTES = 17;
    public static final int TYPE_FD = 18;
    public static final int TYPE_STREAM = 19;

    /** A file descriptor that BitmapFactory can decode. */
    public static class DecodableFd {
        public final FileDescriptor fd;

        public DecodableFd(FileDescriptor fd) {
            this.fd = fd;
        }
    }

    public final int type;
    public final String path;
    public byte[] bytes;
    public int offset;
    public int length;
    public DecodableFd decodableFd;
    public InputStream inputStream;
    private ImageFormatChecker.ImageType format;

    public DecodeSource(String path, byte[] bytes, int offset, int length) {
        this.type = TYPE_BYTES;
        this.path = path;
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    public DecodeSource(String path, DecodableFd fd, int length) {
        this.type = TYPE_FD;
        this.path = path;
        this.decodableFd = fd;
        this.length = length;
    }

    public DecodeSource(String path, InputStream inputStream, int length) {
        this.type = TYPE_STREAM;
        this.path = path;
        this.inputStream = inputStream;
        this.length = length;
    }

    public boolean isAvailable() {
        switch (type) {
            case TYPE_BYTES:
                return bytes != null && offset >= 0 && length > 0 && offset + length <= bytes.length;
            case TYPE_FD:
                return decodableFd != null && decodableFd.fd != null && decodableFd.fd.valid();
            case TYPE_STREAM:
                return inputStream != null;
            default:
                return false;
        }
    }

    public void setCompressFormat(ImageFormatChecker.ImageType format) {
        this.format = format;
    }

    /** The format set by the caller, else read from the header bytes when there are bytes. */
    public ImageFormatChecker.ImageType getCompressFormat() {
        if (format == null) {
            if (type == TYPE_BYTES && bytes != null) {
                byte[] head = new byte[Math.min(length, ImageFormatChecker.MAX_CHECK_HEADER_LENGTH)];
                System.arraycopy(bytes, offset, head, 0, head.length);
                format = ImageFormatChecker.getType(head);
            } else {
                format = ImageFormatChecker.ImageType.UNKNOWN;
            }
        }
        return format;
    }
}
