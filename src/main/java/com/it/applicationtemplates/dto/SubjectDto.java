/*
 * Carries one suggested app as four strings fixed at construction, plus an appInstall flag, the
 * only value that can change after the object is made.
 */
package com.it.applicationtemplates.dto;

/**
 * A suggested app: its name, store link, icon URL and package id.
 */
public class SubjectDto {
    private String className, classLink, classLogoString, appId;
    /**
     * False until setAppInstall is called; this class itself does not look at the device.
     */
    private boolean appInstall;

    public SubjectDto(String className, String classLink, String classLogoString, String appId) {
        this.className = className;
        this.classLink = classLink;
        this.classLogoString = classLogoString;
        this.appId = appId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassLink() {
        return classLink;
    }

    public String getClassLogoString() {
        return classLogoString;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isAppInstall() {
        return appInstall;
    }

    public void setAppInstall(boolean appInstall) {
        this.appInstall = appInstall;
    }
}
