/*
 * Queries the Places text-search endpoint, either by coordinates or by a free-text place name, and
 * turns the JSON reply into a GeoLocationList. Each execute creates a new instance that holds the
 * caller's Runnable and a new list. It starts a GET with that instance as the response handler and
 * returns the list. callBack fills that same list, sets success or failure, runs the Runnable,
 * then calls decrement on the list.
 */
package request.googleapi;

import base.Constants;

import record.GeoLocationList;
import record.GeoLocationRecord;

import util.Dicto;
import util.HttpJson;
import util.HttpJsonCallBack;
import util.StringTool;

public class PlacesPitstop implements HttpJsonCallBack {
  /**
   * Optional; a null Runnable is skipped in callBack.
   */
  private Runnable callback;
  /**
   * Shared with the caller: execute returns this exact object, so records added in callBack appear
   * through the caller's reference.
   */
  private GeoLocationList geocode;
  
  /**
   * Coordinates use Java's default double formatting, e.g. lat -23.55 and lon -46.63 give
   * latlng=-23.55,-46.63; the language is fixed to pt-BR.
   */
  public static GeoLocationList execute(double lat, double lon, Runnable callback) {
    PlacesPitstop proc = new PlacesPitstop();
    proc.callback = callback;
    proc.geocode = new GeoLocationList();

    String url = Constants.UrlGoogle + "/maps/api/place/textsearch/json?latlng=" + lat + "," + lon
       + "&language=pt-BR&key=YOUR_API_KEY";
    
    HttpJson.request("GET", url, null, null, proc);
    return proc.geocode;
  }

  /**
   * The name goes through StringTool.httpEscape before it enters the query string, so spaces or
   * reserved characters in it stay inside the query value.
   */
  public static GeoLocationList execute(String location_name, Runnable callback) {
    PlacesPitstop proc = new PlacesPitstop();
    proc.callback = callback;
    proc.geocode = new GeoLocationList();
    
    String url = Constants.UrlGoogle + "/maps/api/place/textsearch/json?query=" + StringTool.httpEscape(location_name) + "&language=pt-BR&key=YOUR_API_KEY";
    
    HttpJson.request("GET", url, null, null, proc);
    return proc.geocode;
  }

  @Override
  public void callBack(int response_code, String response_message, Dicto response) {
    // Any non-200 code marks the list failed and skips parsing, but the Runnable and decrement
    // below still run.
    if (response_code != 200) {
      geocode.setSuccess(false);
    }
    else {
      // The reply is walked as key/value rows, with the key in column 0 and the value in column 1.
      // Only the results row is parsed. The status value is not inspected, so any 200 reply counts
      // as success.
      for(int i = 0; i < response.count(); i++) {
        String key = response.getString(i, 0);
        switch (key) {
        case "status":
          break;
        case "results":
          Dicto results = response.getDicto(i, 1);
          // Places are read across row 0, one column per place.
          for(int j = 0; j < results.width(); j++) {
            GeoLocationRecord rec = new GeoLocationRecord();
            Dicto result = results.getDicto(0, j);
            // The name, types and formatted_address values are joined into complete_address in the
            // order their keys arrive, each prefixed by its key. For example, name Posto A then
            // formatted_address Rua 1 gives "name: Posto A, formatted_address: Rua 1".
            for(int k = 0; k < result.count(); k++) {
              String name = result.getString(k, 0);
              switch (name) {
              case "name":
                StringBuilder buf = new StringBuilder();
                if (rec.complete_address != null) {
                  buf.append(rec.complete_address);
                  buf.append(", ");
                }
                buf.append("name: ");
                buf.append(result.getString(k, 1));
                rec.complete_address = buf.toString();
                break;
                                   
              case "types":
                buf = new StringBuilder();
                if (rec.complete_address != null) {
                  buf.append(rec.complete_address);
                  buf.append(", ");
                }
                buf.append("types: ");
                buf.append(result.getString(k, 1));
                rec.complete_address = buf.toString();
                break;

              case "formatted_address":
                buf = new StringBuilder();
                if (rec.complete_address != null) {
                  buf.append(rec.complete_address);
                  buf.append(", ");
                }
                buf.append("formatted_address: ");
                buf.append(result.getString(k, 1));
                rec.complete_address = buf.toString();
                break;
          
              case "place_id":
                break;
          
              case "geometry":
                // NaN marks a coordinate not yet seen, so a location that lacks either lat or lng
                // leaves rec's coordinates untouched.
                double lat = Double.NaN;
                double lon = Double.NaN;
                Dicto location = result.getDicto(k, 1);
                for(int x = 0; x < location.count(); x++) {
                  String nic = location.getString(x, 0);
                  switch (nic) {
                  case "location_type":
                    break;
                  case "viewport":
                    break;
                  case "location":
                    Dicto coord = location.getDicto(x, 1);
                    for(int z = 0; z < coord.count(); z++) {
                      String vid = coord.getString(z, 0);
                      switch (vid) {
                      case "lat":
                        lat = coord.getDouble(z, 1);
                        break;
                      
                      case "lng":
                        lon = coord.getDouble(z, 1);
                        break;
          
                      default:
                        break;
                      }
                    }
                    break;
          
                  default:
                    break;
                  }
                }
                if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                  rec.latitude = lat;
                  rec.longitude = lon;
                }
                break;
          
              default:
                break;
              }
            }
            // A place is kept only when at least one text field was collected and rec.latitude is
            // not NaN.
            if (rec.complete_address != null && !Double.isNaN(rec.latitude)) {
              geocode.add(rec);
            }
          }
          break;
        }
      }
      geocode.setSuccess(true);
    }

    // The Runnable runs before decrement and after the success flag is set, so it sees the final
    // flag.
    if (callback != null) {
      callback.run();
    }
    geocode.decrement();
  }
}
