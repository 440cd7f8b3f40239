// Stand-in for the location service's location value, which the login SDK's data provider hands out (none is set here).
package com.alipay.mobilelbs.common.service.facade.vo;

public class Location {
}
