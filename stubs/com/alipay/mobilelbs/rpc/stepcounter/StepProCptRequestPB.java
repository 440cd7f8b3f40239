// Stand-in for the step-counter RPC's message StepProCptRequestPB (the facade only names it; no field is read here).
package com.alipay.mobilelbs.rpc.stepcounter;

public class StepProCptRequestPB {
}
