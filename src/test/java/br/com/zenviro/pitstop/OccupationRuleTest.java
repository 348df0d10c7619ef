/*
 * Checks the totals and fees that OccupationRule computes. bill passes each time twice, as both
 * sides' arrival and departure, with a -3.0 hour offset, and returns total and fee after
 * calculateTotalAndFee.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rule.record.OccupationRule;

/** The amounts the payment and evaluation screens show (J7, J8). */
@RunWith(RobolectricTestRunner.class)
public class OccupationRuleTest {

    /** {total, fee} for a stay confirmed by both sides at the same times. */
    private static double[] bill(String from, String to, double price) {
        OccupationRule rule = new OccupationRule(from, from, to, to, price, -3.0);
        rule.calculateTotalAndFee();
        return new double[]{rule.total, rule.fee};
    }

    @Test
    public void hoursAreBilledWholeFromTheSixthExtraMinuteWithATwentyPercentFee() {
        assertEquals(10.0, bill("2024-03-10 10:00:00", "2024-03-10 10:30:00", 10.0)[0], 0);
        // 2h05m59s stays within five spare minutes and bills 2 hours at 10.0; at 12:06 a third
        // hour starts.
        assertEquals(20.0, bill("2024-03-10 10:00:00", "2024-03-10 12:05:59", 10.0)[0], 0);
        assertEquals(30.0, bill("2024-03-10 10:00:00", "2024-03-10 12:06:00", 10.0)[0], 0);
        assertEquals(30.0, bill("2024-03-10 23:00:00", "2024-03-11 01:06:00", 10.0)[0], 0);
        // Crossing midnight changes nothing: 2h06m bills 3 hours, 30.0, and the fee is 20% of
        // that, 6.0.
        assertEquals(6.0, bill("2024-03-10 23:00:00", "2024-03-11 01:06:00", 10.0)[1], 0);
        // With a zero delta, 3 × 7.35 and its 20% fee must come out exactly as 22.05 and 4.41.
        double[] cents = bill("2024-03-10 10:00:00", "2024-03-10 13:00:00", 7.35);
        assertEquals(22.05, cents[0], 0);
        assertEquals(4.41, cents[1], 0);
    }

    @Test
    public void stayRunsFromTheLaterArrivalToTheLaterDepartureInLocalTime() {
        OccupationRule rule = new OccupationRule("2024-03-10 10:00:00", "2024-03-10 10:10:00",
                "2024-03-10 11:20:00", "2024-03-10 11:00:00", 10.0, -3.0);
        rule.calculateTotalAndFee();
        // The stay runs from the later arrival, 10:10, to the later departure, 11:20: 70 minutes,
        // billed as 2 hours, 20.0. Its start shows as 07:10 after the three-hour shift.
        assertEquals(70.0, rule.duration * 60, 1e-6);
        assertEquals(20.0, rule.total, 0);
        assertEquals("10/03/2024 07:10", rule.parking_date.toString(5, 5));
    }
}
