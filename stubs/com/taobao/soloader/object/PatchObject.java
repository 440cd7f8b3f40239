// Stand-in for the native-library loader's PatchObject: one library of a remote patch (where to get it, how to check it, where it lies).
package com.taobao.soloader.object;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PatchObject {
    public String name;
    public String baseVersion;
    public String patchVersion;
    public String downloadUrl;
    public String md5;
    public String size;
    public String cpuType;
    public String patchFilePath;

    /** One object per entry of the patch's list, each under the given base version. */
    public static List<PatchObject> create(String baseVersion, JSONArray array) {
        List<PatchObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (o == null) {
                continue;
            }
            PatchObject p = new PatchObject();
            p.baseVersion = baseVersion;
            p.name = o.getString("name");
            p.patchVersion = o.getString("patchVersion");
            p.downloadUrl = o.getString("downloadUrl");
            p.md5 = o.getString("md5");
            p.size = o.getString("size");
            p.cpuType = o.getString("cpuType");
            list.add(p);
        }
        return list;
    }
}
