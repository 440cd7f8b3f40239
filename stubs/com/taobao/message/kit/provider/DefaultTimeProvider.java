// Stand-in for the messaging kit's DefaultTimeProvider: the kit's own TimeProvider when the host sets none.
package com.taobao.message.kit.provider;

public class DefaultTimeProvider implements TimeProvider {
}
