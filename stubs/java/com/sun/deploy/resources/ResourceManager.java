/*
 * Stand-in for the deployment library's ResourceManager: the texts come from the one bundle
 * com/sun/deploy/resources/Deployment.properties that ships with the panels.
 */
package com.sun.deploy.resources;

import java.util.ResourceBundle;

public class ResourceManager {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.sun.deploy.resources.Deployment");

    public static String getMessage(String key) {
        return bundle.getString(key);
    }

    public static String getString(String key) {
        return bundle.getString(key);
    }
}
