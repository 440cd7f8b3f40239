/*
 * Options for a native authentication call. They are built through the shared generic builder and
 * stored in the NativeFido2Options fields.
 */
package com.huawei.hms.support.api.fido.fido2;

public class NativeFido2AuthenticationOptions extends NativeFido2Options {
    /**
     * Built when the class initialises, from builder defaults: ANDROID origin format and no
     * biometric prompt.
     */
    public static final NativeFido2AuthenticationOptions DEFAULT_OPTIONS = builder().build();

    public NativeFido2AuthenticationOptions(OriginFormat originFormat, BiometricPromptInfo biometricPromptInfo) {
        super(originFormat, biometricPromptInfo);
    }

    /**
     * Same as the two-argument form with no prompt info; a null format still becomes ANDROID in
     * the base constructor.
     */
    public NativeFido2AuthenticationOptions(OriginFormat originFormat) {
        super(originFormat, null);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "NativeFido2AuthenticationOptions{originFormat=" + getOriginFormat() + ", biometricPromptInfo=" + getBiometricPromptInfo() + '}';
    }

    public static class Builder extends NativeFido2Options.Builder<Builder, NativeFido2AuthenticationOptions> {
        @Override
        public NativeFido2AuthenticationOptions build() {
            return new NativeFido2AuthenticationOptions(this.originFormat, this.biometricPromptInfo);
        }
    }
}
