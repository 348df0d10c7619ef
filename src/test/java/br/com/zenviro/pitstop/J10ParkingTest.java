/*
 * Walks an owner through the parking list: adding needs a bank account first, the form needs an
 * address, the address is geocoded, then the parking is edited, photographed in three slots and
 * deleted. A Robolectric shadow answers Geocoder.getFromLocationName with fixed positions. The
 * list adapter is the checkpoint: listed waits for a row count and returns the first record, whose
 * fields show what was stored.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.FileToolAndroid;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import record.ParkingRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = J10ParkingTest.HostGeocoder.class)
public class J10ParkingTest {

    /**
     * The device's geocoder: a street it knows gives the street's position, else a city it knows
     * gives the city's. (Robolectric's ShadowGeocoder answers only the listener form of
     * getFromLocationName, from a list set on one Geocoder instance; the app asks a new instance
     * with the blocking form.)
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Checked in order, street first, so a name containing both gets the street's position.
         */
        private static final Object[][] PLACES = {
            {"Rua Augusta", -23.5587, -46.6606}, {"São Paulo", -23.5505, -46.6333}};

        /**
         * max is ignored: found.isEmpty keeps only the first match, and a name matching nothing
         * gives an empty list.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (Object[] place : PLACES) {
                if (found.isEmpty() && name.contains((String) place[0])) {
                    Address address = new Address(Locale.getDefault());
                    address.setLatitude((Double) place[1]);
                    address.setLongitude((Double) place[2]);
                    found.add(address);
                }
            }
            return found;
        }
    }

    /**
     * One host shared by the test and the helpers listed, pixel, edit and photos.
     */
    private final AppHost host = new AppHost();

    /**
     * Waits for the list screen with exactly count rows, then returns row 0, or null when count is
     * 0 since there is no row.
     */
    private ParkingRecord listed(int count) {
        host.waitScreen("i12a_list_parking");
        AppHost.waitFor(count + " listed",
                () -> ((ListView) host.view(R.id.listParListview)).getAdapter().getCount() == count);
        return count == 0 ? null : (ParkingRecord) ((ListView) host.view(R.id.listParListview)).getAdapter().getItem(0);
    }

    @Test
    public void addPhotographEditAndRemoveAParking() throws Exception {
        host.startRegistered("Otto Dono", "otto.j10@example.com");
        // Waits until the session's map latitude is within 0.001 degrees of the device.
        AppHost.waitFor("the map at the device", () -> Math.abs(MapsActivity.session.map_latitude - AppHost.LAT) < 1e-3);
        host.click(R.id.mainMenu);
        host.waitDialog();
        host.clickDialog(R.id.sideMenuPark);
        listed(0);
        host.click(R.id.listParkAdd);
        // Without a bank account Add only opens a dialog; cancelling it leaves the list empty.
        assertTrue(host.waitDialog().contains("necessário cadastrar uma conta bancária"));
        host.clickDialog(R.id.i00e_cancel);
        listed(0);
        // token is the opening of a JSON object; each call that uses it closes the object.
        String token = "{\"token\":\"" + MapsActivity.session.getUserRecord().token + "\"";
        // The bank account is inserted on the server, after which Add opens the form.
        AppHost.send("payment/supplierBankInsert", token + ",\"ba_banknumber\":\"341\",\"ba_accountnumber\":\"56789\"}");
        host.click(R.id.listParkAdd);
        host.waitScreen("i12b_add_parking");
        host.click(R.id.addParkPict);
        host.takePicture();
        // The form panel must be active again after the photo before typing.
        AppHost.waitFor("the form after the photo",
                () -> MapsActivity.session.panel.isActive(ViewStack.Index.i12b_add_parking));
        host.type(R.id.addParkComplement, "1500");
        host.type(R.id.addParkCity, "São Paulo");
        host.type(R.id.addParkState, "SP");
        host.type(R.id.addParkInfo, "portão azul");
        host.type(R.id.addParkWorkFrom, "0730");
        // 0730 and 19:00 both end as HH:MM in the record, 07:30 and 19:00; "5,50" with a comma is
        // stored as 5.5.
        host.type(R.id.addParkWorkTo, "19:00");
        host.type(R.id.addParkQuantity, "2");
        host.type(R.id.addParkCasual, "5,50");
        host.type(R.id.addParkDay, "30");
        // Toggling roof stores cobertura 1, while seguro stays 0.
        host.view(R.id.addParkRoof).performClick();
        host.click(R.id.addParkDone);
        // The address is still empty, so the first Done fails with a dialog while the other fields
        // stay for the next try.
        assertTrue(host.waitDialog().contains("O endereco do estacionamento deve ser preenchido!"));
        host.clickDialog(R.id.i00b_ok);
        host.type(R.id.addParkAddress, "Rua Augusta");
        host.click(R.id.addParkDone);
        ParkingRecord parking = listed(1);
        assertEquals("Rua Augusta 1500 São Paulo SP 07:30-19:00 2 5.5 30.0 1 0",
                parking.endereco + " " + parking.numero + " " + parking.cidade + " " + parking.estado + " "
                + parking.abertura + "-" + parking.fechamento + " " + parking.vagas + " " + parking.valor_avulso
                + " " + parking.valor_diaria + " " + parking.cobertura + " " + parking.seguro);
        // The latitude equals the Rua Augusta entry of HostGeocoder, not the city's.
        assertEquals(-23.5587, parking.lat, 1e-9);
        assertTrue(parking.foto1.length() > 0);

        edit();
        host.type(R.id.addParkDay, "35");
        host.click(R.id.addParkDone);
        // Changing only the daily value leaves one row with valor_diaria 35.0.
        assertEquals(35.0, listed(1).valor_diaria, 0);

        photos();
        host.click(R.id.parkingPictImage1);
        host.takePicture(0xFFCC3333);
        parking = listed(1);
        assertTrue(parking.foto.length() > 0);
        photos();
        host.click(R.id.parkingPictImage3);
        host.takePicture(0xFF33AA33);
        ParkingRecord shot = listed(1);
        // Waits until all three photo names load from the bitmap cache so photos() reopens with
        // every slot filled.
        AppHost.waitFor("the photos in the cache", () -> Stream.of(shot.foto, shot.foto1, shot.foto2)
                .allMatch(foto -> FileToolAndroid.loadCachedBitmap(host.activity, foto) != null));
        photos();
        // slot n shows what capture n stored: foto, foto1 (the new parking's photo), foto2
        assertEquals(0xFFCC3333, pixel(R.id.parkingPictImage1));
        assertEquals(0xFF3366CC, pixel(R.id.parkingPictImage2));
        assertEquals(0xFF33AA33, pixel(R.id.parkingPictImage3));
        // a picture not taken stores nothing: the screen stays, slot 2 keeps its photo
        host.click(R.id.parkingPictImage2);
        host.cancelPicture();
        assertTrue(host.waitDialog().contains("A foto não foi capturada"));
        host.clickDialog(R.id.i00b_ok);
        long end = System.currentTimeMillis() + 2000;
        // Up to 2 s the screen may change; it must stay on i12c_parking_image after a cancelled
        // capture.
        AppHost.waitFor("2 s", () -> !"i12c_parking_image".equals(host.screen()) || System.currentTimeMillis() > end);
        assertEquals("i12c_parking_image", host.screen());
        assertEquals(0xFF3366CC, pixel(R.id.parkingPictImage2));
        // Button 2 clears slot 2, which leaves foto1 empty in the list.
        host.click(R.id.parkingPictButton2);
        assertEquals("", listed(1).foto1);

        host.click(R.id.listParkBack);
        host.waitScreen("i03a_main");
        // parking still holds the record read after the first photo; the id is the same row's.
        int id = parking.id;
        // The parking must appear in the session's request_list before it is deleted.
        AppHost.waitFor("the parking on the map", () -> MapsActivity.session.request_list.contains(id));
        host.click(R.id.mainMenu);
        host.waitDialog();
        host.clickDialog(R.id.sideMenuPark);
        listed(1);
        host.clickItem(R.id.listParListview, 0);
        host.waitScreen("i12l_show_parking");
        host.click(R.id.showParkDelete);
        host.waitDialog();
        host.clickDialog(R.id.i00e_ok);
        listed(0);
        // After deletion the server's listMy for this owner has an empty data array; token + "}"
        // closes the JSON.
        assertTrue(AppHost.send("estacionamento/listMy", token + "}").contains("\"data\":[]"));
    }

    /**
     * Reads the top-left pixel of an ImageView's bitmap; the drawable must be a BitmapDrawable,
     * else the cast throws.
     */
    private int pixel(int image) {
        return ((BitmapDrawable) ((ImageView) host.view(image)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Opens row 0's detail and then its edit form.
     */
    private void edit() {
        host.clickItem(R.id.listParListview, 0);
        host.waitScreen("i12l_show_parking");
        host.click(R.id.showParkUpdate);
        host.waitScreen("i12b_add_parking");
    }

    /**
     * Goes through edit to the photo screen of row 0.
     */
    private void photos() {
        edit();
        host.click(R.id.addParkPict);
        host.waitScreen("i12c_parking_image");
    }
}
