package com.alibaba.android.galaxy.facade;

/**
 * Another name of Conditions: {@code FetchPolicy.make(...)} builds the same request flags.
 */
public class FetchPolicy extends Conditions {
}
