// Stand-in for the ability kit's runtime context (com.taobao.android.abilitykit.AKAbilityRuntimeContext): the base that
// DinamicX's event chains hang their context on.
package com.taobao.android.abilitykit;

public class AKAbilityRuntimeContext {
}
