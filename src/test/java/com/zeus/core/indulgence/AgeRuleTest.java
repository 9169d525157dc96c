package com.zeus.core.indulgence;

import static org.junit.Assert.assertEquals;

import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay limits by age from the built-in rules (0-7: none, 8-15: 50/200, 16-17: 100/400 yuan).
 */
@RunWith(RobolectricTestRunner.class)
public class AgeRuleTest {

    @Before
    public void setUp() {
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        new ConfigLoadTask().run();
    }

    private void certify(int age) {
        ZeusSDK.getInstance().setRealNameCertification(true);
        ZeusSDK.getInstance().setPlayerAge(age);
    }

    @Test
    public void limitsFollowTheAgeBand() {
        certify(10);
        assertEquals(50f, IndulgenceManager.getAvailablePay(), 0f);
        assertEquals(200f, IndulgenceManager.getMonthlyLimit(), 0f);
        certify(16);
        assertEquals(100f, IndulgenceManager.getAvailablePay(), 0f);
        assertEquals(400f, IndulgenceManager.getMonthlyLimit(), 0f);
        certify(5);
        assertEquals(0f, IndulgenceManager.getAvailablePay(), 0f);
        certify(18);
        assertEquals(-1f, IndulgenceManager.getAvailablePay(), 0f);
        assertEquals(-1L, IndulgenceManager.getPlayLimit());
    }

    @Test
    public void uncertifiedOrUnknownAge() {
        ZeusSDK.getInstance().setRealNameCertification(false);
        assertEquals(0f, IndulgenceManager.getMonthlyLimit(), 0f);
        assertEquals(0f, IndulgenceManager.getAvailablePay(), 0f);
        // certified without a known age counts as adult
        certify(-1);
        assertEquals(-1f, IndulgenceManager.getMonthlyLimit(), 0f);
    }

    @Test
    public void monthlyPaymentsLowerTheSinglePaymentLimit() {
        certify(12);
        String month = DateUtils.getDateStringOfYearMonth(System.currentTimeMillis());
        ZeusCache.getInstance().saveFloat("Indulgence_Pay_Amount_" + month, 180f);
        assertEquals(20f, IndulgenceManager.getRemainingMonthlyPay(), 0f);
        assertEquals(20f, IndulgenceManager.getAvailablePay(), 0f);
    }
}
