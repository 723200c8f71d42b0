/*
 * Shows the balance, title and number of one account, chosen by a position index into
 * AccountManager's filtered list. The owner sets the position and click listener before the view
 * is created. The position is also saved in instance state, so a recreated fragment loads the same
 * account, and clicks report that position back.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.BalancePreviewListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CustomTextView;

public class BalancePreviewFragment extends BaseFragment {

    private View rootView;
    private CustomTextView balanceTextView;
    private CustomTextView accountTitleTextView;
    private CustomTextView accountNumberTextView;
    private AccountCard accountCard;
    /**
     * Index into AccountManager.getFilteredAccount; it is 0 if never set or restored.
     */
    private int position;
    private BalancePreviewListener balancePreviewListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved value wins; with no saved state the value from setPosition is
        // kept.
        if (savedInstanceState != null)
            position = savedInstanceState.getInt("position", position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.balance_review_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account is looked up again each time the view is created, so a changed filtered list
        // can change which account this index shows.
        accountCard = AccountManager.getInstance().getFilteredAccount(position);
        setData();
    }

    @Override
    protected void registerWidgets() {
        rootView = mainView.findViewById(R.id.balance_preview_root_view);
        balanceTextView = (CustomTextView) mainView.findViewById(R.id.last_balance_text_view);
        accountTitleTextView = (CustomTextView) mainView.findViewById(R.id.account_title_text_view);
        accountNumberTextView = (CustomTextView) mainView.findViewById(R.id.account_number_text_view);
    }

    private void setData() {
        balanceTextView.setText(StringUtil.getFormatAmount(accountCard.getLastBalance(), true));
        accountTitleTextView.setText(accountCard.getTitle());
        // Accounts with a bank card show the PAN formatted by StringUtil; others show the deposit
        // number.
        accountNumberTextView.setText(accountCard.isBankCardAvailable() ? StringUtil.getFormattedPan(accountCard.getPan()) : accountCard.getDepositNumber());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the stored index rather than the account, so the listener resolves it
                // against the same filtered list.
                if (balancePreviewListener != null)
                    balancePreviewListener.onClick(position);
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBalancePreviewListener(BalancePreviewListener balancePreviewListener) {
        this.balancePreviewListener = balancePreviewListener;
    }
}
