/*
 * Shows the user's cartable entries as a paged list that is mirrored in a local Cartable table and
 * read back from it. Loading starts in refreshCartable, which asks AuthenticationManager for an
 * authenticated request builder. onAuthenticationComplete keeps that builder and then either
 * replaces the stored rows with the first page or appends a later page chosen by the scroll
 * listener. The switch chooses between all entries and a filter of four statuses, and restarts
 * from the first page. The loading flag is set before each request and cleared in each callback,
 * so scrolling cannot issue another page request while one is pending.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CartableRecyclerAdapter;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CartableViewHolderListener;
import com.lannedor.mbank.interfaces.EndlessRecyclerViewScrollListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.GetCartablesRequest;
import com.lannedor.mbank.network.response.CartableBean;
import com.lannedor.mbank.network.response.GetCartablesResponse;
import com.lannedor.mbank.network.service.CartableService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/*
 *
 * Cartable Fragment is responsible for showing whole cartable to user
 * It presented in form of a list
 * User can read completely each item with an onClick and view Cartable details Fragment
 * Also user can choose to show all cartable or just show the current ones
 */

public class CartableFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Request code passed to AuthenticationManager for loading the list; onAuthenticationComplete
     * acts only on this code.
     */
    public static final int CARTABLE_LIST_REQUEST = 1155;
    public static final int CARTABLE_APPROVE_REQUEST = 1157;
    public static final int CARTABLE_CANCEL_REQUEST = 1158;
    public static final int CARTABLE_EXECUTE_REQUEST = 1159;
    /**
     * Number of entries per request; it is also the threshold given to the scroll listener and the
     * width of the slice taken from the local table for each page.
     */
    private static final int PAGE_SIZE = 5;
    private static final String EXTRA_SHOULD_REFRESH = "ShouldRefresh";

    private View switchHolder;
    private CustomRecycleView recycleView;
    private CartableRecyclerAdapter cartableRecyclerAdapter;
    private CustomTextView emptyView;
    private SwitchCompat allCurrentSwitch;

    /**
     * Filter used for first-page loads and copied from the switch: true asks for every status,
     * false asks only for the four statuses listed in getFirstPageCartableList.
     */
    private boolean showAll = true;
    /**
     * Null until the first authentication completes; refreshCartable(int) does nothing while it is
     * null, and in that case switchItems authenticates first.
     */
    private BaseRequest.Builder authenticatedBuilder = null;
    /**
     * Page to fetch once authentication completes; 0 selects the first-page path, which wipes and
     * reloads the local table, and any other value appends that page.
     */
    private int lastPage;
    /**
     * True from just before a request is enqueued until one of its callbacks runs; while it is
     * set, onLoadMore ignores scroll triggers.
     */
    private boolean loading = false;
    /**
     * Rows handed to the adapter; several methods reassign it, and page loads grow it in place.
     */
    private List<Cartable> cartableArrayList = new ArrayList<>();
    private CartableViewHolderListener cartableViewHolderListener;


    /**
     * The flag is stored in the arguments so that onViewCreated forces a network refresh even when
     * stored rows exist; CartableResultFragment passes true.
     */
    public static CartableFragment getInstantce(boolean isPush) {
        CartableFragment fragment = new CartableFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_SHOULD_REFRESH, isPush);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cartable, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycleView();
        Bundle bundle = this.getArguments();
        // initRecycleView has just reloaded cartableArrayList from the local table, so this checks
        // whether anything is stored. The flag is removed after use, so a later recreation of the
        // view shows the stored rows without fetching again.
        if (cartableArrayList.size() == 0 || (bundle != null && bundle.getBoolean(EXTRA_SHOULD_REFRESH))) {
            refreshCartable();
            if (bundle != null)
                bundle.remove(EXTRA_SHOULD_REFRESH);
        }
    }

    @Override
    protected void registerWidgets() {
        recycleView = (CustomRecycleView) mainView.findViewById(R.id.cartable_recycler_view);
        emptyView = (CustomTextView) mainView.findViewById(R.id.cartable_empty_text_view);
        switchHolder = mainView.findViewById(R.id.all_current_switch_holder);
        allCurrentSwitch = (SwitchCompat) mainView.findViewById(R.id.all_current_switch);

    }

    @Override
    protected void initRecycleView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setItemAnimator(null);
        recycleView.setEmptyView(emptyView);
        // The listener calls onLoadMore with a page index. The loading check keeps only one
        // request in flight, because two successful requests for the same page would each append
        // the same slice.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PAGE_SIZE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!loading) refreshCartable(page);
            }
        };
        recycleView.addOnScrollListener(scrollListener);
        setRecycleAdapter();
    }

    /**
     * Loads one later page: the request asks for PAGE_SIZE entries at offset page * PAGE_SIZE, so
     * page 2 gives offset 10. The returned entries are saved to the local table, and then the
     * matching slice is appended to the list.
     */
    private void refreshCartable(int page) {
        // Recorded before the builder check so that onAuthenticationComplete can resume this page
        // after a later authentication.
        this.lastPage = page;
        if (this.authenticatedBuilder != null) {
            startProgress();
            GetCartablesRequest.Builder builder = new GetCartablesRequest.Builder(this.authenticatedBuilder);
            // The first-page path filters on showAll, but this filter reads the switch state
            // directly.
            if (!allCurrentSwitch.isChecked()) {
                builder.addStatus(CartableStatus.APPROVED);
                builder.addStatus(CartableStatus.EXECUTE_ORDERED);
                builder.addStatus(CartableStatus.UNSUCCESSFUL);
                builder.addStatus(CartableStatus.WAITING_OR_CREATED);
            }
            GetCartablesRequest request = builder.length((long) PAGE_SIZE).offset(page * (long) PAGE_SIZE).build();
            CartableService cartableService = ServiceGenerator.getInstance().createService(CartableService.class);
            Call<GetCartablesResponse> getCartablsResponseCall = cartableService.getCartableList(request);
            loading = true;
            getCartablsResponseCall.enqueue(new AppCallback<GetCartablesResponse>(getBaseActivity(), true) {
                @Override
                public void onRequestSuccess(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                    loading = false;
                    GetCartablesResponse allCartabls = response.body();
                    // A body with an error, with no list or with an empty list is treated as the
                    // end of the list and only shows a snackbar.
                    if (!allCartabls.isErrorOccurred() && allCartabls.getCartablBeen() != null && !allCartabls.getCartablBeen().isEmpty()) {
                        for (CartableBean cartable : allCartabls.getCartablBeen()) {
                            Cartable.newBuilder()
                                    .cartableId(cartable.getCartableId())
                                    .amount(cartable.getAmount())
                                    .sourceDescription(cartable.getSourceComment())
                                    .status(cartable.getStatus())
                                    .bean(cartable)
                                    .build().save();
                        }
                        // The slice ends at the smaller of (page + 1) * PAGE_SIZE and the stored
                        // row count. With page 2 and 12 stored rows, 15 exceeds 12, so rows 10 and
                        // 11 are appended.
                        if ((page + 1) * PAGE_SIZE <= Cartable.count(Cartable.class))
                            cartableArrayList.addAll(Cartable.listAll(Cartable.class).subList(page * PAGE_SIZE, (page + 1) * PAGE_SIZE));
                        else
                            cartableArrayList.addAll(Cartable.listAll(Cartable.class).subList(page * PAGE_SIZE, (int) Cartable.count(Cartable.class)));
                        // The list was grown in place and is not passed to the adapter again here.
                        cartableRecyclerAdapter.notifyDataSetChanged();
                    } else
                        SnackUtil.makeSnackBar(getContext(), mainView, Snackbar.LENGTH_SHORT, SnackType.INFO, getString(R.string.list_end));
                }

                // This callback and each other failure callback only clear loading, so scrolling
                // can request the page again; no rows change.
                @Override
                public void onAuthenticationReject(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                    loading = false;
                }

                @Override
                public void onSessionIdExpired(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                    loading = false;
                }

                @Override
                public void onPasswordExpired(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                    loading = false;
                }

                @Override
                public void onRequestFail(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response, String errorMsg) {
                    loading = false;
                }

                @Override
                public void onRequestTimeOut(Call<GetCartablesResponse> call, Throwable t) {
                    loading = false;
                }

                @Override
                public void onNullResponse(Call<GetCartablesResponse> call) {
                    loading = false;
                }
            });
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        this.cartableViewHolderListener = new CartableViewHolderListener() {
            @Override
            public void onCartableClick(Cartable cartable) {
                CartableDetailsFragment fragment = CartableDetailsFragment.getInstance(cartable);
                startFragment(fragment);
                fragment.setListener(new CartableDetailsFragment.Listener() {
                    @Override
                    public void onRefresh() {
                        // When the details page asks for a refresh, the list is reset to at most
                        // the first five stored rows, so three stored rows give sublist(0, 3). Any
                        // later pages are dropped from view.
                        cartableArrayList = Cartable.listAll(Cartable.class).subList(0, (Cartable.count(Cartable.class) > 5) ? 5 : (int) Cartable.count(Cartable.class));
                        notifyRecycleAdapter();
                    }
                });
            }
        };
        // Toggling the switch restarts the list from the first page with the new filter.
        allCurrentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showAll = b;
                switchItems();
            }
        });

    }

    /**
     * If a builder is already held, the first page is fetched at once; otherwise lastPage is reset
     * to 0 so the authentication result takes the first-page path.
     */
    private void switchItems() {
        if (authenticatedBuilder != null)
            getFirstPageCartableList(authenticatedBuilder, showAll);
        else {
            lastPage = 0;
            AuthenticationManager.getInstance().generalAuthentication(this, CARTABLE_LIST_REQUEST);
        }
    }

    /**
     * Entry point for a full reload: it resets to the first page and, when online and registration
     * is COMPLETE, requests authentication, whose result arrives in onAuthenticationComplete. If
     * registration is incomplete, only a snackbar is shown and nothing is requested.
     */
    public void refreshCartable() {
        lastPage = 0;
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            if (!SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.COMPLETE)) {
                SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(), mainView, fragmentCommandListener);
            } else
                AuthenticationManager.getInstance().generalAuthentication(this, CARTABLE_LIST_REQUEST);
        }
    }

    /**
     * Receives the result for the code passed to generalAuthentication; any other code falls
     * through the switch and is ignored.
     */
    @Override
    public void onAuthenticationComplete(int authenticationCode, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        switch (authenticationCode) {
            case CARTABLE_LIST_REQUEST:
                this.authenticatedBuilder = authenticatedBuilder;
                if (lastPage == 0)
                    getFirstPageCartableList(this.authenticatedBuilder, showAll);
                else
                    refreshCartable(lastPage);
                break;
        }
    }

    /**
     * Left empty, so no action is taken for this outcome.
     */
    @Override
    public void onRegisterNotComplete(int authenticationCode, long transactionId, AppPageFragment appPageFragment) {
    }

    @Override
    public void onCardInformationNotComplete(int authenticationCode, long transactionId) {
    }

    @Override
    protected void setRecycleAdapter() {
        cartableRecyclerAdapter = new CartableRecyclerAdapter(getActivity(), cartableViewHolderListener);
        // Stored rows are loaded before any network call, so cached entries appear immediately.
        cartableArrayList = Cartable.listAll(Cartable.class);
        recycleView.setAdapter(cartableRecyclerAdapter);
        notifyRecycleAdapter();
    }

    @Override
    protected void notifyRecycleAdapter() {
        super.notifyRecycleAdapter();
        // Only a non-empty list hides the empty view and shows the switch. An empty list leaves
        // their visibility unchanged, so the empty branch of the first-page load shows the empty
        // view itself.
        if (cartableArrayList != null && cartableArrayList.size() > 0) {
            recycleView.setEmptyViewVisibility(View.GONE);
            switchHolder.setVisibility(View.VISIBLE);
        }
        cartableRecyclerAdapter.setCartableArrayList(cartableArrayList);
        cartableRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the first page with the given filter. On success it replaces the whole local table
     * with the returned entries, which discards entries from earlier pages.
     */
    private void getFirstPageCartableList(BaseRequest.Builder authenticatedBuilder, boolean showAll) {
        startProgress();
        GetCartablesRequest.Builder builder = new GetCartablesRequest.Builder(authenticatedBuilder);
        builder.length((long) PAGE_SIZE).offset(0L);
        if (!showAll) {
            builder.addStatus(CartableStatus.APPROVED);
            builder.addStatus(CartableStatus.EXECUTE_ORDERED);
            builder.addStatus(CartableStatus.UNSUCCESSFUL);
            builder.addStatus(CartableStatus.WAITING_OR_CREATED);
        }

        CartableService cartableService = ServiceGenerator.getInstance().createService(CartableService.class);
        Call<GetCartablesResponse> getCartablsResponseCall = cartableService.getCartableList(builder.build());
        loading = true;
        getCartablsResponseCall.enqueue(new AppCallback<GetCartablesResponse>(getBaseActivity(), true) {
            @Override
            public void onRequestSuccess(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                loading = false;
                GetCartablesResponse allCartabls = response.body();
                if (!allCartabls.isErrorOccurred() && allCartabls.getCartablBeen() != null && !allCartabls.getCartablBeen().isEmpty()) {
                    // The table is emptied before saving so it holds exactly this page; later page
                    // slices index into the table by position.
                    cartableArrayList.clear();
                    Cartable.deleteAll(Cartable.class);
                    for (CartableBean cartable : allCartabls.getCartablBeen()) {
                        Cartable.newBuilder()
                                .cartableId(cartable.getCartableId())
                                .amount(cartable.getAmount())
                                .sourceDescription(cartable.getSourceComment())
                                .status(cartable.getStatus())
                                .bean(cartable)
                                .build().save();
                    }
                    cartableArrayList = Cartable.listAll(Cartable.class);
                    notifyRecycleAdapter();
                } else {
                    // An error or empty answer also wipes the stored rows, and the empty view is
                    // shown explicitly because notifyRecycleAdapter never shows it.
                    cartableArrayList = new ArrayList<>();
                    Cartable.deleteAll(Cartable.class);
                    notifyRecycleAdapter();
                    recycleView.setEmptyViewVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAuthenticationReject(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                loading = false;
            }

            @Override
            public void onSessionIdExpired(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                loading = false;
            }

            @Override
            public void onPasswordExpired(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response) {
                loading = false;
            }

            @Override
            public void onRequestFail(Call<GetCartablesResponse> call, Response<GetCartablesResponse> response, String errorMsg) {
                loading = false;
            }

            @Override
            public void onRequestTimeOut(Call<GetCartablesResponse> call, Throwable t) {
                loading = false;
            }

            @Override
            public void onNullResponse(Call<GetCartablesResponse> call) {
                loading = false;
            }
        });
    }

    @Override
    public int getFragmentID() {
        return 1033;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.cartable);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }
}
