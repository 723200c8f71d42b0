/*
 * Shows a fixed list of USSD shortcuts in a RecyclerView and dials the tapped one through an
 * ACTION_CALL intent. On view creation, fillUssdList builds the entries into ussds, and
 * initRecycleView attaches a layout manager, the empty view and an adapter that shares that list
 * and the click listener built in setListeners. A click position is used directly as an index into
 * ussds, and its code is passed to makeUssdCall. On API 23 and above, when CALL_PHONE is not yet
 * granted, a tap only raises the permission request and does not dial.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.USSDRecyclerAdapter;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.USSD;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.interfaces.USSDViewHolderListener;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;

import java.util.ArrayList;

public class USSDFragment
        extends AppPageFragment {

    private RecyclerView.LayoutManager layoutManager;
    private CustomRecycleView recycleView;
    private USSDRecyclerAdapter ussdRecyclerAdapter;
    private CustomTextView emptyView;

    /**
     * Appended to by fillUssdList and handed to the adapter as the same list, so adapter positions
     * and indexes here refer to the same entries.
     */
    private ArrayList<USSD> ussds = new ArrayList<>();

    private USSDViewHolderListener ussdViewHolderListener;

    private static final int PERMISSIONS_REQUEST_CALL_NUMBER = 1154;

    public USSDFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ussd, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // add ussds manually
        fillUssdList();
        initRecycleView();
    }

    /**
     * Produces seven entries, ids 1 to 6 and 9, each with a Unicode-escaped description literal
     * and a code built from the same index.
     */
    private void fillUssdList() {
        for ( int i=1 ; i<10 ; i++) {

            // Indexes 7 and 8 get no entry, so list position and id differ from position 6 on:
            // position 6 holds id 9.
            if ( i == 7 || i == 8)
                continue;
            USSD ussd = new USSD();
            ussd.setId(String.valueOf(i));
            switch (i) {
                case 1:
                    ussd.setDescription("\u0645\u0648\u062c\u0648\u062f\u06cc");
                    break;
                case 2:
                    ussd.setDescription("\u0627\u0646\u062a\u0642\u0627\u0644");
                    break;
                case 3:
                    ussd.setDescription("\u0634\u0627\u0631\u0698");
                    break;
                case 4:
                    ussd.setDescription("\u0642\u0628\u0636");
                    break;
                case 5:
                    ussd.setDescription("\u0648\u0627\u0645");
                    break;
                case 6:
                    ussd.setDescription("\u0633\u0627\u06cc\u0631");
                    break;
                case 9:
                    ussd.setDescription("\u0631\u0627\u0647\u0646\u0645\u0627");
                    break;
            }
            // For i = 3 the code is "*765*3"; the trailing hash is added only when dialing, in
            // makeUssdCall.
            ussd.setUssdCode("*765*"+String.valueOf(i));
            ussds.add(ussd);

        }
    }

    @Override
    protected void registerWidgets() {
        recycleView = (CustomRecycleView) mainView.findViewById(R.id.ussd_recycler_view);
        emptyView = (CustomTextView) mainView.findViewById(R.id.ussd_empty_text_view);
    }

    @Override
    protected void initRecycleView() {
        layoutManager = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(layoutManager);
        // A null animator turns off item change animations for this static list.
        recycleView.setItemAnimator(null);
        recycleView.setEmptyView(emptyView);
        setRecycleAdapter();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Resolves the clicked adapter position against ussds, so the adapter and this list must
        // stay the same length and order.
        ussdViewHolderListener = new USSDViewHolderListener() {
            @Override
            public void onUSSDClick(int position) {
                USSD ussd = ussds.get(position);
                makeUssdCall(ussd.getUssdCode());
            }
        };
    }

    /**
     * Dials stringUrl with an encoded "#" appended; an ActivityNotFoundException from
     * startActivity is logged and the method returns without dialing.
     */
    public void makeUssdCall(String stringUrl) {
        // Encode the #-character.
        String encodedHash = Uri.encode("#");
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Only the permission request is made here; the call is not placed in this branch.
                requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_NUMBER);
            }
            else {
                // Permission is already granted.
                try {
                    Intent call = new Intent(Intent.ACTION_CALL);
                    // For "*765*3" the data becomes "tel:*765*3%23"; the hash is encoded because a
                    // bare "#" in a URI starts the fragment part and would be dropped from the
                    // number.
                    call.setData(Uri.parse("tel:" + stringUrl + encodedHash));
                    startActivity(call);
                    return;
                } catch (ActivityNotFoundException activityException) {
                    AppLog.logE("Calling USSD services","Call failed"+ activityException);
                }
            }
        }
        else {
            try {
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse("tel:" + stringUrl + encodedHash));
                startActivity(call);
                return;
            } catch (ActivityNotFoundException activityException) {
                AppLog.logE("Calling USSD services","Call failed"+ activityException);
            }
        }

    }

    @Override
    protected void setRecycleAdapter() {
        // Passes the listener field as it is at this moment, so setListeners must have run first
        // or taps will not reach makeUssdCall.
        ussdRecyclerAdapter = new USSDRecyclerAdapter(getActivity(), ussdViewHolderListener, ussds);
        recycleView.setAdapter(ussdRecyclerAdapter);
        // The list is filled before the adapter is set, so the empty text is hidden right away.
        recycleView.setEmptyViewVisibility(View.GONE);
    }

    @Override
    public int getFragmentID() {
        return 1035;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.ussd_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return "";
    }

}
