/*
 * Enumerates ten signing and key-agreement algorithms and converts them to and from constant names
 * and negative integer codes. encodeToInt and fromCode form a round trip for every constant.
 * isEccAlgorithm and isRsaAlgorithm split the constants into two groups that do not overlap.
 */
package com.huawei.hms.support.api.fido.fido2;

public enum Algorithm {
    ES256,
    ES384,
    ES512,
    RS256,
    RS384,
    RS512,
    PS256,
    PS384,
    PS512,
    ECDH;

    /**
     * Each constant has its own code, and fromCode maps each of these codes back to the same
     * constant. A new constant needs a case here and in fromCode, or it encodes as -1.
     */
    public int encodeToInt() {
        switch (this) {
            case ES256:
                return -7;
            case ES384:
                return -35;
            case ES512:
                return -36;
            case RS256:
                return -257;
            case RS384:
                return -258;
            case RS512:
                return -259;
            case PS256:
                return -37;
            case PS384:
                return -38;
            case PS512:
                return -39;
            case ECDH:
                return -25;

            default:
                break;
        }
        return -1;
    }

    /**
     * Tries the exact, case-sensitive constant name first. The string "-7" is also accepted for
     * ES256, so fromName("-7") and fromName("ES256") give the same result. Any other input, null
     * included, throws IllegalArgumentException, because name().equals(null) is false.
     */
    public static Algorithm fromName(String name) {
        for (Algorithm algorithm : values()) {
            if (algorithm.name().equals(name)) {
                return algorithm;
            }
        }
        if ("-7".equals(name)) {
            return ES256;
        }
        throw new IllegalArgumentException("No enum constant Algorithm. " + name);
    }

    /**
     * Besides the codes that encodeToInt produces, -260 and -261 are accepted and map to ES256 and
     * ES512, so decoding is not one-to-one. Any unknown code throws IllegalArgumentException.
     */
    public static Algorithm fromCode(int code) {
        switch (code) {
            case -7:
                return ES256;
            case -257:
                return RS256;
            case -258:
                return RS384;
            case -259:
                return RS512;
            case -260:
                return ES256;
            case -261:
                return ES512;
            case -25:
                return ECDH;
            case -35:
                return ES384;
            case -36:
                return ES512;
            case -37:
                return PS256;
            case -38:
                return PS384;
            case -39:
                return PS512;

            default:
                break;
        }
        throw new IllegalArgumentException("No enum constant Algorithm. code:" + code);
    }

    /**
     * ECDH counts as elliptic-curve here. Together with isRsaAlgorithm, every constant passes
     * exactly one of the two checks.
     */
    public boolean isEccAlgorithm() {
        return this == ES256 || this == ES384 || this == ES512 || this == ECDH;
    }

    public boolean isRsaAlgorithm() {
        return this == RS256 || this == RS384 || this == RS512 || this == PS256 || this == PS384 || this == PS512;
    }
}
