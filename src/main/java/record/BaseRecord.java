/*
 * Holds the status, message and data parts of a response envelope. It fills them from a Dicto by
 * tag and writes status and message back as a DataStruct, where status -1 and null fields count as
 * absent.
 */
package record;

import util.DataStruct;
import util.Dicto;

public class BaseRecord {
    
    public int status = -1;
    public String message = null;
    public Dicto data = null;
    
    public static final String record_status = "status";
    public static final String record_message = "message";
    public static final String record_data = "data";
    
    public BaseRecord() {}
    
    /**
     * Tags are matched by a switch, so null tags are skipped first; data keeps the nested Dicto
     * returned by getDicto for the caller to parse further.
     */
    public void fromDataStruct(Dicto dicto) {
        for (int index = 0; index < dicto.count(); index++) {
            String tag = dicto.getString(index, 0);
            if(tag == null)
                continue;
            switch (tag){
                case record_status:
                    status = dicto.getInteger(index, 1);
                    break;
                case record_message:
                    message = dicto.getString(index, 1);
                    break;
                case record_data:
                    data = dicto.getDicto(index, 1);
                    break;
            }
        }
    }
    
    /**
     * Only status and message are written. Status -1 is omitted, while 0 or any other value,
     * negative ones included, is sent as text.
     */
    public DataStruct getDataStructure() {
        DataStruct result = new DataStruct();
        if(status != -1) {
            result.setData(record_status, "" + status);
        }
        if(message != null) {
            result.setData(record_message, message);
        }
        return result;
    }
}
