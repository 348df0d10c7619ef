/*
 * Converts a photo file into a Base64 PNG and stores it in one photo field of a parking record,
 * off the UI thread. execute copies its arguments into a new instance and starts a Thread on it.
 * run checks the file, reads its size, decodes it at a reduced scale and encodes it. For index 1
 * to 4 it then passes a record holding only the id and one photo to P12BUpdateParkingCommit. Each
 * failure shows an error through P00BErrorConfirm and stops the work.
 */
package br.com.zenviro.pitstop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import base.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;

import record.ParkingRecord;

public class P12CParkingImageCommit implements Runnable {
//	================
//	Member variables
//	================
	
    private static final String currentClass = P12CParkingImageCommit.class.getSimpleName();
    private Session session;
    private String path;
    /**
     * Selects the target field: 1 to 4 map to foto, foto1, foto2 and foto3, and any other value
     * fills foto1 of the given record itself.
     */
    private int index;
    private ParkingRecord parking;

//	==========================
//	Constructors and factories
//	==========================

    public P12CParkingImageCommit() { }
    
//	===============
//	Member methods
//	===============
	
	public static void execute(Session session, String path, int index, ParkingRecord parking) {
		final P12CParkingImageCommit instance = new P12CParkingImageCommit();
		instance.session = session;
		instance.path = path;
		instance.index = index;
		instance.parking = parking;
		Thread thread = new Thread(instance);
		// Each call starts its own thread and nothing joins it, so two quick calls can commit in
		// either order.
		thread.start();
	}
	
	@Override
	public void run() {
        File temp = new File(this.path);
        if (!temp.exists()) {
            P00BErrorConfirm.showOnUiThread(this.session, "O arquivo da foto não foi encontrado!");
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        System.out.println("IMAGE " + w + "x" + h);

        // A file that is present but cannot be decoded reports a size of 0, which is caught here
        // before the scale is computed.
        if ((w == 0) || (h == 0)) {
            P00BErrorConfirm.showOnUiThread(this.session, "Erro consultando da dimensão da imagem!");
            return;
        }

        // Downsamples so that the smaller side stays about 200 pixels or more. For a 4000x3000
        // file the factor is min(20, 15) = 15; for a 150x900 file it is min(0, 4) = 0, and the
        // next line clamps it to 1, which means no reduction.
        int scaleFactor = Math.min(w/200, h/200);
        if (scaleFactor == 0) scaleFactor = 1;

        options = new BitmapFactory.Options();
        options.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeFile(this.path, options);

        if (bitmap == null) {
            P00BErrorConfirm.showOnUiThread(this.session, "Erro na redimensão do arquivo!");
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

        if (this.index == 1) {
            // A new record holding only the id and the new photo, so the update touches a single
            // field and leaves the passed record unchanged.
            ParkingRecord parking = new ParkingRecord();
            parking.id = this.parking.id;
            parking.foto = imageEncoded;
            P12BUpdateParkingCommit.execute(this.session, parking);
        }
        else if (this.index == 2) {
            ParkingRecord parking = new ParkingRecord();
            parking.id = this.parking.id;
            parking.foto1 = imageEncoded;
            P12BUpdateParkingCommit.execute(this.session, parking);
        }
        else if (this.index == 3) {
            ParkingRecord parking = new ParkingRecord();
            parking.id = this.parking.id;
            parking.foto2 = imageEncoded;
            P12BUpdateParkingCommit.execute(this.session, parking);
        }
        else if (this.index == 4) {
            ParkingRecord parking = new ParkingRecord();
            parking.id = this.parking.id;
            parking.foto3 = imageEncoded;
            P12BUpdateParkingCommit.execute(this.session, parking);
        }
        else {
            // Changes the caller's record in place on this worker thread instead of committing it.
            this.parking.foto1 = imageEncoded;
            // the add form was left inactive for the camera: it takes taps again
            this.session.panel.activate();
        }
	}
	
}
