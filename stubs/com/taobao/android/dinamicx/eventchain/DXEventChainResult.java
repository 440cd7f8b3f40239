// Stand-in for the template engine's DXEventChainResult: the outcome of one event-chain step.
package com.taobao.android.dinamicx.eventchain;

public class DXEventChainResult {
}
