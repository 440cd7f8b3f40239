/*
 * Base activity for face authentication screens. onCreate builds a FaceParamsHelper from the auth
 * params, and the resume, pause and destroy callbacks pass on to an optional CameraOperator set
 * through a package-private setter. Two families of helpers show a centered ConfirmDialog that the
 * back key cannot dismiss; they differ only in whether icons are shown. Each shown dialog records
 * its type code in dialogTypeIndex, which callers read through getDialogTypeIndex.
 */
package com.alibaba.security.biometrics.face.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.auth.processor.AuthActivity;
import com.alibaba.security.biometrics.face.auth.widget.ConfirmDialog;
import com.taobao.verify.Verifier;

public class FaceBaseActivity extends AuthActivity {
    /**
     * Dialog type codes are offsets from 0x2711: the values run from +0 to +13, then jump to +19
     * through +21.
     */
    public final static int DIALOG_RESUME_INDEX = 0x2711;
    public final static int DIALOG_TIMEOUT_INDEX = DIALOG_RESUME_INDEX + 1;
    public final static int DIALOG_RESAMPLE_INDEX = DIALOG_RESUME_INDEX + 2;
    public final static int DIALOG_INTERRUPT_INDEX = DIALOG_RESUME_INDEX + 3;
    public final static int DIALOG_DEVICES_UNSUPPORT_INDEX = DIALOG_RESUME_INDEX + 4;
    public final static int DIALOG_SYSTEM_ORROR_INDEX = DIALOG_RESUME_INDEX + 5;
    public final static int DIALOG_NETWORK_TIMEOUT_INDEX = DIALOG_RESUME_INDEX + 6;
    public final static int DIALOG_UPLOAD_FAIL_INDEX = DIALOG_RESUME_INDEX + 7;
    public final static int DIALOG_QUALITY_NO_STANDARD_INDEX = DIALOG_RESUME_INDEX + 8;
    public final static int DIALOG_ALGORITHM_INIT_FAIL_INDEX = DIALOG_RESUME_INDEX + 9;
    public final static int DIALOG_CAMERA_INIT_FAIL_INDEX = DIALOG_RESUME_INDEX + 10;
    public final static int DIALOG_CAMERA_NO_PERMISSION_INDEX = DIALOG_RESUME_INDEX + 11;
    public final static int DIALOG_CAMERA_CONFIGURATION_NOFRONT_INDEX = DIALOG_RESUME_INDEX + 12;
    public final static int DIALOG_CAMERA_CONFIGURATION_CPU_LOW_INDEX = DIALOG_RESUME_INDEX + 13;
    public final static int DIALOG_WINDOW_CLOSE_INDEX = DIALOG_RESUME_INDEX + 19;
    public final static int DIALOG_WINDOW_COMPLETE = DIALOG_RESUME_INDEX + 20;
    public final static int DIALOG_RETRY_OVERTOP_INDEX = DIALOG_RESUME_INDEX + 21;

    /**
     * Message code for the no-face-detected case, in a separate range from the dialog codes.
     */
    public static final  int WHAT_NO_DETECTED_FACE = 0x4E21;

    /**
     * Null until onCreate runs initFaceParams.
     */
    protected FaceParamsHelper faceParams;

    public FaceBaseActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public FaceParamsHelper getFaceParams() {
        return faceParams;
    }

    public int getDialogTypeIndex() {
        // Holds the dialogType from the most recent show call, or 0 if no dialog has been shown
        // yet.
        return dialogTypeIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after the superclass onCreate, so faceParams is set before onResume and later
        // callbacks use it.
        initFaceParams();

    }

    /**
     * Subclasses can override this; it replaces faceParams with FaceParamsHelper.explain of the
     * current auth params.
     */
    protected void initFaceParams() {
        faceParams = FaceParamsHelper.explain(getAuthParams());

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera resumes after the superclass resume; in onPause and onDestroy it is paused or
        // closed before the superclass call instead.
        if (cameraOperator != null) {
            cameraOperator.resume();
        }
    }

    @Override
    protected void onPause() {
        if (cameraOperator != null) {
            cameraOperator.pause();
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        if (cameraOperator != null) {
            // The operator reference is kept after close, so a later onResume call would call
            // resume on a closed operator.
            cameraOperator.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu stays empty.
        return true;
    }

    protected ConfirmDialog showConfirmDialog(int dialogType, String message, String message2, String positiveButton,
                                              final DialogInterface.OnClickListener positiveListener,
                                              String negativeButton,
                                              final DialogInterface.OnClickListener negativeListener,
                                              boolean outsidefocus) {

        // Returns null while the activity is finishing, so callers must accept a null dialog.
        if (this == null || this.isFinishing()) {
            return null;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);

        // Each null text is skipped; a null button label leaves that button off even if a listener
        // is given.
        if (message != null) {
            builder.setMessage(message);
        }
        if (message2 != null) {
            builder.setMessage2(message2);
        }

        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, positiveListener);
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, negativeListener);
        }
        builder.showIcons(false);
        // The type is recorded before show, so it is already current when the dialog appears.
        dialogTypeIndex = dialogType;
        ConfirmDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(outsidefocus);
        // setCancelable(false) is applied after the outside-touch setting, so the back key cannot
        // dismiss the dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Same as showConfirmDialog, but with icons shown.
     */
    protected ConfirmDialog showIconConfirmDialog(int dialogType, String message, String positiveButton,
                                                  final DialogInterface.OnClickListener positiveListener,
                                                  String negativeButton,
                                                  final DialogInterface.OnClickListener negativeListener,
                                                  boolean outsidefocus) {
        // Icon variant with no second message; it passes null for message2 to the full overload.
        return showIconConfirmDialog(dialogType, message, null, positiveButton, positiveListener, negativeButton,
                negativeListener, outsidefocus);
    }

    /**
     * Builds the same dialog as showConfirmDialog, with the same null checks and type recording,
     * except that icons are shown.
     */
    protected ConfirmDialog showIconConfirmDialog(int dialogType, String message, String message2, String positiveButton,
                                                  final DialogInterface.OnClickListener positiveListener,
                                                  String negativeButton,
                                                  final DialogInterface.OnClickListener negativeListener,
                                                  boolean outsidefocus) {

        if (this == null || this.isFinishing()) {
            return null;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);

        if (message != null) {
            builder.setMessage(message);
        }
        if (message2 != null) {
            builder.setMessage2(message2);
        }

        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, positiveListener);
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, negativeListener);
        }
        builder.showIcons(true);
        dialogTypeIndex = dialogType;
        ConfirmDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(outsidefocus);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Lifecycle hooks that the activity calls on the camera holder: resume in onResume, pause in
     * onPause, close in onDestroy.
     */
    public interface CameraOperator {
        Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

        public void resume();

        public void pause();

        public void close();
    }

    private int dialogTypeIndex;
    /**
     * Null until setCameraOperator is called; each lifecycle hook skips the camera while it is
     * null.
     */
    private CameraOperator cameraOperator;

    /**
     * Package-private and not synchronized; setting a new operator does not pause or close the
     * previous one.
     */
    void setCameraOperator(CameraOperator cameraOperator) {
        this.cameraOperator = cameraOperator;
    }

}
