/*
 * Mutable holder for one listed app's package name, display name, logo image URL and description,
 * each a plain string set through accessors.
 */
package com.garranor.voicelockscreen.Model;

public class AppInfo {
    private String packageName;
    private String appName;
    /**
     * Handed to Picasso by AppListAdapter as the source of each row's logo.
     */
    private String imageUrl;
    private String description;


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
