/*
 * Builds one editable row for an IBAN contact entry from a layout, pre-filled from a
 * PeopleEntities record handed in by ContactManagementFragment. When the number field holds 24
 * characters, the bank is looked up from the number and its Persian name fills the title field.
 * getPeopleEntities validates both fields and, only if they pass, writes number, title, bank id
 * and IBAN type back into that same record. If the clipboard held an "IR"-prefixed number that
 * StringUtil.isShebaValid accepts when the view was built, a paste icon appears on the number
 * field, and tapping it inserts the number without "IR". The delete button asks the fragment to
 * remove this view.
 */
package com.lannedor.mbank.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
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

public class ShebaNumberInputView extends LinearLayout {

    /**
     * The fragment's activity, used for inflating the layout and for error strings.
     */
    private Context context;
    private PeopleEntities peopleEntities;
    private ShebaEditText shebaEditText;
    private CustomEditText shebaTitleEditText;
    private ImageButton deleteShebaImageButton;
    /**
     * The fragment itself; the assignment compiles only because ContactManagementFragment
     * implements InputViewListener.
     */
    private InputViewListener inputViewListener;
    /**
     * Set only by setBankName, so it stays null until the number field has held exactly 24
     * characters.
     */
    private BankBean bankBean;
    /**
     * Clipboard number with its "IR" prefix removed, captured once at construction; a paste
     * inserts this value, not whatever the clipboard holds later.
     */
    private String clipText;
    /**
     * True when the record arrived with a non-empty number, that is an existing entry being
     * edited; getPeopleEntities then skips the duplicate check, so the entry's own stored number
     * does not count as a clash.
     */
    private boolean loaded = false;

    public ShebaNumberInputView(ContactManagementFragment contactManagementFragment, PeopleEntities peopleEntities) {
        super(contactManagementFragment.getActivity());
        this.context = contactManagementFragment.getActivity();
        inputViewListener = contactManagementFragment;
        this.peopleEntities = peopleEntities;
        init();
    }

    /**
     * Inflate must run before registerWidget, because findViewById only finds children once they
     * exist. The text watcher is attached before setData, so loading a 24-character number already
     * runs setBankName. That sets bankBean for an existing entry, and setData then loads the
     * stored title over the bank's name.
     */
    private void init() {
        inflate(context, R.layout.sheba_deposit_number_input_view, this);
        registerWidget();
        setListener();
        watchClipBoard();
        setData();
        // A record without an id counts as new, so the cursor goes straight to the number field.
        if (peopleEntities.getId() == null)
            shebaEditText.requestFocus();

    }

    private void setData() {
        shebaEditText.setText(peopleEntities.getNumber());
        shebaTitleEditText.setText(peopleEntities.getTitle());
        // Requires getNumber() to be non-null; an empty string marks a new entry.
        loaded = peopleEntities.getNumber().isEmpty() ? false : true;
    }

    private void registerWidget() {
        shebaTitleEditText = (CustomEditText) findViewById(R.id.sheba_title_edit_text);
        shebaEditText = (ShebaEditText) findViewById(R.id.sheba_number_edit_text);
        deleteShebaImageButton = (ImageButton) findViewById(R.id.delete_sheba_image_button);
    }

    private void setListener() {
        deleteShebaImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputViewListener != null)
                    inputViewListener.onShebaInputViewRemoved(ShebaNumberInputView.this);
            }
        });

        shebaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, so every edit that leaves 24 characters re-runs the
                // lookup and overwrites the title, replacing anything the user typed there.
                if (shebaEditText.getText().length() == 24)
                    setBankName();
            }
        });
    }

    private void setBankName() {
        bankBean = getBankBean();
        shebaTitleEditText.setText(bankBean.getPersianName());
    }

    private BankBean getBankBean() {
        // The bank is resolved from a key that StringUtil.getShebaId derives from the current
        // field text.
        return BankInfoManager.getInstance().getBankBeanByShebaId(StringUtil.getShebaId(shebaEditText.getText().toString()));
    }

    /**
     * Checks run in order and stop at the first failure: number validity, non-empty title, then,
     * for new entries only, an existing record with the same number. A failure focuses that field,
     * shows an error on it and returns null, so callers must treat null as not ready. On success
     * the passed-in record itself is changed and returned.
     */
    public PeopleEntities getPeopleEntities() {
        if (!StringUtil.isShebaValid(shebaEditText.getText().toString())) {
            shebaEditText.requestFocus();
            shebaEditText.setError(context.getString(R.string.invalid_sheba_error));
        } else if (shebaTitleEditText.getText().toString().isEmpty()) {
            shebaTitleEditText.requestFocus();
            shebaTitleEditText.setError(context.getString(R.string.name_not_exist_error));
        } else if (!loaded && AppDataSource.getInstance().isPeopleEntitiyExist(shebaEditText.getText().toString())) {
            shebaEditText.requestFocus();
            shebaEditText.setError(context.getString(R.string.account_number_committed_before));
        } else {
            peopleEntities.setNumber(shebaEditText.getText().toString());
            peopleEntities.setTitle(shebaTitleEditText.getText().toString().trim());
            // The bank id comes from the latest 24-character lookup in setBankName, not from a
            // fresh lookup here.
            peopleEntities.setBankId(bankBean.getBankId());
            peopleEntities.setType(AccountType.IBAN);
            return peopleEntities;
        }
        return null;
    }

    private void watchClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns early when the clipboard is empty or its first item has no text, so no paste
        // icon is shown.
        if (!(clipboard.hasPrimaryClip()) || clipboard.getPrimaryClip().getItemAt(0).getText() == null) {
            return;
        }
        clipText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The prefix check is case-sensitive, and validity is tested on the full text including
        // "IR", while only the characters after the prefix are kept for pasting.
        if (clipText.startsWith("IR") && StringUtil.isShebaValid(clipText)) {
            clipText = clipText.substring(2);
            shebaEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.paste, 0);
            shebaEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of getCompoundDrawables() is the right-hand drawable, in the order
                    // left, top, right, bottom.
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap pastes only when it is released inside the rightmost strip as wide
                        // as the icon; for example, a 600px field with a 48px icon pastes for x ≥
                        // 552. Returning true consumes that touch, and every other touch returns
                        // false so normal editing still works.
                        if (event.getX() >= (shebaEditText.getWidth() - shebaEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            shebaEditText.setText(clipText);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }
}
