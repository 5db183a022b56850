/*
 * Holds the app's custom permission name under Manifest.permission.
 */
package com.miletro;

public final class Manifest {
    public static final class permission {
        public static final String miletro="getui.permission.GetuiService.com.miletro";
    }
}
