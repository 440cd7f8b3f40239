/*
 * Holds shared constants and helpers for the OSS screens: two-way ACL labels, selectable ACL and
 * storage-class options, file-suffix groups and picture delimiter labels. It also keeps
 * process-wide mutable state. COMMON_VALUE stores the current bucket name and region id through
 * the setters, and the getters return null until those are set. regionMap caches regions keyed by
 * id. Region ids come from dropping the leading "oss-" of a location or regionEn string, and
 * getEndPoint adds it back to build the public endpoint URL.
 */
package com.alibaba.aliyun.biz.products.oss;

import android.text.TextUtils;

import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.sdk.android.oss.model.CannedAccessControlList;
import com.alibaba.sdk.android.oss.model.OSSBucketSummary;
import com.alibaba.sdk.android.oss.model.StorageClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OssHelper {

    public static final String REGION_ID = "regionId";
    public static final String UPDATE_OSS_BASE = "update_oss_base_info";
    public static final String UPDATE_PICTURE_SETTING = "update_picture_protect_setting";
    public static final String BUCKET_NAME = "bucketName";
    public static final String PPT_SUFFIX = "ppt";
    public static final String EXCEL_SUFFIX = "xls";
    public static final String WORD_SUFFIX = "doc";
    public static final String PDF_SUFFIX = "pdf";
    public static final String STATUS_RENEW = "renewals";
    public static final String BUCKETS = "buckets";
    public static final String TYPE_ABSOLUTE = "absolute";
    public static final String TYPE_MONTHLYACC = "periodMonthlyAcc";
    public static final String TYPE_LINEACC = "deadlineAcc";
    public static final String STATUS = "status_";
    public static final String TYPE = "type_";
    public static final Character DELIMITER = ',';
    /**
     * Two-way table: each Chinese ACL label maps to the SDK ACL string, and each SDK ACL string
     * maps back to its label, so a single get converts in either direction; getOssValue relies on
     * this.
     */
    public static final HashMap<String, String> OSS_KV = new HashMap<String, String>(11) {
        {
            put("私有", CannedAccessControlList.Private.toString());
            put("公共读", CannedAccessControlList.PublicRead.toString());
            put("公共读写", CannedAccessControlList.PublicReadWrite.toString());
            put("继承Bucket", CannedAccessControlList.Default.toString());
            put(CannedAccessControlList.Private.toString(), "私有");
            put(CannedAccessControlList.PublicRead.toString(), "公共读");
            put(CannedAccessControlList.PublicReadWrite.toString(), "公共读写");
            put(CannedAccessControlList.Default.toString(), "继承Bucket");
        }
    };

    /**
     * ACL choices, each with display name, SDK value and explanation; the inherit-from-bucket
     * entry known to OSS_KV is not one of these three.
     */
    public static final List<AclEntity> ACL_KV = new ArrayList<AclEntity>() {
        {
            add(new AclEntity("私有", CannedAccessControlList.Private, "私有：对文件的所有访问操作需要进行身份验证"));
            add(new AclEntity("公共读", CannedAccessControlList.PublicRead, "公共读：对文件写操作需要进行身份验证；可以对文件进行匿名读"));
            add(new AclEntity("公共读写", CannedAccessControlList.PublicReadWrite, "公共读写：所有人都可以对文件进行读写操作"));
        }
    };
    /**
     * Storage-class choices with display name, SDK StorageClass and explanation, in the order
     * Standard, IA, Archive.
     */
    public static final List<TypeEntity> TYPE_KV = new ArrayList<TypeEntity>() {
        {
            add(new TypeEntity("标准存储", StorageClass.Standard, "高可靠、高可用、高性能，数据会经常被访问到"));
            add(new TypeEntity("低频访问", StorageClass.IA, "数据长期存储、较少访问，存储单价低于标准类型"));
            add(new TypeEntity("归档存储", StorageClass.Archive, "数据长期存储、基本不访问，存储单价低于低频访问型"));
        }
    };
    /**
     * Only the three ACL display names, in the same order as ACL_KV.
     */
    public static final ArrayList<String> ACL_TYPE = new ArrayList<String>(3) {
        {
            add("私有");
            add("公共读");
            add("公共读写");
        }
    };
    public static final ArrayList<String> IMAGE_SUFFIX = new ArrayList<String>(10) {
        {
            add("jpg");
            add("png");
            add("bmp");
            add("gif");
            add("webp");
        }
    };

    /**
     * Video and audio extensions are kept in sets for membership tests; all entries are
     * lower-case, so a check only matches lower-case extensions.
     */
    public static final Set<String> VIDEO_SUFFIX = new HashSet<String>() {
        {
            add("rm");
            add("ram");
            add("rmvb");
            add("avi");
            add("mov");
            add("mpg");
            add("mpeg");
            add("wmv");
            add("mp4");
            add("mkv");
            add("divx");
            add("asf");
        }
    };
    public static final Set<String> AUDIO_SUFFIX = new HashSet<String>() {
        {
            add("mp3");
            add("wav");
            add("aif");
            add("mid");
            add("wma");
            add("ape");
            add("au");
        }
    };
    /**
     * Labels for picture-style delimiters, keyed by the single delimiter character;
     * getFormatedPicDelimiter reads them.
     */
    public static final Map<String, String> DELIMITER_MAP = new HashMap<String, String>(4) {
        {
            put("-", "中划线");
            put("_", "下划线");
            put("/", "斜杠");
            put("!", "感叹号");
        }
    };

    /**
     * Current bucket name and region id, shared by every screen through the static setters and
     * getters; a value stays until it is overwritten.
     */
    public static final HashMap<String, String> COMMON_VALUE = new HashMap<>(2);
    /**
     * Cache filled by buildRegionMap, keyed by region id without the oss- prefix.
     */
    public static Map<String, OssRegionEntity> regionMap = new HashMap<String, OssRegionEntity>();

    /**
     * Copies the SDK summary into the app's bucket model. regionId is set only when location
     * starts with oss-, e.g. oss-cn-beijing gives cn-beijing; otherwise it keeps its default.
     * Returns null for a null summary or when any copy step throws.
     */
    public static OssBucketInstance buildOssInstance(OSSBucketSummary summary) {
        if (summary == null) {
            return null;
        }
        try {

            OssBucketInstance instance = new OssBucketInstance();
            instance.name = summary.name;
            instance.owner = summary.owner;
            instance.location = summary.location;
            instance.extranetEndpoint = summary.extranetEndpoint;
            instance.intranetEndpoint = summary.intranetEndpoint;
            instance.acl = summary.getAcl();
            instance.createDate = summary.createDate;
            instance.storageClass = summary.storageClass;
            if (!TextUtils.isEmpty(summary.location) &&
                    summary.location.startsWith("oss-")) {
                instance.regionId = summary.location.substring(4);
            }
            return instance;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds the region cache once: a non-empty map is returned as it is. Otherwise each region
     * from ViperConsts whose regionEn starts with oss- is stored under the rest of the name, e.g.
     * oss-cn-hangzhou under cn-hangzhou, and others are skipped. If no region qualifies, the map
     * stays empty and the next call tries again. A later entry with the same id overwrites an
     * earlier one.
     */
    public static Map<String, OssRegionEntity> buildRegionMap() {
        if (regionMap != null &&
                regionMap.size() > 0) {
            return regionMap;
        }
        List<OssRegionEntity> regions = ViperConsts.getOssRegion();
        if (regions != null &&
                regions.size() > 0) {
            for (OssRegionEntity regionEntity : regions) {
                if (!TextUtils.isEmpty(regionEntity.regionEn) &&
                        regionEntity.regionEn.startsWith("oss-")) {
                    regionMap.put(regionEntity.regionEn.substring(4), regionEntity);
                }
            }
        }
        return regionMap;
    }

    /**
     * Checks bucket naming: lower-case letters, digits and hyphens only, 3 to 63 characters, and
     * neither the first nor the last may be a hyphen. E.g. my-bucket-01 passes, ab is too short,
     * and -abc and MyBucket fail.
     */
    public static boolean bucketNameVaild(String name) {
        String regx = "^[a-z0-9][-a-z0-9]{1,61}[a-z0-9]$";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    public static void setBucketName(String name) {
        COMMON_VALUE.put(BUCKET_NAME, name);
    }

    public static void setRegionId(String regionId) {
        COMMON_VALUE.put(REGION_ID, regionId);
    }

    public static String getBucketName() {
        return COMMON_VALUE.get(BUCKET_NAME);
    }

    public static String getRegionId() {
        return COMMON_VALUE.get(REGION_ID);
    }

    public static String getEndPoint(String regionId) {
        if (TextUtils.isEmpty(regionId)) {
            return null;
        }
        return "https://oss-" + regionId + ".aliyuncs.com";
    }

    /**
     * Turns a comma-separated delimiter list into labelled text, e.g. "-,_" gives "-(中划线);
     * _(下划线)". Empty input gives an empty string. When the split yields no items, as for ","
     * alone, the input comes back unchanged.
     */
    public static String getFormatedPicDelimiter(String delimiter) {
        if (TextUtils.isEmpty(delimiter)) {
            return "";
        }
        String[] items = delimiter.split(",");
        if (items == null ||
                items.length < 1) {
            return delimiter;
        }
        StringBuilder builder = new StringBuilder();
        int len = items.length;
        for (int i = 0; i < len; ++i) {
            builder.append(items[i]);
            builder.append("(");
            builder.append(DELIMITER_MAP.get(items[i]));
            builder.append(")");
            // The separator goes only between items, never after the last one.
            if (i != len - 1) {
                builder.append("; ");
            }
        }
        return builder.toString();
    }

    /**
     * Selectable ACL option; toString returns the display name, so anything that renders it
     * through toString shows that name.
     */
    public static class AclEntity {
        public String name;
        public CannedAccessControlList value;
        public String desc;

        public AclEntity(String name, CannedAccessControlList value, String desc) {
            this.name = name;
            this.value = value;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Storage-class counterpart of AclEntity, with the same toString behaviour.
     */
    public static class TypeEntity {
        public String name;
        public StorageClass value;
        public String desc;

        public TypeEntity(String name, StorageClass value, String desc) {
            this.name = name;
            this.value = value;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // Maps between ACL display names and ACL values; unmapped input comes back lower-cased
    public static String getOssValue(String value) {
        // Lower-casing happens before the lookup, so a key matches only if its lower-cased form is
        // stored in OSS_KV; the Chinese labels are not changed by it. Null or empty input is
        // returned as it is.
        if (!TextUtils.isEmpty(value)) {
            value = value.toLowerCase();
            if (OSS_KV.containsKey(value)) {
                value = OSS_KV.get(value);
            }
        }
        return value;
    }
}
