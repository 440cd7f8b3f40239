// Stand-in for the messaging kit's DefaultTimeOutScheduleProvider: the kit's own TimeOutScheduleProvider when the host sets none.
package com.taobao.message.kit.provider;

public class DefaultTimeOutScheduleProvider implements TimeOutScheduleProvider {
}
