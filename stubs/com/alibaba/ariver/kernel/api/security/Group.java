// Stand-in for the mini-app kernel's permission group of an accessor (no groups are kept here).
package com.alibaba.ariver.kernel.api.security;

public class Group {
}
