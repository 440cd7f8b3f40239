/*
 * Contract for a processor that Distributor.install(Class) registers: initialized with a Context,
 * reports a Scope, answers through an ICallback.
 */
package com.alibaba.android.distributor.facade;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.Scope;

public interface IProcessor {

    void init(Context context);

    Scope getScope();

    void handler(Context context, Bundle bundle, ICallback callback);
}
