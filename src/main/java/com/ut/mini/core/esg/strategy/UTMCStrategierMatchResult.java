/*
 * Holds a match decision, a CP value and a flag that only setCPSuccess can raise. mIsMatch and mCP
 * stay false and 0 until they are set.
 */
package com.ut.mini.core.esg.strategy;

import com.taobao.verify.Verifier;

public class UTMCStrategierMatchResult {
	private boolean mIsMatch;
	private int mCP;
	private boolean mCPResult;
	
	public void setCPSuccess(){
		mCPResult = true;
	}
	
	public boolean getCPResult(){
		return mCPResult;
	}
	
	public UTMCStrategierMatchResult(){
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
		mCPResult = false;
	}
	
	public boolean isMatch() {
		return mIsMatch;
	}
	public void setIsMatch(boolean isOk) {
		this.mIsMatch = isOk;
	}
	public int getCP() {
		return mCP;
	}
	public void setCP(int cP) {
		mCP = cP;
	}
}
