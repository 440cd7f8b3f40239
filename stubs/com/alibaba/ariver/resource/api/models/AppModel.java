// Stand-in for the mini-app resource model of an app: its id, version and extended infos; it travels in a bundle
// (as a parcel of its serialized fields).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class AppModel implements android.os.Parcelable, java.io.Serializable {
    private String appId;
    private String appVersion;
    private JSONObject extendInfos;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public JSONObject getExtendInfos() {
        return extendInfos;
    }

    public void setExtendInfos(JSONObject extendInfos) {
        this.extendInfos = extendInfos;
    }

    private AppInfoModel appInfoModel;

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }

    /** The app's permission settings; none are read from an app info here. */
    public JSONObject getPermissionModel() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(android.os.Parcel in) {
            return (AppModel) in.readSerializable();
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };

    private ContainerModel containerInfo;

    public ContainerModel getContainerInfo() {
        return containerInfo;
    }

    public void setContainerInfo(ContainerModel containerInfo) {
        this.containerInfo = containerInfo;
    }
}
