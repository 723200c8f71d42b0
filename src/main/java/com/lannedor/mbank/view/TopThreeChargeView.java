/*
 * Builds a horizontal strip of the phone numbers charged most often, read from the local SQLite
 * TRANSACTION_HISTORY table. Construction runs init, which inflates the layout, finds the recycler
 * and its root, then runs one grouped query. Each row becomes a TopChargeItem, with extra fields
 * parsed from the row's JSON DATA column. If fewer than five numbers come back and the user's own
 * number is not among them, an OWN_NUMBER item is put first. The list is handed to
 * FastChargeRecyclerAdapter, and the root is hidden when the list is empty. A tap toggles single
 * selection, loads the newest type 2 and type 7 rows for that number, and passes them to the
 * listener set through setOnItemClickListener.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.FastChargeRecyclerAdapter;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.fragment.PaymentConfirmation;
import com.lannedor.mbank.fragment.ReceiptFragment;
import com.lannedor.mbank.fragment.SimChargeFragment;
import com.lannedor.mbank.interfaces.FastChargeItemClickListener;
import com.lannedor.mbank.interfaces.FastChargeViewHolderListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.network.response.TopUpResponse;
import com.lannedor.mbank.transaction.ChargeTransaction;
import com.lannedor.mbank.util.ContactsUtil;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TopThreeChargeView extends LinearLayout {

    /**
     * Used to inflate the layout, open the database and build the adapter.
     */
    private Context mContext;

    private LinearLayout fastChargeRoot;
    private CustomRecycleView fastChargeRecycler;
    private LinearLayoutManager layoutManager;
    private FastChargeRecyclerAdapter fastChargeRecyclerAdapter;

    /**
     * Items shown by the adapter. addItemToFirstOfList replaces the list instead of editing it, so
     * the adapter must be built after loading finishes, which getTopChargeHistory ensures.
     */
    private List<TopChargeItem> topChargeHistory;

    private FastChargeItemClickListener fastChargeItemClickListener;
    private FastChargeViewHolderListener fastChargeViewHolderListener;

    /**
     * Starts true and is set by setRecycleAdapter to match whether the root is hidden (true) or
     * shown (false).
     */
    public boolean isEmpty = true;

    /**
     * Holds the new selection state of the most recent toggle; it is reset to false after each
     * click is reported and by diselectAll.
     */
    private boolean isSelected = false;

    private AppPageFragment appPageFragment;

    public TopThreeChargeView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TopThreeChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();

    }

    public TopThreeChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Takes only the fragment's context; the fragment itself is not kept.
     */
    public TopThreeChargeView(SimChargeFragment simChargeFragment) {
        super(simChargeFragment.getContext());
        this.mContext = simChargeFragment.getContext();
        init();

    }

    public AppPageFragment getAppPageFragment() {
        return appPageFragment;
    }

    public void setAppPageFragment(AppPageFragment appPageFragment) {
        this.appPageFragment = appPageFragment;
    }

    public FastChargeItemClickListener getFastChargeItemClickListener() {
        return fastChargeItemClickListener;
    }

    public void setOnItemClickListener(FastChargeItemClickListener onItemClickListener) {
        this.fastChargeItemClickListener = onItemClickListener;
    }

    /**
     * Order matters: the layout must be inflated before registerWidget can find its children, and
     * both widgets must be found before getTopChargeHistory builds the recycler.
     */
    private void init() {
        inflate(mContext, R.layout.top_three_charge, this);
        registerWidget();
        getTopChargeHistory();
    }

    /**
     * Only builds the holder listener. setRecycleAdapter calls this before creating the adapter,
     * so the adapter receives a non-null listener.
     */
    private void onItemClick() {
        this.fastChargeViewHolderListener = new FastChargeViewHolderListener() {
            @Override
            public void onFastChargeItemClick(int position) {
                AppLog.logD("TopThreeCharge", "OnFastChargeItem Click position" + position);
                setItemSelection(position);
                String phoneNumber = topChargeHistory.get(position).getPhoneNumber();
                // setOnItemClickListener must have been called before any tap, as the listener is
                // used without a null check. The list passed has two entries, and either may be
                // null.
                fastChargeItemClickListener.fastChargeItemClicked(queryForLastChargeAndInternet(phoneNumber), phoneNumber, isSelected);
                isSelected = false;

            }
        };
    }

    /**
     * Always returns two entries: index 0 is the newest type 2 row for the number, index 1 the
     * newest type 7 row, each null when getChargeItem finds nothing usable.
     */
    private List<TopChargeItem> queryForLastChargeAndInternet(String phoneNumber) {
        List<TopChargeItem> lastCharges = new ArrayList<>();
        lastCharges.add(getChargeItem("2", phoneNumber));
        lastCharges.add(getChargeItem("7", phoneNumber));
        return lastCharges;
    }

    private TopChargeItem getChargeItem(String typeId, String phoneNumber) {

        // ORDER BY ID DESC LIMIT 1 keeps only the newest matching row; type and number are bound
        // as selection arguments rather than joined into the SQL text.
        String query = "SELECT `AMOUNT`,`DATA`,`TARGET`,`TARGET_NAME`,`TITLE`,`TYPE_ID` FROM `TRANSACTION_HISTORY`"
                + " WHERE `TYPE_ID`=? AND `TARGET`=? ORDER BY `ID` DESC LIMIT 1";
        // Mode 0 is Context.MODE_PRIVATE; the database is opened and closed on every call.
        SQLiteDatabase db = mContext.openOrCreateDatabase("mbank_v1.db", 0, null);
        Cursor cursor = null;
        TopChargeItem temp = new TopChargeItem();
        if (db != null && db.isOpen()) {
            cursor = db.rawQuery(query, new String[]{String.valueOf(typeId), String.valueOf(phoneNumber)});
            cursor.moveToPosition(-1);
            // Because of LIMIT 1 this loop runs at most once.
            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndex("DATA"));
                temp.setProductId(getProductId(data));
                temp.setVendorId(getVendorId(data));
                temp.setAmazing(isAmazing(data));
                temp.setOperator(getOperator(data));
                temp.setInternetPkgTraffic(getInternetPackageTraffic(data));
                // Unlike getFastChargeItems, this path also fills the internet traffic and SIM
                // type fields.
                temp.setSimType(getOperatorSimType(data));

                temp.setAmount(cursor.getLong(cursor.getColumnIndex("AMOUNT")));
                temp.setPhoneNumber(cursor.getString(cursor.getColumnIndex("TARGET")));
                temp.setName(ContactsUtil.getContactName(temp.getPhoneNumber(), MBankApplication.appContext));
                temp.setImageUri(ContactsUtil.getImageUri(ContactsUtil.getContactIDFromNumber(temp.getPhoneNumber(),
                        MBankApplication.appContext), MBankApplication.appContext));
                String chargeDetail = "";
                if (cursor.getInt(cursor.getColumnIndex("TYPE_ID")) == 2) {
                    temp.setType(VIEW_TYPES.SIM_CHARGE);
                    // The title is joined directly to the amount text, followed by a fixed suffix,
                    // with no separator added between title and amount.
                    chargeDetail = cursor.getString(cursor.getColumnIndex("TITLE")) +
                            cursor.getString(cursor.getColumnIndex("AMOUNT")) + " ریال";
                } else if (cursor.getInt(cursor.getColumnIndex("TYPE_ID")) == 7) {
                    temp.setType(VIEW_TYPES.INTERNET_CHARGE);
                    // Drops the first four characters of TITLE and, unlike getFastChargeItems,
                    // appends no amount; a title shorter than four characters throws
                    // StringIndexOutOfBoundsException.
                    chargeDetail = cursor.getString(cursor.getColumnIndex("TITLE")).substring(4);
                }
                temp.setChargeDetail(chargeDetail);
            }
        }
        try {
            cursor.close();
        } catch (Exception e) {
            Log.e("cursor error", "executeQuery: " + e);
        }
        if (db != null) {
            db.close();
        }

        // Any item whose amount is zero is returned as null, so callers must handle null entries.
        if (temp.getAmount() == 0) {
            temp = null;
        }
        return temp;
    }


    /**
     * Clears the selected flag on every item, resets isSelected and redraws the whole list.
     */
    public void diselectAll() {
        for (int i = 0; i < topChargeHistory.size(); i++) {
            topChargeHistory.get(i).setSelected(false);
        }
        isSelected = false;
        fastChargeRecyclerAdapter.setTopChargeHistory(topChargeHistory);
        fastChargeRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * setItemSelection leaves at most one item selected, so the first match is the only one;
     * returns an empty string when nothing is selected.
     */
    public String getSelectedPhoneNumber() {
        for (int i = 0; i < topChargeHistory.size(); i++) {
            if (topChargeHistory.get(i).isSelected()) {
                return topChargeHistory.get(i).getPhoneNumber();
            }
        }

        return "";
    }

    /**
     * Clears every other item, then flips the tapped one; isSelected ends up as the tapped item's
     * new state. Example: item 2 selected, tap 2 gives no selection and false; then tap 3 selects
     * only 3 and gives true.
     */
    private void setItemSelection(int position) {
        for (int i = 0; i < topChargeHistory.size(); i++) {
            if (i != position)
                topChargeHistory.get(i).setSelected(false);
        }
        //checking prev state of the view holder
        isSelected = false;
        if (!topChargeHistory.get(position).isSelected()) {
            topChargeHistory.get(position).setSelected(true);
            isSelected = true;

        } else {
            topChargeHistory.get(position).setSelected(false);
            isSelected = false;
        }
        fastChargeRecyclerAdapter.setTopChargeHistory(topChargeHistory);
        fastChargeRecyclerAdapter.notifyDataSetChanged();
    }

    private void sendChargeRequest(int position) {

        final List<String> headerData = new ArrayList<>();

        if (topChargeHistory.get(position).isAmazing()) {

            headerData.add("شارژ " + OperatorUtil.getOperatorName(getContext(), topChargeHistory.get(position).getOperator()) + " " +
                    mContext.getResources().getString(R.string.super_charge));
        } else {
            headerData.add("شارژ " + OperatorUtil.getOperatorName(getContext(), topChargeHistory.get(position).getOperator()));
        }
        headerData.add(topChargeHistory.get(position).getPhoneNumber());

        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("ref_num", Utils.getNextTransactionRefId(mContext));
        extraData.put("dest_phone_number", topChargeHistory.get(position).getPhoneNumber());
        extraData.put("operator", topChargeHistory.get(position).getOperator());
        extraData.put("is_amazing", String.valueOf(topChargeHistory.get(position).isAmazing()));
        extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
        if (topChargeHistory.get(position).getType() == VIEW_TYPES.SIM_CHARGE)
            extraData.put("type_id", String.valueOf(2));
        else if(topChargeHistory.get(position).getType() == VIEW_TYPES.INTERNET_CHARGE)
            extraData.put("type_id", String.valueOf(7));
        extraData.put("product_id", topChargeHistory.get(position).getProductId());
        extraData.put("service_type", topChargeHistory.get(position).getVendorId());

        final long amount = (topChargeHistory.get(position).getAmount() < 0) ? (topChargeHistory.get(position).getAmount() * (-1)) : topChargeHistory.get(position).getAmount();
        final ChargeTransaction chargeTransaction = new ChargeTransaction(getAppPageFragment(), amount,
                headerData, extraData, new ImageClass(OperatorUtil.getOperatorLogo(topChargeHistory.get(position).getOperator())));

        chargeTransaction.setOnPrepareCallListener(new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, long transactionId) {
                call.enqueue(new PaymentCallback<T>(((MainActivity) getAppPageFragment().getActivity()), chargeTransaction,
                        transactionId) {
                    @Override
                    public void onSuccess(Call<T> call, Response<T> response) {
                        if (response.body() instanceof TopUpResponse) {
                            chargeTransaction.saveReferenceId(transactionId, ((TopUpResponse) response.body()).getTrackerId());
                        }
                        chargeTransaction.done(transactionId);
                        ReceiptFragment receiptFragment = new ReceiptFragment();
                        receiptFragment.setId(transactionId);
                        Utils.hideKeyboard((FragmentActivity) mContext);
                        getAppPageFragment().startFragment(receiptFragment);
                    }

                    @Override
                    public void onFail(Call<T> call, Throwable t) {
                        Utils.hideKeyboard((FragmentActivity) mContext);
                        AppLog.logE("failed", "on failure");
                    }
                });
            }

            @Override
            public void amountIsNotInRange(long maxValue, long minValue) {
            }

            ;
        });

        PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
        paymentConfirmation.setTransaction(chargeTransaction);
        getAppPageFragment().startFragment(paymentConfirmation);

    }

    /**
     * The inner query takes the 100 newest type 2 or 7 rows. The outer query groups them by
     * TARGET, counts the rows per number, and keeps the five numbers with the highest counts.
     * Example: 40 rows for one number and 10 for another puts the first ahead. SQLite fills the
     * bare columns from one row of each group, so AMOUNT, DATA and TITLE come from one of that
     * number's rows, not necessarily the newest.
     */
    private void getTopChargeHistory() {
        topChargeHistory = new ArrayList<>();
        String query = "SELECT `AMOUNT`,`DATA`,`TARGET`,`TARGET_NAME`,`TITLE`,`TYPE_ID`,COUNT(`ID`) AS 'C'"
                + " FROM (SELECT * FROM `TRANSACTION_HISTORY` WHERE `TYPE_ID`=2 OR `TYPE_ID`=7 ORDER BY " +
                "`ID` DESC LIMIT 100) WHERE `TYPE_ID`=2 OR `TYPE_ID`=7 GROUP BY `TARGET` ORDER BY C DESC LIMIT 5";
        // The list must be fully loaded, including any own-number item, before initRecyclerView
        // hands it to the adapter.
        getFastChargeItems(query);
        initRecyclerView();
    }

    // Fills the list with sample items.
    private void createTestProducts() {
        topChargeHistory = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TopChargeItem temp = new TopChargeItem();
            if (i == 1 || i == 4) {
                temp.setType(VIEW_TYPES.SIM_CHARGE);
                temp.setChargeDetail("50000 ریال");
            } else {
                temp.setType(VIEW_TYPES.INTERNET_CHARGE);
                temp.setChargeDetail("3 ماهه - 23000 ریال");
            }
            temp.setName("کاربر نمونه");
            temp.setPhoneNumber("0900000000" + Integer.toString(i));
            topChargeHistory.add(temp);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        fastChargeRecycler.setLayoutManager(layoutManager);
        // A null animator makes the full redraws after notifyDataSetChanged happen without change
        // animations.
        fastChargeRecycler.setItemAnimator(null);
        setRecycleAdapter();
    }

    private void setRecycleAdapter() {
        onItemClick();
        fastChargeRecyclerAdapter = new FastChargeRecyclerAdapter(mContext, topChargeHistory, fastChargeViewHolderListener);
        fastChargeRecycler.setAdapter(fastChargeRecyclerAdapter);
        // Hides the whole strip when no rows matched and no own-number item was added.
        if (topChargeHistory.isEmpty()) {
            fastChargeRoot.setVisibility(GONE);
            isEmpty = true;
        } else {
            fastChargeRoot.setVisibility(VISIBLE);
            isEmpty = false;
        }

    }

    private void registerWidget() {
        // These casts assume top_three_charge contains views with these ids and types.
        fastChargeRecycler = (CustomRecycleView) findViewById(R.id.fast_charge_recycler);
        fastChargeRoot = (LinearLayout) findViewById(R.id.fast_charge_root);
    }

    /**
     * Converts each row from the grouped query into an item in result order, then may prepend the
     * user's own number. It returns nothing; the result lives in topChargeHistory.
     */
    private void getFastChargeItems(String query) {
        SQLiteDatabase db = mContext.openOrCreateDatabase("mbank_v1.db", 0, null);
        Cursor cursor = null;
        if (db != null && db.isOpen()) {
            cursor = db.rawQuery(query, null);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                TopChargeItem temp = new TopChargeItem();

                String data = cursor.getString(cursor.getColumnIndex("DATA"));
                temp.setProductId(getProductId(data));
                temp.setVendorId(getVendorId(data));
                temp.setAmazing(isAmazing(data));
                temp.setOperator(getOperator(data));

                temp.setAmount(cursor.getLong(cursor.getColumnIndex("AMOUNT")));
                temp.setPhoneNumber(cursor.getString(cursor.getColumnIndex("TARGET")));
                temp.setName(ContactsUtil.getContactName(temp.getPhoneNumber(), MBankApplication.appContext));
                temp.setImageUri(ContactsUtil.getImageUri(ContactsUtil.getContactIDFromNumber(temp.getPhoneNumber(),
                        MBankApplication.appContext), MBankApplication.appContext));
                String chargeDetail = "";
                if (cursor.getInt(cursor.getColumnIndex("TYPE_ID")) == 2) {
                    temp.setType(VIEW_TYPES.SIM_CHARGE);
                    chargeDetail = cursor.getString(cursor.getColumnIndex("TITLE")) +
                            cursor.getString(cursor.getColumnIndex("AMOUNT")) + " ریال";
                } else if (cursor.getInt(cursor.getColumnIndex("TYPE_ID")) == 7) {
                    temp.setType(VIEW_TYPES.INTERNET_CHARGE);
                    // Here type 7 rows show the trimmed title plus the amount and suffix, while
                    // getChargeItem shows only the trimmed title.
                    chargeDetail = cursor.getString(cursor.getColumnIndex("TITLE")).substring(4)
                            + cursor.getString(cursor.getColumnIndex("AMOUNT")) + " ریال";
                }
                temp.setChargeDetail(chargeDetail);

                topChargeHistory.add(temp);


            }
            // The own number is added only when fewer than five numbers were found and none of
            // them equals it. Example: three rows without it give four items, with the own number
            // first; five rows never get it. This runs only when the database opened.
            if (topChargeHistory.size() < 5 && !topChargeContainsOwnUser()) {
                addOwnUserTopTopCharge();
            }
        }
        try {
            cursor.close();
        } catch (Exception e) {
            Log.e("cursor error", "executeQuery: " + e);
        }
        if (db != null) {
            db.close();
        }
    }

    private void changeTopChargeOrderDesc() {
        List<TopChargeItem> chargeItemList = new ArrayList<>();
        for (int i = topChargeHistory.size() - 1; i >= 0; i--) {
            chargeItemList.add(topChargeHistory.get(i));
        }
        this.topChargeHistory = chargeItemList;
    }

    /**
     * Builds a placeholder for the user's stored number, with empty product and vendor ids, a zero
     * amount, no detail text and type OWN_NUMBER. The operator is derived from the number after
     * converting Arabic-script digits to decimal ones.
     */
    private void addOwnUserTopTopCharge() {
        TopChargeItem temp = new TopChargeItem();

        String ownNumber = SettingManager.getInstance().getPhoneNumber();
        temp.setProductId("");
        temp.setVendorId("");
        temp.setAmazing(false);
        temp.setOperator(OperatorUtil.getOperator(OperatorUtil.getOperatorFromNumber(StringUtil.arabicToDecimal(ownNumber), 1)));
        temp.setAmount(0);
        temp.setPhoneNumber(ownNumber);
        temp.setName(ContactsUtil.getContactName(temp.getPhoneNumber(), MBankApplication.appContext));
        temp.setImageUri(ContactsUtil.getImageUri(ContactsUtil.getContactIDFromNumber(temp.getPhoneNumber(),
                MBankApplication.appContext), MBankApplication.appContext));
        temp.setType(VIEW_TYPES.OWN_NUMBER);
        temp.setChargeDetail("");

        addItemToFirstOfList(temp);
    }

    /**
     * Builds a new list with the item at index 0 and the old items after it. With a one-item list,
     * addAll at index 1 simply appends, and the field then points to the new list.
     */
    private void addItemToFirstOfList(TopChargeItem temp) {
        List<TopChargeItem> chargeItemList = new ArrayList<>();
        chargeItemList.add(temp);
        chargeItemList.addAll(1, topChargeHistory);
        this.topChargeHistory = chargeItemList;
    }

    /**
     * Uses an exact string match against the stored number, so the same number written in another
     * format is not counted as present.
     */
    private boolean topChargeContainsOwnUser() {
        for (TopChargeItem itemChargeItem : topChargeHistory) {
            if (itemChargeItem.getPhoneNumber().equals(SettingManager.getInstance().getPhoneNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Values for TopChargeItem.getType: SIM_CHARGE comes from type id 2, INTERNET_CHARGE from type
     * id 7, and OWN_NUMBER only from the prepended placeholder.
     */
    public class VIEW_TYPES {
        public static final int SIM_CHARGE = 1;
        public static final int INTERNET_CHARGE = 2;
        public static final int OWN_NUMBER = 3;

    }

    /**
     * Returns null when the key is missing or DATA cannot be parsed.
     */
    public String getProductId(String data){
        String productId = null;
        try {
            productId = getData(data).getString("product_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productId;
    }

    public String getVendorId(String data) {
        String vendorId = null;
        try {
            vendorId = getData(data).getString("vendor_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vendorId;
    }

    /**
     * Text that cannot be parsed yields an empty object, so each getter below falls back to its
     * own default instead of failing.
     */
    public JSONObject getData(String data) {
        JSONObject responseObject = null;
        try {
            responseObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            responseObject = new JSONObject();
        }
        return responseObject;
    }

    /**
     * The key "Operator" is case-sensitive. Returns null when it is absent.
     */
    public String getOperator(String data){
        String operator = null;
        try {
            operator = getData(data).getString("Operator");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return operator;
    }

    /**
     * Returns false when the key is absent or its value is not a boolean or the string "true" or
     * "false".
     */
    public boolean isAmazing(String data){
        boolean amazing = false;
        try {
            amazing = getData(data).getBoolean("is_amazing");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return amazing;
    }

    /**
     * Defaults to an empty string rather than null, unlike the id and operator getters.
     */
    public String getOperatorSimType(String data){
        String operatorSimType = "";
        try {
            operatorSimType = getData(data).getString("Operator_sim_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return operatorSimType;
    }

    /**
     * Defaults to an empty string when the key is absent.
     */
    public String getInternetPackageTraffic(String data){
        String internetTraffic = "";
        try {
            internetTraffic = getData(data).getString("internet_traffic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return internetTraffic;
    }
}
