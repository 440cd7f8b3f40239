// Stand-in for the file upload SDK's uploader entry under the name its mini-app callers use (com.uploader.export.
// JsBridge): the one uploader of UploaderCreator (no upload server here, so tasks fail with its network error).
package com.uploader.export;

public final class JsBridge {
    private JsBridge() {
    }

    public static IUploaderManager get() {
        return UploaderCreator.get();
    }
}
