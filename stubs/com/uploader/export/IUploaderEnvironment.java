// Stand-in for the file upload SDK: the app's key, version, server environment and user.
package com.uploader.export;

public interface IUploaderEnvironment {
    String getAppKey();

    String getAppVersion();

    int getEnvironment();

    String getUserId();
}
