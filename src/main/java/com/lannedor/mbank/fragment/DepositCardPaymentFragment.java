/*
 * Shows one filtered account in the payment flow as a payment-card face, a deposit face, or both
 * with tap-to-flip. onViewCreated reads the position, loads the account and calls
 * detectCurrentView, which picks the visible face and notifies the AccountViewListener. A tap
 * either flips the faces or, for a connected account whose flip is unavailable, shows a
 * registration-incomplete snackbar. updateData lets the host refresh the shown data in place
 * without rebuilding the fragment.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.ConnectedDepositCardListener;
import com.lannedor.mbank.interfaces.FragmentCommandListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.DepositView;
import com.lannedor.mbank.view.FlipAnimation;
import com.lannedor.mbank.view.PaymentCardView;

public class DepositCardPaymentFragment extends BaseFragment {

    /**
     * Argument key for the index into AccountManager's filtered account list; a missing value
     * means position 0.
     */
    public static final String POSITION_KEY = "position";
    private DepositView depositView;
    private PaymentCardView paymentCardView;
    private AccountCard accountCard;
    private int position;
    private Handler handler;
    private boolean viewChangeAvailable = false;
    private boolean isFlipping = false;
    /**
     * True while the deposit face is visible; it is reported through the AccountViewListener after
     * each change.
     */
    private boolean showDeposit = false;
    private AccountViewListener accountViewListener;
    private FragmentCommandListener fragmentCommandListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_deposit_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        position = getArguments().getInt(POSITION_KEY, 0);
        accountCard = AccountManager.getInstance().getFilteredAccount(position);
        // Calls accountViewListener without a null check, so setAccountViewListener must be called
        // before the view is created. It also needs the widgets registered.
        detectCurrentView();
        // The handler is created after detectCurrentView, but it is used only by the click
        // listener, which runs later.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sends the current face on resume so the host's display matches it.
        if (mainView != null)
            accountViewListener.onViewChanged(position, showDeposit);
    }

    @Override
    protected void registerWidgets() {
        //payment card
        paymentCardView = (PaymentCardView) mainView.findViewById(R.id.payment_fragment_card_view);
        //deposit card
        depositView = (DepositView) mainView.findViewById(R.id.payment_fragment_deposit_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Both faces forward their clicks to mainView, so a single listener handles every tap.
        paymentCardView.setConnectedDepositCardListener(new ConnectedDepositCardListener() {
            @Override
            public void onClick() {
                mainView.performClick();
            }
        });

        depositView.setConnectedDepositCardListener(new ConnectedDepositCardListener() {
            @Override
            public void onClick() {
                mainView.performClick();
            }
        });

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewChangeAvailable) {
                    // A 500 ms lock: the delayed runnable clears isFlipping, and taps during that
                    // window are dropped.
                    if (!isFlipping) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFlipping = false;
                            }
                        }, 500);
                        isFlipping = true;
                        FlipAnimation flipAnimation = null;
                        // The GONE face is passed first, so each flip goes toward the hidden face.
                        if (depositView.getVisibility() == View.GONE)
                            flipAnimation = new FlipAnimation(depositView, paymentCardView);
                        else if (paymentCardView.getVisibility() == View.GONE)
                            flipAnimation = new FlipAnimation(paymentCardView, depositView);
                        flipAnimation.reverse();
                        mainView.startAnimation(flipAnimation);
                        showDeposit = !showDeposit;
                        accountViewListener.onViewChanged(position, showDeposit);
                    }
                } else {
                    // Unconnected accounts have a single face, and tapping them does nothing.
                    // Connected accounts without both access flags get a snackbar that uses
                    // fragmentCommandListener, so that listener should be set by then.
                    if (accountCard.isAccountCardConnected())
                        SnackUtil.makeRegisterNotCompleteSnackBar(getContext(), mainView, fragmentCommandListener);
                }
            }
        });

    }

    private void detectCurrentView() {
        // Same selection as the non-payment card fragment: both faces need both access flags.
        // Otherwise account access alone gives the deposit face, and bank-card or Shetab access
        // gives the card face. If none applies, nothing is shown.
        if (accountCard.isAccountCardConnected()) {
            viewChangeAvailable = AccountManager.getInstance().isAccessAccount() && AccountManager.getInstance().isAccessBankCard();
            if (viewChangeAvailable) {
                paymentCardView.setData(accountCard);
                depositView.setData(accountCard);
                paymentCardView.setVisibility(View.VISIBLE);
                showDeposit = false;
            } else if (AccountManager.getInstance().isAccessAccount()) {
                initDepositView();
            } else if (AccountManager.getInstance().isAccessBankCard() || AccountManager.getInstance().isAccessShetabCard()) {
                initCardView();
            }
        } else {
            // Here the unused face is also hidden explicitly, so only the chosen one can be
            // visible.
            viewChangeAvailable = false;
            if (accountCard.isOnlyDepositAvailable()) {
                initDepositView();
                paymentCardView.setVisibility(View.GONE);
            } else {
                initCardView();
                depositView.setVisibility(View.GONE);
            }
        }
        // Sends the initial face to the host right away.
        accountViewListener.onViewChanged(position, showDeposit);
    }

    private void initCardView() {
        paymentCardView.setData(accountCard);
        paymentCardView.setVisibility(View.VISIBLE);
        showDeposit = false;
    }

    private void initDepositView() {
        depositView.setData(accountCard);
        depositView.setVisibility(View.VISIBLE);
        showDeposit = true;
    }

    public void updateData() {
        // The views are null until registerWidgets runs, so calls made before the view exists are
        // ignored.
        if (paymentCardView != null && depositView != null) {
            // Re-reads by the same position, so if the filtered list changes, this fragment may
            // now show a different account.
            accountCard = AccountManager.getInstance().getFilteredAccount(position);

            // Connected accounts refresh both faces since either may be flipped into view.
            // Otherwise only the visible face is updated.
            if (accountCard.isAccountCardConnected()) {
                paymentCardView.setData(accountCard);
                depositView.setData(accountCard);
            } else if (paymentCardView.getVisibility() == View.VISIBLE) {
                paymentCardView.setData(accountCard);
            } else if (depositView.getVisibility() == View.VISIBLE) {
                depositView.setData(accountCard);
            }
        }
    }

    public void setAccountViewListener(AccountViewListener accountViewListener) {
        this.accountViewListener = accountViewListener;
    }

    public void setFragmentCommandListener(FragmentCommandListener fragmentCommandListener) {
        this.fragmentCommandListener = fragmentCommandListener;
    }
}
