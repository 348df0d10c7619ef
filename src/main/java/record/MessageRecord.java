/*
 * Message with text, sender and time fields, read from a Dicto and written to a DataStruct under
 * the record_ key names.
 */
package record;

import util.DataStruct;
import util.Dicto;

public class MessageRecord {

    public static final String
            record_texto = "texto",
            record_from = "from",
            record_horario = "horario";

    public String
            texto = null,
            from = null,
            horario = null;

    /**
     * Reads each row's column 0 as key and column 1 as value; unknown keys are skipped, a repeated
     * key keeps its last value, and the constant-first equals tolerates a null key.
     */
    public void fromDataStruct(Dicto dicto) {
        for (int i = 0; i < dicto.count(); i++) {
            final String key = dicto.getString(i, 0);
            if (record_from.equals(key)) {
                from = dicto.getString(i, 1);
            } else if (record_horario.equals(key)) {
                horario = dicto.getString(i, 1);
            } else if (record_texto.equals(key)) {
                texto = dicto.getString(i, 1);
            }
        }
    }

    /**
     * Only non-null fields are written.
     */
    public DataStruct getDataStructure() {
        DataStruct data = new DataStruct();
        if (from != null) data.setData(record_from, from);
        if (horario != null) data.setData(record_horario, horario);
        if (texto != null) data.setData(record_texto, texto);
        return data;
    }
}
