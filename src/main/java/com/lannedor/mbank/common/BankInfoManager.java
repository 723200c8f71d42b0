package com.lannedor.mbank.common;

import com.lannedor.mbank.R;
import com.lannedor.mbank.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The table of Iranian banks, looked up by card prefix (the first 6 digits of a card number),
 * by Sheba bank code or by bank id. A bank id is the bank's 3-digit Sheba code. This build's own
 * bank is Hekmat Iranian (DEFAULT_BANK_ID); every other bank's card is a Shetab card. Lookups
 * never return null: anything unknown gives the bank with id "0" and an empty name.
 */
public class BankInfoManager {
    public static final String DEFAULT_BANK_ID = "065";
    private static final String UNKNOWN_BANK_ID = "0";
    private static BankInfoManager instance;

    private final Map<String, BankBean> banksById = new HashMap<>();
    private final Map<String, BankBean> banksByCardPrefix = new HashMap<>();
    private final BankBean unknownBank = new BankBean(UNKNOWN_BANK_ID, "", R.drawable.common_bank_logo, R.drawable.common_bank_name);

    private BankInfoManager() {
        init();
    }

    public static BankInfoManager getInstance() {
        if (instance == null)
            instance = new BankInfoManager();
        return instance;
    }

    /** (Re)builds the bank table. */
    public void init() {
        banksById.clear();
        banksByCardPrefix.clear();
        add(DEFAULT_BANK_ID, "بانک حکمت ایرانیان", "636949");
        add("010", "بانک مرکزی", "636795");
        add("011", "بانک صنعت و معدن", "627961");
        add("012", "بانک ملت", "610433", "991975");
        add("013", "بانک رفاه کارگران", "589463");
        add("014", "بانک مسکن", "628023");
        add("015", "بانک سپه", "589210");
        add("016", "بانک کشاورزی", "603770", "639217");
        add("017", "بانک ملی ایران", "603799");
        add("018", "بانک تجارت", "627353", "585983");
        add("019", "بانک صادرات ایران", "603769");
        add("020", "بانک توسعه صادرات", "627648", "207177");
        add("021", "پست بانک", "627760");
        add("022", "بانک توسعه تعاون", "502908");
        add("051", "مؤسسه اعتباری توسعه", "628157");
        add("052", "بانک قوامین", "639599");
        add("053", "بانک کارآفرین", "627488", "502910");
        add("054", "بانک پارسیان", "622106", "639194", "627884");
        add("055", "بانک اقتصاد نوین", "627412");
        add("056", "بانک سامان", "621986");
        add("057", "بانک پاسارگاد", "502229", "639347");
        add("058", "بانک سرمایه", "639607");
        add("059", "بانک سینا", "639346");
        add("060", "بانک قرض‌الحسنه مهر ایران", "606373");
        add("061", "بانک شهر", "502806", "504706");
        add("062", "بانک آینده", "636214");
        add("063", "بانک انصار", "627381");
        add("064", "بانک گردشگری", "505416");
        add("066", "بانک دی", "502938");
        add("069", "بانک ایران زمین", "505785");
        add("070", "بانک قرض‌الحسنه رسالت", "504172");
        add("073", "مؤسسه اعتباری کوثر", "505801");
        add("075", "مؤسسه اعتباری ملل", "606256");
        add("078", "بانک خاورمیانه", "585947");
    }

    private void add(String bankId, String persianName, String... cardPrefixes) {
        boolean own = DEFAULT_BANK_ID.equals(bankId);
        BankBean bank = new BankBean(bankId, persianName, own ? R.drawable.common_bank_logo_own : R.drawable.common_bank_logo,
                own ? R.drawable.common_bank_name_own : R.drawable.common_bank_name);
        banksById.put(bankId, bank);
        for (String prefix : cardPrefixes)
            banksByCardPrefix.put(prefix, bank);
    }

    /** The bank of a card, by its first 6 digits ("-1" or anything unknown gives the unknown bank). */
    public BankBean getBankBean(String shetabCode) {
        BankBean bank = shetabCode == null ? null : banksByCardPrefix.get(StringUtil.convertToEnglishNumbers(shetabCode));
        return bank == null ? unknownBank : bank;
    }

    /**
     * The bank of a Sheba. Takes the 3-digit bank code, the 24 Sheba digits with or without "IR",
     * or the 22 digits that follow the check digits.
     */
    public BankBean getBankBeanByShebaId(String shebaId) {
        BankBean bank = banksById.get(getShebaBankCode(shebaId));
        return bank == null ? unknownBank : bank;
    }

    public String getBankPersianName(String sixDigitPrefix) {
        return getBankBean(sixDigitPrefix).getPersianName();
    }

    public String getBankPersianNameById(String bankId) {
        BankBean bank = bankId == null ? null : banksById.get(bankId);
        return bank == null ? unknownBank.getPersianName() : bank.getPersianName();
    }

    public String getBankPersianNameByShebaId(String shebaId) {
        return getBankBeanByShebaId(shebaId).getPersianName();
    }

    /** True for a 16-digit card number (separators allowed) that this app's bank did not issue. */
    public boolean isShetabCard(String pan) {
        if (pan == null)
            return false;
        String digits = StringUtil.convertToEnglishNumbers(pan).replaceAll("[^0-9]", "");
        return digits.length() == 16 && !DEFAULT_BANK_ID.equals(getBankBean(digits.substring(0, 6)).getBankId());
    }

    private String getShebaBankCode(String sheba) {
        if (sheba == null)
            return "";
        String digits = StringUtil.removeIRFromSheba(StringUtil.convertToEnglishNumbers(sheba.trim()));
        if (digits.length() == 22)
            return digits.substring(0, 3);
        return digits.length() >= 5 ? digits.substring(2, 5) : digits;
    }
}
