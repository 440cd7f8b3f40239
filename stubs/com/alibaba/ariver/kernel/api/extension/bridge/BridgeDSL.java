// Stand-in for the mini-app kernel's JS-API DSL entry of a manifest; no manifest here lists any.
package com.alibaba.ariver.kernel.api.extension.bridge;

public class BridgeDSL {
}
