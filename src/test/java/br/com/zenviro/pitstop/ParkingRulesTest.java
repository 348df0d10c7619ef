/*
 * Checks the parts the parking list is built on: the comparator modes of ParkingRecordSort, the
 * distance and offset functions of FloatTool, and the saving and loading of filter settings
 * through P01XPersistFilters. parking builds a record with up to five prices, in field order from
 * valor_avulso to valor_anual. sorted returns the names in the order a comparator leaves them. The
 * filter test runs save and load against a real activity's file and waits on each, as both finish
 * after the call returns.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.FileToolAndroid;

import base.Global;
import base.Session;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import record.ParkingRecord;
import record.ParkingRecordSort;

import util.FloatTool;

/** The rules the parking list rests on: its sort modes, distances and the saved filters. */
@RunWith(RobolectricTestRunner.class)
public class ParkingRulesTest {

    private static ParkingRecord parking(String name, double lat, double lon, double... prices) {
        ParkingRecord p = new ParkingRecord();
        p.nome = name;
        p.lat = lat;
        p.lon = lon;
        // copyOf pads the missing prices with 0, so a record given two prices has 0 for the other
        // three.
        double[] all = Arrays.copyOf(prices, 5);
        p.valor_avulso = all[0];
        p.valor_diaria = all[1];
        p.valor_semanal = all[2];
        p.valor_mensal = all[3];
        p.valor_anual = all[4];
        return p;
    }

    private static List<String> sorted(ParkingRecordSort sort, ParkingRecord... parkings) {
        List<ParkingRecord> list = new ArrayList<>(Arrays.asList(parkings));
        Collections.sort(list, sort);
        List<String> names = new ArrayList<>();
        for (ParkingRecord p : list) {
            names.add(p.nome);
        }
        return names;
    }

    @Test
    public void sortModesOrderByDistancePriceOfTheTypeAndKeepTheOrderForRating() {
        double lat = AppHost.LAT, lon = AppHost.LON;
        ParkingRecord north = parking("north", lat + 0.01, lon, 5, 50);
        ParkingRecord south = parking("south", lat - 0.005, lon, Double.NaN, 3);
        ParkingRecord east = parking("east", lat, lon + 0.02, 0, 0, 0, 0, 0);
        // In distance mode, south is 0.005 degrees away, north 0.01, and east 0.02 of longitude,
        // so the nearest comes first.
        assertEquals(Arrays.asList("south", "north", "east"), sorted(new ParkingRecordSort(lat, lon), east, north, south));
        // no type: the first price set counts; none set goes last going up
        assertEquals(Arrays.asList("south", "north", "east"), sorted(new ParkingRecordSort(0, true), east, north, south));
        // Going down reverses the order: north's 5 comes before south's 3.
        assertEquals(Arrays.asList("north", "south"), sorted(new ParkingRecordSort(0, false), south, north));
        // Type 2 reads valor_diaria only, so south's 3 beats north's 50.
        assertEquals(Arrays.asList("south", "north"), sorted(new ParkingRecordSort(2, true), north, south));
        // Type 1 reads valor_avulso; south's is NaN and so unset, which puts north first even
        // going up.
        assertEquals(Arrays.asList("north", "south"), sorted(new ParkingRecordSort(1, true), south, north));
        // The no-argument sort leaves the input order as it is.
        assertEquals(Arrays.asList("east", "north", "south"), sorted(new ParkingRecordSort(), east, north, south));
        // each type takes its own price only
        ParkingRecordSort sort = new ParkingRecordSort();
        for (int type = 1; type <= 5; type++) {
            double[] prices = new double[5];
            prices[type - 1] = 7;
            ParkingRecord only = parking("only", lat, lon, prices);
            for (int other = 1; other <= 5; other++) {
                // An unset price reads as 1000000000, which sorts it after every set price going
                // up.
                assertEquals(other == type ? 7 : 1000000000, sort.getPrice(only, other), 0);
            }
            // Type 0 takes the first set price, which here is the only one.
            assertEquals(7, sort.getPrice(only, 0), 0);
        }
    }

    @Test
    public void distancesAreInMetresAndTheOffsetsInKilometres() {
        double lat = AppHost.LAT, lon = AppHost.LON;
        // One degree of latitude measures about 111.19 km, and a point measured to itself gives
        // exactly 0.
        assertEquals(111189.6, FloatTool.geographicDistance(lat, lon, lat + 1, lon), 0.5);
        assertEquals(0.0, FloatTool.geographicDistance(lat, lon, lat, lon), 0.0);
        // MASP to Conjunto Nacional
        assertEquals(633, FloatTool.geographicDistance(-23.5614, -46.6559, -23.5579, -46.6608), 2);
        // An offset of 1 passed to addLat or addLng means one kilometre, which measures back as
        // 998.9 m within 1 m.
        assertEquals(998.9, FloatTool.geographicDistance(lat, lon, FloatTool.addLat(lat, lon, 1), lon), 1);
        assertEquals(998.9, FloatTool.geographicDistance(lat, lon, lat, FloatTool.addLng(lat, lon, 1)), 1);
        // near is symmetric: values 0.05 apart are within 0.1, values 0.2 apart are not.
        assertTrue(FloatTool.near(1.0, 1.05, 0.1) && FloatTool.near(1.05, 1.0, 0.1));
        assertFalse(FloatTool.near(1.0, 1.2, 0.1) || FloatTool.near(1.2, 1.0, 0.1));
    }

    @Test
    public void savedFiltersLoadBackAndAFileOfAnotherSizeGivesTheDefaults() throws Exception {
        Session session = new Session(Global.create());
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).create().get();
        session.setActivity(activity);
        File file = FileToolAndroid.persistFile(activity, "FilterData");
        // All six fields differ from the defaults expected at the end, so a load that did nothing
        // would show.
        session.filter_type = 5;
        session.filter_ensurance = 1;
        session.filter_roof = -1;
        session.filter_access = 1;
        session.filter_large = -1;
        session.filter_order = 3;
        P01XPersistFilters.save(session);
        // Once the save has run, the file holds six bytes for the six fields.
        AppHost.waitFor("the saved filters", () -> file.length() == 6);
        // filter_order is cleared first, so the wait below can only pass after load has set it
        // back.
        session.filter_order = 0;
        P01XPersistFilters.load(session);
        AppHost.waitFor("the loaded filters", () -> session.filter_order == 3);
        assertArrayEquals(new int[] {5, 1, -1, 1, -1, 3}, new int[] {session.filter_type, session.filter_ensurance,
                session.filter_roof, session.filter_access, session.filter_large, session.filter_order});

        // A seven-byte file is refused as a whole: load falls back to the defaults instead of
        // reading its first six bytes.
        Files.write(file.toPath(), new byte[] {2, 1, 1, 1, 1, 2, 0});
        P01XPersistFilters.load(session);
        AppHost.waitFor("the default filters", () -> session.filter_order == 1);
        assertArrayEquals(new int[] {0, -1, -1, -1, -1, 1}, new int[] {session.filter_type, session.filter_ensurance,
                session.filter_roof, session.filter_access, session.filter_large, session.filter_order});
    }
}
