/*
 * Holds one GSM cell reading in five public int fields (cid, lac, mcc, mnc, rssi), each zero until
 * assigned, and can be serialized.
 */
package com.alipay.mobilelbs.common.service.facade.info;

import com.taobao.verify.Verifier;

import java.io.Serializable;

public class GSMInfo implements Serializable {
	private static final long serialVersionUID = 1163575761769450434L;
	public int cid;
    public int lac;
    public int mcc;
    public int mnc;
    public int rssi;

    public GSMInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
