/*
 * Shows the internet packages for one operator and SIM. The user narrows the list with three range
 * bars (period, volume, price) and a gift-traffic radio choice, and tapping a package starts a
 * charge payment. Products are read from shared preferences into baseList. filterRunnable rebuilds
 * showingList, which the RecyclerView adapter reads, from baseList, the current min/max fields and
 * giftMode. setListeners must run before loadData, because it fills the tick lists and the
 * item-click listener that loadData and the adapter rely on. The chosen bounds and gift mode are
 * saved in onPause and restored on the next load.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.InternetPkgRecyclerAdapter;
import com.lannedor.mbank.common.AllInternetProduct;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.interfaces.InternetPkgViewHolderListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.model.InternetFilters;
import com.lannedor.mbank.model.InternetPackFilter;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.response.TopUpResponse;
import com.lannedor.mbank.transaction.ChargeTransaction;
import com.lannedor.mbank.util.InternetPackUtil;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.appyvet.materialrangebar.IRangeBarFormatter;
import com.appyvet.materialrangebar.RangeBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InternetPackageFilterFragment extends AppPageFragment {


    private RecyclerView rv;
    private TextView packageTV;
    private TextView priceTV;
    private RadioButton withoutGiftRB;
    private RadioButton includeGiftRB;
    private RadioButton allRB;
    private RangeBar periodRangeBar;
    private RangeBar volumeRangeBar;
    private RangeBar priceRangeBar;


    /**
     * Every product loaded for this operator and SIM type, in load order. filterRunnable always
     * filters from this full list, so narrowing one filter and widening it again brings products
     * back.
     */
    private List<AllInternetProduct> baseList;
    /**
     * The list object the adapter holds. filterRunnable clears and refills it in place, so it must
     * not be reassigned once setRecycleAdapter has run.
     */
    private List<AllInternetProduct> showingList;
    private String operator;
    private InternetPkgRecyclerAdapter adapter;
    private InternetPkgViewHolderListener internetPkgViewHolderListener;
    private String simNumber;
    private String operatorSimType = "prepaid";

    /**
     * Tick definitions for the three range bars. A pin position is an index into these lists, and
     * the value at that index is what filtering compares against.
     */
    private ArrayList<InternetFilters.Period> periods;
    private ArrayList<InternetFilters.Volume> volumes;
    private ArrayList<InternetFilters.Price> prices;
    private GiftMode giftMode = GiftMode.ALL;

    /**
     * The min/max fields are the current pin values, and the possible* fields are the full extent
     * from the first and last tick. filterRunnable treats a dimension as active only when the
     * selection is narrower than that extent.
     */
    private int minPeriod;
    private int possibleMinPeriod;
    private int maxPeriod;
    private int possibleMaxPeriod;
    private int minVolume;
    private int possibleMinVolume;
    private int maxVolume;
    private int possibleMaxVolume;
    private int minPrice;
    private int possibleMinPrice;
    private int maxPrice;
    private int possibleMaxPrice;

    private InternetPackFilter filter;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * fragment. filter() posts onto it, which means filtering never runs inside a listener
     * callback itself.
     */
    private Handler handler = new Handler();
    /**
     * Set by the range-bar listeners and cleared by checkToFilter. A whole drag therefore produces
     * a single filter pass, at finger release, instead of one pass per pin move.
     */
    private boolean anyFilterChanged = false;

    /**
     * The bundle keys must match the ones onCreateView reads. The fragment has to be created here,
     * because onCreateView dereferences getArguments() without a null check.
     */
    public static AppPageFragment getInstance(String operator, String simNumber, String simType) {
        Bundle bundle = new Bundle();
        bundle.putString("charge_operator", operator);
        bundle.putString("sim_number", simNumber);
        bundle.putString("operator_sim_type", simType);
        InternetPackageFilterFragment fragment = new InternetPackageFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getFragmentID() {
        return 1038;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read before inflation, so operator, simNumber and operatorSimType are
        // set before registerWidgets colours the widgets by operator.
        operator = getArguments().getString("charge_operator");
        simNumber = getArguments().getString("sim_number");
        operatorSimType = getArguments().getString("operator_sim_type");
        return inflater.inflate(R.layout.fragment_internet_package_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();

    }

    /**
     * Loads the products and the saved filter, moves the pins back to their saved positions, and
     * schedules the first filter pass. periods, volumes and prices must already be filled by
     * setListeners, or the size() calls below fail.
     */
    private void loadData() {
        loadInternetPackages();
        // The column heading follows the app-wide currency setting (toman or rial).
        priceTV.setText(SettingManager.getInstance().isUseToman() ? R.string.price_toman : R.string.price_rial);
        if (filter != null) {

            // Saved values are turned back into tick indices. A value with no matching tick leaves
            // that pin at the end of the bar. When min and max are the same tick, both indices
            // point to it.
            int minIndex = 0;
            int maxIndex = periods.size() - 1;
            for (int i = 0; i < periods.size(); i++) {
                if (periods.get(i).getValue() == filter.getMinPeriod()) {
                    minIndex = i;
                }
                if (periods.get(i).getValue() == filter.getMaxPeriod()) {
                    maxIndex = i;
                }
            }
            periodRangeBar.setRangePinsByValue(minIndex, maxIndex);

            minIndex = 0;
            maxIndex = volumes.size() - 1;
            for (int i = 0; i < volumes.size(); i++) {
                if (volumes.get(i).getValue() == filter.getMinVolume()) {
                    minIndex = i;
                }
                if (volumes.get(i).getValue() == filter.getMaxVolume()) {
                    maxIndex = i;
                }
            }
            volumeRangeBar.setRangePinsByValue(minIndex, maxIndex);

            minIndex = 0;
            maxIndex = prices.size() - 1;
            for (int i = 0; i < prices.size(); i++) {
                if (prices.get(i).getValue() == filter.getMinPrice()) {
                    minIndex = i;
                }
                if (prices.get(i).getValue() == filter.getMaxPrice()) {
                    maxIndex = i;
                }
            }
            priceRangeBar.setRangePinsByValue(minIndex, maxIndex);

        } else {
            // With no saved filter, a fresh one is used. onPause later fills it with the current
            // values and persists it.
            filter = new InternetPackFilter();
        }

        // The gift mode is restored and the first filter pass run two seconds after loading. Until
        // then the list shows the first five products that addToAllProducts put in showingList.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached during the delay, and then getActivity() could be
                // null. Skipping the work avoids touching views that no longer exist.
                if (isAdded())
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Saved gift modes are compared by enum ordinal. Checking a radio
                            // fires its listener, which sets giftMode and calls filter(), so
                            // giftMode is restored through the listener and not by direct
                            // assignment.
                            if (GiftMode.ALL.ordinal() == filter.getGiftMode())
                                allRB.setChecked(true);
                            else if (GiftMode.INCLUDE_GIFT.ordinal() == filter.getGiftMode())
                                includeGiftRB.setChecked(true);
                            else if (GiftMode.WITHOUT_GIFT.ordinal() == filter.getGiftMode())
                                withoutGiftRB.setChecked(true);

                            // showingList is reset to the full baseList before filtering. If every
                            // filter is inactive, the whole list is then shown, not only the first
                            // five.
                            showingList.clear();
                            showingList.addAll(baseList);
                            filter();
                        }
                    });
            }
        }, 2000);

    }


    @Override
    protected void initRecycleView() {
        // Nested scrolling is turned off so the list scrolls along with its enclosing layout. The
        // item animator is removed so the in-place rebuild after notifyDataSetChanged redraws
        // without animation.
        rv.setNestedScrollingEnabled(false);
        rv.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(null);
        setRecycleAdapter();
    }

    @Override
    protected void setRecycleAdapter() {
        // The adapter keeps the showingList reference and the click listener.
        // internetPkgViewHolderListener is only assigned in setListeners, so that must already
        // have run.
        adapter = new InternetPkgRecyclerAdapter(getContext(), showingList, internetPkgViewHolderListener);
        rv.setAdapter(adapter);
    }


    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.internet_charge);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentActionBarColor() {
        // OperatorUtil returns a colour resource id, which is resolved here. The same lookup
        // colours the range bars in changeItemColorsForEachOperator.
        return getResources().getColor(OperatorUtil.getOperatorColor(operator));
    }

    @Override
    protected void registerWidgets() {
        rv = (RecyclerView) findViewById(R.id.internet_pkg_recycler);

        packageTV = (TextView) findViewById(R.id.packages_text_view);
        priceTV = (TextView) findViewById(R.id.price_text_view);

        withoutGiftRB = (RadioButton) findViewById(R.id.without_gift_traffic_radio);
        includeGiftRB = (RadioButton) findViewById(R.id.include_gift_traffic_radio);
        allRB = (RadioButton) findViewById(R.id.all_radio);

        periodRangeBar = (RangeBar) findViewById(R.id.period_range_bar);
        volumeRangeBar = (RangeBar) findViewById(R.id.volume_range_bar);
        priceRangeBar = (RangeBar) findViewById(R.id.price_range_bar);

        // This runs after all views are found, because it restyles the range bars and radio
        // buttons by operator.
        changeItemColorsForEachOperator();
    }


    @Override
    protected void setListeners() {
        super.setListeners();

        // Each call fetches the filter definition again and keeps one of its three lists. All
        // three lists are assumed non-empty, since index 0 and size()-1 are read just below.
        periods = InternetPackUtil.getInternetFilter(getContext()).getPeriods();
        volumes = InternetPackUtil.getInternetFilter(getContext()).getVolumes();
        prices = InternetPackUtil.getInternetFilter(getContext()).getPrices();

        minPeriod = possibleMinPeriod = periods.get(0).getValue();
        minVolume = possibleMinVolume = volumes.get(0).getValue();
        minPrice = possibleMinPrice = prices.get(0).getValue();
        maxPeriod = possibleMaxPeriod = periods.get(periods.size() - 1).getValue();
        maxVolume = possibleMaxVolume = volumes.get(volumes.size() - 1).getValue();
        // A last volume tick of 0 is treated as unlimited. The upper bound becomes
        // Integer.MAX_VALUE, and any real traffic value falls under it.
        if (possibleMaxVolume == 0) {
            possibleMaxVolume = Integer.MAX_VALUE;
            maxVolume = Integer.MAX_VALUE;
        }
        maxPrice = possibleMaxPrice = prices.get(prices.size() - 1).getValue();

        // Ticks run from 0 to size-1, so the value string a pin reports is an index into the
        // matching list. Example: with four periods, the ticks are 0..3, and pin value "2" means
        // periods.get(2).
        periodRangeBar.setTickStart(0);
        periodRangeBar.setTickEnd(periods.size() - 1);
        volumeRangeBar.setTickStart(0);
        volumeRangeBar.setTickEnd(volumes.size() - 1);
        priceRangeBar.setTickStart(0);
        priceRangeBar.setTickEnd(prices.size() - 1);

        // Pin labels show the tick's display name instead of its index.
        periodRangeBar.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                return periods.get(Integer.valueOf(value)).getName();
            }
        });


        volumeRangeBar.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                return volumes.get(Integer.valueOf(value)).getName();
            }
        });


        priceRangeBar.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                // The price pin shows the numeric tick value formatted as a decimal, not a name.
                return StringUtil.formatDecimalNumber(prices.get(Integer.valueOf(value)).getValue());
            }
        });


        periodRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                minPeriod = periods.get(leftPinIndex).getValue();
                maxPeriod = periods.get(rightPinIndex).getValue();
                anyFilterChanged = true;
            }


        });

        volumeRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                minVolume = volumes.get(leftPinIndex).getValue();
                maxVolume = volumes.get(rightPinIndex).getValue();
                // Tick value 0 is mapped to Integer.MAX_VALUE for either pin, matching the
                // unlimited upper bound set in setListeners. With the right pin on that tick,
                // maxVolume equals possibleMaxVolume, and the isVolume check then treats the top
                // end as unrestricted.
                if (minVolume == 0)
                    minVolume = Integer.MAX_VALUE;
                if (maxVolume == 0)
                    maxVolume = Integer.MAX_VALUE;
                anyFilterChanged = true;
            }

        });

        priceRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                minPrice = prices.get(leftPinIndex).getValue();
                maxPrice = prices.get(rightPinIndex).getValue();
                anyFilterChanged = true;
            }

        });

        // Both ACTION_UP and ACTION_CANCEL end a drag, so a gesture taken over by a parent view
        // still applies the pending change.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        checkToFilter();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        checkToFilter();
                        break;

                }
                // Returning false leaves the event unconsumed, so the RangeBar still receives it
                // and moves its pins.
                return false;
            }
        };
        periodRangeBar.setOnTouchListener(onTouchListener);
        volumeRangeBar.setOnTouchListener(onTouchListener);
        priceRangeBar.setOnTouchListener(onTouchListener);

        // Each radio reacts only to becoming checked. The radio being unchecked in the same switch
        // does not trigger a second pass.
        allRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    giftMode = GiftMode.ALL;
                    filter();
                }

            }
        });

        withoutGiftRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    giftMode = GiftMode.WITHOUT_GIFT;
                    filter();
                }

            }
        });

        includeGiftRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    giftMode = GiftMode.INCLUDE_GIFT;
                    filter();
                }

            }
        });

        // The item listener must exist before setRecycleAdapter builds the adapter. pos indexes
        // showingList, so it refers to the filtered list currently shown.
        internetPkgViewHolderListener = new InternetPkgViewHolderListener() {

            @Override
            public void OnPackageItemClick(int pos) {

                // The headers are a fixed prefix with the operator's name, followed by the package
                // name. They are passed to ChargeTransaction together with the section map below.
                List<String> headers = new ArrayList<>();
                headers.add("شارژ اینترنت " + OperatorUtil.getOperatorName(getContext(), operator));
                headers.add(showingList.get(pos).getProduct().getName());

                HashMap<String, String> sectionMap = new HashMap<>();
                // A new transaction reference id is taken for each tap, even if the user backs out
                // of confirmation.
                sectionMap.put("ref_num", Utils.getNextTransactionRefId(getActivity()));
                sectionMap.put("internet_package_name", showingList.get(pos).getProduct().getName());
                sectionMap.put("dest_phone_number", simNumber);
                sectionMap.put("operator", operator);
                sectionMap.put("sim_type", operatorSimType);
                sectionMap.put("internet_traffic", StringUtil.getTrafficTextForInternetPkg(MBankApplication.appContext, showingList.get(pos).getProduct().getExtraData().getTraffic()));
                sectionMap.put("date", String.valueOf(TimeUtil.getCurrentDate()));
                sectionMap.put("type_id", String.valueOf(7));
                sectionMap.put("product_id", showingList.get(pos).getProduct().getId());
                sectionMap.put("service_type", showingList.get(pos).getProduct().getVendorId());
                // The amount charged is the product's final price, while the price filter compares
                // getPrice(). The logo comes from the operator.
                final ChargeTransaction chargeTransaction = new ChargeTransaction(InternetPackageFilterFragment.this, showingList.get(pos).getProduct().getFinalPrice().longValue(),
                        headers, sectionMap, new ImageClass(OperatorUtil.getOperatorLogo(operator)));

                // The transaction calls this back with a prepared Retrofit call and its id. The
                // call is enqueued with a PaymentCallback that handles the outcome.
                chargeTransaction.setOnPrepareCallListener(new OnCallReady() {
                    @Override
                    public <T> void callReady(Call<T> call, final long transactionId) {
                        call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(), chargeTransaction, transactionId) {
                            @Override
                            public void onSuccess(Call<T> call, Response<T> response) {
                                // Only a TopUpResponse carries a tracker id and an optional
                                // balance. The tracker id is stored against the transaction, and a
                                // non-null balance is saved on the source card as its last
                                // balance.
                                if (response.body() instanceof TopUpResponse) {
                                    chargeTransaction.saveReferenceId(transactionId, ((TopUpResponse) response.body()).getTrackerId());
                                    if (((TopUpResponse) response.body()).getBalance() != null) {
                                        AccountCard accountCard = chargeTransaction.getSource();
                                        accountCard.setLastBalance(((TopUpResponse) response.body()).getBalance());
                                        accountCard.save();
                                    }
                                }
                                // The transaction is marked done before the receipt opens, and
                                // ReceiptFragment is given the same transaction id to show it.
                                chargeTransaction.done(transactionId);

                                ReceiptFragment receiptFragment = new ReceiptFragment();
                                receiptFragment.setId(transactionId);

                                // The keyboard is hidden only while the fragment is attached,
                                // because getActivity() is needed for that. The receipt is started
                                // either way.
                                if (isAdded()) {
                                    Utils.hideKeyboard(getActivity());
                                }
                                startFragment(receiptFragment);
                            }

                            @Override
                            public void onFail(Call<T> call, Throwable t) {
                                if (isAdded()) {
                                    Utils.hideKeyboard(getActivity());
                                }
                                AppLog.logE("failed", "on failure");
                            }
                        });
                    }

                    @Override
                    public void amountIsNotInRange(long ceiling, long floor) {

                    }
                });

                // The payment confirmation page is opened with the transaction. The network call
                // happens only once the transaction invokes callReady.
                PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
                paymentConfirmation.setTransaction(chargeTransaction);
                startFragment(paymentConfirmation);

            }


            @Override
            public void OnChargeItemClick(int pos) {

            }

            @Override
            public void OnMoreButtonClicked() {

            }
        };
    }

    /**
     * Runs one filter pass only if a range bar has actually moved since the last pass, then clears
     * the flag.
     */
    private void checkToFilter() {
        if (anyFilterChanged) {
            filter();
            anyFilterChanged = false;
        }
    }

    private void changeItemColorsForEachOperator() {
        int color = getResources().getColor(OperatorUtil.getOperatorColor(operator));
        periodRangeBar.setConnectingLineColor(color);
        periodRangeBar.setPinColor(color);
        periodRangeBar.setSelectorColor(color);
        periodRangeBar.setTickColor(color);

        volumeRangeBar.setConnectingLineColor(color);
        volumeRangeBar.setPinColor(color);
        volumeRangeBar.setSelectorColor(color);
        volumeRangeBar.setTickColor(color);

        priceRangeBar.setConnectingLineColor(color);
        priceRangeBar.setPinColor(color);
        priceRangeBar.setSelectorColor(color);
        priceRangeBar.setTickColor(color);

        // The radio buttons get an operator-specific selector drawable, while the range bars use a
        // plain colour.
        int radioColor = OperatorUtil.getOperatorRadioBtnSelector(operator);
        withoutGiftRB.setBackgroundResource(radioColor);
        includeGiftRB.setBackgroundResource(radioColor);
        allRB.setBackgroundResource(radioColor);

    }

    /**
     * Each product is wrapped with type 2 and an empty type name and appended to baseList.
     * showingList then gets at most the first five entries. Example: 12 products leave five shown;
     * 3 products leave all three shown.
     */
    private void addToAllProducts(String type, ChargeProductResponse chargeProductResponse) {
        for (int i = 0, n = chargeProductResponse.getProducts().size(); i < n; i++) {
            AllInternetProduct product = new AllInternetProduct();
            product.setProduct(chargeProductResponse.getProducts().get(i));
            product.setType(2);
            product.setTypeName("");
            baseList.add(baseList.size(), product);
        }


        showingList.clear();
        for (int i = 0, n = baseList.size(); i < 5 && i < n; i++) {
            showingList.add(baseList.get(i));
        }

    }


    /**
     * Both lists are recreated before the adapter exists, so the adapter gets the new showingList.
     * The saved filter is read here, and a null result tells loadData to create a new one.
     */
    private void loadInternetPackages() {
        baseList = new ArrayList<>();
        showingList = new ArrayList<>();
        ChargeProductResponse pkgProduct = getAllInternetPkgFromSharedPref(operator, operatorSimType);
        addToAllProducts(getString(R.string.packages), pkgProduct);
        filter = getInternetPackFilterFromSharedPref(operator);

        initRecycleView();
    }


    /**
     * Posting, rather than calling filterRunnable directly, defers the pass until the current
     * listener or touch callback has returned.
     */
    private void filter() {
        handler.post(filterRunnable);
    }

    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            String text = getString(R.string.packages);
            StringBuilder stringBuilder = new StringBuilder(text);
            boolean isPeriod, isVolume, isPrice, isGift;

            // A dimension counts as active when either pin is inside the full extent. Example:
            // with period ticks 1, 7 and 30, choosing 7..30 gives possibleMinPeriod 1 >= 7 false,
            // so isPeriod is true. Choosing 1..30 makes both checks true, so isPeriod is false.
            isPeriod = !(possibleMinPeriod >= minPeriod && possibleMaxPeriod <= maxPeriod);

            isVolume = !(possibleMinVolume >= minVolume && possibleMaxVolume <= maxVolume);

            isPrice = !(possibleMinPrice >= minPrice && possibleMaxPrice <= maxPrice);

            isGift = giftMode != GiftMode.ALL;

            // Each active filter appends its label followed by the comma string and a space.
            if (isPeriod) {
                stringBuilder.append(getString(R.string.period)).append(getString(R.string.comma)).append(" ");
            }
            if (isVolume) {
                stringBuilder.append(getString(R.string.volume)).append(getString(R.string.comma)).append(" ");
            }
            if (isPrice) {
                stringBuilder.append(getString(R.string.price)).append(getString(R.string.comma)).append(" ");
            }

            if (isGift) {
                stringBuilder.append(getString(R.string.gift_traffic)).append(getString(R.string.comma)).append(" ");
            }


            if (isPeriod || isVolume || isPrice || isGift) {
                // " (Filters: " is inserted right after the base text, and the last two characters
                // are replaced with ")". When R.string.comma is a single character, this removes
                // the trailing separator. Example: "Packages" plus "Price, " becomes "Packages
                // (Filters: Price)".
                stringBuilder.insert(text.length(), " (" + getString(R.string.filters) + ": ").replace(stringBuilder.length() - 2, stringBuilder.length(), ")");
            }

            packageTV.setText(stringBuilder.toString());
            showingList.clear();
            for (int i = 0, n = baseList.size(); i < n; i++) {
                ChargeProductResponse.Products chargeProducts = baseList.get(i).getProduct();
                // Duration, traffic and gift traffic are numeric strings parsed with
                // Integer.valueOf, so they must hold integers. The period check is inclusive at
                // both ends.
                if (isPeriod && !(minPeriod <= Integer.valueOf(chargeProducts.getExtraData().getDuration()) && Integer.valueOf(chargeProducts.getExtraData().getDuration()) <= maxPeriod)) {
                    continue;
                }
                // Volume is matched on total traffic, meaning base traffic plus gift traffic. A
                // product with total 0 is kept whenever the right pin is at the top of the range,
                // even if it lies below minVolume.
                int traffic = Integer.valueOf(chargeProducts.getExtraData().getTraffic()) + Integer.valueOf(chargeProducts.getExtraData().getTrafficGift());
                if (isVolume && !((minVolume <= traffic && traffic <= maxVolume) || (traffic == 0 && maxVolume == possibleMaxVolume))) {
                    continue;
                }
                if (isPrice && !(minPrice <= chargeProducts.getPrice().intValue() && chargeProducts.getPrice().intValue() <= maxPrice)) {
                    continue;
                }
                // INCLUDE_GIFT keeps only products with positive gift traffic. WITHOUT_GIFT keeps
                // only products with exactly zero gift traffic.
                if (isGift && giftMode != GiftMode.ALL) {
                    if (giftMode == GiftMode.INCLUDE_GIFT && Integer.valueOf(chargeProducts.getExtraData().getTrafficGift()) <= 0)
                        continue;
                    if (giftMode == GiftMode.WITHOUT_GIFT && Integer.valueOf(chargeProducts.getExtraData().getTrafficGift()) != 0)
                        continue;
                }

                showingList.add(baseList.get(i));

            }
            // The adapter holds showingList itself, so a full refresh is enough to show the
            // rebuilt contents.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The current selection is written back every time the fragment pauses, even if nothing
        // changed, and the gift mode is stored as its enum ordinal. loadData turns these values
        // back into pin indices on the next load.
        filter.setMinPeriod(minPeriod);
        filter.setMaxPeriod(maxPeriod);
        filter.setMinVolume(minVolume);
        filter.setMaxVolume(maxVolume);
        filter.setMinPrice(minPrice);
        filter.setMaxPrice(maxPrice);
        filter.setGiftMode(giftMode.ordinal());
        saveInternetPackFilterToSharedPref(filter, operator);
    }

    /**
     * Saved filters hold the ordinal, so reordering these constants would change the meaning of
     * filters already saved.
     */
    private enum GiftMode {ALL, INCLUDE_GIFT, WITHOUT_GIFT}

}
