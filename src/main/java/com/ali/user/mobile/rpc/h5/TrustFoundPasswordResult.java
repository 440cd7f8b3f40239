/*
 * Plain holder for three string results, two URLs and secMobile. All are null until assigned, and
 * the class has no base type and no behaviour.
 */
package com.ali.user.mobile.rpc.h5;

import com.taobao.verify.Verifier;

public class TrustFoundPasswordResult {
     public String mobileLoginUrl =null;
     public String secMobile =null;
     public String passwordFindUrl =null;

     public TrustFoundPasswordResult() {
    	 if (Boolean.FALSE) {
    		 String.valueOf(Verifier.class);
    	 }
     }
}
