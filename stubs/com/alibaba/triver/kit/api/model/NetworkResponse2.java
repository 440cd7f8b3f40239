// Stand-in for the mini-app kit's gateway response (no member of it is called by the built code).
package com.alibaba.triver.kit.api.model;

public class NetworkResponse2 {
}
