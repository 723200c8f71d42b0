/*
 * Runs the money-transfer screen. The user enters an amount and a destination as a card, a Sheba
 * (IBAN) number, a deposit account or an institute payment number, then the screen resolves the
 * owner's name and hands a TransferTransaction to the PaymentConfirmation page. A destination can
 * come from the arguments bundle, from a recognised clipboard value, from the recent-contacts
 * strip or from the full contact picker. Owner names are looked up first in the local Cache table,
 * then over the network, and when offline by an SMS request. The fields destinationType,
 * selectedPerson, manual and isFillingByUser are shared by every text watcher and fill helper and
 * decide which input group is read and whether a contact card stays shown. onViewCreated and the
 * fill helpers use the views that registerWidgets assigns, so those must be bound first.
 */
package com.lannedor.mbank.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.AccountCardChooserAdapter;
import com.lannedor.mbank.adapter.ContactChooserAdapter;
import com.lannedor.mbank.adapter.DestinationTypeChooserItem;
import com.lannedor.mbank.adapter.InstituteChooserAdapter;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.CurrencyTextWatcher;
import com.lannedor.mbank.common.GoogleAnalyticManager;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsRequestManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Cache;
import com.lannedor.mbank.databaseModel.DestinationTypeDescription;
import com.lannedor.mbank.databaseModel.Institute;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.MyCallBack;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.OnContactSelected;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.InstituteListRequest;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.AchNormalTransferResponse;
import com.lannedor.mbank.network.response.CardTransferResponse;
import com.lannedor.mbank.network.response.InstituteListResponse;
import com.lannedor.mbank.network.response.InstitutionalTransferResponse;
import com.lannedor.mbank.network.response.NormalTransferResponse;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.response.RtgsTransferResponse;
import com.lannedor.mbank.network.service.Public;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.transaction.TransferTransaction;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomDialogBlur;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferFragment extends AppPageFragment {
    /**
     * Request code passed to SmsRequestManager with the owner-lookup SMS built in sendWithSms, so
     * replies and callbacks can be matched to this operation.
     */
    public static final int OWNER_SMS_REQUEST = 2000;
    private View bottomSheetView;
    private BottomSheetDialog dialog;
    private CustomEditText amount;
    /**
     * Chooses which input group getDestinationNumber reads, which branch formValidation checks and
     * which type name goes into owner requests and transaction extras. onCreateView starts it at
     * CARD_SHETAB, and every showProperDestinationType branch resets it.
     */
    private AccountType destinationType;
    private LinearLayout destinationInputTextCard, destinationInputTextSheba, destinationInputTextAccount, destinationInputTextInstitutional, destinationInputTextInstitutionalIdChooser;
    private LinearLayout selectedContactCard;
    /**
     * Last clipboard value recognised by watchClipBoard. For a Sheba value the leading "IR" is
     * already removed, because the Sheba field holds only the part after the prefix. The paste
     * touch and click handlers read this field later, so it must stay set after watchClipBoard
     * returns.
     */
    private String clipText;
    /**
     * Description row for the current destination type. onCreateView fills it with the CARD_SHETAB
     * row, and onActivityResult replaces it with the row chosen in the type dialog. It stays null
     * if no CARD_SHETAB row exists.
     */
    private DestinationTypeDescription selectedType;
    private NestedScrollView ns;
    private RecyclerView rc;
    private CustomTextView showAll, name, entity, destination, description, destinationInputTextTitle, destinationInputTextSubTitle, destinationInputTextInstitutionalInstituteName;
    private CustomEditText destinationInputTextShebaText1, destinationInputTextCardText1, destinationInputTextAccountText4,
            destinationInputTextCardText2, destinationInputTextCardText3, destinationInputTextCardText4, destinationInputTextAccountText1,
            destinationInputTextAccountText2, destinationInputTextAccountText3, destinationInputTextInstitutionNumber;
    private CustomTextView amountCurrency;
    private ImageView dismiss, moreEntities, destinationInputTextCardTextImage, bottomSheetInstituteRefresh;
    private ImageView addNote;
    private CustomButton nextButton, save;
    private CircularImageView selectedContactImage;
    private String errorMessage;
    /**
     * Id of the chosen institute, taken from the list item id and matched against Institute
     * merchant ids. It stays 0 until a choice is made, and formValidation treats 0 as "no
     * institute chosen" for INS_TRANSFER.
     */
    private long selectedInstituteId;
    /**
     * Id of the contact whose card is shown. The value -1 means no contact. The paymentEngine
     * overloads then use the default avatar, and hideSelectedCard resets it to -1.
     */
    private Long selectedPerson = (long) -1;
    /**
     * Becomes true once the bundle or a clipboard Sheba or 16-digit card value has set the
     * destination type. When it is still false at the end of onViewCreated, the screen is reset to
     * the CARD_SHETAB description and inputs.
     */
    private boolean alreadySet = false;
    /**
     * True after the arguments bundle prefilled the form. While true, onViewCreated and onResume
     * skip watchClipBoard, so a clipboard value cannot switch the type away from the prefilled
     * destination.
     */
    private boolean fromBundle = false;
    /**
     * Cleared while code itself writes into the destination fields (clearEditText,
     * showSelectedCard). Every watcher checks it, and while it is false they skip auto-advance,
     * contact deselection and contact lookup for those writes.
     */
    private boolean isFillingByUser = true;
    /**
     * When true, a user edit in any destination field hides the selected contact card.
     * fillDestinationWithNumberAndType sets it false while it writes a contact's number, so the
     * contact just picked is not immediately deselected by its own text.
     */
    private boolean manual;
    private ListView bottomSheetInstituteListView;
    private List<Institute> instituteList;
    /**
     * Note for the receiver, edited in the add-note sheet or restored from the bundle.
     * paymentEngine(String) sends it as "description" and writes it back to the arguments under
     * DESTINATION_NOTE.
     */
    private String destinationNote;
    /**
     * Note for the sender's own record, handled like destinationNote but sent as "source_desc" and
     * stored under SOURCE_NOTE.
     */
    private String sourceNote;

    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the type before the layout is inflated so that anything reading getDestinationType
        // before onViewCreated sees a non-null value.
        setDestinationType(AccountType.CARD_SHETAB);

        // Linear scan of all stored descriptions for the CARD_SHETAB code. The first match wins
        // and later duplicates are ignored.
        List<DestinationTypeDescription> list = DestinationTypeDescription.listAll(DestinationTypeDescription.class);
        for (DestinationTypeDescription desc : list) {
            if (desc.getDestinationType() == AccountType.CARD_SHETAB.getCode()) {
                selectedType = desc;
                break;
            }
        }

        return inflater.inflate(R.layout.fragment_transfer_money, container, false);
    }

    @Override
    public void onResume() {
        // Checks the clipboard again on every resume, so a number copied in another app while this
        // page was in the background is offered when the user returns, unless the page was
        // prefilled from its arguments.
        super.onResume();
        if (!fromBundle)
            watchClipBoard();
    }

    @Override
    protected void registerWidgets() {
        ns = mainView.findViewById(R.id.fragment_transfer_money_nested_scroll_view);
        rc = mainView.findViewById(R.id.fragmentTransferMoneyDestinationRecyclerView);
        showAll = mainView.findViewById(R.id.fragmentTransferMoneyChoosePeople);
        dismiss = mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularSuspend);
        name = mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularName);
        selectedContactImage = mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularImageView);
        entity = mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularCardNumber);
        moreEntities = mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularMore);
        destinationTypeLayout = mainView.findViewById(R.id.fragmentTransferMoneyDestinationType);
        amountCurrency = mainView.findViewById(R.id.fragmentTransferMoneyAmountCurrency);
        nextButton = mainView.findViewById(R.id.fragment_transfer_money_go_to_next_step);
        addNote = mainView.findViewById(R.id.fragment_transfer_money_add_description);
        description = mainView.findViewById(R.id.fragment_transfer_money_destination_type_description);
        destination = mainView.findViewById(R.id.fragmentTransferMoneyDestinationTypeButton);
        amount = mainView.findViewById(R.id.fragmentTransferMoneyAmountEditText);
        selectedContactCard = mainView.findViewById(R.id.transfer_destination_view_holder_layout);
        destinationInputTextCard = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCard);
        destinationInputTextSheba = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutSheba);
        destinationInputTextAccount = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccount);
        destinationInputTextInstitutional = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutInstitutional);
        destinationInputTextInstitutionalIdChooser = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutInstitutionalIdSection);
        destinationInputTextInstitutionalInstituteName = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutInstitutionalIdSectionText);
        destinationInputTextTitle = mainView.findViewById(R.id.fragmentTransferMoneyDestinationInputTitle);
        destinationInputTextSubTitle = mainView.findViewById(R.id.fragmentTransferMoneyDestinationInputSubTitle);

        // Opens the institute chooser. Institutes are read from the local store first. An empty
        // store triggers fillTheInstituteList, which fetches the list and opens the sheet itself
        // on success. Otherwise the sheet is built straight from the stored list.
        // showProperDestinationType also calls this listener through callOnClick when INS_TRANSFER
        // is chosen.
        destinationInputTextInstitutionalIdChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalyticCustomEvent("destinationInputTextInstitutionalIdChooser", "Click");

                instituteList = AppDataSource.getInstance().getAllInstitutes();
                if (instituteList.size() == 0) {
                    fillTheInstituteList();
                } else {
                    // This local dialog shadows the dialog field, so the add-note sheet held in
                    // that field is not replaced by the institute sheet.
                    final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
                    final View v = View.inflate(getContext(), R.layout.bottom_sheet_institude_list, null);
                    dialog.setContentView(v);
                    bottomSheetInstituteRefresh = dialog.findViewById(R.id.bottom_sheet_modal_refresh);
                    // Refresh refetches the list from the server and closes this sheet. On success
                    // the fetch opens a new sheet with the fresh data, so two sheets are never
                    // open at once from this path.
                    bottomSheetInstituteRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendGoogleAnalyticCustomEvent("bottomSheetInstituteRefresh", "Click");

                            fillTheInstituteList();
                            dialog.dismiss();
                        }
                    });
                    bottomSheetInstituteListView = dialog.findViewById(R.id.bottom_sheet_institude_list_list_view);
                    if (bottomSheetInstituteListView != null) {
                        bottomSheetInstituteListView.setAdapter(new InstituteChooserAdapter(getContext(), instituteList));
                        bottomSheetInstituteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                sendGoogleAnalyticCustomEvent("bottomSheetInstituteListView", "ItemClick");

                                // The adapter's item id is stored as the institute id and then
                                // matched against merchant ids to show the institute's name. If no
                                // institute matches, the earlier name stays in the label.
                                setSelectedInstituteId(id);
                                for (Institute ins : instituteList) {
                                    if (ins.getMerchantId() == id) {
                                        destinationInputTextInstitutionalInstituteName.setText(ins.getName());
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                }
            }
        });
        // Formats the amount as the user types. formValidation and the StringUtil.getLongNumber
        // calls read the text back after this formatting, and formValidation strips commas before
        // parsing.
        amount.addTextChangedListener(new CurrencyTextWatcher(amount));

        // Shared watcher for the Sheba field, the fourth card part and the fourth account part. If
        // the new text begins with "IR", the text without the first two characters is written into
        // the Sheba field. That write fires this watcher again with the stripped text, which no
        // longer starts with "IR", so the loop stops after one pass. For example, pasting
        // "IR0120..." into the Sheba field leaves "0120...".
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (isFillingByUser) {
                    if (s.toString().startsWith("IR")) {
                        sendGoogleAnalyticCustomEvent("destinationInputTextAccountText4", "TextChanged");

                        destinationInputTextShebaText1.setText(Editable.Factory.getInstance().newEditable(s.toString().substring(2)));
                    } else {
                        sendGoogleAnalyticCustomEvent("destinationInputTextAccountText4/destinationInputTextCardText4", "TextChanged");
                    }
                    // A user edit after a contact was chosen no longer matches that contact, so
                    // the card is hidden first. The lookup after it may show a different contact
                    // whose stored number equals the new text.
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        };
        destinationInputTextShebaText1 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutEditText1);
        destinationInputTextCardText1 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText1);
        destinationInputTextCardText2 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText2);
        destinationInputTextCardText3 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText3);
        destinationInputTextCardText4 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText4);
        destinationInputTextCardTextImage = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditTextImage);
        destinationInputTextAccountText1 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText1);
        destinationInputTextAccountText2 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText2);
        destinationInputTextAccountText3 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText3);
        destinationInputTextAccountText4 = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText4);
        destinationInputTextInstitutionNumber = mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutInstitutePaymentSectionText);
        destinationInputTextShebaText1.addTextChangedListener(watcher);
        // Done on the soft keyboard closes it and is reported as handled. Any other IME action
        // returns false so the platform's default behaviour still runs.
        destinationInputTextShebaText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendGoogleAnalyticCustomEvent("destinationInputTextShebaText1", "EditorAction:IME_ACTION_DONE");

                    Utils.hideKeyboard(getActivity());
                    handled = true;
                }
                return handled;
            }
        });
        destinationInputTextCardText1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                sendGoogleAnalyticCustomEvent("destinationInputTextCardText1", "TextChanged");

                if (isFillingByUser) {

                    // Moves focus on when the part reaches 4 digits. For example, typing the
                    // fourth digit of "6037" jumps to the second part. The checks run only for
                    // user typing because isFillingByUser guards them, so programmatic fills do
                    // not move focus around.
                    if (destinationInputTextCardText1.getText().length() == 4) {
                        destinationInputTextCardText2.requestFocus();
                    }
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextCardText2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                sendGoogleAnalyticCustomEvent("destinationInputTextCardText2", "TextChanged");

                if (isFillingByUser) {

                    if (destinationInputTextCardText2.getText().length() == 4) {
                        destinationInputTextCardText3.requestFocus();
                    }
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextCardText3.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                sendGoogleAnalyticCustomEvent("destinationInputTextCardText3", "TextChanged");

                if (isFillingByUser) {

                    if (destinationInputTextCardText3.getText().length() == 4) {
                        destinationInputTextCardText4.requestFocus();
                    }
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        // The last card part gets the shared watcher instead of an auto-advance one because there
        // is no later card part to move to.
        destinationInputTextCardText4.addTextChangedListener(watcher);
        destinationInputTextCardText4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendGoogleAnalyticCustomEvent("destinationInputTextCardText4", "EditorAction:IME_ACTION_DONE");

                    Utils.hideKeyboard(getActivity());
                    handled = true;
                }
                return handled;
            }
        });

        destinationInputTextAccountText1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                sendGoogleAnalyticCustomEvent("destinationInputTextAccountText1", "TextChanged");

                if (isFillingByUser) {

                    // Account parts have lengths defined in integer resources instead of a fixed
                    // 4, so the split of an account number can be changed without editing this
                    // watcher.
                    if (destinationInputTextAccountText1.getText().length() == getResources().getInteger(R.integer.account_first_part)) {
                        destinationInputTextAccountText2.requestFocus();
                    }
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextAccountText2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                sendGoogleAnalyticCustomEvent("destinationInputTextAccountText2", "TextChanged");

                if (isFillingByUser) {

                    if (destinationInputTextAccountText2.getText().length() == getResources().getInteger(R.integer.account_second_part)) {
                        destinationInputTextAccountText3.requestFocus();
                    }
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextAccountText3.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                sendGoogleAnalyticCustomEvent("destinationInputTextAccountText3", "TextChanged");

                if (isFillingByUser) {

                    if (destinationInputTextAccountText3.getText().length() == getResources().getInteger(R.integer.account_third_part)) {
                        destinationInputTextAccountText4.requestFocus();
                    }
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        // The last account part also uses the shared watcher, so it takes part in contact lookup
        // and deselection but does not move focus.
        destinationInputTextAccountText4.addTextChangedListener(watcher);
    }

    /**
     * Fetches the institute list from the public service and, on a successful response, replaces
     * the local institute table and opens the chooser sheet with the fresh data. A non-successful
     * response or a network failure only stops the progress indicator, so the user sees no sheet
     * and no message. Both the chooser listener and the sheet's refresh button call this method.
     */
    private void fillTheInstituteList() {
        startProgress();
        InstituteListRequest instituteListRequest = InstituteListRequest.newBuilder().build();
        Public institute = ServiceGenerator.getInstance().createService(Public.class);
        Call<InstituteListResponse> responseCall = institute.instituteList(instituteListRequest);
        responseCall.enqueue(new Callback<InstituteListResponse>() {
            @Override
            public void onResponse(Call<InstituteListResponse> call, Response<InstituteListResponse> response) {
                finishProgress();
                if (response != null) {
                    if (response.isSuccessful()) {
                        // The old rows are removed before the new ones are added, so the table
                        // mirrors exactly the server's current list and does not gain duplicates
                        // on each refresh.
                        deleteAllInstitutes();
                        InstituteListResponse res = response.body();
                        AppDataSource.getInstance().addInstitutes(res.getInstitutions());
                        // The list is read back from the store after saving instead of taken from
                        // the response, so the adapter and the merchant-id lookup below use the
                        // same objects the chooser listener would load next time.
                        instituteList = AppDataSource.getInstance().getAllInstitutes();
                        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
                        final View v = View.inflate(getContext(), R.layout.bottom_sheet_institude_list, null);
                        dialog.setContentView(v);
                        bottomSheetInstituteRefresh = dialog.findViewById(R.id.bottom_sheet_modal_refresh);
                        bottomSheetInstituteRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendGoogleAnalyticCustomEvent("bottomSheetInstituteRefresh", "click");

                                fillTheInstituteList();
                                dialog.dismiss();
                            }
                        });

                        bottomSheetInstituteListView = dialog.findViewById(R.id.bottom_sheet_institude_list_list_view);
                        if (bottomSheetInstituteListView != null) {
                            bottomSheetInstituteListView.setAdapter(new InstituteChooserAdapter(getContext(), instituteList));
                            bottomSheetInstituteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    sendGoogleAnalyticCustomEvent("bottomSheetInstituteListView", "ItemClick");

                                    setSelectedInstituteId(id);
                                    for (Institute ins : instituteList) {
                                        if (ins.getMerchantId() == id) {
                                            destinationInputTextInstitutionalInstituteName.setText(ins.getName());
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<InstituteListResponse> call, Throwable t) {
                finishProgress();
            }
        });
    }

    private void deleteAllInstitutes() {
        Institute.deleteAll(Institute.class);
    }

    private void checkForPossiblePeople() {
        // Builds the number from the visible input group and, when exactly one saved
        // PeopleEntities row has that number, shows that contact's card. Zero matches or more than
        // one match leave the screen unchanged, so an ambiguous number never selects a contact by
        // itself. For IBAN the number always starts with "IR", so only the other types can hit the
        // empty early return.
        String dest = getDestinationNumber();
        if (dest == null || dest.isEmpty()) return;
        List<PeopleEntities> peList = PeopleEntities.find(PeopleEntities.class, PeopleEntities.getNumberColumn() + " = ?", getDestinationNumber());
        PeopleEntities pe = null;
        if (peList.size() == 1)
            pe = peList.get(0);
        if (pe != null) {
            showSelectedCard(pe.getPeopleId(), pe);
        }
    }

    private void deselectPeople() {
        // Hides the card only when it is showing, so selectedPerson is reset to -1 only when a
        // contact was actually selected.
        if (selectedContactCard.getVisibility() == View.VISIBLE) {
            hideSelectedCard();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (SettingManager.getInstance().isUseToman()) {
            amountCurrency.setText(getString(R.string.toman));
        } else {
            amountCurrency.setText(getString(R.string.rial));
        }
        if (getArguments() != null) {
            Bundle data = getArguments();

            if (getArguments().size() != 0) {
                if (data.containsKey(AMOUNT) && data.containsKey(DESTINATION)) {
                    if (!StringUtil.isNullOrEmptyString(data.getString(DESTINATION))) {
                        if (data.containsKey(DESTINATION_NOTE) && data.containsKey(SOURCE_NOTE)) {

                            // The long is written as plain digits, for example 1500000. The
                            // CurrencyTextWatcher on the amount field then reformats it as display
                            // text.
                            amount.setText(String.valueOf(data.getLong(AMOUNT)));

                            destinationNote = data.getString(DESTINATION_NOTE);
                            sourceNote = data.getString(SOURCE_NOTE);

                            String bundleDestination = data.getString(DESTINATION);
                            // The type is inferred from the destination string itself, and
                            // fillDestinationWithNumberAndType then switches the input group to
                            // that type before splitting the number into it.
                            AccountType type = AccountType.getAccountType(bundleDestination);

                            fillDestinationWithNumberAndType(bundleDestination, type);

                            checkForPossiblePeople();
                            // Both flags are set after filling, so the clipboard check and the
                            // default CARD_SHETAB reset later in this method are skipped for a
                            // prefilled form.
                            fromBundle = true;
                            alreadySet = true;
                        }
                    }
                }
            }
        }

        // Horizontal strip of up to ten contacts from getTopTenPeople. Choosing one fills the
        // destination and replaces the strip with the selected-contact card.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rc.setLayoutManager(layoutManager);
        final List<People> topTenList = getTopTenPeople();
        ContactChooserAdapter adapter = new ContactChooserAdapter(getContext(), topTenList, new MyCallBack() {
            @Override
            public void onItemSelected(int adapterPosition) {
                sendGoogleAnalyticCustomEvent("DestinationRecyclerView:ContactChooserAdapter", "ItemSelected");

                People selectedPerson = topTenList.get(adapterPosition);
                setSelectedPerson(selectedPerson.getId());

                PeopleEntities entity = selectedPerson.getDefaultPeopleEntity();

                if (entity != null) {
                    fillDestinationWithEntity(entity);
                    showSelectedCard(getSelectedPerson(), entity);
                }
            }

            @Override
            public void onEntityItemSelected(long id) {
                sendGoogleAnalyticCustomEvent("DestinationRecyclerView:ContactChooserAdapter", "EntityItemSelected");

                PeopleEntities selectedEntity = PeopleEntities.findById(PeopleEntities.class, id);
                setSelectedPerson(selectedEntity.getPeopleId());
                fillDestinationWithEntityId(id);
                showSelectedCard(getSelectedPerson(), selectedEntity);
            }
        });
        rc.setAdapter(adapter);

        if (!fromBundle)
            watchClipBoard();

        // Opens the destination-type dialog. setTargetFragment with request code 1 routes the
        // dialog's result to onActivityResult. The keyboard is hidden first and the dialog is
        // shown 50 ms later on the main looper. The isAdded check stops a second dialog when the
        // user taps twice within that delay.
        destinationTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGoogleAnalyticCustomEvent("destinationTypeLayout", "Click");

                final CustomDialogBlur customDialogBlur = CustomDialogBlur.newInstance();
                customDialogBlur.setTargetFragment(MoneyTransferFragment.this, 1);
                Utils.hideKeyboard(getActivity());
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if (!customDialogBlur.isAdded()) {
                            customDialogBlur.show(getFragmentManager(), "myDialogFragment");
                        }
                    }
                };
                new Handler(Looper.getMainLooper()).postDelayed(run, 50);
            }
        });
        // Shows the note sheet prefilled with the current notes. Save only dismisses the sheet.
        // The notes are stored by the dismiss listener, so edits are kept however the sheet is
        // closed, including back press or a tap outside it.
        addNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog = new BottomSheetDialog(getActivity());
                bottomSheetView = View.inflate(getActivity(), R.layout.bottom_sheet_add_note, null);

                final CustomEditText destinationNoteEt = bottomSheetView.findViewById(R.id.bottom_sheet_add_note_destination_note);
                final CustomEditText sourceNoteEt = bottomSheetView.findViewById(R.id.bottom_sheet_add_note_source_note);
                save = bottomSheetView.findViewById(R.id.bottom_sheet_add_note_save_button);

                //set Text from Bundle
                destinationNoteEt.setText(destinationNote);
                sourceNoteEt.setText(sourceNote);

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        saveNotes(destinationNoteEt.getText().toString(), sourceNoteEt.getText().toString());
                    }
                });

                dialog.setContentView(bottomSheetView);
                dialog.show();
            }
        });

        // Order of the next step: validate the form and show its error; use a cached owner name if
        // one exists; when offline, use the SMS owner lookup if SMS transactions are enabled in
        // resources, asking first unless SMS mode is already on; when online, skip the lookup for
        // institute transfers and otherwise ask the server for the owner. SingleClickListener
        // wraps the handler against repeated taps.
        nextButton.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGoogleAnalyticCustomEvent("nextButton", "Click");

                if (!formValidation()) {
                    SnackUtil.makeSnackBar(getContext(), mainView, Snackbar.LENGTH_LONG, SnackType.ERROR, getErrorMessage());
                } else {
                    String owner = getOwnerIfExists(getDestinationNumber());
                    if (!owner.equals("")) {
                        paymentEngine(owner);
                    } else {
                        if (!NetworkUtil.isInternetConnected()) {
                            if (MoneyTransferFragment.this.getResources().getBoolean(R.bool.sms_transaction_enable)) {
                                // The flag is saved before the SMS is sent. The cancel handlers of
                                // the waiting dialogs in sendWithSms clear it again, so it marks
                                // an owner lookup that is still in progress.
                                SharedPreferencesUtil.saveBoolean("WAITING_FOR_OWNER", true);
                                if (SettingManager.getInstance().isSmsConnectionStatus())
                                    sendWithSms();
                                else {
                                    showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, new SingleClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            sendGoogleAnalyticCustomEvent("showConnectionChooseDialog:useSms", "Click");

                                            sendWithSms();
                                        }
                                    }), null);
                                }
                            } else {
                                showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, null, null);
                            }
                        } else {
                            // CARD_SHETAB is sent under the CARD type name, the same mapping used
                            // by addToCache and the SMS body. The call is built before the
                            // INS_TRANSFER check, but it is enqueued only for the other types.
                            final OwnerRequest ownerRequest = OwnerRequest.newBuilder().number(getDestinationNumber()).type(getDestinationType() == AccountType.CARD_SHETAB ? AccountType.CARD.name() : getDestinationType().name()).build();
                            UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
                            final Call<OwnerResponse> ownerCall = userService.getOwner(ownerRequest);

                            // Routing uses the current destinationType. An institute transfer
                            // skips the owner lookup and goes straight to the confirmation page.
                            if (getDestinationType() == AccountType.INS_TRANSFER) {
                                paymentEngine();
                            } else {
                                startProgress();
                                ownerCall.enqueue(new Callback<OwnerResponse>() {
                                    @Override
                                    public void onResponse(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                                        sendGoogleAnalyticCustomEvent("ownerCall", "Response");

                                        // On success the owner is cached under the current number
                                        // and type, so the next transfer to the same number skips
                                        // the network. paymentEngine(String) then stops the
                                        // progress indicator. On an error response the message
                                        // comes from the parsed error body.
                                        if (response.isSuccessful()) {
                                            addToCache(response.body(), getDestinationNumber(), getDestinationType());
                                            paymentEngine(response.body().getName());
                                        } else {
                                            finishProgress();
                                            SnackUtil.makeSnackBar(getContext(), mainView, Snackbar.LENGTH_LONG, SnackType.ERROR, NetworkUtil.parseError(response.errorBody()).getErrorMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<OwnerResponse> call, Throwable t) {
                                        sendGoogleAnalyticCustomEvent("ownerCall", "Failure");

                                        finishProgress();
                                        // A timeout gets its own message. Every other failure goes
                                        // to the generic network-error snackbar.
                                        if (t instanceof SocketTimeoutException) {
                                            SnackUtil.makeSnackBar(getContext(), mainView, Snackbar.LENGTH_LONG, SnackType.ERROR, getResources().getString(R.string.time_out_exception));
                                        } else {
                                            SnackUtil.makeNetworkErrorSnackBar(MBankApplication.appContext, mainView, t);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }));

        if (!alreadySet) {
            // Runs when neither the bundle nor the clipboard set a type. It needs at least one
            // CARD_SHETAB description row, since get(0) is read without a size check. Through
            // showProperDestinationType this also clears the card fields and sets the type.
            List<DestinationTypeDescription> descList = DestinationTypeDescription.findWithQuery(DestinationTypeDescription.class, "SELECT * FROM `DESTINATION_TYPE_DESCRIPTION` WHERE `DESTINATION_TYPE`=" + AccountType.CARD_SHETAB.getCode(), null);
            changeTransactionTypeFromDialog(descList.get(0));
        }
        // The strip already holds up to ten people, so the "show all" link is hidden when there
        // are 10 or fewer contacts in total.
        if (People.count(People.class) <= 10)
            showAll.setVisibility(View.GONE);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalyticCustomEvent("showAll", "Click");

                // Opens the full contact picker. A chosen contact is handled like a strip
                // selection: the default entity fills the destination and shows the card, and a
                // contact without one only updates selectedPerson.
                SelectContactFragment fragment = new SelectContactFragment();
                fragment.setOnContactSelectedListener(new OnContactSelected() {
                    @Override
                    public void onContactSelect(long peopleId) {
                        sendGoogleAnalyticCustomEvent("showAll:SelectContactFragment", "ContactSelect");

                        setSelectedPerson(peopleId);
                        PeopleEntities entity = People.findById(People.class, getSelectedPerson()).getDefaultPeopleEntity();

                        if (entity != null) {
                            fillDestinationWithEntity(entity);
                            showSelectedCard(getSelectedPerson(), entity);
                        }
                    }
                });
                startFragment(fragment);
            }
        });

        // Removing the card shows the strip again and clears selectedPerson. The destination
        // fields keep their text.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalyticCustomEvent("dismiss", "Click");

                hideSelectedCard();
            }
        });

        // Lists every entity of the selected contact in a bottom sheet so the user can switch to
        // another card or account of the same person. It assumes selectedPerson refers to an
        // existing person, which holds while the card, and so this button, is visible.
        moreEntities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGoogleAnalyticCustomEvent("moreEntities", "Click");

                final Context context = getContext();
                final BottomSheetDialog dialog = new BottomSheetDialog(context);
                final View view = View.inflate(context, R.layout.bottom_sheet_modal, null);
                final CustomTextView name = view.findViewById(R.id.bottom_sheet_modal_contact_name);
                ImageView save = view.findViewById(R.id.bottom_sheet_modal_save);
                ImageView contactImage = view.findViewById(R.id.bottom_sheet_modal_contact_image);
                final People p = People.findById(People.class, getSelectedPerson());
                name.setText(p.getName());
                // "EMPTY PATH" is the stored image value for a contact without a picture. In that
                // case the bundled default avatar is loaded instead of a file path.
                if (p.getImage().equals("EMPTY PATH")) {
                    Picasso.with(context).load(R.drawable.avatar_default).fit().into(contactImage);
                } else {
                    Picasso.with(context).load(p.getImage()).placeholder(R.drawable.avatar_default).into(contactImage);
                }

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendGoogleAnalyticCustomEvent("moreEntities:save", "Click");

                        dialog.dismiss();
                    }
                });

                dialog.setContentView(view);

                ListView lv = dialog.findViewById(R.id.bottom_sheet_modal_list);

                // The entities are copied into a new ArrayList before being handed to the adapter.
                List<PeopleEntities> list = new ArrayList<>();
                list.addAll(p.getPeopleEntities());
                if (lv != null) {
                    lv.setAdapter(new AccountCardChooserAdapter(context, list));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            sendGoogleAnalyticCustomEvent("moreEntities:bottomSheetModalList", "ItemClick");

                            setSelectedPerson(p.getId());
                            fillDestinationWithEntityId(id);
                            showSelectedCard(p.getId(), PeopleEntities.findById(PeopleEntities.class, id));
                            dialog.dismiss();
                        }
                    });
                }

                dialog.show();
            }
        });
        // Scroll and touch listeners only report analytics events. The touch listener returns
        // false so the NestedScrollView still handles the gesture.
        rc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                sendGoogleAnalyticCustomEvent("DestinationRecyclerView", "Scrolled");

                super.onScrolled(recyclerView, dx, dy);
            }
        });
        ns.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sendGoogleAnalyticCustomEvent("NestedScrollView(anywhere on the page)", "Touched");
                return false;
            }
        });

        // Focus ends on the amount field after the setup above, so typing goes to the amount even
        // if a type change focused a destination field.
        requestFocusForAmountWithKeyboard();
    }

    /**
     * Called by the add-note sheet's dismiss listener. The values are read later by
     * paymentEngine(String) and written back into the arguments.
     */
    private void saveNotes(String destination, String source) {
        destinationNote = destination;
        sourceNote = source;
    }

    private void requestFocusForAmountWithKeyboard() {
        // requestFocus returns true only when the field actually took focus, so the soft keyboard
        // is requested only for a focusable, attached field. SHOW_IMPLICIT lets the system decide
        // whether to show it.
        sendGoogleAnalyticCustomEvent("", "requestFocusForAmountWithKeyboard");

        if (amount.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(amount, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Offline owner lookup. It switches the app's connection status to SMS, shows a waiting dialog
     * with a timer of 10, saves the amount under "AMOUNT" in shared preferences and sends the
     * request SMS. The body is the OWNER operation ordinal, the destination number, the type name
     * (CARD_SHETAB sent as CARD) and the fixed last field "66660", joined by
     * BaseRequest.smsSeparator. This method does not call paymentEngine, and the timer dialogs'
     * done and finish hooks are empty.
     */
    private void sendWithSms() {
        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
        showDialogWithTimer(MBankApplication.appContext.getString(R.string.wait_dialog_title_sending_sms),
                MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                MBankApplication.appContext.getString(R.string.cancel),
                10, new ShowDialogWithTimerListener() {
                    @Override
                    public void onJobDone() {

                    }

                    @Override
                    public void onCanceled() {
                        sendGoogleAnalyticCustomEvent("showDialogWithTimer:waitingToSendSms:WaitingForOwner", "Canceled");

                        SharedPreferencesUtil.saveBoolean("WAITING_FOR_OWNER", false);
                    }

                    @Override
                    public void onTimerFinished() {

                    }
                });

        // StringUtil.getLongNumber turns the formatted amount text into a number before it is
        // stored, so a value such as "1,500,000" is stored as a long.
        SharedPreferencesUtil.saveLong("AMOUNT", StringUtil.getLongNumber(amount.getText().toString()));

        SmsRequestManager.getInstance().sendRequestSms(new SmsRequest() {
            @Override
            public String getSmsRequest() {
                // With the separator written as S and a card destination, the body reads: OWNER
                // ordinal, S, the 16 digits, S, CARD, S, 66660. The destination number and type
                // are read at the moment the SMS manager asks for the body.
                StringBuilder sb = new StringBuilder("");
                sb
                        .append(SmsOperation.OWNER.ordinal()).append(BaseRequest.smsSeparator)
                        .append(getDestinationNumber()).append(BaseRequest.smsSeparator)
                        .append(getDestinationType() == AccountType.CARD_SHETAB ? AccountType.CARD.name() : getDestinationType().name())
                        .append(BaseRequest.smsSeparator)
                        .append("66660");
                return sb.toString();
            }

            @Override
            public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {
            }
        }, OWNER_SMS_REQUEST, new SmsRequestListener() {
            @Override
            public void onSmsSendComplete(int smsCode, int sequenceCode) {
                sendGoogleAnalyticCustomEvent("OWNER_SMS_REQUEST", "SmsSendComplete");

                AppLog.logV("onSmsSendComplete", String.valueOf(smsCode));
                showDialogWithTimer(MBankApplication.appContext.getString(R.string.wait_dialog_title_sms_sent),
                        MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                        MBankApplication.appContext.getString(R.string.cancel),
                        10, new ShowDialogWithTimerListener() {
                            @Override
                            public void onJobDone() {

                            }

                            @Override
                            public void onCanceled() {
                                sendGoogleAnalyticCustomEvent("showDialogWithTimer:smsSent:WaitingForOwner", "Canceled");

                                SharedPreferencesUtil.saveBoolean("WAITING_FOR_OWNER", false);
                            }

                            @Override
                            public void onTimerFinished() {
                            }
                        });
            }

            @Override
            public void onSmsPermissionNotGranted(int smsCode) {
                sendGoogleAnalyticCustomEvent("OWNER_SMS_REQUEST", "SmsPermissionNotGranted");

                SnackUtil.makeSnackBar(getActivity(), mainView, Snackbar.LENGTH_LONG, SnackType.NORMAL, getResources().getString(R.string.please_grant_sms_access));
                AppLog.logD("onSmsPermissionNotGranted", String.valueOf(smsCode));
            }

            @Override
            public void onSmsEncryptionFailed(int smsCode) {
                sendGoogleAnalyticCustomEvent("OWNER_SMS_REQUEST", "SmsEncryptionFailed");

                SnackUtil.makeSmsNotSentSnackBar(getActivity(), mainView, 3);
                AppLog.logD("onSmsEncryptionFailed", String.valueOf(smsCode));
            }

            @Override
            public void onSmsSizeOverload(int smsCode) {
                sendGoogleAnalyticCustomEvent("OWNER_SMS_REQUEST", "SmsSizeOverload");

                SnackUtil.makeSmsOverloadSnackBar(getActivity(), mainView);
                AppLog.logD("onSmsSizeOverload", String.valueOf(smsCode));
            }

            @Override
            public void onSmsNotSend(int smsCode, int smsSendErrorCode) {
                sendGoogleAnalyticCustomEvent("OWNER_SMS_REQUEST", "SmsNotSend");

                SnackUtil.makeSmsNotSentSnackBar(getActivity(), mainView, smsSendErrorCode);
                AppLog.logD("onSmsNotSend", String.valueOf(smsCode));
            }

            @Override
            public void onSmsOperationNotSupported(int smsCode, String notSupportedOperation) {
                sendGoogleAnalyticCustomEvent("OWNER_SMS_REQUEST", "SmsOperationNotSupported");

                AppLog.logD("onSmsOperationNotSupported", String.valueOf(smsCode));
                SnackUtil.makeSnackBar(MBankApplication.appContext, mainView, Snackbar.LENGTH_LONG, SnackType.ERROR, notSupportedOperation);
            }
        });

    }

    /**
     * Returns the owner stored in the first Cache row whose number equals the destination, or ""
     * when there is none. Callers treat "" as "not cached". Only the number is matched, so a
     * number cached under one type is reused for another type with the same digits.
     */
    private String getOwnerIfExists(String destinationNumber) {
        List<Cache> list = Cache.find(Cache.class, "`number`=?", destinationNumber);
        if (list == null || list.size() == 0)
            return "";
        else
            return list.get(0).getOwner();
    }

    /**
     * Builds and hands off an institute transfer, which has no owner lookup. The header and
     * target_name use the chosen institute's displayed name, and extraData marks the transfer as
     * an institute transfer and carries the selected institute id. The notes are not sent. When
     * the transaction is ready to call, the payment response's reference id is saved according to
     * its type, the transaction is marked done and the receipt page opens. The arguments keep only
     * the amount and the destination.
     */
    private void paymentEngine() {
        List<String> header = new ArrayList<>();
        header.add(destinationInputTextInstitutionalInstituteName.getText().toString());
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("target_name", destinationInputTextInstitutionalInstituteName.getText().toString());
        extraData.put("target_num", getDestinationNumber());
        extraData.put("selectedInstituteId", String.valueOf(getSelectedInstituteId()));
        extraData.put("target_type", getDestinationType().name()); // name of AccountType
        extraData.put("target_type_destination_transfer", StringUtil.getTargetTypeDestination(getDestinationType()));
        extraData.put("institute", "true");
        extraData.put("people_id", String.valueOf(getSelectedPerson()));

        extraData.put("ref_num", Utils.getNextTransactionRefId(getContext()));
        extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));

        // The avatar is the selected contact's stored image, or the default drawable when
        // selectedPerson is -1. The amount is the formatted field text converted with
        // getLongNumber.
        final TransferTransaction transaction = new TransferTransaction(MoneyTransferFragment.this, StringUtil.getLongNumber(amount.getText().toString()),
                header, extraData, (getSelectedPerson() != -1) ? new ImageClass(People.findById(People.class, getSelectedPerson()).getImage()) : new ImageClass(R.drawable.avatar_default),
                destinationInputTextInstitutionalInstituteName.getText().toString());

        transaction.setOnPrepareCallListener(new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, final long transactionId) {
                startProgress();
                call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(), transaction, transactionId) {
                    @Override
                    public void onSuccess(Call<T> call, Response<T> response) {
                        // Each transfer response type carries its reference in a different field:
                        // an ACH reference id, an RTGS id, a card switch RPN, a normal-transfer
                        // serial number or an institutional reference number. It is saved as text
                        // against the local transaction id.
                        if (response.body() instanceof AchNormalTransferResponse) {
                            transaction.saveReferenceId(transactionId, ((AchNormalTransferResponse) response.body()).getReferenceId());
                        } else if (response.body() instanceof RtgsTransferResponse) {
                            transaction.saveReferenceId(transactionId, String.valueOf(((RtgsTransferResponse) response.body()).getId()));
                        } else if (response.body() instanceof CardTransferResponse) {
                            transaction.saveReferenceId(transactionId, String.valueOf(((CardTransferResponse) response.body()).getSwitchResponseRpn()));
                        } else if (response.body() instanceof NormalTransferResponse) {
                            transaction.saveReferenceId(transactionId, ((NormalTransferResponse) response.body()).getSerialNumber());
                        } else if (response.body() instanceof InstitutionalTransferResponse) {
                            transaction.saveReferenceId(transactionId, ((InstitutionalTransferResponse) response.body()).getReferenceNumber());
                        }
                        // done
                        transaction.done(transactionId);
                        // go to ReceiptFragment
                        ReceiptFragment receiptFragment = new ReceiptFragment();
                        receiptFragment.setId(transactionId);
                        startFragment(receiptFragment);
                    }

                    @Override
                    public void onFail(Call call, Throwable t) {

                    }
                });
            }

            @Override
            public void amountIsNotInRange(long ceiling, long floor) {
            }
        });

        PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
        paymentConfirmation.setTransaction(transaction);
        // The arguments are cleared and refilled with the current amount and destination, so this
        // fragment, when shown again after the confirmation page, reads the latest values instead
        // of older bundle data.
        getArguments().clear();
        getArguments().putLong(AMOUNT, StringUtil.getLongNumber(amount.getText().toString()));
        getArguments().putString(DESTINATION, getDestinationNumber());

        finishProgress();
        startFragment(paymentConfirmation);
    }

    /**
     * Builds a transfer to a resolved owner and opens the confirmation page. An empty or null
     * owner stops the progress indicator and returns, so no confirmation appears without a name.
     * The header shows the owner and the destination bank, and extraData carries the bank, owner,
     * number, type, contact, both notes, a new reference number and the date. The checks on the
     * source account run later, when the confirmation page prepares the call.
     */
    public void paymentEngine(String ownerName) {
        List<String> header = new ArrayList<>();
        if (ownerName == null || ownerName.equals("")) {
            finishProgress();
            return;
        }
        header.add(ownerName);
        header.add(getBankName());

        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("bank_name", getBankName());
        extraData.put("target_name", ownerName);
        extraData.put("target_num", getDestinationNumber());
        extraData.put("target_type", getDestinationType().name()); // name of AccountType
        extraData.put("target_type_destination_transfer", StringUtil.getTargetTypeDestination(getDestinationType()));
        extraData.put("people_id", String.valueOf(getSelectedPerson()));

        extraData.put("ref_num", Utils.getNextTransactionRefId(getContext()));
        extraData.put("description", destinationNote);
        extraData.put("source_desc", sourceNote);
        extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));

        final TransferTransaction transaction = new TransferTransaction(MoneyTransferFragment.this, StringUtil.getLongNumber(amount.getText().toString()),
                header, extraData, (getSelectedPerson() != -1) ? new ImageClass(People.findById(People.class, getSelectedPerson()).getImage()) : new ImageClass(R.drawable.avatar_default),
                ownerName);

        transaction.setOnPrepareCallListener(new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, final long transactionId) {

                // When the confirmation page is ready to send, a deposit source whose number
                // equals the destination, or a card source whose PAN equals it, is rejected. The
                // error is shown on the topmost fragment, which is cast to PaymentConfirmation,
                // the pending transaction is deleted and progress stops. This needs the
                // confirmation page to still be the last fragment in the support manager.
                if (transaction.getSourceType() == AccountType.DEPOSIT &&
                        transaction.getSource().getDepositNumber().equals(getDestinationNumber())) {
                    final Fragment fragment = getActivity().
                            getSupportFragmentManager().
                            getFragments().
                            get(getActivity().
                                    getSupportFragmentManager().
                                    getFragments().size() - 1);

                    final View view = ((PaymentConfirmation) fragment).getView();
                    SnackUtil.makeSnackBar(MBankApplication.appContext, view, Snackbar.LENGTH_LONG, SnackType.ERROR, getResources().getString(R.string.source_and_target_equal_error));
                    transaction.delete(transactionId);
                    finishProgress();
                } else if ((transaction.getSourceType() == AccountType.CARD || transaction.getSourceType() == AccountType.CARD_SHETAB)
                        && transaction.getSource().getPan().equals(getDestinationNumber())) {
                    final Fragment fragment = getActivity().
                            getSupportFragmentManager().
                            getFragments().
                            get(getActivity().
                                    getSupportFragmentManager().
                                    getFragments().size() - 1);

                    final View view = ((PaymentConfirmation) fragment).getView();
                    SnackUtil.makeSnackBar(MBankApplication.appContext, view, Snackbar.LENGTH_LONG, SnackType.ERROR, getResources().getString(R.string.source_and_target_equal_error));
                    transaction.delete(transactionId);
                    finishProgress();
                } else {
                    startProgress();
                    call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(), transaction, transactionId) {
                        @Override
                        public void onSuccess(Call<T> call, Response<T> response) {
                            // Besides saving the reference id, a response that reports a balance
                            // updates the source card's stored last balance. The card response
                            // uses its available balance. Institutional responses only save their
                            // reference.
                            if (response.body() instanceof AchNormalTransferResponse) {
                                transaction.saveReferenceId(transactionId, ((AchNormalTransferResponse) response.body()).getReferenceId());
                                if (((AchNormalTransferResponse) response.body()).getBalance() != null) {
                                    AccountCard card = transaction.getSource();
                                    card.setLastBalance(((AchNormalTransferResponse) response.body()).getBalance());
                                    // The blocked amount is not recomputed. Any nonzero value
                                    // becomes -1 and zero stays 0. For example, 500 becomes -1, so
                                    // the stored figure is marked instead of kept.
                                    card.setLastBlockedAmount((card.getLastBlockedAmount() != 0 ? -1 : 0));
                                    card.save();
                                }
                            } else if (response.body() instanceof RtgsTransferResponse) {
                                transaction.saveReferenceId(transactionId, String.valueOf(((RtgsTransferResponse) response.body()).getId()));
                                if (((RtgsTransferResponse) response.body()).getBalance() != null) {
                                    AccountCard card = transaction.getSource();
                                    card.setLastBalance(((RtgsTransferResponse) response.body()).getBalance());
                                    card.setLastBlockedAmount((card.getLastBlockedAmount() != 0 ? -1 : 0));
                                    card.save();
                                }
                            } else if (response.body() instanceof CardTransferResponse) {
                                transaction.saveReferenceId(transactionId, String.valueOf(((CardTransferResponse) response.body()).getSwitchResponseRpn()));
                                if (((CardTransferResponse) response.body()).getAvailableBalance() != null) {
                                    AccountCard card = transaction.getSource();
                                    card.setLastBalance(((CardTransferResponse) response.body()).getAvailableBalance());
                                    card.setLastBlockedAmount((card.getLastBlockedAmount() != 0 ? -1 : 0));
                                    card.save();
                                }
                            } else if (response.body() instanceof NormalTransferResponse) {
                                transaction.saveReferenceId(transactionId, ((NormalTransferResponse) response.body()).getSerialNumber());
                                if (((NormalTransferResponse) response.body()).getBalance() != null) {
                                    AccountCard card = transaction.getSource();
                                    card.setLastBalance(((NormalTransferResponse) response.body()).getBalance());
                                    card.setLastBlockedAmount((card.getLastBlockedAmount() != 0 ? -1 : 0));
                                    card.save();
                                }
                            } else if (response.body() instanceof InstitutionalTransferResponse) {
                                transaction.saveReferenceId(transactionId, ((InstitutionalTransferResponse) response.body()).getReferenceNumber());
                            }

                            // A single-signature source completes here and opens the receipt. A
                            // multi-signature source deletes the local transaction and shows the
                            // cartable result message, so no receipt is shown for a transfer that
                            // still needs other signatures.
                            if (!transaction.getSource().isMultiSignature()) {
                                transaction.done(transactionId);
                                ReceiptFragment receiptFragment = new ReceiptFragment();
                                receiptFragment.setId(transactionId);
                                startFragment(receiptFragment);
                            } else {
                                //do not save this transaction in db
                                transaction.delete(transactionId);
                                CartableResultFragment resultFragment = new CartableResultFragment();
                                resultFragment.setMessage(getString(R.string.cartable_result));
                                startFragment(resultFragment);
                            }
                        }

                        @Override
                        public void onFail(Call call, Throwable t) {
                            Log.d(TAG, "onFail: test");
                        }
                    });
                }
            }

            @Override
            public void amountIsNotInRange(long ceiling, long floor) {
                finishProgress();
                final Fragment fragment = getActivity().
                        getSupportFragmentManager().
                        getFragments().
                        get(getActivity().
                                getSupportFragmentManager().
                                getFragments().size() - 1);

                final View view = ((PaymentConfirmation) fragment).getView();
                SnackUtil.makeResultSnackBar(getContext(), view, getString(R.string.amount_is_not_in_range));
            }
        });

        final PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
        paymentConfirmation.setTransaction(transaction);
        finishProgress();
        // All four bundle keys are written back, which is exactly the set the onViewCreated
        // prefill needs, so returning to this fragment restores the amount, the destination and
        // both notes.
        getArguments().clear();
        getArguments().putLong(AMOUNT, StringUtil.getLongNumber(amount.getText().toString()));
        getArguments().putString(DESTINATION, getDestinationNumber());
        getArguments().putString(DESTINATION_NOTE, destinationNote);
        getArguments().putString(SOURCE_NOTE, sourceNote);
        startFragment(paymentConfirmation);
    }

    private static final String TAG = "MYTAG";

    /**
     * Stores the owner name for this number so getOwnerIfExists finds it next time. CARD_SHETAB is
     * saved under the CARD name, the same as in owner requests.
     */
    private void addToCache(OwnerResponse res, String number, AccountType type) {
        Cache.newBuilder().number(number).owner(res.getName()).type(type == AccountType.CARD_SHETAB ? AccountType.CARD.name() : type.name()).build().save();
        //cache saved
    }


    /**
     * Shows the contacts strip again and clears the selected person. The destination text is left
     * as it is.
     */
    private void hideSelectedCard() {
        selectedContactCard.setVisibility(View.GONE);
        rc.setVisibility(View.VISIBLE);
        setSelectedPerson((long) -1);
    }

    /**
     * Shows the card for a contact and entity and hides the strip. isFillingByUser is cleared for
     * the duration so the card's own updates cannot start watcher lookups. A person with id -2
     * keeps whatever image the card view already had. manual is set true at the end, so later user
     * edits hide this card.
     */
    private void showSelectedCard(long peopleId, PeopleEntities pe) {
        isFillingByUser = false;
        selectedContactCard.setVisibility(View.VISIBLE);
        rc.setVisibility(View.GONE);
        People p = People.findById(People.class, peopleId);
        entity.setText(pe.getNumber());
        name.setText(p.getName());
        setSelectedPerson(peopleId);
        if (p.getId() != -2) {
            if (p.getImage().equals("EMPTY PATH")) {
                Picasso.with(getContext()).load(R.drawable.avatar_default).fit().into(selectedContactImage);
            } else {
                Picasso.with(getContext()).load(p.getImage()).fit().into(selectedContactImage);
            }
        }
        manual = true;
        isFillingByUser = true;
    }

    /**
     * Returns up to ten people for the strip. The query takes the last 100 TRANSACTION_HISTORY
     * rows with TYPE_ID 1, counts rows per PEOPLE_ID and keeps the ten most frequent. If there are
     * more people than that result holds, the list is padded by walking person ids upward from -2,
     * skipping ids with no person and people already listed, until ten are collected or the last
     * person's id is passed.
     */
    private List<People> getTopTenPeople() {
        String query = "SELECT `PEOPLE_ID`,`TYPE_ID`,COUNT(`ID`) AS 'C' FROM (SELECT * FROM `TRANSACTION_HISTORY` WHERE `TYPE_ID` = 1 ORDER BY `ID` DESC LIMIT 100) WHERE `TYPE_ID`=1 GROUP BY `PEOPLE_ID` ORDER BY C DESC LIMIT 10";
        int peopleSize = (int) People.listAll(People.class).size();
        List<People> output = executeQuery(query);
        int addedPeople = output.size();
        if (peopleSize > output.size()) {
            long innerPeopleId = -2;
            // For example, if the query returns ids 5 and 3, people have ids 1 to 20, and ids -2
            // to 0 find no person, the walk adds 1, 2, 4, 6, 7, 8, 9 and 10 and stops at ten
            // entries. People.last is read on each pass, so the bound follows the current last
            // row.
            while (addedPeople < 10 && People.last(People.class).getId() >= innerPeopleId) {
                People p = People.findById(People.class, innerPeopleId);
                if (!isListContainsThis(output, p)) {
                    output.add(p);
                    addedPeople++;
                }
                innerPeopleId++;
            }
        }
        return output;
    }

    /**
     * Returns true for a null person, so the padding loop treats a missing id as already listed
     * and does not add it. Ids are compared null-safely with equals, because Long values are
     * compared by value rather than by reference.
     */
    private boolean isListContainsThis(List<People> output, People p) {
        if (p != null) {
            for (People person : output) {
                if (person.getId() == null ? p.getId() == null : person.getId().equals(p.getId()))
                    return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Runs a raw SQL query on the app's database file and loads a People row for each PEOPLE_ID in
     * the result, in the query's order. Rows whose person no longer exists are dropped. The cursor
     * and the database are closed in finally, and an exception from closing the cursor is only
     * logged, so the database is still closed.
     */
    private List<People> executeQuery(String query) {
        List<People> list = new ArrayList<>();
        SQLiteDatabase db = getContext().openOrCreateDatabase("mbank_v1.db", Context.MODE_PRIVATE, null);
        Cursor cursor = null;
        try {
            if (db != null && db.isOpen()) {
                cursor = db.rawQuery(query, null);
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    People p = People.findById(People.class, cursor.getLong(cursor.getColumnIndex("PEOPLE_ID")));
                    if (p != null)
                        list.add(People.findById(People.class, cursor.getLong(cursor.getColumnIndex("PEOPLE_ID"))));
                    cursor.moveToNext();
                }
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception ex) {
                Log.e(TAG, "executeQuery: cursor is null");
            }
            if (db != null)
                db.close();
        }
        return list;
    }

    /**
     * Offers a paste option for three clipboard formats: a valid Sheba number starting with "IR",
     * 16 digits, or 19 characters split into four parts by dashes or spaces. Each format switches
     * the destination type first, which clears that group and focuses it. The value is written
     * into the fields only when the user taps the paste icon. Text that matches none of the
     * formats is ignored.
     */
    private void watchClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            if (clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                clipText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                if (clipText.startsWith("IR") && StringUtil.isShebaValid(clipText)) {
                    clipText = clipText.substring(2);
                    // The type is switched before the paste icon is placed, because the type
                    // switch clears the Sheba field and focuses it. Only the IBAN branch installs
                    // a touch listener.
                    changeTransactionType(AccountType.IBAN);
                    destinationInputTextShebaText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.paste, 0);
                    destinationInputTextShebaText1.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            sendGoogleAnalyticCustomEvent("watchClipBoard:destinationInputTextShebaText1", "Touch");

                            final int DRAWABLE_RIGHT = 2;
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Index 2 of getCompoundDrawables is the right-hand drawable. A
                                // release counts as a tap on the icon when x is within the icon's
                                // width from the right edge. For example, with a field width of
                                // 600 and an icon width of 48, x must be 552 or more.
                                if (event.getX() >= (destinationInputTextShebaText1.getWidth() - destinationInputTextShebaText1.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                    sendGoogleAnalyticCustomEvent("watchClipBoard:destinationInputTextShebaText1", "Touch:clipText");

                                    destinationInputTextShebaText1.setText(clipText);
                                    requestFocusForAmountWithKeyboard();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    alreadySet = true;
                } else if (clipText.length() == 16 && clipText.matches("[0-9]+")) {
                    destinationInputTextCardTextImage.setVisibility(View.VISIBLE);
                    // A 16-digit value is classed as CARD_SHETAB or CARD by BankInfoManager, which
                    // selects the card title and the bank lookup used later by getBankName.
                    if (BankInfoManager.getInstance().isShetabCard(clipText))
                        changeTransactionType(AccountType.CARD_SHETAB);
                    else
                        changeTransactionType(AccountType.CARD);
                    destinationInputTextCardTextImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendGoogleAnalyticCustomEvent("watchClipBoard:destinationInputTextCardTextImage", "Click");

                            // The card number is split into four groups of four. For example,
                            // "1234567890123456" fills the parts with 1234, 5678, 9012 and 3456.
                            destinationInputTextCardText1.setText(clipText.substring(0, 4));
                            destinationInputTextCardText2.setText(clipText.substring(4, 8));
                            destinationInputTextCardText3.setText(clipText.substring(8, 12));
                            destinationInputTextCardText4.setText(clipText.substring(12, 16));
                        }
                    });
                    requestFocusForAmountWithKeyboard();
                    alreadySet = true;
                } else if (clipText.length() == 19 && (clipText.contains("-") || clipText.contains(" "))) {
                    String[] ss;
                    if (clipText.contains("-"))
                        ss = clipText.split("-");
                    else
                        ss = clipText.split(" ");
                    // Requires at least four parts, each made only of digits, before anything
                    // changes. For example, "1234-5678-9012-3456" passes, while a value with a
                    // letter in any of the first four parts returns without switching the type.
                    if (ss.length < 4)
                        return;
                    String cardNumber = "";
                    for (int i = 0; i < 4; i++) {
                        if (!ss[i].matches("[0-9]+")) {
                            return;
                        }
                    }

                    // Only the first four parts are joined, and the joined 16 digits are used only
                    // for the bank check. The paste handler writes the four parts as they are.
                    for (int i = 0; i < 4; i++) {
                        cardNumber = cardNumber.concat(ss[i]);
                    }

                    if (BankInfoManager.getInstance().isShetabCard(cardNumber))
                        changeTransactionType(AccountType.CARD_SHETAB);
                    else
                        changeTransactionType(AccountType.CARD);

                    destinationInputTextCardTextImage.setVisibility(View.VISIBLE);
                    final String[] finalSs = ss;
                    destinationInputTextCardTextImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendGoogleAnalyticCustomEvent("watchClipBoard:destinationInputTextCardTextImage", "Click");

                            destinationInputTextCardText1.setText(finalSs[0]);
                            destinationInputTextCardText2.setText(finalSs[1]);
                            destinationInputTextCardText3.setText(finalSs[2]);
                            destinationInputTextCardText4.setText(finalSs[3]);
                        }
                    });
                    requestFocusForAmountWithKeyboard();
                }
            }
        }
    }

    /**
     * Picks the destination bank's name. For IBAN the bank comes from the Sheba id in the number.
     * For CARD_SHETAB it comes from the first six digits of the card. For every other type the
     * default bank id is used. For example, a card starting "603799" is looked up by "603799".
     */
    private String getBankName() {
        return getDestinationType() == AccountType.IBAN ?
                BankInfoManager.getInstance().getBankPersianNameByShebaId(StringUtil.getShebaId(getDestinationNumber()))
                : getDestinationType() == AccountType.CARD_SHETAB ? BankInfoManager.getInstance().getBankPersianName(getDestinationNumber().substring(0, 6)) :
                BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID);
    }

    /**
     * Checks the amount, then the active destination group, and leaves the reason for the failure
     * in errorMessage for the caller's snackbar. The message is set just before each check, so the
     * last one set is always the one that failed. A type that no case covers always passes.
     */
    private boolean formValidation() {

        if (amount.getText().toString().equals("")) {
            errorMessage = getResources().getString(R.string.error_fill_amount_field);
            return false;
        }
        // Commas are removed before parsing. For example, "1,500,000" parses to 1500000, and "0"
        // or "0,000" fails as an unfilled amount.
        if (Long.parseLong(amount.getText().toString().replace(",", "").trim()) == 0) {
            errorMessage = getResources().getString(R.string.error_fill_amount_field);
            return false;
        }
        sendGoogleAnalyticCustomEvent(getDestinationType().name(), "formValidation:destinationType");

        boolean result = true;
        switch (getDestinationType()) {
            case IBAN:
                errorMessage = getResources().getString(R.string.error_fill_destination_field);
                if (StringUtil.isNullOrEmptyString(destinationInputTextShebaText1.getText().toString())) {
                    result = false;
                } else {
                    errorMessage = getResources().getString(R.string.input_length_is_short);
                    String sheba = destinationInputTextShebaText1.getText().toString();
                    // The Sheba field holds the number without "IR", so it must be exactly 24
                    // characters. A valid length that belongs to this bank is rejected with its
                    // own message, so same-bank transfers cannot use the Sheba route.
                    if (sheba.length() == 24) {
                        errorMessage = getResources().getString(R.string.sheba_is_in_this_bank);
                        if (StringUtil.isForThisBank(sheba)) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
                break;
            case CARD:
            case CARD_SHETAB:
                errorMessage = getResources().getString(R.string.error_fill_destination_field);
                if (StringUtil.isNullOrEmptyString(destinationInputTextCardText1.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextCardText2.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextCardText3.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextCardText4.getText().toString())) {
                    result = false;
                } else {
                    errorMessage = getResources().getString(R.string.input_length_is_short);
                    // Every card part must be exactly 4 characters. For example, parts 6037, 991,
                    // 1234 and 5678 fail with the "input too short" message.
                    if (!(destinationInputTextCardText1.getText().toString().length() == 4 && destinationInputTextCardText2.getText().toString().length() == 4 && destinationInputTextCardText3.getText().toString().length() == 4 && destinationInputTextCardText4.getText().toString().length() == 4)) {
                        result = false;
                    }
                }
                break;
            case DEPOSIT:
                // Deposit parts are only checked for being non-empty. Their lengths are not
                // validated here.
                errorMessage = getResources().getString(R.string.error_fill_destination_field);
                if (StringUtil.isNullOrEmptyString(destinationInputTextAccountText1.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextAccountText2.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextAccountText3.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextAccountText4.getText().toString())) {
                    result = false;
                }
                break;
            // The institute number must be filled and an institute chosen. A selectedInstituteId
            // of 0 means no choice was made.
            case INS_TRANSFER:
                errorMessage = getResources().getString(R.string.error_fill_institute_number);
                if (StringUtil.isNullOrEmptyString(destinationInputTextInstitutionNumber.getText().toString())) {
                    result = false;
                } else {
                    errorMessage = getResources().getString(R.string.error_choose_an_institute);
                    if (StringUtil.isNullOrEmptyString(String.valueOf(getSelectedInstituteId())) || getSelectedInstituteId() == 0) {
                        result = false;
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Joins the active group's fields into one string. IBAN gets "IR" in front, cards are
     * concatenated, deposits are joined with "-", and an institute uses its single field. If the
     * result starts or ends with "-", every dash is removed. For example, "12-34--" becomes
     * "1234", while "12-34-56-78" is kept as it is. Types not listed return "".
     */
    private String getDestinationNumber() {
        String ret = "";
        switch (getDestinationType()) {
            case IBAN:
                ret = "IR" + destinationInputTextShebaText1.getText().toString();
                break;
            case CARD:
            case CARD_SHETAB:
                ret = destinationInputTextCardText1.getText().toString() + destinationInputTextCardText2.getText().toString() + destinationInputTextCardText3.getText().toString() + destinationInputTextCardText4.getText().toString();
                break;
            case DEPOSIT:
                ret = destinationInputTextAccountText1.getText().toString() + "-" + destinationInputTextAccountText2.getText().toString() + "-" + destinationInputTextAccountText3.getText().toString() + "-" + destinationInputTextAccountText4.getText().toString();
                break;
            case INS_TRANSFER:
                ret = destinationInputTextInstitutionNumber.getText().toString();
                break;
        }

        if (ret.endsWith("-") || ret.startsWith("-")) {
            ret = ret.replace("-", "");
        }
        return ret;
    }

    /**
     * Loads the entity by id and fills the destination from its number and type.
     */
    private void fillDestinationWithEntityId(long id) {
        fillDestinationWithEntity(PeopleEntities.findById(PeopleEntities.class, id));
    }

    private void fillDestinationWithEntity(PeopleEntities entity) {
        fillDestinationWithNumberAndType(entity.getNumber(), entity.getType());
    }

    /**
     * Writes a stored number into the fields for its type, with manual cleared so that the
     * watchers fired by these writes do not hide the contact card. changeTransactionType runs
     * first, so the group is visible and cleared before it is filled. A card needs at least 16
     * characters, and a deposit needs at least three dashes. Other types, such as INS_TRANSFER,
     * leave the fields empty. Focus then moves to the amount field and the keyboard is hidden.
     */
    private void fillDestinationWithNumberAndType(String number, AccountType type) {
        manual = false;
        changeTransactionType(type);
        switch (type) {
            case IBAN:
                destinationInputTextShebaText1.setText(StringUtil.removeIRFromSheba(number));
                break;
            case CARD:
            case CARD_SHETAB:
                destinationInputTextCardText1.setText(number.substring(0, 4));
                destinationInputTextCardText2.setText(number.substring(4, 8));
                destinationInputTextCardText3.setText(number.substring(8, 12));
                destinationInputTextCardText4.setText(number.substring(12, 16));
                break;
            case DEPOSIT:
                destinationInputTextAccountText1.setText(number.split("-")[0]);
                destinationInputTextAccountText2.setText(number.split("-")[1]);
                destinationInputTextAccountText3.setText(number.split("-")[2]);
                destinationInputTextAccountText4.setText(number.split("-")[3]);
                break;
        }
        manual = true;
        amount.requestFocus();
        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sendGoogleAnalyticCustomEvent("", "SaveInstanceState");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sendGoogleAnalyticCustomEvent("", "ActivityResult");

        if (requestCode == 1 && resultCode == 1) {
            int selectedOption = data.getExtras().getInt("item");
            selectedType = data.getExtras().<DestinationTypeChooserItem>getParcelableArrayList("list").get(selectedOption).getDestination();
            changeTransactionTypeFromDialog(selectedType);
        }
    }

    private LinearLayout destinationTypeLayout;

    /**
     * Applies a type chosen in the dialog. The description text is unescaped before it is shown,
     * and showProperDestinationType sets destinationType from the row's code.
     */
    private void changeTransactionTypeFromDialog(DestinationTypeDescription selectedOption) {
        description.setText(StringUtil.unescape(selectedOption.getDestinationTypeDescription()));
        destination.setText(selectedOption.getDestinationTypeName());
        showProperDestinationType(selectedOption.getDestinationType());
    }

    private void changeTransactionType(AccountType selectedOption) {
        // The description row for the code is looked up three times, and the first match is used
        // each time. A code with no stored row fails at get(0). Unlike the dialog path, the
        // description text is shown without unescaping.
        description.setText(((DestinationTypeDescription) DestinationTypeDescription.find(DestinationTypeDescription.class, "DESTINATION_TYPE= ?", "" + selectedOption.getCode()).get(0)).getDestinationTypeDescription());
        destination.setText(((DestinationTypeDescription) DestinationTypeDescription.find(DestinationTypeDescription.class, "DESTINATION_TYPE= ?", "" + selectedOption.getCode()).get(0)).getDestinationTypeName());
        setDestinationType(selectedOption);
        showProperDestinationType(((DestinationTypeDescription) DestinationTypeDescription.find(DestinationTypeDescription.class, "DESTINATION_TYPE= ?", "" + selectedOption.getCode()).get(0)).getDestinationType());
    }

    /**
     * Switches the input groups to the given type code. It shows one group and hides the others,
     * sets the title and subtitle, clears that group's fields, stores the type, and focuses the
     * first field with the keyboard shown. INS_TRANSFER instead opens the institute chooser
     * through a programmatic click and hides any selected contact. Codes not covered by a case
     * change nothing.
     */
    private void showProperDestinationType(int destinationType) {
        AccountType accountType = AccountType.getAccountType(destinationType);
        switch (accountType) {
            case IBAN:
                destinationInputTextCard.setVisibility(View.GONE);
                destinationInputTextAccount.setVisibility(View.GONE);
                destinationInputTextSheba.setVisibility(View.VISIBLE);
                destinationInputTextInstitutional.setVisibility(View.GONE);
                destinationInputTextTitle.setText(getResources().getString(R.string.sheba_number));
                destinationInputTextSubTitle.setText(getResources().getString(R.string.enter_sheba_number));
                clearEditText(AccountType.IBAN);
                setDestinationType(AccountType.IBAN);
                destinationInputTextShebaText1.requestFocus();
                Utils.showKeyboard(destinationInputTextShebaText1, getActivity());
                break;
            case CARD:
                destinationInputTextCard.setVisibility(View.VISIBLE);
                destinationInputTextAccount.setVisibility(View.GONE);
                destinationInputTextSheba.setVisibility(View.GONE);
                destinationInputTextInstitutional.setVisibility(View.GONE);
                // Same-bank cards are titled with the default bank's name, while CARD_SHETAB uses
                // the generic "other card" title.
                destinationInputTextTitle.setText(String.format("%s %s", getResources().getString(R.string.card), BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID)));
                destinationInputTextSubTitle.setText(getResources().getString(R.string.enter_card_number));
                clearEditText(AccountType.CARD);
                setDestinationType(AccountType.CARD);
                destinationInputTextCardText1.requestFocus();
                Utils.showKeyboard(destinationInputTextCardText1, getActivity());
                break;
            case CARD_SHETAB:
                destinationInputTextCard.setVisibility(View.VISIBLE);
                destinationInputTextAccount.setVisibility(View.GONE);
                destinationInputTextSheba.setVisibility(View.GONE);
                destinationInputTextInstitutional.setVisibility(View.GONE);
                destinationInputTextTitle.setText(getResources().getString(R.string.card_other));
                destinationInputTextSubTitle.setText(getResources().getString(R.string.enter_card_number));
                clearEditText(AccountType.CARD_SHETAB);
                setDestinationType(AccountType.CARD_SHETAB);
                destinationInputTextCardText1.requestFocus();
                Utils.showKeyboard(destinationInputTextCardText1, getActivity());
                break;
            case DEPOSIT:
                destinationInputTextCard.setVisibility(View.GONE);
                destinationInputTextAccount.setVisibility(View.VISIBLE);
                destinationInputTextSheba.setVisibility(View.GONE);
                destinationInputTextInstitutional.setVisibility(View.GONE);
                destinationInputTextTitle.setText(getResources().getString(R.string.account) + " " +
                        BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID));
                destinationInputTextSubTitle.setText(String.format("%s (%s) %s", getResources().getString(R.string.enter_account_number_1), BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID), getResources().getString(R.string.enter_account_number_2)));
                clearEditText(AccountType.DEPOSIT);
                setDestinationType(AccountType.DEPOSIT);
                destinationInputTextAccountText1.requestFocus();
                Utils.showKeyboard(destinationInputTextAccountText1, getActivity());
                break;
            case INS_TRANSFER:
                destinationInputTextCard.setVisibility(View.GONE);
                destinationInputTextAccount.setVisibility(View.GONE);
                destinationInputTextSheba.setVisibility(View.GONE);
                destinationInputTextInstitutional.setVisibility(View.VISIBLE);
                destinationInputTextTitle.setText(getResources().getString(R.string.institude_transfer));
                destinationInputTextSubTitle.setText(getResources().getString(R.string.enter_institude_number_amount));
                clearEditText(AccountType.INS_TRANSFER);
                setDestinationType(AccountType.INS_TRANSFER);
                destinationInputTextInstitutionalIdChooser.callOnClick();
                deselectPeople();
                break;
        }
    }

    /**
     * Empties the CustomEditText direct children of the group for the given type, with
     * isFillingByUser cleared so that no watcher deselects a contact or looks one up during the
     * clearing. UNKNOWN clears the account, card and Sheba groups but not the institutional group.
     */
    private void clearEditText(AccountType type) {
        isFillingByUser = false;
        if (type.equals(AccountType.IBAN)) {
            for (int i = 0; i < destinationInputTextSheba.getChildCount(); i++) {
                if (destinationInputTextSheba.getChildAt(i) instanceof CustomEditText)
                    ((CustomEditText) destinationInputTextSheba.getChildAt(i)).setText("");
            }
        } else if (type.equals(AccountType.CARD) || type.equals(AccountType.CARD_SHETAB)) {
            for (int i = 0; i < destinationInputTextCard.getChildCount(); i++) {
                if (destinationInputTextCard.getChildAt(i) instanceof CustomEditText)
                    ((CustomEditText) destinationInputTextCard.getChildAt(i)).setText("");
            }
        } else if (type.equals(AccountType.DEPOSIT)) {
            for (int i = 0; i < destinationInputTextAccount.getChildCount(); i++) {
                if (destinationInputTextAccount.getChildAt(i) instanceof CustomEditText)
                    ((CustomEditText) destinationInputTextAccount.getChildAt(i)).setText("");
            }
        } else if (type.equals(AccountType.INS_TRANSFER)) {
            for (int i = 0; i < destinationInputTextInstitutional.getChildCount(); i++) {
                if (destinationInputTextInstitutional.getChildAt(i) instanceof CustomEditText)
                    ((CustomEditText) destinationInputTextInstitutional.getChildAt(i)).setText("");
            }
        } else if (type.equals(AccountType.UNKNOWN)) {
            for (int i = 0; i < destinationInputTextAccount.getChildCount(); i++) {
                if (destinationInputTextAccount.getChildAt(i) instanceof CustomEditText)
                    ((CustomEditText) destinationInputTextAccount.getChildAt(i)).setText("");
            }
            for (int i = 0; i < destinationInputTextCard.getChildCount(); i++) {
                if (destinationInputTextCard.getChildAt(i) instanceof CustomEditText)
                    ((CustomEditText) destinationInputTextCard.getChildAt(i)).setText("");
            }
            for (int i = 0; i < destinationInputTextSheba.getChildCount(); i++) {
                if (destinationInputTextSheba.getChildAt(i) instanceof CustomEditText)
                    ((CustomEditText) destinationInputTextSheba.getChildAt(i)).setText("");
            }
        }
        isFillingByUser = true;
    }

    @Override
    public int getFragmentID() {
        return 1002;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.money_transfer_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        sendGoogleAnalyticCustomEvent("", "BackPressed");

        return super.onBackPressed();
    }

    /**
     * Argument keys shared with other screens that open this fragment prefilled. AMOUNT holds a
     * long and DESTINATION a number string.
     */
    public static final String AMOUNT = "AMOUNT";
    public static final String DESTINATION = "DESTINATION";
    /**
     * Note keys are private, yet the onViewCreated prefill needs them, so callers outside this
     * class cannot trigger it with the two public keys alone.
     */
    private static final String DESTINATION_NOTE = "DEST_NOTE";
    private static final String SOURCE_NOTE = "SRC_NOTE";

    public AccountType getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(AccountType destinationType) {
        this.destinationType = destinationType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Long getSelectedPerson() {
        return selectedPerson;
    }

    public void setSelectedPerson(Long selectedPerson) {
        this.selectedPerson = selectedPerson;
    }

    public long getSelectedInstituteId() {
        return selectedInstituteId;
    }

    public void setSelectedInstituteId(long selectedInstituteId) {
        this.selectedInstituteId = selectedInstituteId;
    }

    /**
     * Sends one custom analytics event with a label and an action, tagged with this fragment,
     * through the analytics manager singleton.
     */
    private void sendGoogleAnalyticCustomEvent(String label, String action) {
        HashMap<String, String> event = new HashMap<>();
        event.put(GoogleAnalyticManager.EVENT_LABEL_KEY, label);
        event.put(GoogleAnalyticManager.EVENT_ACTION_KEY, action);
        GoogleAnalyticManager.getInstance().sendCustomEvent(this, event);
    }
}
