package com.lannedor.mbank.transaction;

import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.AchTransferRequest;
import com.lannedor.mbank.network.request.CardTransferRequest;
import com.lannedor.mbank.network.request.CartableAchNormalTransferRequest;
import com.lannedor.mbank.network.request.CartableNormalTransferRequest;
import com.lannedor.mbank.network.request.CartableRTGSNormalTransferRequest;
import com.lannedor.mbank.network.request.InstitutionalTransferRequest;
import com.lannedor.mbank.network.request.NormalTransferRequest;
import com.lannedor.mbank.network.request.RtgsNormalTransferRequest;
import com.lannedor.mbank.network.request.TopUpRequest;
import com.lannedor.mbank.network.service.PaymentService;
import com.lannedor.mbank.network.service.TransferService;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * A payment shown on PaymentConfirmation. The page sets the source, its type and the typed
 * password, then prepareCall starts the authentication under the subclass's request code. The
 * authenticated builder comes back through the page, which stores it here and either sends the
 * SMS body (getSmsRequest) or asks for the Retrofit call of that request code (fireCallReady).
 */
public abstract class BaseTransaction implements SmsRequest {
    protected HashMap<String, String> extraData;
    protected List<String> headerData;
    protected AccountCard source;
    protected AccountType sourceType;
    protected long amount;

    private AppPageFragment fragment;
    private ImageClass image;
    private String password;
    private OnCallReady onCallReady;
    private BaseRequest.Builder authenticatedBuilder = new BaseRequest.Builder();

    public BaseTransaction(AppPageFragment fragment, long amount, List<String> headerData, HashMap<String, String> extraData, ImageClass image) {
        this.fragment = fragment;
        this.amount = amount;
        this.headerData = headerData;
        this.extraData = extraData;
        this.image = image;
    }

    /**
     * Saves the PENDING history row and returns its id, which saveReferenceId, done and delete
     * take.
     */
    public abstract long savePending(long notificationId);

    public void done(long transactionHistoryId) {
        TransactionHistory transactionHistory = TransactionHistory.findById(TransactionHistory.class, transactionHistoryId);
        transactionHistory.setStatus(TransactionStatus.DONE);
        transactionHistory.save();
    }

    public void delete(long transactionHistoryId) {
        TransactionHistory transactionHistory = TransactionHistory.findById(TransactionHistory.class, transactionHistoryId);
        if (transactionHistory != null)
            transactionHistory.delete();
    }

    public void saveReferenceId(long transactionHistoryId, String referenceId) {
        TransactionHistory transactionHistory = TransactionHistory.findById(TransactionHistory.class, transactionHistoryId);
        transactionHistory.setReferenceNumber(referenceId);
        transactionHistory.save();
    }

    @Override
    public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {
        savePending(sentSmsId);
    }

    /**
     * Starts the authentication of the source. The result reaches getFragment(), an
     * AuthenticationListener, with the request code that createCall knows.
     */
    public abstract void prepareCall(OnCallReady callReady, long transactionHistoryId);

    /** Authenticates a deposit or card source under the given request code. */
    protected void authenticate(int requestCode, long transactionHistoryId) {
        if (sourceType == AccountType.DEPOSIT)
            AuthenticationManager.getInstance().paymentAuthentication(fragment, password, requestCode, "", transactionHistoryId);
        else if (sourceType == AccountType.CARD)
            AuthenticationManager.getInstance().cardAuthentication(fragment, source, requestCode, "", password, transactionHistoryId, true);
    }

    /** prepareCall with the OnCallReady set by the page that made this transaction. */
    public void prepareCall(long transactionHistoryId) {
        prepareCall(onCallReady, transactionHistoryId);
    }

    /**
     * The call for an authenticated request code, or null for a code of another transaction.
     * Covers the codes of TransferTransaction (100-104, 109) and ChargeTransaction (106).
     */
    protected Call<?> createCall(int requestCode, BaseRequest.Builder builder) {
        String trackerId = extraData.get("ref_num");
        String target = extraData.get("target_num");
        TransferService transferService = ServiceGenerator.getInstance().createService(TransferService.class);
        switch (requestCode) {
            case 100:
                if (source.isMultiSignature())
                    return transferService.cartableACHNormalTransfer(new CartableAchNormalTransferRequest.Builder(builder)
                            .trackerId(trackerId).amount(amount).ibanNumber(target).ownerName(extraData.get("target_name"))
                            .sourceDepositNumber(source.getDepositNumber()).description(extraData.get("description"))
                            .transferDescription(extraData.get("source_desc")).build());
                return transferService.achTransfer(new AchTransferRequest.Builder(builder)
                        .trackerId(trackerId).amount(amount).shebaNumber(target).ownerName(extraData.get("target_name"))
                        .sourceDepositNumber(source.getDepositNumber()).description(extraData.get("description"))
                        .transferDescription(extraData.get("source_desc")).build());
            case 101:
                // The owner's full name fills both name fields, as in the RTGS SMS body.
                if (source.isMultiSignature())
                    return transferService.cartableRTGSNormalTransfer(new CartableRTGSNormalTransferRequest.Builder(builder)
                            .trackerId(trackerId).amount(amount).destinationIbanNumber(target)
                            .receiverName(extraData.get("target_name")).receiverFamily(extraData.get("target_name"))
                            .sourceDepositNumber(source.getDepositNumber()).description(extraData.get("description")).build());
                return transferService.rtgsTransfer(new RtgsNormalTransferRequest.Builder(builder)
                        .trackerId(trackerId).amount(amount).destinationIbanNumber(target)
                        .receiverName(extraData.get("target_name")).receiverFamily(extraData.get("target_name"))
                        .sourceDepositNumber(source.getDepositNumber()).description(extraData.get("description")).build());
            case 102:
            case 104:
                return transferService.cardTransfer(new CardTransferRequest.Builder(builder)
                        .trackerId(trackerId).amount(amount).pan(source.getPan()).destination(target)
                        .destinationType(extraData.get("target_type_destination_transfer")).build());
            case 103:
                if (source.isMultiSignature())
                    return transferService.cartableNormalTransfer(new CartableNormalTransferRequest.Builder(builder)
                            .trackerId(trackerId).amount(amount).sourceDeposit(source.getDepositNumber()).destinationDeposit(target)
                            .sourceComment(extraData.get("source_desc")).destinationComment(extraData.get("description")).build());
                return transferService.normalTransfer(new NormalTransferRequest.Builder(builder)
                        .trackerId(trackerId).amount(amount).sourceDeposit(source.getDepositNumber()).destinationDeposit(target)
                        .sourceComment(extraData.get("source_desc")).destinationComment(extraData.get("description")).build());
            case 106:
                TopUpRequest.Builder topUp = new TopUpRequest.Builder(builder).trackerId(trackerId).amount(amount)
                        .vendorId(extraData.get("service_type")).productId(extraData.get("product_id"))
                        .destPhoneNumber(extraData.get("dest_phone_number"));
                PaymentService paymentService = ServiceGenerator.getInstance().createService(PaymentService.class);
                return sourceType == AccountType.DEPOSIT
                        ? paymentService.getTopUpByDeposit(topUp.sourceDeposit(source.getDepositNumber()).build())
                        : paymentService.getTopUpByCard(topUp.pan(source.getPan()).build());
            case 109:
                // The target number of an institute transfer is the payment id.
                return transferService.institutionalTransfer(new InstitutionalTransferRequest.Builder(builder)
                        .trackerId(trackerId).amount(amount).institutionId(extraData.get("selectedInstituteId"))
                        .paymentId(target).payerName(SettingManager.getInstance().getUserNickname())
                        .sourceDepositNumber(source.getDepositNumber()).description(extraData.get("description")).build());
        }
        return null;
    }

    /**
     * Builds the call for the authenticated request code and hands it to the OnCallReady set by
     * the page that made this transaction. Returns false when no call exists for the code.
     */
    public boolean fireCallReady(int requestCode, long transactionHistoryId) {
        Call<?> call = createCall(requestCode, authenticatedBuilder);
        if (call == null || onCallReady == null)
            return false;
        onCallReady.callReady(call, transactionHistoryId);
        return true;
    }

    public void setOnPrepareCallListener(OnCallReady onCallReady) {
        this.onCallReady = onCallReady;
    }

    public void setAuthenticatedBuilder(BaseRequest.Builder authenticatedBuilder) {
        this.authenticatedBuilder = authenticatedBuilder;
    }

    /** The SMS auth suffix of a deposit source: ",username,password". */
    protected String getDepositSmsAuth() {
        return BaseRequest.smsSeparator + authenticatedBuilder.getUsername() + BaseRequest.smsSeparator + authenticatedBuilder.getPassword();
    }

    /** The SMS auth suffix of a card source: ",expireDate,cvv2,pin". */
    protected String getCardSmsAuth() {
        return BaseRequest.smsSeparator + authenticatedBuilder.getExpireDate() + BaseRequest.smsSeparator + authenticatedBuilder.getCvv2()
                + BaseRequest.smsSeparator + authenticatedBuilder.getPin();
    }

    protected BaseRequest.Builder getAuthenticatedBuilder() {
        return authenticatedBuilder;
    }

    /** The source's deposit number or PAN, by the source type. */
    protected String getSourceNumber() {
        return sourceType == AccountType.DEPOSIT ? source.getDepositNumber() : source.getPan();
    }

    public long getAmount() {
        return amount;
    }

    public AccountCard getSource() {
        return source;
    }

    public void setSource(AccountCard source) {
        this.source = source;
    }

    public AccountType getSourceType() {
        return sourceType;
    }

    public void setSourceType(AccountType sourceType) {
        this.sourceType = sourceType;
    }

    public AppPageFragment getFragment() {
        return fragment;
    }

    /**
     * The page that authenticates this payment; authentication results go back to it.
     */
    public void setFragment(AppPageFragment fragment) {
        this.fragment = fragment;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public List<String> getHeaderData() {
        return headerData;
    }

    public ImageClass getImage() {
        return image;
    }
}
