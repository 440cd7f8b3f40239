/*
 * Runs LinkedIn sign-in through the LinkedIn SDK session manager and hands the resulting access
 * token to the shared sign-in listener. signIn(Activity) clears any earlier session, keeps the
 * activity, and starts authorization with the scopes from buildScope; the Fragment overload
 * resolves its activity and delegates. The SDK's result must come back through onActivityResult,
 * which gives it and the stored activity to the session manager, which then calls the success or
 * error callback. Each create call returns a new instance.
 */
package com.taobao.android.sns4android.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.linkedin.platform.LISession;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.util.Properties;

public class LinkedInSignInHelper  extends SNSSignInAbstractHelper{
	
	/**
	 * Set by signIn and needed by onActivityResult; until signIn has run, activity results are not
	 * forwarded.
	 */
	private Activity mActivity ;
	private boolean isBindMode = false;
	
	public static String TAG = "login.LinkedInSignInHelper";
	public static final String SNS_TYPE = "LinkedIn";
	
	private LinkedInSignInHelper(){
		
	}	
	
    @Override
    public void setBindMode(boolean isBindMode) {
        this.isBindMode = isBindMode;
    }
    
	public static LinkedInSignInHelper create() {
		LinkedInSignInHelper linkedInSignInHelper = new LinkedInSignInHelper();
		return linkedInSignInHelper;
	}
	
	@Override
	public void signIn(Activity activity) {
		if (activity == null)
			return;
		
		UserTrackAdapter.sendControlUT("ICBU_Page_Extent_LinkedIn", "Btn_Login");
		
		mActivity = activity;
		// Clearing the session first makes each attempt authorize afresh instead of reusing a
		// stored session.
		this.signOut(activity);
		
		LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).init(activity, buildScope(), new AuthListener() {
			@Override
			public void onAuthSuccess() {
            	Properties propertie = new Properties();
            	propertie.setProperty("result", "T");
            	UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn", "GetAuthKey_Result",   propertie);
				
				// Tracking is sent even when no listener is set; the account is built only when
				// there is one.
				if (LinkedInSignInHelper.this.snsSignInListener != null){
					SNSSignInAccount account = new SNSSignInAccount();
					account.snsType = SNS_TYPE;
					LISession session = LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).getSession();
					// With no session, the account still goes to the listener with snsType set and
					// token left unset.
					if (session != null) {
						account.token = session.getAccessToken().getValue();
					}
					
					LinkedInSignInHelper.this.snsSignInListener.onSucceed(account);
				}
			}

			@Override
			public void onAuthError(LIAuthError error) {
				Properties propertie = new Properties();
            	propertie.setProperty("result", "F");
            	// A null error is tracked with an empty detail string.
            	UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn", "GetAuthKey_Result", error == null ? "" : error.toString(), propertie);
            	
				if (LinkedInSignInHelper.this.snsSignInListener != null){
					// LinkedIn auth errors reach the listener as code -1 with the error's text.
					LinkedInSignInHelper.this.snsSignInListener.onError(SNS_TYPE, -1, error.toString());
				}
			}
		}, true);
	}


    @Override
	public void signIn(Fragment fragment){
    	if (fragment != null) {
			Activity activity = fragment.getActivity();
			if (activity != null) {
				this.signIn(activity);
			}
		}
	}

	
	@Override
	public void signOut(Activity activity) {
		LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).clearSession();
	}

	@Override
	public void signOut(Fragment fragment) {
		LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).clearSession();
	}


	private static Scope buildScope() {
		// Requests email address and basic profile read access plus share write access.
		return Scope.build(Scope.R_EMAILADDRESS, Scope.R_BASICPROFILE, Scope.W_SHARE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a prior signIn there is no stored activity, so the result is dropped rather than
		// handed to the session manager.
		if (mActivity != null) {
			LISessionManager.getInstance(com.ali.user.mobile.app.dataprovider.DataProviderFactory.getApplicationContext()).onActivityResult(mActivity, requestCode, resultCode, data);
		}
	}
}
