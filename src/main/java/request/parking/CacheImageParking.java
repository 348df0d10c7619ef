/*
 * Makes sure a parking image exists in the app's cache, downloading it only when the cached file
 * is missing. On a cache hit, execute reports code 200 to the callback at once. On a miss, it
 * hands a request object holding the session, callback and image name to the downloader, whose
 * reply arrives in callBack.
 */
package request.parking;

import android.FileToolAndroid;

import base.Session;
import base.Work;

import br.com.zenviro.pitstop.MapsActivity;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import rule.base.CallbackRule;

import util.DictoString;
import util.FileTool;
import util.HttpAccessCallBack;

public class CacheImageParking implements HttpAccessCallBack {

    private static final String currentClass = CacheImageParking.class.getSimpleName();
    private Session session;
    private CallbackRule callback;
    private String image;

    public CacheImageParking() {
    }

    public static void execute(Work work, String image, CallbackRule callback) {
        MapsActivity activity = (MapsActivity) work.getSession().getActivity();
        File file = FileToolAndroid.cachedFile(activity, image);
        // When no cache path can be resolved, nothing is downloaded and the callback is never
        // called.
        if (file == null) {
            return;
        }
        if (file.exists()) {
            if (callback != null) callback.callback(work, 200, "", new DictoString(image));
            return;
        }
        CacheImageParking request = new CacheImageParking();
        request.session = work.getSession();
        request.callback = callback;
        request.image = image;
        DownloadImageParking.execute(work, image, request);
    }

    @Override
    public void callBack(int code, String res, Map<String, List<String>> head, InputStream data) {
        // A new Work is created for the reply and released on every return path below.
        Work work = new Work(session, currentClass);
        if (code != 200) {
            if (callback != null) {
                // A null or empty message is replaced so the callback always gets a reason text.
                if (res == null || res.isEmpty()) res = "Image not found!";
                callback.callback(work, code, res, new DictoString(image));
            }
            work.release();
            return;
        }
        MapsActivity activity = (MapsActivity) work.getSession().getActivity();
        File file = FileToolAndroid.cachedFile(activity, image);
        if (file == null) {
            work.release();
            return;
        }
        // The parent folder is created first so the save has a directory to write into.
        File folder = new File(file.getParent());
        FileTool.createDirectory(folder);
        if (!FileTool.saveData(file, FileTool.loadData(data))) {
            // A failed write still passes the original code, which is 200 here, together with an
            // error message.
            if (callback != null)
                callback.callback(work, code, "Image writing errror!", new DictoString(image));
        } else {
            System.out.println("image downloaded " + image);
            if (callback != null) callback.callback(work, 200, "", new DictoString(image));
        }
        work.release();
    }

}
