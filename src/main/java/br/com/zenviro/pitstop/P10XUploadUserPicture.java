/*
 * Uploads an image file as the user's photo on a background thread. It checks that the file exists
 * and reads only its size. It then decodes a downsampled bitmap, encodes it as PNG and then
 * Base64, and sends it with `UpdateUser`. Replies pass through `callback` in two stages: a
 * successful update starts a `RefreshUser`, and a successful refresh redraws the profile. Both
 * stages happen only while the profile screen is current. Each failure shows an error through
 * `P00BErrorConfirm`.
 */
package br.com.zenviro.pitstop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import base.Session;
import base.Work;

import java.io.ByteArrayOutputStream;
import java.io.File;

import record.UserRecord;

import request.user.RefreshUser;
import request.user.UpdateUser;

import rule.base.CallbackRule;

import util.Dicto;

public class P10XUploadUserPicture implements Runnable, CallbackRule {

    /**
     * `selector` records which request the next `callback` answers; it starts at
     * `selector_update`.
     */
    private final static int selector_refresh = 1;
    private final static int selector_update  = 0;

    private static final String currentClass = P10XUploadUserPicture.class.getSimpleName();

    private UserRecord  record;
    private int         selector;
    private Session     session;
    private String      path;

    private P10XUploadUserPicture(Session session, String path) {
        this.selector = 0;
        this.session = session;
        this.path = path;
    }

    /**
     * Decoding, compressing and encoding run on a new thread, not on the caller's thread.
     */
    public static void execute(Session session, String path){
        P10XUploadUserPicture instance = new P10XUploadUserPicture(session, path);
        new Thread(instance).start();
    }

    public void run() {
        File file = new File(path);
        if (file.exists() == false) {
            P00BErrorConfirm.showOnUiThread(session, "O arquivo da foto não foi encontrado!");
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills `outWidth` and `outHeight` without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int width  = options.outWidth;
            int height = options.outHeight;
            System.out.println("IMAGE "+width+"x"+height);

            if (width == 0 || height == 0) {
                P00BErrorConfirm.showOnUiThread(session, "Erro consultando da dimensão da imagem!");
            } else {
                // The shorter relative side against 200 sets the sample size. For 1600x1200,
                // min(8, 6) gives 6, and the decoder may round it down to a power of two, giving 4
                // and a 400x300 bitmap. Any side under 200 gives 0, which is raised to 1, so the
                // image is decoded at full size.
                int scaleFactor = Math.min(width/200, height/200);
                if (scaleFactor == 0)
                    scaleFactor = 1;

                options = new BitmapFactory.Options();
                options.inSampleSize = scaleFactor;
                Bitmap scaled = BitmapFactory.decodeFile(path, options);

                if (scaled == null) {
                    P00BErrorConfirm.showOnUiThread(session, "Erro na redimensão do arquivo!");
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The quality value has no effect for PNG, which is lossless.
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String imageEncoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                    UserRecord current = session.getUserRecord();
                    if (current != null && current.token != null && !current.token.isEmpty()) {

                        // ATUALIZA O SERVIDOR
                        record = new UserRecord();
                        record.token = current.token;
                        record.foto = imageEncoded;

                        Work task = new Work(session, currentClass);
                        selector = selector_update;
                        UpdateUser.execute(task, record, this);
                        task.release();
                    } else {
                        P00BErrorConfirm.showOnUiThread(session, "Usuário corrente inválido!");
                    }
                }
            }
        }
    }

    public void callback(Work task, int code, String message, Dicto dicto) {
        if (code != 200) {
            P00BErrorConfirm.showOnUiThread(session, message);
        } else {
            // When another screen is current, a successful reply is dropped, and the refresh stage
            // never starts.
            if (session.panel.getCurrentIndex() == ViewStack.Index.i10a_my_profile) {
                switch (selector) {
                    case selector_update:
                        selector = selector_refresh;
                        // The refresh reuses the same `task` and sends the session's user record;
                        // its reply re-enters this method with `selector_refresh`.
                        RefreshUser.execute(task, session.getUserRecord(), this);
                        break;

                    case selector_refresh:
                        P10AMyProfile.showOnUiThread(session);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
