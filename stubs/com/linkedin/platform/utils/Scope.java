// Stand-in for the LinkedIn SDK's permission scope (com.linkedin.platform.utils.Scope).
package com.linkedin.platform.utils;

public class Scope {
    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");
    public static final LIPermission W_SHARE = new LIPermission("w_share");

    public static class LIPermission {
        private final String name;

        public LIPermission(String name) {
            this.name = name;
        }
    }

    /**
     * Ignores the permissions; the LinkedIn SDK's scope keeps them.
     */
    public static Scope build(LIPermission... permissions) {
        return new Scope();
    }
}
