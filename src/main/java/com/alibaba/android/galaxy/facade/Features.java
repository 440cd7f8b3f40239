/*
 * On/off switch passed to the Distributor debug, log and stack-trace settings.
 */
package com.alibaba.android.galaxy.facade;

public enum Features {
    ON,OFF
}
