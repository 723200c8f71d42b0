/*
 * Runs the account management screen. A ViewPager shows an add-card page first and then one page
 * per stored account. Below it, a horizontally scrolling bar of actions works on the account shown
 * on the selected page. setViewPager rebuilds the pager and the parallel viewDeposit list from
 * AccountManager, and onPageSelected keeps currentCardPosition in step, so the actions read
 * account currentCardPosition - 1. Actions that need credentials go through AuthenticationManager
 * with one of three request codes, and onAuthenticationComplete routes each result to a dialog or
 * a Retrofit call. Card dialogs report back through cardStateListener, and a server refresh merges
 * the returned deposits into AccountManager before the pager is rebuilt.
 */
package com.lannedor.mbank.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.CardManageMode;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AccountManagementListener;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.AddCardListener;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CardStateListener;
import com.lannedor.mbank.interfaces.DepositShareListener;
import com.lannedor.mbank.interfaces.ViewPagerOnDragListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.AccountListRequest;
import com.lannedor.mbank.network.request.ChangePinRequest;
import com.lannedor.mbank.network.request.SuspendCardRequest;
import com.lannedor.mbank.network.response.AccountListResponse;
import com.lannedor.mbank.network.response.ChangePinResponse;
import com.lannedor.mbank.network.response.SuspendCardResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.ActionView;
import com.lannedor.mbank.view.dialogs.CardChangePinDialog;
import com.lannedor.mbank.view.dialogs.CardColorDialog;
import com.lannedor.mbank.view.dialogs.DeleteCardDialog;
import com.lannedor.mbank.view.dialogs.DepositShareDialog;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements AccountViewListener for events from the account pages, AddCardListener for taps on
 * the add-card page, and AuthenticationListener for results of AuthenticationManager requests.
 */
public class AccountManagementFragment extends AppPageFragment implements AccountViewListener, AddCardListener, AuthenticationListener {
    /**
     * Request codes passed to AuthenticationManager and handed back as authenticationType in
     * onAuthenticationComplete, where each one picks the follow-up step. The session-expired
     * callbacks reuse the same code to retry.
     */
    public static final int REFRESH_ACCOUNTS_REQUEST = 1001;
    public static final int CHANGE_CARD_PIN_REQUEST = 1002;
    public static final int SUSPEND_CARD_REQUEST = 1003;

    private CardManagementViewPagerAdapter viewPagerAdapter;
    /**
     * Parallel to the pager pages. Index 0 is the add-card page and is set to false. Index i+1 is
     * true when account i is shown as a deposit rather than as a bank card. setViewPager rebuilds
     * it, and onViewChanged updates single entries.
     */
    private ArrayList<Boolean> viewDeposit = new ArrayList<>();


    //    private to_right and to_left button
    private ImageView toRight;
    private ImageView toLeft;
    //    private change card color button
    private ActionView changeColor;
    private ActionView share;
    private ActionView changePassword;
    private ActionView edit;
    private ActionView suspend;
    private ActionView delete;
    private ActionView balance;
    private ActionView transactionHistory;
    private ActionView copyToClipboard;

    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Handed to each account page in setViewPager, so it must be assigned before the pager is
     * built or the pages receive null.
     */
    private ViewPagerOnDragListener dragListener;

    /**
     * Created once in onViewCreated and reused by the copy action, which sets the account on it
     * before each show.
     */
    private DepositShareDialog depositShareDialog;

    private AccountManagementListener accountManagementListener;
    private CardStateListener cardStateListener;
    private DepositShareListener depositShareListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private HorizontalScrollView horizontalScrollView;
    private View actionView;
    /**
     * Kept in a field so onDestroyView can remove it from the scroll view's ViewTreeObserver.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    /**
     * Pager page index of the selected account, not an account index, so account lists are read at
     * currentCardPosition - 1. It starts at -1, which the first setViewPager replaces with the
     * last page.
     */
    private int currentCardPosition = -1;
    /**
     * Copy of viewDeposit for the selected page, set in setActionViewVisibility. Share, copy and
     * transaction history use it to choose between deposit number and PAN.
     */
    private boolean showDeposit = false;
    /**
     * Set when the add-card page is opened, so onStart rebuilds the pager when the user returns.
     */
    private boolean addCardCalled = false;
    /**
     * Set by setLoginMode. It is sent as add_bank_card when adding a card and blocks the drawer.
     */
    private boolean loginMode = false;

    /**
     * The first left-arrow check runs from onViewCreated, before layout. This flag makes that call
     * disable the left arrow without measuring, which matches a bar at scroll position zero.
     */
    private boolean firstTime = true;


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_management, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The calls below need the widgets and listeners assigned in registerWidgets and
        // setListeners, so those must have run by this point.
        super.onViewCreated(view, savedInstanceState);
        setInnerFragment();
        setViewPager();
        // The dialog receives the value depositShareListener holds right now, so that listener has
        // to be assigned before this line.
        depositShareDialog = new DepositShareDialog(getContext(), R.layout.deposit_share_view, true, depositShareListener);
        setToLeftArrowVisibility();
        setToRightArrowVisibility();


    }


    @Override
    public void onStart() {
        super.onStart();
        // On return from the add-card screen, this selects page 1 (the first account), or page 0
        // when there are still no accounts. It then rebuilds so the new account gets its own page.
        if (addCardCalled) {
            //card has been added
            currentCardPosition = AccountManager.getInstance().isAccountsEmpty() ? 0 : 1;
            setViewPager();
            addCardCalled = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Either can be null if the view is destroyed before setListeners ran. Removing the
        // listener stops scroll callbacks from touching views of a destroyed layout.
        if (horizontalScrollView != null && onScrollChangedListener != null)
            horizontalScrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        super.onDestroyView();
    }

    /**
     * Disables the right arrow and shows its grey image once transactionHistory, treated as the
     * rightmost action, reports any visible area. Otherwise more actions lie to the right and the
     * arrow stays enabled.
     */
    private void setToRightArrowVisibility() {
        Rect r = new Rect();
        horizontalScrollView.getHitRect(r);
        if (transactionHistory.getLocalVisibleRect(r)) {
            enableArrow(toRight, false);
            toRight.setImageResource(R.drawable.disabled_to_right_96);
        } else {
            enableArrow(toRight, true);
            toRight.setImageResource(R.drawable.to_right_96);
        }
    }


    /**
     * Same check for the left side, with delete treated as the leftmost action. The first call
     * skips measuring and only disables the arrow, then clears firstTime so later scroll events
     * measure.
     */
    private void setToLeftArrowVisibility() {
        if (firstTime) {
            enableArrow(toLeft, false);
            toLeft.setImageResource(R.drawable.disabled_to_left_96);
            firstTime = false;
        } else {
            Rect r = new Rect();
            horizontalScrollView.getHitRect(r);
            if (delete.getLocalVisibleRect(r)) {
                enableArrow(toLeft, false);
                toLeft.setImageResource(R.drawable.disabled_to_left_96);
            } else {
                enableArrow(toLeft, true);
                toLeft.setImageResource(R.drawable.to_left_96);
            }
        }


    }

    /**
     * Clearing both the enabled and the clickable state means a tap on a greyed arrow does
     * nothing.
     */
    private void enableArrow(ImageView imageView, boolean enable) {
        imageView.setEnabled(enable);
        imageView.setClickable(enable);
    }


    /**
     * Looks up every widget from mainView: the pager, its indicator, the action bar container, the
     * nine action views and the two arrows.
     */
    @Override
    protected void registerWidgets() {
        horizontalScrollView = (HorizontalScrollView) mainView.findViewById(R.id.account_action_scroll_view);
        actionView = (View) mainView.findViewById(R.id.action_view);
        share = (ActionView) mainView.findViewById(R.id.account_action_share);
        changePassword = (ActionView) mainView.findViewById(R.id.account_action_change_password);
        changeColor = (ActionView) mainView.findViewById(R.id.account_change_color);
        edit = (ActionView) mainView.findViewById(R.id.account_action_edit);
        suspend = (ActionView) mainView.findViewById(R.id.account_action_suspend);
        delete = (ActionView) mainView.findViewById(R.id.account_action_delete);
        balance = (ActionView) mainView.findViewById(R.id.account_action_balance);
        transactionHistory = (ActionView) mainView.findViewById(R.id.account_action_transaction_history);
        copyToClipboard = (ActionView) mainView.findViewById(R.id.account_action_copy);
        toRight = (ImageView) mainView.findViewById(R.id.account_action_arrow_right);
        toLeft = (ImageView) mainView.findViewById(R.id.account_action_arrow_left);
        viewPager = (ViewPager) mainView.findViewById(R.id.account_view_pager);
        circlePageIndicator = (CirclePageIndicator) mainView.findViewById(R.id.account_position_indicator);
    }

    /**
     * Wires the scroll, drag, click, page and dialog listeners. dragListener, depositShareListener
     * and cardStateListener are stored in fields because setViewPager, onViewCreated and the
     * dialogs read them later.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Each scroll re-measures both ends, so the arrows follow whether more actions lie
                // off screen.
                setToLeftArrowVisibility();
                setToRightArrowVisibility();
            }
        };
        horizontalScrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        dragListener = new ViewPagerOnDragListener() {
            @Override
            public void swapAccount(int currentCardIdx, int dropCardIdx) {
                Log.i("card order change", currentCardIdx + " " + dropCardIdx);
                AccountManager.getInstance().setAccountOrder(currentCardIdx, dropCardIdx);
                // setViewPager first selects the old position without animation. The next two
                // lines then move the selection to the drop index.
                setViewPager();
                currentCardPosition = dropCardIdx;
                viewPager.setCurrentItem(currentCardPosition, true);
            }

            @Override
            public boolean swapPager(int position) {
                boolean swap = true;
                // A drag can move to pages 1 up to the adapter's last page. Page 0,
                // the add-card page, is never a target. Returns false when the pager did not move.
                if (position >= 1 && position < viewPagerAdapter.getCount())
                    viewPager.setCurrentItem(position, true);
                else
                    swap = false;
                return swap;
            }
        };

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In deposit view the text carries the deposit number, a comma, then the sheba
                // number after an IR prefix and a space. In card view it is the PAN alone.
                String accOrCard;
                if (showDeposit)
                    accOrCard = AccountManager.getInstance().getAccount(currentCardPosition - 1).getDepositNumber() + ",IR " + AccountManager.getInstance().getAccount(currentCardPosition - 1).getShebaNumber();
                else
                    accOrCard = AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan();
                String body;
                // The second argument of getShareText is true only when a card PAN is shared. The
                // chooser title below also follows showDeposit.
                if (showDeposit)
                    body = StringUtil.getShareText(accOrCard, false);
                else
                    body = StringUtil.getShareText(accOrCard, true);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sharingIntent, showDeposit ? getResources().getString(R.string.send_deposit_number_via) : getResources().getString(R.string.send_pan_via)));
            }
        });

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card authentication comes back to onAuthenticationComplete with
                // CHANGE_CARD_PIN_REQUEST, which opens the change-PIN dialog. That dialog then
                // calls onPinChanged to send the request. This line reads the filtered account
                // list, while the other actions use getAccount.
                AuthenticationManager.getInstance().cardAuthentication(AccountManagementFragment.this, AccountManager.getInstance().getFilteredAccount(currentCardPosition - 1), CHANGE_CARD_PIN_REQUEST, false);
            }
        });

        changeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog reports the chosen color to cardStateListener.onCardColorChange,
                // which saves it on the selected account and rebuilds the pager.
                CardColorDialog cardColorDialog = new CardColorDialog(getActivity(), R.layout.card_color_dialog, true, cardStateListener);
                cardColorDialog.show();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens fragment 1010 in EDIT mode with the account index (page minus one).
                // Nothing happens when there are no accounts.
                if (!AccountManager.getInstance().isAccountsEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("CARD_MODE", CardManageMode.EDIT.ordinal());
                    bundle.putInt("position", currentCardPosition - 1);
                    fragmentCommandListener.openFragment(1010, bundle);
                }
            }
        });
        suspend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Suspending a Shetab card is refused with an error before any authentication.
                // Other cards go through card authentication with the suspend warning string, and
                // success returns as SUSPEND_CARD_REQUEST, which leads to sendSuspendRequest.
                String pan = AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan();
                boolean isShetabCard = BankInfoManager.getInstance().isShetabCard(pan);
                if (isShetabCard) {
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.suspend_shetab_card_error));
                } else {
                    AuthenticationManager.getInstance().cardAuthentication(AccountManagementFragment.this, AccountManager.getInstance().getFilteredAccount(currentCardPosition - 1), SUSPEND_CARD_REQUEST, getString(R.string.suspend_card_attention));
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's confirmation arrives in cardStateListener.onCardDeleted, which
                // applies the deletion rules.
                openDeleteCardDialog();
            }
        });

        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three outcomes. A deposit page while registration still waits for a username
                // shows the register-incomplete snack. A Shetab card page shows an error. Anything
                // else opens fragment 1002 filtered to this account's id. viewDeposit is indexed
                // by page, the account list by page minus one.
                if (viewDeposit.get(currentCardPosition) && SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.WAIT_FOR_USERNAME)) {
                    SnackUtil.makeRegisterNotCompleteSnackBar(getContext(), mainView);
                } else if (!viewDeposit.get(currentCardPosition) && BankInfoManager.getInstance().isShetabCard(AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan())) {
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.balance_shetab_card_error));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("filter_mode", true);
                    bundle.putLong("current_position_id",
                            AccountManager.getInstance().getAccount(currentCardPosition - 1).getId());
                    fragmentCommandListener.openFragment(1002, bundle);
                }
            }
        });
        transactionHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens fragment 1001 pre-filtered by deposit number in deposit view, or by PAN in
                // card view.
                bundle.putString("extra_search_query",
                        showDeposit ?
                                AccountManager.getInstance().getAccount(currentCardPosition - 1).getDepositNumber() :
                                AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan());
                fragmentCommandListener.openFragment(1001, bundle);
            }
        });
        copyToClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card view copies the PAN straight to the clipboard. Deposit view shows
                // depositShareDialog so the user can pick the deposit number or the IBAN, and the
                // choice returns through depositShareListener.
                if (!showDeposit) {
//                    copy to clipboard
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("card info", AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan());
                    clipboard.setPrimaryClip(clip);
                    SnackUtil.makeSnackBar(getContext(), mainView, -1, SnackType.INFO, getString(R.string.pan_copied));
                } else {
                    depositShareDialog.setAccountCard(AccountManager.getInstance().getAccount(currentCardPosition - 1));
                    depositShareDialog.show();
                }
            }
        });
        // Callbacks from depositShareDialog. The IBAN is copied with IR prepended and no space,
        // while the shared text built by the share action uses IR followed by a space.
        depositShareListener = new DepositShareListener() {
            @Override
            public void onDepositNumberCopied(String depositNumber) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("deposit info", depositNumber);
                clipboard.setPrimaryClip(clip);
                SnackUtil.makeSnackBar(getContext(), mainView, -1, SnackType.INFO, getString(R.string.deposit_number_copied));
            }

            @Override
            public void onIbanCopied(String iban) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("iban info", "IR" + iban);
                clipboard.setPrimaryClip(clip);
                SnackUtil.makeSnackBar(getContext(), mainView, -1, SnackType.INFO, getString(R.string.iban_copied));
            }
        };

        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentCardPosition on the visible page so the actions work on the account
                // shown, then shows or hides the actions for that page.
                currentCardPosition = position;
                setActionViewVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        viewPager.addOnPageChangeListener(onPageChangeListener);
        circlePageIndicator.setOnPageChangeListener(onPageChangeListener);
        cardStateListener = new CardStateListener() {
            @Override
            public void onPinChanged(BaseRequest.Builder authenticatedBuilder, String oldPin, String newPin) {
                sendChangePinRequest(authenticatedBuilder, oldPin, newPin);
            }

            @Override
            public void onCardDeleted() {
                // Deletion rules, checked in order. With no accounts nothing happens. The last
                // remaining account cannot be deleted. Accounts not added manually cannot be
                // deleted. Only a manual account with others remaining is removed, after which the
                // pager is rebuilt. Example: with two accounts and a manual one selected, it is
                // deleted; with one account the minimum-card error shows.
                if (AccountManager.getInstance().getFilteredAccountSize() == 0) {//No card Exist
                } else if (AccountManager.getInstance().getFilteredAccountSize() == 1) {
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.minimum_card_error));
                } else if (!AccountManager.getInstance().getAccount(currentCardPosition - 1).isManual())
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.card_can_not_delete));
                else {
                    AccountManager.getInstance().deleteAccountCard(currentCardPosition - 1);
                    setViewPager();
                }
            }

            @Override
            public void onCardColorChange(int colorId) {
                // The account object is changed in place and written back with setAccount. The
                // pager is then rebuilt so the page redraws with the new color.
                AccountCard accountCard = AccountManager.getInstance().getAccount(currentCardPosition - 1);
                accountCard.setAccountColor(colorId);
                AccountManager.getInstance().setAccount(accountCard);
                setViewPager();
            }

        };


        toRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // arrowScroll moves toward the next action in that direction. The resulting scroll
                // fires onScrollChangedListener, which re-enables or disables both arrows.
                horizontalScrollView.arrowScroll(View.FOCUS_RIGHT);

            }
        });

        toLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                horizontalScrollView.arrowScroll(View.FOCUS_LEFT);

            }
        });
    }

    /**
     * Does nothing while the fragment is detached. Otherwise general authentication returns
     * through onAuthenticationComplete with REFRESH_ACCOUNTS_REQUEST to fetch the account list.
     */
    public void refresh() {
        if (isAdded())
            AuthenticationManager.getInstance().generalAuthentication(this, REFRESH_ACCOUNTS_REQUEST);
    }

    @Override
    public void onAuthenticationComplete(int authenticationType, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        // Without a connection the authenticated step is dropped. Request codes other than the
        // three constants are ignored.
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            switch (authenticationType) {
                case REFRESH_ACCOUNTS_REQUEST:
                    sendUpdateAccountsRequest(authenticatedBuilder);
                    break;
                case CHANGE_CARD_PIN_REQUEST:
                    openChangePinDialog(authenticatedBuilder);
                    break;
                case SUSPEND_CARD_REQUEST:
                    sendSuspendRequest(authenticatedBuilder);
                    break;
            }
        }
    }


    /**
     * Left empty, so a register-incomplete result ends the flow here with no action.
     */
    @Override
    public void onRegisterNotComplete(int requestCode, long transactionId, AppPageFragment appPageFragment) {

    }

    /**
     * Sends the user to fragment 1010 in EDIT mode for the selected account so the missing card
     * details can be filled in.
     */
    @Override
    public void onCardInformationNotComplete(int requestCode, long transactionId) {
//        open add card page in edit mode
        Bundle bundle = new Bundle();
        bundle.putInt("CARD_MODE", CardManageMode.EDIT.ordinal());
        bundle.putInt("position", currentCardPosition - 1);
        fragmentCommandListener.openFragment(1010, bundle);
    }

    /**
     * Rebuilds everything from AccountManager. It creates a fresh adapter with the add-card page
     * first and one DepositCardFragment per account, with the account index in its arguments, and
     * rebuilds viewDeposit in step. Example: with three accounts the pager has pages 0 to 3 and
     * viewDeposit has four entries.
     */
    private void setViewPager() {

        viewPagerAdapter = new CardManagementViewPagerAdapter(getChildFragmentManager());
        viewDeposit.clear();
        //add fragment
        AddCardFragment addCardFragment = new AddCardFragment();
        addCardFragment.setAddCardListener(this);
        viewPagerAdapter.addFragment(addCardFragment);
        viewDeposit.add(false);
//        add card fragments
        AccountManager.getInstance().filterList(false, false, false);
        for (int i = 0; i < AccountManager.getInstance().getAccountSize(); i++) {
            DepositCardFragment depositCardFragment = new DepositCardFragment();
            depositCardFragment.setAccountViewListener(this);
            depositCardFragment.setDragListener(dragListener);
            Bundle args = new Bundle();
            args.putInt("position", i);
            args.putBoolean("account_management_mode", true);
            // The pages are told not to use the filtered list, matching the unfiltered index i
            // read by getAccount below.
            args.putBoolean("use_filter_account", false);
            depositCardFragment.setArguments(args);
            // A page starts in deposit view when the account has no bank card available.
            // onViewChanged can flip this later.
            viewDeposit.add(!AccountManager.getInstance().getAccount(i).isBankCardAvailable());
            viewPagerAdapter.addFragment(depositCardFragment);
        }

        viewPager.setAdapter(viewPagerAdapter);

        // The first build selects the last page, whose number equals the account count because
        // page 0 is the add-card page. With no accounts that is page 0.
        if (currentCardPosition == -1)
            currentCardPosition = AccountManager.getInstance().getAccountSize();
        viewPager.setCurrentItem(currentCardPosition);
        // Called directly so the action bar matches the selected page right after the rebuild,
        // without waiting for a page-selected event.
        setActionViewVisibility();

        // Side padding of five margins with clipToPadding off lets the neighbouring cards show at
        // the edges, and pages sit two margins apart. If micro_padding were 4 px, that gives 20 px
        // on each side and 8 px between pages. Up to three pages on each side stay created.
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.micro_padding);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(5 * pageMargin, 0, 5 * pageMargin, 0);
        viewPager.setPageMargin(2 * pageMargin);
        viewPager.setOffscreenPageLimit(3);
        // The indicator is bound to the pager again after every rebuild so its dots follow the new
        // adapter.
        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setFillColor(getActivity().getResources().getColor(R.color.colorPrimary));
        circlePageIndicator.setPageColor(getActivity().getResources().getColor(R.color.gray));
    }

    /**
     * Page 0 hides the whole action bar. On account pages, deposit view hides change PIN, edit,
     * suspend and delete, leaving share, color, balance, history and copy.
     */
    private void setActionViewVisibility() {
        if (currentCardPosition == 0)
            actionView.setVisibility(View.GONE);
        else {
            actionView.setVisibility(View.VISIBLE);
            showDeposit = viewDeposit.get(currentCardPosition);
            changePassword.setVisibility(showDeposit ? View.GONE : View.VISIBLE);
            edit.setVisibility(showDeposit ? View.GONE : View.VISIBLE);
            suspend.setVisibility(showDeposit ? View.GONE : View.VISIBLE);
            delete.setVisibility(showDeposit ? View.GONE : View.VISIBLE);
        }
    }

    private void updateAccounts(List<AccountListResponse.RelatedDeposit> responseDepositList) {

        // Syncs local accounts with the server list by deposit number in three passes. It collects
        // local matches, deletes non-manual local accounts the server did not return, then updates
        // matches or adds new ones. Example: with local A and B from the server plus manual M, and
        // a server reply of A and C, B is deleted, M stays, A is updated and C is added.
        List<AccountCard> toRemainsAccountList = new ArrayList<>();
        List<AccountCard> toDeleteAccountList = new ArrayList<>();
//        store remaining list and delete other if exist
        for (AccountListResponse.RelatedDeposit relatedDeposit : responseDepositList) {
            AccountCard existingAccountCard = AccountManager.getInstance().getAccountByDepositNumber(relatedDeposit.getDepositNumber());
            if (existingAccountCard != null)
                toRemainsAccountList.add(existingAccountCard);
        }
        for (AccountCard accountCard : AccountManager.getInstance().getAccountCards()) {
//            delete from current list if not exists in server
            if (!toRemainsAccountList.contains(accountCard) && !accountCard.isManual())
                toDeleteAccountList.add(accountCard);
        }

        // Deletion runs after the scan instead of inside the loop over getAccountCards, so that
        // list is not changed while it is being iterated.
        for (AccountCard accountCard : toDeleteAccountList) {
            AccountManager.getInstance().deleteAccountCard(accountCard);
        }
//      update or add
        for (AccountListResponse.RelatedDeposit relatedDeposit : responseDepositList) {
            // Looked up again after the deletions. A deposit absent locally becomes a new
            // AccountCard, and a present one is updated and written back.
            AccountCard existingAccountCard = AccountManager.getInstance().getAccountByDepositNumber(relatedDeposit.getDepositNumber());
            if (existingAccountCard == null) {
                AccountManager.getInstance().addAccount(new AccountCard(relatedDeposit));
            } else {
                existingAccountCard.updateAccountCard(relatedDeposit);
                AccountManager.getInstance().setAccount(existingAccountCard);
            }
        }

        // currentCardPosition is left unchanged, so the same page index stays selected after the
        // rebuild.
        setViewPager();

    }

    /**
     * Shows progress and posts the account list request with the authenticated builder. It reports
     * onRefreshComplete to the listener after success, failure, rejection, timeout and a null
     * response. Session expiry restarts the refresh through general authentication instead, and
     * password expiry does nothing.
     */
    private void sendUpdateAccountsRequest(BaseRequest.Builder authenticatedBuilder) {
        startProgress();
//        build request body
        AccountListRequest.Builder accountListBuilder = new AccountListRequest.Builder(authenticatedBuilder);
        AccountListRequest accountListRequest = accountListBuilder.build();
        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<AccountListResponse> depositCall = userService.getAccounts(accountListRequest);

        depositCall.enqueue(new AppCallback<AccountListResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<AccountListResponse> call, Response<AccountListResponse> response) {
                AccountListResponse accountListResponse = response.body();
                updateAccounts(accountListResponse.getRelatedDeposits());
                if (accountManagementListener != null)
                    accountManagementListener.onRefreshComplete();
            }

            @Override
            public void onRequestFail(Call<AccountListResponse> call, Response<AccountListResponse> response, String errorMessage) {
                if (accountManagementListener != null)
                    accountManagementListener.onRefreshComplete();
            }

            @Override
            public void onAuthenticationReject(Call<AccountListResponse> call, Response<AccountListResponse> response) {
                // Rejected credentials clear the stored general password before the refresh is
                // reported as finished.
                AuthenticationManager.getInstance().removeGeneralPassword();
                if (accountManagementListener != null)
                    accountManagementListener.onRefreshComplete();
            }

            @Override
            public void onSessionIdExpired(Call<AccountListResponse> call, Response<AccountListResponse> response) {
                AuthenticationManager.getInstance().generalAuthentication(AccountManagementFragment.this, REFRESH_ACCOUNTS_REQUEST);
            }

            @Override
            public void onPasswordExpired(Call<AccountListResponse> call, Response<AccountListResponse> response) {

            }

            @Override
            public void onRequestTimeOut(Call<AccountListResponse> call, Throwable t) {
                if (accountManagementListener != null)
                    accountManagementListener.onRefreshComplete();
            }

            @Override
            public void onNullResponse(Call<AccountListResponse> call) {
                if (accountManagementListener != null)
                    accountManagementListener.onRefreshComplete();
            }
        });
    }

    /**
     * Suspends the card on the selected page, reading its PAN at send time. Success removes the
     * stored card password for the PAN on the page selected when the response arrives and shows a
     * confirmation, and failure shows an error. Session expiry restarts suspension through general
     * authentication. Timeout, null response and password expiry show nothing.
     */
    private void sendSuspendRequest(BaseRequest.Builder builder) {
        startProgress();
        //        build request body
        SuspendCardRequest.Builder suspendRequestBuilder = new SuspendCardRequest.Builder(builder);
        suspendRequestBuilder.pan(AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan());
        SuspendCardRequest suspendCardRequest = suspendRequestBuilder.build();
        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<SuspendCardResponse> suspendCardResponseCall = userService.suspendCard(suspendCardRequest);
        suspendCardResponseCall.enqueue(new AppCallback<SuspendCardResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<SuspendCardResponse> call, Response<SuspendCardResponse> response) {
                AuthenticationManager.getInstance().removeCardPassword(AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan());
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, getString(R.string.card_suspended));
            }

            @Override
            public void onRequestFail(Call<SuspendCardResponse> call, Response<SuspendCardResponse> response, String errorMessage) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.card_not_suspended));
            }

            @Override
            public void onAuthenticationReject(Call<SuspendCardResponse> call, Response<SuspendCardResponse> response) {
                AuthenticationManager.getInstance().removeGeneralPassword();

            }

            @Override
            public void onSessionIdExpired(Call<SuspendCardResponse> call, Response<SuspendCardResponse> response) {
                AuthenticationManager.getInstance().generalAuthentication(AccountManagementFragment.this, SUSPEND_CARD_REQUEST);
            }

            @Override
            public void onPasswordExpired(Call<SuspendCardResponse> call, Response<SuspendCardResponse> response) {

            }

            @Override
            public void onRequestTimeOut(Call<SuspendCardResponse> call, Throwable t) {

            }

            @Override
            public void onNullResponse(Call<SuspendCardResponse> call) {

            }
        });
    }

    /**
     * Checks connectivity again because it is reached from the PIN dialog, not from
     * onAuthenticationComplete. It sends the PAN with the new and old PIN, and success removes the
     * stored card password for that PAN.
     */
    private void sendChangePinRequest(BaseRequest.Builder builder, String oldPin, String newPin) {
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            startProgress();
            //        build request body
            ChangePinRequest.Builder suspendRequestBuilder = new ChangePinRequest.Builder(builder);
            suspendRequestBuilder.pan(AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan())
                    .newPin(newPin)
                    .pin(oldPin);
            ChangePinRequest changePinRequest = suspendRequestBuilder.build();
            UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
            Call<ChangePinResponse> changePinResponseCall = userService.changePin(changePinRequest);
            changePinResponseCall.enqueue(new AppCallback<ChangePinResponse>(getBaseActivity()) {
                @Override
                public void onRequestSuccess(Call<ChangePinResponse> call, Response<ChangePinResponse> response) {
                    AuthenticationManager.getInstance().removeCardPassword(AccountManager.getInstance().getAccount(currentCardPosition - 1).getPan());
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, getString(R.string.pin_changed));
                }

                @Override
                public void onRequestFail(Call<ChangePinResponse> call, Response<ChangePinResponse> response, String errorMessage) {
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.pin_not_changed));
                }

                @Override
                public void onRequestTimeOut(Call<ChangePinResponse> call, Throwable t) {

                }

                @Override
                public void onNullResponse(Call<ChangePinResponse> call) {

                }

                @Override
                public void onAuthenticationReject(Call<ChangePinResponse> call, Response<ChangePinResponse> response) {
                    AuthenticationManager.getInstance().removeGeneralPassword();

                }

                @Override
                public void onSessionIdExpired(Call<ChangePinResponse> call, Response<ChangePinResponse> response) {
                    AuthenticationManager.getInstance().generalAuthentication(AccountManagementFragment.this, CHANGE_CARD_PIN_REQUEST);
                }

                @Override
                public void onPasswordExpired(Call<ChangePinResponse> call, Response<ChangePinResponse> response) {

                }
            });
        }
    }


    /**
     * The dialog receives the authenticated builder and hands it back through onPinChanged
     * together with both PINs.
     */
    private void openChangePinDialog(BaseRequest.Builder authenticatedBuilder) {
        CardChangePinDialog cardChangePinDialog = new CardChangePinDialog(getActivity(), R.layout.change_pin_dialog, true, false, authenticatedBuilder, cardStateListener);
        cardChangePinDialog.show();
    }

    private void openDeleteCardDialog() {
        DeleteCardDialog deleteCardDialog = new DeleteCardDialog(getActivity(), R.layout.delete_card_dialog, true, cardStateListener);
        deleteCardDialog.show();
    }


    /**
     * Fixed values for this page: ID 0, and no title or subtitle.
     */
    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return null;
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }


    /**
     * position is the account index reported by the page, so it is shifted by one to get the page
     * index; for example, account 0 is page 1. The action bar is refreshed only when that page is
     * the selected one.
     */
    @Override
    public void onViewChanged(int position, boolean deposit) {
        int viewDepositIndex = position + 1;
        viewDeposit.set(viewDepositIndex, deposit);
        if (viewDepositIndex == currentCardPosition)
            setActionViewVisibility();
    }

    @Override
    public void onCardClicked() {
        Bundle bundle = new Bundle();
        bundle.putInt("CARD_MODE", CardManageMode.ADD.ordinal());
        bundle.putBoolean("add_bank_card", loginMode);
        fragmentCommandListener.openFragment(1010, bundle);
        addCardCalled = true;
    }

    public void setAccountManagementListener(AccountManagementListener accountManagementListener) {
        this.accountManagementListener = accountManagementListener;
    }

    /**
     * Marks login mode. Adding a card then passes add_bank_card as true, and isDrawerAccessible
     * returns false.
     */
    public void setLoginMode() {
        loginMode = true;
    }

    @Override
    public boolean isDrawerAccessible() {
        return !loginMode;
    }
}
