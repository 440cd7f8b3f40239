/*
 * Keeps a face template and a face recognizer that is created and set up on first use, so that
 * other code can compare faces against one stored template. updateFeatureSign decodes a base64
 * image into a bitmap and extracts the template feature with the factory's recognizer. It caches
 * the result under a sign string so the same image is not processed twice. getFaceRecognizer
 * initialises the cached recognizer with the model path, and keeps it only when init succeeds.
 */
package com.alibaba.security.rp.scanface.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.security.biometrics.facerecognition.FaceFeature;
import com.alibaba.security.biometrics.facerecognition.FaceRecognizerFactory;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.rp.utils.ImageUtils;

/**
 * This class is focused on operating the native face recognizer for comparison.
 */
public final class LocalRecognizer {

    /**
     * Model directory passed to init under KEY_FACEMODEL_PATH; when null, the key is left out of
     * the bundle.
     */
    private String             localModelPath;
    /**
     * Once getFaceRecognizer returns, this is non-null only if init returned 0.
     */
    protected IFaceRecognizer faceRecognizer;
    /**
     * Feature from the last image whose extraction succeeded; a failed extraction sets it to null.
     */
    private FaceFeature  templateFeature;
    /**
     * Changes only after a successful extraction, so a failed call leaves the old sign in place
     * and a retry with the same sign extracts again.
     */
    private String       featureSign;

    public LocalRecognizer(String localModelPath) {
        this.localModelPath = localModelPath;
    }

    public final FaceFeature getTemplateFeature() {
        return templateFeature;
    }

    // An unchanged sign keeps the current template and reports false.
    public final boolean updateFeatureSign(String featureSign, String detailImage) {
        boolean ret = false;

        // A null sign never matches the stored one, so it always forces a fresh extraction.
        if (featureSign == null || !featureSign.equals(this.featureSign)) {
            byte[] imageRaw = ImageUtils.base64Decode(detailImage);
            Bitmap bitmap = imageRaw == null ? null : BitmapFactory.decodeByteArray(imageRaw, 0, imageRaw.length);

            // If the decoded bytes do not form a bitmap, the method returns false and leaves the
            // template untouched.
            if (bitmap != null) {
                do {
                    if (imageRaw == null) {
                        ret = true;
                        break;
                    }

                    IFaceRecognizer faceRecognizer = FaceRecognizerFactory.getInstance();
                    if (faceRecognizer == null) {
                        break;
                    }

                    // Assigned before the null check, so a failed extraction clears any earlier
                    // template even though the method returns false.
                    this.templateFeature = faceRecognizer.extractFeature(bitmap);
                    if (this.templateFeature == null) {
                        break;
                    }

                    this.featureSign = featureSign;
                    ret = true;
                } while (false);
            }
        }
        return ret;
    }

    public final IFaceRecognizer getFaceRecognizer(Context context) {

        IFaceRecognizer faceRecognizer = null;

        if (this.faceRecognizer == null) {
            this.faceRecognizer = FaceRecognizerFactory.getInstance();
            if (this.faceRecognizer == null) {
                Log.e("FaceRecognizer", "Failed to init FaceRecognizer, FaceRecognizerFactory.getInstance() return null");
                return null;
            }

            Log.d("LocalRecognizer", " localModelPath " + localModelPath);
            Bundle params = new Bundle();
            if (localModelPath != null) {
                params.putString("KEY_FACEMODEL_PATH", localModelPath);
            }
            // The do-while(false) block lets a failed init fall through to the reset below, while
            // a result of 0 breaks out and keeps the instance.
            do {
                int ret = this.faceRecognizer.init(context, params);
                if (ret != 0) {
                    Log.e("FaceRecognizer", "Failed to init FaceRecognizer, result=" + ret + ", version=" + this.faceRecognizer.getVersion());
                } else {
                    break;
                }

                // Clearing the field makes the next call create and init the recognizer again,
                // instead of returning one that failed init.
                this.faceRecognizer = null;
                faceRecognizer = null;
            } while (false);
        }
        faceRecognizer = this.faceRecognizer;

        return faceRecognizer;
    }
}
