/*
 * Describes one HTTP request for the mercury facade. Subclasses must supply the URL and may
 * override the method and body encoding, which default to POST and multipart. The other request
 * details are mutable fields set through setters before the set is handed off: headers, files to
 * upload, client parameters, a raw common body, a login flag and three timeouts. Requester and
 * parser ids are both fixed at 2, so every subclass is routed the same way unless it overrides
 * them.
 */
package com.alibaba.aliyun.base.component.datasource.paramset;

import com.alibaba.android.mercury.facade.IParamSet;

import java.util.Map;

public abstract class HttpParamSet extends IParamSet {
    private Map<String, String> headers = null;

    public enum Type {
        GET, POST
    }

    public enum PBType {
        TYPE_MULTIPART("multipart"),
        TYPE_FORM("form"),
        TYPE_COMMON("common");

        private String type;

        PBType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public abstract String getUrl();


    public Type getType() {
        return Type.POST;
    }


    /**
     * Despite the is-prefix, this returns the body encoding, not a flag; the default
     * TYPE_MULTIPART fits the FileData uploads below, and subclasses override it to get form or
     * common bodies.
     */
    public PBType isRequestBodyType() {
        return PBType.TYPE_MULTIPART;
    }


    /**
     * Each timeout stays -1 until its setter runs; they are protected so subclasses can also
     * assign them directly.
     */
    protected int connectTimeout = -1;
    protected int readTimeout = -1;
    protected int writeTimeout = -1;


    private FileData[] fileDatas;

    public FileData[] getFileDatas() {
        return fileDatas;
    }

    /**
     * Returns this so the call can be chained after construction; the array may be null, and
     * getFileDatas returns null until this is called.
     */
    public HttpParamSet setFileDatas(FileData[] fileDatas) {
        this.fileDatas = fileDatas;
        return this;
    }

    /**
     * A plain holder with public, unchecked fields: the part key, the raw bytes, the file name and
     * the media type string for one uploaded file.
     */
    public static class FileData {
        public String key;
        public byte[] data;
        public String fileName;
        public String mediaType;
    }

    /**
     * Both ids here are 2, while MtopParamSet returns 1 for both, so the id pair is what separates
     * the two kinds of parameter set.
     */
    @Override
    public int getRequesterId() {
        return 2;
    }

    @Override
    public int getParserId() {
        return 2;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Both stay null until set, so callers of the getters must handle null.
     */
    private Map<String, String> clientRequestParams = null;
    private String commonBody = null;

    public void setClientRequestParams(Map<String, String> clientRequestParams) {
        this.clientRequestParams = clientRequestParams;
    }

    public void setCommonBody(String commonBody) {
        this.commonBody = commonBody;
    }

    public String getCommonBody() {
        return commonBody;
    }

    public Map<String, String> getClientRequestParams() {
        return clientRequestParams;
    }


    private boolean login = false;

    public void setLogin(boolean isLogin) {
        this.login = isLogin;
    }

    public boolean isLogin() {
        return login;
    }
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout){
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }
}
