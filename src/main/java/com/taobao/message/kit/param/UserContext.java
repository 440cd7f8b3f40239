/*
 * Carries a user's long id, identifier and identity type between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the three strings in the same
 * order, because a Parcel holds values by position and not by name.
 */
package com.taobao.message.kit.param;

import android.os.Parcel;
import android.os.Parcelable;

public class UserContext implements Parcelable {
    public static final String EXTRA_USER_CONTEXT_KEY = "user_context";
    private String longUserId;
    private String identifier;
    private String identityType;

    public UserContext(String longUserId, String identifier, String identityType) {
        this.longUserId = longUserId;
        this.identifier = identifier;
        this.identityType = identityType;
    }

    public String getLongUserId() {
        return longUserId;
    }

    @Override public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors need special
        // marshalling.
        return 0;
    }

    /**
     * Order here is the parcel layout: longUserId, identifier, identityType. If you reorder this
     * without changing the constructor below, the values come back in the wrong fields.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(longUserId);
        dest.writeString(identifier);
        dest.writeString(identityType);
    }

    /**
     * Used only through CREATOR. It reads the strings back in the order writeToParcel wrote them.
     */
    protected UserContext(Parcel in) {
        longUserId = in.readString();
        identifier = in.readString();
        identityType = in.readString();
    }

    public static final Parcelable.Creator<UserContext> CREATOR = new Parcelable.Creator<UserContext>() {
        @Override public UserContext createFromParcel(Parcel source) {
            return new UserContext(source);
        }

        // Returns an array of the requested size with every slot null.
        @Override public UserContext[] newArray(int size) {
            return new UserContext[size];
        }
    };

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
