/*
 * Carries the extra per-listing fields (distance, favourite and car flags, exit date, transaction
 * token) and converts them between a Dicto of tag/value rows and a DataStruct built with setData.
 * Each field starts at a sentinel (NaN, -1 or null) that means absent. fromDataStruct fills only
 * the tags it finds, and getDataStructure writes only fields that moved off their sentinel, so
 * absent fields stay absent on the way back.
 */
package record;

import util.DataStruct;
import util.Dicto;

public class AvailableRecord {
    
    public double distancia = Double.NaN;
    /**
     * Tri-state flag: -1 unknown, 0 false, 1 true; temcarro follows the same scheme.
     */
    public int favorito = -1;
    public String datasaida = null;
    public int temcarro = -1;
    public String tokentransaction = null;
    
    public static final String record_distancia = "distancia";
    public static final String record_favorito = "favorito";
    public static final String record_datasaida = "datasaida";
    public static final String record_temcarro = "temcarro";
    public static final String record_tokentransaction = "tokentransaction";
    
    public AvailableRecord(){}
    
    /**
     * Scans each row, taking column 0 as the tag and column 1 as its value; unknown tags are
     * ignored, and a repeated tag overwrites the earlier value.
     */
    public void fromDataStruct(Dicto dicto) {
        for (int index = 0; index < dicto.count(); index++) {
            String tag = dicto.getString(index, 0);
            // A switch on a null String throws NullPointerException, so rows without a tag must be
            // skipped first.
            if(tag == null)
                continue;
            String temp = null;
            switch (tag){
                case record_distancia:
                    distancia = dicto.getDouble(index, 1);
                    break;
                case record_favorito:
                    temp = dicto.getString(index, 1);
                    // Only the exact text "true" gives 1; any other text, such as "TRUE" or "1",
                    // gives 0.
                    if(temp.equals("true"))favorito = 1;
                    else favorito = 0;
                    break;
                case record_datasaida:
                    datasaida = dicto.getString(index, 1);
                    break;
                case record_temcarro:
                    temp = dicto.getString(index, 1);
                    if(temp.equals("true"))temcarro = 1;
                    else temcarro = 0;
                    break;
                case record_tokentransaction:
                    tokentransaction = dicto.getString(index, 1);
                    break;
            }
        }
    }
    
    public DataStruct getDataStructure() {
        DataStruct result = new DataStruct();
        // NaN marks an unset distance; a distance of 2.5 is written as the text "2.5" through
        // string concatenation.
        if(!Double.isNaN(distancia)) {
            result.setData(record_distancia, "" + distancia);
        }
        // At -1 nothing is written, so an unknown flag never goes out as false.
        if(favorito == 0) {
            result.setData(record_favorito, "false");
        } else if(favorito == 1) {
            result.setData(record_favorito, "true");
        }
        if(datasaida != null) {
            result.setData(record_datasaida, datasaida);
        }
        if(temcarro == 0) {
            result.setData(record_temcarro, "false");
        } else if(temcarro == 1) {
            result.setData(record_temcarro, "true");
        }
        if(tokentransaction != null) {
            result.setData(record_tokentransaction, tokentransaction);
        }
        return result;
    }
}
