/*
 * Checks under Robolectric that the operator comes from a phone number's prefix, whether the
 * number starts with +98, 98 or 0 and whether or not it has dashes. It also checks that a number
 * with another prefix gives back the value passed as the second argument, and that an operator's
 * name comes from the app's string resources.
 */
package com.lannedor.mbank.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The top-up screen (J16) picks the operator from the number typed and names it from the resources. */
@RunWith(RobolectricTestRunner.class)
public class OperatorUtilTest {
    @Test
    public void operatorFollowsTheNumbersPrefix() {
        assertEquals(OperatorUtil.OPERATOR_HAMRAH_AVAL, OperatorUtil.getOperatorFromNumber("+98-912-1234567", -1));
        assertEquals(OperatorUtil.OPERATOR_TALIA, OperatorUtil.getOperatorFromNumber("09321234567", -1));
        assertEquals(OperatorUtil.OPERATOR_IRANCELL, OperatorUtil.getOperatorFromNumber("989351234567", -1));
        assertEquals(OperatorUtil.OPERATOR_RIGHTEL, OperatorUtil.getOperatorFromNumber("09211234567", -1));
        // With no matching prefix, the second argument comes back unchanged, so passing 7 expects
        // 7; the cases above pass -1.
        assertEquals(7, OperatorUtil.getOperatorFromNumber("0711234567", 7));
        // The expected name is read from the same resources the app uses, so a change to the text
        // does not break the test.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.rightel),
                OperatorUtil.getOperatorName(RuntimeEnvironment.getApplication(), OperatorUtil.RIGHTEL));
    }
}
