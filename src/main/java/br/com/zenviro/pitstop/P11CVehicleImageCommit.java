/*
 * Turns a captured photo file into a reduced, Base64-encoded PNG on a background thread and stores
 * it in one photo slot of a vehicle. run checks the file, reads its dimensions, decodes a
 * downsampled bitmap and encodes it. For slots 1 to 4 it sends a record with only the id and that
 * photo through P11BUpdateVehicleCommit. Each failure shows a message through P00BErrorConfirm and
 * stops there. execute is the only entry point and returns at once.
 */
package br.com.zenviro.pitstop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import base.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;

import record.VehicleRecord;

public class P11CVehicleImageCommit implements Runnable
{
    private static final String currentClass = P11CVehicleImageCommit.class.getSimpleName();
    private Session session;
    private String  path;
    private int     index;
    private VehicleRecord vehicle;
    
    private P11CVehicleImageCommit(Session session, String path, int index, VehicleRecord vehicle)
    {
        this.session = session;
        this.path = path;
        this.index = index;
        this.vehicle = vehicle;
    }
    
    public static void execute(Session session, String path, int index, VehicleRecord vehicle)
    {
        P11CVehicleImageCommit instance = new P11CVehicleImageCommit(session, path, index, vehicle);
        // Decoding and encoding run off the calling thread; nothing waits for the result.
        new Thread(instance).start();
    }
    
    @Override
    public void run()
    {
        File temp = new File(path);
        if(!temp.exists())
            P00BErrorConfirm.showOnUiThread(session, "O arquivo da foto não foi encontrado!");
        else
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass reads only width and height: with inJustDecodeBounds set no pixels are
            // allocated and bm is null.
            options.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeFile(path, options);
            int w = options.outWidth;
            int h = options.outHeight;
            System.out.println("IMAGE " + w + "x" + h);
            if(w == 0 || h == 0)
                P00BErrorConfirm.showOnUiThread(session, "Erro consultando da dimensão da imagem!");
            else
            {
                int MAX_IMAGE_SIZE = 200;
                // The smaller of the two ratios sets the downsampling. A 1600x1200 photo gives
                // min(8, 6) = 6, which the decoder rounds down to the power of two 4, yielding
                // 400x300. A 300x150 photo gives min(1, 0) = 0, raised to 1 so it decodes at full
                // size.
                int scaleFactor = Math.min(w / MAX_IMAGE_SIZE, h / MAX_IMAGE_SIZE);
                if(scaleFactor == 0)
                    scaleFactor = 1;
                // Fresh options leave inJustDecodeBounds off so this pass returns pixels.
                options = new BitmapFactory.Options();
                options.inSampleSize = scaleFactor;
                bm = BitmapFactory.decodeFile(path, options);
                if(bm == null)
                    P00BErrorConfirm.showOnUiThread(session, "Erro na redimensão do arquivo!");
                else
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT
                    // also breaks the encoded text into lines.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] b = baos.toByteArray();
                    String	encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                    // Each slot gets its own partial record, so the update carries only that one
                    // photo with the id.
                    if(index == 1)
                    {
                        VehicleRecord record = new VehicleRecord();
                        record.idvehic = vehicle.idvehic;
                        record.photo1 = encodedImage;
                        P11BUpdateVehicleCommit.execute(session, record);
                    }
                    else
                    if(index == 2)
                    {
                        VehicleRecord record = new VehicleRecord();
                        record.idvehic = vehicle.idvehic;
                        record.photo2 = encodedImage;
                        P11BUpdateVehicleCommit.execute(session, record);
                    }
                    else
                    if(index == 3)
                    {
                        VehicleRecord record = new VehicleRecord();
                        record.idvehic = vehicle.idvehic;
                        record.photo3 = encodedImage;
                        P11BUpdateVehicleCommit.execute(session, record);
                    }
                    else
                    if(index == 4)
                    {
                        VehicleRecord record = new VehicleRecord();
                        record.idvehic = vehicle.idvehic;
                        record.photo4 = encodedImage;
                        P11BUpdateVehicleCommit.execute(session, record);
                    }
                    else
                    {
                        // Any other index sends no request; the encoding is kept only on the
                        // vehicle object passed in.
                        vehicle.photo1 = encodedImage;
                        // the add form was left inactive for the camera: it takes taps again
                        session.panel.activate();
                    }
                }
            }
        }
    }
}
