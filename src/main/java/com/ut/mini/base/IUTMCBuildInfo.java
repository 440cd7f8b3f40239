/*
 * Describes build metadata an implementation must supply: short and full SDK versions, commit and
 * build identifiers, and a test-mode flag.
 */
package com.ut.mini.base;

import com.taobao.verify.Verifier;

public interface IUTMCBuildInfo {
	// References Verifier; always String.class at runtime
	public static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

	public String getShortSDKVersion();
    public String getFullSDKVersion();
	public String getGitCommitID();
	public String getBuildID();
	public boolean isTestMode();
	
}
