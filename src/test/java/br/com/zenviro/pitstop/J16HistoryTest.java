/*
 * Builds two accounts with one finished reservation in each direction between them, then walks
 * through the first account's four history pages one after the other. On each page the year helper
 * checks the single row for the current month, opens its month screen, checks the one entry there
 * and goes back. This puts the app on the year layout again, where the next page's button is
 * clicked. The vehicle pages show 12,50 and the parking pages 10,00; the 2,50 gap is a 20% fee on
 * 12,50, as OccupationRuleTest computes it.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J16HistoryTest {

    private final AppHost host = new AppHost();
    private final LocalDateTime start = LocalDateTime.now(ZoneOffset.UTC);

    /**
     * Shifts the UTC time back three hours and keeps only day and hour, so 02:30 UTC turns into
     * hour 23 of the previous day.
     */
    private static String hour(LocalDateTime utc) {
        return utc.minusHours(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH"));
    }

    /** On a year screen: its one row, then the month screen that row opens, and back. */
    private void year(String layout, int list, String row, String monthLayout, int monthList, String monthRow) {
        host.waitScreen(layout);
        // The year row starts with the current UTC month in year-month form.
        String month = YearMonth.now(ZoneOffset.UTC).toString();
        assertEquals(Arrays.asList(month + " | " + row), host.rows(list, 1));
        host.clickItem(list, 0);
        host.waitScreen(monthLayout);
        String shown = host.rows(monthList, 1).get(0);
        // the backend's UTC time, shown three hours earlier
        assertTrue(shown, (shown.startsWith(hour(start)) || shown.startsWith(hour(LocalDateTime.now(ZoneOffset.UTC))))
                && shown.endsWith(" | " + monthRow));
        // Going back to the year layout is required, because the caller's next click is on a
        // button of that layout.
        host.activity.onBackPressed();
        host.waitScreen(layout);
    }

    @Test
    public void finishedReservationsAsDriverAndOwnerShowByYearAndMonth() throws Exception {
        host.startRegistered("Diana Reis", "j16.history@example.com");
        String me = MapsActivity.session.getUserRecord().token;
        String other = AppHost.account("Otavio Nunes", "j16.other@example.com");
        AppHost.finishedReservation(me, other);
        AppHost.finishedReservation(other, me);
        host.click(R.id.mainMenu);
        host.clickDialog(R.id.sideMenuHistory);
        year("i13a_hist_vehicle_pay", R.id.histVehicPayList, "Total R$ 12,50 em 1 pagamentos",
                "i13e_month_vehicle_pay", R.id.monthVehicPayList, "Total R$ 12,50");
        host.click(R.id.histVehicPayPark);
        year("i13b_hist_park_pay", R.id.histParkPayList, "Total R$ 10,00 em 1 pagamentos",
                "i13f_month_park_pay", R.id.monthParkPayList, "Total R$ 10,00");
        host.click(R.id.histParkPayOccup);
        year("i13d_hist_park_occup", R.id.histParkOccupList, "Total de 0h0m em 1 ocupações",
                "i13h_month_park_occup", R.id.monthParkOccupList, "Total de 0h0m");
        host.click(R.id.histParkOccupVehic);
        year("i13c_hist_vehicle_occup", R.id.histVehicOccupList, "Total de 0h0m em 1 ocupações",
                "i13g_month_vehicle_occup", R.id.monthVehicOccupList, "Total de 0h0m");
    }
}
