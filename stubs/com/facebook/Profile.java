// Stand-in for the Facebook SDK's signed-in profile (com.facebook.Profile): none here.
package com.facebook;

public class Profile {
    public static Profile getCurrentProfile() {
        return null;
    }
}
