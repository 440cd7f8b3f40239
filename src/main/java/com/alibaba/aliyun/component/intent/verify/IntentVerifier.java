package com.alibaba.aliyun.component.intent.verify;

import com.alibaba.aliyun.component.intent.encode.SignChecker;

/**
 * The checksum check of an action URI, under the name IntentLauncherActivity uses: SignChecker's
 * verify(action, params, checksum path).
 */
public class IntentVerifier extends SignChecker {
}
