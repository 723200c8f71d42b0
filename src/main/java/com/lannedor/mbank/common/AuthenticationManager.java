package com.lannedor.mbank.common;

import android.app.Activity;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.PinInputType;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.InputPinDialogListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.dialogs.AuthenticationBottomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills the credentials of a bank request and hands the builder to the asking fragment (an
 * AuthenticationListener) through onAuthenticationComplete.
 * <ul>
 * <li>General (internet bank): the username, the session id when there is one, and the
 * password, asked for in an AuthenticationBottomDialog unless it is cached. Needs a complete
 * registration, otherwise onRegisterNotComplete.</li>
 * <li>Card: the card's CVV2 and expiry (missing ones give onCardInformationNotComplete) and
 * its PIN, asked for unless it is cached for that card.</li>
 * </ul>
 * The username and the cif are stored; passwords and PINs only live in memory. One set through
 * setGeneralPassword is kept until removed; one typed in the dialog is kept only when
 * SettingManager.isPasswordSaveAvailable. removeAllPasswords (on every pause) drops them all.
 */
public class AuthenticationManager {
    private static final String USERNAME_KEY = "A_USERNAME";
    private static final String CIF_KEY = "A_CIF";
    private static AuthenticationManager instance;

    private String generalPassword;
    private final Map<String, String> cardPasswords = new HashMap<>();

    public static AuthenticationManager getInstance() {
        if (instance == null)
            instance = new AuthenticationManager();
        return instance;
    }

    /** Same as generalAuthentication(fragment, requestCode, true). */
    public void generalAuthentication(AppPageFragment fragment, int requestCode) {
        generalAuthentication(fragment, requestCode, true);
    }

    /**
     * @param sessionEnough true: a live session id is enough and the password is not asked for
     *                      (a cached one is still added); false: the password is always added,
     *                      for the login and password requests.
     */
    public void generalAuthentication(AppPageFragment fragment, int requestCode, boolean sessionEnough) {
        if (!isRegistered(fragment, requestCode, 0))
            return;
        BaseRequest.Builder builder = newGeneralBuilder();
        if (generalPassword != null || (sessionEnough && SessionIdManager.getInstance().isGeneralSessionIdExist()))
            complete(fragment, requestCode, builder.password(generalPassword), 0);
        else
            askGeneralPassword(fragment, requestCode, builder, null, 0);
    }

    /**
     * A payment from a deposit: the username and session id with the password given (typed on
     * the confirmation page), or else the cached one, or else one asked for with the warning.
     */
    public void paymentAuthentication(AppPageFragment fragment, String password, int requestCode, String warning, long transactionId) {
        if (!isRegistered(fragment, requestCode, transactionId))
            return;
        BaseRequest.Builder builder = newGeneralBuilder();
        String knownPassword = !StringUtil.isNullOrEmptyString(password) ? password : generalPassword;
        if (knownPassword != null)
            complete(fragment, requestCode, builder.password(knownPassword), transactionId);
        else
            askGeneralPassword(fragment, requestCode, builder, warning, transactionId);
    }

    public void cardAuthentication(AppPageFragment fragment, AccountCard accountCard, int requestCode) {
        cardAuthentication(fragment, accountCard, requestCode, null, null, 0, true);
    }

    /** @param pinNeeded false when the caller asks for the PIN itself (PIN change). */
    public void cardAuthentication(AppPageFragment fragment, AccountCard accountCard, int requestCode, boolean pinNeeded) {
        cardAuthentication(fragment, accountCard, requestCode, null, null, 0, pinNeeded);
    }

    /** @param warning shown above the PIN field. */
    public void cardAuthentication(AppPageFragment fragment, AccountCard accountCard, int requestCode, String warning) {
        cardAuthentication(fragment, accountCard, requestCode, warning, null, 0, true);
    }

    /**
     * @param password  the PIN typed on the confirmation page, if any; otherwise the cached PIN
     *                  of the card is used, or one is asked for
     * @param pinNeeded false: no PIN at all
     */
    public void cardAuthentication(final AppPageFragment fragment, AccountCard accountCard, final int requestCode, String warning,
                                   String password, final long transactionId, boolean pinNeeded) {
        String cvv2 = accountCard.getCvv2();
        String expireDate = accountCard.getExpireDate();
        if (StringUtil.isNullOrEmptyString(cvv2) || StringUtil.isNullOrEmptyString(expireDate)) {
            AuthenticationListener listener = listener(fragment);
            if (listener != null)
                listener.onCardInformationNotComplete(requestCode, transactionId);
            return;
        }
        final BaseRequest.Builder builder = new BaseRequest.Builder().cvv2(cvv2).expireDate(expireDate);
        if (SessionIdManager.getInstance().isGeneralSessionIdExist())
            builder.sessionId(SessionIdManager.getInstance().getGeneralSessionId());
        final String pan = accountCard.getPan();
        String pin = !StringUtil.isNullOrEmptyString(password) ? password : cardPasswords.get(pan);
        if (!pinNeeded || pin != null) {
            complete(fragment, requestCode, pinNeeded ? builder.pin(pin) : builder, transactionId);
            return;
        }
        final Activity activity = fragment.getActivity();
        if (activity == null)
            return;
        new AuthenticationBottomDialog(activity, R.layout.input_password, true, PinInputType.CARD, warning, new InputPinDialogListener() {
            @Override
            public void onOkButtonClicked(String typedPin) {
                typedPin = normalize(activity, typedPin);
                if (SettingManager.getInstance().isPasswordSaveAvailable())
                    cardPasswords.put(pan, typedPin);
                complete(fragment, requestCode, builder.pin(typedPin), transactionId);
            }
        }).show();
    }

    private BaseRequest.Builder newGeneralBuilder() {
        BaseRequest.Builder builder = new BaseRequest.Builder().username(getUsername());
        if (SessionIdManager.getInstance().isGeneralSessionIdExist())
            builder.sessionId(SessionIdManager.getInstance().getGeneralSessionId());
        return builder;
    }

    private void askGeneralPassword(final AppPageFragment fragment, final int requestCode, final BaseRequest.Builder builder,
                                    String warning, final long transactionId) {
        final Activity activity = fragment.getActivity();
        if (activity == null)
            return;
        new AuthenticationBottomDialog(activity, R.layout.input_password, true, PinInputType.ACCOUNT, warning, new InputPinDialogListener() {
            @Override
            public void onOkButtonClicked(String password) {
                password = normalize(activity, password);
                if (SettingManager.getInstance().isPasswordSaveAvailable())
                    generalPassword = password;
                complete(fragment, requestCode, builder.password(password), transactionId);
            }
        }).show();
    }

    /** General credentials need a registration completed with an internet-bank login. */
    private boolean isRegistered(AppPageFragment fragment, int requestCode, long transactionId) {
        if (SettingManager.getInstance().isRegisterComplete() && !getUsername().isEmpty())
            return true;
        if (fragment.getActivity() != null)
            SnackUtil.makeRegisterNotCompleteSnackBar(fragment.getActivity(), fragment.getView());
        AuthenticationListener listener = listener(fragment);
        if (listener != null)
            listener.onRegisterNotComplete(requestCode, transactionId, fragment);
        return false;
    }

    private String normalize(Activity activity, String input) {
        return activity.getResources().getBoolean(R.bool.convert_all_input_numbers_to_english_numbers)
                ? StringUtil.convertToEnglishNumbers(input) : input;
    }

    private void complete(AppPageFragment fragment, int requestCode, BaseRequest.Builder builder, long transactionId) {
        AuthenticationListener listener = listener(fragment);
        if (listener != null)
            listener.onAuthenticationComplete(requestCode, builder, transactionId);
    }

    private AuthenticationListener listener(AppPageFragment fragment) {
        return fragment instanceof AuthenticationListener ? (AuthenticationListener) fragment : null;
    }

    /** The internet-bank username, "" before the first login. */
    public String getUsername() {
        return SharedPreferencesUtil.loadString(USERNAME_KEY, "");
    }

    public void setUsername(String username) {
        SharedPreferencesUtil.saveString(USERNAME_KEY, username);
    }

    public void setGeneralPassword(String password) {
        generalPassword = password;
    }

    public void removeGeneralPassword() {
        generalPassword = null;
    }

    public void removeCardPassword(String pan) {
        cardPasswords.remove(pan);
    }

    public void removeAllPasswords() {
        generalPassword = null;
        cardPasswords.clear();
    }

    /** The customer number received at activation, sent with every login; "" before that. */
    public String getCif() {
        return SharedPreferencesUtil.loadString(CIF_KEY, "");
    }

    public void setCif(String cif) {
        SharedPreferencesUtil.saveString(CIF_KEY, cif);
    }
}
