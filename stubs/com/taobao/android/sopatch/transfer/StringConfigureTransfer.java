// Stand-in for the native-lib patch SDK's config transfer: a patch configuration to and from its JSON text.
package com.taobao.android.sopatch.transfer;

import com.taobao.android.sopatch.model.SoPatchConfigure;
import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StringConfigureTransfer {

    /** The configuration in the text, or null for no text or text that is not a configuration. */
    public SoPatchConfigure transfer(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(text);
            SoPatchConfigure c = new SoPatchConfigure(o.getString("appVersion"), o.optString("type"),
                    o.optInt("priority"), o.optBoolean("beta"));
            if (o.has("mode")) {
                c.setMode(o.getString("mode"));
            }
            c.setMd5(o.optString("md5", null));
            JSONArray zips = o.optJSONArray("zips");
            if (zips != null) {
                List<SoPatchZipText> zipTexts = new ArrayList<>();
                for (int i = 0; i < zips.length(); i++) {
                    JSONObject z = zips.getJSONObject(i);
                    SoPatchZipText zip = new SoPatchZipText(z.getString("url"), z.optInt("patchVersion"),
                            z.optString("md5"), z.optLong("size"));
                    JSONArray sos = z.optJSONArray("sos");
                    if (sos != null) {
                        List<SoPatchSoText> soTexts = new ArrayList<>();
                        for (int j = 0; j < sos.length(); j++) {
                            JSONObject s = sos.getJSONObject(j);
                            soTexts.add(new SoPatchSoText(s.getString("name"), s.optInt("patchVersion"),
                                    s.optString("md5"), s.optLong("size")));
                        }
                        zip.setSoTexts(soTexts);
                    }
                    zipTexts.add(zip);
                }
                c.setZipTexts(zipTexts);
            }
            return c;
        } catch (JSONException e) {
            return null;
        }
    }

    public String antiTransfer(SoPatchConfigure c) {
        if (c == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("appVersion", c.appVersion()).put("type", c.type()).put("priority", c.priority())
                    .put("beta", c.isBeta()).put("mode", c.mode());
            if (c.md5() != null) {
                o.put("md5", c.md5());
            }
            JSONArray zips = new JSONArray();
            if (c.getZipTexts() != null) {
                for (SoPatchZipText zip : c.getZipTexts()) {
                    JSONObject z = new JSONObject().put("url", zip.url).put("patchVersion", zip.patchVersion())
                            .put("md5", zip.md5()).put("size", zip.size());
                    JSONArray sos = new JSONArray();
                    if (zip.getSoTexts() != null) {
                        for (SoPatchSoText s : zip.getSoTexts()) {
                            sos.put(new JSONObject().put("name", s.name()).put("patchVersion", s.patchVersion())
                                    .put("md5", s.md5()).put("size", s.size()));
                        }
                    }
                    z.put("sos", sos);
                    zips.put(z);
                }
            }
            o.put("zips", zips);
            return o.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
