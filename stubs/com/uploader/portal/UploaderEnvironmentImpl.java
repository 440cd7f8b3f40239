// Stand-in for the file upload SDK's default environment: the app overrides what it knows.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;

public class UploaderEnvironmentImpl implements IUploaderEnvironment {
    protected final Context context;

    public UploaderEnvironmentImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public int getEnvironment() {
        return 0;
    }

    @Override
    public String getUserId() {
        return null;
    }
}
