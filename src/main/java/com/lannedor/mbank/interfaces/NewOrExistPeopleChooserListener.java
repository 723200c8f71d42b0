/*
 * Reports a choice between adding a new contact and using an existing one by peopleId.
 */
package com.lannedor.mbank.interfaces;

public interface NewOrExistPeopleChooserListener {
    void onNewContactChosen();
    void onExistsContactChose(long peopleId);
}
