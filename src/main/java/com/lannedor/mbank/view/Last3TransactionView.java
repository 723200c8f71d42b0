/*
 * Shows up to three recent transactions as rows under a header, each row giving the transaction
 * type name, a formatted amount and a short date-time. The layout is inflated and its widgets
 * looked up only through the two-argument constructor. After that, setTransactionData reads the
 * visibility setting and the latest transactions from the app data source, and it rebuilds the
 * rows from scratch on every call.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.TransactionTypeManager;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

import java.util.List;

public class Last3TransactionView extends LinearLayout {
    private Context context;

    /**
     * Header view shown above the rows; it is hidden along with them when there is nothing to
     * list.
     */
    private View lastTransactionView;
    private View transaction1View;
    private CustomTextView transaction1TypeTextView;
    private CustomTextView transaction1DateTextView;
    private CustomTextView transaction1AmountTextView;
    private View transaction2View;
    private CustomTextView transaction2TypeTextView;
    private CustomTextView transaction2DateTextView;
    private CustomTextView transaction2AmountTextView;
    private View transaction3View;
    private CustomTextView transaction3TypeTextView;
    private CustomTextView transaction3DateTextView;
    private CustomTextView transaction3AmountTextView;

    /**
     * Leaves the layout uninflated, so every widget field stays null.
     */
    public Last3TransactionView(Context context) {
        super(context);
    }

    /**
     * Only this constructor keeps the context and inflates the layout, so the widget fields used
     * by setTransactionData are filled only when the view is built through here.
     */
    public Last3TransactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Last3TransactionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // Inflating with this as root attaches the layout's children directly to this view, which
        // has to happen before registerWidget can find them by id.
        inflate(context, R.layout.last_3_transaction_view, this);
        registerWidget();
    }

    private void registerWidget() {
        lastTransactionView = (View) findViewById(R.id.last_transaction_view);
        transaction1View = (View) findViewById(R.id.transaction_1_view);
        transaction2View = (View) findViewById(R.id.transaction_2_view);
        transaction3View = (View) findViewById(R.id.transaction_3_view);
        transaction1TypeTextView = (CustomTextView) findViewById(R.id.transaction_type_text_view_1);
        transaction2TypeTextView = (CustomTextView) findViewById(R.id.transaction_type_text_view_2);
        transaction3TypeTextView = (CustomTextView) findViewById(R.id.transaction_type_text_view_3);
        transaction1AmountTextView = (CustomTextView) findViewById(R.id.transaction_amount_text_view_1);
        transaction2AmountTextView = (CustomTextView) findViewById(R.id.transaction_amount_text_view_2);
        transaction3AmountTextView = (CustomTextView) findViewById(R.id.transaction_amount_text_view_3);
        transaction1DateTextView = (CustomTextView) findViewById(R.id.transaction_date_text_view_1);
        transaction2DateTextView = (CustomTextView) findViewById(R.id.transaction_date_text_view_2);
        transaction3DateTextView = (CustomTextView) findViewById(R.id.transaction_date_text_view_3);
    }

    public void setTransactionData() {
        // When the section is turned off in settings, the whole view is hidden and no data is
        // loaded; the rows keep whatever they showed before.
        if (!SettingManager.getInstance().isLastTransactionVisible())
            this.setVisibility(View.GONE);
        else {
            List<TransactionHistory> result = AppDataSource.getInstance().getLast3Transaction();
            // Everything is hidden first so that rows filled by an earlier call do not stay
            // visible when the new list is shorter; for example, going from three transactions to
            // one leaves rows two and three hidden.
            lastTransactionView.setVisibility(View.GONE);
            transaction1View.setVisibility(View.GONE);
            transaction2View.setVisibility(View.GONE);
            transaction3View.setVisibility(View.GONE);
            this.setVisibility(View.GONE);
            // An empty list leaves the whole view gone, header included.
            if (result.size() > 0)

            {
                this.setVisibility(VISIBLE);
                lastTransactionView.setVisibility(VISIBLE);
                if (result.size() > 0) {
                    // Each row reads the list by a fixed index, so the list's order decides which
                    // transaction lands in which row.
                    transaction1TypeTextView.setText(TransactionTypeManager.getInstance().getTransactionName(result.get(0).getTypeId()));
                    transaction1AmountTextView.setText(StringUtil.getFormatAmount(result.get(0).getAmount(), true));
                    transaction1DateTextView.setText(TimeUtil.getFormattedTime(result.get(0).getDate(), TimeShowType.SHORT_DATE_TIME));

                    // Amount colour: a pending transaction is grey whatever its sign; otherwise a
                    // positive amount is green and zero or negative is red. For example, a
                    // completed -250000 shows red and a pending 250000 shows grey.
                    transaction1AmountTextView.setTextColor(TransactionStatus.PENDING.equals(result.get(0).getStatus()) ? getResources().getColor(R.color.gray_dark) :
                            (result.get(0).getAmount() > 0 ? getResources().getColor(R.color.green_dark) : getResources().getColor(R.color.red)));
                    transaction1View.setVisibility(View.VISIBLE);
                }
                if (result.size() > 1) {
                    transaction2TypeTextView.setText(TransactionTypeManager.getInstance().getTransactionName(result.get(1).getTypeId()));
                    transaction2AmountTextView.setText(StringUtil.getFormatAmount(result.get(1).getAmount(), true));
                    transaction2DateTextView.setText(TimeUtil.getFormattedTime(result.get(1).getDate(), TimeShowType.SHORT_DATE_TIME));

                    transaction2AmountTextView.setTextColor(result.get(1).getStatus().equals(TransactionStatus.PENDING) ? getResources().getColor(R.color.gray_dark) :
                            (result.get(1).getAmount() > 0 ? getResources().getColor(R.color.green_dark) : getResources().getColor(R.color.red)));
                    transaction2View.setVisibility(View.VISIBLE);
                }
                // The third row is filled only when the list holds exactly three entries; with two
                // entries it stays hidden from the reset above.
                if (result.size() == 3) {
                    transaction3TypeTextView.setText(TransactionTypeManager.getInstance().getTransactionName(result.get(2).getTypeId()));
                    transaction3AmountTextView.setText(StringUtil.getFormatAmount(result.get(2).getAmount(), true));
                    transaction3DateTextView.setText(TimeUtil.getFormattedTime(result.get(2).getDate(), TimeShowType.SHORT_DATE_TIME));

                    transaction3AmountTextView.setTextColor(result.get(2).getStatus().equals(TransactionStatus.PENDING) ? getResources().getColor(R.color.gray_dark) :
                            (result.get(2).getAmount() > 0 ? getResources().getColor(R.color.green_dark) : getResources().getColor(R.color.red)));
                    transaction3View.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
