/*
 * Shows a message string and offers two ways out. A back press clears the fragment back stack
 * through BaseActivity. The list button leaves this page and opens CartableFragment with its
 * refresh flag set, so the list is fetched again. setMessage must be called before the view is
 * created, because onViewCreated copies the message into the text view at that point.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.view.CustomTextView;

public class CartableResultFragment extends AppPageFragment {


    /**
     * Set through setMessage; if it is never set, String.valueOf turns null into the text "null".
     */
    private String message;
    private CustomTextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_cartable_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // textView is assigned only in registerWidgets, so that method must have run before this
        // line.
        textView.setText(String.valueOf(message));
    }

    @Override
    public int getFragmentID() {
        return 1034;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getResources().getString(R.string.fragment_cartable_result);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    protected void registerWidgets() {
        textView = (CustomTextView) mainView.findViewById(R.id.fragment_cartable_text);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean onBackPressed() {
        // Clears the back stack rather than popping only this page, then returns true.
        cleanFragmentManager();
        return true;
    }

    /**
     * Pops the pages until the dashboard shows.
     */
    public void cleanFragmentManager() {
        ((BaseActivity) getActivity()).cleanFragmentManager(false);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mainView.findViewById(R.id.cartable_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back press runs before the new page starts, so this result page is left
                // first; passing true makes CartableFragment reload from the network.
                getActivity().onBackPressed();
                startFragment(CartableFragment.getInstantce(true));
            }
        });
    }
}
