/*
 * Fetches a user photo with a GET request, naming the file in the "file" query parameter, and
 * hands the raw response to the caller's HttpAccessCallBack.
 */
package request.user;

import base.Constants;

import base.Work;

import util.HttpAccess;
import util.HttpAccessCallBack;

public class DownloadImageUser
{
  public static final String interface_path = "usuario/foto";
  
  public static void execute(Work parWork, String parImage, HttpAccessCallBack parCallback) {
    String url = Constants.UrlServer + "/" + "usuario/foto" + "?file=" + parImage;
    
    HttpAccess.request("GET", url, null, null, parCallback);
  }
}
