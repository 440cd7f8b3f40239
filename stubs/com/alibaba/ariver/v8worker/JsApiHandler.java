// Stand-in for the V8 worker's JS-API handler (the calls of the worker's scripts; no scripts run here).
package com.alibaba.ariver.v8worker;

public class JsApiHandler {
}
