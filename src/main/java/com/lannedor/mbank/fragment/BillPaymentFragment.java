/*
 * Lets the user pay a bill either by typing a bill id and pay id or by scanning a barcode with the
 * camera, which fills both fields and presses the pay button. onResume waits half a second, then
 * either requests the camera permission or starts the scanner. The permission result and the
 * return from the settings screen both feed the showRationale flag, which decides whether the
 * scanner or a go-to-settings panel is shown. Submitting checks the two ids, builds a
 * BillTransaction, attaches a callback that enqueues the network call when the transaction is
 * ready, and opens a PaymentConfirmation page. A successful response stores the referral number
 * and balance and opens a ReceiptFragment.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.network.response.BillPaymentResponse;
import com.lannedor.mbank.transaction.BillTransaction;
import com.lannedor.mbank.util.BillValidationUtil;
import com.lannedor.mbank.util.OrganizationUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;
import retrofit2.Response;

public class BillPaymentFragment extends AppPageFragment implements ZXingScannerView.ResultHandler {
    /**
     * Request code passed to requestPermissions in onResume and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_CAMERA = 200;
    /**
     * Request code for the app settings screen; onActivityResult resets showRationale when it
     * comes back with this code.
     */
    private static final int REQUEST_PERMISSION_SETTING = 201;
    public static final String BARCODE_SCAN_RESULT = "BARCODE_SCAN_RESULT";
    public static final int BARCODE_SCAN_CODE = 3001 ;
    /**
     * Starts true so the first onResume tries the scanner. It becomes false only when the camera
     * permission is denied and no rationale may be shown, and then onResume shows the settings
     * panel instead of asking again.
     */
    private boolean showRationale = true;

    private CardView billIdCardView ;
    private CustomEditText billIdEditText ;

    private CardView payIdCardView ;
    private CustomEditText payIdEditText ;

    private CustomButton payButton ;
    private ZXingScannerView mScannerView;
    private Handler resumeHandler;
    private ScrollView billRootScrollView;
    private ImageView correctBillId;
    private ImageView correctPayId;
    private LinearLayout sendUserToSettings;
    private CustomButton btnGoToSetting;
    private CustomTextView guideUserToSettingsTextView;
    private CustomTextView barcodeScannerHint;
    private RelativeLayout barcodeFrame;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_payment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While showRationale is true the scanner path is tried; otherwise the settings panel is
        // shown and the camera is stopped.
        if(showRationale) {
            mScannerView.setResultHandler(this);
            resumeHandler = new Handler();
            // The 500 ms task is removed in onPause through resumeHandler, so a pause inside that
            // window neither starts the camera nor requests the permission.
            resumeHandler.postDelayed(new Runnable() {
                public void run() {
                    // Below API 23 the permission cannot be requested at run time, so the scanner
                    // starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && MBankApplication.appContext.checkSelfPermission(Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[] {Manifest.permission.CAMERA }, PERMISSIONS_REQUEST_ACCESS_CAMERA);
                    }else {
                        changeLayoutToBarcodeScanner(true);
                    }
                }
            }, 500);
        }else {
            changeLayoutToBarcodeScanner(false);
        }

    }

    @Override
    public void onPause() {
        // resumeHandler stays null until onResume first posts the delayed task.
        if (resumeHandler != null) {
            resumeHandler.removeCallbacksAndMessages(null);
        }
        // The camera is released whenever the page is paused; onResume restarts it through
        // changeLayoutToBarcodeScanner(true).
        mScannerView.stopCamera();
        super.onPause();
    }

    @Override
    protected void registerWidgets() {
        billIdEditText = (CustomEditText) mainView.findViewById(R.id.bill_id_edit_text);
        payIdEditText = (CustomEditText) mainView.findViewById(R.id.pay_id_edit_text);
        billIdCardView = (CardView) mainView.findViewById(R.id.bill_id_card_view);
        payIdCardView = (CardView) mainView.findViewById(R.id.pay_id_card_view);
        payButton = (CustomButton) mainView.findViewById(R.id.pay_button);
        ViewGroup v = (ViewGroup) mainView.findViewById(R.id.barcode_scanner);
        billRootScrollView = (ScrollView) mainView.findViewById(R.id.bill_scroll_view);
        correctBillId = (ImageView) mainView.findViewById(R.id.imv_correct_bill_id);
        correctPayId = (ImageView) mainView.findViewById(R.id.imv_correct_pay_id);
        sendUserToSettings = (LinearLayout) mainView.findViewById(R.id.send_user_to_setting_layout);
        btnGoToSetting = (CustomButton) mainView.findViewById(R.id.btn_go_to_setting);
        guideUserToSettingsTextView = (CustomTextView)mainView.findViewById(R.id.tv_guide_user_to_settings);
        barcodeScannerHint = (CustomTextView) mainView.findViewById(R.id.tv_barcode_scanner_hint);
        barcodeFrame = (RelativeLayout) mainView.findViewById(R.id.barcode_frame);
        // The scanner view is built in code and added to the barcode_scanner container. It must
        // exist before onResume, which sets this fragment as its result handler.
        mScannerView = new ZXingScannerView(getActivity());
        v.addView(mScannerView);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        billIdCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billIdEditText.requestFocus();
                Utils.showKeyboard(billIdEditText, getActivity());
            }
        });
        payIdCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payIdEditText.requestFocus();
                Utils.showKeyboard(payIdEditText, getActivity());
            }
        });
        // Pressing Done on the pay id keyboard submits, just like the pay button. Returning true
        // only for Done leaves other editor actions to their default handling.
        payIdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isActionDone = false ;
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideKeyboard(getActivity());
                    sendBillValidationRequest() ;
                    isActionDone = true ;
                }
                return isActionDone ;
            }
        });

        billIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bill id check mark appears only for a trimmed bill id of 6 to 13 characters
                // that BillValidationUtil.isBillCodeValid accepts.
                if (checkBillIdLength(billIdEditText.getText().toString().trim())) {
                    if (BillValidationUtil.isBillCodeValid(Long.parseLong(billIdEditText.getText().toString().trim()))) {
                        correctBillId.setVisibility(View.VISIBLE);
                    } else {
                        correctBillId.setVisibility(View.INVISIBLE);
                    }
                } else {
                    correctBillId.setVisibility(View.INVISIBLE);
                }
            }
        });

        payIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pay id check mark needs a non-empty pay id and a bill id within the length
                // range, because isPayCodeValid is given both numbers.
                if (payIdEditText.getText().length() != 0 && checkBillIdLength(billIdEditText.getText().toString().trim())) {
                    if (BillValidationUtil.isPayCodeValid(Long.parseLong(billIdEditText.getText().toString().trim()), Long.parseLong(payIdEditText.getText().toString().trim()))) {
                        correctPayId.setVisibility(View.VISIBLE);
                    } else {
                        correctPayId.setVisibility(View.INVISIBLE);
                    }
                } else {
                    correctPayId.setVisibility(View.INVISIBLE);
                }

            }
        });

        // On any focus change the scroll view scrolls to its own on-screen position, as returned
        // by getLocationOnScreen.
        billRootScrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                billRootScrollView.scrollTo(location[0], location[1]);
            }
        });

        // A barcode scan also reaches this handler, because handleBarcodeResult calls callOnClick
        // on the pay button.
        payButton.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBillValidationRequest() ;
            }
        }));
        btnGoToSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettings();
            }
        });


    }

    /**
     * Accepts lengths 6 to 13 inclusive. For example, 6 and 13 give true, while 5 and 14 give
     * false.
     */
    private boolean checkBillIdLength(String code) {

        if (code.length() >= 6 && code.length() <= 13) {
                return true;
        }else {
            return false;
        }
    }

    /**
     * Checks run in order: an empty bill id, then an empty pay id, each flagged on its own field.
     * A transaction is built only when both are present and isPayCodeValid accepts the pair;
     * otherwise an error snackbar is shown.
     */
    private void sendBillValidationRequest(){
        final String billId = billIdEditText.getText().toString().trim();
        final String payId= payIdEditText.getText().toString().trim();
        if (billId.isEmpty()) {
            billIdEditText
                    .setError(getString(R.string.empty_error));
        } else if (payId.isEmpty()) {
            payIdEditText
                    .setError(getString(R.string.empty_error));
        } else if (BillValidationUtil.isPayCodeValid(Long.parseLong(billId)
                , Long.parseLong(payId))) {
            Utils.hideKeyboard(getActivity());
            // The organisation name derived from the bill id is the only header entry, and it is
            // stored again as target_name below.
            List<String> headerData = new ArrayList<String>() ;
            headerData.add(OrganizationUtil.getOrganFromBillId(getContext(), billId)) ;

            HashMap<String, String> extraData = new HashMap<>() ;
            // A new reference id is taken from Utils.getNextTransactionRefId on each valid
            // submission.
            extraData.put("ref_num", Utils.getNextTransactionRefId(getContext())) ;
            extraData.put("bill_id", billId) ;
            extraData.put("bill_type", String.valueOf(OrganizationUtil.getBillType(billId))) ;
            extraData.put("pay_id", payId) ;
            extraData.put("target_name", OrganizationUtil.getOrganFromBillId(getContext(), billId)) ;
            extraData.put("date", String.valueOf(TimeUtil.getCurrentDate())) ;

            // The amount comes from the pay id through StringUtil.getAmountFromPayId, and the icon
            // comes from the organisation of the bill id.
            final BillTransaction billTransaction = new BillTransaction(this,
                    StringUtil.getAmountFromPayId(payId),
                    headerData, extraData, new ImageClass(OrganizationUtil.getOrganIconId(billId))) ;
            // callReady receives a prepared Call and the id of the stored transaction. It shows
            // progress and enqueues the call with a PaymentCallback bound to this transaction and
            // id.
            billTransaction.setOnPrepareCallListener(new OnCallReady() {
                @Override
                public <T> void callReady(Call<T> call, final long transactionId) {
                    startProgress() ;
                    call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(), billTransaction, transactionId) {
                        @Override
                        public void onSuccess(Call<T> call, Response<T> response) {
                            // Only a BillPaymentResponse body supplies a referral number and
                            // balance; any other body goes straight to marking the transaction
                            // done.
                            if (response.body() instanceof BillPaymentResponse) {
                                billTransaction.saveReferenceId(transactionId,
                                        ((BillPaymentResponse)response.body()).getReferralNumber()) ;
                                // A returned balance becomes the source card's last balance. A
                                // non-zero last blocked amount is set to -1 and zero stays zero,
                                // and then the card is saved.
                                if(((BillPaymentResponse)response.body()).getBalance() != null){
                                    AccountCard card = billTransaction.getSource() ;
                                    card.setLastBalance(((BillPaymentResponse)response.body()).getBalance()) ;
                                    card.setLastBlockedAmount(card.getLastBlockedAmount() != 0 ? -1 : 0);
                                    card.save();
                                }
                            }
                            // The transaction is marked done, and the receipt page is opened with
                            // the same transactionId.
                            billTransaction.done(transactionId);
                            ReceiptFragment receiptFragment = new ReceiptFragment();
                            receiptFragment.setId(transactionId);
                            Utils.hideKeyboard(getActivity());
                            startFragment(receiptFragment);
                        }


                        @Override
                        public void onFail(Call<T> call, Throwable t) {
                            Utils.hideKeyboard(getActivity());
                            AppLog.logE("failed", "on failure");
                        }
                    }) ;
                }

                // Empty, so nothing happens when the amount falls outside the allowed range.
                @Override
                public void amountIsNotInRange(long maxValue, long minValue) {
                }
            });
            // The confirmation page receives the transaction and is opened. The network call
            // starts later from callReady, not here.
            PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
            paymentConfirmation.setTransaction(billTransaction);
            startFragment(paymentConfirmation);

        } else {

            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR,
                    getString(R.string.wrong_bill_or_payment_id_error));

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen sets showRationale to true, so the next onResume
        // checks the permission again and starts the scanner if it is now granted.
        if (requestCode == REQUEST_PERMISSION_SETTING)
            showRationale = true;
    }

    @Override
    public int getFragmentID() {
        // Fixed page id reported to AppPageFragment.
        return 1007;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.bill_payment_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public void handleResult(Result rawResult) {
        // Logs the decoded text and barcode format, then fills the form from the text. The preview
        // is resumed after 2 seconds, so further results are delivered only after that pause.
        AppLog.logE("result content", rawResult.getText());
        AppLog.logE("result name", rawResult.getBarcodeFormat().toString());
        handleBarcodeResult(rawResult.getText());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(BillPaymentFragment.this);
            }
        }, 2000);

    }

    /**
     * Opens this app's details page in system settings. The return arrives in onActivityResult
     * with REQUEST_PERMISSION_SETTING.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MBankApplication.appContext.getPackageName(), null);
        myAppSettings.setData(uri);
        startActivityForResult(myAppSettings, REQUEST_PERMISSION_SETTING);
    }

    /**
     * true shows the scanner hint, sets the scanner frame background and starts the camera. false
     * shows and enables the go-to-settings panel, sets a border background and stops the camera.
     */
    private void changeLayoutToBarcodeScanner(boolean showNormal) {
        if (showNormal) {
            sendUserToSettings.setVisibility(View.GONE);
            sendUserToSettings.setEnabled(false);
            barcodeScannerHint.setVisibility(View.VISIBLE);
            barcodeFrame.setBackgroundResource(R.drawable.barcode_scanner_background);
            barcodeFrame.setPadding(0,0 , 0 , 0);
            mScannerView.startCamera();
        } else {
            sendUserToSettings.setVisibility(View.VISIBLE);
            sendUserToSettings.setEnabled(true);
            barcodeScannerHint.setVisibility(View.GONE);
            barcodeFrame.setBackgroundResource(R.drawable.camera_border);
            mScannerView.stopCamera();
        }
    }

    // The barcode holds the 13-digit bill id followed by the 13-digit pay id.
    private void handleBarcodeResult(String result){
        // Any exception thrown while splitting or parsing shows the wrong-barcode snackbar.
        try {
            // A null or blank result is ignored. A non-blank result is used only when its length
            // is exactly 26; any other length shows the error snackbar.
            if ((result != null) && (result.trim().length() > 0)) {
                if ((result == null) || (result.trim().length() <= 0)
                        || (result.length()) == 26) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(
                            Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    // Characters 0 to 12 give the bill id and 13 to 25 the pay id. Parsing to long
                    // drops leading zeros, so 0000001234567 becomes 1234567 in the field.
                    final long BILL_ID = Long.parseLong(result.substring(0, 13));
                    final long PAYMENT_ID = Long.parseLong(result.substring(13, 26));
                    billIdEditText.setText( BILL_ID + "");
                    payIdEditText.setText(PAYMENT_ID + "");
                    // callOnClick runs the pay button's listener, so a scan is checked and
                    // submitted like a manual tap.
                    payButton.callOnClick();
                }else {
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR,
                            getString(R.string.wrong_barcode_error));
                }
            }
        }catch (Exception ex){
            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR,
                    getResources().getString(R.string.wrong_barcode_error));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry is read, which is the camera permission requested in onResume.
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_CAMERA && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                changeLayoutToBarcodeScanner(true);
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // shouldShowRequestPermissionRationale returns false when the user denied and
                // chose not to be asked again. In that case showRationale turns false, the
                // settings panel replaces the scanner, and later onResume calls stop requesting.
                showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                if (!showRationale) {
                    changeLayoutToBarcodeScanner(false);
                } else if (Manifest.permission.CAMERA.equals(permissions[0])) {
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.NORMAL,
                            getResources().getString(R.string.please_grant_camera_access));
                }
            }
        }
    }


}
