package com.pgyersdk.javabean;

/**
 * Stand-in for the Pgyer SDK's description of a published app build (com.pgyersdk.javabean.AppBean):
 * the fields the update listeners read. Built by UpdateManagerListener.getAppBeanFromString.
 */
public class AppBean {
    private final String versionName;
    private final String versionCode;
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(String versionName, String versionCode, String releaseNote, String downloadURL) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
