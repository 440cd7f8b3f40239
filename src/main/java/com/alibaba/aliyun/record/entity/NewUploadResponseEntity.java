/*
 * Reply to an image upload, carrying an image id at the top level and the image link and
 * recognised name, number and address under data.
 */
package com.alibaba.aliyun.record.entity;

public class NewUploadResponseEntity {
    public String code;
    public String message;
    public String imgId;
    public Data data;

    public static class Data{
        public String imgId;
        public String imgUrl;
        public String ocrName;
        public String ocrNum;
        public String ocrAddress;
    }
}
