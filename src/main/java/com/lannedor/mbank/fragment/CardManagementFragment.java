/*
 * Drives a screen that adds a new bank card or edits a stored one, keeping an in-memory working
 * copy in step with the form and a live card preview. The mode, list position and add-bank-card
 * flag come from the fragment arguments. For ADD the working copy starts blank, and for EDIT it
 * starts from a clone of the stored card. Each change in the card-number, CVV2 and expiry fields
 * rebuilds the working copy and redraws the preview, with the bank looked up from the first six
 * digits. saveCard validates in a fixed order, then either adds the card or writes selected fields
 * back to the stored one, and finally advances registration or navigates back.
 */
package com.lannedor.mbank.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.ContactManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.CardManageMode;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.CardManagementListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.DebitCardView;
import com.lannedor.mbank.view.dialogs.CardExpireDateDialog;

public class CardManagementFragment extends AppPageFragment {
    public static final String ADD_BANK_CARD = "add_bank_card";
    public static final String POSITION_KEY = "position";
    /**
     * Holds an index into CardManageMode.values() rather than a name; getExtra converts it back to
     * the enum.
     */
    public static final String CARD_MANAGEMENT_MODE = "CARD_MODE";

    private CardManageMode mode;
    /**
     * Index of the card in AccountManager's list; it is only used in EDIT mode to load the card
     * and to write it back.
     */
    private int position;
    /**
     * Working copy that every setCardData call overwrites from the form. In EDIT mode it is the
     * object returned by AccountCard.clone, so the stored card changes only when saveCard runs.
     */
    private AccountCard accountCardTemp;

    private DebitCardView debitCardView;
    private RelativeLayout dateLayoutContainer;
    private CustomEditText cardOwnerEditText;
    private CustomEditText cardNumberSec1EditText;
    private CustomEditText cardNumberSec2EditText;
    private CustomEditText cardNumberSec3EditText;
    private CustomEditText cardNumberSec4EditText;
    private CustomEditText cardCvv2EditText;
    private CustomEditText cardExpireYearEditText;
    private CustomEditText cardExpireMonthEditText;
    private Button commitButton;
    private CardManagementListener cardManagementListener;
    /**
     * Bank matched from the current number prefix; setCardData refreshes it and hands it to the
     * preview.
     */
    private BankBean bankBean;
    /**
     * Read from the arguments; it decides drawer access and turns on the Shetab-card restriction
     * in saveCard.
     */
    private boolean addBankCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_management, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mainView must be set first because registerWidgets looks every view up through it.
        mainView = view;
        registerWidgets();
        // Arguments are read before mode is tested on the next line, since mode is null until
        // getExtra runs.
        getExtra();
        if (mode.equals(CardManageMode.ADD)) {
            // Blank card stamped with the current date; the text fields fill it in later through
            // setCardData.
            accountCardTemp = new AccountCard("", "", "", "", "", "", TimeUtil.getCurrentDate(), 0L, 0L, false);
            commitButton.setText(getString(R.string.save));
            cardNumberSec1EditText.requestFocus();
        } else if (mode.equals(CardManageMode.EDIT)) {
            AccountCard data = AccountManager.getInstance().getAccount(position);
            accountCardTemp = AccountCard.clone(data);
            // Number sections are locked in edit mode, so the card number cannot change;
            // applyChanges relies on this and copies no number.
            cardNumberSec1EditText.setEnabled(false);
            cardNumberSec2EditText.setEnabled(false);
            cardNumberSec3EditText.setEnabled(false);
            cardNumberSec4EditText.setEnabled(false);
            commitButton.setText(getString(R.string.commit_change));
            // setData runs before setListeners, so its setText calls do not trigger the
            // focus-jumping watchers. It calls setCardData itself instead.
            setData();
            cardOwnerEditText.requestFocus();
        }
        setListeners();
    }

    @Override
    protected void registerWidgets() {
        debitCardView = (DebitCardView) mainView.findViewById(R.id.bank_card_view);
        // Puts the preview card into edit mode before any data is pushed into it.
        debitCardView.setEditMode(true);
        dateLayoutContainer = (RelativeLayout) mainView.findViewById(R.id.date_container_layout);
        cardOwnerEditText = (CustomEditText) mainView.findViewById(R.id.card_owner_edit_text);
        cardNumberSec1EditText = (CustomEditText) mainView.findViewById(R.id.card_number_sector1);
        cardNumberSec2EditText = (CustomEditText) mainView.findViewById(R.id.card_number_sector2);
        cardNumberSec3EditText = (CustomEditText) mainView.findViewById(R.id.card_number_sector3);
        cardNumberSec4EditText = (CustomEditText) mainView.findViewById(R.id.card_number_sector4);
        cardCvv2EditText = (CustomEditText) mainView.findViewById(R.id.card_cvv2_edit_text);
        cardExpireYearEditText = (CustomEditText) mainView.findViewById(R.id.card_expire_year);
        cardExpireMonthEditText = (CustomEditText) mainView.findViewById(R.id.card_expire_month);
        commitButton = (Button) mainView.findViewById(R.id.commit_button);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen pauses, so it does not stay open over the
        // next page.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        // A missing argument gives index 0, the first enum constant. An index past the enum's
        // length would throw ArrayIndexOutOfBoundsException.
        mode = CardManageMode.values()[getArguments().getInt(CARD_MANAGEMENT_MODE, 0)];
        position = getArguments().getInt(POSITION_KEY, 0);
        addBankCard = getArguments().getBoolean(ADD_BANK_CARD, false);
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });
        cardCvv2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the preview first. A CVV2 of exactly four characters then opens the
                // expiry picker automatically.
                setCardData();
                if (s.toString().length() == 4) {
                    openDatePickerDialog();
                }
            }
        });
        cardExpireYearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setCardData();
            }
        });
        cardExpireMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setCardData();
            }
        });
        cardNumberSec1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filling a section to four digits moves focus to the next one. For example,
                // typing the fourth digit "7" of "6037" jumps to section 2.
                setCardData();
                if (s.toString().length() == 4) {
                    cardNumberSec2EditText.requestFocus();
                }
            }
        });
        cardNumberSec2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setCardData();
                // Deleting the last digit of a section sends focus back to the previous section,
                // so backspace can run across sections.
                if (s.toString().isEmpty()) {
                    cardNumberSec1EditText.requestFocus();
                }
                if (s.toString().length() == 4) {
                    cardNumberSec3EditText.requestFocus();
                }
            }
        });
        cardNumberSec3EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setCardData();
                if (s.toString().isEmpty()) {
                    cardNumberSec2EditText.requestFocus();
                }
                if (s.toString().length() == 4) {
                    cardNumberSec4EditText.requestFocus();
                }
            }
        });
        cardNumberSec4EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setCardData();
                if (s.toString().isEmpty()) {
                    cardNumberSec3EditText.requestFocus();
                }
                if (s.toString().length() == 4) {
                    // A complete fourth section hands focus to the owner field, ending the number
                    // entry chain.
                    cardOwnerEditText.requestFocus();
                }
            }
        });
        dateLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePickerDialog();
            }
        });
        // Tapping the expiry fields opens the picker instead of relying only on typing.
        cardExpireYearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePickerDialog();
            }
        });
        cardExpireMonthEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePickerDialog();
            }
        });
        cardOwnerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only renames the preview; this watcher does not call setCardData. It still fires
                // when setCardData rewrites the owner text.
                debitCardView.setTitle(s.toString());
            }
        });
        // Callback handed to every CardExpireDateDialog. It is assigned here, after the CVV2
        // watcher, but it is only used once the user acts.
        cardManagementListener = new CardManagementListener() {
            @Override
            public void onExpireDateChange(int choosesYear, int choosesMonth) {
                String month = "";
                String year = "";
                int choseMonth = choosesMonth;
                int choseYear = choosesYear;
                // Pads the month to two digits: 3 becomes "03", and 11 stays "11".
                if (choseMonth < 10)
                    month += "0" + choseMonth;
                else
                    month += choseMonth;
                // Keeps the last two digits of the year: 2027 becomes "27", 2005 becomes "05", and
                // 2100 becomes "00".
                choseYear = choseYear % 100;
                if (choseYear == 0)
                    year += "00";
                else if (choseYear < 10)
                    year += 0 + "" + choseYear;
                else
                    year += choseYear;

                // Setting these texts fires the expiry watchers, which push the new date into the
                // working copy and the preview.
                cardExpireMonthEditText.setText(month);
                cardExpireYearEditText.setText(year);
            }
        };
        cardCvv2EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Next action on CVV2 opens the picker. Returning true consumes the
                // action, so focus does not move on as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    openDatePickerDialog();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void openDatePickerDialog() {
        // Passes the current month and year text together with the shared callback. The picked
        // date comes back through onExpireDateChange.
        CardExpireDateDialog cardExpireDateDialog = new CardExpireDateDialog(getActivity(),
                R.layout.date_picker_layout, true,
                cardExpireMonthEditText.getText().toString(),
                cardExpireYearEditText.getText().toString(),
                cardManagementListener);
        cardExpireDateDialog.show();
    }


    private void setData() {
        // Assumes the stored PAN has at least 16 characters; a shorter one makes substring throw.
        cardNumberSec1EditText.setText(accountCardTemp.getPan().substring(0, 4));
        cardNumberSec2EditText.setText(accountCardTemp.getPan().substring(4, 8));
        cardNumberSec3EditText.setText(accountCardTemp.getPan().substring(8, 12));
        cardNumberSec4EditText.setText(accountCardTemp.getPan().substring(12, 16));
        cardCvv2EditText.setText(accountCardTemp.getCvv2());
        cardOwnerEditText.setText(accountCardTemp.getTitle());
        if (accountCardTemp.getExpireDate() != null && !accountCardTemp.getExpireDate().isEmpty()) {
            // The expiry is stored as year then month, YYMM: "2711" gives year "27" and month
            // "11". This matches the order getExpireDate builds.
            cardExpireYearEditText.setText(accountCardTemp.getExpireDate().substring(0, 2));
            cardExpireMonthEditText.setText(accountCardTemp.getExpireDate().substring(2, 4));
        }
        // Focus lands here briefly; onViewCreated moves it to the owner field right after setData
        // returns.
        cardNumberSec1EditText.requestFocus();
        setCardData();
    }

    private void setCardData() {

        bankBean = getBankBean();

        // A bank id of "0" clears the owner field. For any other bank, an empty owner field is
        // prefilled with the bank's Persian name, and text already there is kept.
        if (bankBean.getBankId().equals("0")) {
            cardOwnerEditText.setText("");
        } else if (cardOwnerEditText.getText().toString().isEmpty()) {
            cardOwnerEditText.setText(bankBean.getPersianName());
        }
        // The PAN may be partial here, since it is whatever digits are typed so far; saveCard
        // enforces the full length.
        accountCardTemp.setPan(getCardNumber());
        accountCardTemp.setCvv2(cardCvv2EditText.getText().toString());
        accountCardTemp.setTitle(cardOwnerEditText.getText().toString().trim());
        accountCardTemp.setExpireDate(getExpireDate());
        // The timestamp is refreshed on each edit, so it reflects the last change, not the save.
        accountCardTemp.setLastUpdated(TimeUtil.getCurrentDate());
        debitCardView.setData(accountCardTemp, bankBean);
    }

    private String getCardNumber() {
        // Plain concatenation with no padding: sections "6037" and "99" with the rest empty give
        // "603799".
        return new StringBuilder(cardNumberSec1EditText.getText().toString())
                .append(cardNumberSec2EditText.getText().toString())
                .append(cardNumberSec3EditText.getText().toString())
                .append(cardNumberSec4EditText.getText().toString()).toString();
    }


    private String getExpireDate() {
        // Empty only when both fields are empty. With year "27" and month still empty it returns
        // "27".
        return (cardExpireYearEditText.getText().toString().isEmpty() && cardExpireMonthEditText.getText().toString().isEmpty()) ?
                "" : new StringBuilder(cardExpireYearEditText.getText().toString())
                .append(cardExpireMonthEditText.getText().toString()).toString();
    }

    private BankBean getBankBean() {
        BankBean bankBean;
        String sec1 = cardNumberSec1EditText.getText().toString();
        String sec2 = cardNumberSec2EditText.getText().toString();
        // A lookup needs four digits in section 1 and at least two in section 2. "6037" plus
        // "99..." gives the six-digit key "603799", and anything shorter looks up "-1".
        if (sec1.length() >= 4 && sec2.length() >= 2) {
            String shetabCode = sec1 + sec2.substring(0, 2);
            bankBean = BankInfoManager.getInstance().getBankBean(shetabCode);
        } else {
            bankBean = BankInfoManager.getInstance().getBankBean("-1");
        }
        return bankBean;
    }

    private void saveCard() {
        // Checks run in order, and the first failure takes focus and shows its error. A single tap
        // reports one problem at most.
        if (cardNumberSec1EditText.getText().toString().length() < 4) {
            cardNumberSec1EditText.requestFocus();
            cardNumberSec1EditText.setError(StringUtil.getDigitCountError(4));
        } else if (cardNumberSec2EditText.getText().toString().length() < 4) {
            cardNumberSec2EditText.requestFocus();
            cardNumberSec2EditText.setError(StringUtil.getDigitCountError(4));
        } else if (cardNumberSec3EditText.getText().toString().length() < 4) {
            cardNumberSec3EditText.requestFocus();
            cardNumberSec3EditText.setError(StringUtil.getDigitCountError(4));
        } else if (cardNumberSec4EditText.getText().toString().length() < 4) {
            cardNumberSec4EditText.requestFocus();
            cardNumberSec4EditText.setError(StringUtil.getDigitCountError(4));
        } else if (cardOwnerEditText.getText().toString().isEmpty()) {
            cardOwnerEditText.requestFocus();
            cardOwnerEditText.setError(getString(R.string.name_not_exist_error));
        } else if (cardCvv2EditText.getText().toString().length() < 3) {
            cardCvv2EditText.requestFocus();
            cardCvv2EditText.setError(StringUtil.getDigitCountError(3));
        } else if (cardExpireMonthEditText.getText().toString().isEmpty()) {
            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.WARNING, getString(R.string.expire_date_not_exist_error));
        } else if (AccountManager.getInstance().isCardExist(accountCardTemp.getPan()) && !mode.equals(CardManageMode.EDIT)) {
            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.add_duplicate_card_error));
        } else if (addBankCard && BankInfoManager.getInstance().isShetabCard(accountCardTemp.getPan()) && !getResources().getBoolean(R.bool.can_add_shetab_card_from_start)) {
            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.add_shetab_card_error));
        } else {
            accountCardTemp.setTitle(cardOwnerEditText.getText().toString().trim());
            accountCardTemp.setAccountColor(R.color.card_lime);
            // New cards are stored and also added to the user's own contact entry.
            if (mode.equals(CardManageMode.ADD)) {
                AccountManager.getInstance().addAccount(accountCardTemp);
                ContactManager.getInstance().addAccountToSelfContact(MBankApplication.appContext, accountCardTemp);
            }
            if (mode.equals(CardManageMode.EDIT)) {
                // Reloads the stored card, copies the edited fields onto it and writes it back at
                // the same position.
                AccountCard card = AccountManager.getInstance().getAccount(position);
                applyChanges(card);
                AccountManager.getInstance().setAccount(position, card);
            }
            // During registration, saving a card moves the status on to WAIT_FOR_USERNAME and
            // opens the main screen. Otherwise the screen simply goes back.
            if (SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.NEED_CARD)) {
                SettingManager.getInstance().setRegisterStatus(RegisterStatus.WAIT_FOR_USERNAME);
                startMainActivity();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Only owner title, CVV2 and expiry date are copied onto the stored card. The card-number
     * fields are disabled in edit mode.
     */
    private void applyChanges(AccountCard card) {
        card.setTitle(accountCardTemp.getTitle());
        card.setCvv2(accountCardTemp.getCvv2());
        card.setExpireDate(accountCardTemp.getExpireDate());
    }

    @Override
    public int getFragmentID() {
        // Fixed identifier returned for this page type.
        return 1012;
    }

    @Override
    public boolean isDrawerAccessible() {
        // The drawer is reachable only when the screen was opened as an add-bank-card page.
        return addBankCard;
    }

    @Override
    public CharSequence getFragmentTitle() {
        // The title follows the mode. Any mode other than ADD or EDIT falls through to the edit
        // title.
        switch (mode) {
            case ADD:
                return getString(R.string.card_add_title);
            case EDIT:
                return getString(R.string.card_edit_title);
        }
        return getString(R.string.card_edit_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        // This page has no subtitle.
        return null;
    }
}
