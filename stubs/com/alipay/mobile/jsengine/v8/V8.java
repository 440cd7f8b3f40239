// Stand-in for the JS engine's runtime (no V8 here): its global object.
package com.alipay.mobile.jsengine.v8;

public class V8 extends V8Object {
}
