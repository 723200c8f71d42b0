/*
 * Shows the saved people in a three-column grid, filters the grid live as the user types, and
 * opens the add-contact page from a floating button. On view creation it sets up the grid and its
 * adapter before loading, because loading ends by pushing data into that adapter. Loading and
 * searching both clear and refill the one shared peoples list from AppDataSource, then hand it to
 * the adapter through notifyRecycleAdapter. The floating button hides while the grid scrolls and
 * comes back when scrolling stops.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.ContactRecyclerAdapter;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;

public class ContactFragment extends AppPageFragment {

    //region Views
    private CardView searchCardView;
    private CustomEditText searchEditText;
    private CustomTextView emptyTextView;
    private CustomRecycleView contactRecycleView;
    private FloatingActionButton fab;
    //endregion

    //region Variables
    private GridLayoutManager gridLayoutManager;
    private ContactRecyclerAdapter contactRecyclerAdapter;
    /**
     * The one list that loading and searching clear and refill; notifyRecycleAdapter passes this
     * same list to the adapter each time.
     */
    private ArrayList<People> peoples = new ArrayList<>();
    //endregion

    //region Override Functions
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setInnerFragment();
        // Must run before loadPeople, because loadPeople ends in notifyRecycleAdapter, which uses
        // contactRecyclerAdapter created here.
        initRecycleView();
        loadPeople();
    }

    @Override
    protected void registerWidgets() {
        searchCardView = (CardView) mainView.findViewById(R.id.contact_search_card_view);
        searchEditText = (CustomEditText) mainView.findViewById(R.id.contact_search_edit_text);
        emptyTextView = (CustomTextView) mainView.findViewById(R.id.contact_empty_text_view);
        contactRecycleView = (CustomRecycleView) mainView.findViewById(R.id.contact_recycler_view);
        fab = (FloatingActionButton) mainView.findViewById(R.id.fab);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        contactRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state shows the button; dragging and settling both hide it, so it
                // stays out of the way for the whole scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show(true);
                } else {
                    fab.hide(true);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke reruns the query. An emptied field falls back to the full list
                // inside searchPeople.
                searchPeople(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add contact
                Bundle bundle = new Bundle();
                // The add page rebuilds the mode with Mode.values()[ordinal], so ADD travels as
                // its ordinal. Id 0 is sent because no person exists yet.
                bundle.putInt(ContactManagementFragment.CONTACT_MANAGEMENT_MODE, ContactManagementFragment.Mode.ADD.ordinal());
                bundle.putLong(ContactManagementFragment.CONTACT_MANAGEMENT_PEOPLE_ID, 0);
                fragmentCommandListener.openFragment(1009, bundle);
            }
        });
    }

    @Override
    protected void initRecycleView() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        contactRecycleView.setLayoutManager(gridLayoutManager);
        // Without an item animator, the full notifyDataSetChanged on every keystroke redraws the
        // grid with no change animations.
        contactRecycleView.setItemAnimator(null);
        contactRecycleView.setEmptyView(emptyTextView);
        // The empty view starts hidden. loadPeople shows it only when storage holds no people at
        // all.
        contactRecycleView.setEmptyViewVisibility(View.GONE);
        setRecycleAdapter();
    }

    @Override
    protected void setRecycleAdapter() {
        contactRecyclerAdapter = new ContactRecyclerAdapter(this);
        contactRecycleView.setAdapter(contactRecyclerAdapter);
    }

    @Override
    protected void notifyRecycleAdapter() {
        super.notifyRecycleAdapter();
        contactRecyclerAdapter.setPeoples(peoples);
        contactRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public CharSequence getFragmentTitle() {
        return "";
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        return 0;
    }
    //endregion

    //region Utility Functions
    private void loadPeople() {
        startProgress();
        peoples.clear();
        peoples.addAll(AppDataSource.getInstance().getAllPeople());
        finishProgress();


        // With nothing saved there is nothing to filter, so the search card is hidden as well.
        // searchPeople makes it visible again.
        if (peoples.isEmpty())
        {
            searchCardView.setVisibility(View.GONE);
            contactRecycleView.setEmptyViewVisibility(View.VISIBLE);
        }
        notifyRecycleAdapter();
    }

    private void searchPeople(String query) {
        peoples.clear();
        peoples.addAll(query.isEmpty() ? AppDataSource.getInstance().getAllPeople() : AppDataSource.getInstance().searchPeople(query));

        // An empty result shows the empty view only when the user has typed something. For
        // example, "ab" with no matches shows it, while an empty field hides it and shows the
        // search card, even if no people exist.
        if (peoples.isEmpty() && !searchEditText.getText().toString().isEmpty()) {
            contactRecycleView.setEmptyViewVisibility(View.VISIBLE);
            notifyRecycleAdapter();
        } else {
            contactRecycleView.setEmptyViewVisibility(View.GONE);
            searchCardView.setVisibility(View.VISIBLE);
            notifyRecycleAdapter();
        }
    }
    //endregion
}
