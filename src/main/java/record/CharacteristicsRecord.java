/*
 * Pairs a characteristic id with its description text, read from tag/value rows and written back
 * only for the fields that are set.
 */
package record;

import util.DataStruct;
import util.Dicto;

public class CharacteristicsRecord {
    
    public int id = -1;
    public String descricao = null;
    
    public  static final String record_id = "id";
    public  static final String record_descricao = "descricao";
    
    public CharacteristicsRecord() {}
    
    /**
     * Unknown tags are ignored, and a later id or descricao row overwrites an earlier one; null
     * tags fall through because the constant is the receiver of equals.
     */
    public void fromDataStruct(Dicto dicto) {
        for (int index = 0; index < dicto.count(); index++) {
            String tag = dicto.getString(index, 0);
            if(record_id.equals(tag)) {
                id = dicto.getInteger(index, 1);
            } else if(record_descricao.equals(tag)) {
                descricao = dicto.getString(index, 1);
            }
        }
    }
    
    public DataStruct getDataStructure() {
        DataStruct result = new DataStruct();
        // Any negative id is left out, not only the -1 default; id 7 is written as the text "7".
        if(id >= 0) {
            result.setData(record_id, "" + id);
        }
        if(descricao != null) {
            result.setData(record_descricao, descricao);
        }
        return result;
    }
}
