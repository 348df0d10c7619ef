/*
 * Builds the photo URL by appending the image name as given to the file query parameter, then
 * issues a GET whose reply goes straight to the caller's HttpAccessCallBack.
 */
package request.parking;

import base.Constants;

import base.Work;

import util.HttpAccess;
import util.HttpAccessCallBack;

public class DownloadImageParking {

    public static final String interface_path = "estacionamento/foto";

    public static void execute(Work work, String image, HttpAccessCallBack request) {
        String url = Constants.UrlServer + "/" + interface_path + "?file=" + image;
        HttpAccess.request("GET", url, null, null, request);
    }

}
