/*
 * Bundles five values for event-chain expression evaluation: chain data, event data, a last-data
 * value, the event and the ability runtime context. Each field is public and also has a plain
 * getter and setter. No method copies or checks anything, so a field left unset stays null.
 */
package com.taobao.android.dinamicx.eventchain;

import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXEventChainExpressionSourceContext {
    /**
     * All three data fields are typed as Object, so callers must cast back to whatever type they
     * stored; nothing here converts values.
     */
    public Object eventChainData;
    public Object eventChainEventData;
    public Object lastData;
    public DXEvent event;
    public AKAbilityRuntimeContext abilityRuntimeContext;

    public AKAbilityRuntimeContext getAbilityRuntimeContext() {
        return abilityRuntimeContext;
    }

    public DXEvent getEvent() {
        return event;
    }

    public Object getEventChainData() {
        return eventChainData;
    }

    public Object getEventChainEventData() {
        return eventChainEventData;
    }

    public Object getLastData() {
        return lastData;
    }

    public void setAbilityRuntimeContext(AKAbilityRuntimeContext abilityRuntimeContext) {
        this.abilityRuntimeContext = abilityRuntimeContext;
    }

    public void setEvent(DXEvent event) {
        this.event = event;
    }

    public void setEventChainData(Object eventChainData) {
        this.eventChainData = eventChainData;
    }

    public void setEventChainEventData(Object eventChainEventData) {
        this.eventChainEventData = eventChainEventData;
    }

    public void setLastData(Object lastData) {
        this.lastData = lastData;
    }
}
