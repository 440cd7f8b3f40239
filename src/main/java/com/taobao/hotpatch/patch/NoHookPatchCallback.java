/*
 * Runs each callback in a PatchParam through its wrapped INoHookPatch and reports failure only
 * when every one of them threw.
 */
package com.taobao.hotpatch.patch;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 包装一个INoHookPatch，统一执行所有补丁回调.
 *
 */
public final class NoHookPatchCallback {

	private INoHookPatch instance;

	/**
	 * Constructor.
	 */
	protected NoHookPatchCallback(INoHookPatch instance) {
		this.instance = instance;
	}

	/**
	 * 执行param中的所有回调，全部失败时返回ALL_PATCH_FAILED.
	 */
	protected static final PatchResult callAll(PatchParam param) {
		int exceptionCount = 0;
		for (int i = 0; i < param.callbacks.length; i++) {
			try {
				// A callback that is not a NoHookPatchCallback, or that wraps a null instance,
				// throws here and is counted as a failure, the same as an error thrown by execute.
				NoHookPatchCallback pch = (NoHookPatchCallback) param.callbacks[i];
				if (param instanceof PatchParam) {
					pch.instance.execute(param);
				}
			} catch (Throwable t) {
				exceptionCount++;
				ThrowableExtension.printStackTrace(t);
			}
		}

		// With three callbacks, one failure still gives NO_ERROR; three failures give
		// ALL_PATCH_FAILED.
		if (exceptionCount == param.callbacks.length) {
			return new PatchResult(true, PatchResult.ALL_PATCH_FAILED, "All patch classes excute failed");
		} else {
			return new PatchResult(true, PatchResult.NO_ERROR, "");
		}
	}

}
