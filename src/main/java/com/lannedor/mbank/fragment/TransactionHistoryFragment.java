/*
 * Lists stored transactions from AppDataSource in a recycler view, filtered by the type chosen in
 * a TransactionTypePopup and by the search text. Every refresh goes through the shared
 * transactionHistories list: loadData or searchTransaction refill it, and notifyRecycleAdapter
 * hands it to the adapter. Row clicks index back into that list by position to open a
 * ReceiptFragment. onResume reloads everything and applies an optional search query from the
 * arguments, while text edits and popup selections re-run the search. The popup is dismissed on
 * pause, on drawer open and on back.
 */
package com.lannedor.mbank.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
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
import com.lannedor.mbank.adapter.TransactionHistoryRecyclerAdapter;
import com.lannedor.mbank.common.Config;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.TransactionHistoryViewHolderListener;
import com.lannedor.mbank.interfaces.TransactionPopupListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.TimeLineView;
import com.lannedor.mbank.view.TransactionTypePopup;
import com.lannedor.mbank.view.TransactionView;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryFragment extends AppPageFragment {

    public static final String EXTRA_SEARCH_QUERY = "extra_search_query";
    private CustomRecycleView recycleView;
    private CardView searchCardView;
    private TransactionTypePopup transactionTypePopup;
    private CustomTextView filterTextView;
    private ImageView filterImageView;
    private CustomTextView emptyView;
    private boolean fetchTransactionMode;
    private CustomEditText transactionSearchEditText;
    private RecyclerView.LayoutManager layoutManager;
    private TimeLineView timeLineView;
    private TransactionHistoryRecyclerAdapter transactionHistoryRecyclerAdapter;
    private TransactionHistoryViewHolderListener viewHolderListener;
    /**
     * Backs both the adapter and the click handler, so a clicked position is only meaningful while
     * this list matches what the adapter shows.
     */
    private ArrayList<TransactionHistory> transactionHistories = new ArrayList<>();
    private String transactionToken = "";
    private String extraSearchQuery = "";

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycleView();
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        if (getArguments() != null) {
            fetchTransactionMode = getArguments().getBoolean("transaction_notification_mode", false);
            // Bundle.getString returns null for a missing key, so these fields can become null
            // even though they start as empty strings; onResume checks the query for null.
            transactionToken = getArguments().getString("transaction_token");
            extraSearchQuery = getArguments().getString(EXTRA_SEARCH_QUERY);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData fills the list and sets the search card's visibility. A non-empty query then
        // fires the text watcher's search, and the explicit call below applies the popup filter
        // and current text even when no query was passed.
        loadData();
        if (extraSearchQuery != null && !extraSearchQuery.isEmpty())
            transactionSearchEditText.setText(extraSearchQuery);
        searchTransaction();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed so the popup does not stay on screen over another page.
        transactionTypePopup.dismiss();
    }

    @Override
    public void onDrawerOpen() {
        super.onDrawerOpen();
        transactionTypePopup.dismiss();
    }

    @Override
    protected void registerWidgets() {
        searchCardView = (CardView) mainView.findViewById(R.id.transaction_history_search_card_view);
        recycleView = (CustomRecycleView) mainView.findViewById(R.id.transaction_history_recycler_view);
        timeLineView = (TimeLineView) mainView.findViewById(R.id.time_line_view);
        transactionSearchEditText = (CustomEditText) mainView.findViewById(R.id.transaction_search_edit_text);
        filterTextView = (CustomTextView) mainView.findViewById(R.id.filter_text_view);
        filterImageView = (ImageView) mainView.findViewById(R.id.filter_image_view);
        emptyView = (CustomTextView) mainView.findViewById(R.id.transaction_history_empty_text_view);
        transactionSearchEditText.setChangeFontEnable(false);
        // The popup is anchored to the search field and set to take focus and respond to touches
        // outside it.
        transactionTypePopup = new TransactionTypePopup(getActivity(), transactionSearchEditText);
        transactionTypePopup.setBackgroundDrawable(new BitmapDrawable());
        transactionTypePopup.setOutsideTouchable(true);
        transactionTypePopup.setFocusable(true);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        viewHolderListener = new TransactionHistoryViewHolderListener() {
            @Override
            public void onTransactionClick(int position) {
                ReceiptFragment fragment = new ReceiptFragment();
                // The position indexes transactionHistories, the same list last passed to the
                // adapter.
                fragment.setId(transactionHistories.get(position).getId());
                fragment.setFromHistory(true);
                startFragment(fragment);
            }
        };
        transactionSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-queries the data source with the trimmed text and the popup's
                // current selection.
                searchTransaction();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter icon and the filter label both toggle the popup the same way.
                if (transactionTypePopup.isShowing())
                    transactionTypePopup.dismiss();
                else transactionTypePopup.show();
            }
        });

        filterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transactionTypePopup.isShowing())
                    transactionTypePopup.dismiss();
                else transactionTypePopup.show();
            }
        });

        transactionTypePopup.setTransactionPopupListener(new TransactionPopupListener() {
            @Override
            public void onTransactionSelected() {
                searchTransaction();
            }
        });
    }

    @Override
    protected void initRecycleView() {
        // Item animations are turned off, so the full notifyDataSetChanged refreshes redraw
        // without animating. The empty text view is registered so the recycler can show it when
        // there are no rows.
        layoutManager = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setItemAnimator(null);
        recycleView.setEmptyView(emptyView);
        setRecycleAdapter();
    }

    /**
     * user search in transactions that saved in database
     */
    private void searchTransaction() {
        // Clears and refills the existing list in place rather than replacing it. An empty result
        // shows the empty view, any other result hides it, and the adapter is refreshed either
        // way.
        transactionHistories.clear();
        transactionHistories.addAll(AppDataSource.getInstance().searchTransactions(transactionTypePopup.getSelectionQuery(), transactionSearchEditText.getText().toString().trim()));

        if (transactionHistories.isEmpty()) {
            recycleView.setEmptyViewVisibility(View.VISIBLE);
            notifyRecycleAdapter();
        } else {
            recycleView.setEmptyViewVisibility(View.GONE);
            notifyRecycleAdapter();
        }
    }

    private void setTimeLine() {
        for (TransactionHistory transaction : transactionHistories) {
            timeLineView.addTransactionView(new TransactionView(getActivity(), transaction));
        }
    }

    @Override
    protected void setRecycleAdapter() {
        transactionHistoryRecyclerAdapter = new TransactionHistoryRecyclerAdapter(getActivity(), viewHolderListener);
        recycleView.setAdapter(transactionHistoryRecyclerAdapter);
    }

    @Override
    protected void notifyRecycleAdapter() {
        super.notifyRecycleAdapter();
        // The adapter receives the current list object each time, which matters because loadData
        // replaces the list with a new one.
        transactionHistoryRecyclerAdapter.setTransactionHistories(transactionHistories);
        transactionHistoryRecyclerAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        List<TransactionHistory> transactions = AppDataSource.getInstance().getAllTransaction();
        // With no stored transactions (null or empty), the search card is hidden and the adapter
        // is not refreshed. Otherwise the list is replaced by a copy of the result and shown.
        if (transactions == null || transactions.isEmpty()) {
            recycleView.setEmptyViewVisibility(View.VISIBLE);
            searchCardView.setVisibility(View.GONE);
        } else {
            recycleView.setEmptyViewVisibility(View.GONE);
            searchCardView.setVisibility(View.VISIBLE);
            transactionHistories = new ArrayList<>(transactions);
            notifyRecycleAdapter();
        }
    }

    private void fetchNewTransaction() {
        // Shows a diagnostic snack bar only when Config.DEVELOP_MODE is set.
        if (Config.DEVELOP_MODE)
            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.INFO, "call fetch transaction bo token: " + transactionToken);
    }


    @Override
    public boolean onBackPressed() {
        // Returns true only when this press closed the popup, consuming it. Otherwise it calls
        // TransactionTypePopup.setValidate(false) and returns false so the host handles back.
        boolean popupDismissed = false;
        super.onBackPressed();
        if (transactionTypePopup.isShowing()) {
            transactionTypePopup.dismiss();
            popupDismissed = true;

        } else {
            TransactionTypePopup.setValidate(false);
        }
        return popupDismissed;
    }

    @Override
    public int getFragmentID() {
        return 1010;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.transaction_history_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }
}
