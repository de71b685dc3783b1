/*
 * Stand-in for the deployment library's Config: only the member these panels call.
 */
package com.sun.deploy.config;

public class Config {

    /** True when the running Java's specification version is 1.6 or later. */
    public static boolean isJavaVersionAtLeast16() {
        String version = System.getProperty("java.specification.version");
        // Before Java 9 the version reads "1.N"; from 9 on it is the feature number alone.
        if (version.startsWith("1.")) {
            return Integer.parseInt(version.substring(2)) >= 6;
        }
        return true;
    }
}
