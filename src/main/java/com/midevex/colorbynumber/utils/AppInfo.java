/*
 * Holder for an app's name, link and image link, set and read through paired accessors with no
 * checks.
 */
package com.midevex.colorbynumber.utils;

public class AppInfo {

    private String name;
    private String url;
    private String imageUrl;

    public String getAppName() {
        return name;
    }

    public String getAppUrl() {
        return url;
    }

    public String getImgUrl() {
        return imageUrl;
    }

    public void setAppName(String name) {
        this.name = name;
    }

    public void setAppUrl(String url) {
        this.url = url;
    }

    public void setImgUrl(String url) {
        this.imageUrl = url;
    }
}
