/*
 * Wraps a single push value, read from the row tagged push and written back only when it is
 * non-null.
 */
package record;

import util.DataStruct;
import util.Dicto;

public class DeviceRecord {
    
    public String push = null;
    
    public static final String record_push = "push";
    
    public DeviceRecord () {}
    
    public void fromDataStruct(Dicto dicto) {
        for (int index = 0; index < dicto.count(); index++) {
            String tag = dicto.getString(index, 0);
            // Required because a switch on a null tag would throw NullPointerException.
            if(tag == null)
                continue;
            switch (tag){
                case record_push:
                    push = dicto.getString(index, 1);
                    break;
            }
        }
    }
    
    public DataStruct getDataStructure() {
        DataStruct result = new DataStruct();
        if(push != null) {
            result.setData(record_push, push);
        }
        return result;
    }
}
