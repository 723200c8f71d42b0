/*
 * Collects the transfer destination for step three of a regular-event wizard, as a card number
 * split over four boxes, a deposit account split over four parts, or an IBAN (Sheba) typed without
 * its "IR" prefix. The destination can be typed, taken from a contact in the horizontal list or
 * the contact chooser, pasted from a clipboard suggestion, or reset by choosing a type in a blur
 * dialog whose choice returns through onActivityResult. The fields destinationType, manual,
 * isFillingByUser and selectedPerson are shared between the text watchers and the code that fills
 * the boxes, so that filling from a contact does not immediately undo the contact selection. On
 * next, the form is validated and the owner name is read from the local Cache table or fetched
 * with a Retrofit owner request. The result is written into the static
 * RegularEventWizardFragment.regularEvent, and eventWizardListener.onStep3Complete() is called.
 */
package com.lannedor.mbank.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.AccountCardChooserAdapter;
import com.lannedor.mbank.adapter.ContactChooserAdapter;
import com.lannedor.mbank.adapter.DestinationTypeChooserItem;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Cache;
import com.lannedor.mbank.databaseModel.DestinationTypeDescription;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.EventWizardListener;
import com.lannedor.mbank.interfaces.MyCallBack;
import com.lannedor.mbank.interfaces.OnContactSelected;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomDialogBlur;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wizard page whose state lives in its widgets plus a few flags; the chosen destination leaves
 * this page only through RegularEventWizardFragment.regularEvent and the listener callback.
 */
public class EventWizardStep3Fragment extends AppPageFragment {

    private CustomButton nextButton;
    private String errorMessage;
    private LinearLayout destinationTypeLayout;
    private CustomTextView description;
    private CustomTextView destination;
    private CustomTextView showAll;
    private RecyclerView rc;
    /**
     * Current destination kind; it decides which boxes getDestinationNumber reads, which rules
     * formValidation applies and what type is sent to the server. It starts as DEPOSIT in
     * onCreateView and is overwritten by showProperDestinationType.
     */
    private AccountType destinationType;
    private ImageView dismiss;
    private CustomTextView name;
    private CircularImageView selectedContactImage;
    private CustomTextView entity;
    private ImageView moreEntities;
    private LinearLayout selectedContactCard;
    private LinearLayout destinationInputTextCard;
    private LinearLayout destinationInputTextSheba;
    private LinearLayout destinationInputTextAccount;
    private CustomTextView destinationInputTextTitle;
    private CustomTextView destinationInputTextSubTitle;
    private CustomEditText destinationInputTextShebaText1;
    private CustomEditText destinationInputTextCardText1;
    private CustomEditText destinationInputTextCardText2;
    private CustomEditText destinationInputTextCardText3;
    private CustomEditText destinationInputTextCardText4;
    private CustomEditText destinationInputTextAccountText1;
    private CustomEditText destinationInputTextAccountText2;
    private CustomEditText destinationInputTextAccountText3;
    private CustomEditText destinationInputTextAccountText4;
    private ImageView destinationInputTextCardTextImage;

    /**
     * Last text read from the clipboard by watchClipBoard; the paste handlers read this field when
     * tapped, not a copy taken at setup time.
     */
    private String clipText;
    private AlertDialog alert;
    /**
     * Set when onViewCreated finds a target already stored in regularEvent; while true, neither
     * onViewCreated nor onResume inspects the clipboard.
     */
    private boolean fromBundle = false;
    /**
     * Id of the contact shown in the selected-contact card, or -1 when none; it is stored as the
     * people id of the event on success.
     */
    private Long selectedPerson = -1L;

    private int selectedOption = 0;
    /**
     * Description row of the destination type last chosen, set in onCreateView and replaced from
     * the dialog result in onActivityResult.
     */
    private DestinationTypeDescription selectedType;
    /**
     * Becomes true when the destination type was already chosen from regularEvent or a clipboard
     * suggestion, which stops onViewCreated from switching to the default CARD_SHETAB type.
     */
    private boolean alreadySet = false;
    /**
     * False only while fillDestinationWithNumberAndType writes into the boxes; when true, an edit
     * in any box hides the selected-contact card through deselectPeople.
     */
    private boolean manual;
    /**
     * Receives onStep3Complete; it must be set through setEventWizardListener before a destination
     * is accepted, because nextStep calls it without a null check.
     */
    private EventWizardListener eventWizardListener;
    /**
     * Cleared while clearEditText and showSelectedCard change boxes, so the card and account
     * watchers skip focus moves and contact lookups; the shared watcher does not read it.
     */
    private boolean isFillingByUser = true;
    private static final String TAG = "MYTAG";

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Sets DEPOSIT as the starting type and keeps the first description row whose type code is
     * CARD_SHETAB; selectedType stays null if no such row exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setDestinationType(AccountType.DEPOSIT);
        List<DestinationTypeDescription> list = DestinationTypeDescription.listAll(DestinationTypeDescription.class);
        for (DestinationTypeDescription description : list) {
            if (description.getDestinationType() == AccountType.CARD_SHETAB.getCode()) {
                selectedType = description;
                break;
            }
        }
        // Inflated without attaching; the widgets are bound later in registerWidgets through
        // mainView.
        return inflater.inflate(R.layout.fragment_event_wizard_step3, container, false);
    }

    /**
     * Looks at the clipboard again each time the page resumes, so text copied in another app while
     * this page was paused is offered, unless the destination came from regularEvent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fromBundle) watchClipBoard();
    }

    /**
     * Binds every widget this page uses from mainView; all later methods read these fields without
     * null checks, so this must run before setListeners and onViewCreated.
     */
    @Override
    protected void registerWidgets() {
        rc = (RecyclerView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationRecyclerView);
        destinationTypeLayout = (LinearLayout) mainView.findViewById(R.id.fragmentTransferMoneyDestinationType);

        nextButton = (CustomButton) mainView.findViewById(R.id.fragment_transfer_money_go_to_next_step);

        description = (CustomTextView) mainView.findViewById(R.id.fragment_transfer_money_destination_type_description);
        destination = (CustomTextView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationTypeButton);
        showAll = (CustomTextView) mainView.findViewById(R.id.fragmentTransferMoneyChoosePeople);

        dismiss = (ImageView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularSuspend);
        name = (CustomTextView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularName);
        selectedContactImage = (CircularImageView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularImageView);
        entity = (CustomTextView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularCardNumber);
        moreEntities = (ImageView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationCircularMore);
        selectedContactCard = (LinearLayout) mainView.findViewById(R.id.transfer_destination_view_holder_layout);

        destinationInputTextCard = (LinearLayout) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCard);
        destinationInputTextSheba = (LinearLayout) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutSheba);
        destinationInputTextAccount = (LinearLayout) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccount);

        destinationInputTextTitle = (CustomTextView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationInputTitle);
        destinationInputTextSubTitle = (CustomTextView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationInputSubTitle);

        // The Sheba layout holds a single box containing the IBAN without its "IR" prefix;
        // getDestinationNumber adds the prefix back.
        destinationInputTextShebaText1 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutEditText1);

        destinationInputTextCardText1 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText1);
        destinationInputTextCardText2 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText2);
        destinationInputTextCardText3 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText3);
        destinationInputTextCardText4 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditText4);
        destinationInputTextCardTextImage = (ImageView) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditTextImage);

        destinationInputTextAccountText1 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText1);
        destinationInputTextAccountText2 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText2);
        destinationInputTextAccountText3 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText3);
        destinationInputTextAccountText4 = (CustomEditText) mainView.findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutAccountEditText4);
    }

    /**
     * Attaches the input watchers and click handlers. Several click listeners set here are set
     * again in onViewCreated, and since setOnClickListener keeps only the last listener, whichever
     * method runs later decides the behaviour.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        // One watcher shared by the Sheba box and the last card and account boxes. It does not
        // check isFillingByUser, so it also runs during programmatic clears and fills.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips a leading "IR" by rewriting the Sheba box, which fires this watcher again
                // with the shorter text; for example a pasted "IR0123..." becomes "0123...". The
                // rewrite targets the Sheba box whichever box triggered the watcher.
                if (s.toString().startsWith("IR"))
                    destinationInputTextShebaText1.setText(Editable.Factory.getInstance().newEditable(s.toString().substring(2)));

                // With manual true the change came from the user, so a contact card shown for the
                // old number is hidden before the new number is matched against saved contacts.
                if (manual) deselectPeople();
                checkForPossiblePeople();
            }
        };

        destinationInputTextShebaText1.addTextChangedListener(watcher);

        destinationInputTextCardText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Moves focus to the next box once four digits are present and looks for a saved
            // contact with the resulting number. Both steps are skipped while isFillingByUser is
            // false, so clearing or programmatic setting does not jump focus.
            @Override
            public void afterTextChanged(Editable s) {
                if (isFillingByUser) {
                    if (destinationInputTextCardText1.getText().length() == 4)
                        destinationInputTextCardText2.requestFocus();
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextCardText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFillingByUser) {
                    if (destinationInputTextCardText2.getText().length() == 4)
                        destinationInputTextCardText3.requestFocus();
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextCardText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFillingByUser) {
                    if (destinationInputTextCardText3.getText().length() == 4) {
                        destinationInputTextCardText4.requestFocus();
                    }
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextCardText4.addTextChangedListener(watcher);
        // On the keyboard's done action in the last card box, only the keyboard is hidden; unlike
        // the last account box, it does not call nextStep.
        destinationInputTextCardText4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideKeyboard(getActivity());
                    handled = true;
                }
                return handled;
            }
        });

        destinationInputTextAccountText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFillingByUser) {
                    // Account part lengths come from integer resources rather than fixed numbers;
                    // focus advances only when the length matches exactly.
                    if (destinationInputTextAccountText1.getText().length() == getResources().getInteger(R.integer.account_first_part))
                        destinationInputTextAccountText2.requestFocus();
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextAccountText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFillingByUser) {
                    if (destinationInputTextAccountText2.getText().length() == getResources().getInteger(R.integer.account_second_part))
                        destinationInputTextAccountText3.requestFocus();
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextAccountText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFillingByUser) {
                    if (destinationInputTextAccountText3.getText().length() == getResources().getInteger(R.integer.account_third_part)) {
                        destinationInputTextAccountText4.requestFocus();
                    }
                    if (manual) deselectPeople();
                    checkForPossiblePeople();
                }
            }
        });
        destinationInputTextAccountText4.addTextChangedListener(watcher);
        // The done action on the last account box hides the keyboard and submits the step directly
        // through nextStep.
        destinationInputTextAccountText4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideKeyboard(getActivity());
                    nextStep();
                    handled = true;
                }
                return handled;
            }
        });


        // Opens the destination type dialog with this fragment as target and request code 1, which
        // onActivityResult handles. The dialog is posted 50 ms later on the main looper, after the
        // keyboard hide request.
        destinationTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialogBlur customDialogBlur = CustomDialogBlur.newInstance();
                customDialogBlur.setTargetFragment(EventWizardStep3Fragment.this, 1);

                Utils.hideKeyboard(getActivity());
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        customDialogBlur.show(getFragmentManager(), "myDialogFragment");
                    }
                };
                new Handler(Looper.getMainLooper()).postDelayed(run, 50);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        // Opens the full contact chooser. On return, the contact's default entity, if any, fills
        // the boxes, and the contact card is shown even when there is no default entity.
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectContactFragment fragment = new SelectContactFragment();
                fragment.setOnContactSelectedListener(new OnContactSelected() {
                    @Override
                    public void onContactSelect(long peopleId) {
                        setSelectedPerson(peopleId);
                        // People.findById result is dereferenced directly, so the chosen id must
                        // exist in the People table.
                        PeopleEntities entity = People.findById(People.class, getSelectedPerson()).getDefaultPeopleEntity();
                        if (entity != null)
                            fillDestinationWithEntity(entity);
                        showSelectedCard(getSelectedPerson());
                    }
                });
                startFragment(fragment);
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelectedCard();
            }
        });

        // Shows a bottom sheet with the selected contact's photo, name and all of their saved
        // entities. Picking an entity refills the boxes; the item id from the adapter is used as
        // the entity id.
        moreEntities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = getContext();
                final BottomSheetDialog dialog = new BottomSheetDialog(context);
                View view = View.inflate(context, R.layout.bottom_sheet_modal, null);
                CustomTextView name = (CustomTextView) view.findViewById(R.id.bottom_sheet_modal_contact_name);
                ImageView save = (ImageView) view.findViewById(R.id.bottom_sheet_modal_save);
                ImageView contactImage = (ImageView) view.findViewById(R.id.bottom_sheet_modal_contact_image);
                final People p = People.findById(People.class, getSelectedPerson());
                name.setText(p.getName());

                // The literal "EMPTY PATH" marks a contact with no photo, in which case the
                // default avatar is loaded instead.
                if (p.getImage().equals("EMPTY PATH")) {
                    Picasso.with(context).load(R.drawable.avatar_default).fit().into(contactImage);
                } else {
                    Picasso
                            .with(context)
                            .load(p.getImage()).placeholder(R.drawable.avatar_default)
                            .into(contactImage);
                }

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(view);
                ListView lv = (ListView) dialog.findViewById(R.id.bottom_sheet_modal_list);
                List<PeopleEntities> list = new ArrayList<>();
                list.addAll(p.getPeopleEntities());
                lv.setAdapter(new AccountCardChooserAdapter(context, list));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setSelectedPerson(id);
                        fillDestinationWithEntityId(id);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Submits the step. Validation failure shows the message left in errorMessage. Otherwise, with
     * a connection, the owner name comes from the local cache or from the server, and is then
     * stored with the number, type and contact into regularEvent before the wizard listener is
     * told step three is done.
     */
    private void nextStep() {
        if (!formValidation())
            SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.ERROR, getErrorMessage());
        else {
            if (NetworkUtil.isInternetConnected(getContext(), getView())) {
                String owner = getOwnerIfExists(getDestinationNumber());
                // An empty string from getOwnerIfExists means a cache miss, so only then is a
                // network request made and the progress indicator started.
                if (owner.isEmpty()) {
                    // CARD_SHETAB is sent to the server as CARD, so both card kinds are looked up
                    // with the same type name; other types are sent under their own enum name.
                    OwnerRequest ownerRequest = OwnerRequest.newBuilder().number(getDestinationNumber()).type((getDestinationType() == AccountType.CARD_SHETAB) ? AccountType.CARD.name() : getDestinationType().name()).build();
                    UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
                    final Call<OwnerResponse> ownerCall = userService.getOwner(ownerRequest);
                    startProgress();
                    ownerCall.enqueue(new Callback<OwnerResponse>() {
                        @Override
                        public void onResponse(final Call<OwnerResponse> call, Response<OwnerResponse> response) {
                            finishProgress();
                            // If registration is not complete and the type code equals the DEPOSIT
                            // or IBAN ordinal, the register prompt is shown instead. This check
                            // happens after the response arrives, so the returned owner is not
                            // used in that case.
                            if (!SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.COMPLETE) && (getDestinationType().getCode() == AccountType.DEPOSIT.ordinal() || getDestinationType().getCode() == AccountType.IBAN.ordinal())) {
                                SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(), destinationInputTextCard, fragmentCommandListener);
                            } else {
                                // A null response ends the handler with no message; the progress
                                // indicator has already been finished above.
                                if (response != null) {
                                    if (!response.isSuccessful()) {
                                        // Error bodies are parsed into a BaseResponse so that the
                                        // server's own error message is shown in the snack bar.
                                        BaseResponse baseResponse = NetworkUtil.parseError(response.errorBody());
                                        SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, baseResponse.getErrorMessage());
                                    } else {
                                        // Caching the owner lets a later submit of the same number
                                        // skip the network through getOwnerIfExists.
                                        addToCache(response.body(), getDestinationNumber(), getDestinationType());
                                        RegularEventWizardFragment.regularEvent.setTarget(getDestinationNumber());
                                        RegularEventWizardFragment.regularEvent.setTargetName(response.body().getName());
                                        RegularEventWizardFragment.regularEvent.setTargetType(getDestinationType().getCode());
                                        RegularEventWizardFragment.regularEvent.setPeopleId(getSelectedPerson());
                                        eventWizardListener.onStep3Complete();

                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(final Call<OwnerResponse> call, Throwable t) {
                            finishProgress();
                            // Timeouts get their own message; any other failure is passed to the
                            // generic network error snack bar together with the exception.
                            if (t instanceof SocketTimeoutException) {
                                SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.ERROR, getResources().getString(R.string.time_out_exception));
                            } else {
                                SnackUtil.makeNetworkErrorSnackBar(MBankApplication.appContext, mainView, t);
                            }
                        }
                    });
                } else {
                    // Cache hit: the cached owner name is used and the wizard advances at once,
                    // without the registration check applied to server responses.
                    RegularEventWizardFragment.regularEvent.setTarget(getDestinationNumber());
                    RegularEventWizardFragment.regularEvent.setTargetName(owner);
                    RegularEventWizardFragment.regularEvent.setTargetType(getDestinationType().getCode());
                    RegularEventWizardFragment.regularEvent.setPeopleId(getSelectedPerson());
                    eventWizardListener.onStep3Complete();
                }
            }
        }
    }

    /**
     * Selects a contact only when exactly one saved entity has exactly the current destination
     * number; zero or several matches leave the selection unchanged. Partial input rarely returns
     * early here, because a deposit with empty parts yields "---" and an empty IBAN yields "IR",
     * and both are looked up.
     */
    private void checkForPossiblePeople() {
        PeopleEntities pe = null;
        String dest = getDestinationNumber();
        if (dest == null || dest.isEmpty()) return;
        List<PeopleEntities> peList = PeopleEntities.find(PeopleEntities.class, PeopleEntities.getNumberColumn() + " = ?", getDestinationNumber());
        if (peList.size() == 1) {
            pe = peList.get(0);
        } else {
            pe = null;
        }
        if (pe != null) {
            setSelectedPerson(pe.getPeopleId());
            showSelectedCard(pe.getPeopleId());
        }
    }

    /**
     * Hides the contact card only if it is visible, which also resets selectedPerson to -1; the
     * typed digits stay in the boxes.
     */
    private void deselectPeople() {
        if (selectedContactCard.getVisibility() == View.VISIBLE) {
            hideSelectedCard();
        }
    }

    /**
     * Prepares the page once the view exists: it restores a stored target, fills the
     * frequent-contacts list, checks the clipboard, and falls back to the CARD_SHETAB type when
     * nothing earlier chose a type.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Code for Regular-event part
        if (RegularEventWizardFragment.regularEvent.getTarget() != null && !RegularEventWizardFragment.regularEvent.getTarget().isEmpty()) {
            fromBundle = true;
            alreadySet = true;
            fillDestinationWithNumberAndType(RegularEventWizardFragment.regularEvent.getTarget(), AccountType.getAccountType(RegularEventWizardFragment.regularEvent.getTargetType()));
        }

        // Frequent contacts are shown as a horizontal row; the row is hidden while a contact card
        // is displayed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rc.setLayoutManager(layoutManager);

        final List<People> topTenList = getTopTenPeople();
        // Tapping a contact fills the boxes from that contact's default entity and shows the card
        // only when such an entity exists. Tapping one of a contact's entities finds the owning
        // contact from the entity row first.
        ContactChooserAdapter adapter = new ContactChooserAdapter(getContext(), topTenList, new MyCallBack() {
            @Override
            public void onItemSelected(int adapterPosition) {
                People selectedPerson = topTenList.get(adapterPosition);
                setSelectedPerson(selectedPerson.getId());
                PeopleEntities entity = selectedPerson.getDefaultPeopleEntity();
                if (entity != null) {
                    fillDestinationWithEntity(entity);
                    showSelectedCard(getSelectedPerson());
                }
            }

            @Override
            public void onEntityItemSelected(long id) {
                setSelectedPerson(PeopleEntities.findById(PeopleEntities.class, id).getPeopleId());
                fillDestinationWithEntityId(id);
                showSelectedCard(getSelectedPerson());
            }
        });
        rc.setAdapter(adapter);
        // Runs before the alreadySet check below, so a recognised clipboard value chooses the
        // destination type instead of the default.
        if (!fromBundle) watchClipBoard();

        // Replaces the type dialog listener set in setListeners; this one shows the dialog only
        // when that instance is not already added.
        destinationTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialogBlur customDialogBlur = CustomDialogBlur.newInstance();
                customDialogBlur.setTargetFragment(EventWizardStep3Fragment.this, 1);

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
        if (!alreadySet) {
            // Reads the description row for CARD_SHETAB straight from its table. That row must
            // exist, since get(0) on an empty result throws.
            List<DestinationTypeDescription> list2 = DestinationTypeDescription.findWithQuery(DestinationTypeDescription.class, "SELECT * FROM `DESTINATION_TYPE_DESCRIPTION` WHERE `DESTINATION_TYPE`=" + AccountType.CARD_SHETAB.getCode(), null);
            changeTransactionTypeFromDialog(list2.get(0));
        }
        // The full contact chooser link is hidden here, although its click listener is still set
        // just below.
        showAll.setVisibility(View.GONE);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectContactFragment fragment = new SelectContactFragment();
                fragment.setOnContactSelectedListener(new OnContactSelected() {
                    @Override
                    public void onContactSelect(long peopleId) {
                        setSelectedPerson(peopleId);
                        PeopleEntities entity = People.findById(People.class, getSelectedPerson()).getDefaultPeopleEntity();
                        if (entity != null)
                            fillDestinationWithEntity(entity);
                        showSelectedCard(getSelectedPerson());
                    }
                });
                startFragment(fragment);
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelectedCard();
            }
        });

        // Version of the entity sheet that tolerates a missing contact: with no person, the
        // default avatar and an empty list are shown. Because the list is then empty, the item
        // listener cannot run with a null p.
        moreEntities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = getContext();
                final BottomSheetDialog dialog = new BottomSheetDialog(context);
                View view = View.inflate(context, R.layout.bottom_sheet_modal, null);
                CustomTextView name = (CustomTextView) view.findViewById(R.id.bottom_sheet_modal_contact_name);
                ImageView save = (ImageView) view.findViewById(R.id.bottom_sheet_modal_save);
                ImageView contactImage = (ImageView) view.findViewById(R.id.bottom_sheet_modal_contact_image);
                final People p = People.findById(People.class, getSelectedPerson());
                if (p != null) name.setText(p.getName());
                if (p != null && !p.getImage().equals("EMPTY PATH")) {
                    Picasso
                            .with(context)
                            .load(p.getImage()).placeholder(R.drawable.avatar_default)
                            .into(contactImage);
                } else {
                    Picasso
                            .with(context)
                            .load(R.drawable.avatar_default).fit()
                            .into(contactImage);
                }

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                //noinspection ConstantConditions
                dialog.setContentView(view);
                ListView lv = (ListView) dialog.findViewById(R.id.bottom_sheet_modal_list);
                List<PeopleEntities> list = new ArrayList<>();
                if (p != null) {
                    list.addAll(p.getPeopleEntities());
                }
                lv.setAdapter(new AccountCardChooserAdapter(context, list));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here the selection is set to the sheet's contact id, and the tapped item
                        // id is used as the entity id to refill the boxes.
                        setSelectedPerson(p.getId());
                        fillDestinationWithEntityId(id);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Restores the boxes from regularEvent when its target type is not -1. The type switch clears
     * the boxes first, then the stored target is split into them: a card target needs at least 16
     * characters and a deposit target needs four dash-separated parts.
     */
    private void setData() {
        RegularEvent regularEvent = RegularEventWizardFragment.regularEvent;
        if (regularEvent.getTargetType() != -1) {
            setDestinationType(AccountType.getAccountType(regularEvent.getTargetType()));
            showProperDestinationType(regularEvent.getTargetType());

            switch (getDestinationType()) {
                case CARD_SHETAB:
                case CARD:
                    destinationInputTextCardText1.setText(regularEvent.getTarget().substring(0, 4));
                    destinationInputTextCardText2.setText(regularEvent.getTarget().substring(4, 8));
                    destinationInputTextCardText3.setText(regularEvent.getTarget().substring(8, 12));
                    destinationInputTextCardText4.setText(regularEvent.getTarget().substring(12, 16));
                    break;
                case DEPOSIT:
                    String[] target = regularEvent.getTarget().split("-");
                    destinationInputTextAccountText1.setText(target[0]);
                    destinationInputTextAccountText2.setText(target[1]);
                    destinationInputTextAccountText3.setText(target[2]);
                    destinationInputTextAccountText4.setText(target[3]);
                    break;
                case IBAN:
                    destinationInputTextShebaText1.setText(regularEvent.getTarget());
                    break;
                case UNKNOWN:
                    break;
            }
        }
    }

    /**
     * Looks at the first clipboard item and, for a valid IBAN, a 16-digit card or a 19-character
     * grouped card, switches to that type and offers a paste control. The text is not written into
     * the boxes until the user taps that control, and text in no recognised format changes
     * nothing.
     */
    private void watchClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
            clipText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            // An IBAN must start with "IR" and pass StringUtil.isShebaValid; the prefix is dropped
            // because the Sheba box holds only the part after "IR".
            if (clipText.startsWith("IR") && StringUtil.isShebaValid(clipText)) {
                clipText = clipText.substring(2);
                changeTransactionType(AccountType.IBAN);
                destinationInputTextShebaText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.paste, 0);
                destinationInputTextShebaText1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Index 2 of the compound drawables is the right-hand paste icon, so
                            // only taps in the rightmost icon-width strip paste; for example, with
                            // a box 600 px wide and a 48 px icon, x must be at least 552.
                            if (event.getX() >= (destinationInputTextShebaText1.getWidth() - destinationInputTextShebaText1.getCompoundDrawables()[2].getBounds().width())) {
                                destinationInputTextShebaText1.setText(clipText);
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // Marks the type as chosen, so onViewCreated keeps the IBAN type instead of
                // switching to the default.
                alreadySet = true;
            } else if (clipText.length() == 16 && clipText.matches("[0-9]+")) {
                destinationInputTextCardTextImage.setVisibility(View.VISIBLE);
                if (BankInfoManager.getInstance().isShetabCard(clipText)) {
                    changeTransactionType(AccountType.CARD_SHETAB);
                } else {
                    changeTransactionType(AccountType.CARD);
                }
                destinationInputTextCardTextImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        destinationInputTextCardText1.setText(clipText.substring(0, 4));
                        destinationInputTextCardText2.setText(clipText.substring(4, 8));
                        destinationInputTextCardText3.setText(clipText.substring(8, 12));
                        destinationInputTextCardText4.setText(clipText.substring(12, 16));
                    }
                });
                alreadySet = true;
            } else if (clipText.length() == 19 && (clipText.contains("-") || clipText.contains(" "))) {
                String[] parts;
                if (clipText.contains("-")) {
                    parts = clipText.split("-");
                } else {
                    parts = clipText.split(" ");
                }

                // Returns without any change unless there are at least four parts and each of the
                // first four is digits only; extra parts beyond four are ignored.
                if (parts.length < 4) return;
                for (int i = 0; i < 4; i++) {
                    if (!parts[i].matches("[0-9]+")) return;
                }

                String cardNumber = "";
                // The four groups are joined only for the card-kind check; the paste handler below
                // writes each group into its own box.
                for (int i = 0; i < 4; i++) cardNumber = cardNumber.concat(parts[i]);

                if (BankInfoManager.getInstance().isShetabCard(cardNumber)) {
                    changeTransactionType(AccountType.CARD_SHETAB);
                } else {
                    changeTransactionType(AccountType.CARD);
                }
                destinationInputTextCardTextImage.setVisibility(View.VISIBLE);
                final String[] finalParts = parts;
                destinationInputTextCardTextImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        destinationInputTextCardText1.setText(finalParts[0]);
                        destinationInputTextCardText2.setText(finalParts[1]);
                        destinationInputTextCardText3.setText(finalParts[2]);
                        destinationInputTextCardText4.setText(finalParts[3]);

                    }
                });
                alreadySet = true;

            }
        }
    }

    /**
     * Checks the boxes of the current type and leaves the message for the first failing rule in
     * errorMessage, which nextStep reads through getErrorMessage. UNKNOWN and any type without a
     * case pass.
     */
    private boolean formValidation() {
        switch (getDestinationType()) {
            case CARD:
            case CARD_SHETAB:
                errorMessage = getResources().getString(R.string.error_fill_destination_field);
                if (StringUtil.isNullOrEmptyString(destinationInputTextCardText1.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextCardText2.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextCardText3.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextCardText4.getText().toString()))
                    return false;
                errorMessage = getResources().getString(R.string.input_length_is_short);
                // Each card box must hold exactly four characters, so a complete number has 16
                // digits.
                if (destinationInputTextCardText1.getText().toString().length() != 4 || destinationInputTextCardText2.getText().toString().length() != 4 || destinationInputTextCardText3.getText().toString().length() != 4 || destinationInputTextCardText4.getText().toString().length() != 4)
                    return false;
                break;
            case IBAN:
                errorMessage = getResources().getString(R.string.error_fill_destination_field);
                if (StringUtil.isNullOrEmptyString(destinationInputTextShebaText1.getText().toString())) return false;
                errorMessage = getResources().getString(R.string.input_length_is_short);
                String sheba = destinationInputTextShebaText1.getText().toString();
                // The Sheba box must hold exactly 24 characters; together with the "IR" prefix
                // this makes a 26-character IBAN.
                if (sheba.length() != 24) return false;
                errorMessage = getResources().getString(R.string.sheba_is_in_this_bank);
                // An IBAN for which StringUtil.isForThisBank returns true is rejected with its own
                // message.
                if (StringUtil.isForThisBank(sheba)) return false;
                break;
            case DEPOSIT:
                errorMessage = getResources().getString(R.string.error_fill_destination_field);
                // Deposit parts are only checked for being non-empty; their lengths are not
                // validated here.
                if (StringUtil.isNullOrEmptyString(destinationInputTextAccountText1.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextAccountText2.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextAccountText3.getText().toString()) || StringUtil.isNullOrEmptyString(destinationInputTextAccountText4.getText().toString()))
                    return false;
                break;
        }
        return true;
    }

    /**
     * Builds the destination string used for the cache, the contact lookup and the server request.
     * Cards give the 16 digits joined, as in "1234567890123456"; deposits give the four parts
     * joined with dashes, as in "12-34-56-78"; IBAN gives "IR" plus the box text; UNKNOWN gives
     * "".
     */
    private String getDestinationNumber() {
        String ret = "";
        switch (getDestinationType()) {
            case CARD:
            case CARD_SHETAB:
                ret = destinationInputTextCardText1.getText().toString() + destinationInputTextCardText2.getText().toString() + destinationInputTextCardText3.getText().toString() + destinationInputTextCardText4.getText().toString();
                break;
            case DEPOSIT:
                ret = destinationInputTextAccountText1.getText().toString() + "-" + destinationInputTextAccountText2.getText().toString() + "-" + destinationInputTextAccountText3.getText().toString() + "-" + destinationInputTextAccountText4.getText().toString();
                break;
            case IBAN:
                ret = "IR" + destinationInputTextShebaText1.getText().toString();
                break;
        }
        return ret;
    }

    /**
     * The entity row must exist, since its fields are read without a null check.
     */
    private void fillDestinationWithEntityId(long id) {
        fillDestinationWithEntity(PeopleEntities.findById(PeopleEntities.class, id));
    }

    private void fillDestinationWithEntity(PeopleEntities entity) {
        fillDestinationWithNumberAndType(entity.getNumber(), entity.getType());

    }

    /**
     * Switches to the given type, which clears that type's boxes, then writes the number into
     * them. manual is false during the writes, so the watchers do not hide the contact card, but
     * they still move focus and look up contacts.
     */
    private void fillDestinationWithNumberAndType(String number, AccountType type) {
        manual = false;
        changeTransactionType(type);
        switch (type) {
            case CARD_SHETAB:
            case CARD:
                // Card numbers shorter than 16 characters throw in substring, so stored card
                // entities are expected to be complete.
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
            case IBAN:
                // Stored IBANs may include "IR"; StringUtil.removeIRFromSheba is used so that the
                // box holds only the part the validation expects.
                destinationInputTextShebaText1.setText(StringUtil.removeIRFromSheba(number));
                break;
            case UNKNOWN:
                break;
        }
        manual = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles the type dialog result: request code 1 with result code 1 carries an "item" index
     * into the parcelable "list" of choices. The chosen item's description row becomes
     * selectedType and drives the type switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == 1) {
                // This local selectedOption shadows the field of the same name; only the index
                // from the extras is used.
                int selectedOption = data.getExtras().getInt("item");
                selectedType = ((ArrayList<DestinationTypeChooserItem>) data.getExtras().<DestinationTypeChooserItem>getParcelableArrayList("list")).get(selectedOption).getDestination();
                changeTransactionTypeFromDialog(selectedType);
            }
        }
    }

    /**
     * Shows the chosen row's name and its description, with the description passed through
     * StringUtil.unescape, then switches the input layout, which also sets destinationType.
     */
    private void changeTransactionTypeFromDialog(DestinationTypeDescription selectedOption) {
        description.setText(StringUtil.unescape(selectedOption.getDestinationTypeDescription()));
        destination.setText(selectedOption.getDestinationTypeName());
        showProperDestinationType(selectedOption.getDestinationType());
    }

    /**
     * Same effect as the dialog path but starts from an enum. It queries the description row three
     * times, so a row for the code must exist, and here the description text is not unescaped.
     */
    private void changeTransactionType(AccountType selectedOption) {
        description.setText(DestinationTypeDescription.find(DestinationTypeDescription.class, "DESTINATION_TYPE= ?", "" + selectedOption.getCode()).get(0).getDestinationTypeDescription());
        destination.setText(DestinationTypeDescription.find(DestinationTypeDescription.class, "DESTINATION_TYPE= ?", "" + selectedOption.getCode()).get(0).getDestinationTypeName());
        setDestinationType(selectedOption);
        showProperDestinationType(DestinationTypeDescription.find(DestinationTypeDescription.class, "DESTINATION_TYPE= ?", "" + selectedOption.getCode()).get(0).getDestinationType());
    }

    /**
     * Shows exactly one of the three input layouts for a known type, sets the titles, clears that
     * type's boxes, records the type, focuses the first box and opens the keyboard. UNKNOWN
     * changes nothing, so the previous layout and type remain.
     */
    private void showProperDestinationType(int destinationType) {
        AccountType accountType = AccountType.getAccountType(destinationType);

        switch (accountType) {
            case UNKNOWN:
                break;
            case CARD:
                destinationInputTextCard.setVisibility(View.VISIBLE);
                destinationInputTextAccount.setVisibility(View.GONE);
                destinationInputTextSheba.setVisibility(View.GONE);

                // The plain CARD title combines the card label with the name of the default bank
                // from BankInfoManager, while CARD_SHETAB uses a separate generic label.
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

                destinationInputTextTitle.setText(getResources().getString(R.string.account) + " " + BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID));
                destinationInputTextSubTitle.setText(String.format("%s (%s) %s", getResources().getString(R.string.enter_account_number_1), BankInfoManager.getInstance().getBankPersianNameById(BankInfoManager.DEFAULT_BANK_ID), getResources().getString(R.string.enter_account_number_2)));
                clearEditText(AccountType.DEPOSIT);
                setDestinationType(AccountType.DEPOSIT);
                destinationInputTextAccountText1.requestFocus();
                Utils.showKeyboard(destinationInputTextAccountText1, getActivity());
                break;
            case IBAN:
                destinationInputTextCard.setVisibility(View.GONE);
                destinationInputTextAccount.setVisibility(View.GONE);
                destinationInputTextSheba.setVisibility(View.VISIBLE);

                destinationInputTextTitle.setText(getResources().getString(R.string.sheba_number));
                destinationInputTextSubTitle.setText(getResources().getString(R.string.enter_sheba_number));
                clearEditText(AccountType.IBAN);
                setDestinationType(AccountType.IBAN);
                destinationInputTextShebaText1.requestFocus();
                Utils.showKeyboard(destinationInputTextShebaText1, getActivity());
                break;
        }
    }

    /**
     * Empties the boxes of the given type with isFillingByUser lowered, so the card and account
     * watchers skip focus moves and lookups. The shared watcher still runs. Only direct
     * CustomEditText children of each layout are cleared; UNKNOWN clears all three layouts.
     */
    private void clearEditText(AccountType type) {
        isFillingByUser = false;
        if (type.equals(AccountType.IBAN)) {
            for (int i = 0; i < destinationInputTextSheba.getChildCount(); i++) {
                if (destinationInputTextSheba.getChildAt(i) instanceof CustomEditText) {
                    ((CustomEditText) destinationInputTextSheba.getChildAt(i)).setText("");
                }
            }
        } else if (type.equals(AccountType.CARD) || type.equals(AccountType.CARD_SHETAB)) {
            for (int i = 0; i < destinationInputTextCard.getChildCount(); i++) {
                if (destinationInputTextCard.getChildAt(i) instanceof CustomEditText) {
                    ((CustomEditText) destinationInputTextCard.getChildAt(i)).setText("");
                }
            }
        } else if (type.equals(AccountType.DEPOSIT)) {
            for (int i = 0; i < destinationInputTextAccount.getChildCount(); i++) {
                if (destinationInputTextAccount.getChildAt(i) instanceof CustomEditText) {
                    ((CustomEditText) destinationInputTextAccount.getChildAt(i)).setText("");
                }
            }
        } else if (type.equals(AccountType.UNKNOWN)) {
            for (int i = 0; i < destinationInputTextAccount.getChildCount(); i++) {
                if (destinationInputTextAccount.getChildAt(i) instanceof CustomEditText) {
                    ((CustomEditText) destinationInputTextAccount.getChildAt(i)).setText("");
                }
            }
            for (int i = 0; i < destinationInputTextCard.getChildCount(); i++) {
                if (destinationInputTextCard.getChildAt(i) instanceof CustomEditText) {
                    ((CustomEditText) destinationInputTextCard.getChildAt(i)).setText("");
                }
            }
            for (int i = 0; i < destinationInputTextSheba.getChildCount(); i++) {
                if (destinationInputTextSheba.getChildAt(i) instanceof CustomEditText) {
                    ((CustomEditText) destinationInputTextSheba.getChildAt(i)).setText("");
                }
            }
        }
        isFillingByUser = true;
    }

    @Override
    public int getFragmentID() {
        return 1008;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return "";
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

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

    /**
     * Returns the owner of the first Cache row with exactly this number, or "" when there is none;
     * a cached empty owner is treated the same as a miss by nextStep.
     */
    private String getOwnerIfExists(String destinationNumber) {
        List<Cache> list = Cache.find(Cache.class, "`number`=?", destinationNumber);
        if (list == null || list.size() == 0)
            return "";
        return list.get(0).getOwner();
    }

    public void setEventWizardListener(EventWizardListener eventWizardListener) {
        this.eventWizardListener = eventWizardListener;
    }

    /**
     * Looks up the bank name from the first six characters of the destination number; a shorter
     * number throws in substring.
     */
    private String getBankName() {
        return BankInfoManager.getInstance().getBankPersianName(getDestinationNumber().substring(0, 6));
    }

    /**
     * Builds the contact row. Among the latest 100 TRANSACTION_HISTORY rows with TYPE_ID 1, people
     * are ranked by how often they appear; then, if other people exist, contacts are appended by
     * scanning ids upward from -2. The list is capped at 100 entries, not ten.
     */
    private List<People> getTopTenPeople() {
        String query = "SELECT `PEOPLE_ID`,`TYPE_ID`,COUNT(`ID`) AS 'C' FROM (SELECT * FROM `TRANSACTION_HISTORY` WHERE `TYPE_ID` = 1 ORDER BY `ID` DESC LIMIT 100) WHERE `TYPE_ID`=1 GROUP BY `PEOPLE_ID` ORDER BY C DESC LIMIT 100";
        //this list is order by people that has transaction list
        int peopleSize = (int) People.listAll(People.class).size();
        // Keeps the frequency order of the query; rows whose person no longer exists are dropped
        // by executeQuery.
        List<People> output = executeQuery(query);
        int addedPeople = output.size();
        // Filling happens only when some people have no recent transactions. For example, with
        // three ranked people and ids 1 to 5 in the table, ids -2, -1 and 0 return null and are
        // skipped, 1 to 5 are tried, the two missing people are appended, and the scan stops after
        // the last id.
        if (peopleSize > output.size()) {
            long innerPeopleId = -2L;
            // People.last is read on every pass, and the scan ends once innerPeopleId passes the
            // highest id or 100 people are listed.
            while (addedPeople < 100 && People.last(People.class).getId() >= innerPeopleId) {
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
     * Reports a null person as already present so callers skip it; otherwise it matches by id
     * against every person already in the list.
     */
    private boolean isListContainsThis(List<People> output, People p) {
        if (p == null) return true;
        for (People person : output) {
            if (person.getId() == p.getId()) return true;
        }
        return false;
    }

    /**
     * Runs raw SQL on the app database file opened directly by name, then turns each row's
     * PEOPLE_ID into a People record in row order, skipping ids with no record.
     */
    private List<People> executeQuery(String query) {
        List<People> list = new ArrayList<>();
        SQLiteDatabase db = getContext().openOrCreateDatabase("mbank_v1.db", Context.MODE_PRIVATE, null);
        Cursor cursor = null;
        try {
            if (db != null && db.isOpen()) {
                cursor = db.rawQuery(query, null);
                // The cursor is moved by count rather than by checking moveToNext, so an empty
                // result gives zero passes.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    People p = People.findById(People.class, cursor.getLong(cursor.getColumnIndex("PEOPLE_ID")));
                    if (p != null)
                        list.add(People.findById(People.class, cursor.getLong(cursor.getColumnIndex("PEOPLE_ID"))));
                    cursor.moveToNext();
                }
            }
        } finally {
            // The cursor stays null when the database is not open; closing it then throws, and
            // that exception is logged and ignored so the database is still closed.
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e(TAG, "executeQuery: cursor is null");
            }
            if (db != null) db.close();
        }
        return list;
    }

    /**
     * Shows the contact card in place of the contact row for the given id, with the contact's
     * default entity number, name and photo. The person and the default entity must both exist.
     * manual is raised so later typing deselects the contact.
     */
    private void showSelectedCard(long peopleId) {
        isFillingByUser = false;
        selectedContactCard.setVisibility(View.VISIBLE);
        rc.setVisibility(View.GONE);
        People p = People.findById(People.class, peopleId);

        entity.setText(p.getDefaultPeopleEntity().getNumber());
        name.setText(p.getName());

        if (p.getImage().equals("EMPTY PATH")) {
            Picasso.with(getContext()).load(R.drawable.avatar_default).fit().into(selectedContactImage);
        } else {
            Picasso.with(getContext()).load(p.getImage()).fit().into(selectedContactImage);
        }
        manual = true;
        isFillingByUser = true;
    }

    /**
     * Returns to the contact row and clears the selection to -1; the boxes keep whatever number
     * was filled.
     */
    private void hideSelectedCard() {
        selectedContactCard.setVisibility(View.GONE);
        rc.setVisibility(View.VISIBLE);
        setSelectedPerson(-1l);
    }

    /**
     * Saves a cache row for a server-confirmed owner, storing CARD_SHETAB as CARD to match the
     * type sent in the request. A new row is saved on each call, and getOwnerIfExists reads the
     * first match.
     */
    private void addToCache(OwnerResponse res, String number, AccountType type) {
        Cache.newBuilder().
                number(number)
                .owner(res.getName())
                .type((type == AccountType.CARD_SHETAB) ? AccountType.CARD.name() : type.name())
                .build()
                .save();
    }

}
