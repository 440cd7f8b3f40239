package com.alibaba.android.utils.app;

/** The same log facade as {@link Logger}, under the name some callers use. */
public class Logger2 extends Logger {
}
