package com.alibaba.android.utils.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uploader.export.IUploaderTask;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * Aliyun上传任务
 */
public class AliyunUploaderTask implements IUploaderTask {
    /**
     * 业务类型
     */
    public String bizType;

    /**
     * 文件路径
     */
    public String filePath;

    /**
     * 文件类型
     * 可选
     */
    public String fileType;

    /**
     * 附加信息
     */
    public Map<String, String> metaInfo;

    /**
     * 构造函数
     * @param bizType 业务类型
     * @param filePath 文件路径
     * @param fileType 文件类型，可选
     */
    public AliyunUploaderTask(String bizType, String filePath, String fileType) {
        // fileType may be null; getFileType then reports it as "".
        this.bizType = bizType;
        this.filePath = filePath;
        this.fileType = fileType;
    }

    /**
     * 概述:获取业务类型。@NonNull
     * @return 返回业务类型
     */
    @NonNull
    @Override
    public String getBizType() {
        return bizType;
    }

    /**
     * 概述:获取文件路径。@NonNull
     * @return 返回文件路径
     */
    @NonNull
    @Override
    public String getFilePath() {
        return filePath;
    }

    /**
     * 概述:获取文件类型。@NonNull
     * @return 返回文件类型
     */
    @NonNull
    @Override
    public String getFileType() {
        // A null fileType is reported as "" to keep the @NonNull contract.
        return null == fileType ? "" : fileType;
    }

    /**
     * 概述:获取额外信息。@Nullable
     * @return 返回额外信息
     */
    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        // An empty map is reported as null. A non-empty map is the field itself, so writes through
        // the returned map change this task.
        return MapUtils.isEmpty(metaInfo) ? null : metaInfo;
    }

    /**
     * 概述:保存额外信息
     * @param metaInfo 额外信息
     */
    public void setMetaInfo(Map<String, String> metaInfo) {
        this.metaInfo = metaInfo;
    }
}
