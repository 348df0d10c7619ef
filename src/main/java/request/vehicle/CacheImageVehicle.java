/*
 * Checks the activity's local cache for a vehicle image and reports through a CallbackRule, always
 * naming the image in a DictoString. On a cache hit, execute reports code 200 without a download.
 * On a miss, a new instance carrying the session, callback and image name is handed to
 * DownloadImageVehicle as the HTTP callback. Its callBack creates the cache directory, writes the
 * downloaded bytes and reports the outcome.
 */
package request.vehicle;

import android.FileToolAndroid;

import base.Session;
import base.Work;

import br.com.zenviro.pitstop.MapsActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import rule.base.CallbackRule;

import util.DictoString;
import util.FileTool;
import util.HttpAccessCallBack;

public class CacheImageVehicle
  implements HttpAccessCallBack
{
  /**
   * Simple class name, used as the label of every Work that callBack creates.
   */
  private static final String currentClass = CacheImageVehicle.class.getSimpleName();
  private CallbackRule callback;
  private String image;
  private Session session;
  
  public static void execute(Work parWork, String parImage, CallbackRule parCallback) {
    MapsActivity activity = (MapsActivity)parWork.getSession().getActivity();
    File file = FileToolAndroid.cachedFile(activity, parImage);
    // A null cache file ends the call silently: no download and no callback.
    if (file != null) {
      if (file.exists()) {
        if (parCallback != null) {
          parCallback.callback(parWork, 200, "", new DictoString(parImage));
        }
      } else {
        CacheImageVehicle cache = new CacheImageVehicle();
        cache.session = parWork.getSession();
        cache.callback = parCallback;
        cache.image = parImage;
        DownloadImageVehicle.execute(parWork, parImage, cache);
      }
    }
  }
  
  public void callBack(int responseCode, String responseText, Map<String, List<String>> headerFields, InputStream content) {
    Work work = new Work(session, currentClass);
    if (responseCode != HttpURLConnection.HTTP_OK) {
      if (callback != null) {
        String message = responseText;
        // A missing or empty server text becomes a fixed message, so callers always receive one.
        if ((message == null) || (message.isEmpty())) {
          message = "Image not found!";
        }
        callback.callback(work, responseCode, message, new DictoString(image));
      }
    } else {
      MapsActivity activity = (MapsActivity)work.getSession().getActivity();
      File file = FileToolAndroid.cachedFile(activity, image);
      if (file != null) {
        FileTool.createDirectory(new File(file.getParent()));
        byte[] filecontent = FileTool.loadData(content);
        boolean ok = FileTool.saveData(file, filecontent);
        if (!ok) {
          if (callback != null) {
            // responseCode is 200 in this branch, so only the message marks the write as failed.
            callback.callback(work, responseCode, "Image writing errror!", new DictoString(image));
          }
        } else { 
          System.out.println("image downloaded " + image);
          if (callback != null) {
            callback.callback(work, 200, "", new DictoString(image));
          }
        }
      }
    }
    // Released whether or not a callback ran, including when no cache file was resolved.
    work.release();
  }
}
