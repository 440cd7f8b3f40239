/*
 * Holds the origin format and the optional biometric prompt text shared by registration and
 * authentication options, and supplies a generic builder for them. Subclass builders pass
 * themselves as T, so the setters return the subclass type and calls can be chained before build.
 * The origin format defaults to ANDROID in both the builder and the two-argument constructor.
 */
package com.huawei.hms.support.api.fido.fido2;

public class NativeFido2Options {
    public BiometricPromptInfo biometricPromptInfo;
    public OriginFormat originFormat;

    /**
     * T is the concrete builder and R is the options type it builds. The setters cast this to T
     * unchecked, which holds only while each subclass declares itself as T.
     */
    public static abstract class Builder<T extends Builder<T, R>, R> {
        public BiometricPromptInfo biometricPromptInfo;
        public OriginFormat originFormat = OriginFormat.ANDROID;

        /**
         * Null is stored as is and means no prompt info.
         */
        public T setBiometricPromptInfo(BiometricPromptInfo biometricPromptInfo) {
            this.biometricPromptInfo = biometricPromptInfo;
            return (T) this;
        }

        public abstract R build();

        /**
         * A null format is ignored and the current value is kept; that value starts as ANDROID.
         */
        public T setOriginFormat(OriginFormat originFormat) {
            if (originFormat != null) {
                this.originFormat = originFormat;
            }
            return (T) this;
        }
    }

    /**
     * Title and description text for the biometric prompt; both are final and may be null.
     */
    public static class BiometricPromptInfo {
        public final String title;
        public final String description;

        public BiometricPromptInfo(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }

        public String getTitle() {
            return this.title;
        }

        @Override
        public String toString() {
            return "BiometricPromptInfo{title='" + this.title + '\'' + ", description='" + this.description + '\'' + '}';
        }
    }

    /**
     * Leaves both fields null; only the two-argument constructor applies the ANDROID default.
     */
    public NativeFido2Options() {
    }

    public BiometricPromptInfo getBiometricPromptInfo() {
        return this.biometricPromptInfo;
    }

    public OriginFormat getOriginFormat() {
        return this.originFormat;
    }

    @Override
    public String toString() {
        return "NativeFido2Options{originFormat=" + this.originFormat + ", biometricPromptInfo=" + this.biometricPromptInfo + '}';
    }

    /**
     * A null format becomes ANDROID, so options built through this constructor never have a null
     * format.
     */
    public NativeFido2Options(OriginFormat format, BiometricPromptInfo promptInfo) {
        OriginFormat resolvedFormat;
        if (format == null) {
            resolvedFormat = OriginFormat.ANDROID;
        } else {
            resolvedFormat = format;
        }
        this.originFormat = resolvedFormat;
        this.biometricPromptInfo = promptInfo;
    }
}
