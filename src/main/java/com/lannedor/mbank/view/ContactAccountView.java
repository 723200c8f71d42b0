/*
 * Shows one saved contact account as a row with its title, its number formatted by account type,
 * and a pin button marking the default card. The view is built from the owning fragment, which
 * also receives pin taps as the ContactAccountListener. A tap only informs the listener. The row
 * changes when setPin is called, which updates the entity's default flag, the name colour and the
 * pin icon together.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.databaseModel.PeopleEntities;
import com.lannedor.mbank.fragment.ContactAccountFragment;
import com.lannedor.mbank.interfaces.ContactAccountListener;

public class ContactAccountView extends LinearLayout {
    private Context context;
    private CustomTextView accountNameTextView;
    private CustomTextView accountNumberTextView;
    private ImageView cardImageView;
    private ImageButton pinImageButton;
    private PeopleEntities peopleEntities;
    private ContactAccountListener contactAccountListener;


    public ContactAccountView(ContactAccountFragment contactAccountFragment, PeopleEntities peopleEntities) {
        super(contactAccountFragment.getActivity());
        this.context = contactAccountFragment.getActivity();
        this.peopleEntities = peopleEntities;
        // The fragment is assigned directly as the listener, so it must implement
        // ContactAccountListener.
        contactAccountListener = contactAccountFragment;
        init();
    }

    private void init() {
        inflate(context, R.layout.contact_account_view, this);

        // registerWidget must run before setData, whose setPin call changes the bound text view
        // and pin button.
        registerWidget();
        setListener();

        setData();

    }

    private void setData() {
        String accountNumber = "";
        // Cards are grouped in fours, deposits shown as stored and IBANs prefixed with "IR "; any
        // other type leaves the number blank.
        switch (peopleEntities.getType()) {
            case CARD:
            case CARD_SHETAB:
                accountNumber = getCardNumber();
                break;
            case DEPOSIT:
                accountNumber = peopleEntities.getNumber();
                break;
            case IBAN:
                accountNumber = "IR " + peopleEntities.getNumber();
                break;
        }

        accountNameTextView.setText(peopleEntities.getTitle());
        accountNumberTextView.setText(accountNumber);

        setPin(peopleEntities.isDefaultCard());
    }


    private void registerWidget() {
        accountNameTextView = (CustomTextView) findViewById(R.id.account_name_text_view);
        accountNumberTextView = (CustomTextView) findViewById(R.id.account_number_text_view);
        cardImageView = (ImageView) findViewById(R.id.card_image_view);
        pinImageButton = (ImageButton) findViewById(R.id.account_pinned_image_button);
    }

    private void setListener() {
        pinImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the account that is already pinned does nothing.
                if (!peopleEntities.isDefaultCard())
                    contactAccountListener.onPinChanged(getAccountId());
            }
        });
    }

    private String getCardName() {
        // Needs a number of at least six characters, otherwise substring throws.
        return BankInfoManager.getInstance().getBankPersianName(peopleEntities.getNumber().substring(0, 6));
    }

    // Groups the card number into blocks of four digits separated by spaces
    private String getCardNumber() {
        StringBuilder stringBuilder = new StringBuilder(peopleEntities.getNumber());
        // Each insert shifts the later digits by one, hence positions 4, 9 and 14:
        // "1234567890123456" becomes "1234 5678 9012 3456", and a shorter "123456" becomes "1234
        // 56".
        if (stringBuilder.length() > 4)
            stringBuilder.insert(4, " ");
        if (stringBuilder.length() > 9)
            stringBuilder.insert(9, " ");
        if (stringBuilder.length() > 14)
            stringBuilder.insert(14, " ");
        return stringBuilder.toString();
    }

    private String getShebaBankName() {
        return context.getString(R.string.sheba_number);
    }

    public void setPin(boolean pin) {
        peopleEntities.setDefaultCard(pin);
        // A pinned account shows its name in the primary colour, others in the dark text colour.
        accountNameTextView.setTextColor(pin ? context.getResources().getColor(R.color.colorPrimary) : context.getResources().getColor(R.color.text_dark));
        pinImageButton.setImageResource(pin ? R.drawable.pinned : R.drawable.unpinned);
    }

    public long getAccountId() {
        // The id is unboxed to a long, so it must not be null.
        return peopleEntities.getId();
    }

}
