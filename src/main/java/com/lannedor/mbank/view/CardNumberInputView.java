/*
 * Edits one card contact, bound to a PeopleEntities row, through a title field and four four-digit
 * fields. A stored number of sixteen or more characters is split into the fields on load. While
 * the user types, focus moves forward when a field fills and back when it empties, and once six
 * digits exist an empty title gets the bank's Persian name. A paste icon appears when the
 * clipboard holds a card number. getPeopleEntities checks the fields and writes them back into the
 * entity, and the delete button reports removal to the owning fragment.
 */
package com.lannedor.mbank.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.fragment.ContactManagementFragment;
import com.lannedor.mbank.interfaces.InputViewListener;
import com.lannedor.mbank.util.StringUtil;

public class CardNumberInputView extends LinearLayout {
    private Context context;
    private CustomEditText cardNumberSec1EditText, cardNumberSec2EditText, cardNumberSec3EditText, cardNumberSec4EditText;
    private CustomEditText cardNameEditText;
    private ImageView destinationInputTextCardTextImage;
    private ImageButton deleteCardImageButton;
    /**
     * Clipboard text captured at construction, which the sixteen-digit paste handler reads back
     * from here.
     */
    private String clipText;
    /**
     * Focus jumping is on only for numbers shorter than sixteen, so filling the fields from a
     * stored number in setData does not move focus from field to field.
     */
    private boolean autoFocusEnable;
    /**
     * True once a stored number has been loaded, after which getPeopleEntities skips its check
     * that the number already exists.
     */
    private boolean loaded = false;
    private BankBean bankBean;
    private PeopleEntities peopleEntities;
    private InputViewListener inputViewListener;

    public CardNumberInputView(ContactManagementFragment contactManagementFragment, PeopleEntities peopleEntities) {
        super(contactManagementFragment.getActivity());
        context = contactManagementFragment.getActivity();
        // The fragment is assigned directly as the listener, so it must implement
        // InputViewListener.
        inputViewListener = contactManagementFragment;
        this.peopleEntities = peopleEntities;
        autoFocusEnable = peopleEntities.getNumber().length() < 16;
        init();
    }

    private void init() {
        inflate(context, R.layout.card_number_input_view, this);
        registerWidget();
        // Listeners are attached before setData, so the watchers also run on the loaded digits.
        setListener();
        watchClipBoard();
        setData();
        // An entity with no id gets focus on the first digit field.
        if (peopleEntities.getId() == null)
            cardNumberSec1EditText.requestFocus();
    }

    private void setData() {
        // Digits past the sixteenth are dropped. The title is set before the digits, so when the
        // second field fills the title is no longer empty and setBankName does not replace the
        // stored title.
        if (peopleEntities.getNumber().length() >= 16) {
            cardNameEditText.setText(peopleEntities.getTitle());
            cardNumberSec1EditText.setText(peopleEntities.getNumber().substring(0, 4));
            cardNumberSec2EditText.setText(peopleEntities.getNumber().substring(4, 8));
            cardNumberSec3EditText.setText(peopleEntities.getNumber().substring(8, 12));
            cardNumberSec4EditText.setText(peopleEntities.getNumber().substring(12, 16));
            loaded = true;
        }
    }

    private void registerWidget() {
        cardNameEditText = (CustomEditText) findViewById(R.id.bank_name_edit_text);
        cardNumberSec1EditText = (CustomEditText) findViewById(R.id.card_number_sec1_edit_text);
        cardNumberSec2EditText = (CustomEditText) findViewById(R.id.card_number_sec2_edit_text);
        cardNumberSec3EditText = (CustomEditText) findViewById(R.id.card_number_sec3_edit_text);
        cardNumberSec4EditText = (CustomEditText) findViewById(R.id.card_number_sec4_edit_text);
        destinationInputTextCardTextImage = (ImageView) findViewById(R.id.fragmentTransferMoneyDestinationNumberLayoutCardEditTextImage);
        deleteCardImageButton = (ImageButton) findViewById(R.id.delete_card_image_button);
    }

    private void setListener() {

        deleteCardImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputViewListener != null) {
                    inputViewListener.onCardInputViewRemoved(CardNumberInputView.this);
                }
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

                // The bank name is looked up only when the first field has four digits, the second
                // has at least two and the title is still empty, so a title the user typed is
                // never overwritten. The second field's watcher runs the same check, because
                // either field may complete the six digits last.
                if (s.toString().length() == 4 &&
                        cardNumberSec2EditText.getText().toString().length() >= 2 &&
                        cardNameEditText.getText().toString().isEmpty()) {
                    setBankName();
                }
                if (s.toString().length() == 4 && autoFocusEnable)
                    cardNumberSec2EditText.requestFocus();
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

                if (cardNumberSec1EditText.getText().toString().length() == 4 &&
                        s.toString().length() >= 2 &&
                        cardNameEditText.getText().toString().isEmpty()) {
                    setBankName();
                }
                // An emptied field sends focus back to the previous one, so backspacing carries on
                // across fields.
                if (s.toString().isEmpty() && autoFocusEnable)
                    cardNumberSec1EditText.requestFocus();
                // A full field moves focus to the next one.
                if (s.toString().length() == 4 && autoFocusEnable)
                    cardNumberSec3EditText.requestFocus();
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

                if (s.toString().isEmpty() && autoFocusEnable)
                    cardNumberSec2EditText.requestFocus();
                if (s.toString().length() == 4 && autoFocusEnable)
                    cardNumberSec4EditText.requestFocus();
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

                if (s.toString().isEmpty() && autoFocusEnable)
                    cardNumberSec3EditText.requestFocus();
                if (s.toString().length() == 4) {

                }
            }
        });
    }

    private void setBankName() {
        // Keeps the looked-up bank in the bankBean field and shows its Persian name as the title.
        bankBean = getBankBean();
        cardNameEditText.setText(bankBean.getPersianName());
    }

    private BankBean getBankBean() {
        BankBean bankBean;
        String sec1 = cardNumberSec1EditText.getText().toString();
        String sec2 = cardNumberSec2EditText.getText().toString();
        // The first six digits of the card identify the issuing bank
        if (sec1.length() >= 4 && sec2.length() >= 2) {
            // Example: fields "1234" and "5678" give the lookup key "123456".
            String shetabCode = sec1 + sec2.substring(0, 2);
            bankBean = BankInfoManager.getInstance().getBankBean(shetabCode);
        } else {
            // With fewer digits the lookup uses the key "-1".
            bankBean = BankInfoManager.getInstance().getBankBean("-1");
        }
        return bankBean;
    }

    /**
     * Joins the four fields with no separators, so "1234", "5678", "9012" and "3456" give
     * "1234567890123456".
     */
    private String getCardNumber() {
        return new StringBuilder(cardNumberSec1EditText.getText().toString())
                .append(cardNumberSec2EditText.getText().toString())
                .append(cardNumberSec3EditText.getText().toString())
                .append(cardNumberSec4EditText.getText().toString()).toString();
    }

    /**
     * Returns the updated entity, or null when a check fails. The checks run in order and stop at
     * the first failure, which gets focus and an error message. Each digit field needs four
     * characters, the trimmed title must not be blank, and a number not loaded from storage must
     * not already exist.
     */
    public PeopleEntities getPeopleEntities() {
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
        } else if (cardNameEditText.getText().toString().trim().isEmpty()) {
            cardNameEditText.requestFocus();
            cardNameEditText.setError(context.getString(R.string.name_not_exist_error));
        } else if (!loaded && AppDataSource.getInstance().isPeopleEntitiyExist(getCardNumber())) {
            cardNumberSec4EditText.requestFocus();
            cardNumberSec4EditText.setError(context.getString(R.string.account_number_committed_before));
        } else {
            // The bank is looked up again from the digits as they now stand, so the bank id
            // matches the digits finally entered.
            bankBean = getBankBean();
            peopleEntities.setNumber(getCardNumber());
            peopleEntities.setTitle(cardNameEditText.getText().toString().trim());
            peopleEntities.setBankId(bankBean.getBankId());
            // The default bank id gives CARD; any other bank gives CARD_SHETAB.
            peopleEntities.setType(bankBean.getBankId().equals(BankInfoManager.DEFAULT_BANK_ID) ? AccountType.CARD : AccountType.CARD_SHETAB);
            // The entity passed to the constructor is changed in place and returned.
            return peopleEntities;
        }

        return null;
    }

    /**
     * Reads the clipboard only once, at construction, so later clipboard changes are not seen.
     * Only the first clip item's text counts, and the paste icon is set up for two shapes: exactly
     * sixteen digits, or nineteen characters that split into four digit groups.
     */
    private void watchClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            if (clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                clipText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                if (!StringUtil.isNullOrEmptyString(clipText)) {
                    // Sixteen digits are cut into four groups of four when the icon is tapped.
                    if (clipText.length() == 16 && clipText.matches("[0-9]+")) {
                        destinationInputTextCardTextImage.setVisibility(VISIBLE);
                        destinationInputTextCardTextImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cardNumberSec1EditText.setText(clipText.substring(0, 4));
                                cardNumberSec2EditText.setText(clipText.substring(4, 8));
                                cardNumberSec3EditText.setText(clipText.substring(8, 12));
                                cardNumberSec4EditText.setText(clipText.substring(12, 16));
                            }
                        });
                    } else if (clipText.length() == 19) {
                        // Nineteen characters with neither separator get no paste handler.
                        if (clipText.contains("-") || clipText.contains(" ")) {
                            final String[] cardParts;
                            // A hyphen takes priority: "1234-5678 9012-3456" splits on hyphens
                            // into three parts and is rejected, while "1234 5678 9012 3456" splits
                            // on spaces into four.
                            if (clipText.contains("-")) cardParts = clipText.split("-");
                            else cardParts = clipText.split(" ");

                            // These returns end watchClipBoard without touching the icon.
                            if (cardParts.length < 4) return;
                            for (int i = 0; i < 4; i++) {
                                if (!cardParts[i].matches("[0-9]+")) return;
                            }
                            String cardNumber = "";
                            for (int i = 0; i < 4; i++) cardNumber = cardNumber.concat(cardParts[i]);

                            destinationInputTextCardTextImage.setVisibility(VISIBLE);
                            // The parts are captured for the click handler and pasted as they are,
                            // not cut to four digits.
                            final String[] ss = cardParts;
                            destinationInputTextCardTextImage.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cardNumberSec1EditText.setText(ss[0]);
                                    cardNumberSec2EditText.setText(ss[1]);
                                    cardNumberSec3EditText.setText(ss[2]);
                                    cardNumberSec4EditText.setText(ss[3]);
                                }
                            });

                        }
                    }
                }
            }
        }
    }
}
