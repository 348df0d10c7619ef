/*
 * Issues a GET for a vehicle photo, naming the file in the "file" query parameter, and hands the
 * raw response to the caller's HttpAccessCallBack.
 */
package request.vehicle;

import base.Constants;

import base.Work;

import util.HttpAccess;
import util.HttpAccessCallBack;

public class DownloadImageVehicle
{
  public static final String interface_path = "veiculo/foto";
  
  public static void execute(Work parWork, String parImage, HttpAccessCallBack parCallback) {
    String url = Constants.UrlServer + "/" + "veiculo/foto" + "?file=" + parImage;
    
    HttpAccess.request("GET", url, null, null, parCallback);
  }
}
