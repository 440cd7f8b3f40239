// Stand-in for Google Play services' permission scope (com.google.android.gms.common.api.Scope).
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String uri) {
    }
}
