// Stand-in for the file upload SDK: what the uploader needs from the app (its environment).
package com.uploader.export;

public interface IUploaderDependency {
    IUploaderEnvironment getEnvironment();
}
