/*
 * Models a garage listing: identity and address text, space counts, up to four photos, an active
 * flag, coordinates, five price tiers, opening and closing times, characteristic ids, the owning
 * user and a type. fromDataStruct walks tag/value rows and fills the matching fields.
 * getDataStructure emits only the fields that differ from their sentinel, which is -1 for ints,
 * NaN for doubles and null for references. The characteristic list gets its own nested loops on
 * both paths, and usuario is delegated to UserRecord.
 */
package record;

import java.util.ArrayList;
import java.util.List;

import util.DataStruct;
import util.Dicto;

public class GarageRecord {
    
    public int id = -1;
    public String nome = null;
    public String descricao = null;
    public String endereco = null;
    /**
     * numero is kept as text, so a value such as "12A" passes through unchanged.
     */
    public String numero = null;
    public String cidade = null;
    public String estado = null;
    /**
     * vagas, total and ocupadas are separate counts, each left at -1 when the tag is not received.
     */
    public int vagas = -1;
    public int total = -1;
    public int ocupadas = -1;
    public String foto = null;
    public String foto1 = null;
    public String foto2 = null;
    public String foto3 = null;
    /**
     * Tri-state: -1 unknown, 0 inactive, 1 active.
     */
    public int ativo = -1;
    public double lat = Double.NaN;
    public double lon = Double.NaN;
    /**
     * The prices use NaN as the unset value, so 0.0 stays a real price and is written out.
     */
    public double valor_avulso = Double.NaN;
    public double valor_diaria = Double.NaN;
    public double valor_semanal = Double.NaN;
    public double valor_mensal = Double.NaN;
    public double valor_anual = Double.NaN;
    /**
     * abertura and fechamento are stored and sent as the raw text received, with no time parsing.
     */
    public String abertura = null;
    public String fechamento = null;
    /**
     * Holds characteristic ids only; null means the tag was absent, and an empty list means it was
     * present but held no ids.
     */
    public List<Integer> caracteristicas = null;
    public UserRecord usuario = null;
    public String tipo = null;
    
    public static final String record_id = "id";
    public static final String record_nome = "nome";
    public static final String record_descricao = "descricao";
    public static final String record_endereco = "endereco";
    public static final String record_numero = "numero";
    public static final String record_cidade = "cidade";
    public static final String record_estado = "estado";
    public static final String record_vagas = "vagas";
    public static final String record_total = "total";
    public static final String record_ocupadas = "ocupadas";
    public static final String record_foto = "foto";
    /**
     * The extra photos use the keys photo1 to photo3, while the fields are named foto1 to foto3.
     */
    public static final String record_foto1 = "photo1";
    public static final String record_foto2 = "photo2";
    public static final String record_foto3 = "photo3";
    public static final String record_ativo = "ativo";
    public static final String record_lat = "lat";
    public static final String record_lon = "lon";
    public static final String record_valor_avulso = "valor_avulso";
    public static final String record_valor_diaria = "valor_diaria";
    public static final String record_valor_semanal = "valor_semanal";
    public static final String record_valor_mensal = "valor_mensal";
    public static final String record_valor_anual = "valor_anual";
    public static final String record_abertura = "abertura";
    public static final String record_fechamento = "fechamento";
    public static final String record_caracteristicas = "caracteristicas";
    /**
     * Key of the id row inside each characteristic entry, reused for the entries written by
     * getDataStructure.
     */
    public static final String record_caracteristicas_id = "id";
    public static final String record_usuario = "usuario";
    public static final String record_tipo = "tipo";
    
    public GarageRecord() {}
    
    /**
     * Reads each row's tag from column 0 and its value from column 1. Calling equals on the
     * constant lets a null tag match nothing; unknown tags are ignored, and a repeated tag
     * overwrites earlier values.
     */
    public void fromDataStruct(Dicto dicto) {
        for (int index = 0; index < dicto.count(); index++) {
            String tag = dicto.getString(index, 0);
            if(record_id.equals(tag)) {
                id = dicto.getInteger(index, 1);
            } else if(record_nome.equals(tag)) {
                nome = dicto.getString(index, 1);
            } else if(record_endereco.equals(tag)) {
                endereco = dicto.getString(index, 1);
            } else if(record_descricao.equals(tag)) {
                descricao = dicto.getString(index, 1);
            } else if(record_numero.equals(tag)) {
                numero = dicto.getString(index, 1);
            } else if(record_cidade.equals(tag)) {
                cidade = dicto.getString(index, 1);
            } else if(record_estado.equals(tag)) {
                estado = dicto.getString(index, 1);
            } else if(record_total.equals(tag)) {
                total = dicto.getInteger(index, 1);
            } else if(record_vagas.equals(tag)) {
                vagas = dicto.getInteger(index, 1);
            } else if(record_ocupadas.equals(tag)) {
                ocupadas = dicto.getInteger(index, 1);
            } else if(record_foto.equals(tag)) {
                foto = dicto.getString(index, 1);
            } else if(record_foto1.equals(tag)) {
                foto1 = dicto.getString(index, 1);
            } else if(record_foto2.equals(tag)) {
                foto2 = dicto.getString(index, 1);
            } else if(record_foto3.equals(tag)) {
                foto3 = dicto.getString(index, 1);
            } else if(record_ativo.equals(tag)) {
                // Only the exact text "true" sets 1; "false", "yes" or "1" all give 0.
                String data = dicto.getString(index, 1);
                if(data.equals("true"))ativo = 1;
                else ativo = 0;
            } else if(record_lat.equals(tag)) {
                lat = dicto.getDouble(index, 1);
            } else if(record_lon.equals(tag)) {
                lon = dicto.getDouble(index, 1);
            } else if(record_valor_avulso.equals(tag)) {
                valor_avulso = dicto.getDouble(index, 1);
            } else if(record_valor_diaria.equals(tag)) {
                valor_diaria = dicto.getDouble(index, 1);
            } else if(record_valor_semanal.equals(tag)) {
                valor_semanal = dicto.getDouble(index, 1);
            } else if(record_valor_mensal.equals(tag)) {
                valor_mensal = dicto.getDouble(index, 1);
            } else if(record_valor_anual.equals(tag)) {
                valor_anual = dicto.getDouble(index, 1);
            } else if(record_abertura.equals(tag)) {
                abertura = dicto.getString(index, 1);
            } else if(record_fechamento.equals(tag)) {
                fechamento = dicto.getString(index, 1);
            } else if(record_caracteristicas.equals(tag)) {
                // A new list is created for each caracteristicas tag, so a second such tag
                // discards the ids collected before it.
                caracteristicas = new ArrayList<>();
                Dicto data = dicto.getDicto(index, 1);
                // Walks the columns of row 0 of the nested Dicto, each of which holds one
                // characteristic as its own Dicto. For example, two entries whose id rows hold 3
                // and 5 give the list [3, 5].
                for (int j = 0; j < data.width(); j++) {
                    Dicto disty = data.getDicto(0, j);
                    for (int k = 0; k < disty.count(); k++) {
                        // Reusing tag here is harmless, because the outer if-chain has already
                        // matched and the outer loop reads tag again on its next row.
                        tag = disty.getString(k, 0);
                        if(record_caracteristicas_id.equals(tag)) {
                            caracteristicas.add(disty.getInteger(k, 1));
                        }
                    }
                }
            } else if(record_usuario.equals(tag)) {
                // A fresh UserRecord is parsed from the nested Dicto, so no fields carry over from
                // an earlier usuario row.
                usuario = new UserRecord();
                usuario.fromDataStruct(dicto.getDicto(index, 1));
            } else if(record_tipo.equals(tag)) {
                tipo = dicto.getString(index, 1);
            }
        }
    }
    
    /**
     * Builds the outgoing structure, adding a key only for fields off their sentinel; ints are
     * written with "" + value, so id 12 becomes "12".
     */
    public DataStruct getDataStructure() {
        DataStruct result = new DataStruct();
        // Any negative id is omitted, not only -1.
        if(id >= 0) {
            result.setData(record_id, "" + id);
        }
        if(nome != null) {
            result.setData(record_nome, nome);
        }
        if(descricao != null) {
            result.setData(record_descricao, descricao);
        }
        if(endereco != null) {
            result.setData(record_endereco, endereco);
        }
        if(numero != null) {
            result.setData(record_numero, numero);
        }
        if(cidade != null) {
            result.setData(record_cidade, cidade);
        }
        if(estado != null) {
            result.setData(record_estado, estado);
        }
        // Only -1 is skipped, so an explicit count of 0 is sent for vagas, total or
        // ocupadas.
        if(vagas >= 0) {
            result.setData(record_vagas, "" + vagas);
        }
        if(total >= 0) {
            result.setData(record_total, "" + total);
        }
        if(ocupadas >= 0) {
            result.setData(record_ocupadas, "" + ocupadas);
        }
        if(foto != null) {
            result.setData(record_foto, foto);
        }
        if(foto1 != null) {
            result.setData(record_foto1, foto1);
        }
        if(foto2 != null) {
            result.setData(record_foto2, foto2);
        }
        if(foto3 != null) {
            result.setData(record_foto3, foto3);
        }
        if(abertura != null) {
            result.setData(record_abertura, abertura);
        }
        if(fechamento != null) {
            result.setData(record_fechamento, fechamento);
        }
        // At -1 nothing is written, so an unknown ativo is never sent as false.
        if(ativo == 0) {
            result.setData(record_ativo, "false");
        } else if(ativo == 1) {
            result.setData(record_ativo, "true");
        }
        // Doubles are written in Java's default text form: lat -23.5 becomes "-23.5", and a price
        // of 10 becomes "10.0".
        if(!Double.isNaN(lat)) {
            result.setData(record_lat, "" + lat);
        }
        if(!Double.isNaN(lon)) {
            result.setData(record_lon, "" + lon);
        }
        if(!Double.isNaN(valor_avulso)) {
            result.setData(record_valor_avulso, "" + valor_avulso);
        }
        if(!Double.isNaN(valor_diaria)) {
            result.setData(record_valor_diaria, "" + valor_diaria);
        }
        if(!Double.isNaN(valor_semanal)) {
            result.setData(record_valor_semanal, "" + valor_semanal);
        }
        if(!Double.isNaN(valor_mensal)) {
            result.setData(record_valor_mensal, "" + valor_mensal);
        }
        if(!Double.isNaN(valor_anual)) {
            result.setData(record_valor_anual, "" + valor_anual);
        }
        // An empty list still writes an empty caracteristicas structure, whereas null writes none.
        if(caracteristicas != null) {
            DataStruct car_result = new DataStruct();
            for (int index = 0; index < caracteristicas.size(); index++) {
                // Each id gets its own one-row DataStruct keyed id, the same row the reader looks
                // for inside every entry.
                DataStruct item = new DataStruct();
                item.setData(record_caracteristicas_id, "" + caracteristicas.get(index));
                // Every item is set under the same caracteristicas key of car_result, and
                // DataStruct decides how repeated keys are stored.
                car_result.setData(record_caracteristicas, item);
            }
            result.setData(record_caracteristicas, car_result);
        }
        if(usuario != null) {
            // The user is nested as the DataStruct that UserRecord builds for itself.
            result.setData(record_usuario, usuario.getDataStructure());
        }
        if(tipo != null) {
            result.setData(record_tipo, tipo);
        }
        return result;
    }
    
}
