/*
 * Holds one MFA device serial number, which stays null until it is assigned.
 */
package com.alibaba.aliyun.ram.entity;

public class RamMfaDevice {
	public String serialNumber = null;
	public RamMfaDevice(){
		serialNumber = null;
	}
}
