/*
 * Holds one device contact's id, display name, picture URI, phone number and a selected flag, all
 * set once in the constructor; only the id, name and picture URI have getters.
 */
package com.lannedor.mbank.common;

import android.net.Uri;

/**
 * A device contact offered when a contact's name is typed.
 */
public class ContactEntity {
    private long id;
    private String name;
    private Uri imageUri;
    private String phoneNumber;
    private boolean selected;

    public ContactEntity(long id, String name, Uri imageUri, String phoneNumber, boolean selected) {
        this.id = id;
        this.name = name;
        this.imageUri = imageUri;
        this.phoneNumber = phoneNumber;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
