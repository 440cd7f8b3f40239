/*
 * A final class whose body declares no fields, constructors or methods.
 */
package com.alibaba.aliyun.component.rules.processors;

public final class EmptyStub {
}
