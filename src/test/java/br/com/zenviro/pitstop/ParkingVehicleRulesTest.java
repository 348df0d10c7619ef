/*
 * Checks rules behind the parking and vehicle forms without going through their screens. picture
 * writes a solid PNG of the given size to a temp file and returns its path. size decodes a Base64
 * PNG back to width x height, so the photo test can feed the image commits a file and measure what
 * they keep. The other two tests call the parking form's time and money parsers, and the create
 * and update requests with a callback that collects each code and message.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import domain.MoneyDomain;
import domain.TimeDomain;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import record.ParkingRecord;
import record.VehicleRecord;
import request.parking.CreateParking;
import request.parking.UpdateParking;
import request.vehicle.CreateVehicle;
import rule.base.CallbackRule;

@RunWith(RobolectricTestRunner.class)
public class ParkingVehicleRulesTest {

    private static String picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF66AA33);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String size(String base64) {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void aNewItemsPhotoIsShrunkTowards200AndKeptAsBase64() throws Exception {
        AppHost host = new AppHost();
        // The app is started up to its login screen, so MapsActivity.session exists for the image
        // commits.
        host.startAgain();
        host.waitScreen("i02a_login");
        ParkingRecord parking = new ParkingRecord();
        // 1000x800 comes back as 250x200, a quarter of each side, while 150x100 is kept as it is.
        P12CParkingImageCommit.execute(MapsActivity.session, picture(1000, 800), 0, parking);
        VehicleRecord vehicle = new VehicleRecord();
        P11CVehicleImageCommit.execute(MapsActivity.session, picture(150, 100), 0, vehicle);
        AppHost.waitFor("both photos", () -> parking.foto1 != null && vehicle.photo1 != null);
        assertEquals("250x200", size(parking.foto1));
        assertEquals("150x100", size(vehicle.photo1));
        // The Base64 text is kept with a trailing line end.
        assertTrue(vehicle.photo1.endsWith("\n"));

        // A path with no file behind it reports the missing photo in a dialog.
        P11CVehicleImageCommit.execute(MapsActivity.session, "/no/such/picture.png", 0, vehicle);
        AppHost.waitFor("the missing file's message",
                () -> host.waitDialog().contains("O arquivo da foto não foi encontrado!"));
    }

    @Test
    public void hoursAndPricesAsTypedInTheParkingForm() {
        assertEquals("07:30", TimeDomain.fix("0730", "00:00"));
        // Digits without a colon get one before the last two, and "930" keeps its single hour
        // digit.
        assertEquals("9:30", TimeDomain.fix("930", "00:00"));
        assertEquals("19:00", TimeDomain.fix("19:00", "23:59"));
        assertEquals("23:59", TimeDomain.fix("", "23:59"));
        // Input that does not read as a time, such as an empty string, hour 25 or "7h", gives back
        // the default passed in.
        assertEquals("23:59", TimeDomain.fix("25:00", "23:59"));
        assertEquals("00:00", TimeDomain.fix("7h", "00:00"));
        assertEquals(5.5, MoneyDomain.parse("5,50"), 0);
        assertEquals(0.75, MoneyDomain.parse("0.75"), 0);
        assertEquals(30, MoneyDomain.parse("30"), 0);
        // A comma or a point marks the decimals, and a minus sign is kept; an empty string, a
        // currency prefix or two commas give NaN.
        assertEquals(-2, MoneyDomain.parse("-2"), 0);
        assertTrue(Double.isNaN(MoneyDomain.parse("")));
        assertTrue(Double.isNaN(MoneyDomain.parse("R$ 5")));
        assertTrue(Double.isNaN(MoneyDomain.parse("1,5,0")));
    }

    @Test
    public void recordChecksGiveTheCodesMessages() {
        List<String> messages = new ArrayList<>();
        CallbackRule collect = (work, code, message, dicto) -> messages.add(code + " " + message);
        ParkingRecord parking = new ParkingRecord();
        parking.endereco = "Rua Augusta";
        // Each call reports only its first failed check: seven calls give seven messages, all with
        // code 0.
        CreateParking.execute(null, "t", parking, collect);
        parking.cidade = "São Paulo";
        CreateParking.execute(null, "t", parking, collect);
        // The state is still missing here, yet the empty token is what gets reported, so the user
        // check runs before the field checks.
        CreateParking.execute(null, "", parking, collect);
        UpdateParking.execute(null, new ParkingRecord(), collect);
        VehicleRecord vehicle = new VehicleRecord();
        vehicle.brand = "Fiat";
        CreateVehicle.execute(null, "t", vehicle, collect);
        vehicle.model = "Uno";
        CreateVehicle.execute(null, "t", vehicle, collect);
        vehicle.license = "ABC1D23";
        CreateVehicle.execute(null, "t", vehicle, collect);
        assertEquals(List.of("0 O cidade do estacionamento deve ser preenchido!",
                "0 O estado do estacionamento deve ser preenchido!",
                "0 Não tem usuário ativo!",
                "0 O idvehic do estacionamento deve ser preenchido!",
                "0 O modelo do veículo deve ser preenchido!",
                "0 A placa do veículo deve ser preenchida!",
                "0 A marca cor veículo deve ser preenchida!"), messages);
    }
}
