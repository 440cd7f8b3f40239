/*
 * Turns an integer status from the FIDO2 flow into a registration or authentication response that
 * carries a result code and localized messages. toFido2Response splits the input by range: values
 * strictly inside 256 to 511 lose the 256 offset and go to fromAkStatus, which maps the low byte
 * to a CTAP status plus a result code, and all other values go to clientErrorResponse. Both
 * builders pick the response subtype from isRegistration and read the message text through the
 * Context, so the Context must resolve these string resources. The hex helpers only format values
 * for the log lines.
 */
package com.huawei.hms.fido_fido2;

import android.content.Context;
import android.util.Log;

import com.huawei.android.hms.fido.fido2.R;
import com.huawei.hms.support.api.fido.fido2.CtapStatus;
import com.huawei.hms.support.api.fido.fido2.Fido2AuthenticationResponse;
import com.huawei.hms.support.api.fido.fido2.Fido2RegistrationResponse;
import com.huawei.hms.support.api.fido.fido2.Fido2Response;

public class Fido2StatusUtils implements CtapStatus {
    public Fido2StatusUtils() {
    }

    /**
     * Passing false makes both builders create a Fido2AuthenticationResponse, so this cast matches
     * the object that comes back.
     */
    public static Fido2AuthenticationResponse toAuthenticationResponse(int status, Context context) {
        return (Fido2AuthenticationResponse)toFido2Response(status, context, false);
    }

    /**
     * Passing true makes both builders create a Fido2RegistrationResponse, which keeps this cast
     * valid.
     */
    public static Fido2RegistrationResponse toRegistrationResponse(int status, Context context) {
        return (Fido2RegistrationResponse)toFido2Response(status, context, true);
    }

    /**
     * Logs the incoming status, dispatches it, then logs the chosen result code and CTAP status
     * with their messages. The bounds are excluded, so 256 and 511 take the client path and end as
     * result 28.
     */
    public static Fido2Response toFido2Response(int status, Context context, boolean isRegistration) {
        Log.e("com.huawei.hms.support.api.fido.fido2.StatusUtils", "fromClient:" + toHexString(status) + " AuthenticatorStatusStart:" + toHexString(256) + " AuthenticatorStatusEnd:" + toHexString(511));
        Fido2Response fido2Response;
        // statuses strictly between 256 and 511 carry an authenticator status byte offset by 256
        if (status < 511 && status > 256) {
            // Example: 301 becomes 45, which fromAkStatus maps to result 20 with the abort message
            // and CTAP status 45.
            fido2Response = fromAkStatus(status - 256, context, isRegistration);
        } else {
            // Everything else, including 0 and negative values, is handled as a client status.
            fido2Response = clientErrorResponse(status, context, isRegistration);
        }

        Log.e("com.huawei.hms.support.api.fido.fido2.StatusUtils", "Status:" + toHexString(status) + ",Fido2Status:" + fido2Response.getFido2Status() + "=" + fido2Response.getFido2StatusMessage() + ",CtapStatus:" + toHexByte(fido2Response.getCtapStatus()) + "=" + fido2Response.getCtapStatusMessage());
        return fido2Response;
    }

    /**
     * Formats all 32 bits as eight uppercase hex digits after 0x, most significant byte first, so
     * sign bits show: 301 gives 0x0000012D and -1 gives 0xFFFFFFFF.
     */
    public static String toHexString(int src) {
        byte[] srcBytes = new byte[4];

        for(int i = 0; i < 4; ++i) {
            // Shifts right by 24, 16, 8 and then 0 bits and keeps the low 8 bits each time,
            // splitting the int big-endian.
            srcBytes[i] = (byte)(src >> (3 - i) * 8 & 255);
        }

        StringBuilder stringBuilder = new StringBuilder(10);
        stringBuilder.append("0x");

        for(int i = 0; i < 4; ++i) {
            // Masking with 240 before the shift removes the sign extension a negative byte gets
            // when widened to int, so the index stays between 0 and 15.
            stringBuilder.append("0123456789ABCDEF".charAt((srcBytes[i] & 240) >> 4));
            stringBuilder.append("0123456789ABCDEF".charAt(srcBytes[i] & 15));
        }

        return stringBuilder.toString();
    }

    /**
     * Maps the client codes 1 to 4 to fixed result codes and messages. No CTAP status or CTAP
     * message is set on these responses.
     */
    public static Fido2Response clientErrorResponse(int status, Context context, boolean isRegistration) {
        Log.e("com.huawei.hms.support.api.fido.fido2.StatusUtils", "fromClien:" + toHexString(status));
        switch(status) {
            case 1:
                return buildResponse(9, R.string.err_not_supported, context, isRegistration);
            case 2:
                return buildResponse(20, R.string.err_abort, context, isRegistration);
            case 3:
               return buildResponse(27, R.string.err_encoding, context, isRegistration);
            case 4:
                return buildResponse(23, R.string.err_timeout, context, isRegistration);
            // Any other value, such as 0, 5 or a negative number, yields result 28 with the
            // unknown-error message.
            default:
                return buildResponse(28, R.string.err_unknown, context, isRegistration);
        }
    }

    /**
     * Formats one byte as 0x plus two uppercase hex digits; the mask keeps negative bytes in
     * range, so the byte -11 prints as 0xF5.
     */
    public static String toHexByte(byte src) {
        StringBuilder stringBuilder = new StringBuilder(4);
        stringBuilder.append("0x");
        stringBuilder.append("0123456789ABCDEF".charAt((src & 240) >> 4));
        stringBuilder.append("0123456789ABCDEF".charAt(src & 15));
        return stringBuilder.toString();
    }

    /**
     * Both response types get the same result code and the text of resourceId resolved through the
     * Context.
     */
    public static Fido2Response buildResponse(int resultCode, int resourceId, Context context, boolean isRegistration) {
        return isRegistration ? new Fido2RegistrationResponse(resultCode, context.getString(resourceId)) : new Fido2AuthenticationResponse(resultCode, context.getString(resourceId));
    }

    /**
     * Like buildResponse, but also stores the raw CTAP status byte and the text of messageResId,
     * so the caller gets a general result and a specific authenticator message.
     */
    public static Fido2Response buildResponseWithCtap(int resultCode, int resourceId, byte ctapStatus, int messageResId, Context context, boolean isRegistration) {
        return isRegistration ? new Fido2RegistrationResponse(resultCode, context.getString(resourceId), ctapStatus, context.getString(messageResId)) : new Fido2AuthenticationResponse(resultCode, context.getString(resourceId), ctapStatus, context.getString(messageResId));
    }

    /**
     * Maps an authenticator status to a result code, a general message, the CTAP status byte and a
     * specific message. Several CTAP codes share one result: every PIN error from 49 to 56 gives
     * result 29 with the constraint message.
     */
    public static Fido2Response fromAkStatus(int status, Context context, boolean isRegistration) {
        Log.e("com.huawei.hms.support.api.fido.fido2.StatusUtils", "fromAk:" + toHexString(status));
        // Only the low 8 bits pick the case. The cast to byte turns 128 to 255 into negative
        // values, which is how the -11 and -12 cases can match: 245 becomes -11 and 244 becomes
        // -12.
        switch((byte)(status & 255)) {
            case 1:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 1, R.string.CTAP1_ERR_INVALID_COMMAND, context, isRegistration);
            case 2:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 2, R.string.CTAP1_ERR_INVALID_PARAMETER, context, isRegistration);
            case 3:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 3, R.string.CTAP1_ERR_INVALID_LENGTH, context, isRegistration);
            case 4:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 4, R.string.CTAP1_ERR_INVALID_SEQ, context, isRegistration);
            case 5:
                return buildResponseWithCtap(23, R.string.err_timeout, (byte) 5, R.string.CTAP1_ERR_TIMEOUT, context, isRegistration);
            case 6:
                return buildResponseWithCtap(11, R.string.err_invalid_state, (byte) 6, R.string.CTAP1_ERR_CHANNEL_BUSY, context, isRegistration);
            case 10:
                return buildResponseWithCtap(11, R.string.err_invalid_state, (byte) 10, R.string.CTAP1_ERR_LOCK_REQUIRED, context, isRegistration);
            case 11:
                return buildResponseWithCtap(11, R.string.err_invalid_state, (byte) 11, R.string.CTAP1_ERR_INVALID_CHANNEL, context, isRegistration);
            case 16:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 16, R.string.CTAP2_ERR_CBOR_PARSING, context, isRegistration);
            case 17:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 17, R.string.CTAP2_ERR_CBOR_UNEXPECTED_TYPE, context, isRegistration);
            case 18:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 18, R.string.CTAP2_ERR_INVALID_CBOR, context, isRegistration);
            case 19:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 19, R.string.CTAP2_ERR_INVALID_CBOR_TYPE, context, isRegistration);
            case 20:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 20, R.string.CTAP2_ERR_MISSING_PARAMETER, context, isRegistration);
            case 21:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 21, R.string.CTAP2_ERR_LIMIT_EXCEEDED, context, isRegistration);
            case 22:
                return buildResponseWithCtap(9, R.string.err_not_supported, (byte) 22, R.string.CTAP2_ERR_UNSUPPORTED_EXTENSION, context, isRegistration);
            case 33:
                return buildResponseWithCtap(11, R.string.err_invalid_state, (byte) 33, R.string.CTAP2_ERR_PROCESSING, context, isRegistration);
            case 34:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 34, R.string.CTAP2_ERR_INVALID_CREDENTIAL, context, isRegistration);
            case 35:
                return buildResponseWithCtap(35, R.string.err_not_allowed, (byte) 35, R.string.CTAP2_ERR_USER_ACTION_PENDING, context, isRegistration);
            case 36:
                return buildResponseWithCtap(35, R.string.err_not_allowed, (byte) 36, R.string.CTAP2_ERR_OPERATION_PENDING, context, isRegistration);
            case 37:
                return buildResponseWithCtap(35, R.string.err_not_allowed, (byte) 37, R.string.CTAP2_ERR_NO_OPERATIONS, context, isRegistration);
            case 38:
                return buildResponseWithCtap(9, R.string.err_not_supported, (byte) 38, R.string.CTAP2_ERR_UNSUPPORTED_ALGORITHM, context, isRegistration);
            case 39:
                return buildResponseWithCtap(35, R.string.err_not_allowed, (byte) 39, R.string.CTAP2_ERR_OPERATION_DENIED, context, isRegistration);
            case 40:
                return buildResponseWithCtap(11, R.string.err_invalid_state, (byte) 40, R.string.CTAP2_ERR_KEY_STORE_FULL, context, isRegistration);
            case 42:
                return buildResponseWithCtap(35, R.string.err_not_allowed, (byte) 42, R.string.CTAP2_ERR_NO_OPERATION_PENDING, context, isRegistration);
            case 43:
                return buildResponseWithCtap(9, R.string.err_not_supported, (byte) 43, R.string.CTAP2_ERR_UNSUPPORTED_OPTION, context, isRegistration);
            case 44:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 44, R.string.CTAP2_ERR_INVALID_OPTION, context, isRegistration);
            case 45:
                return buildResponseWithCtap(20, R.string.err_abort, (byte) 45, R.string.CTAP2_ERR_KEEPALIVE_CANCEL, context, isRegistration);
            case 46:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 46, R.string.CTAP2_ERR_NO_CREDENTIALS, context, isRegistration);
            case 47:
                return buildResponseWithCtap(23, R.string.err_timeout, (byte) 47, R.string.CTAP2_ERR_USER_ACTION_TIMEOUT, context, isRegistration);
            case 48:
                return buildResponseWithCtap(35, R.string.err_not_allowed, (byte) 48, R.string.CTAP2_ERR_NOT_ALLOWED, context, isRegistration);
            case 49:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 49, R.string.CTAP2_ERR_PIN_INVALID, context, isRegistration);
            case 50:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 50, R.string.CTAP2_ERR_PIN_BLOCKED, context, isRegistration);
            case 51:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 51, R.string.CTAP2_ERR_PIN_AUTH_INVALID, context, isRegistration);
            case 52:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 52, R.string.CTAP2_ERR_PIN_AUTH_BLOCKED, context, isRegistration);
            case 53:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 53, R.string.CTAP2_ERR_PIN_NOT_SET, context, isRegistration);
            case 54:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 54, R.string.CTAP2_ERR_PIN_REQUIRED, context, isRegistration);
            case 55:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 55, R.string.CTAP2_ERR_PIN_POLICY_VIOLATION, context, isRegistration);
            case 56:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 56, R.string.CTAP2_ERR_PIN_TOKEN_EXPIRED, context, isRegistration);
            case 57:
                return buildResponseWithCtap(30, R.string.err_data, (byte) 57, R.string.CTAP2_ERR_REQUEST_TOO_LARGE, context, isRegistration);
            case 25:
                return buildResponseWithCtap(29, R.string.err_constraint, (byte) 25, R.string.CTAP2_ERR_CREDENTIAL_EXCLUDED, context, isRegistration);
            // Reached by an offset status of 245, which toFido2Response produces from an incoming
            // status of 501.
            case -11:
                return buildResponseWithCtap(35, R.string.err_not_allowed, (byte) -11, R.string.no_credential_id, context, isRegistration);
            case -12:
                return buildResponseWithCtap(20, R.string.err_abort, (byte) -12, R.string.CTAP2_ERR_USER_CANCEL, context, isRegistration);
            // An unlisted code such as 7 keeps its low byte as the CTAP status and uses the
            // unknown-error text for both messages, under result 28.
            default:
                return buildResponseWithCtap(28, R.string.err_unknown, (byte)(status & 255), R.string.err_unknown, context, isRegistration);
        }
    }

}
