package com.alibaba.android.galaxy.facade;

/**
 * Another name of Conditions: {@code RequestOption.make(...)} builds the same request flags.
 */
public class RequestOption extends Conditions {
}
