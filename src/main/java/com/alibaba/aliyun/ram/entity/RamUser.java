/*
 * User record keyed by userName; equals, hashCode and the search filter use only that name. Its
 * strings go into the Parcel in a fixed order, with the embedded RamLoginProfile placed between
 * attachDate and userPrincipalName. The Parcel constructor reads them back in the same order, so
 * the two lists must change together.
 */
package com.alibaba.aliyun.ram.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RamUser extends RamEntity implements Parcelable{

    public String userId;
    public String userName;
    public String displayName;
    public String mobilePhone;
    public String email;
    public String comments;
    public String createDate;
    public String updateDate;
    public String lastLoginDate;
    public String joinDate;
    public String attachDate;
    public RamLoginProfile loginProfile;
    public String userPrincipalName;
    public String status;

    public RamUser() {

    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(obj instanceof RamUser){
            RamUser user = (RamUser)obj;
            // Only userName is compared, and it must be non-null on this object. A group or role
            // with the same name fails the instanceof check and falls back to identity, so it is
            // not equal.
            return userName.equals(user.userName);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode(){
        return userName.hashCode();
    }

    @Override
    public boolean isMatch(String criteria){
        // An empty name or empty criteria gives false; otherwise the test is a case-insensitive
        // substring check, so "ali" matches the user "Alice".
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(criteria)){
            return false;
        }
        return userName.toLowerCase().contains(criteria.toLowerCase());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(displayName);
        dest.writeString(mobilePhone);
        dest.writeString(email);
        dest.writeString(comments);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(lastLoginDate);
        dest.writeString(joinDate);
        dest.writeString(attachDate);
        // writeParcelable records the class name along with the data and accepts null, so a user
        // without a login profile can still be parceled.
        dest.writeParcelable(loginProfile,flags);
        dest.writeString(userPrincipalName);
        dest.writeString(status);
    }

    public RamUser(Parcel src){
        userId = src.readString();
        userName = src.readString();
        displayName = src.readString();
        mobilePhone = src.readString();
        email = src.readString();
        comments = src.readString();
        createDate = src.readString();
        updateDate = src.readString();
        lastLoginDate = src.readString();
        joinDate = src.readString();
        attachDate = src.readString();
        // Passing the RamLoginProfile class loader lets the Parcel resolve the class name that
        // writeParcelable stored with the data.
        loginProfile = src.readParcelable(RamLoginProfile.class.getClassLoader());
        userPrincipalName = src.readString();
        status = src.readString();
    }

    public static final Parcelable.Creator<RamUser> CREATOR = new Creator<RamUser>() {

        @Override
        public RamUser[] newArray(int size) {
            return new RamUser[size];
        }

        @Override
        public RamUser createFromParcel(Parcel source) {
            return new RamUser(source);
        }
    };
}
