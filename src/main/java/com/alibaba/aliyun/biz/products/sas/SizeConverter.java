package com.alibaba.aliyun.biz.products.sas;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns the raw numbers of a security event into readable amounts: a bit rate in bps
 * ({@link #convertMBps}) or an amount given in mega units ({@link #convertMB}), scaled to the
 * largest unit that keeps the number at 1 or more, with at most two decimals.
 */
final class SizeConverter {

    private static final String[] RATE_UNITS = {"bps", "Kbps", "Mbps", "Gbps", "Tbps"};
    private static final String[] MEGA_RATE_UNITS = {"Mbps", "Gbps", "Tbps"};
    private static final String[] MEGA_SIZE_UNITS = {"MB", "GB", "TB"};

    private SizeConverter() {
    }

    /** A rate in bits per second, scaled by 1000. */
    static String convertMBps(long bps) {
        return scale(bps, 1000, RATE_UNITS);
    }

    /** An amount in mega units: a rate (Mbps, scaled by 1000) or a size (MB, scaled by 1024). */
    static String convertMB(long mega, boolean rate) {
        return rate ? scale(mega, 1000, MEGA_RATE_UNITS) : scale(mega, 1024, MEGA_SIZE_UNITS);
    }

    private static String scale(long value, int step, String[] units) {
        BigDecimal amount = BigDecimal.valueOf(value);
        BigDecimal divisor = BigDecimal.valueOf(step);
        int unit = 0;
        while (unit < units.length - 1 && amount.abs().compareTo(divisor) >= 0) {
            amount = amount.divide(divisor, 10, RoundingMode.HALF_UP);
            unit++;
        }
        return amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
