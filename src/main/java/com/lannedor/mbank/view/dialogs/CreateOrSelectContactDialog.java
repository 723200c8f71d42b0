/*
 * A dialog fragment that offers two choices: create a new contact, or pick one of the People
 * records stored in the database. Both choices are reported through the
 * NewOrExistPeopleChooserListener given to setListener. The click handlers dereference that
 * listener, so it must be set before the user can tap. onCreateDialog removes the title bar, and
 * onCreateView inflates the layout and fills the list.
 */
package com.lannedor.mbank.view.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.ContactWithImageAdapter;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.interfaces.NewOrExistPeopleChooserListener;
import com.lannedor.mbank.interfaces.OnPersonClickListener;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;

public class CreateOrSelectContactDialog extends DialogFragment {

    CustomButton createNewContact;
    CustomRecycleView contactList;
    private CustomTextView noContact;
    private NewOrExistPeopleChooserListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.create_or_select_contact_dialog, container, false);

        createNewContact = (CustomButton) rootView.findViewById(R.id.btn_create_new_contact);
        contactList = (CustomRecycleView) rootView.findViewById(R.id.contact_list);

        createNewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNewContactChosen();
            }
        });

        // Built with the application context rather than the fragment's, and laid out as a
        // vertical, non-reversed list.
        RecyclerView.LayoutManager mainLayoutManager =
                new LinearLayoutManager(MBankApplication.appContext,
                        LinearLayoutManager.VERTICAL, false);
        contactList.setLayoutManager(mainLayoutManager);
        noContact = (CustomTextView) rootView.findViewById(R.id.no_contact_exists);
        // The text view that is shown when no contacts exist is registered as the list's empty
        // view.
        contactList.setEmptyView(noContact);

        // A count query decides the branch. With zero rows, no adapter is attached, the empty
        // message is shown and the list is hidden.
        if (People.count(People.class) > 0) {
            contactList.setEmptyViewVisibility(View.GONE);
            // listAll loads every People row at once. The adapter reports the tapped person's id,
            // which is forwarded as onExistsContactChose.
            contactList.setAdapter(new ContactWithImageAdapter(MBankApplication.appContext,
                    People.listAll(People.class),
                    new OnPersonClickListener() {
                        @Override
                        public void onPersonClick(long personId) {
                            listener.onExistsContactChose(personId);
                        }
                    }));
        } else {
            contactList.setEmptyViewVisibility(View.VISIBLE);
            contactList.setVisibility(View.GONE);
        }


        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested on the dialog before the fragment's view is attached,
        // because Android accepts feature requests only before a window's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public NewOrExistPeopleChooserListener getListener() {
        return listener;
    }

    public void setListener(NewOrExistPeopleChooserListener listener) {
        this.listener = listener;
    }
}
