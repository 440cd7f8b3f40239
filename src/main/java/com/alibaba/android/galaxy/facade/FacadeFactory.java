package com.alibaba.android.galaxy.facade;

/**
 * Another name of Conditions: {@code FacadeFactory.make(...)} builds the same request flags.
 */
public class FacadeFactory extends Conditions {
}
