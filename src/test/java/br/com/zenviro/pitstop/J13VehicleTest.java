/*
 * Drives the vehicle screens of the running app under Robolectric, from an empty list to a deleted
 * vehicle. A new account opens the vehicle list from the side menu and fails a save that lacks the
 * brand. It then takes a photo, saves, and checks the listed record and the cached photo against
 * the bytes the backend serves. After that it edits the colour, sets and clears the second photo
 * slot, and deletes the vehicle, checking both the list and the backend. The helpers chain screen
 * waits, so each one starts where the step before left the app: listed on the list screen, and
 * edit and photoSlot from that list.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.FileToolAndroid;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import record.VehicleRecord;
import util.HttpAccess;

@RunWith(RobolectricTestRunner.class)
public class J13VehicleTest {

    private final AppHost host = new AppHost();

    /**
     * Returns the first listed record once the list holds exactly count rows, or null when count
     * is 0; callers that pass 0 use it only to wait for an empty list.
     */
    private VehicleRecord listed(int count) {
        host.waitScreen("i11a_list_vehicle");
        // the list fills the shown list's records, then builds again: wait for its requests to end
        AppHost.waitFor(count + " listed", () -> ((ListView) host.view(R.id.vehicleShowListview)).getAdapter()
                .getCount() == count && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof HttpAccess));
        AppHost.idle();
        return count == 0 ? null : (VehicleRecord) ((ListView) host.view(R.id.vehicleShowListview)).getAdapter().getItem(0);
    }

    /**
     * Opens the first row's detail and from there the update button, which reuses the add form;
     * this test keeps a single vehicle, so row 0 is that vehicle.
     */
    private void edit() {
        host.clickItem(R.id.vehicleShowListview, 0);
        host.waitScreen("i11d_show_vehicle");
        host.click(R.id.showVehicleUpdate);
        host.waitScreen("i11b_add_vehicle");
    }

    /**
     * Leaves the image screen with the given view clicked, and the caller decides what follows: a
     * picture after the image slot, or nothing after the slot's button.
     */
    private void photoSlot(int id) throws Exception {
        edit();
        host.click(R.id.addVehiclePict);
        host.waitScreen("i11c_vehicle_image");
        host.click(id);
    }

    @Test
    public void addPhotographEditAndRemoveAVehicle() throws Exception {
        host.startRegistered("Vera Lima", "vera.j13@example.com");
        host.click(R.id.mainMenu);
        host.waitDialog();
        host.clickDialog(R.id.sideMenuVehicle);
        listed(0);
        host.click(R.id.vehicleShowAdd);
        host.waitScreen("i11b_add_vehicle");
        host.type(R.id.vehicleModel, "Uno");
        host.click(R.id.addVehicleWrite);
        // Only the model has been typed, so the save stops at the brand check and the form stays
        // open until the dialog is dismissed.
        assertTrue(host.waitDialog().contains("A marca do veículo deve ser preenchida!"));
        host.clickDialog(R.id.i00b_ok);
        host.click(R.id.addVehiclePict);
        host.takePicture();
        // The camera round trip has to bring the add form back to active before typing can reach
        // its fields.
        AppHost.waitFor("the form after the photo",
                () -> MapsActivity.session.panel.isActive(ViewStack.Index.i11b_add_vehicle));
        host.type(R.id.vehicleManufact, "Fiat");
        host.type(R.id.vehiclePlate, "ABC1D23");
        host.type(R.id.vehicleColor, "Prata");
        host.type(R.id.vehicleInfo, "quatro portas");
        host.click(R.id.addVehicleWrite);
        VehicleRecord vehicle = listed(1);
        assertEquals("Fiat Uno ABC1D23 Prata", vehicle.brand + " " + vehicle.model + " "
                + vehicle.license + " " + vehicle.color);
        File photo = FileToolAndroid.cachedFile(host.activity, vehicle.photo1);
        byte[] served = new URL(System.getProperty("server.url") + "/veiculo/foto?file=" + vehicle.photo1)
                .openStream().readAllBytes();
        // The backend copy is fetched first, and the cached file is compared with it by length
        // only, waiting while the file may still be filling.
        AppHost.waitFor("the photo from veiculo/foto", () -> photo.length() == served.length);
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
        assertEquals("250x200", bitmap.getWidth() + "x" + bitmap.getHeight());

        edit();
        host.type(R.id.vehicleColor, "Azul");
        host.click(R.id.addVehicleWrite);
        assertEquals("Azul", listed(1).color);

        photoSlot(R.id.vehiclePictImage2);
        host.takePicture();
        // A picture taken for slot 2 gives photo2 a non-empty name.
        assertTrue(listed(1).photo2.length() > 0);
        // The slot's button clears photo2 again, with no picture taken in between.
        photoSlot(R.id.vehiclePictButton2);
        assertEquals("", listed(1).photo2);

        host.clickItem(R.id.vehicleShowListview, 0);
        host.waitScreen("i11d_show_vehicle");
        host.click(R.id.showVehicleDelete);
        host.waitDialog();
        host.clickDialog(R.id.i00e_ok);
        listed(0);
        // The backend's own list for this token must be empty as well, not just the screen.
        assertTrue(AppHost.send("veiculo/list", "{\"token\":\"" + MapsActivity.session.getUserRecord().token
                + "\"}").contains("\"data\":[]"));
    }
}
