/*
 * A form for adding a new person or editing an existing one, with any number of card, deposit and
 * IBAN ("sheba") rows. The mode and people id come from the fragment arguments through getExtra,
 * and mode must be set before onViewCreated reads it. The name field autocompletes from device
 * contacts once READ_CONTACTS is granted. Picking a suggestion links people to that contact and
 * its photo, while hand typing unlinks it. In EDIT mode saved rows are rebuilt from AppDataSource.
 * Commit validates the form, then saveAccounts gathers every row, builds a bank-name summary, and
 * writes the person and accounts before leaving.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.ContactSelectAdapter;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.ContactEntity;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.InputViewListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.CardNumberInputView;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomAutoCompleteEditText;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.DepositNumberInputView;
import com.lannedor.mbank.view.ShebaNumberInputView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactManagementFragment extends AppPageFragment implements InputViewListener {

    //region Views
    private LinearLayout cardContainer;
    private LinearLayout depositContainer;
    private LinearLayout shebaContainer;
    private CustomAutoCompleteEditText contactNameEditText;
    private CircularImageView contactAvatarImageView;
    private CustomButton commitButton;
    private ImageButton addCardButton;
    private ImageButton addDepositButton;
    private CustomTextView addDepositTextView;
    private ImageButton addShebaButton;
    //endregion

    //region Variables
    private People people = new People();
    private ContactSelectAdapter contactSelectAdapter;
    /**
     * Created in setListeners and attached to the name field in onViewCreated; the suggestion
     * click listener detaches it while it writes the chosen contact into people.
     */
    private TextWatcher textWatcher;
    private Mode mode;
    /**
     * Arrives as 0 from the contact list in ADD mode. saveAccounts replaces it with the id
     * returned by savePeople before stamping it on the accounts.
     */
    private long peopleId;
    //endregion

    //region Constants
    public static final String CONTACT_MANAGEMENT_MODE = "CONTACT_MODE";
    /**
     * Argument keys shared with the contact list page, which fills them when opening this form.
     */
    public static final String CONTACT_MANAGEMENT_PEOPLE_ID = "PEOPLE_ID";
    //endregion

    //region Enums
    public enum Mode {
        /**
         * The mode travels as an ordinal and is read back by index, so reordering these constants
         * changes which mode a caller gets.
         */
        ADD,
        EDIT
    }
    //endregion

    //region Override Functions
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_managment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set commit button
        commitButton.setText(mode.equals(Mode.ADD) ? getString(R.string.save) : getString(R.string.commit_change));

        // Set Contact Chooser
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the permission is checked at runtime. When it is missing, the chooser is
            // only set up later in onRequestPermissionsResult, if the user grants it. Older
            // versions grant it at install, so the chooser is set up at once.
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                setContactChooser();
            }
        } else {
            setContactChooser();
        }

        // Runs before the watcher is attached below, so setting the stored name does not reset the
        // loaded contact id and image.
        if (mode.equals(Mode.EDIT))
            loadAccounts();

        contactNameEditText.addTextChangedListener(textWatcher);
        // The deposit section is labelled with the default bank's name.
        addDepositTextView.setText(getString(R.string.account) + " " + BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID));
    }

    @Override
    protected void registerWidgets() {
        cardContainer = (LinearLayout) mainView.findViewById(R.id.card_container_view);
        depositContainer = (LinearLayout) mainView.findViewById(R.id.deposit_container_view);
        shebaContainer = (LinearLayout) mainView.findViewById(R.id.sheba_container_view);
        contactNameEditText = (CustomAutoCompleteEditText) mainView.findViewById(R.id.contact_name_edit_text);
        contactAvatarImageView = (CircularImageView) mainView.findViewById(R.id.contact_avatar_image_view);
        addCardButton = (ImageButton) mainView.findViewById(R.id.add_card_button);
        addDepositButton = (ImageButton) mainView.findViewById(R.id.add_deposit_button);
        addDepositTextView = (CustomTextView) mainView.findViewById(R.id.add_deposit_text_view);
        addShebaButton = (ImageButton) mainView.findViewById(R.id.add_sheba_button);
        commitButton = (CustomButton) mainView.findViewById(R.id.contact_commit_button);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        contactNameEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                contactNameEditText.removeTextChangedListener(textWatcher);
                // In ADD mode a new People is built from the picked contact's id, name and photo
                // URI. In EDIT mode the loaded person keeps its other fields and only takes the
                // field text, contact id and photo.
                if (mode.equals(Mode.ADD)) {
                    People.Builder peopleBuilder = new People.Builder();
                    peopleBuilder.contactId(contactSelectAdapter.getContactEntity(pos).getId()).name(contactSelectAdapter.getContactEntity(pos).getName()).image(contactSelectAdapter.getContactEntity(pos).getImageUri().toString());
                    people = peopleBuilder.build();
                } else {
                    people.setName(contactNameEditText.getText().toString().trim());
                    people.setContactId(contactSelectAdapter.getContactEntity(pos).getId());
                    people.setImage(contactSelectAdapter.getContactEntity(pos).getImageUri().toString());
                }
                setAvatar();
                contactNameEditText.addTextChangedListener(textWatcher);
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any hand edit unlinks the person from a device contact: contact id -1, a
                // placeholder image string and the default avatar. Picking a suggestion again
                // relinks it.
                people.setName(contactNameEditText.getText().toString().trim());
                people.setContactId(-1L);
                people.setImage("EMPTY PATH");

                setDefaultAvatar();
            }
        };

        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCard();
            }
        });

        addDepositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDeposit();
            }
        });

        addShebaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSheba();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a name is required first, then at least one card, deposit
                // or IBAN row. Only then is saveAccounts called.
                if (contactNameEditText.getText().toString().isEmpty())
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.NORMAL, getString(R.string.add_contact_name));
                else if (cardContainer.getChildCount() == 0 && depositContainer.getChildCount() == 0 && shebaContainer.getChildCount() == 0)
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.NORMAL, getString(R.string.add_contact_account));
                else
                    saveAccounts();
            }
        });
    }

    @Override
    protected void getExtra() {
        super.getExtra();

        // With no argument the mode defaults to index 0, which is ADD. Any int outside 0..1 throws
        // when indexing Mode.values().
        mode = Mode.values()[getArguments().getInt(CONTACT_MANAGEMENT_MODE, 0)];
        peopleId = getArguments().getLong(CONTACT_MANAGEMENT_PEOPLE_ID, 0);
    }

    @Override
    public void onCardInputViewRemoved(CardNumberInputView cardNumberInputView) {
        // Called back by a row, which was given this fragment as its listener, when the user
        // removes it. Removing the view is all it takes, because saveAccounts reads the rows
        // straight from the containers.
        cardContainer.removeView(cardNumberInputView);
    }

    @Override
    public void onDepositInputViewRemoved(DepositNumberInputView depositNumberInputView) {
        depositContainer.removeView(depositNumberInputView);
    }

    @Override
    public void onShebaInputViewRemoved(ShebaNumberInputView shebaNumberInputView) {
        shebaContainer.removeView(shebaNumberInputView);
    }

    @Override
    public int getFragmentID() {
        return 1016;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return  mode.equals(Mode.ADD) ? getString(R.string.contact_add_title) : getString(R.string.contact_account_title_management) + " " + people.getName();
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return "";
    }

    //endregion

    //region Contact Chooser
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    /**
     * Column order matters: setContactChooser reads the lookup key by fixed index 2, which is
     * LOOKUP_KEY here.
     */
    private static final String[] PROJECTION =
            {
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.LOOKUP_KEY
            };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // An empty result array means the request was cancelled. In that case, as when
            // permission is denied, the name field works without suggestions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setContactChooser();
            }
        }
    }

    private void setContactChooser() {
        ArrayList<ContactEntity> contactEntities = new ArrayList<>();
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null, null);
        // A null cursor leaves contactSelectAdapter unset, so the field never shows suggestions.
        if (null != cursor) {
            // Placing the cursor before the first row lets the loop's first moveToNext land on row
            // 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String lookupKey = cursor.getString(2);
                // The contact's lookup URI doubles as its image. A picked contact stores it in
                // people as a string, which setAvatar hands to Picasso.
                ContactEntity contactEntity = new ContactEntity(cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID)), cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)), Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey), null, false);
                contactEntities.add(contactEntity);
            }
            cursor.close();
            contactSelectAdapter = new ContactSelectAdapter(getActivity());
            contactSelectAdapter.setContactEntities(contactEntities);
            contactNameEditText.setAdapter(contactSelectAdapter);
        }
    }
    //endregion

    //region Avatar Functions
    private void setAvatar() {
        // The default avatar covers both the wait and any failed load, such as a contact without a
        // photo.
        Picasso.with(getActivity()).load(people.getImage()).placeholder(getActivity().getResources().getDrawable(R.drawable.avatar_default)).error(getActivity().getResources().getDrawable(R.drawable.avatar_default)).fit().into(contactAvatarImageView);
    }

    private void setDefaultAvatar() {
        contactAvatarImageView.setImageResource(R.drawable.avatar_default);
    }
    //endregion

    //region Add Container Functions
    private void addCard() {
        PeopleEntities.Builder accountBuilder = PeopleEntities.newBuilder();
        // A new row starts blank and not marked default, tied to the current peopleId. In ADD mode
        // that id is 0 until saveAccounts replaces it.
        accountBuilder.number("").peopleId(peopleId).title("").type(AccountType.CARD).defaultCard(false);
        addCard(accountBuilder.build());
    }

    private void addCard(PeopleEntities peopleEntities) {
        // The row receives this fragment as its InputViewListener, so it can ask to be removed
        // through onCardInputViewRemoved.
        cardContainer.addView(new CardNumberInputView(this, peopleEntities));
    }

    private void addDeposit() {
        PeopleEntities.Builder accountBuilder = PeopleEntities.newBuilder();
        accountBuilder.number("").peopleId(peopleId).title("").type(AccountType.DEPOSIT).defaultCard(false);
        addDeposit(accountBuilder.build());
    }

    private void addDeposit(PeopleEntities peopleEntities) {
        depositContainer.addView(new DepositNumberInputView(this, peopleEntities));
    }

    private void addSheba() {
        PeopleEntities.Builder accountBuilder = PeopleEntities.newBuilder();
        accountBuilder.number("").peopleId(peopleId).title("").type(AccountType.IBAN).defaultCard(false);
        addSheba(accountBuilder.build());
    }

    private void addSheba(PeopleEntities peopleEntities) {
        shebaContainer.addView(new ShebaNumberInputView(this, peopleEntities));
    }
    //endregion

    //region Load
    private void loadAccounts() {
        // If no person has this id, people becomes null and the form stays empty.
        people = AppDataSource.getInstance().getPeople(peopleId);
        if (people != null) {
            contactNameEditText.setText(people.getName());
            setAvatar();
            List<PeopleEntities> accounts = AppDataSource.getInstance().getPeopleAccounts(peopleId);
            for (PeopleEntities peopleEntities: accounts) {
                // CARD and CARD_SHETAB both become card rows. Any other type gets no row.
                switch (peopleEntities.getType()) {
                    case CARD:
                    case CARD_SHETAB:
                        addCard(peopleEntities);
                        break;
                    case DEPOSIT:
                        addDeposit(peopleEntities);
                        break;
                    case IBAN:
                        addSheba(peopleEntities);
                        break;
                }
            }
        }
    }
    //endregion

    //region Save
    private void saveAccounts() {
        CardNumberInputView cardNumberInputView;
        DepositNumberInputView depositNumberInputView;
        ShebaNumberInputView shebaNumberInputView;
        PeopleEntities account;
        String bankName;
        StringBuilder accountsTitle = new StringBuilder("");
        Set<String> bankNames = new HashSet<>();

        if (mode.equals(Mode.ADD) && people == null) {
            People.Builder peopleBuilder = new People.Builder();
            peopleBuilder.contactId(-1L).name(contactNameEditText.getText().toString()).image("EMPTY PATH");
            people = peopleBuilder.build();
        }
        // Each valid row's entity is collected here in order: cards first, then deposits, then
        // IBANs.
        List<PeopleEntities> committedAccounts = new ArrayList<>();

        // Collect all cards
        for (int i = 0; i < cardContainer.getChildCount(); i++) {
            cardNumberInputView = (CardNumberInputView) cardContainer.getChildAt(i);
            // A row returning null stops the whole save before anything is written, so the user
            // stays on the form.
            if ((account = cardNumberInputView.getPeopleEntities()) == null)
                return;
            bankName = BankInfoManager.getInstance().getBankPersianNameById(account.getBankId());
            // Set.add returns true only the first time a name is seen, so each bank appears once.
            // For example, cards at banks A, A and B append "A and B and ", assuming the and
            // string is "and".
            if (bankNames.add(bankName))
                accountsTitle.append(bankName).append(" ").append(getString(R.string.and)).append(" ");
            committedAccounts.add(account);
        }

        // Collect all deposits
        for (int i = 0; i < depositContainer.getChildCount(); i++) {
            depositNumberInputView = (DepositNumberInputView) depositContainer.getChildAt(i);
            if ((account = depositNumberInputView.getPeopleEntities()) == null)
                return;
            bankName = BankInfoManager.getInstance().getBankPersianNameById(account.getBankId());
            if (bankNames.add(bankName))
                accountsTitle.append(bankName).append(" ").append(getString(R.string.and)).append(" ");
            committedAccounts.add(account);
        }

        // Collect all shebas
        for (int i=0; i < shebaContainer.getChildCount(); i++) {
            shebaNumberInputView = (ShebaNumberInputView) shebaContainer.getChildAt(i);
            if ((account = shebaNumberInputView.getPeopleEntities()) == null)
                return;
            bankName = BankInfoManager.getInstance().getBankPersianNameById(account.getBankId());
            if (bankNames.add(bankName))
                accountsTitle.append(bankName).append(" ").append(getString(R.string.and)).append(" ");
            committedAccounts.add(account);
        }
        // The last " and " is always the trailing separator left by the loops. Deleting from it to
        // the end turns "A and B and " into "A and B". With no rows nothing was appended and
        // nothing is deleted.
        if (accountsTitle.lastIndexOf(" " + getString(R.string.and) + " ") > -1)
            accountsTitle.delete(accountsTitle.lastIndexOf(" " + getString(R.string.and) + " "), accountsTitle.length());

        people.setAccounts(accountsTitle.toString());

        if (mode.equals(Mode.ADD)) {
            if (committedAccounts.isEmpty()) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.add_contact_error));
                return;
            } else {
                // The new person's id replaces the 0 carried by every row. The first collected
                // account, which is a card when any card row exists, becomes the default.
                peopleId = AppDataSource.getInstance().savePeople(people);
                committedAccounts.get(0).setDefaultCard(true);
                for (PeopleEntities peopleEntities: committedAccounts)
                    peopleEntities.setPeopleId(peopleId);
            }
        }

        // Editing replaces rather than merges: all stored accounts for this person are deleted and
        // rewritten from the rows, so removed rows vanish from storage.
        if (mode.equals(Mode.EDIT)) {
            AppDataSource.getInstance().savePeople(people);
            AppDataSource.getInstance().deletePeopleAccounts(peopleId);
        }

        AppDataSource.getInstance().savePeopleAccounts((committedAccounts));
        // Leaves the form once everything is saved, returning to the previous page.
        getActivity().onBackPressed();
    }
    //endregion
}
