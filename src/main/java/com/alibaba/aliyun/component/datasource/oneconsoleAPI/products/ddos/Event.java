/*
 * Empty base type that gives CCEvent and DdosEvent one shared supertype.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos;

public class Event {

}
