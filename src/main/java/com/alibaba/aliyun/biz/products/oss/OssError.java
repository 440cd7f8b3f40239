/*
 * Turns an OSS SDK failure into a user-facing Chinese message. A client exception wins and its own
 * message is returned unchanged; otherwise the service exception's HTTP status and error code are
 * looked up in a table. Codes are compared case-insensitively, and any status and code pair not in
 * the table yields the generic unknown-error text.
 */
package com.alibaba.aliyun.biz.products.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public class OssError {
    /**
     * When both exceptions are null the result is null, whereas a service exception with an
     * unmatched code gives the generic text instead.
     */
    public static String errorMessage(ClientException exception, ServiceException serviceException) {
        if (exception != null) {
            return exception.getMessage();
        }
        if (serviceException != null) {
            return serviceErrorMessage(serviceException.getStatusCode(), serviceException.getErrorCode(), serviceException.getRawMessage());

        }
        return null;
    }
    public static String serviceErrorMessage(int statusCode, String errorCode, String rawMessage) {
        //访问异常信息
        switch (statusCode) {
            // Codes for malformed or oversized requests, bad names, parts or documents, timeouts
            // and bucket count limits.
            case 400:
                if ("EntityTooLarge".equalsIgnoreCase(errorCode)) {
                    return "消息实体过大";
                }else if ("EntityTooSmall".equalsIgnoreCase(errorCode)) {
                    return "消息实体过小";
                }else if ("FieldItemTooLong".equalsIgnoreCase(errorCode)) {
                    return "Post请求表单过大";
                }else if ("FilePartInterity".equalsIgnoreCase(errorCode)) {
                    return "文件Part已改变";
                }else if ("FilePartNotExist".equalsIgnoreCase(errorCode)) {
                    return "文件Part过时";
                }else if ("IncorrectNumberOfFilesInPOSTRequest".equalsIgnoreCase(errorCode)) {
                    return "Post请求中文件个数非法";
                }else if ("InvalidArgument".equalsIgnoreCase(errorCode)) {
                    return "参数格式错误";
                }else if ("InvalidBucketName".equalsIgnoreCase(errorCode)) {
                    return "无效的Bucket名字";
                }else if ("InvalidDigest".equalsIgnoreCase(errorCode)) {
                    return "无效的摘要";
                }else if ("InvalidEncryptionAlgorithmError".equalsIgnoreCase(errorCode)) {
                    return "指定的熵编码加密算法错误";
                }else if ("InvalidObjectName".equalsIgnoreCase(errorCode)) {
                    return "无效的Object名字";
                }else if ("InvalidPart".equalsIgnoreCase(errorCode)) {
                    return "无效的Part";
                }else if ("InvalidPartOrder".equalsIgnoreCase(errorCode)) {
                    return "无效的part顺序";
                }else if ("InvalidPolicyDocument".equalsIgnoreCase(errorCode)) {
                    return "无效的Policy文档";
                }else if ("InvalidTargetBucketForLogging".equalsIgnoreCase(errorCode)) {
                    return "Logging操作中有无效的目标bucket";
                }else if ("MalformedXML".equalsIgnoreCase(errorCode)) {
                    return "XML格式非法";
                }else if ("MalformedPOSTRequest".equalsIgnoreCase(errorCode)) {
                    return "Post请求的body格式非法";
                }else if ("MaxPOSTPreDataLengthExceededError".equalsIgnoreCase(errorCode)) {
                    return "Post请求上传文件内容之外的body过大";
                }else if ("NotImplemented".equalsIgnoreCase(errorCode)) {
                    return "无法处理的方法";
                }else if ("RequestTimeout".equalsIgnoreCase(errorCode)) {
                    return "请求超时";
                }else if ("RequestIsNotMultiPartContent".equalsIgnoreCase(errorCode)) {
                    return "Post请求content-type非法";
                }else if ("TooManyBuckets".equalsIgnoreCase(errorCode)) {
                    return "Bucket数目超过限制";
                }
                // Every case ends in break, so an unmatched code leaves the switch for the generic
                // message rather than running on into the next status's checks.
                break;
            // Codes for access, credential, signature-time and account-state failures.
            case 403:
                if ("AccessDenied".equalsIgnoreCase(errorCode)) {
                    return "拒绝访问或子账号无权限";
                }else if ("InvalidAccessKeyId".equalsIgnoreCase(errorCode)) {
                    return "AccessKeyId不存在";
                }else if ("RequestTimeTooSkewed".equalsIgnoreCase(errorCode)) {
                    return "发起请求的时间和服务器时间超出15分钟";
                }else if ("SignatureDoesNotMatch".equalsIgnoreCase(errorCode)) {
                    return "签名错误";
                }else if ("UserDisable".equalsIgnoreCase(errorCode)) {
                    // One text covers both a service that was never enabled and an account that is
                    // in arrears or disabled, telling the user what to do in each case.
                    return "如果您还未开通OSS，请先开通此服务;\n如果您已开通OSS,可能已欠费或由于安全原因被禁用,请及时充值或去消息中心查看是否违规";
                }else if ("ImageDamage".equalsIgnoreCase(errorCode)) {
                    return "图片信息有误，无法正常识别或处理";
                }
                break;
            // Missing bucket, object or multipart upload ID.
            case 404:
                if ("NoSuchBucket".equalsIgnoreCase(errorCode)) {
                    return "Bucket不存在";
                }else if ("NoSuchKey".equalsIgnoreCase(errorCode)) {
                    return "Object不存在";
                }else if ("NoSuchUpload".equalsIgnoreCase(errorCode)) {
                    return "Multipart Upload ID不存在";
                }
                break;
            case 405:
                if ("MethodNotAllowed".equalsIgnoreCase(errorCode)) {
                    return "不支持的方法";
                }
                break;
            // Conflicts about bucket existence or contents and about appending to an object.
            case 409:
                if ("BucketAlreadyExists".equalsIgnoreCase(errorCode)) {
                    return "Bucket已经存在";
                }else if ("BucketNotEmpty".equalsIgnoreCase(errorCode)) {
                    return "Bucket不为空";
                }else if ("ObjectNotAppendable".equalsIgnoreCase(errorCode)) {
                    return "不是可追加文件";
                }else if ("PositionNotEqualToLength".equalsIgnoreCase(errorCode)) {
                    return "Append的位置和文件长度不相等" ;
                }
                break;
            // A missing argument or a missing content length.
            case 411:
                if ("MissingArgument".equalsIgnoreCase(errorCode)) {
                    return "缺少参数";
                }else if ("MissingContentLength".equalsIgnoreCase(errorCode)) {
                    return "缺少内容长度";
                }
                break;
            case 412:
                if ("PreconditionFailed".equalsIgnoreCase(errorCode)) {
                    return "预处理错误";
                }
                break;
            case 500:
                if ("InternalError".equalsIgnoreCase(errorCode)) {
                    return "OSS内部发生错误";
                }
                break;
            // Download or upload traffic over its limit.
            case 503:
                if ("DownloadTrafficRateLimitExceeded".equalsIgnoreCase(errorCode)) {
                    return "下载流量超过限制";
                }else if ("UploadTrafficRateLimitExceeded".equalsIgnoreCase(errorCode)) {
                    return "上传流量超过限制";
                }
                break;
            // 203 lies in the success range yet is still mapped to a failure text here, for a
            // failed upload callback.
            case 203:
                if ("CallbackFailed".equalsIgnoreCase(errorCode)) {
                    return "上传回调失败";
                }
                break;
        }
        // Also reached for any status with no case above, e.g. 401 or 502.
        return "未知错误";
    }
}
