/*
 * Handles a mobile top-up charge paid from a deposit or a card. It saves a pending history row,
 * then marks that row done, stores a reference number on it, or deletes it. It also starts
 * authentication and builds the SMS request text. Its data comes from the headerData and extraData
 * maps and the source account inherited from BaseTransaction, and each follow-up method takes the
 * row id that savePending returned.
 */
package com.lannedor.mbank.transaction;

import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.service.PaymentService;

import java.util.HashMap;
import java.util.List;

public class ChargeTransaction extends BaseTransaction {

	/**
	 * Passed as the request code to both authentication calls in prepareCall.
	 */
	private final static int CHARGE_TRANSACTION_AUTHENTICATION_MANAGER = 106;

	/**
	 * Stored by prepareCall.
	 */
	private OnCallReady callReady;
	private PaymentService paymentService;

	public ChargeTransaction(AppPageFragment fragment, long amount, List<String> headerData, HashMap<String, String> extraData, ImageClass imgICharge) {
		super(fragment, amount, headerData, extraData, imgICharge);
	}

	@Override
	public long savePending(long notificationId) {
		// Every extraData key read here must be present. A missing or non-numeric type_id or date
		// throws NumberFormatException from Integer.valueOf or Long.parseLong, and headerData
		// needs at least two entries.
		TransactionHistory transactionHistory = new TransactionHistory.ChargeTransactionBuilder()
				.trackId(extraData.get("ref_num"))
				.typeId(Integer.valueOf(extraData.get("type_id")))
				.vendorId(extraData.get("service_type"))
				.productId(extraData.get("product_id"))
				.isAmazing(Boolean.valueOf(extraData.get("is_amazing")))
				.operator(extraData.get("operator"))
				.operatorSimType(extraData.get("sim_type"))
				.internetTraffic(extraData.get("internet_traffic"))
				.status(TransactionStatus.PENDING)
				.title(headerData.get(0))
				.subTitle(headerData.get(1))
				.target(extraData.get("dest_phone_number"))
				.amount(getAmount() * -1)
				.date(Long.parseLong(extraData.get("date")))
				.note("")
				.source(getSourceType() == AccountType.DEPOSIT ? source.getDepositNumber() : source.getPan())
				.notificationId(notificationId)
				.build();
		// Returns the id from save(). The amount is stored negated, so a 5000 charge is recorded
		// as -5000. The source is the deposit number for deposits and the card PAN otherwise.
		return transactionHistory.save();
	}

	@Override
	public void done(long transactionHistoryId) {
		// Loads the row by the id savePending returned and changes only its status.
		TransactionHistory transactionHistory = TransactionHistory.findById(TransactionHistory.class, transactionHistoryId);
		transactionHistory.setStatus(TransactionStatus.DONE);
		transactionHistory.save();
	}

	public void saveReferenceId(long transactionHistoryId, String referenceId) {
		TransactionHistory transactionHistory = TransactionHistory.findById(TransactionHistory.class, transactionHistoryId);
		transactionHistory.setReferenceNumber(referenceId);
		transactionHistory.save();
	}

	@Override
	public void delete(long transactionHistoryId) {
		TransactionHistory transactionHistory = TransactionHistory.findById(TransactionHistory.class, transactionHistoryId);
		transactionHistory.delete();

	}

	public void prepareCall(OnCallReady callReady, long transactionHistoryId) {
		this.callReady = callReady;

		// Only DEPOSIT and CARD sources start authentication; any other type does nothing.
		if (getSourceType() == AccountType.DEPOSIT)
			AuthenticationManager.getInstance().paymentAuthentication(getFragment(), getPassword(), CHARGE_TRANSACTION_AUTHENTICATION_MANAGER, "", transactionHistoryId);
		else if (getSourceType() == AccountType.CARD)
			AuthenticationManager.getInstance().cardAuthentication(getFragment(), source, CHARGE_TRANSACTION_AUTHENTICATION_MANAGER, "", getPassword(), transactionHistoryId, true);
	}

	@Override
	public String getSmsRequest() {
		// Fields are joined with BaseRequest.smsSeparator. With separator S, a deposit request
		// reads ordinal S amount S service_type S product_id S phone S depositNumber, followed by
		// the auth suffix. The leading field is the enum ordinal, so reordering SmsOperation
		// changes what is sent.
		if (getSourceType() == AccountType.DEPOSIT) {
			StringBuilder requestPrepare = new StringBuilder("");
			requestPrepare.append(SmsOperation.DEPOSIT_TOPUP.ordinal())
					.append(BaseRequest.smsSeparator)
					.append(getAmount())
					.append(BaseRequest.smsSeparator)
					.append(extraData.get("service_type"))
					.append(BaseRequest.smsSeparator)
					.append(extraData.get("product_id"))
					.append(BaseRequest.smsSeparator)
					.append(extraData.get("dest_phone_number"))
					.append(BaseRequest.smsSeparator)
					.append(source.getDepositNumber())
					.append(getDepositSmsAuth());

			return requestPrepare.toString();
		} else {
			// The card form omits the source account, and getCardSmsAuth() is appended directly
			// after the phone number.
			StringBuilder requestPrepare = new StringBuilder("");
			requestPrepare.append(SmsOperation.CARD_TOPUP.ordinal())
					.append(BaseRequest.smsSeparator)
					.append(getAmount())
					.append(BaseRequest.smsSeparator)
					.append(extraData.get("service_type"))
					.append(BaseRequest.smsSeparator)
					.append(extraData.get("product_id"))
					.append(BaseRequest.smsSeparator)
					.append(extraData.get("dest_phone_number"))
					.append(getCardSmsAuth());

			return requestPrepare.toString();
		}
	}

	@Override
	public void savePendingTransactionIntoDatabase(String sourceAddress, long sentSmsId) {
		// The sent SMS id is stored as the row's notification id; sourceAddress is not used.
		savePending(sentSmsId);
	}
}
