/*
 * Exposes one lazily built SettingManager that reads every stored setting when it is created and
 * keeps them in fields. Each getter returns its field, and each setter updates the field and then
 * queues a write with apply(), so reads never wait for disk. Enums are stored by ordinal or by
 * name, and decoding falls back to a default for any value it cannot map. Font-size changes are
 * also pushed to the registered text-view listeners.
 */
package com.lannedor.mbank.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.AccountStatus;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.Gender;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.interfaces.TextViewListener;
import com.lannedor.mbank.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The user's registration state and the app settings, kept in the preference file
 * MBankApplication.sharedPreferenceKey and mirrored in memory. Every setter writes through;
 * loadSettings re-reads the file. The app password is stored only as its MD5.
 */
public class SettingManager {
    /**
     * Stored key names: renaming one makes its saved value unreadable, and loadSettings then
     * returns that setting's default.
     */
    private static final String REGISTER_STATUS_KEY = "S_REGISTER_STATUS";
    private static final String PHONE_NUMBER_KEY = "S_PHONE_NUMBER";
    private static final String NICKNAME_KEY = "S_NICKNAME";
    private static final String GENDER_KEY = "S_GENDER";
    private static final String ACCOUNT_STATUS_KEY = "S_ACCOUNT_STATUS";
    private static final String PUBLIC_KEY_KEY = "S_PUBLIC_KEY";
    private static final String USE_TOMAN_KEY = "S_USE_TOMAN";
    private static final String APP_LOCK_KEY = "S_APP_LOCK";
    private static final String AUTO_LOCK_KEY = "S_AUTO_LOCK";
    private static final String AUTO_LOCK_TIME_OUT_KEY = "S_AUTO_LOCK_TIME_OUT";
    private static final String FINGER_PRINT_LOCK_KEY = "S_FINGER_PRINT_LOCK";
    private static final String PASSWORD_SAVE_KEY = "S_PASSWORD_SAVE";
    private static final String APP_PASSWORD_KEY = "S_APP_PASSWORD";
    private static final String FONT_SIZE_KEY = "S_FONT_SIZE";
    private static final String BALANCE_PREVIEW_KEY = "S_BALANCE_PREVIEW";
    private static final String TO_ACTION_EVENT_KEY = "S_TO_ACTION_EVENT";
    private static final String LAST_TRANSACTION_KEY = "S_LAST_TRANSACTION";
    private static final String TIP_OF_DAY_KEY = "S_TIP_OF_DAY";
    private static final String CONNECTION_STATUS_KEY = "S_CONNECTION_STATUS";
    /** Auto-lock time-out in seconds when none was chosen. */
    private static final int DEFAULT_AUTO_LOCK_TIME_OUT = 20;

    /**
     * Built on the first getInstance call, which also does the first load, so
     * MBankApplication.appContext must be set by then.
     */
    private static SettingManager instance;

    private RegisterStatus registerStatus;
    private String phoneNumber;
    private String userNickname;
    private Gender userGender;
    private AccountStatus accountStatus;
    private String publicKey;
    private boolean useToman;
    private boolean appLock;
    private boolean autoLock;
    private int autoLockTimeOut;
    private boolean fingerPrintLock;
    private boolean passwordSaveAvailable;
    private String password;
    private FontSize fontSize;
    private boolean balancePreviewVisible;
    private boolean toActionEventVisible;
    private boolean lastTransactionVisible;
    private boolean tipOfDayVisible;
    private ConnectionStatus connectionStatus;
    private boolean disableFragmentAnimations;
    /** Held weakly: each view keeps its own listener, so the views of a closed screen are not kept here. */
    private final Set<TextViewListener> textViewListeners = Collections.newSetFromMap(new WeakHashMap<TextViewListener, Boolean>());

    private SettingManager() {
        loadSettings();
    }

    public static SettingManager getInstance() {
        if (instance == null)
            instance = new SettingManager();
        return instance;
    }

    /**
     * Looked up on every read and write through MBankApplication.appContext; the SharedPreferences
     * object is not cached here.
     */
    private static SharedPreferences preferences() {
        return MBankApplication.appContext.getSharedPreferences(MBankApplication.sharedPreferenceKey, Context.MODE_PRIVATE);
    }

    /**
     * Maps a stored ordinal to its constant: with three constants, ordinal 5 or -1 gives the
     * fallback. Reordering an enum changes what already stored ordinals mean.
     */
    private static <T extends Enum<T>> T byOrdinal(T[] values, int ordinal, T fallback) {
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : fallback;
    }

    /**
     * A null name (key absent) or a name with no matching constant, which makes Enum.valueOf throw
     * IllegalArgumentException, gives the fallback; renaming a constant therefore resets that
     * setting.
     */
    private static <T extends Enum<T>> T byName(Class<T> type, String name, T fallback) {
        try {
            return name == null ? fallback : Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** Re-reads every setting from the preference file; absent keys give the defaults. */
    public void loadSettings() {
        SharedPreferences p = preferences();
        // An absent key reads as ordinal 0, the first RegisterStatus constant; NEED_PHONE is used
        // only for an out-of-range ordinal.
        registerStatus = byOrdinal(RegisterStatus.values(), p.getInt(REGISTER_STATUS_KEY, 0), RegisterStatus.NEED_PHONE);
        phoneNumber = p.getString(PHONE_NUMBER_KEY, "");
        userNickname = p.getString(NICKNAME_KEY, "");
        userGender = byName(Gender.class, p.getString(GENDER_KEY, null), Gender.UNKNOWN);
        // Account status and font size default to the ordinal of their fallback constant, so an
        // absent key and an out-of-range ordinal give the same value.
        accountStatus = byOrdinal(AccountStatus.values(), p.getInt(ACCOUNT_STATUS_KEY, AccountStatus.EMPTY.ordinal()), AccountStatus.EMPTY);
        publicKey = p.getString(PUBLIC_KEY_KEY, "");
        useToman = p.getBoolean(USE_TOMAN_KEY, false);
        appLock = p.getBoolean(APP_LOCK_KEY, false);
        // Auto-lock and the four home-screen sections below default to on; the other switches
        // default to off.
        autoLock = p.getBoolean(AUTO_LOCK_KEY, true);
        autoLockTimeOut = p.getInt(AUTO_LOCK_TIME_OUT_KEY, DEFAULT_AUTO_LOCK_TIME_OUT);
        fingerPrintLock = p.getBoolean(FINGER_PRINT_LOCK_KEY, false);
        passwordSaveAvailable = p.getBoolean(PASSWORD_SAVE_KEY, false);
        // "" when no password was saved or after removePassword, which isPasswordExist reads as no
        // password.
        password = p.getString(APP_PASSWORD_KEY, "");
        fontSize = byOrdinal(FontSize.values(), p.getInt(FONT_SIZE_KEY, FontSize.MEDIUM.ordinal()), FontSize.MEDIUM);
        balancePreviewVisible = p.getBoolean(BALANCE_PREVIEW_KEY, true);
        toActionEventVisible = p.getBoolean(TO_ACTION_EVENT_KEY, true);
        lastTransactionVisible = p.getBoolean(LAST_TRANSACTION_KEY, true);
        tipOfDayVisible = p.getBoolean(TIP_OF_DAY_KEY, true);
        connectionStatus = byName(ConnectionStatus.class, p.getString(CONNECTION_STATUS_KEY, null), ConnectionStatus.INTERNET);
    }

    /** After logout has wiped the preference file: every setting goes back to its default. */
    public void loadSettingForLogout() {
        loadSettings();
        // disableFragmentAnimations is never stored, so loadSettings leaves it untouched and it is
        // reset here; registered text-view listeners are kept.
        disableFragmentAnimations = false;
    }

    public RegisterStatus getRegisterStatus() {
        return registerStatus;
    }

    /**
     * Stores the ordinal, so registerStatus must not be null.
     */
    public void setRegisterStatus(RegisterStatus registerStatus) {
        this.registerStatus = registerStatus;
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a read right after already sees the new value.
        preferences().edit().putInt(REGISTER_STATUS_KEY, registerStatus.ordinal()).apply();
    }

    /** Registered far enough to use the main screen: WAIT_FOR_USERNAME or COMPLETE. */
    public boolean isRegisterDone() {
        return registerStatus == RegisterStatus.WAIT_FOR_USERNAME || registerStatus == RegisterStatus.COMPLETE;
    }

    /** Logged in to the internet bank at least once. */
    public boolean isRegisterComplete() {
        return registerStatus == RegisterStatus.COMPLETE;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        preferences().edit().putString(PHONE_NUMBER_KEY, phoneNumber).apply();
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
        preferences().edit().putString(NICKNAME_KEY, userNickname).apply();
    }

    public Gender getUserGender() {
        return userGender;
    }

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
        // Stored by name, so a null gender fails here; loadSettings maps an unknown name to
        // Gender.UNKNOWN.
        preferences().edit().putString(GENDER_KEY, userGender.name()).apply();
    }

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
        preferences().edit().putInt(ACCOUNT_STATUS_KEY, accountStatus.ordinal()).apply();
    }

    /** "" when no key was received yet. */
    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Stored as given; getPublicKey returns "" whenever loadSettings runs on a file without this
     * key.
     */
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        preferences().edit().putString(PUBLIC_KEY_KEY, publicKey).apply();
    }

    public boolean isUseToman() {
        return useToman;
    }

    public void setUseToman(boolean useToman) {
        this.useToman = useToman;
        preferences().edit().putBoolean(USE_TOMAN_KEY, useToman).apply();
    }

    public boolean isAppLock() {
        return appLock;
    }

    public void setAppLock(boolean appLock) {
        this.appLock = appLock;
        preferences().edit().putBoolean(APP_LOCK_KEY, appLock).apply();
    }

    public boolean isAutoLock() {
        return autoLock;
    }

    public void setAutoLock(boolean autoLock) {
        this.autoLock = autoLock;
        preferences().edit().putBoolean(AUTO_LOCK_KEY, autoLock).apply();
    }

    /**
     * Stored as given, with no range check; loadSettings returns DEFAULT_AUTO_LOCK_TIME_OUT only
     * when the key is absent.
     */
    public void setAutoLockTimeOut(int autoLockTimeOut) {
        this.autoLockTimeOut = autoLockTimeOut;
        preferences().edit().putInt(AUTO_LOCK_TIME_OUT_KEY, autoLockTimeOut).apply();
    }

    public boolean isFingerPrintLock() {
        return fingerPrintLock;
    }

    public void setFingerPrintLock(boolean fingerPrintLock) {
        this.fingerPrintLock = fingerPrintLock;
        preferences().edit().putBoolean(FINGER_PRINT_LOCK_KEY, fingerPrintLock).apply();
    }

    /** Whether a password or PIN typed for authentication is kept for later requests until the app is paused. */
    public boolean isPasswordSaveAvailable() {
        return passwordSaveAvailable;
    }

    public void setPasswordSaveAvailable(boolean passwordSaveAvailable) {
        this.passwordSaveAvailable = passwordSaveAvailable;
        preferences().edit().putBoolean(PASSWORD_SAVE_KEY, passwordSaveAvailable).apply();
    }

    /** The MD5 of the app password, "" when none is set. */
    public String getPassword() {
        return password;
    }

    /** Stores the MD5 of the plain app password. */
    public void savePassword(String plainPassword) {
        // Only the hash is held and stored; the plain text is not kept in any field.
        password = StringUtil.encryptByMD5(plainPassword);
        preferences().edit().putString(APP_PASSWORD_KEY, password).apply();
    }

    public void removePassword() {
        password = "";
        // Removes the key instead of storing "", so loadSettings falls back to its "" default and
        // gives the same result.
        preferences().edit().remove(APP_PASSWORD_KEY).apply();
    }

    public boolean isPasswordExist() {
        // Relies on password never being null: loadSettings defaults it to "" and removePassword
        // sets "".
        return !password.isEmpty();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    /** Stores the size and tells every registered text view. */
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        preferences().edit().putInt(FONT_SIZE_KEY, fontSize.ordinal()).apply();
        // Iterates a copy, so a listener added during a callback, or an entry dropped by the weak
        // map, does not disturb the loop; listeners run on the caller's thread right after the
        // write is queued.
        for (TextViewListener listener : new ArrayList<>(textViewListeners))
            listener.onFontSizeChanged(fontSize);
    }

    public void addTextViewListener(TextViewListener textViewListener) {
        // Adding the same listener twice keeps one entry; there is no remove, and an entry goes
        // away once its listener is no longer strongly reachable.
        textViewListeners.add(textViewListener);
    }

    public boolean isBalancePreviewVisible() {
        return balancePreviewVisible;
    }

    public void setBalancePreviewVisibility(boolean visible) {
        balancePreviewVisible = visible;
        preferences().edit().putBoolean(BALANCE_PREVIEW_KEY, visible).apply();
    }

    public boolean isToActionEventVisible() {
        return toActionEventVisible;
    }

    public void setToActionEventVisibility(boolean visible) {
        toActionEventVisible = visible;
        preferences().edit().putBoolean(TO_ACTION_EVENT_KEY, visible).apply();
    }

    public boolean isLastTransactionVisible() {
        return lastTransactionVisible;
    }

    public void setLastTransactionVisibility(boolean visible) {
        lastTransactionVisible = visible;
        preferences().edit().putBoolean(LAST_TRANSACTION_KEY, visible).apply();
    }

    public boolean isTipOfDayVisible() {
        return tipOfDayVisible;
    }

    public void setTipOfDayVisibility(boolean visible) {
        tipOfDayVisible = visible;
        preferences().edit().putBoolean(TIP_OF_DAY_KEY, visible).apply();
    }

    /** True while requests go by SMS instead of the internet. */
    public boolean isSmsConnectionStatus() {
        // Any status other than SMS, including the INTERNET default, counts as not SMS.
        return connectionStatus == ConnectionStatus.SMS;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
        // Stored by name; loadSettings maps an absent or unknown name to INTERNET.
        preferences().edit().putString(CONNECTION_STATUS_KEY, connectionStatus.name()).apply();
    }

    /** Set while fragments are popped without their animations; not stored. */
    public boolean isDisableFragmentAnimations() {
        return disableFragmentAnimations;
    }

    public void setDisableFragmentAnimations(boolean disableFragmentAnimations) {
        // Lives only in memory: a new process and loadSettingForLogout both start it as false.
        this.disableFragmentAnimations = disableFragmentAnimations;
    }
}
