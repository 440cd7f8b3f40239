package com.alibaba.aliyun.module.security.otp.core;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * Makes HOTP codes (RFC 4226) of a given number of digits from a keyed signer (HMAC).
 */
public class PasscodeGenerator {

    /**
     * Signs data with the account's key.
     */
    public interface Signer {
        byte[] sign(byte[] data) throws GeneralSecurityException;
    }

    private final Signer signer;
    private final int codeLength;

    public PasscodeGenerator(Signer signer, int codeLength) {
        this.signer = signer;
        this.codeLength = codeLength;
    }

    /**
     * The code for the given counter (moving factor).
     */
    public String generateResponseCode(long state) throws GeneralSecurityException {
        byte[] value = ByteBuffer.allocate(8).putLong(state).array();
        return generateResponseCode(value);
    }

    /**
     * The code for the given counter followed by the challenge bytes.
     */
    public String generateResponseCode(long state, byte[] challenge) throws GeneralSecurityException {
        if (challenge == null) {
            return generateResponseCode(state);
        }
        byte[] value = ByteBuffer.allocate(8 + challenge.length).putLong(state).put(challenge).array();
        return generateResponseCode(value);
    }

    private String generateResponseCode(byte[] challenge) throws GeneralSecurityException {
        if (signer == null) {
            throw new GeneralSecurityException("No signer");
        }
        byte[] hash = signer.sign(challenge);
        int offset = hash[hash.length - 1] & 0xF;
        int truncated = ((hash[offset] & 0x7F) << 24)
                | ((hash[offset + 1] & 0xFF) << 16)
                | ((hash[offset + 2] & 0xFF) << 8)
                | (hash[offset + 3] & 0xFF);
        long mod = 1;
        for (int i = 0; i < codeLength; i++) {
            mod *= 10;
        }
        StringBuilder code = new StringBuilder(Long.toString(truncated % mod));
        while (code.length() < codeLength) {
            code.insert(0, '0');
        }
        return code.toString();
    }
}
