/*
 * Shows one account at a pager position as a payment-card face, a deposit face, or both with a
 * tap-to-flip between them. getExtra reads the position and mode flags, and onViewCreated loads
 * the AccountCard and calls detectCurrentView to decide which faces are visible. setListeners
 * wires tap-to-flip, long-press copy/share or drag, and the clipboard callbacks used by the share
 * dialog. The showDeposit state is reported to the AccountViewListener whenever it is set or
 * changes, and again on resume.
 */
package com.lannedor.mbank.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BaseTransientBottomBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.ConnectedDepositCardListener;
import com.lannedor.mbank.interfaces.DepositShareListener;
import com.lannedor.mbank.interfaces.ViewPagerOnDragListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.DebitCardView;
import com.lannedor.mbank.view.DepositView;
import com.lannedor.mbank.view.FlipAnimation;
import com.lannedor.mbank.view.MyDragShadowBuilder;
import com.lannedor.mbank.view.dialogs.DepositShareDialog;

public class DepositCardFragment extends BaseFragment {

    /**
     * Argument keys read in getExtra; the host puts them in the arguments Bundle before the
     * fragment is attached.
     */
    public static final String POSITION_KEY = "position";
    public static final String USE_FILTER_ACCOUNT_KEY = "use_filter_account";
    public static final String ACCOUNT_MANAGEMENT_MODE_KEY = "account_management_mode";
    private DebitCardView debitCardView;
    private DepositView depositView;
    private AccountCard accountCard;
    private DepositShareDialog depositShareDialog;
    private int position;
    /**
     * True only for a connected account when both account and bank-card access are granted; it
     * gates the flip in the click listener.
     */
    private boolean viewChangeAvailable = false;
    private Handler handler;
    /**
     * Set for 500 ms after a flip starts so that taps during the animation are ignored.
     */
    private boolean isFlipping = false;
    /**
     * True while the deposit face is the one shown; it selects between copying the PAN and opening
     * the share dialog on long press.
     */
    private boolean showDeposit = false;
    /**
     * Defaults to the filtered account list, so a missing argument reads from getFilteredAccount.
     */
    private boolean useFilterAccounts = true;
    private boolean accountManagementMode = false;
    private AccountViewListener accountViewListener;
    private DepositShareListener depositShareListener;
    private ViewPagerOnDragListener dragListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deposit_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same position indexes a different list depending on the flag, so the host must build
        // its positions from the matching list.
        if (useFilterAccounts)
            accountCard = AccountManager.getInstance().getFilteredAccount(position);
        else
            accountCard = AccountManager.getInstance().getAccount(position);
        // Touches debitCardView and depositView, so the widgets must already be registered when
        // this runs.
        detectCurrentView();
        // Passes the current value of depositShareListener, so the copy callbacks it later
        // triggers are whatever that field held at this point.
        depositShareDialog = new DepositShareDialog(getContext(), R.layout.deposit_share_view, true, depositShareListener);
        // The no-argument Handler binds to the calling thread's looper, which is the UI thread
        // here, so the flip-reset runnable runs on it.
        handler = new Handler();
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        // Missing arguments fall back to position 0, the filtered list and normal (non-management)
        // mode.
        position = getArguments().getInt(POSITION_KEY, 0);
        useFilterAccounts = getArguments().getBoolean(USE_FILTER_ACCOUNT_KEY, true);
        accountManagementMode = getArguments().getBoolean(ACCOUNT_MANAGEMENT_MODE_KEY, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reports the visible face when returning to the fragment; mainView is null before the
        // view exists, and then nothing is sent.
        if (mainView != null && accountViewListener != null)
            accountViewListener.onViewChanged(position, showDeposit);
    }

    @Override
    protected void registerWidgets() {
        //payment card
        debitCardView = (DebitCardView) mainView.findViewById(R.id.debit_card_view);
        //deposit card
        depositView = (DepositView) mainView.findViewById(R.id.deposit_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Both child views forward their own clicks to mainView, so tapping either face goes
        // through the single flip handler below.
        depositView.setConnectedDepositCardListener(new ConnectedDepositCardListener() {
            @Override
            public void onClick() {
                mainView.performClick();
            }
        });
        debitCardView.setConnectedDepositCardListener(new ConnectedDepositCardListener() {
            @Override
            public void onClick() {
                mainView.performClick();
            }
        });
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When only one face is available the tap does nothing.
                if (viewChangeAvailable) {
                    if (!isFlipping) {
                        // Queued before the flag is set; after 500 ms it clears isFlipping and
                        // re-enables taps.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFlipping = false;
                            }
                        }, 500);
                        isFlipping = true;
                        FlipAnimation flipAnimation = null;
                        // Whichever face is currently GONE is passed first, so each tap flips
                        // toward the hidden face and the order alternates from tap to tap.
                        if (depositView.getVisibility() == View.GONE)
                            flipAnimation = new FlipAnimation(depositView, debitCardView);
                        else if (debitCardView.getVisibility() == View.GONE)
                            flipAnimation = new FlipAnimation(debitCardView, depositView);
                        flipAnimation.reverse();
                        // Toggled on every flip so it tracks the face that will be visible, then
                        // reported to the listener.
                        showDeposit = !showDeposit;
                        mainView.startAnimation(flipAnimation);
                        if (accountViewListener != null)
                            accountViewListener.onViewChanged(position, showDeposit);
                    }
                }
            }
        });
        // Clipboard callbacks invoked by the deposit share dialog; each copies plain text and
        // shows a short info snackbar.
        depositShareListener = new DepositShareListener() {
            @Override
            public void onDepositNumberCopied(String depositNumber) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("deposit info", depositNumber);
                clipboard.setPrimaryClip(clip);
                SnackUtil.makeSnackBar(getContext(), mainView, BaseTransientBottomBar.LENGTH_SHORT, SnackType.INFO, getString(R.string.deposit_number_copied));
            }

            @Override
            public void onIbanCopied(String iban) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the given value with "IR" put in front of it.
                ClipData clip = ClipData.newPlainText("iban info", "IR" + iban);
                clipboard.setPrimaryClip(clip);
                SnackUtil.makeSnackBar(getContext(), mainView, BaseTransientBottomBar.LENGTH_SHORT, SnackType.INFO, getString(R.string.iban_copied));
            }
        };

        // In account-management mode a long press drags the card instead of copying, and drops are
        // handled by the listener set through setDragListener.
        if (accountManagementMode) {
            mainView.setOnDragListener(dragListener);
            mainView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    View.DragShadowBuilder shadow = new MyDragShadowBuilder(v);
                    // The pager position is passed as the drag's local state, so a drop target can
                    // tell which card was moved.
                    mainView.startDrag(null, shadow, position, 0);
                    return true;
                }
            });
        }

        else {
            mainView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // On the card face the PAN is copied directly; on the deposit face the share
                    // dialog is opened with the current account.
                    if (!showDeposit) {
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("card info", accountCard.getPan());
                        clipboard.setPrimaryClip(clip);
                        SnackUtil.makeSnackBar(getContext(), mainView, BaseTransientBottomBar.LENGTH_SHORT, SnackType.INFO, getString(R.string.pan_copied));
                    } else {
                        depositShareDialog.setAccountCard(accountCard);
                        depositShareDialog.show();
                    }
                    return true;
                }
            });
        }
    }

    private void detectCurrentView() {
        // For a connected account, both faces are shown only with both access flags. With only
        // account access, the deposit face alone is shown. With bank-card or Shetab access, the
        // card face alone is shown. With none of these, neither face is initialised and
        // showDeposit keeps its prior value.
        if (accountCard.isAccountCardConnected()) {
            // For example, isAccessAccount true and isAccessBankCard false gives false here, and
            // the next branch shows the deposit face alone.
            viewChangeAvailable = AccountManager.getInstance().isAccessAccount() && AccountManager.getInstance().isAccessBankCard();
            // Both views get data, but only the card face is made visible; the deposit face stays
            // as the layout left it until a flip.
            if (viewChangeAvailable) {
                debitCardView.setData(accountCard);
                depositView.setData(accountCard);
                debitCardView.setVisibility(View.VISIBLE);
                showDeposit = false;
            } else if (AccountManager.getInstance().isAccessAccount()) {
                initDepositView();
            } else if (AccountManager.getInstance().isAccessBankCard() || AccountManager.getInstance().isAccessShetabCard()) {
                initCardView();
            }
        } else {
            // An unconnected account has only one face, so flipping is turned off.
            viewChangeAvailable = false;
            if (accountCard.isOnlyDepositAvailable()) {
                initDepositView();
            } else {
                initCardView();
            }
        }
        // Reports the initial face once the choice is made.
        if (accountViewListener != null)
            accountViewListener.onViewChanged(position, showDeposit);
    }

    private void initCardView() {
        debitCardView.setData(accountCard);
        debitCardView.setVisibility(View.VISIBLE);
        showDeposit = false;
    }

    private void initDepositView() {
        depositView.setData(accountCard);
        depositView.setVisibility(View.VISIBLE);
        showDeposit = true;
    }

    public void setAccountViewListener(AccountViewListener accountViewListener) {
        this.accountViewListener = accountViewListener;
    }

    /**
     * Valid only after onViewCreated has loaded accountCard.
     */
    public long getAccountId() {
        return accountCard.getId();
    }

    /**
     * Used only when accountManagementMode is on, and only if it is set before setListeners
     * attaches it to mainView.
     */
    public void setDragListener(ViewPagerOnDragListener dragListener) {
        this.dragListener = dragListener;
    }
}
