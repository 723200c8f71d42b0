/*
 * Shows a saved contact's name, avatar, stored accounts and last transfer. From here the user can
 * choose a default account, copy an account number, delete the contact, or open the full transfer
 * list. The contact ID is read from the fragment arguments in getExtra and kept in a static field,
 * which setData, the delete dialog and getPeopleId all read. setData loads everything from
 * AppDataSource and adds one ContactAccountView per account, passing the fragment itself as the
 * view's ContactAccountListener so that onPinChanged lands here.
 */
package com.lannedor.mbank.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.ContactAccountListener;
import com.lannedor.mbank.interfaces.ContactStateListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.ContactAccountView;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.dialogs.DeleteContactDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContactAccountFragment extends AppPageFragment implements ContactAccountListener {

    /**
     * Argument key for the contact ID; getExtra falls back to 0 when it is missing.
     */
    public final static String CONTACT_MANAGEMENT_PEOPLE_ID = "PEOPLE_ID";

    private ImageView contactAvatarImageView;
    private CustomTextView nameTextView;
    private LinearLayout accountViewContainer;
    private View lastTransferViewContainer;
    private People people;
    /**
     * Static, so the ID is shared by every instance and stays readable through getPeopleId;
     * opening another contact overwrites it.
     */
    private static long peopleId;
    private ContactStateListener contactStateListener;
    private CustomTextView lastTransferTimeDateView;
    private CustomTextView lastTransferAmountTextView;
    private CustomTextView allTransferTextView;

    public static long getPeopleId() {
        return peopleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        // getArguments must be non-null here; 0 is used when the key is absent.
        peopleId = getArguments().getLong(CONTACT_MANAGEMENT_PEOPLE_ID, 0);
    }

    @Override
    protected void registerWidgets() {
        lastTransferViewContainer = mainView.findViewById(R.id.last_transaction_view_container);
        accountViewContainer = mainView.findViewById(R.id.account_view_container);
        nameTextView = mainView.findViewById(R.id.contact_name_text_view);
        contactAvatarImageView = mainView.findViewById(R.id.contact_avatar_image_view);
        lastTransferTimeDateView = mainView.findViewById(R.id.last_transaction_date);
        lastTransferAmountTextView = mainView.findViewById(R.id.last_transaction_amount);
        allTransferTextView = mainView.findViewById(R.id.all_transfer_text_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        allTransferTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the page with the fixed ID 1001 and passes the contact's name as its
                // search query.
                Bundle b = new Bundle();
                b.putString("extra_search_query", people.getName());
                fragmentCommandListener.openFragment(1001, b);
            }
        });

        // Given to the delete dialog; when a delete is reported, it removes the contact's
        // accounts, the contact row and its history references, then leaves the page.
        contactStateListener = new ContactStateListener() {
            @Override
            public void onContactDelete(long peopleId) {
                AppDataSource.getInstance().deletePeopleAccounts(peopleId);
                AppDataSource.getInstance().deletePeople(people);
                AppDataSource.getInstance().deletePeopleFromHistory(peopleId);
                getActivity().onBackPressed();
            }
        };
    }

    private void setData() {
        // people is loaded here and later used by the title, the all-transfers search and the
        // delete, so those depend on this having run.
        people = AppDataSource.getInstance().getPeople(peopleId);
        nameTextView.setText(people.getName());
        // Picasso loads the avatar scaled to fit the view, and shows the default avatar both while
        // it loads and when the load fails.
        Picasso.with(getActivity()).load(people.getImage()).placeholder(getActivity().getResources().getDrawable(R.drawable.avatar_default)).error(getActivity().getResources().getDrawable(R.drawable.avatar_default)).fit().into(contactAvatarImageView);

        List<PeopleEntities> accounts = AppDataSource.getInstance().getPeopleAccounts(peopleId);

        for (final PeopleEntities peopleEntities : accounts) {
            ContactAccountView contactAccountView = new ContactAccountView(this, peopleEntities);
            // A long press opens the copy dialog for that account; returning false leaves the
            // event unconsumed.
            contactAccountView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openShareDialog(peopleEntities);
                    return false;
                }
            });
            accountViewContainer.addView(contactAccountView);
        }
        // Only a single transaction is shown; when the contact has none, the whole last-transfer
        // block is hidden.
        TransactionHistory transactionHistory = AppDataSource.getInstance().getListTransactionByPeopleId(peopleId);
        if (transactionHistory == null)
            lastTransferViewContainer.setVisibility(View.GONE);
        else {
            lastTransferAmountTextView.setText(StringUtil.getFormatAmount(transactionHistory.getAmount()));
            lastTransferTimeDateView.setText(TimeUtil.getFormattedTime(transactionHistory.getDate(), TimeShowType.SHORT_DATE));
        }
    }

    /**
     * Shows the confirmation dialog with this contact's ID and the delete listener built in
     * setListeners, so setListeners must have run first.
     */
    public void deleteContactAndAccounts() {
        DeleteContactDialog deleteContactDialog = new DeleteContactDialog(getActivity(), R.layout.delete_contact_dialog, true, peopleId, contactStateListener);
        deleteContactDialog.show();
    }

    @Override
    public int getFragmentID() {
        return 1015;
    }

    @Override
    public CharSequence getFragmentTitle() {
        // Needs people to have been loaded by setData before the title is asked for.
        return people.getName();
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return "";
    }

    /**
     * Makes the account with this ID the contact's only default. All of the contact's accounts are
     * cleared in storage and the chosen one is set; then each child view shows its pin only when
     * its account ID matches. Every child of accountViewContainer is cast to ContactAccountView.
     */
    @Override
    public void onPinChanged(long id) {
        AppDataSource.getInstance().SetAllPeopleAccountsNonDefault(peopleId);
        AppDataSource.getInstance().SetAccountsDefault(id);
        for (int i = 0; i < accountViewContainer.getChildCount(); i++) {
            ContactAccountView contactAccountView = ((ContactAccountView) accountViewContainer.getChildAt(i));
            contactAccountView.setPin(contactAccountView.getAccountId() == id);
        }
        accountViewContainer.invalidate();
    }

    /**
     * Opens a dialog with no title; tapping anywhere on its root copies the account to the
     * clipboard, shows a confirmation snackbar and closes the dialog.
     */
    private void openShareDialog(final PeopleEntities peopleEntity) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.copy_account_number_dialog);
        View dialogRootView = dialog.findViewById(R.id.dialog_copy_root_layout);
        dialogRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // IBAN numbers are copied with an "IR" prefix, so 12345 becomes IR12345; other
                // account types go through StringUtil.getDepositShareText.
                ClipData clip = ClipData.newPlainText("card info", peopleEntity.getType() == AccountType.IBAN? "IR" + peopleEntity.getNumber() :  StringUtil.getDepositShareText(peopleEntity.getNumber()));
                clipboard.setPrimaryClip(clip);
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, getString(R.string.number_copy_done));
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
