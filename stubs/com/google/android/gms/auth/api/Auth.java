// Stand-in for Google Play services' auth entry (com.google.android.gms.auth.api.Auth): the sign-in API of a device with no
// Play services (no page to open, no result, sign-out tells nothing).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            throw new IllegalStateException("no Google Play services");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return null;
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return callback -> { };
        }
    };
}
