/*
 * Pending payment with an id, date, amount and address, photo, name and number fields, read from a
 * Dicto and written to a DataStruct under the record_ key names.
 */
package record;

import util.DataStruct;
import util.Dicto;

public class PagamentoPendenteRecord {

    public static final String
            record_data = "data",
            record_id = "idpagamento",
            record_valor = "valor",
            record_enderecoVaga = "endereco",
            record_fotoVaga = "foto",
            record_nomeVaga = "nome",
            record_numeroVaga = "numero";

    /**
     * -1 marks the id as unset.
     */
    public int
            id = -1;

    public String
            data = null,
            endereco = null,
            foto = null,
            numero = null,
            nome = null;

    public double
            valor = Double.NaN;

    /**
     * Each row gives a key in column 0 and a value in column 1; keys matching no constant are
     * ignored and a repeated key keeps its last value.
     */
    public void fromDataStruct(Dicto dicto) {
        for (int i = 0; i < dicto.count(); i++) {
            final String key = dicto.getString(i, 0);
            if (record_id.equals(key)) {
                id = dicto.getInteger(i, 1);
            } else if (record_data.equals(key)) {
                data = dicto.getString(i, 1);
            } else if (record_valor.equals(key)) {
                valor = dicto.getDouble(i, 1);
            } else if (record_enderecoVaga.equals(key)) {
                endereco = dicto.getString(i, 1);
            } else if (record_fotoVaga.equals(key)) {
                foto = dicto.getString(i, 1);
            } else if (record_numeroVaga.equals(key)) {
                numero = dicto.getString(i, 1);
            } else if (record_nomeVaga.equals(key)) {
                nome = dicto.getString(i, 1);
            }
        }
    }

    public DataStruct getDataStructure() {
        DataStruct dataStru = new DataStruct();
        // Any negative id is omitted, not only -1; id 7 is written as "7".
        if (id >= 0) dataStru.setData(record_id, "" + id);
        if (data != null) dataStru.setData(record_data, data);
        // A NaN amount is left out; otherwise it is written in Java's default form, so 12.5
        // becomes "12.5".
        if (!Double.isNaN(valor)) dataStru.setData(record_valor, "" + valor);
        if (endereco != null) dataStru.setData(record_enderecoVaga, endereco);
        if (foto != null) dataStru.setData(record_fotoVaga, foto);
        if (numero != null) dataStru.setData(record_numeroVaga, numero);
        if (nome != null) dataStru.setData(record_nomeVaga, nome);
        return dataStru;
    }
}
