package com.alibaba.android.galaxy.facade;

/**
 * Another name of Conditions: {@code RequestOptions.make(...)} builds the same request flags.
 */
public class RequestOptions extends Conditions {
}
