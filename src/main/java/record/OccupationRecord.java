/*
 * Mirrors one occupation entry as public fields and converts it to and from the util key-value
 * structures: fromDataStruct fills fields from a Dicto's key/value rows, and getDataStructure
 * writes them back as strings. Each field has an unset marker, -1 for ints, null for strings and
 * NaN for doubles, and only fields away from that marker are written. A record read from partial
 * data therefore writes back only the keys it received or was later given, under the same key
 * names it reads.
 */
package record;

import protocol.data.OccupationProtocol;

import util.DataStruct;
import util.Dicto;

public class OccupationRecord implements OccupationProtocol {

    /**
     * -1 marks an int as unset, so a genuine value of -1 is never written by getDataStructure.
     */
    public int
            idoccup = -1,
            idresfk = -1,
            last_status = -1,
            last_action = -1,
            status = -1;

    /**
     * null marks a string as unset.
     */
    public String
            tokenoccupation = null,
            date_onway = null,
            parking_cus = null,
            parking_sup = null,
            depart_cus = null,
            depart_sup = null,
            date_timeout = null;

    /**
     * NaN marks a double as unset; NaN never equals itself, so getDataStructure tests it with
     * Double.isNaN.
     */
    public double
            duration = Double.NaN,
            lat = Double.NaN,
            lon = Double.NaN;

    public void fromDataStruct(Dicto dicto) {
        for (int i = 0; i < dicto.count(); i++) {
            final String key = dicto.getString(i, 0);
            // A null key is skipped because switching on a null String throws
            // NullPointerException; unknown keys match no case and are ignored, and a repeated key
            // keeps its last value.
            if (key != null) {
                switch (key) {
                    case "idoccup":
                        idoccup = dicto.getInteger(i, 1);
                        break;
                    case "idresfk":
                        idresfk = dicto.getInteger(i, 1);
                        break;
                    // The key carries an attribute_ prefix that the field name lacks;
                    // getDataStructure writes the same prefixed key.
                    case "attribute_tokenoccupation":
                        tokenoccupation = dicto.getString(i, 1);
                        break;
                    case "date_onway":
                        date_onway = dicto.getString(i, 1);
                        break;
                    case "parking_cus":
                        parking_cus = dicto.getString(i, 1);
                        break;
                    case "parking_sup":
                        parking_sup = dicto.getString(i, 1);
                        break;
                    case "depart_cus":
                        depart_cus = dicto.getString(i, 1);
                        break;
                    case "depart_sup":
                        depart_sup = dicto.getString(i, 1);
                        break;
                    case "duration":
                        duration = dicto.getDouble(i, 1);
                        break;
                    case "last_status":
                        last_status = dicto.getInteger(i, 1);
                        break;
                    case "last_action":
                        last_action = dicto.getInteger(i, 1);
                        break;
                    case "status":
                        status = dicto.getInteger(i, 1);
                        break;
                    case "lat":
                        lat = dicto.getDouble(i, 1);
                        break;
                    case "lon":
                        lon = dicto.getDouble(i, 1);
                        break;
                    case "date_timeout":
                        date_timeout = dicto.getString(i, 1);
                        break;
                }
            }
        }
    }

    public DataStruct getDataStructure() {
        DataStruct data = new DataStruct();
        // Numbers are sent as their string form, for example idoccup 42 becomes "42".
        if (idoccup != -1) data.setData("idoccup", "" + idoccup);
        if (idresfk != -1) data.setData("idresfk", "" + idresfk);
        if (tokenoccupation != null) data.setData("attribute_tokenoccupation", tokenoccupation);
        if (date_onway != null) data.setData("date_onway", date_onway);
        if (parking_cus != null) data.setData("parking_cus", parking_cus);
        if (parking_sup != null) data.setData("parking_sup", parking_sup);
        if (depart_cus != null) data.setData("depart_cus", depart_cus);
        if (depart_sup != null) data.setData("depart_sup", depart_sup);
        // Doubles use Java's default formatting, so a duration of 90 is written as "90.0".
        if (!Double.isNaN(duration)) data.setData("duration", "" + duration);
        if (last_status != -1) data.setData("last_status", "" + last_status);
        if (last_action != -1) data.setData("last_action", "" + last_action);
        if (status != -1) data.setData("status", "" + status);
        if (!Double.isNaN(lat)) data.setData("lat", "" + lat);
        if (!Double.isNaN(lon)) data.setData("lon", "" + lon);
        if (date_timeout != null) data.setData("date_timeout", date_timeout);
        return data;
    }
}
