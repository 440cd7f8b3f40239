// Stand-in for the modular runtime's bundle listing (android.taobao.atlas.bundleInfo.BundleListing): one entry per bundle.
package android.taobao.atlas.bundleInfo;

import java.util.List;

public class BundleListing {
    public static class BundleInfo {
        private String pkgName;
        private List<String> dependency;
        private String url;
        public long size;
        private String version;
        private String md5;

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setDependency(List<String> dependency) {
            this.dependency = dependency;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        /** The entry as the listing file holds it. */
        org.json.JSONObject toJson() throws org.json.JSONException {
            return new org.json.JSONObject().put("pkgName", pkgName).put("version", version).put("url", url)
                    .put("size", size).put("md5", md5)
                    .put("dependency", dependency == null ? new org.json.JSONArray() : new org.json.JSONArray(dependency));
        }
    
        private String name;
        private String desc;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /** Bundles built into the app: none here. */
        public boolean isInternal() {
            return false;
        }

        /** The build tag of the bundle's current version. */
        public String getUnique_tag() {
            // Gives the version, where Atlas keeps a separate unique tag per bundle.
            return version;
        }
}
}
