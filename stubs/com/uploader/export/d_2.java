// Stand-in for the file upload SDK's entry under its shortened name d_2: the same one uploader as UploaderCreator.
package com.uploader.export;

public class d_2 {
    public static IUploaderManager get() {
        return UploaderCreator.get();
    }
}
