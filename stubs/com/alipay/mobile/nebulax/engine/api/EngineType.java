// The container's engine kind (absent from the tree), named by the engine proxy's initPageEngine; no caller
// reads a member of it.
package com.alipay.mobile.nebulax.engine.api;

public class EngineType {
}
