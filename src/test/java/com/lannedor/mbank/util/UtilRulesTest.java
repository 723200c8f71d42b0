/*
 * Pins down under Robolectric the utility rules the app rests on. AES and TEA encryption each
 * reverse to the input, and bill and pay ids are accepted only with matching check digits. An IBAN
 * is validated and yields its bank id. Dates are formatted in the Persian calendar, and Persian
 * digits are converted to ASCII.
 */
package com.lannedor.mbank.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lannedor.mbank.enums.TimeShowType;
import com.sahandrc.calendar.PersianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import javax.crypto.spec.SecretKeySpec;

/** The rules that requests, stored cards, bills, IBANs and dates rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    @Test
    public void ciphersRoundTrip() {
        // The 16 ASCII characters give a 16-byte, AES-128 key; in AES.crypto, false encrypts and
        // true decrypts, as the next two asserts show.
        SecretKeySpec key = new SecretKeySpec("AES_KEY_16_CHARS".getBytes(), "AES");
        String auth = "{\"username\":\"ali_rezaei\",\"password\":\"رمز1234\"}";
        String sealed = AES.crypto(key, auth, false);
        assertNotEquals(auth, sealed);
        assertEquals(auth, AES.crypto(key, sealed, true));
        String pan = "6369491000201106";
        assertNotEquals(pan, TEA.doEncrypt(pan));
        assertEquals(pan, TEA.doDecrypt(TEA.doEncrypt(pan)));
        // An empty input must also come back empty after a TEA round trip.
        assertEquals("", TEA.doDecrypt(TEA.doEncrypt("")));
    }

    @Test
    public void billAndPayIdsCarryTheirCheckDigits() {
        assertTrue(BillValidationUtil.isBillCodeValid(7748317800142L));
        assertTrue(BillValidationUtil.isPayCodeValid(7748317800142L, 1770160L));
        // Changing only the last digit of the bill id breaks its check digit.
        assertFalse(BillValidationUtil.isBillCodeValid(7748317800143L));
        // The pay id is checked against the bill id, so 1770161 fails where 1770160 passes with
        // the same bill.
        assertFalse(BillValidationUtil.isPayCodeValid(7748317800142L, 1770161L));
    }

    @Test
    public void shebaIsCheckedByMod97AndNamesItsBank() {
        assertTrue(StringUtil.isShebaValid("IR460650000101850100020111"));
        // A change to the last digit alone must make the IBAN invalid.
        assertFalse(StringUtil.isShebaValid("IR460650000101850100020112"));
        // The bank id is characters 4 to 6: the three after "IR46".
        assertEquals("065", StringUtil.getShebaId("IR460650000101850100020111"));
        assertEquals("460650000101850100020111", StringUtil.removeIRFromSheba("IR460650000101850100020111"));
    }

    @Test
    public void persianDatesAndDigits() {
        Calendar noon = Calendar.getInstance(TimeZone.getDefault());
        // clear() zeroes the seconds and milliseconds, so the formatted time is exactly 12:05.
        noon.clear();
        noon.set(2024, Calendar.MARCH, 20, 12, 5);
        // 20 March 2024 is the first day of the Persian year 1403, so the short date is
        // 1403/01/01; the date-time form adds " - 12:05".
        assertEquals("1403/01/01", TimeUtil.getFormattedTime(noon.getTimeInMillis(), TimeShowType.SHORT_DATE));
        assertEquals("1403/01/01 - 12:05", TimeUtil.getFormattedTime(noon.getTimeInMillis(), TimeShowType.SHORT_DATE_TIME));
        PersianCalendar esfand = TimeUtil.getFirstDayOfMonth(1403, 12);
        assertEquals(30, TimeUtil.getPersiaMonthLength(esfand));
        // The last month has 30 days in 1403 and 29 in 1402, so the month's length follows the
        // leap year.
        assertEquals(29, TimeUtil.getPersiaMonthLength(TimeUtil.getFirstDayOfMonth(1402, 12)));
        // Month 13 of 1402 rolls over into the first month of 1403.
        assertEquals(1403, TimeUtil.getFirstDayOfMonth(1402, 13).getPersianYear());
        assertEquals("0912", StringUtil.convertToEnglishNumbers("۰۹۱۲"));
    }
}
