// Stand-in for the ability kit's traced runtime context (com.taobao.android.abilitykit.AKFullTracingRuntimeContext).
package com.taobao.android.abilitykit;

public class AKFullTracingRuntimeContext extends AKAbilityRuntimeContext {
}
