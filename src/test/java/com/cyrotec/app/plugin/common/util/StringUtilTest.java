/*
 * Checks StringUtil's price text for amounts in fen, and its phone and ID-card number checks.
 */
package com.cyrotec.app.plugin.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void pricesInFenShowAsYuanOrTenThousands() {
        // 99950 fen is 999.50 yuan, shown as 999.5; 1200 fen gives 12; 1500000 fen is 15000 yuan,
        // shown as 1.5万.
        assertEquals("999.5", StringUtil.getShortPrice(99950));
        assertEquals("12", StringUtil.getShortPrice(1200));
        assertEquals("1.5万", StringUtil.getShortPrice(1500000));
        assertEquals("100", StringUtil.subZeroAndDot("100"));
    }

    @Test
    public void phoneAndIdCardChecks() {
        // Eleven digits starting with 1 pass, while a leading 2 or only 10 digits fail. An
        // 18-character ID may end in X but may not hold it inside.
        assertTrue(StringUtil.isValidPhoneNumber("13800000000"));
        assertFalse(StringUtil.isValidPhoneNumber("23800000000"));
        assertFalse(StringUtil.isValidPhoneNumber("1380000000"));
        assertTrue(StringUtil.isValidIdCardNo("11010519491231002X"));
        assertFalse(StringUtil.isValidIdCardNo("1101051949123X0021"));
        assertFalse(StringUtil.isValidIdCardNo("1101051949"));
    }
}
