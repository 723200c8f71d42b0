/*
 * Shows one stored transaction as a receipt. onViewCreated loads the TransactionHistory row whose
 * id was set through setId, colours the result banner by status and, by the row's type id, calls
 * one fill method; that method adds single-line rows to the header and key/value rows to the
 * extra-data section. From the receipt the user can add a note, delete the row, save the
 * counterparty as a contact, share a screenshot, copy or dial a charge PIN, and, while the row is
 * pending, re-check its status after authentication. The note and contact link are kept on the
 * in-memory history object and written back by saveHistory on back press and on pause, unless the
 * row was deleted. setId and setFromHistory must be called before the view is created.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.NewOrExistPeopleChooserListener;
import com.lannedor.mbank.interfaces.ReceiptListener;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.RequestStatusRequest;
import com.lannedor.mbank.network.response.RequestStatusResponse;
import com.lannedor.mbank.network.service.StatusService;
import com.lannedor.mbank.util.AnimationUtil;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.OrganizationUtil;
import com.lannedor.mbank.util.ScreenshotUtil;
import com.lannedor.mbank.util.ShareUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.dialogs.CreateOrSelectContactDialog;
import com.lannedor.mbank.view.dialogs.DeleteReceiptDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements AuthenticationListener so that the result of the track button's authentication comes
 * back to onAuthenticationComplete; the other two overrides at the end do nothing.
 */
public class ReceiptFragment extends AppPageFragment implements AuthenticationListener {

    private static final String TAG = "amount";

    /**
     * True while the note editor is expanded; onBackPressed then only closes the editor and does
     * not leave the screen.
     */
    private boolean noteIsOpen = false;
    /**
     * Set through setFromHistory. When true and the row is not pending, the result banner is
     * hidden, and onBackPressed returns false without popping the back stack.
     */
    private boolean fromHistory = false;
    /**
     * Stays true once the editor has been opened. A note that was cleared in the editor therefore
     * still overwrites the stored note, while an editor that was never opened and is empty leaves
     * the stored note alone.
     */
    private boolean noteWasOpened = false;

    /**
     * Row id given by setId; 0 means no row was supplied, and onViewCreated then fills nothing.
     */
    private long id = 0;

    /**
     * Id given to the most recent key/value row, -1 before the first one. It is never reset, so
     * the ids keep rising across every key/value addRow call on this instance.
     */
    private int lastId = -1;
    /**
     * Request codes that onRequestPermissionsResult compares against. Each one picks its own
     * follow-up, the screenshot or the call.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 300;
    private static final int PERMISSIONS_REQUEST_CALL_NUMBER = 111;
    /**
     * Passed to generalAuthentication and checked again in onAuthenticationComplete, so that only
     * the status-check flow reacts to that callback.
     */
    private static final int AUTHENTICATION_CODE_RESPONSE = 10_002;

    /**
     * Last USSD code built by a use-pin button. It is kept in a field because a call that must
     * wait for permission is placed later, from onRequestPermissionsResult.
     */
    private String ussd = "";

    /**
     * Set by startErrorFragment after it deletes the row, so that onPause does not save the row
     * again.
     */
    private boolean requestStatusErrorOccurred;
    private boolean isSelectedFromContacts;
    /**
     * Set when the delete dialog removes the row; onPause checks it and skips saving.
     */
    private boolean isFromDelete = false;
    /**
     * Whether the use-pin panel is expanded, so that each tap on useChargePin toggles the panel.
     */
    private boolean useChargeIsOpen = false;

    //region Widgets
    private LinearLayout share;
    private LinearLayout saveToPeople;
    private CustomTextView saveToPeopleText;
    private LinearLayout useChargePin;
    private CustomTextView useChargePinText;
    private LinearLayout usePinLayout;
    private CustomButton usePinAmazingButton;
    private CustomButton usePinOrdinaryButton;
    /**
     * Kept in a field so that the chooser callbacks can dismiss the dialog when they finish.
     */
    private CreateOrSelectContactDialog dialog;

    private LinearLayout addMemo;
    private CustomTextView noteText;
    private CustomEditText materialNote;
    private LinearLayout delete;
    private FrameLayout addMemoHolder;
    private Button addMemoTickButton;

    private LinearLayout trackTransactionLayout;
    private CustomButton trackTransactionButton;

    /**
     * Receives the single-line header rows from addRow(String) and addRow(SpannableString,
     * boolean), stacked in the order they are added.
     */
    private LinearLayout headerSectionContent;
    private CircularImageView headerSectionImage;
    /**
     * Receives the key/value rows. Each row is placed below the previous one through the ids
     * handed out from lastId.
     */
    private RelativeLayout extraDataSection;
    private LinearLayout resultHeader;
    private ImageView resultHeaderIcon;
    private CustomTextView resultHeaderMsg;
    private RelativeLayout headerSection;
    /**
     * Its current height is the capture height that calculateHeight passes to the screenshot.
     */
    private RelativeLayout rootView;
    private ScrollView receiptScrollView;
    //endregion

    private InputMethodManager inpManager;

    //region TransactionHistory
    private TransactionHistory history;

    /**
     * Built in setListeners and handed to every delete dialog. Its callback deletes the row, marks
     * isFromDelete and leaves the screen.
     */
    private ReceiptListener receiptListener;
    //endregion

    private StatusService statusService;

    /**
     * Inflates the receipt layout without attaching it to the container. The rows are added later,
     * from onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_receipt, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receipt stays empty unless setId supplied a row id, and also when no row with that
        // id exists.
        if (id != 0) {
            history = TransactionHistory.findById(TransactionHistory.class, id);
            if (history != null) {
                // Only type 1 rows offer saving the counterparty as a contact; every other type
                // hides the button here.
                if (history.getTypeId() != 1)
                    saveToPeople.setVisibility(View.GONE);

                // A finished row opened from the history list gets no status banner. A pending row
                // keeps its banner even when opened from the history list.
                if (fromHistory && history.getStatus() != TransactionStatus.PENDING)
                    resultHeader.setVisibility(View.GONE);
                setResultSection(history.getStatus());
                // statusService is created only here, so the status check in
                // onAuthenticationComplete depends on a row having been loaded.
                statusService = ServiceGenerator.getInstance().createService(StatusService.class);

                // The type id selects exactly one fill method. Ids 2 and 7 share the charge
                // layout, and an id with no case adds no rows at all.
                switch (getTransactionHistoryType(history)) {
                    case 1:
                        fillReceiptWithTransferTransaction(history);
                        break;
                    case 2:
                    case 7:
                        fillReceiptWithChargeTransaction(history);
                        break;
                    case 3:
                        fillReceiptWithBillTransaction(history);
                        break;
                    case 5:
                        fillReceiptWithLoanTransaction(history);
                        break;
                    case 6:
                        fillReceiptWithShopTransaction(history);
                        break;
                    case 8:
                        fillReceiptWithChargePinTransaction(history);
                        break;
                    case 9:
                        fillReceiptWithWithdrawTransaction(history);
                        break;
                    case 10:
                        fillReceiptWithDepositTransaction(history);
                        break;
                    case 11:
                        fillReceiptWithTransferTransactionInst(history);
                        break;
                }
                // A row that is already linked to a person disables the save button and says it is
                // already saved.
                if (history.getPeopleId() != -1) {
                    saveToPeople.setClickable(false);
                    saveToPeople.setEnabled(false);
                    saveToPeopleText.setText(getString(R.string.already_saved));
                }
                // A pending row swaps the action buttons for the track button. The other branch of
                // changeLayout runs only after a successful status check.
                if (history.getStatus() == TransactionStatus.PENDING) {
                    changeLayout(history.getStatus());
                }
                // A stored note replaces the placeholder text; addMemo later copies it into the
                // editor.
                if (history.getNote() != null && !history.getNote().isEmpty()) {
                    noteText.setText(history.getNote());
                }

            }
        }
    }

    /**
     * Switches the action area between two states. Pending shows only the track button. Finished
     * restores share and note, shows save-to-contact only for type 1, and for type 8 shows the
     * charge-pin controls, labels the amazing button with the operator's name and hides that
     * button when the operator is "talia".
     */
    private void changeLayout(TransactionStatus status) {
        if (status == TransactionStatus.PENDING) {
            trackTransactionLayout.setVisibility(View.VISIBLE);
            usePinLayout.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            saveToPeople.setVisibility(View.GONE);
            useChargePin.setVisibility(View.GONE);
            addMemo.setVisibility(View.GONE);
            addMemoHolder.setVisibility(View.GONE);
        } else {
            trackTransactionLayout.setVisibility(View.GONE);
            share.setVisibility(View.VISIBLE);
            saveToPeople.setVisibility(history.getTypeId() == 1 ? View.VISIBLE : View.GONE);
            addMemo.setVisibility(View.VISIBLE);
            if (getTransactionHistoryType(history) == 8) {
                saveToPeople.setVisibility(View.GONE);
                useChargePin.setVisibility(View.VISIBLE);
                usePinAmazingButton.setText(OperatorUtil.getOperatorAmazingName(getContext(), history.getOperator()));
                if (history.getOperator().equals("talia"))
                    usePinAmazingButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the receipt for type 11. It matches the type 1 layout except for two rows: the
     * destination row repeats the subtitle built by getTransferSubTitle, and the raw target
     * appears under the payment-id label.
     */
    private void fillReceiptWithTransferTransactionInst(TransactionHistory history) {
        ImageClass image = new ImageClass(R.drawable.avatar_default);
        // -1 means no linked person. A linked id whose person row is missing also falls back to
        // the default avatar.
        if (history.getPeopleId() != -1) {
            People p = People.findById(People.class, history.getPeopleId());
            if (p != null) {
                image.setAddress(p.getImage());
            }
        }

        // An image address, when one is set, takes precedence over the resource id.
        if (image.isAddressSet()) {
            Picasso.with(getContext()).load(image.getAddress()).into(headerSectionImage);
        } else if (image.isImageResSet()) {
            Picasso.with(getContext()).load(image.getResId()).into(headerSectionImage);
        }

        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        String title = history.getTitle();
        String subTitle = getTransferSubTitle(history);

        addRow(amount, true);
        addRow(title);
        addRow(subTitle);

        addRow(getString(R.string.from), history.getSourceNum());
        addRow(getString(R.string.destination), subTitle);
        addRow(getString(R.string.payment_id), history.getTarget());
        // Shows the reference number, or the track id when the reference number is an empty
        // string.
        addRow(getString(R.string.tracking_id), history.getReferenceNumber().isEmpty() ? history.getTrackId() : history.getReferenceNumber());

        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.SHORT_DATE_TIME));

    }

    /**
     * Sets the banner text, colour and icon for PENDING, GENERAL_ERROR and DONE. Any other status
     * leaves the banner as the layout defines it.
     */
    private void setResultSection(TransactionStatus status) {
        if (status == TransactionStatus.PENDING) {
            resultHeaderMsg.setText(getString(R.string.waiting));
            resultHeader.setBackgroundColor(getResources().getColor(R.color.gray_dark));
            resultHeaderIcon.setImageResource(R.drawable.pending);
        } else if (status == TransactionStatus.GENERAL_ERROR) {
            resultHeaderMsg.setText(getString(R.string.error_in_transaction));
            resultHeader.setBackgroundColor(getResources().getColor(R.color.red_light));
            resultHeaderIcon.setImageResource(R.drawable.error);
        } else if (status == TransactionStatus.DONE) {
            resultHeaderMsg.setText(getString(R.string.transfer_done_successfully));
            resultHeader.setBackgroundColor(getResources().getColor(R.color.green_dark));
            resultHeaderIcon.setImageResource(R.drawable.white_tick);
        }
    }

    /**
     * Fills the receipt for type 1 transfers. The header image is chosen as in the type 11 layout.
     * Then come the amount, title and subtitle lines, followed by source, transaction number,
     * destination, note and a short date.
     */
    private void fillReceiptWithTransferTransaction(TransactionHistory history) {
        ImageClass image = new ImageClass(R.drawable.avatar_default);
        if (history.getPeopleId() != -1) {
            People p = People.findById(People.class, history.getPeopleId());
            if (p != null) {
                image.setAddress(p.getImage());
            }
        }

        if (image.isAddressSet()) {
            Picasso.with(getContext()).load(image.getAddress()).into(headerSectionImage);
        } else if (image.isImageResSet()) {
            Picasso.with(getContext()).load(image.getResId()).into(headerSectionImage);
        }

        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        String title = history.getTitle();
        String subTitle = getTransferSubTitle(history);

        addRow(amount, true);
        addRow(title);
        addRow(subTitle);

        addRow(getString(R.string.from), history.getSourceNum());
        addRow(getString(R.string.transaction_number), history.getReferenceNumber().isEmpty() ? history.getTrackId() : history.getReferenceNumber());
        addRow(getString(R.string.destination), history.getTarget());

        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.SHORT_DATE_TIME));
    }

    /**
     * Adds a plain single line at text size 12 to the header content, below the lines added before
     * it.
     */
    private void addRow(String title) {

        CustomTextView temp = new CustomTextView(getContext(), FontType.MEDIUM);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        temp.setTextSize(12.0f);
        temp.setLayoutParams(layoutParams);
        temp.setText(title);
        headerSectionContent.addView(temp);
    }

    /**
     * Adds a header line and modifies the passed SpannableString in place. With amount true the
     * line is drawn at size 20 and its last four characters are shrunk to 75%; for a 10-character
     * amount the span covers indices 6 to 10. The text must then be at least four characters long,
     * since a negative span start makes setSpan throw.
     */
    private void addRow(SpannableString title, boolean amount) {

        CustomTextView temp = new CustomTextView(getContext(), FontType.MEDIUM);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        temp.setLayoutParams(layoutParams);

        if (amount) {
            temp.setTextSize(20.0f);
            title.setSpan(new RelativeSizeSpan(0.75f), title.length() - 4, title.length(), 0);
        }
        temp.setText(title);

        headerSectionContent.addView(temp);
    }

    /**
     * Adds a plain key/value row to the extra-data section. Both texts get a medium-padding top
     * margin, and the row spans the full width.
     */
    private void addRow(String key, String value) {
        RelativeLayout container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rows get consecutive ids so each one can be placed below the previous one
        if (lastId == -1) {
            container.setId(R.id.first_item_id);
            lastId = R.id.first_item_id;
        } else {
            // Example: the first row gets first_item_id, call it F. The next row gets F+1 and is
            // placed below F, and the one after that gets F+2, below F+1.
            lastId++;
            container.setId(lastId);
            containerLayoutParams.addRule(RelativeLayout.BELOW, lastId - 1);
        }
        container.setLayoutParams(containerLayoutParams);

        CustomTextView subKey = new CustomTextView(getContext(), FontType.LIGHT);
        RelativeLayout.LayoutParams subKeyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subKeyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        subKeyLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.medium_padding), 0, 0);
        subKey.setLayoutParams(subKeyLayoutParams);

        CustomTextView subKeyValue = new CustomTextView(getContext(), FontType.MEDIUM);
        RelativeLayout.LayoutParams subKeyValueLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subKeyValueLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        subKeyValueLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.medium_padding), 0, 0);
        subKeyValue.setLayoutParams(subKeyValueLayoutParams);

        container.addView(subKey);
        container.addView(subKeyValue);

        // The right-aligned view receives the key and the left-aligned view receives the value.
        subKeyValue.setText(key);
        subKey.setText(value);

        extraDataSection.addView(container);
    }

    /**
     * Builds the same kind of row as addRow(key, value) and shares its lastId sequence. In
     * addition it puts a 48 by 48 copy icon at the left, places the value to the right of the icon
     * and makes the whole row clickable.
     */
    private void addRow(String key, String value, View.OnClickListener onClickListener) {
        RelativeLayout container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (lastId == -1) {
            container.setId(R.id.first_item_id);
            lastId = R.id.first_item_id;
        } else {
            lastId++;
            container.setId(lastId);
            containerLayoutParams.addRule(RelativeLayout.BELOW, lastId - 1);
        }
        container.setLayoutParams(containerLayoutParams);

        CustomTextView subKey = new CustomTextView(getContext(), FontType.LIGHT);
        RelativeLayout.LayoutParams subKeyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(48, 48);
        imageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageLayoutParam.setMargins(0, (int) getResources().getDimension(R.dimen.medium_padding), (int) getResources().getDimension(R.dimen.medium_padding), 0);
        imageView.setLayoutParams(imageLayoutParam);
        // Every such row reuses copy_icon_id for its icon. RIGHT_OF resolves among the children of
        // the row's own container, so the value sits beside that row's icon.
        imageView.setId(R.id.copy_icon_id);
        ImageClass image = new ImageClass(R.drawable.copy);
        Picasso.with(getContext()).load(image.getResId()).into(imageView);
        subKeyLayoutParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        subKeyLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.medium_padding), 0, 0);
        subKey.setLayoutParams(subKeyLayoutParams);


        CustomTextView subKeyValue = new CustomTextView(getContext(), FontType.MEDIUM);
        RelativeLayout.LayoutParams subKeyValueLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subKeyValueLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        subKeyValueLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.medium_padding), 0, 0);
        subKeyValue.setLayoutParams(subKeyValueLayoutParams);

        container.addView(subKey);
        container.addView(imageView);
        container.addView(subKeyValue);

        container.setOnClickListener(onClickListener);

        subKeyValue.setText(key);
        subKey.setText(value);

        extraDataSection.addView(container);
    }

    /**
     * Returns the target name, " - " and a bank name chosen by target type. Card types look up the
     * first six characters of the target, DEPOSIT uses the default bank, and IBAN looks up the
     * target without its first two characters. UNKNOWN and INS_TRANSFER leave the bank empty,
     * which gives "Name - ".
     */
    private String getTransferSubTitle(TransactionHistory history) {
        String bankName = "";
        if (history.getTargetType() != AccountType.UNKNOWN) {
            switch (history.getTargetType()) {
                case CARD:
                case CARD_SHETAB:
                    bankName = getBankBeanByCardNumber(history.getTarget()).getPersianName();
                    break;
                case DEPOSIT:
                    bankName = BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID);
                    break;
                case IBAN:
                    bankName = BankInfoManager.getInstance().getBankPersianNameByShebaId(history.getTarget().substring(2));
                    break;
                case INS_TRANSFER:
                    bankName = "";
                    break;
            }
        }

        return history.getTargetName() + " - " + bankName;
    }

    /**
     * Looks up the bank by the first six characters of the target, so a target of 123456… is
     * looked up as "123456". A target shorter than six characters makes substring throw.
     */
    private BankBean getBankBeanByCardNumber(String target) {
        String shetabCode = target.substring(0, 6);
        BankBean bank = BankInfoManager.getInstance().getBankBean(shetabCode);
        return bank;
    }

    /**
     * Fills the receipt for types 2 and 7. It shows the amount, a subtitle line when there is one,
     * the reference number, mobile number, source, note and a long date.
     */
    private void fillReceiptWithChargeTransaction(TransactionHistory history) {
        ImageClass image = new ImageClass(R.drawable.avatar_default);
        // The default avatar is loaded first. For type 2, getChargeTransactionTitle then loads the
        // operator logo into the same header view.
        if (image.isImageResSet()) {
            Picasso.with(getContext()).load(image.getResId()).into(headerSectionImage);
        }
        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        // Index 1 of the two-element list is the subtitle; it is empty for every type other than 2
        // and 7.
        String subtitle = getChargeTransactionTitle(history).get(1);

        addRow(amount, true);
        if (!StringUtil.isNullOrEmptyString(subtitle)) addRow(subtitle);

        // The charge_product_from_rest resource flag decides which stored id is shown: the track
        // id when the flag is false, the reference number when it is true.
        if (!getResources().getBoolean(R.bool.charge_product_from_rest)) {
            addRow(getString(R.string.reference_number), history.getTrackId());
        } else {
            addRow(getString(R.string.reference_number), history.getReferenceNumber());
        }
        addRow(getString(R.string.mobile_number), history.getTarget());
        addRow(getString(R.string.from), history.getSourceNum());
        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Fills the receipt for type 8 charge PINs. It shows the use-pin controls right away, as
     * changeLayout does for finished rows, then adds the amount, title, reference, a copyable PIN
     * row, serial, source, note and date.
     */
    private void fillReceiptWithChargePinTransaction(final TransactionHistory history) {
        saveToPeople.setVisibility(View.GONE);
        useChargePin.setVisibility(View.VISIBLE);
        usePinAmazingButton.setText(OperatorUtil.getOperatorAmazingName(getContext(), history.getOperator()));
        if (history.getOperator().equals("talia"))
            usePinAmazingButton.setVisibility(View.GONE);

        ImageClass image = new ImageClass(R.drawable.avatar_default);
        if (image.isImageResSet()) {
            Picasso.with(getContext()).load(image.getResId()).into(headerSectionImage);
        }
        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        String title = getChargeTransactionTitle(history).get(0);

        addRow(amount, true);
        addRow(title);
        addRow(getString(R.string.reference_number), history.getTrackId());
        // Tapping the PIN row puts the PIN on the clipboard under the charge_pin label and
        // confirms this with an info snackbar.
        addRow(getString(R.string.charge_pin), history.getpin(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.charge_pin), history.getpin());
                clipboard.setPrimaryClip(clip);
                SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.INFO, getString(R.string.pin_copied_successfully));
            }
        });

        addRow(getString(R.string.charge_serial), history.getserial());
        addRow(getString(R.string.from), history.getSourceNum());
        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Fills the receipt for type 5. The header image is hidden, the loan number serves as the
     * title line, and the loan owner appears under the event-target label.
     */
    private void fillReceiptWithLoanTransaction(TransactionHistory history) {
        headerSectionImage.setVisibility(View.GONE);
        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        String title = history.getLoanNumber();

        addRow(amount, true);
        addRow(title);
        addRow(getString(R.string.reference_number), history.getReferenceNumber().isEmpty() ? history.getTrackId() : history.getReferenceNumber());
        addRow(getString(R.string.event_target_name), history.getLoanOwner());
        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Returns a list of exactly two strings, title then subtitle. Types 2 and 7 fill both, type 8
     * fills only the title, and any other type gets two empty strings. For types 2 and 8 it also
     * loads the operator's logo into the header image.
     */
    private List<String> getChargeTransactionTitle(TransactionHistory history) {
        String title = "", subTitle = "";
        if (history.getTypeId() == 7) {
            title = history.getTitle();
            subTitle = history.getSubTitle();
        } else if (history.getTypeId() == 2) {
            title = history.getTitle();
            subTitle = history.getSubTitle();

            ImageClass image = new ImageClass(R.drawable.avatar_default);
            image.setResId(OperatorUtil.getOperatorLogo(history.getOperator()));
            if (image.isImageResSet()) {
                Picasso.with(getContext()).load(image.getResId()).into(headerSectionImage);
            }
        } else if (history.getTypeId() == 8) {
            title = history.getTitle();

            ImageClass image = new ImageClass(R.drawable.avatar_default);
            image.setResId(OperatorUtil.getOperatorLogo(history.getOperator()));
            if (image.isImageResSet()) {
                Picasso.with(getContext()).load(image.getResId()).into(headerSectionImage);
            }
        }
        List<String> ret = new ArrayList<>();
        ret.add(title);
        ret.add(subTitle);
        return ret;
    }

    private void fillReceiptWithInternetChargeTransaction(TransactionHistory history) {
    }

    /**
     * Fills the receipt for type 3 bills. The header icon comes from the bill id, and the title
     * line joins the title and the target name with " - ".
     */
    private void fillReceiptWithBillTransaction(TransactionHistory history) {
        ImageClass image = new ImageClass(R.drawable.avatar_default);
        // An empty bill id gets the unknown-organisation icon; otherwise the icon is looked up
        // from the bill id.
        if (history.getBillId().length() == 0) {
            image.setResId(OrganizationUtil.getUnknownOrganIconId());
        } else {
            image.setResId(OrganizationUtil.getOrganIconId(history.getBillId()));
        }

        if (image.isImageResSet()) {
            Picasso.with(getContext()).load(image.getResId()).into(headerSectionImage);
        }
        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        String title = history.getTitle() + " - " + history.getTargetName();

        addRow(amount, true);
        addRow(title);
        addRow(getString(R.string.bill_id), history.getBillId());
        addRow(getString(R.string.transaction_number), history.getReferenceNumber().isEmpty() ? history.getTrackId() : history.getReferenceNumber());
        addRow(getString(R.string.pay_id), history.getPaymentId());
        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Fills the receipt for type 9 with no header image. It lists the source, the transaction
     * description, the note and a long date.
     */
    private void fillReceiptWithWithdrawTransaction(TransactionHistory history) {
        headerSectionImage.setVisibility(View.GONE);
        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        String title = history.getTitle();

        addRow(amount, true);
        addRow(title);
        addRow(getString(R.string.from), history.getSourceNum());
        addRow(getString(R.string.transaction_detail), history.getTransactionDescription());
        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Fills the receipt for type 10 with no header image. The source number is shown under the
     * destination label.
     */
    private void fillReceiptWithDepositTransaction(TransactionHistory history) {
        headerSectionImage.setVisibility(View.GONE);
        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        String title = history.getTitle();

        addRow(amount, true);
        addRow(title);
        addRow(getString(R.string.destination), history.getSourceNum());
        addRow(getString(R.string.transaction_detail), history.getTransactionDescription());
        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.LONG_DATE_TIME));

    }

    /**
     * Fills the receipt for type 6 with no header image. It lists the source, the note and a long
     * date.
     */
    private void fillReceiptWithShopTransaction(TransactionHistory history) {
        headerSectionImage.setVisibility(View.GONE);
        SpannableString amount = StringUtil.getFormatAmount(history.getAmount());
        String title = history.getTitle();

        addRow(amount, true);
        addRow(title);
        addRow(getString(R.string.from), history.getSourceNum());
        addRow(getString(R.string.note), history.getNote());
        addRow(getString(R.string.date), TimeUtil.getFormattedTime(history.getDate(), TimeShowType.LONG_DATE_TIME));
    }

    /**
     * Returns the stored type id unchanged. Both onViewCreated and changeLayout branch on this
     * value.
     */
    private int getTransactionHistoryType(TransactionHistory history) {
        return history.getTypeId();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public int getFragmentID() {
        return 1014;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResources().getString(R.string.fragment_receipt);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }


    /**
     * With the editor closed, back copies the note into history and saves, then either pops to the
     * dashboard and returns true, or returns false when the receipt was opened from history. With
     * the editor open, back only closes the editor and returns true.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = true;

        if (!noteIsOpen) {
            if (noteWasOpened) {
                history.setNote(materialNote.getText().toString());
            } else if (!materialNote.getText().toString().isEmpty()) {
                history.setNote(materialNote.getText().toString());
            }
            saveHistory();
            if (!fromHistory) {
                cleanFragmentManager();
            } else {
                // This evaluates to false whatever isFromNotification holds.
                result = !MainActivity.isFromNotification ? false : false;
            }
        } else {
            // Closes the editor the same way the tick button does: the text goes into noteText, or
            // the placeholder when the editor is empty.
            if (!materialNote.getText().toString().isEmpty())
                noteText.setText(materialNote.getText().toString());
            else
                noteText.setText(getResources().getString(R.string.add_description));
            AnimationUtil.collapse(materialNote);
            addMemoHolder.setVisibility(View.GONE);
            // The add-note button comes back 300 ms later, giving the collapse animation time to
            // run first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addMemo.setVisibility(View.VISIBLE);
                }
            }, 300);
            noteIsOpen = false;
        }


        return result;
    }

    /**
     * Keeps the note in line with the editor using the same rule as onBackPressed, then saves, so
     * the note survives when the app is left without going back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (history == null)
            return;
        if (noteWasOpened) {
            history.setNote(materialNote.getText().toString());
        } else if (!materialNote.getText().toString().isEmpty()) {
            history.setNote(materialNote.getText().toString());
        }
        // A row that was deleted, either by the delete dialog or by startErrorFragment, is not
        // saved again.
        if (!isFromDelete && !requestStatusErrorOccurred)
            saveHistory();
    }

    /** Saves the note and contact onto the row as stored now: an SMS reply may have completed it while it was shown. */
    private void saveHistory() {
        if (history == null)
            return;
        // Re-reading the row keeps the fields that were changed elsewhere; only the note and the
        // person id come from the in-memory copy, which is then replaced by the stored row. If the
        // row no longer exists, the in-memory object itself is saved.
        TransactionHistory stored = TransactionHistory.findById(TransactionHistory.class, history.getId());
        if (stored != null) {
            stored.setNote(history.getNote());
            stored.setPeopleId(history.getPeopleId());
            history = stored;
        }
        history.save();
    }

    /**
     * Looks up every widget in mainView. onViewCreated, the fill methods and setListeners all use
     * these fields, so they must be assigned before any of those run.
     */
    @Override
    protected void registerWidgets() {
        share = (LinearLayout) mainView.findViewById(R.id.fragment_receipt_share_receipt);
        saveToPeople = (LinearLayout) mainView.findViewById(R.id.fragment_receipt_add_to_contacts);
        saveToPeopleText = (CustomTextView) mainView.findViewById(R.id.fragment_receipt_add_to_contacts_text);


        useChargePin = (LinearLayout) mainView.findViewById(R.id.fragment_receipt_use_charge_pin);
        useChargePinText = (CustomTextView) mainView.findViewById(R.id.fragment_receipt_use_charge_pin_text);

        usePinLayout = (LinearLayout) mainView.findViewById(R.id.use_pin_layout);
        usePinAmazingButton = (CustomButton) mainView.findViewById(R.id.btn_use_pin_amazing);
        usePinOrdinaryButton = (CustomButton) mainView.findViewById(R.id.btn_use_pin_ordinary);


        addMemo = (LinearLayout) mainView.findViewById(R.id.fragment_receipt_add_description);
        noteText = (CustomTextView) mainView.findViewById(R.id.fragment_receipt_tv_note);
        materialNote = (CustomEditText) mainView.findViewById(R.id.fragment_receipt_edt_note);

        // Used by addMemo to show the keyboard for the note editor.
        inpManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        delete = (LinearLayout) mainView.findViewById(R.id.fragment_receipt_delete);

        addMemoHolder = (FrameLayout) mainView.findViewById(R.id.fragment_receipt_edt_note_holder);
        addMemoTickButton = (Button) mainView.findViewById(R.id.fragment_receipt_tick_to_save);

        resultHeader = (LinearLayout) mainView.findViewById(R.id.fragment_receipt_top_green_result);
        resultHeaderIcon = (ImageView) mainView.findViewById(R.id.fragment_receipt_top_green_result_icon);
        resultHeaderMsg = (CustomTextView) mainView.findViewById(R.id.fragment_receipt_top_green_result_msg);

        headerSection = (RelativeLayout) mainView.findViewById(R.id.fragment_receipt_header);
        headerSectionImage = (CircularImageView) mainView.findViewById(R.id.fragment_receipt_header_image);
        headerSectionContent = (LinearLayout) mainView.findViewById(R.id.fragment_receipt_header_content);
        extraDataSection = (RelativeLayout) mainView.findViewById(R.id.fragment_receipt_extra_data);

        rootView = (RelativeLayout) mainView.findViewById(R.id.fragment_receipt_root_view);
        receiptScrollView = (ScrollView) mainView.findViewById(R.id.fragment_receipt_scroll_view);

        trackTransactionButton = (CustomButton) mainView.findViewById(R.id.btn_track_request);
        trackTransactionLayout = (LinearLayout) mainView.findViewById(R.id.layout_track_request);

    }

    @Override
    protected void setListeners() {
        // Opens the new-or-existing contact chooser; its two callbacks link the transaction target
        // to a person.
        saveToPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseNewOrExist(new NewOrExistPeopleChooserListener() {
                    @Override
                    public void onNewContactChosen() {
                        startProgress();
                        // Only a row that is not yet linked gets a new person; otherwise a
                        // snackbar says the person already exists.
                        if (history.getPeopleId() == -1) {
                            if (!StringUtil.isNullOrEmptyString(history.getTargetName())) {
                                People p = new People(history.getTargetName(), "EMPTY PATH", -1);
                                // The value returned by save is stored as the history's person id,
                                // so that a later saveHistory persists the link.
                                history.setPeopleId(p.save());
                                // The bank id and title follow the target type. Card types look up
                                // the first six characters, DEPOSIT uses the default bank, and
                                // every other type looks up the whole target as a sheba id.
                                PeopleEntities pe = PeopleEntities
                                        .newBuilder()
                                        .bankId(history.getTargetType() == AccountType.CARD_SHETAB || history.getTargetType() == AccountType.CARD ? getBankBeanByCardNumber(history.getTarget()).getBankId() : history.getTargetType() == AccountType.DEPOSIT ? BankInfoManager.DEFAULT_BANK_ID : getBankBeanByShebaNumber(history.getTarget()).getBankId())
                                        .defaultCard(true)
                                        .number(history.getTarget())
                                        .peopleId(p.getId())
                                        .title(history.getTargetType() == AccountType.CARD_SHETAB || history.getTargetType() == AccountType.CARD ? getBankBeanByCardNumber(history.getTarget()).getPersianName() : history.getTargetType() == AccountType.DEPOSIT ? BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID) : getBankBeanByShebaNumber(history.getTarget()).getPersianName())
                                        .type(history.getTargetType())
                                        .build();
                                p.setAccounts(pe.getTitle());
                                p.save();
                                // If any saved account already has this number, the new person is
                                // deleted and the link reset to -1. The button is disabled in both
                                // cases.
                                if (!isExists(pe)) {
                                    pe.save();
                                    saveToPeople.setClickable(false);
                                    saveToPeople.setEnabled(false);
                                    saveToPeopleText.setText(getString(R.string.saved));
                                } else {
                                    p.delete();
                                    history.setPeopleId(-1);
                                    saveToPeople.setClickable(false);
                                    saveToPeople.setEnabled(false);
                                    saveToPeopleText.setText(getString(R.string.is_already_exists));
                                }
                            }
                        } else {
                            SnackUtil.makeSnackBar(getContext(), getView(), 0, SnackType.NORMAL, getResources().getString(R.string.people_is_exists));
                        }
                        // Progress ends and the dialog closes even when the target name was empty
                        // and nothing was saved.
                        finishProgress();
                        if (dialog != null)
                            dialog.dismiss();
                    }

                    @Override
                    public void onExistsContactChose(long peopleId) {
                        // Links the history to the chosen person and adds a non-default account
                        // for them. If the number already exists, no account is saved and the
                        // button stays enabled, but the link to the person stays set.
                        if (!StringUtil.isNullOrEmptyString(history.getTargetName())) {
                            People p = People.findById(People.class, peopleId);
                            history.setPeopleId(p.getId());
                            PeopleEntities pe = PeopleEntities
                                    .newBuilder()
                                    .bankId(history.getTargetType() == AccountType.CARD_SHETAB || history.getTargetType() == AccountType.CARD ? getBankBeanByCardNumber(history.getTarget()).getBankId() : history.getTargetType() == AccountType.DEPOSIT ? BankInfoManager.DEFAULT_BANK_ID : getBankBeanByShebaNumber(history.getTarget()).getBankId())
                                    .defaultCard(false)
                                    .number(history.getTarget())
                                    .peopleId(p.getId())
                                    .title(history.getTargetType() == AccountType.CARD_SHETAB || history.getTargetType() == AccountType.CARD ? getBankBeanByCardNumber(history.getTarget()).getPersianName() : history.getTargetType() == AccountType.DEPOSIT ? BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID) : getBankBeanByShebaNumber(history.getTarget()).getPersianName())
                                    .type(history.getTargetType())
                                    .build();
                            p.save();
                            if (!isExists(pe)) {
                                pe.save();
                                saveToPeople.setClickable(false);
                                saveToPeople.setEnabled(false);
                                saveToPeopleText.setText(getString(R.string.saved));
                            }
                        }
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the receipt to its top, then waits 500 ms so the scroll has settled
                // before the screenshot is taken.
                receiptScrollView.fullScroll(ScrollView.FOCUS_UP);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On API 23 and up the storage permission is checked at run time. Without
                        // it, the permission request goes out and onRequestPermissionsResult takes
                        // the screenshot once access is granted.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            else {
                                // Both branches hand the history to ShareUtil and capture the root
                                // view's height, starting below the status bar and the action bar.
                                if (fromHistory && history.getStatus() != TransactionStatus.PENDING) {
                                    ShareUtil.getInstance(getContext()).setHistory(history);
                                    ScreenshotUtil.getInstance(getContext()).takeScreenshot(getActivity(), calculateHeight(), getStartY());
                                } else {
                                    ShareUtil.getInstance(getContext()).setHistory(history);
                                    ScreenshotUtil.getInstance(getContext()).takeScreenshot(getActivity(), calculateHeight(), getStartY());
                                }
                            }
                        } else {
                            if (fromHistory && history.getStatus() != TransactionStatus.PENDING) {
                                ShareUtil.getInstance(getContext()).setHistory(history);
                                ScreenshotUtil.getInstance(getContext()).takeScreenshot(getActivity(), calculateHeight(), getStartY());
                            } else {
                                ShareUtil.getInstance(getContext()).setHistory(history);
                                ScreenshotUtil.getInstance(getContext()).takeScreenshot(getActivity(), calculateHeight(), getStartY());
                            }
                        }
                    }
                }, 500);
            }
        });


        addMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the note editor and sets both flags, so that back closes the editor and
                // the edited text is later written to history.
                addMemo.setVisibility(View.GONE);
                AnimationUtil.expand(materialNote);
                addMemoHolder.setVisibility(View.VISIBLE);
                noteIsOpen = true;
                noteWasOpened = true;
                // The placeholder text is not copied into the editor, so a receipt without a note
                // opens an empty editor.
                if (!noteText.getText().toString().equals(getResources().getString(R.string.add_description)))
                    materialNote.setText(noteText.getText().toString());
                materialNote.requestFocus();
                inpManager.showSoftInput(materialNote, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Updates only the visible note text. The history is written on back press or on pause.
        addMemoTickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!materialNote.getText().toString().isEmpty())
                    noteText.setText(materialNote.getText().toString());
                else
                    noteText.setText(getResources().getString(R.string.add_description));
                AnimationUtil.collapse(materialNote);
                addMemoHolder.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addMemo.setVisibility(View.VISIBLE);
                    }
                }, 300);
                noteIsOpen = false;
            }
        });

        receiptListener =
                new ReceiptListener() {
                    @Override
                    public void onReceiptDelete() {
                        // The row is deleted before isFromDelete is set; the flag then keeps
                        // onPause from saving the row again.
                        history.delete();
                        isFromDelete = true;
                        cleanFragmentManager();
                    }
                };


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap creates a new dialog that shares the same receiptListener.
                DeleteReceiptDialog deleteReceiptDialog = new DeleteReceiptDialog(getActivity(), R.layout.delete_reciption_dialog, true, receiptListener);
                deleteReceiptDialog.show();
            }
        });


        useChargePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the use-pin panel when it is closed and collapses it when it is open.
                if (!useChargeIsOpen) {
                    useChargeIsOpen = true;
                    AnimationUtil.expand(usePinLayout);
                } else {
                    useChargeIsOpen = false;
                    AnimationUtil.collapse(usePinLayout);
                }
            }
        });

        usePinAmazingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument chooses the amazing code (true) or the ordinary one (false).
                // The result is kept in ussd for makeUssdCall and for a call that has to wait for
                // permission.
                ussd = OperatorUtil.usePin(getContext(), history.getpin(), history.getOperator(), true);
                makeUssdCall();
            }
        });

        usePinOrdinaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ussd = OperatorUtil.usePin(getContext(), history.getpin(), history.getOperator(), false);
                makeUssdCall();
            }
        });

        // The click is wrapped in SingleClickListener. Authentication answers with
        // AUTHENTICATION_CODE_RESPONSE in onAuthenticationComplete.
        trackTransactionButton.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticationManager.getInstance().generalAuthentication(ReceiptFragment.this, AUTHENTICATION_CODE_RESPONSE, true);
            }
        }));
    }

    private void chooseNewOrExist(NewOrExistPeopleChooserListener newOrExistPeopleChooserListener) {
        openSelectContactDialog(newOrExistPeopleChooserListener);
    }

    /**
     * Keeps the dialog in the field so the callbacks can dismiss it, and shows it through the
     * activity's android.app FragmentManager.
     */
    private void openSelectContactDialog(final NewOrExistPeopleChooserListener newOrExistPeopleChooserListener) {
        dialog = new CreateOrSelectContactDialog();
        dialog.setListener(newOrExistPeopleChooserListener);
        FragmentManager fg = getActivity().getFragmentManager();
        dialog.show(fg, "dialog");
    }


    /**
     * True when any saved account, for any person, has the same number; a null or empty result
     * counts as not found.
     */
    private boolean isExists(PeopleEntities pe) {
        List<PeopleEntities> p = PeopleEntities.find(PeopleEntities.class, PeopleEntities.getNumberColumn() + " = ?", pe.getNumber());
        return !(p == null || p.size() <= 0);
    }


    /**
     * Top offset of the screenshot in pixels: the status bar height plus the action bar dimension,
     * truncated to an int.
     */
    private int getStartY() {
        return (int) (Utils.getStatusBarHeight(getContext()) + getResources().getDimension(R.dimen.action_bar_height));
    }

    public void cleanFragmentManager() {
        // Pop the back stack until the dashboard is reached
        ((BaseActivity) getActivity()).cleanFragmentManager(false);
    }

    /**
     * Current height of the root view; View.getHeight returns 0 before the first layout.
     */
    private int calculateHeight() {
        return rootView.getHeight();
    }

    /**
     * Looks up the bank using the whole string as the sheba id.
     */
    private BankBean getBankBeanByShebaNumber(String sourceNum) {
        BankBean bankBean = BankInfoManager.getInstance().getBankBeanByShebaId(sourceNum);
        return bankBean;
    }

    /**
     * Deletes the row, marks the error so onPause skips saving, and opens ErrorFragment with an
     * error code and a message.
     */
    private void startErrorFragment(String errorResponse) {
        history.delete();
        requestStatusErrorOccurred = true;
        ErrorFragment errorFragment = new ErrorFragment();
        Bundle errorBundle = new Bundle();
        String errorString = errorResponse;
        // Expected format: "<message>,<error code>"
        String[] errorArray = errorString.split(",");
        // Example: "Failed,202" gives code 202 and the message "Failed", while "Failed,500" gives
        // -1. The message must not contain a comma, and the second part must be a number, or the
        // lookup throws.
        switch (Integer.valueOf(errorArray[1])) {
            case 167:
                errorBundle.putInt("error_code", 167);
                break;
            case 202:
                errorBundle.putInt("error_code", 202);
                break;
            default:
                errorBundle.putInt("error_code", -1);
                break;
        }
        errorBundle.putString("error_msg", errorArray[0]);
        errorFragment.setArguments(errorBundle);
        getBaseActivity().startFragment(errorFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once storage access is granted, the screenshot is taken exactly as the share button does
        // it; if access is denied, a snackbar asks for it.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fromHistory && history.getStatus() != TransactionStatus.PENDING) {
                    ShareUtil.getInstance(getContext()).setHistory(history);
                    ScreenshotUtil.getInstance(getContext()).takeScreenshot(getActivity(), calculateHeight(), getStartY());
                } else {
                    ShareUtil.getInstance(getContext()).setHistory(history);
                    ScreenshotUtil.getInstance(getContext()).takeScreenshot(getActivity(), calculateHeight(), getStartY());
                }
            } else {
                SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.NORMAL, getResources().getString(R.string.please_grant_access_to_storage));
            }
        }
        // Once CALL_PHONE is granted, the stored ussd code is dialed. The permission is checked
        // again before dialing, and the call is skipped if it is missing.
        if (requestCode == PERMISSIONS_REQUEST_CALL_NUMBER) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + ussd));
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    startActivity(intent);
            }
        }

    }

    /**
     * Must be called before the view is created, because onViewCreated reads the id only once.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Must be set before the view is created; it affects the banner, the back behaviour and the
     * share branch.
     */
    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    /**
     * Dials the stored ussd code through a tel: URI with ACTION_CALL.
     */
    public void makeUssdCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without CALL_PHONE, the permission is requested and the call is placed later from
            // onRequestPermissionsResult.
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_NUMBER);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + ussd));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    AppLog.logE("Calling USSD Pin Charge", "Call failed" + activityException);
                }
            }
        } else {
            // Below API 23 the permission is granted at install time, so the call is placed
            // directly.
            try {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + ussd));
                startActivity(intent);
            } catch (ActivityNotFoundException activityException) {
                AppLog.logE("Calling USSD Pin Charge", "Call failed" + activityException);
            }
        }
    }

    /**
     * Asks the server for the status of this row's track id, using the authenticated request
     * builder. Any non-empty status other than "FAILED" marks the row DONE, saves it and refreshes
     * the banner and the action buttons.
     */
    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        if (requestCode == AUTHENTICATION_CODE_RESPONSE) {
            startProgress();
            RequestStatusRequest.Builder builder = new RequestStatusRequest.Builder(authenticatedBuilder)
                    .requestId(history.getTrackId());

            // The call is built before the connectivity check. When offline it is never enqueued,
            // and progress ends at once.
            Call<RequestStatusResponse> call = statusService.getRequestStatus(builder.build());
            if (!NetworkUtil.isInternetConnected()) {
                SnackUtil.makeNetworkDisconnectSnackBar(getContext(), getView());
                finishProgress();
            } else {
                call.enqueue(new AppCallback<RequestStatusResponse>(baseActivity, true) {
                    public void onRequestSuccess(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response) {
                        // An empty or null status changes nothing. "FAILED" deletes the row and
                        // opens the error screen with code 202.
                        if (!StringUtil.isNullOrEmptyString(response.body().getStatus()) && !response.body().getStatus().equals("FAILED")) {
                            history.setStatus(TransactionStatus.DONE);
                            history.save();
                            setResultSection(history.getStatus());
                            changeLayout(history.getStatus());
                        } else if ("FAILED".equals(response.body().getStatus())) {
                            startErrorFragment(getString(R.string.request_status_transaction_error) + ",202");
                        }
                    }

                    public void onAuthenticationReject(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response) {
                    }

                    public void onSessionIdExpired(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response) {
                    }

                    public void onPasswordExpired(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response) {
                    }

                    // The error message is split on commas, and only code 167 opens the error
                    // screen; the message must contain a comma, or reading index 1 throws.
                    public void onRequestFail(Call<RequestStatusResponse> call, Response<RequestStatusResponse> response, String errorMsg) {
                        String errorArray[] = errorMsg.split(",");
                        if (errorArray[1].equals("167")) {
                            startErrorFragment(errorMsg);
                        }
                    }

                    public void onRequestTimeOut(Call<RequestStatusResponse> call, Throwable throwable) {
                    }

                    public void onNullResponse(Call<RequestStatusResponse> call) {
                    }
                });
            }
        }
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long transaction, AppPageFragment fragment) {
        /*nothing to do*/
    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long transactionId) {
        /*nothing to do*/
    }

}
