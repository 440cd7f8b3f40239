package com.alibaba.android.galaxy.facade;

/**
 * Another name of Conditions: {@code FetchOptions.make(...)} builds the same request flags.
 */
public class FetchOptions extends Conditions {
}
