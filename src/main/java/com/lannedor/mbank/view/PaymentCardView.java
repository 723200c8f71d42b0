/*
 * Renders one bank card as a coloured card face showing the balance, an optional blocked amount,
 * the formatted card number, the owner title and the bank logo. Both constructors inflate the
 * layout, look up the widgets and attach the click handler for the connected-card icon. setData
 * then fills everything from an AccountCard and its BankBean, which is either passed in or looked
 * up by the card's identifier code. Clicks on the icon are forwarded to a listener that can be set
 * at any time.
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

public class PaymentCardView extends RelativeLayout {
    private Context context;
    private RelativeLayout.LayoutParams layoutParams;
    private CardView cardView;
    private ImageView bankLogoImageView;
    private ImageView connectedCardView;

    private CustomTextView cardBalanceTextView;
    private CustomTextView cardBlockedAmountTextView;
    private CustomTextView cardNumberTextView;
    private CustomTextView cardOwnerTextView;

    private ConnectedDepositCardListener connectedDepositCardListener;
    private BankBean bankBean;
    private AccountCard accountCard;

    public PaymentCardView(Context context) {
        super(context);
        this.context = context;
        init();
        setListener();
    }

    public PaymentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setListener();
    }

    private void init() {
        inflate(context, R.layout.payment_card_view, this);
        // Full width, with the height wrapping the card and no margins; these params replace any
        // set on this view before init.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        cardView = (CardView) findViewById(R.id.payment_card_view);
        bankLogoImageView = (ImageView) findViewById(R.id.payment_card_bank_logo_image_view);
        connectedCardView = (ImageView) findViewById(R.id.payment_card_connect_view);
        cardBalanceTextView = (CustomTextView) findViewById(R.id.payment_card_balance_text_view);
        cardBlockedAmountTextView = (CustomTextView) findViewById(R.id.payment_card_blocked_amount_text_view);
        cardNumberTextView = (CustomTextView) findViewById(R.id.payment_card_number_text_view);
        cardOwnerTextView = (CustomTextView) findViewById(R.id.payment_card_owner_text_view);
    }

    public void setData(AccountCard accountCard) {
        // The BankBean is resolved from getShetabIdentifierCode and then handed to the
        // two-argument form, which stores it again.
        this.bankBean = BankInfoManager.getInstance().getBankBean(accountCard.getShetabIdentifierCode());
        setData(accountCard, bankBean);
    }

    public void setData(AccountCard accountCard, BankBean bankBean) {
        this.accountCard = accountCard;
        this.bankBean = bankBean;
        // White is the fallback: if getAccountColor does not resolve to a colour resource,
        // getColor throws, the exception is swallowed and the card background stays white.
        int color = getResources().getColor(R.color.white);
        try {
            color = getResources().getColor(accountCard.getAccountColor());
        } catch (Exception ex) {
        }
        cardView.setCardBackgroundColor(color);
        // A radius of 6 dp is converted to pixels for the current screen density, so the corners
        // look the same size on every device.
        cardView.setRadius(Utils.convertDpToPixel(6, context));
        cardBalanceTextView.setText(StringUtil.getFormatAmount(accountCard.getLastBalance()));
        // The blocked amount has three cases: 0 hides the line, -1 shows the label followed by
        // ---, and any other value shows the label, a colon and the formatted amount, for example
        // 150000 formatted by getFormatAmount.
        if (accountCard.getLastBlockedAmount() == 0)
            cardBlockedAmountTextView.setVisibility(View.GONE);
        else {
            cardBlockedAmountTextView.setVisibility(View.VISIBLE);
            if (accountCard.getLastBlockedAmount() == -1)
                cardBlockedAmountTextView.setText(String.format("%s: ---", context.getString(R.string.blocked_amount)));
            else
                cardBlockedAmountTextView.setText(String.format("%s: %s", context.getString(R.string.blocked_amount),
                        StringUtil.getFormatAmount(accountCard.getLastBlockedAmount())));
        }
        cardNumberTextView.setText(StringUtil.getFormattedCardNumber(accountCard.getPan()));
        cardOwnerTextView.setText(accountCard.getTitle());
        // bankBean must be non-null here, since its logo resource is read directly.
        bankLogoImageView.setImageResource(bankBean.getLogoImage());
        // INVISIBLE rather than GONE keeps the icon's space, so the rest of the card does not
        // shift between connected and unconnected cards.
        connectedCardView.setVisibility(accountCard.isAccountCardConnected() ? VISIBLE : INVISIBLE);

    }

    private void setListener() {
        connectedCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction or after
                // setData still receives clicks; with none set, the click is ignored.
                if (connectedDepositCardListener != null)
                    connectedDepositCardListener.onClick();
            }
        });
    }

    public void setConnectedDepositCardListener(ConnectedDepositCardListener connectedDepositCardListener) {
        this.connectedDepositCardListener = connectedDepositCardListener;
    }
}
