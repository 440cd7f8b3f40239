// Stand-in for the OSS Android SDK (OSSClient): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CannedAccessControlList;
import com.alibaba.sdk.android.oss.model.CreateBucketRequest;
import com.alibaba.sdk.android.oss.model.CreateBucketResult;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectResult;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest;
import com.alibaba.sdk.android.oss.model.GetBucketACLRequest;
import com.alibaba.sdk.android.oss.model.GetBucketACLResult;
import com.alibaba.sdk.android.oss.model.GetBucketInfoRequest;
import com.alibaba.sdk.android.oss.model.GetBucketInfoResult;
import com.alibaba.sdk.android.oss.model.GetObjectACLRequest;
import com.alibaba.sdk.android.oss.model.GetObjectACLResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ListBucketsRequest;
import com.alibaba.sdk.android.oss.model.ListBucketsResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSBucketSummary;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.Owner;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.StorageClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each bucket is a folder of the folder that the system property {@code oss.root} names, each object a file
 * under it (a key ending in "/" is a folder); a bucket's ACL, storage class, region and creation time are kept
 * in {@code .meta/<bucket>.properties}. Every request is signed through the credential provider first; an
 * unsigned request gets the service's 403 answer. With no folder set, requests fail as offline ones do.
 * Object links name the provider's host; with {@code oss.base} set they are {@code <oss.base>/<bucket>/<key>},
 * the folder's own layout, for a plain HTTP server of this machine that serves the folder.
 */
public class OSSClient {
    public static final String SETTING = "oss.root";
    /** Where the links point instead of the provider's host: a server of this machine that serves the oss.root folder. */
    public static final String LINK_SETTING = "oss.base";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int DEFAULT_MAX_KEYS = 100;

    private final Context context;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this(context, endpoint, credentialProvider, null);
    }

    public OSSClient(Context context, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this(context, null, credentialProvider, conf);
    }

    /**
     * The configuration is ignored in this stub, so it has no effect on timeouts, retries or
     * connection limits, unlike the SDK client, which applies them to its HTTP requests.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    // ---- buckets

    public ListBucketsResult listBuckets(ListBucketsRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("GET", "/");
        TreeSet<String> names = new TreeSet<>();
        File[] dirs = root.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && !dir.getName().startsWith(".")) {
                    names.add(dir.getName());
                }
            }
        }
        int max = request.getMaxKeys() == null ? DEFAULT_MAX_KEYS : request.getMaxKeys();
        List<OSSBucketSummary> buckets = new ArrayList<>();
        String last = null;
        boolean truncated = false;
        for (String name : names) {
            if (request.getMarker() != null && name.compareTo(request.getMarker()) <= 0) {
                continue;
            }
            if (request.getPrefix() != null && !name.startsWith(request.getPrefix())) {
                continue;
            }
            if (buckets.size() == max) {
                truncated = true;
                break;
            }
            buckets.add(bucketSummary(root, name));
            last = name;
        }
        ListBucketsResult result = ok(new ListBucketsResult(), 200);
        result.setBuckets(buckets);
        result.setTruncated(truncated);
        result.setNextMarker(truncated ? last : null);
        return result;
    }

    public OSSAsyncTask<ListBucketsResult> asyncListBuckets(final ListBucketsRequest request, OSSCompletedCallback<ListBucketsRequest, ListBucketsResult> callback) {
        return run(request, callback, () -> listBuckets(request));
    }

    public CreateBucketResult createBucket(CreateBucketRequest request) throws ClientException, ServiceException {
        File root = root();
        String name = request.getBucketName();
        sign("PUT", "/" + name + "/");
        if (name == null || !name.matches("[a-z0-9][a-z0-9-]{1,61}[a-z0-9]")) {
            throw serviceError(400, "InvalidBucketName", "The specified bucket is not valid.");
        }
        File dir = new File(root, name);
        if (dir.exists()) {
            throw serviceError(409, "BucketAlreadyExists", "The requested bucket name is not available.");
        }
        if (!dir.mkdirs()) {
            throw new ClientException("cannot create " + dir);
        }
        Properties meta = new Properties();
        meta.setProperty("acl", request.getBucketACL() == null ? CannedAccessControlList.Private.toString() : request.getBucketACL().toString());
        meta.setProperty("storageClass", String.valueOf(request.getBucketStorageClass() == null ? StorageClass.Standard : request.getBucketStorageClass()));
        meta.setProperty("location", request.getLocationConstraint() != null ? request.getLocationConstraint() : regionOfEndpoint());
        meta.setProperty("created", String.valueOf(System.currentTimeMillis()));
        writeMeta(root, name, meta);
        CreateBucketResult result = ok(new CreateBucketResult(), 200);
        result.setBucketLocation(meta.getProperty("location"));
        return result;
    }

    public OSSAsyncTask<CreateBucketResult> asyncCreateBucket(final CreateBucketRequest request, OSSCompletedCallback<CreateBucketRequest, CreateBucketResult> callback) {
        return run(request, callback, () -> createBucket(request));
    }

    public GetBucketInfoResult getBucketInfo(GetBucketInfoRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("GET", "/" + request.getBucketName() + "/?bucketInfo");
        bucketDir(root, request.getBucketName());
        GetBucketInfoResult result = ok(new GetBucketInfoResult(), 200);
        result.setBucket(bucketSummary(root, request.getBucketName()));
        return result;
    }

    public OSSAsyncTask<GetBucketInfoResult> asyncGetBucketInfo(final GetBucketInfoRequest request, OSSCompletedCallback<GetBucketInfoRequest, GetBucketInfoResult> callback) {
        return run(request, callback, () -> getBucketInfo(request));
    }

    public GetBucketACLResult getBucketACL(GetBucketACLRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("GET", "/" + request.getBucketName() + "/?acl");
        bucketDir(root, request.getBucketName());
        GetBucketACLResult result = ok(new GetBucketACLResult(), 200);
        result.setBucketACL(readMeta(root, request.getBucketName()).getProperty("acl", CannedAccessControlList.Private.toString()));
        return result;
    }

    public OSSAsyncTask<GetBucketACLResult> asyncGetBucketACL(final GetBucketACLRequest request, OSSCompletedCallback<GetBucketACLRequest, GetBucketACLResult> callback) {
        return run(request, callback, () -> getBucketACL(request));
    }

    // ---- objects

    public ListObjectsResult listObjects(ListObjectsRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("GET", "/" + request.getBucketName() + "/");
        File bucket = bucketDir(root, request.getBucketName());
        String storageClass = readMeta(root, request.getBucketName()).getProperty("storageClass", "Standard");
        TreeSet<String> keys = new TreeSet<>();
        collectKeys(bucket, "", keys);
        String prefix = request.getPrefix() == null ? "" : request.getPrefix();
        String delimiter = request.getDelimiter();
        int max = request.getMaxKeys() == null ? DEFAULT_MAX_KEYS : request.getMaxKeys();
        List<OSSObjectSummary> objects = new ArrayList<>();
        List<String> prefixes = new ArrayList<>();
        String last = null;
        boolean truncated = false;
        for (String key : keys) {
            if (!key.startsWith(prefix) || (request.getMarker() != null && !request.getMarker().isEmpty() && key.compareTo(request.getMarker()) <= 0)) {
                continue;
            }
            String rest = key.substring(prefix.length());
            int cut = delimiter == null || delimiter.isEmpty() ? -1 : rest.indexOf(delimiter);
            String common = cut >= 0 ? prefix + rest.substring(0, cut + delimiter.length()) : null;
            if (common != null && !prefixes.isEmpty() && prefixes.get(prefixes.size() - 1).equals(common)) {
                continue;
            }
            if (objects.size() + prefixes.size() == max) {
                truncated = true;
                break;
            }
            if (common != null) {
                prefixes.add(common);
                last = common;
            } else {
                File file = new File(bucket, key);
                OSSObjectSummary summary = new OSSObjectSummary();
                summary.setBucketName(request.getBucketName());
                summary.setKey(key);
                summary.setSize(file.isFile() ? file.length() : 0);
                summary.setLastModified(new Date(file.lastModified()));
                summary.setStorageClass(storageClass);
                summary.setType("Normal");
                objects.add(summary);
                last = key;
            }
        }
        ListObjectsResult result = ok(new ListObjectsResult(), 200);
        result.setObjectSummaries(objects);
        result.setCommonPrefixes(prefixes);
        result.setTruncated(truncated);
        result.setNextMarker(truncated ? last : null);
        return result;
    }

    public OSSAsyncTask<ListObjectsResult> asyncListObjects(final ListObjectsRequest request, OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> callback) {
        return run(request, callback, () -> listObjects(request));
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        return putObject(request, null);
    }

    /**
     * Only the bytes are stored in this stub: the request's metadata, such as its content type and
     * user metadata, is dropped, unlike the service, which keeps it and returns it on later reads.
     */
    private PutObjectResult putObject(PutObjectRequest request, OSSAsyncTask<?> task) throws ClientException, ServiceException {
        File root = root();
        sign("PUT", "/" + request.getBucketName() + "/" + request.getObjectKey());
        File bucket = bucketDir(root, request.getBucketName());
        File target = objectFile(bucket, request.getObjectKey());
        if (request.getObjectKey().endsWith("/")) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new ClientException("cannot create " + target);
            }
            return ok(new PutObjectResult(), 200);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new ClientException("cannot create " + parent);
        }
        long total;
        InputStream in;
        try {
            if (request.getUploadData() != null) {
                total = request.getUploadData().length;
                in = new ByteArrayInputStream(request.getUploadData());
            } else if (request.getUploadUri() != null) {
                Uri uri = request.getUploadUri();
                if ("file".equals(uri.getScheme())) {
                    File source = new File(uri.getPath());
                    total = source.length();
                    in = new FileInputStream(source);
                } else {
                    in = context.getContentResolver().openInputStream(uri);
                    total = in == null ? 0 : in.available();
                }
            } else {
                File source = new File(request.getUploadFilePath());
                total = source.length();
                in = new FileInputStream(source);
            }
        } catch (IOException | RuntimeException e) {
            throw new ClientException("cannot read the upload source: " + e.getMessage(), e);
        }
        File part = new File(target.getPath() + ".part");
        try (InputStream source = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = source.read(buffer)) > 0) {
                if (task != null && task.isCanceled()) {
                    throw new ClientException("task cancelled", null, true);
                }
                out.write(buffer, 0, n);
                done += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, done, Math.max(total, done));
                }
            }
        } catch (IOException e) {
            part.delete();
            throw new ClientException("upload failed: " + e.getMessage(), e);
        } catch (ClientException e) {
            part.delete();
            throw e;
        }
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            throw new ClientException("cannot write " + target);
        }
        return ok(new PutObjectResult(), 200);
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        return run(task, request, callback, () -> putObject(request, task));
    }

    public GetObjectResult getObject(final GetObjectRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("GET", "/" + request.getBucketName() + "/" + request.getObjectKey());
        // The request's byte range is not read in this stub, so the whole file is always returned,
        // unlike the service, which answers a ranged read with just that slice.
        final File file = existingObject(bucketDir(root, request.getBucketName()), request.getObjectKey());
        final long total = file.isFile() ? file.length() : 0;
        InputStream in;
        try {
            in = file.isFile() ? new FileInputStream(file) : new ByteArrayInputStream(new byte[0]);
        } catch (IOException e) {
            throw new ClientException("cannot read " + file, e);
        }
        final OSSProgressCallback<GetObjectRequest> progress = request.getProgressListener();
        InputStream counted = new FilterInputStream(in) {
            private long done;

            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) {
                    report(1);
                }
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                if (n > 0) {
                    report(n);
                }
                return n;
            }

            private void report(int n) {
                done += n;
                if (progress != null) {
                    progress.onProgress(request, done, total);
                }
            }
        };
        GetObjectResult result = ok(new GetObjectResult(), 200);
        result.setContentLength(total);
        result.setMetadata(metadata(file, request.getObjectKey()));
        result.setObjectContent(counted);
        return result;
    }

    public OSSAsyncTask<GetObjectResult> asyncGetObject(final GetObjectRequest request, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        return run(request, callback, () -> getObject(request));
    }

    public HeadObjectResult headObject(HeadObjectRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("HEAD", "/" + request.getBucketName() + "/" + request.getObjectKey());
        File file = existingObject(bucketDir(root, request.getBucketName()), request.getObjectKey());
        HeadObjectResult result = ok(new HeadObjectResult(), 200);
        result.setMetadata(metadata(file, request.getObjectKey()));
        return result;
    }

    public GetObjectACLResult getObjectACL(GetObjectACLRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("GET", "/" + request.getBucketName() + "/" + request.getObjectKey() + "?acl");
        existingObject(bucketDir(root, request.getBucketName()), request.getObjectKey());
        GetObjectACLResult result = ok(new GetObjectACLResult(), 200);
        // Every existing object reports the Default ACL in this stub, unlike the service, which
        // returns the ACL stored for that object.
        result.setObjectACL(CannedAccessControlList.Default.toString());
        return result;
    }

    public DeleteObjectResult deleteObject(DeleteObjectRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("DELETE", "/" + request.getBucketName() + "/" + request.getObjectKey());
        File bucket = bucketDir(root, request.getBucketName());
        delete(objectFile(bucket, request.getObjectKey()));
        return ok(new DeleteObjectResult(), 204);
    }

    public OSSAsyncTask<DeleteObjectResult> asyncDeleteObject(final DeleteObjectRequest request, OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        return run(request, callback, () -> deleteObject(request));
    }

    public DeleteMultipleObjectResult deleteMultipleObject(DeleteMultipleObjectRequest request) throws ClientException, ServiceException {
        File root = root();
        sign("POST", "/" + request.getBucketName() + "/?delete");
        File bucket = bucketDir(root, request.getBucketName());
        List<String> deleted = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        List<String> keys = new ArrayList<>(request.getObjectKeys());
        // deepest keys first, so a folder goes after what it holds
        keys.sort((a, b) -> b.compareTo(a));
        for (String key : keys) {
            if (delete(objectFile(bucket, key))) {
                deleted.add(key);
            } else {
                failed.add(key);
            }
        }
        DeleteMultipleObjectResult result = ok(new DeleteMultipleObjectResult(), 200);
        result.setDeletedObjects(Boolean.TRUE.equals(request.getQuiet()) ? new ArrayList<>() : deleted);
        result.setFailedObjects(failed);
        return result;
    }

    public OSSAsyncTask<DeleteMultipleObjectResult> asyncDeleteMultipleObject(final DeleteMultipleObjectRequest request, OSSCompletedCallback<DeleteMultipleObjectRequest, DeleteMultipleObjectResult> callback) {
        return run(request, callback, () -> deleteMultipleObject(request));
    }

    // ---- links

    /** A link that carries its expiry and the provider's signature of it. */
    public String presignConstrainedObjectURL(GeneratePresignedUrlRequest request) throws ClientException {
        long expires = System.currentTimeMillis() / 1000 + request.getExpiration();
        String resource = "/" + request.getBucketName() + "/" + request.getKey();
        String auth;
        try {
            auth = sign("GET\n\n\n" + expires + "\n" + resource);
        } catch (ServiceException e) {
            throw new ClientException(e.getMessage(), e);
        }
        String accessKey = auth;
        String signature = "";
        int colon = auth.lastIndexOf(':');
        if (colon > 0) {
            accessKey = auth.substring(0, colon).replaceFirst("^OSS ", "");
            signature = auth.substring(colon + 1);
        }
        StringBuilder url = new StringBuilder(presignPublicObjectURL(request.getBucketName(), request.getKey()));
        url.append("?Expires=").append(expires).append("&OSSAccessKeyId=").append(encode(accessKey)).append("&Signature=").append(encode(signature));
        if (request.getProcess() != null && !request.getProcess().isEmpty()) {
            url.append("&x-oss-process=").append(encode(request.getProcess()));
        }
        return url.toString();
    }

    public String presignPublicObjectURL(String bucketName, String objectKey) {
        String scheme = "https";
        String host = endpoint == null || endpoint.isEmpty() ? "oss.aliyuncs.com" : endpoint;
        int sep = host.indexOf("://");
        if (sep > 0) {
            scheme = host.substring(0, sep);
            host = host.substring(sep + 3);
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        StringBuilder path = new StringBuilder();
        for (String segment : objectKey.split("/", -1)) {
            if (path.length() > 0 || objectKey.startsWith("/")) {
                path.append('/');
            }
            path.append(encode(segment).replace("+", "%20"));
        }
        String base = System.getProperty(LINK_SETTING);
        if (base != null && !base.isEmpty()) {
            return base.replaceFirst("/+$", "") + "/" + encode(bucketName) + "/" + path;
        }
        return scheme + "://" + bucketName + "." + host + "/" + path;
    }

    // ---- the local store

    private static File root() throws ClientException {
        String folder = System.getProperty(SETTING);
        if (folder == null || folder.isEmpty()) {
            throw new ClientException("Network is unavailable: no storage folder is set (" + SETTING + ")");
        }
        File root = new File(folder);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new ClientException("cannot create " + root);
        }
        return root;
    }

    private static File bucketDir(File root, String bucket) throws ServiceException {
        File dir = bucket == null || bucket.isEmpty() || bucket.startsWith(".") ? null : new File(root, bucket);
        if (dir == null || !dir.isDirectory()) {
            throw serviceError(404, "NoSuchBucket", "The specified bucket does not exist.");
        }
        return dir;
    }

    private static File objectFile(File bucket, String key) throws ClientException {
        if (key == null || key.isEmpty() || Arrays.asList(key.split("/")).contains("..")) {
            throw new ClientException("invalid object key: " + key);
        }
        return new File(bucket, key);
    }

    private static File existingObject(File bucket, String key) throws ClientException, ServiceException {
        File file = objectFile(bucket, key);
        if (key.endsWith("/") ? !file.isDirectory() : !file.isFile()) {
            throw serviceError(404, "NoSuchKey", "The specified key does not exist.");
        }
        return file;
    }

    private static void collectKeys(File dir, String prefix, TreeSet<String> keys) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().endsWith(".part")) {
                continue;
            }
            if (child.isDirectory()) {
                keys.add(prefix + child.getName() + "/");
                collectKeys(child, prefix + child.getName() + "/", keys);
            } else {
                keys.add(prefix + child.getName());
            }
        }
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] children = file.list();
            // a folder that still holds objects stays, as their keys do
            return children != null && children.length > 0 || file.delete();
        }
        return file.delete();
    }

    /**
     * The content type here is guessed from the key's file extension. The service instead returns
     * the type stored at upload.
     */
    private static ObjectMetadata metadata(File file, String key) {
        ObjectMetadata meta = new ObjectMetadata();
        String type = URLConnection.guessContentTypeFromName(key);
        meta.setContentType(type != null ? type : key.endsWith("/") ? "application/x-directory" : "application/octet-stream");
        meta.setContentLength(file.isFile() ? file.length() : 0);
        meta.setLastModified(new Date(file.lastModified()));
        return meta;
    }

    private OSSBucketSummary bucketSummary(File root, String name) {
        Properties meta = readMeta(root, name);
        OSSBucketSummary summary = new OSSBucketSummary();
        summary.name = name;
        // The owner is a fixed placeholder in this stub, and the extranet and intranet endpoints
        // are built from the location text alone, unlike the service, which reports the real owner
        // and endpoints.
        summary.owner = new Owner("local", "local");
        summary.location = meta.getProperty("location", regionOfEndpoint());
        summary.extranetEndpoint = summary.location + ".aliyuncs.com";
        summary.intranetEndpoint = summary.location + "-internal.aliyuncs.com";
        summary.storageClass = meta.getProperty("storageClass", StorageClass.Standard.toString());
        long created = Long.parseLong(meta.getProperty("created", String.valueOf(new File(root, name).lastModified())));
        summary.createDate = new Date(created);
        summary.setAcl(meta.getProperty("acl", CannedAccessControlList.Private.toString()));
        return summary;
    }

    private String regionOfEndpoint() {
        if (endpoint != null) {
            String host = endpoint.replaceFirst("^\\w+://", "");
            int dot = host.indexOf('.');
            String first = dot > 0 ? host.substring(0, dot) : host;
            if (first.startsWith("oss-")) {
                return first;
            }
        }
        return "oss-cn-hangzhou";
    }

    private static Properties readMeta(File root, String bucket) {
        Properties meta = new Properties();
        File file = new File(new File(root, ".meta"), bucket + ".properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                meta.load(in);
            } catch (IOException ignored) {
                // defaults stand
            }
        }
        return meta;
    }

    private static void writeMeta(File root, String bucket, Properties meta) throws ClientException {
        File dir = new File(root, ".meta");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ClientException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, bucket + ".properties"))) {
            meta.store(out, null);
        } catch (IOException e) {
            throw new ClientException("cannot write the bucket settings", e);
        }
    }

    // ---- signing and running

    private void sign(String verb, String resource) throws ClientException, ServiceException {
        // Only the verb, the local time and the resource go into the text signed here, not the
        // content hash, content type, GMT date or OSS headers that the SDK signs, so a custom
        // signer sees different content than under the SDK.
        sign(verb + "\n\n\n" + new Date() + "\n" + resource);
    }

    private String sign(String content) throws ClientException, ServiceException {
        String auth = null;
        if (credentialProvider instanceof OSSCustomSignerCredentialProvider) {
            auth = ((OSSCustomSignerCredentialProvider) credentialProvider).signContent(content);
        } else if (credentialProvider instanceof OSSFederationCredentialProvider) {
            OSSFederationToken token = ((OSSFederationCredentialProvider) credentialProvider).getFederationToken();
            if (token != null && token.getTempAK() != null && token.getTempSK() != null) {
                // A federation token is turned into a header here from the hex hash code of the
                // secret joined with the content, unlike the SDK, which signs with HMAC-SHA1 and
                // Base64 and also sends the token's security token.
                auth = "OSS " + token.getTempAK() + ":" + Integer.toHexString((token.getTempSK() + content).hashCode());
            }
        } else {
            throw new ClientException("no credential provider");
        }
        if (auth == null || auth.isEmpty()) {
            throw serviceError(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        return auth;
    }

    private static ServiceException serviceError(int status, String code, String message) {
        return new ServiceException(status, message, code, "local", "local", "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>");
    }

    private static <T extends OSSResult> T ok(T result, int status) {
        result.setStatusCode(status);
        // The request id is made locally from the nanosecond clock, unlike the service, which
        // returns its own id for each request.
        result.setRequestId("local-" + Long.toHexString(System.nanoTime()));
        return result;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    private interface Call<T> {
        T call() throws ClientException, ServiceException;
    }

    private <Q, T extends OSSResult> OSSAsyncTask<T> run(Q request, OSSCompletedCallback<Q, T> callback, Call<T> call) {
        return run(new OSSAsyncTask<T>(), request, callback, call);
    }

    private <Q, T extends OSSResult> OSSAsyncTask<T> run(final OSSAsyncTask<T> task, final Q request, final OSSCompletedCallback<Q, T> callback, final Call<T> call) {
        task.setFuture(EXECUTOR.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    if (task.isCanceled()) {
                        throw new ClientException("task cancelled", null, true);
                    }
                    T result = call.call();
                    if (callback != null) {
                        callback.onSuccess(request, result);
                    }
                    return result;
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                    throw e;
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                    throw e;
                }
            }
        }));
        return task;
    }
}
