// Stand-in for the file upload SDK's default dependency of its implementation package: hands the app's environment to
// the uploader, as the portal's dependency does.
package com.uploader.impl;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;
import com.uploader.portal.UploaderDependencyImpl;

public class DefaultUploaderDependency extends UploaderDependencyImpl {
    public DefaultUploaderDependency(Context context, IUploaderEnvironment environment) {
        super(context, environment);
    }
}
