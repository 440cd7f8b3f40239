/*
 * Options type for Fido2Api with no settings, shared as one static instance.
 */
package com.huawei.hms.fido_fido2;

import com.huawei.hms.api.Api;

public final class Fido2ApiOptions implements Api.ApiOptions.HasOptions {
    public Fido2ApiOptions() {
    }
}
