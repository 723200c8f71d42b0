/*
 * One signatory of a cartable item: their role, name and last action, with the date and note of
 * that action. It is read field by field from the JSON.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A signatory of a cartable item: role is a Role value, last_action an Action value.
 */
public class CartableUserBean {
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("last_action")
    @Expose
    private String lastAction;
    /**
     * A primitive long, so a signer who has not acted yet, with no date key, reads as 0.
     */
    @SerializedName("last_action_date")
    @Expose
    private long lastActionDate;
    /**
     * This is null when the key is absent.
     */
    @SerializedName("last_action_note")
    @Expose
    private String lastActionNote;

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getLastAction() {
        return lastAction;
    }

    public long getLastActionDate() {
        return lastActionDate;
    }

    public String getLastActionNote() {
        return lastActionNote;
    }
}
