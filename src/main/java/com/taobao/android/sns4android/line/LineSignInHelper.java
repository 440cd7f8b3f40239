/*
 * Runs the LINE login flow from a fragment and turns its result into an SNSSignInAccount for the
 * shared sign-in listener. signIn(Fragment) checks the network, then starts the LINE login screen
 * for a result tagged with REQUEST_CODE. The hosting screen must pass that result back through
 * onActivityResult, which matches the code, reads the LINE result and reports success, cancel or
 * error. One instance is shared process-wide through create, and each outcome also sends a
 * tracking event.
 */
package com.taobao.android.sns4android.line;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.google.R;

import java.util.Properties;

public class LineSignInHelper extends SNSSignInAbstractHelper {

    private static String TAG = "login.line";
    
    /**
     * Ties the startActivityForResult call in signIn to the check in onActivityResult; results
     * carrying any other request code are ignored.
     */
    private final static int REQUEST_CODE = 9002;
    
    private static String SNS_TYPE = "Line";

    /**
     * Process-wide instance; create fills it on the first call and returns it afterwards.
     */
    private static LineSignInHelper mLineSignInHelper;

    private String mClientID;
    
    private boolean isBindMode = false;
    
    private LineSignInHelper(String clientID){
        TLogAdapter.i(TAG, "clientID -> " + clientID);

        mClientID = clientID;
    }
    
    @Override
    public void setBindMode(boolean isBindMode) {
        this.isBindMode = isBindMode;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. A later call with a
     * different clientID gets the first instance back, still holding the first ID.
     */
    public synchronized static LineSignInHelper create(String clientID) {
        if (mLineSignInHelper == null) {
            mLineSignInHelper = new LineSignInHelper(clientID);
        }
        return mLineSignInHelper;
    }

    /**
     * Activity-based sign-in does nothing in this class; the login flow starts from the Fragment
     * overload.
     */
    @Override
    public void signIn(Activity activity) {
    }

    
    @Override
	public void signIn(Fragment fragment) {
		UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Line", "Btn_Login");
    	
    	final Activity activity = fragment.getActivity();
    	// Without a host activity there is nothing to launch the login from, so it returns without
    	// notifying the listener.
    	if (activity == null)
    		return;
    	
    	//1 check network first
    	if (!NetworkUtil.isNetworkConnected()) {
			// When offline, no login screen is started and the listener gets error -1 with the
			// localized network-error text.
			if (this.snsSignInListener != null){
				this.snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
			}
		} else { //2 start the LINE login activity to get the token.
			try {
				Intent intent = LineLoginApi.getLoginIntent(activity, mClientID);
				// The LINE result is delivered to the host's onActivityResult, which has to
				// forward it to this helper's onActivityResult.
				activity.startActivityForResult(intent, REQUEST_CODE);
			} catch (Exception e) {
				// A failed launch is logged and reported to the listener as error -2.
				ThrowableExtension.printStackTrace(e);
				if (this.snsSignInListener != null){
					this.snsSignInListener.onError(SNS_TYPE, -2, e.toString());
				}
			}
		}    	
    }

    @Override
    public void signOut(Activity activity) {
        
    }

    @Override
	public void signOut(Fragment fragment) {
		
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult,requestCode = " + requestCode + ", resultCode: " + resultCode + ", data" + data);
        if (requestCode == REQUEST_CODE) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            // Any response code other than SUCCESS or CANCEL falls through to the error branch.
            switch (result.getResponseCode()) {

                case SUCCESS:

                    // Login successful
                    LineCredential lineCredential = result.getLineCredential();
                    LineProfile lineProfile = result.getLineProfile();
                    
                    // Just the access-token string is passed on; the rest of the credential is not
                    // kept.
                    String token = lineCredential.getAccessToken().getAccessToken();
                	
                	Properties propertie = new Properties();
                	propertie.setProperty("result", "T");
                	// The success tracking event is sent before the listener is called, even when
                	// no listener is set.
                	UserTrackAdapter.sendUT("ICBU_Page_Extent_Line", "GetAuthKey_Result", propertie);

                    // Store Line Access Token
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.token = token;
                    account.snsType = SNS_TYPE;
                    // The LINE user ID travels with the token so the listener can tie the token to
                    // a LINE account.
                    account.userId = lineProfile.getUserId();

                    if (this.snsSignInListener != null){
                        this.snsSignInListener.onSucceed(account);
                    }

                    break;

                case CANCEL:
                	failUT();

                    if (this.snsSignInListener != null){
                        this.snsSignInListener.onCancel(SNS_TYPE);
                    }
                    break;

                default:
                	failUT();

                    if (this.snsSignInListener != null){
                        this.snsSignInListener.onError(SNS_TYPE, -2, result.getErrorData().toString());
                    }
                    break;
            }
        }
    }
    
    /**
     * Sends the same tracking event as the success path but with result "F"; both the cancel and
     * the error branch use it.
     */
    private void failUT(){
    	Properties propertie = new Properties();
    	propertie.setProperty("result", "F");
    	UserTrackAdapter.sendUT("ICBU_Page_Extent_Line", "GetAuthKey_Result", propertie);
    }

}
