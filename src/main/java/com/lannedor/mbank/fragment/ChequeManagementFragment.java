/*
 * Shows the user's cheque books as swipeable cards, with a searchable and filterable list of
 * cheque sheets below, read from the local AppDataSource and refreshed from the server on demand.
 * Each reload of the card list puts a synthetic transfer-cheque card at index 0, and setViewPager
 * appends a synthetic "all" card once there are three or more entries. Page index i is built from
 * chequeBookLists.get(i). A refresh authenticates and fetches the book list, then sends one sheet
 * request per book plus one transfer-cheque request, upserting each result into the data source.
 * requestsStatus tracks these calls by key, and only when every tracked call has reported does the
 * fragment rebuild the cards from storage; currentCardPosition then decides which list, adapter,
 * hint and filter mode are in use.
 */
package com.lannedor.mbank.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.adapter.ChequeRecyclerAdapter;
import com.lannedor.mbank.adapter.TransferChequeRecyclerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.ChequeBookList;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.TransferChequeSheet;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TransferChequeStatus;
import com.lannedor.mbank.enums.TransferChequeType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.ChequeSheetListener;
import com.lannedor.mbank.interfaces.ChequeStatusPopupListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.ChequeBookListRequest;
import com.lannedor.mbank.network.request.ChequeListRequest;
import com.lannedor.mbank.network.request.LoginRequest;
import com.lannedor.mbank.network.request.TransferChequeListRequest;
import com.lannedor.mbank.network.response.ChequeBookListResponse;
import com.lannedor.mbank.network.response.ChequeListResponse;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.network.response.TransferChequeListResponse;
import com.lannedor.mbank.network.service.ChequeService;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.notification.NotificationManager;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.view_holder.ChequeStatusPopup;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements AuthenticationListener so AuthenticationManager can call back
 * onAuthenticationComplete with the request code given to generalAuthentication; the two codes
 * below choose the next step.
 */
public class ChequeManagementFragment extends AppPageFragment implements AuthenticationListener {
    /**
     * Request code used when a general session already exists; onAuthenticationComplete answers it
     * by fetching the cheque book list.
     */
    public final static int CHEQUE_REFRESH_REQUEST = 6001;
    /**
     * Request code used when no general session exists; onAuthenticationComplete answers it with a
     * login, which then authenticates again with CHEQUE_REFRESH_REQUEST.
     */
    public final static int CHEQUE_LOGIN_REQUEST = 6002;

    /**
     * Static one-shot flag read in onViewCreated: when true, the next created view starts a
     * refresh and sets it back to false, so one set causes one refresh.
     */
    public static boolean chequeRegistered = false;

    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private CustomRecycleView recycleView;
    private CustomTextView emptyView;
    private CustomEditText chequeSheetSearchEditText;

    private ChequeStatusPopup chequeStatusPopup;
    private CustomTextView filterTextView;
    private ImageView filterImageView;

    private ChequeRecyclerAdapter chequeRecyclerAdapter;
    private TransferChequeRecyclerAdapter transferChequeRecyclerAdapter;

    private CardManagementViewPagerAdapter viewPagerAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private ChequeSheetListener chequeSheetListener;

    /**
     * Cards shown by the pager, in page order; reassigned by loadChequeBookList and extended with
     * the "all" entry by setViewPager.
     */
    private ArrayList<ChequeBookList> chequeBookLists = new ArrayList<>();
    /**
     * Sheets of the selected book page; searchChequeSheet refills this same list in place and
     * notifyRecycleAdapter hands it to the cheque adapter.
     */
    private ArrayList<ChequeSheet> chequeSheets = new ArrayList<>();
    /**
     * Sheets of the transfer page (index 0), handled the same way by searchTransferChequeSheet and
     * the transfer adapter.
     */
    private ArrayList<TransferChequeSheet> transferChequeSheets = new ArrayList<>();

    /**
     * Completion flags for refresh calls, keyed "CHEQUE_BOOKS", "TRANSFER_CHEQUE" or a book number
     * as text; false while pending, true once any callback, success or failure, has reported.
     * Entries are never removed, so keys from earlier refreshes stay true, and two books with the
     * same number would share one flag.
     */
    private HashMap<String, Boolean> requestsStatus = new HashMap<>();

    /**
     * Selected pager page: 0 is the transfer page, anything above 0 a cheque book page; -1 only
     * until setViewPager first moves it to the last page.
     */
    private int currentCardPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cheque_management, container, false);
    }

    /**
     * Order matters here: the adapters must exist before the pager is filled, and the card list
     * must be loaded before setViewPager builds one page per entry. A pending chequeRegistered
     * flag then starts a server refresh on top of the stored data already shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycleView();
        loadChequeBookList();
        setViewPager();
        if (chequeRegistered) {
            refreshCheque();
            chequeRegistered = false;
        }
    }

    /**
     * Finds the views in mainView and builds the status filter popup anchored to the search field;
     * the other methods use these fields without null checks, so this must have run first.
     */
    @Override
    protected void registerWidgets() {
        viewPager = (ViewPager) mainView.findViewById(R.id.cheque_book_list_view_pager);
        circlePageIndicator = (CirclePageIndicator) mainView.findViewById(R.id.cheque_book_position_indicator);
        recycleView = (CustomRecycleView) mainView.findViewById(R.id.cheque_recycler_view);
        emptyView = (CustomTextView) mainView.findViewById(R.id.cheque_empty_text_view);
        chequeSheetSearchEditText = (CustomEditText) mainView.findViewById(R.id.cheque_sheet_search_edit_text);

        filterTextView = (CustomTextView) mainView.findViewById(R.id.filter_text_view);
        filterImageView = (ImageView) mainView.findViewById(R.id.filter_image_view);

        chequeStatusPopup = new ChequeStatusPopup(getActivity(), chequeSheetSearchEditText);
        // An empty BitmapDrawable background together with outside-touchable and focusable lets a
        // touch outside the popup close it.
        chequeStatusPopup.setBackgroundDrawable(new BitmapDrawable());
        chequeStatusPopup.setOutsideTouchable(true);
        chequeStatusPopup.setFocusable(true);
    }

    /**
     * Closes the filter popup so it does not stay over another screen once this page is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        chequeStatusPopup.dismiss();
    }

    /**
     * Opening the drawer over the page closes the popup as well.
     */
    @Override
    public void onDrawerOpen() {
        super.onDrawerOpen();
        chequeStatusPopup.dismiss();
    }


    /**
     * Reassigns the field to all stored books and inserts a placeholder numbered -2 at index 0 for
     * the transfer-cheque page; with no stored books only that placeholder remains, giving one
     * page.
     */
    private void loadChequeBookList() {
        chequeBookLists = AppDataSource.getInstance().getAllChequeBookList();

        ChequeBookList transferChequeBookList = new ChequeBookList();
        transferChequeBookList.setNumber(-2);
        chequeBookLists.add(0, transferChequeBookList);
    }

    /**
     * Loads the sheets for the selected page: transfer sheets on page 0, otherwise the sheets of
     * the book at currentCardPosition, looked up by its number. On a null or empty result it only
     * shows the empty view and returns, leaving the adapter as it was; otherwise it attaches the
     * matching adapter and pushes the list through notifyRecycleAdapter.
     */
    private void getChequeByBookList() {
        if (currentCardPosition == 0) {
            transferChequeSheets = AppDataSource.getInstance().getAllTransferChequeSheet();
            if (transferChequeSheets == null || transferChequeSheets.isEmpty()) {
                recycleView.setEmptyViewVisibility(View.VISIBLE);
                return;
            } else
                recycleView.setAdapter(transferChequeRecyclerAdapter);
        } else {
            chequeSheets = AppDataSource.getInstance().getAllChequeSheetByBookListNumber(chequeBookLists.get(currentCardPosition).getNumber());
            if (chequeSheets == null || chequeSheets.isEmpty()) {
                recycleView.setEmptyViewVisibility(View.VISIBLE);
                return;
            } else
                recycleView.setAdapter(chequeRecyclerAdapter);
        }

        notifyRecycleAdapter();
    }

    /**
     * Re-runs the query for the selected book with the popup's status selection and the search
     * text, after the text has passed through StringUtil.convertToEnglishNumbers.
     */
    private void searchChequeSheet() {
        // Cleared and refilled rather than reassigned, so the field keeps the same list object.
        chequeSheets.clear();
        chequeSheets.addAll(AppDataSource.getInstance().searchChequeSheet(chequeBookLists.get(currentCardPosition).getNumber(),
                chequeStatusPopup.getSelectionQuery(), StringUtil.convertToEnglishNumbers(chequeSheetSearchEditText.getText().toString())));

        // The order depends on the branch: with no results the redraw runs first, because it hides
        // the empty view, and the empty view is shown after it.
        if (chequeSheets.isEmpty()) {
            notifyRecycleAdapter();
            recycleView.setEmptyViewVisibility(View.VISIBLE);
        } else {
            recycleView.setEmptyViewVisibility(View.GONE);
            notifyRecycleAdapter();
        }
    }

    /**
     * Same as searchChequeSheet for the transfer page; transfer sheets are not tied to a book, so
     * only the status selection and search text filter them.
     */
    private void searchTransferChequeSheet() {
        transferChequeSheets.clear();
        transferChequeSheets.addAll(AppDataSource.getInstance().searchTransferChequeSheet(chequeStatusPopup.getSelectionQuery(),
                StringUtil.convertToEnglishNumbers(chequeSheetSearchEditText.getText().toString())));

        if (transferChequeSheets.isEmpty()) {
            notifyRecycleAdapter();
            recycleView.setEmptyViewVisibility(View.VISIBLE);
        } else {
            recycleView.setEmptyViewVisibility(View.GONE);
            notifyRecycleAdapter();
        }
    }

    /**
     * Page 0 gets the transfer-cheque hint; every other page gets the cheque-sheet hint.
     */
    private void setSearchHint() {
        if (currentCardPosition > 0)
            chequeSheetSearchEditText.setHint(getString(R.string.search_cheque_sheets));
        else
            chequeSheetSearchEditText.setHint(getString(R.string.search_transfer_cheque_sheets));
    }

    /**
     * Starts a server refresh. With a general session id it asks for CHEQUE_REFRESH_REQUEST, which
     * leads straight to getChequeBookList; without one it asks for CHEQUE_LOGIN_REQUEST so a login
     * runs first. Either way the work goes on in onAuthenticationComplete.
     */
    public void refreshCheque() {
        if (SessionIdManager.getInstance().isGeneralSessionIdExist())
            AuthenticationManager.getInstance().generalAuthentication(this, CHEQUE_REFRESH_REQUEST);
        else
            AuthenticationManager.getInstance().generalAuthentication(this, CHEQUE_LOGIN_REQUEST);
    }

    @Override
    public void onAuthenticationComplete(final int authenticationCode, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        // Routes the authenticated builder by the code that was passed to generalAuthentication;
        // any other code is ignored.
        switch (authenticationCode) {
            case CHEQUE_REFRESH_REQUEST:
                getChequeBookList(authenticatedBuilder);
                break;

            case CHEQUE_LOGIN_REQUEST:
                sendLoginRequest(authenticatedBuilder);
                break;
        }
    }

    /**
     * This callback and the next are empty, so an incomplete registration or card setup leads to
     * nothing further from this page.
     */
    @Override
    public void onRegisterNotComplete(final int authenticationCode, long transactionId, AppPageFragment appPageFragment) {

    }

    @Override
    public void onCardInformationNotComplete(final int authenticationCode, long transactionId) {

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Click handler passed to the cheque adapter when setRecycleAdapter constructs it, so it
        // must be assigned before that call or the adapter gets null.
        chequeSheetListener = new ChequeSheetListener() {
            @Override
            public void onChequeSheetClicked(ChequeSheet chequeSheet) {
                // A sheet not yet USED opens page 1014 at its registered date, but only when a
                // calendar event exists for its number, such as one made by
                // addChequeSheetToCalender; otherwise a warning snack is shown.
                if (!ChequeStatus.USED.equals(ChequeStatus.getChequeStatusByName(chequeSheet.getStatus()))) {
                    if (AppDataSource.getInstance().isChequeEventExist(chequeSheet.getNumber())) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("event_time", chequeSheet.getRegisterChequeDate());
                        fragmentCommandListener.openFragment(1014, bundle);
                    } else
                        SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.WARNING, getString(R.string.change_not_available_in_calender));
                } else {
                    Bundle bundle = new Bundle();
                    // USED sheets open the detail page with the account of the sheet's book as the
                    // source (the "all" page has none of its own).
                    bundle.putLong("CHEQUE_SOURCE_ID", AppDataSource.getInstance().getChequeBookListByNumber(String.valueOf(chequeSheet.getChequeBookListNumber())).getAccountId());
                    // The sheet's own id tells page 1021 which sheet to show.
                    bundle.putLong("CHEQUE_SHEET_ID", chequeSheet.getId());
                    fragmentCommandListener.openFragment(1021, bundle);
                }
            }
        };

        // The filter icon and the filter label both toggle the same popup.
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chequeStatusPopup.isShowing())
                    chequeStatusPopup.dismiss();
                else
                    chequeStatusPopup.show();
            }
        });


        filterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chequeStatusPopup.isShowing())
                    chequeStatusPopup.dismiss();
                else
                    chequeStatusPopup.show();
            }
        });

        // A status choice re-filters the list for the current page kind, exactly as a text change
        // does.
        chequeStatusPopup.setChequeStatusPopupListener(new ChequeStatusPopupListener() {
            @Override
            public void onChequeStatusSelected() {
                if (currentCardPosition > 0)
                    searchChequeSheet();
                else
                    searchTransferChequeSheet();
            }
        });

        chequeSheetSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs a new data-source query: page 0 searches transfer sheets,
                // other pages the selected book's sheets.
                if (currentCardPosition > 0)
                    searchChequeSheet();
                else
                    searchTransferChequeSheet();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored first because the popup mode, the hint and the sheet loading below all
                // read currentCardPosition.
                currentCardPosition = position;
                // Tells the popup whether the transfer page, index 0, is now selected.
                chequeStatusPopup.setChequeAdapter(position == 0);
                setSearchHint();
                getChequeByBookList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initRecycleView() {
        // A LinearLayoutManager lays the list out vertically by default; removing the item
        // animator makes notifyDataSetChanged redraw at once without animation.
        layoutManager = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setEmptyView(emptyView);
        recycleView.setItemAnimator(null);
        setRecycleAdapter();
    }

    /**
     * Builds both adapters once; later page changes switch between them instead of creating new
     * ones, and the cheque adapter is attached first.
     */
    @Override
    protected void setRecycleAdapter() {
        chequeRecyclerAdapter = new ChequeRecyclerAdapter(getActivity(), chequeSheetListener);
        transferChequeRecyclerAdapter = new TransferChequeRecyclerAdapter(getActivity());
        recycleView.setAdapter(chequeRecyclerAdapter);
    }

    /**
     * Hands the current page's list to its adapter and redraws: position 0 updates the transfer
     * adapter, any other position the cheque adapter. It does not attach an adapter, so the
     * matching one must already be attached for the change to show.
     */
    @Override
    protected void notifyRecycleAdapter() {
        super.notifyRecycleAdapter();
        // The empty view is hidden first; a search that finds nothing shows it again after.
        recycleView.setEmptyViewVisibility(View.GONE);

        if (currentCardPosition > 0) {
            chequeRecyclerAdapter.setChequeSheetArrayList(chequeSheets);
            chequeRecyclerAdapter.notifyDataSetChanged();
        } else {
            transferChequeRecyclerAdapter.setTransferChequeSheetsArrayList(transferChequeSheets);
            transferChequeRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks CHEQUE_BOOKS pending and asks the server for up to 100 cheque books, from offset 0,
     * across the deposit numbers of all jari accounts. On success each book is upserted by number
     * and gets its own sheet request, followed by the transfer request; every other outcome only
     * reports CHEQUE_BOOKS done.
     */
    private void getChequeBookList(BaseRequest.Builder authenticatedBuilder) {
        startProgress();
        // Set before the call so checkRequestStatus cannot finish while this request is still out.
        requestsStatus.put("CHEQUE_BOOKS", false);
        ChequeBookListRequest.Builder builder = new ChequeBookListRequest.Builder(authenticatedBuilder);
        ArrayList<String> jariAccountNumbers = new ArrayList<>();

        for (AccountCard accountCard : AccountManager.getInstance().getJariAccounts())
            jariAccountNumbers.add(accountCard.getDepositNumber());

        builder.depositNumbers(jariAccountNumbers).offset(0).length(100);
        final ChequeBookListRequest chequeBookListRequest = builder.build();
        ChequeService chequeService = ServiceGenerator.getInstance().createService(ChequeService.class);
        Call<ChequeBookListResponse> chequeBookListResponseCall = chequeService.getChequeBookList(chequeBookListRequest);
        chequeBookListResponseCall.enqueue(new AppCallback<ChequeBookListResponse>(getBaseActivity(), false) {
            @Override
            public void onRequestSuccess(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response) {
                ChequeBookListResponse chequeBookListResponse = response.body();
                // A null book list shows the no-cheque warning and ends the progress directly
                // instead of going through checkRequestStatus.
                if (chequeBookListResponse.getChequeBookList() == null) {
                    SnackUtil.makeSnackBar(getContext(), getView(), 0, SnackType.WARNING, getString(R.string.no_cheque_exist));
                    finishProgress();
                } else {
                    for (ChequeBookListResponse.ChequeBookList responseChequeBookList : chequeBookListResponse.getChequeBookList()) {
                        if (responseChequeBookList.getChequeBooks() != null) {
                            for (ChequeBookListResponse.ChequeBook responseChequeBook : responseChequeBookList.getChequeBooks()) {
                                // Looks up the stored book by its number as text; a miss builds a
                                // new record and a hit is updated field by field.
                                ChequeBookList chequeBookList = AppDataSource.getInstance()
                                        .getChequeBookListByNumber(responseChequeBook.getNumber() + "");
                                if (chequeBookList == null) {
                                    ChequeBookList.Builder chequeBookBuilder = new ChequeBookList.Builder();
                                    // The issue date arrives as a string and goes through
                                    // Long.parseLong, which throws on a non-numeric value. The
                                    // account id is set only on new books, from the account that
                                    // holds the response's deposit number.
                                    chequeBookBuilder.number(responseChequeBook.getNumber())
                                            .issueDate(Long.parseLong(responseChequeBook.getIssueDate()))
                                            .numberOfPartialCashCheque(responseChequeBook.getNumberOfPartialCashCheque())
                                            .numberOfPermanentBlockedCheque(responseChequeBook.getNumberOfPermanentBlockedCheque())
                                            .numberOfRejectCheque(responseChequeBook.getNumberOfRejectCheque())
                                            .numberOfPassCheque(responseChequeBook.getNumberOfPassCheque())
                                            .numberOfUnusedCheque(responseChequeBook.getNumberOfUnusedCheque())
                                            .numberOfTemporaryBlockCheque(responseChequeBook.getNumberOfTemporaryBlockCheque())
                                            .pageCount(responseChequeBook.getPageCount())
                                            .accountId(AccountManager.getInstance().getAccountByDepositNumber(
                                                    responseChequeBookList.getDepositNumber()).getId());

                                    chequeBookList = chequeBookBuilder.build();
                                } else {
                                    // Existing books keep their stored account id; only the
                                    // counts, issue date and page count from the server are
                                    // refreshed.
                                    chequeBookList.setNumber(responseChequeBook.getNumber());
                                    chequeBookList.setIssueDate(Long.parseLong(responseChequeBook.getIssueDate()));
                                    chequeBookList.setNumberOfPartialCashCheque(responseChequeBook.getNumberOfPartialCashCheque());
                                    chequeBookList.setNumberOfPermanentBlockedCheque(responseChequeBook.getNumberOfPermanentBlockedCheque());
                                    chequeBookList.setNumberOfRejectCheque(responseChequeBook.getNumberOfRejectCheque());
                                    chequeBookList.setNumberOfPassCheque(responseChequeBook.getNumberOfPassCheque());
                                    chequeBookList.setNumberOfUnusedCheque(responseChequeBook.getNumberOfUnusedCheque());
                                    chequeBookList.setNumberOfTemporaryBlockCheque(responseChequeBook.getNumberOfTemporaryBlockCheque());
                                    chequeBookList.setPageCount(responseChequeBook.getPageCount());
                                }

                                AppDataSource.getInstance().saveChequeBookList(chequeBookList);
                                // Each sheet request flags its book number as pending right here,
                                // before CHEQUE_BOOKS is marked done below, so checkRequestStatus
                                // waits for all of them. The book-list request builder is reused
                                // as the authenticated base for every sheet request.
                                getChequeList(builder, responseChequeBookList.getDepositNumber(), chequeBookList.getNumber());
                            }
                        }
                    }

                    // The transfer request flags TRANSFER_CHEQUE in the same way. Example: books
                    // 11 and 12 leave CHEQUE_BOOKS, 11, 12 and TRANSFER_CHEQUE all false, then
                    // CHEQUE_BOOKS turns true; the cards are rebuilt only when the last of the
                    // other three reports.
                    getTransferChequeList(authenticatedBuilder);
                    // Reloads the card list from storage so it includes the books just saved.
                    loadChequeBookList();
                    checkRequestStatus("CHEQUE_BOOKS");
                }
            }

            @Override
            public void onAuthenticationReject(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response) {
                checkRequestStatus("CHEQUE_BOOKS");
            }

            @Override
            public void onSessionIdExpired(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response) {
                // An expired session starts a new CHEQUE_REFRESH_REQUEST authentication, which
                // leads back into this method, and the current call is still reported done.
                AuthenticationManager.getInstance().generalAuthentication(ChequeManagementFragment.this, CHEQUE_REFRESH_REQUEST);
                checkRequestStatus("CHEQUE_BOOKS");
            }

            @Override
            public void onPasswordExpired(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response) {
                checkRequestStatus("CHEQUE_BOOKS");
            }

            @Override
            public void onRequestFail(Call<ChequeBookListResponse> call, Response<ChequeBookListResponse> response, String errorMsg) {
                checkRequestStatus("CHEQUE_BOOKS");
            }

            @Override
            public void onRequestTimeOut(Call<ChequeBookListResponse> call, Throwable t) {
                checkRequestStatus("CHEQUE_BOOKS");
            }

            @Override
            public void onNullResponse(Call<ChequeBookListResponse> call) {
                checkRequestStatus("CHEQUE_BOOKS");
            }
        });
    }

    /**
     * Marks TRANSFER_CHEQUE pending and requests up to 100 transfer cheques for the deposit
     * numbers of all account cards, not only the jari ones. Each returned cheque is upserted by
     * number, with its server status and type mapped onto the local enums, and every outcome
     * reports TRANSFER_CHEQUE done.
     */
    private void getTransferChequeList(BaseRequest.Builder authenticatedBuilder) {
        startProgress();
        requestsStatus.put("TRANSFER_CHEQUE", false);
        TransferChequeListRequest.Builder builder = new TransferChequeListRequest.Builder(authenticatedBuilder);
        ArrayList<String> accountNumbers = new ArrayList<>();
        for (AccountCard accountCard : AccountManager.getInstance().getAccountCards())
            accountNumbers.add(accountCard.getDepositNumber());
        builder.depositNumberList(accountNumbers).offset(0).length(100);
        TransferChequeListRequest transferChequeListRequest = builder.build();
        final ChequeService chequeService = ServiceGenerator.getInstance().createService(ChequeService.class);
        Call<TransferChequeListResponse> transferChequeListResponseCall = chequeService.getTransferChequeList(transferChequeListRequest);
        transferChequeListResponseCall.enqueue(new AppCallback<TransferChequeListResponse>(getBaseActivity(), false) {
            @Override
            public void onRequestSuccess(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response) {
                TransferChequeListResponse transferChequeListResponse = response.body();

                // The cheque number is the match key, so a cheque seen on an earlier refresh is
                // updated rather than stored twice.
                for (TransferChequeListResponse.TransferChequeBean transferChequeBean : transferChequeListResponse.getTransferChequeBeen()) {
                    TransferChequeSheet transferChequeSheet = AppDataSource.getInstance().getTransferChequeSheetByNumber(transferChequeBean.getNumber());
                    if (transferChequeSheet == null) {
                        TransferChequeSheet.Builder transferChequeSheetBuilder = new TransferChequeSheet.Builder();
                        transferChequeSheetBuilder.number(transferChequeBean.getNumber())
                                .amount(transferChequeBean.getAmount())
                                .depositNumber(transferChequeBean.getDepositNumber())
                                .deviseeDepositNumber(transferChequeBean.getDeviseeDepositNumber())
                                .deviseeBankCode(transferChequeBean.getDeviseeBankCode())
                                .deviseeBank(transferChequeBean.getDeviseeBank())
                                .dueDate(transferChequeBean.getDueDate())
                                .registerDate(transferChequeBean.getRegisterDate())
                                .passDate(transferChequeBean.getPassDate())
                                .status(TransferChequeStatus.getTransferChequeStatusByChequeStatus(transferChequeBean.getStatus()))
                                .type(TransferChequeType.getTransferChequeTypeByChequeType(transferChequeBean.getType()));

                        transferChequeSheet = transferChequeSheetBuilder.build();
                    } else {
                        transferChequeSheet.setNumber(transferChequeBean.getNumber());
                        transferChequeSheet.setAmount(transferChequeBean.getAmount());
                        transferChequeSheet.setDepositNumber(transferChequeBean.getDepositNumber());
                        transferChequeSheet.setDeviseeDepositNumber(transferChequeBean.getDeviseeDepositNumber());
                        transferChequeSheet.setDeviseeBankCode(transferChequeBean.getDeviseeBankCode());
                        transferChequeSheet.setDeviseeBank(transferChequeBean.getDeviseeBank());
                        transferChequeSheet.setDueDate(transferChequeBean.getDueDate());
                        transferChequeSheet.setRegisterDate(transferChequeBean.getRegisterDate());
                        transferChequeSheet.setPassDate(transferChequeBean.getPassDate());
                        transferChequeSheet.setStatus(TransferChequeStatus.getTransferChequeStatusByChequeStatus(transferChequeBean.getStatus()));
                        transferChequeSheet.setType(TransferChequeType.getTransferChequeTypeByChequeType(transferChequeBean.getType()));
                    }

                    AppDataSource.getInstance().saveTransferChequeSheet(transferChequeSheet);
                }

                checkRequestStatus("TRANSFER_CHEQUE");
            }

            @Override
            public void onAuthenticationReject(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response) {
                checkRequestStatus("TRANSFER_CHEQUE");
            }

            @Override
            public void onSessionIdExpired(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response) {
                checkRequestStatus("TRANSFER_CHEQUE");
            }

            @Override
            public void onPasswordExpired(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response) {
                checkRequestStatus("TRANSFER_CHEQUE");
            }

            @Override
            public void onRequestFail(Call<TransferChequeListResponse> call, Response<TransferChequeListResponse> response, String errorMsg) {
                checkRequestStatus("TRANSFER_CHEQUE");
            }

            @Override
            public void onRequestTimeOut(Call<TransferChequeListResponse> call, Throwable t) {
                checkRequestStatus("TRANSFER_CHEQUE");
            }

            @Override
            public void onNullResponse(Call<TransferChequeListResponse> call) {
                checkRequestStatus("TRANSFER_CHEQUE");
            }
        });
    }

    /**
     * Marks this book's number pending and requests up to 100 sheets of that book from the given
     * deposit. New sheets are built, offered to the calendar and saved; known sheets are updated
     * and saved. Every outcome reports the book's key done, so a failure does not hold back the
     * rebuild.
     */
    private void getChequeList(BaseRequest.Builder authenticatedBuilder, String depositNumber, final long chequeBookNumber) {
        startProgress();
        // The key is the book number as text, matching the checkRequestStatus calls in the
        // callbacks below.
        requestsStatus.put(String.valueOf(chequeBookNumber), false);
        ChequeListRequest.Builder builder = new ChequeListRequest.Builder(authenticatedBuilder);
        builder.depositNumber(depositNumber)
                .chequeBookNumber(chequeBookNumber + "")
                .offset(0)
                .length(100);
        final ChequeListRequest chequeListRequest = builder.build();
        ChequeService chequeService = ServiceGenerator.getInstance().createService(ChequeService.class);
        final Call<ChequeListResponse> chequeListResponseCall = chequeService.getChequeList(chequeListRequest);
        chequeListResponseCall.enqueue(new AppCallback<ChequeListResponse>(getBaseActivity(), false) {
            @Override
            public void onRequestSuccess(Call<ChequeListResponse> call, Response<ChequeListResponse> response) {
                ChequeListResponse chequeListResponse = response.body();
                for (ChequeListResponse.ChequeSheet chequeSheetResponse : chequeListResponse.getChequeSheets()) {
                    // Sheets are matched by their own number; both branches write
                    // chequeBookNumber, so a stored sheet points at the book it was last fetched
                    // with.
                    ChequeSheet chequeSheet = AppDataSource.getInstance().getChequeSheetByNumber(chequeSheetResponse.getNumber());

                    if (chequeSheet == null) {
                        ChequeSheet.Builder chequeSheetBuilder = new ChequeSheet.Builder();
                        chequeSheetBuilder.balance(chequeSheetResponse.getBalance())
                                .chequeBookListNumber(chequeBookNumber)
                                .changeStatusDate(Long.parseLong(chequeSheetResponse.getChangeStatusDate()))
                                .description(chequeSheetResponse.getDescription())
                                .number(chequeSheetResponse.getNumber())
                                .registerChequeDate(Long.parseLong(chequeSheetResponse.getRegisterChequeDate()))
                                .status(chequeSheetResponse.getStatus());

                        chequeSheet = chequeSheetBuilder.build();

                        // Only newly seen sheets are offered to the calendar; updated sheets leave
                        // events untouched, and addChequeSheetToCalender adds one only for
                        // REGISTER sheets that have none.
                        addChequeSheetToCalender(depositNumber, chequeSheet);
                    } else {
                        chequeSheet.setBalance(chequeSheetResponse.getBalance());
                        // Both dates arrive as strings and go through Long.parseLong, which throws
                        // on a non-numeric value.
                        chequeSheet.setChangeStatusDate(Long.parseLong(chequeSheetResponse.getChangeStatusDate()));
                        chequeSheet.setChequeBookListNumber(chequeBookNumber);
                        chequeSheet.setDescription(chequeSheetResponse.getDescription());
                        chequeSheet.setNumber(chequeSheetResponse.getNumber());
                        chequeSheet.setRegisterChequeDate(Long.parseLong(chequeSheetResponse.getRegisterChequeDate()));
                        chequeSheet.setStatus(chequeSheetResponse.getStatus());
                    }

                    AppDataSource.getInstance().saveChequeSheet(chequeSheet);
                }
                checkRequestStatus(String.valueOf(chequeBookNumber));
            }

            @Override
            public void onAuthenticationReject(Call<ChequeListResponse> call, Response<ChequeListResponse> response) {
                checkRequestStatus(String.valueOf(chequeBookNumber));
            }

            @Override
            public void onSessionIdExpired(Call<ChequeListResponse> call, Response<ChequeListResponse> response) {
                checkRequestStatus(String.valueOf(chequeBookNumber));
            }

            @Override
            public void onPasswordExpired(Call<ChequeListResponse> call, Response<ChequeListResponse> response) {
                checkRequestStatus(String.valueOf(chequeBookNumber));
            }

            @Override
            public void onRequestFail(Call<ChequeListResponse> call, Response<ChequeListResponse> response, String errorMsg) {
                checkRequestStatus(String.valueOf(chequeBookNumber));
            }

            @Override
            public void onRequestTimeOut(Call<ChequeListResponse> call, Throwable t) {
                checkRequestStatus(String.valueOf(chequeBookNumber));
            }

            @Override
            public void onNullResponse(Call<ChequeListResponse> call) {
                checkRequestStatus(String.valueOf(chequeBookNumber));
            }
        });
    }

    /**
     * Logs in with the username and password carried by the authenticated builder, the stored
     * phone number and the CIF. On success it authenticates again with CHEQUE_REFRESH_REQUEST and
     * an extra true argument, so onAuthenticationComplete can go on to getChequeBookList; every
     * failure callback is empty.
     */
    private void sendLoginRequest(BaseRequest.Builder authenticatedBuilder) {
        startProgress();
        LoginRequest.Builder builder = new LoginRequest.Builder();
        builder.username(authenticatedBuilder.getUsername())
                .password(authenticatedBuilder.getPassword())
                .mobileNumber(SettingManager.getInstance().getPhoneNumber())
                .cif(AuthenticationManager.getInstance().getCif());

        LoginRequest loginRequest = builder.build();
        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<LoginResponse> call = userService.login(loginRequest);
        call.enqueue(new AppCallback<LoginResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<LoginResponse> call, Response<LoginResponse> response) {
                AuthenticationManager.getInstance().generalAuthentication(ChequeManagementFragment.this, CHEQUE_REFRESH_REQUEST, true);
            }

            @Override
            public void onAuthenticationReject(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            @Override
            public void onSessionIdExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            @Override
            public void onPasswordExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            @Override
            public void onRequestFail(Call<LoginResponse> call, Response<LoginResponse> response, String errorMsg) {
            }

            @Override
            public void onRequestTimeOut(Call<LoginResponse> call, Throwable t) {
            }

            @Override
            public void onNullResponse(Call<LoginResponse> call) {
            }
        });
    }

    /**
     * Marks one request done, then returns while any tracked flag is still false. When all are
     * true it ends the progress, reloads the stored books and rebuilds the pager, which also moves
     * the selection to the last page.
     */
    private void checkRequestStatus(String requestKey) {
        requestsStatus.put(requestKey, true);

        // Keys left true by earlier refreshes never block this check; only keys set false during
        // the current refresh can.
        for (String request : requestsStatus.keySet())
            if (!requestsStatus.get(request))
                return;

        finishProgress();
        loadChequeBookList();
        setViewPager();
    }

    /**
     * Builds a new pager adapter with one ChequeBookListFragment per card, in list order, so page
     * i shows chequeBookLists.get(i).
     */
    private void setViewPager() {
        viewPagerAdapter = new CardManagementViewPagerAdapter(getChildFragmentManager());

        for (int i = 0; i < chequeBookLists.size(); i++) {
            ChequeBookListFragment chequeBookListFragment = new ChequeBookListFragment();
            chequeBookListFragment.setChequeBookList(chequeBookLists.get(i));
            viewPagerAdapter.addFragment(chequeBookListFragment);
        }

        // The "all" card, numbered -1, is appended only with at least three entries: the transfer
        // card plus two or more books. Example: two stored books give [-2, b1, b2], size 3, so
        // "all" makes four pages; one stored book gives two pages and no "all" card. It also goes
        // into chequeBookLists so page indexes keep matching list indexes.
        if (chequeBookLists.size() >= 3) {
            ChequeBookList allChequeBookList = new ChequeBookList();
            allChequeBookList.setNumber(-1);
            chequeBookLists.add(allChequeBookList);
            ChequeBookListFragment allChequeBookListFragment = new ChequeBookListFragment();
            allChequeBookListFragment.setChequeBookList(allChequeBookList);
            viewPagerAdapter.addFragment(allChequeBookListFragment);
        }

        viewPager.setAdapter(viewPagerAdapter);
        // Selects the last page: the "all" card when present, otherwise the last book, or the
        // transfer card when no book is stored. Example: four pages give position 3.
        currentCardPosition = viewPagerAdapter.getCount() - 1;
        viewPager.setCurrentItem(currentCardPosition);
        // Side padding of five micro paddings with clipToPadding off lets the neighbouring cards
        // show at the edges, and up to three pages on each side are kept alive.
        int microPadding = getResources().getDimensionPixelSize(R.dimen.micro_padding);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(microPadding * 5, 0, microPadding * 5, 0);
        viewPager.setPageMargin(microPadding * 2);
        viewPager.setOffscreenPageLimit(3);

        // The indicator is bound after the adapter is set, so it tracks the new set of pages.
        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setFillColor(getActivity().getResources().getColor(R.color.colorPrimary));
        circlePageIndicator.setPageColor(getActivity().getResources().getColor(R.color.gray));
    }

    /**
     * Creates a one-off, non-auto-executing cheque event for a sheet in REGISTER status when no
     * event exists yet for its number, so repeated refreshes add at most one per cheque. The event
     * takes the sheet's balance, its change-status date as execute date, the id of the account
     * holding depositNumber as source, and the next transaction reference id as track id.
     */
    public void addChequeSheetToCalender(String depositNumber, ChequeSheet chequeSheet) {
        if (ChequeStatus.REGISTER.equals(ChequeStatus.getChequeStatusByName(chequeSheet.getStatus())) && !AppDataSource.getInstance().isChequeEventExist(chequeSheet.getNumber())) {
            Event.Builder builder = new Event.Builder();
            builder.title("")
                    .eventType(EventType.CHEQUE)
                    .amount(chequeSheet.getBalance())
                    .executeDate(chequeSheet.getChangeStatusDate())
                    .notificationDate(1)
                    .sourceId(AccountManager.getInstance().getAccountByDepositNumber(depositNumber).getId())
                    .targetName("")
                    .chequeNumber(chequeSheet.getNumber())
                    .chequeStatus(ChequeStatus.REGISTER)
                    .trackId(Utils.getNextTransactionRefId(getActivity()))
                    .regularEvent(false)
                    .autoExecute(false);

            Event chequeEvent = builder.build();
            AppDataSource.getInstance().saveEvent(chequeEvent);

            // A notification is scheduled only when the built event's notification date is later
            // than TimeUtil.getCurrentDate(); otherwise the event is saved with no notification.
            if (chequeEvent.getNotificationDate() > TimeUtil.getCurrentDate())
                NotificationManager.getInstance().scheduleEventNotification(chequeEvent);
        }
    }

    @Override
    public int getFragmentID() {
        return 1030;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.cheque_management_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }
}
