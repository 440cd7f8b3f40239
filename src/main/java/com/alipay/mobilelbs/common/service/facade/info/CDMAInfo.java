/*
 * Holds one CDMA cell reading in four public int fields (bsid, nid, rssi, sid), each zero until a
 * caller sets it, and can be serialized.
 */
package com.alipay.mobilelbs.common.service.facade.info;

import com.taobao.verify.Verifier;

import java.io.Serializable;

public class CDMAInfo implements Serializable{
	private static final long serialVersionUID = -2609536746324275921L;
	public int bsid;
    public int nid;
    public int rssi;
    public int sid;

    public CDMAInfo() {
        // Boolean.FALSE unboxes to false, so the body never runs; it only leaves a reference to
        // Verifier in the class.
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
