/*
 * Base for HTTP request parameter sets. It defaults to POST, fixes the requester and parser ids at
 * 2, and can carry optional file parts. Subclasses must provide the URL.
 */
package com.alibaba.aliyun.component.datasource.paramset;

import com.alibaba.android.mercury.facade.IParamSet;

/**
 * 一般是http请求
 */
public abstract class HttpParamSet extends IParamSet {


    /**
     * Null until setFileDatas is called; a plain request has no file parts.
     */
    private FileData[] fileDatas;

    /**
     * Defaults to POST; subclasses override this to send a GET.
     */
    public Type getType() {
        return Type.POST;
    }

    public FileData[] getFileDatas() {
        return fileDatas;
    }

    public HttpParamSet setFileDatas(FileData[] fileDatas) {
        this.fileDatas = fileDatas;
        return this;
    }

    /**
     * Fixed id 2, distinct from the 1 returned by MtopParamSet.
     */
    @Override
    public int getRequesterId() {
        return 2;
    }

    @Override
    public int getParserId() {
        return 2;
    }

    public abstract String getUrl();

    public enum Type {GET, POST}


    /**
     * One file part: a form key, a file name, a media type and the raw bytes.
     */
    public static class FileData {
        public String key;
        public String fileName;
        public String mediaType;

        public byte[] data;
    }
}
