// Stand-in for the code decoder's code families.
package com.alipay.ma.decode;

public enum DecodeType {
    PRODUCT,
    QRCODE,
    ALLBARCODE
}
