/*
 * A card view for one account that shows its deposit details. init inflates the layout once and
 * keeps the child views. setData then fills them from an AccountCard and can be called again to
 * rebind. The connected-card icon forwards clicks to a listener, which may be set at any time
 * because it is read when the click happens.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.ConnectedDepositCardListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.Utils;

/**
 * Deposit face of an account: title, deposit type, deposit number, IBAN, balance and the
 * connected-card icon, which hands taps to its listener. Twin of DebitCardView and
 * PaymentCardView.
 */
public class DepositView extends RelativeLayout {
    /**
     * Kept for inflating and for the dp conversion in setData.
     */
    private Context context;
    private CardView cardView;
    private ImageView connectedCardView;
    private CustomTextView titleTextView;
    private CustomTextView depositTypeTextView;
    private CustomTextView depositNumberTextView;
    private CustomTextView shebaTextView;
    private CustomTextView balanceTextView;
    private ConnectedDepositCardListener connectedDepositCardListener;

    public DepositView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DepositView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this view as root adds the layout as its children, so the lookups below
        // find them.
        inflate(context, R.layout.deposit_view, this);
        cardView = (CardView) findViewById(R.id.deposit_card_view);
        connectedCardView = (ImageView) findViewById(R.id.deposit_connect_view);
        titleTextView = (CustomTextView) findViewById(R.id.deposit_title_text_view);
        depositTypeTextView = (CustomTextView) findViewById(R.id.deposit_type_text_view);
        depositNumberTextView = (CustomTextView) findViewById(R.id.deposit_number_text_view);
        shebaTextView = (CustomTextView) findViewById(R.id.deposit_sheba_text_view);
        balanceTextView = (CustomTextView) findViewById(R.id.deposit_balance_text_view);

        connectedCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (connectedDepositCardListener != null)
                    connectedDepositCardListener.onClick();
            }
        });
    }

    public void setData(AccountCard accountCard) {
        // White when the stored colour is not a resolvable colour resource, as on the card faces.
        int color = getResources().getColor(R.color.white);
        try {
            color = getResources().getColor(accountCard.getAccountColor());
        } catch (Exception ignore) {
        }
        cardView.setCardBackgroundColor(color);
        // A 6 dp radius gives 12 px at density 2.
        cardView.setRadius(Utils.convertDpToPixel(6, context));

        titleTextView.setText(accountCard.getTitle());
        depositTypeTextView.setText(accountCard.getDepositType() == null ? ""
                : getResources().getStringArray(R.array.deposit_type_names)[accountCard.getDepositTypeEnum().ordinal()]);
        depositNumberTextView.setText(accountCard.getDepositNumber());
        boolean hasSheba = accountCard.getShebaNumber() != null && !accountCard.getShebaNumber().isEmpty();
        // The stored number does not include the "IR" prefix, and an absent number hides the row
        // so that it takes no space.
        shebaTextView.setText(hasSheba ? "IR" + accountCard.getShebaNumber() : "");
        shebaTextView.setVisibility(hasSheba ? VISIBLE : GONE);
        balanceTextView.setText(StringUtil.getFormatAmount(accountCard.getLastBalance()));
        // INVISIBLE keeps the icon's space, so the layout does not shift between connected and
        // unconnected accounts.
        connectedCardView.setVisibility(accountCard.isAccountCardConnected() ? VISIBLE : INVISIBLE);
    }

    public void setConnectedDepositCardListener(ConnectedDepositCardListener connectedDepositCardListener) {
        this.connectedDepositCardListener = connectedDepositCardListener;
    }
}
