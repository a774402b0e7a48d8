/*
 * Holds one blacklisted passenger as the setters fill it. It also holds a checked flag that list
 * code reads and changes through the Checkable methods.
 */
package com.zentafen.model;

import com.zentafen.adapter.CheckAdapter;

/**
 * A passenger on the driver's blacklist, with the row's check state in the list's check mode.
 */
public class BlacklistEntity implements CheckAdapter.Checkable {
    private String id;
    private String passengerName;
    private String photoUrl;
    /** "1" when the passenger is also among the driver's favourites. */
    private String isCollected;
    private String user_id;
    /**
     * Starts false. Only setChecked changes it, and no setter for the passenger data touches it.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isCollected() {
        // Only the exact text "1" counts. Null, "0", " 1" or any other value gives false.
        return "1".equals(isCollected);
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
