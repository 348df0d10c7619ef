/*
 * Asserts that GregorianDate reads a "yyyy-MM" row once "-1" is added. It also checks that taking
 * three hours off a UTC time rolls back correctly across day, month, year and leap-day borders.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.GregorianDate;

/** How the history screens read a year row's month and show a backend (UTC) time in UTC-3. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatesTest {

    private static String shown(String utc) {
        // Parses with mode 1, subtracts three hours through add's fourth field and prints with
        // format 5, which the expected strings show as dd/MM/yyyy HH:mm:ss.
        return new GregorianDate(1, utc).add(0, 0, 0, -3, 0, 0).toString(5);
    }

    @Test
    public void yearRowMonthAndShiftedTimes() {
        GregorianDate month = new GregorianDate(1, "2026-07" + "-1");
        assertEquals(2026, month.getYear());
        assertEquals(7, month.getMonth());
        assertEquals(12, new GregorianDate(1, "2025-12" + "-1").getMonth());
        assertEquals("13/12/2026 18:49:30", shown("2026-12-13 21:49:30"));
        assertEquals("31/12/2025 23:05:00", shown("2026-01-01 02:05:00"));
        // 2024 is a leap year, so an hour before 1 March lands on 29 February; in 2026, on the
        // next line, it lands on the 28th.
        assertEquals("29/02/2024 22:00:00", shown("2024-03-01 01:00:00"));
        assertEquals("28/02/2026 21:00:59", shown("2026-03-01 00:00:59"));
        assertEquals("30/04/2026 23:59:59", shown("2026-05-01 02:59:59"));
    }
}
