/*
 * Checks ClipboardUtils' format rules: an 11-digit mobile starting 13 passes, while 12 or ten
 * digits fails; isPhone rejects null; a QQ number such as 10001 passes, while a leading 0 or only
 * four digits fails.
 */
package com.brarolia.ttcj.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The formats that gate binding a phone, saving an address and the phone and QQ contact buttons.
 */
public class ClipboardUtilsTest {

    @Test
    public void mobileAndQqFormats() {
        assertTrue(ClipboardUtils.isMobile("13812345678"));
        assertFalse(ClipboardUtils.isMobile("12812345678"));
        assertFalse(ClipboardUtils.isMobile("1381234567"));
        assertFalse(ClipboardUtils.isPhone(null));
        assertTrue(ClipboardUtils.isQQ("10001"));
        assertFalse(ClipboardUtils.isQQ("01234"));
        assertFalse(ClipboardUtils.isQQ("1234"));
    }
}
