/*
 * Plain holder for a file's path, type and fileKey, used both as upload input and in the FINISH
 * result.
 */
package com.alibaba.aliyun.weex.module.upload;

public class FileOptions {
    public String path;
    public String type;
    public String fileKey;
}
