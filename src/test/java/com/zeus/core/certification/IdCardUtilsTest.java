package com.zeus.core.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdCardUtilsTest {

    @Test
    public void ageComesFromTheBirthDateOfAValidNumber() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // born 1949-12-31, check character X (also accepted in lower case)
        int before = Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER
                && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 31 ? 0 : 1;
        assertEquals(year - 1949 - before, IdCardUtils.getAge("11010519491231002X"));
        assertEquals(year - 1949 - before, IdCardUtils.getAgeByIdCard("11010519491231002x"));
        // born 2010-01-01: the birthday has always passed
        assertEquals(year - 2010, IdCardUtils.getAge("110105201001010010"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
    }

    @Test
    public void badChecksumDateOrLengthIsInvalid() {
        assertEquals(-1, IdCardUtils.getAge("110105194912310021"));
        assertEquals(-1, IdCardUtils.getAge("110105201001010016"));
        // month 13 and a birth date in the future
        assertEquals(-1, IdCardUtils.getAge("110105201013010018"));
        assertEquals(-1, IdCardUtils.getAge("110105209901010012"));
        assertFalse(IdCardUtils.isValid("11010519491231002"));
        assertFalse(IdCardUtils.isValid("1101051949123100AX"));
        assertFalse(IdCardUtils.isValid(null));
    }
}
