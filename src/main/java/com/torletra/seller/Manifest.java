/*
 * Holds one permission name string as a constant.
 */
package com.torletra.seller;

public final class Manifest {
    public static final class permission {
        public static final String seller = "getui.permission.GetuiService.com.lnhz.seller";
    }
}
