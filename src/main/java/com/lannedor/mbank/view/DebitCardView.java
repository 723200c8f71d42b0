/*
 * A card-shaped view that inflates a debit card layout into itself and shows an AccountCard with
 * its bank's logo and name images, a background colour, and a masked card number, expiry and CVV2.
 * setData fills the views. The click listeners wired in the constructors toggle each masked field
 * between hidden and revealed, judging the state by whether its text contains an asterisk. The
 * connected-account icon shows only when the card reports a connection and edit mode is off, and
 * clicking it forwards to an optional listener.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.ConnectedDepositCardListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.Utils;

public class DebitCardView extends RelativeLayout {
    private Context context;
    private ImageView bankLogoImageView;
    private ImageView bankNameImageView;
    private ImageView connectedCardView;
    private CustomTextView cardNumberTextView;
    private CustomTextView cardOwnerTextView;
    private BankBean bankBean;
    private RelativeLayout.LayoutParams layoutParams;
    private CardView cardView;
    private AccountCard accountCard;
    private ConnectedDepositCardListener connectedDepositCardListener;
    private CustomTextView cardExpireDateTextView;
    private CustomTextView cardCvv2TextView;
    /**
     * Read only by setData, so it must be set before setData to affect the connected icon.
     */
    private boolean editMode;

    public DebitCardView(Context context) {
        super(context);
        this.context = context;
        init();
        setListener();
    }

    public DebitCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setListener();
    }

    private void init() {
        inflate(context, R.layout.debit_card_view, this);


        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

        cardView = (CardView) findViewById(R.id.card_view);
        bankLogoImageView = (ImageView) findViewById(R.id.bank_logo_image_view);
        bankNameImageView = (ImageView) findViewById(R.id.card_bank_name_image_view);
        connectedCardView = (ImageView) findViewById(R.id.debit_card_connect_view);

        cardNumberTextView = (CustomTextView) findViewById(R.id.card_number_text_view);
        cardOwnerTextView = (CustomTextView) findViewById(R.id.card_owner_text_view);
        cardExpireDateTextView = (CustomTextView) findViewById(R.id.card_expire_date);
        cardCvv2TextView = (CustomTextView) findViewById(R.id.card_expire_cvv2);
    }

    public void setData(AccountCard card) {
        // Resolves the bank from the card's Shetab identifier code. The two-argument overload
        // dereferences the result, so this lookup must return a bank.
        bankBean = BankInfoManager.getInstance().getBankBean(card.getShetabIdentifierCode());
        setData(card, bankBean);
    }

    public void setData(AccountCard card, BankBean bankBean) {
        this.accountCard = card;
        this.bankBean = bankBean;
        cardNumberTextView.setText(StringUtil.getSecureFormattedCardNumber(card.getPan()));
        cardOwnerTextView.setText(card.getTitle());

        // White is the fallback. If resolving the card's colour resource throws, for example for
        // an id that matches no colour, the exception is swallowed and white is kept.
        int colorRes = getResources().getColor(R.color.white);
        try {
            colorRes = getResources().getColor(card.getAccountColor());
        } catch (Exception ignore) {

        }
        cardView.setCardBackgroundColor(colorRes);
        // A 6dp corner radius, converted to pixels for the current screen density.
        cardView.setRadius(Utils.convertDpToPixel(6, context));

        // The expiry label is replaced with its masked form only for a four-character date;
        // otherwise it keeps its previous text. The CVV2 is masked again on every setData call.
        if (card.getExpireDate() != null && card.getExpireDate().length() == 4)
            cardExpireDateTextView.setText(String.format("%s %s", context.getString(R.string.expire_date), "**/**"));
        cardCvv2TextView.setText("CVV2: ***");


        bankNameImageView.setImageResource(bankBean.getNameImage());
        bankLogoImageView.setImageResource(bankBean.getLogoImage());

        if (!editMode)
            connectedCardView.setVisibility(card.isAccountCardConnected() ? View.VISIBLE : View.GONE);
        else
            connectedCardView.setVisibility(View.GONE);

    }

    private void setListener() {
        connectedCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the icon do nothing until a listener has been set.
                if (connectedDepositCardListener != null)
                    connectedDepositCardListener.onClick();
            }
        });

        cardCvv2TextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggle rule is shared by the three field listeners: text containing an
                // asterisk counts as masked and is revealed, and anything else is masked again.
                // The listeners read accountCard, so setData must have run first.
                if (cardCvv2TextView.getText().toString().contains("*"))
                    cardCvv2TextView.setText(String.format("CVV2: %s", accountCard.getCvv2()));
                else
                    cardCvv2TextView.setText("CVV2: ***");
            }
        });

        cardExpireDateTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored date is split into two-character halves, so 0528 is shown as 05/28.
                // This relies on the date being four characters long.
                if (cardExpireDateTextView.getText().toString().contains("*"))
                    cardExpireDateTextView.setText(String.format("%s %s/%s", context.getString(R.string.expire_date),
                            accountCard.getExpireDate().substring(0, 2),
                            accountCard.getExpireDate().substring(2, 4)));
                else
                    cardExpireDateTextView.setText(String.format("%s %s", context.getString(R.string.expire_date), "**/**"));
            }
        });

        cardNumberTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardNumberTextView.getText().toString().contains("*"))
                    cardNumberTextView.setText(StringUtil.getFormattedCardNumber(accountCard.getPan()));
                else
                    cardNumberTextView.setText(StringUtil.getSecureFormattedCardNumber(accountCard.getPan()));
            }
        });
    }

    public void setTitle(String title) {
        cardOwnerTextView.setText(title);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setConnectedDepositCardListener(ConnectedDepositCardListener connectedDepositCardListener) {
        this.connectedDepositCardListener = connectedDepositCardListener;
    }


}
