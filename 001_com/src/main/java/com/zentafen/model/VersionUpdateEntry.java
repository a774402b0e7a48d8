/*
 * Describes an available update as the setters fill it. The two flags kept as raw strings are
 * compared by callers, not here.
 */
package com.zentafen.model;

import java.io.Serializable;

/**
 * An available app update as the version check reports it.
 */
public class VersionUpdateEntry implements Serializable {

    /**
     * A fixed value, so serialized instances keep matching while the fields change only
     * compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The version is an int, so callers can compare it numerically with the installed version.
     */
    private int version;
    private String downloadPath;
    private String downloadNotes;
    /**
     * Defaults to false until setComplete is called.
     */
    private boolean complete;
    /**
     * is_force and is_update are kept as raw text. Nothing here turns them into booleans, so
     * callers must compare the strings.
     */
    private String is_force;
    private String is_update;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadNotes() {
        return downloadNotes;
    }

    public void setDownloadNotes(String downloadNotes) {
        this.downloadNotes = downloadNotes;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getIs_force() {
        return is_force;
    }

    public void setIs_force(String is_force) {
        this.is_force = is_force;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }
}
