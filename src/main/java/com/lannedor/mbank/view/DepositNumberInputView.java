/*
 * A form row for one deposit contact, made of a title field, four number sections and a delete
 * button. It is created by a ContactManagementFragment, which also receives the removal callback,
 * and it edits the PeopleEntities passed in. Text watchers move focus forward when a section
 * reaches its configured length and back when it is emptied. getPeopleEntities validates the
 * sections, optionally adds zeroes to short ones, and rejects an empty title or a duplicate new
 * number. It then writes the joined number back into the entity.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.fragment.ContactManagementFragment;
import com.lannedor.mbank.interfaces.InputViewListener;
import com.lannedor.mbank.util.StringUtil;

public class DepositNumberInputView extends LinearLayout {

    private Context context;
    private PeopleEntities peopleEntities;
    private CustomEditText depositTitleEditText;
    private CustomEditText depositNumberSec1EditText;
    private CustomEditText depositNumberSec2EditText;
    private CustomEditText depositNumberSec3EditText;
    private CustomEditText depositNumberSec4EditText;
    private ImageButton deleteDepositImageButton;
    private InputViewListener inputViewListener;
    /**
     * Set when setData fills the fields from an existing number. A loaded entry skips the
     * duplicate check in getPeopleEntities, so saving it again is not rejected as already stored.
     */
    private boolean loaded = false;
    private boolean autoFocusEnable;

    /**
     * The fragment's activity serves as the context, and the fragment itself is stored as the
     * InputViewListener. peopleEntities.getNumber() must be non-null; an empty number gives length
     * 0, which turns auto focus on.
     */
    public DepositNumberInputView(ContactManagementFragment contactManagementFragment, PeopleEntities peopleEntities) {
        super(contactManagementFragment.getActivity());
        context = contactManagementFragment.getActivity();
        inputViewListener = contactManagementFragment;
        this.peopleEntities = peopleEntities;

        //Auto focus only while the given number is not yet complete
        autoFocusEnable = peopleEntities.getNumber().length() < 17;
        init();
    }


    /**
     * ****            Initial part            ****
     */

    private void init() {
        // The watchers are attached before setData fills the sections, so filling them fires the
        // watchers. For a stored number of 17 or more characters, auto focus is off, so focus does
        // not jump around while loading.
        inflate(context, R.layout.deposit_number_input_view, this);
        registerWidget();
        setListener();
        setData();

        // A null id marks a new contact, so typing starts in the first section.
        if (peopleEntities.getId() == null)
            depositNumberSec1EditText.requestFocus();

    }

    private void setData() {
        // An empty number keeps the default title and leaves the sections empty. A non-empty
        // number must split on '-' into at least four parts, or the indexing below throws.
        if (!peopleEntities.getNumber().isEmpty()) {
            depositTitleEditText.setText(peopleEntities.getTitle());

            String[] depositSectors = peopleEntities.getNumber().split("-");
            depositNumberSec1EditText.setText(depositSectors[0]);
            depositNumberSec2EditText.setText(depositSectors[1]);
            depositNumberSec3EditText.setText(depositSectors[2]);
            depositNumberSec4EditText.setText(depositSectors[3]);
            loaded = true;
        }
    }

    private void registerWidget() {
        depositTitleEditText = (CustomEditText) findViewById(R.id.deposit_title_edit_text);
        depositNumberSec1EditText = (CustomEditText) findViewById(R.id.deposit_number_sec1_edit_text);
        depositNumberSec2EditText = (CustomEditText) findViewById(R.id.deposit_number_sec2_edit_text);
        depositNumberSec3EditText = (CustomEditText) findViewById(R.id.deposit_number_sec3_edit_text);
        depositNumberSec4EditText = (CustomEditText) findViewById(R.id.deposit_number_sec4_edit_text);
        deleteDepositImageButton = (ImageButton) findViewById(R.id.delete_deposit_image_button);

        // This default title is replaced in setData when an existing number is loaded.
        depositTitleEditText.setText(context.getString(R.string.bank_account));
    }

    private void setListener() {
        deleteDepositImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this row to the fragment so the fragment can remove it.
                if (inputViewListener != null) {
                    inputViewListener.onDepositInputViewRemoved(DepositNumberInputView.this);
                }
            }
        });

        /**************    Set Auto Focus *********************/
        depositNumberSec1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the first section holds account_first_part characters, typing continues in
                // the second section.
                if (s.toString().length() == getResources().getInteger(R.integer.account_first_part) && autoFocusEnable) {
                    depositNumberSec2EditText.requestFocus();
                }
            }
        });

        depositNumberSec2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying a section with backspace sends focus to the previous section. Reaching
                // the section's configured length sends focus to the next one.
                if (s.toString().isEmpty() && autoFocusEnable)
                    depositNumberSec1EditText.requestFocus();
                if (s.toString().length() == getResources().getInteger(R.integer.account_second_part) && autoFocusEnable) {
                    depositNumberSec3EditText.requestFocus();
                }
            }
        });

        depositNumberSec3EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty() && autoFocusEnable)
                    depositNumberSec2EditText.requestFocus();

                if (s.toString().length() == getResources().getInteger(R.integer.account_third_part) && autoFocusEnable) {
                    depositNumberSec4EditText.requestFocus();
                }
            }
        });

        depositNumberSec4EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last section only moves focus, back to the third section, when it is
                // emptied.
                if (s.toString().isEmpty() && autoFocusEnable)
                    depositNumberSec3EditText.requestFocus();

                if (s.toString().length() == getResources().getInteger(R.integer.account_fourth_part)) {
                }
            }
        });
    }

    private String getDepositNumber() {
        // Joins the sections with '-' in the same layout that setData splits. For example, 12,
        // 345, 6 and 7890 give 12-345-6-7890.
        return depositNumberSec1EditText.getText().toString() +
                '-' +
                depositNumberSec2EditText.getText().toString() +
                '-' +
                depositNumberSec3EditText.getText().toString() +
                '-' +
                depositNumberSec4EditText.getText().toString();
    }

    public PeopleEntities getPeopleEntities() {
        PeopleEntities peopleEntities = null;
        // Sections are checked in order. The first empty section gets focus and an error, and
        // validation ends there with null. A short, non-empty section is passed through
        // addZeroesToDepositNumber with its required length only when
        // shorter_deposit_numbers_have_zeroes is true; otherwise it is accepted as typed. Sections
        // longer than the required length are not checked here.
        if (depositNumberSec1EditText.getText().toString().length() < getResources().getInteger(R.integer.account_first_part)) {
            if (depositNumberSec1EditText.getText().toString().length() == 0) {
                depositNumberSec1EditText.requestFocus();
                depositNumberSec1EditText.setError(StringUtil.getDigitCountError(1));
                return peopleEntities;
            } else if (getResources().getBoolean(R.bool.shorter_deposit_numbers_have_zeroes)) {
                // This setText fires the section's watcher. If the new text reaches the full
                // length while auto focus is on, focus moves to the next section.
                depositNumberSec1EditText.setText(StringUtil.addZeroesToDepositNumber(depositNumberSec1EditText.getText().toString(), getResources().getInteger(R.integer.account_first_part)));
            }
        }

        if (depositNumberSec2EditText.getText().toString().length() < getResources().getInteger(R.integer.account_second_part)) {
            if (depositNumberSec2EditText.getText().toString().length() == 0) {
                depositNumberSec2EditText.requestFocus();
                depositNumberSec2EditText.setError(StringUtil.getDigitCountError(1));
                return peopleEntities;
            } else if (getResources().getBoolean(R.bool.shorter_deposit_numbers_have_zeroes)) {
                depositNumberSec2EditText.setText(StringUtil.addZeroesToDepositNumber(depositNumberSec2EditText.getText().toString(), getResources().getInteger(R.integer.account_second_part)));
            }
        }

        if (depositNumberSec3EditText.getText().toString().length() < getResources().getInteger(R.integer.account_third_part)) {
            if (depositNumberSec3EditText.getText().toString().length() == 0) {
                depositNumberSec3EditText.requestFocus();
                depositNumberSec3EditText.setError(StringUtil.getDigitCountError(1));
                return peopleEntities;
            } else if (getResources().getBoolean(R.bool.shorter_deposit_numbers_have_zeroes)) {
                depositNumberSec3EditText.setText(StringUtil.addZeroesToDepositNumber(depositNumberSec3EditText.getText().toString(), getResources().getInteger(R.integer.account_third_part)));
            }
        }

        if (depositNumberSec4EditText.getText().toString().length() < getResources().getInteger(R.integer.account_fourth_part)) {
            if (depositNumberSec4EditText.getText().toString().length() == 0) {
                depositNumberSec4EditText.requestFocus();
                depositNumberSec4EditText.setError(StringUtil.getDigitCountError(1));
                return peopleEntities;
            } else if (getResources().getBoolean(R.bool.shorter_deposit_numbers_have_zeroes)) {
                depositNumberSec4EditText.setText(StringUtil.addZeroesToDepositNumber(depositNumberSec4EditText.getText().toString(), getResources().getInteger(R.integer.account_fourth_part)));
            }
        }

        // The title and duplicate checks run only after all four sections pass, so an empty
        // section is reported before an empty title.
        if (depositTitleEditText.getText().toString().isEmpty()) {
            depositTitleEditText.requestFocus();
            depositTitleEditText.setError(context.getString(R.string.name_not_exist_error));
            peopleEntities = null;
        } else if (!loaded && AppDataSource.getInstance().isPeopleEntitiyExist(getDepositNumber())) {
            depositNumberSec4EditText.requestFocus();
            depositNumberSec4EditText.setError(context.getString(R.string.account_number_committed_before));
            peopleEntities = null;
        } else {
            // Writes into the same instance given to the constructor, so the caller's object is
            // updated as well as returned. The bank id is always the default, and the type is
            // always DEPOSIT.
            peopleEntities = this.peopleEntities;
            peopleEntities.setNumber(getDepositNumber());
            peopleEntities.setTitle(depositTitleEditText.getText().toString());
            peopleEntities.setBankId(BankInfoManager.DEFAULT_BANK_ID);
            peopleEntities.setType(AccountType.DEPOSIT);
        }


        return peopleEntities;
    }

}
