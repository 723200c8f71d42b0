/*
 * Shows the stored contacts in a three-column grid with a search box, where each keystroke
 * replaces the list with AppDataSource.searchPeople results and refreshes the adapter. When there
 * are no contacts at all, the search card is hidden and an empty view is shown. A listener for
 * contact selection is kept here with a getter and setter for other code to set or read.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.SelectContactRecyclerAdapter;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.interfaces.OnContactSelected;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;

import java.util.ArrayList;

public class SelectContactFragment extends AppPageFragment {

    private CardView searchCardView;
    private CustomEditText searchEditText;
    private CustomRecycleView contactRecycleView;
    private CustomTextView emptyTextView;

    private GridLayoutManager gridLayoutManager;
    private SelectContactRecyclerAdapter selectContactRecyclerAdapter;

    private OnContactSelected onContactSelectedListener;

    private ArrayList<People> peoples;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the recycler and adapter must exist before loadPeople calls
        // notifyRecycleAdapter.
        setInnerFragment();
        initRecycleView();
        loadPeople();
    }

    @Override
    protected void registerWidgets() {
        searchCardView = (CardView) mainView.findViewById(R.id.contact_search_card_view);
        searchEditText = (CustomEditText) mainView.findViewById(R.id.contact_search_edit_text);
        emptyTextView = (CustomTextView) mainView.findViewById(R.id.contact_empty_text_view);
        contactRecycleView = (CustomRecycleView) mainView.findViewById(R.id.contact_recycler_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Searches on every change of the text, including when it is cleared.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchPeople(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initRecycleView() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        contactRecycleView.setLayoutManager(gridLayoutManager);
        // No item animator, so full data-set refreshes while typing redraw at once.
        contactRecycleView.setItemAnimator(null);
        contactRecycleView.setEmptyView(emptyTextView);
        // The empty view stays hidden until loadPeople or searchPeople decides there is nothing to
        // show.
        contactRecycleView.setEmptyViewVisibility(View.GONE);
        setRecycleAdapter();
    }

    @Override
    protected void setRecycleAdapter() {
        // The adapter is given this fragment itself.
        selectContactRecyclerAdapter = new SelectContactRecyclerAdapter(this);
        contactRecycleView.setAdapter(selectContactRecyclerAdapter);
    }

    @Override
    protected void notifyRecycleAdapter() {
        super.notifyRecycleAdapter();
        // Hands the adapter the same peoples list that loadPeople and searchPeople refill in
        // place.
        selectContactRecyclerAdapter.setPeople(peoples);
        selectContactRecyclerAdapter.notifyDataSetChanged();
    }

    private void loadPeople() {
        startProgress();
        peoples = new ArrayList<>();
        peoples.addAll(AppDataSource.getInstance().getAllPeople());
        finishProgress();

        // With no saved contacts the search box is hidden, since there is nothing to filter, and
        // only the empty view is shown.
        if (peoples == null || peoples.isEmpty()) {
            searchCardView.setVisibility(View.GONE);
            contactRecycleView.setEmptyViewVisibility(View.VISIBLE);
        }
        notifyRecycleAdapter();
    }

    private void searchPeople(String query) {
        // The list is refilled in place rather than replaced, so the adapter's reference passed in
        // notifyRecycleAdapter stays current.
        peoples.clear();
        peoples.addAll(AppDataSource.getInstance().searchPeople(query));

        // The empty view appears only when a non-empty query matches nobody. Any other case shows
        // the search card again and hides the empty view.
        if ((peoples == null || peoples.isEmpty()) && !(searchEditText.getText().toString().isEmpty())) {
            contactRecycleView.setEmptyViewVisibility(View.VISIBLE);
            notifyRecycleAdapter();
        } else {
            contactRecycleView.setEmptyViewVisibility(View.GONE);
            searchCardView.setVisibility(View.VISIBLE);
            notifyRecycleAdapter();
        }
    }

    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return "";
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    public OnContactSelected getOnContactSelectedListener() {
        return onContactSelectedListener;
    }

    public void setOnContactSelectedListener(OnContactSelected onContactSelectedListener) {
        this.onContactSelectedListener = onContactSelectedListener;
    }
}
