/*
 * Represents one parking lot, plus search and booking extras such as distance, price, vehicle and
 * client, as public fields that start at sentinel values meaning "not set": -1 for ints, null for
 * strings and nested records, NaN for doubles. fromDataStruct reads a Dicto row by row, matching
 * Portuguese or English key names and recursing into nested UserRecord and VehicleRecord data.
 * getDataStructure goes the other way and writes only the set fields, under the Portuguese record_
 * keys, so a record read with English keys is written back with Portuguese ones. Yes/no flags are
 * kept as int -1, 0 or 1 and travel as the strings "true" and "false".
 */
package record;

import protocol.data.ParkingProtocol;

import util.DataStruct;
import util.Dicto;

public class ParkingRecord implements ParkingProtocol {
    /**
     * Output key names used by getDataStructure. fromDataStruct matches literal strings with the
     * same text, plus English aliases, rather than these constants.
     */
    public static final String record_id = "id";
    public static final String record_usuario = "usuario";
    public static final String record_nome = "nome";
    public static final String record_descricao = "descricao";
    public static final String record_endereco = "endereco";
    public static final String record_numero = "numero";
    public static final String record_cidade = "cidade";
    public static final String record_estado = "estado";
    public static final String record_lat = "lat";
    public static final String record_lon = "lon";
    public static final String record_vagas = "vagas";
    public static final String record_trancadas = "trancadas";
    public static final String record_ocupadas = "ocupadas";
    public static final String record_foto = "foto";
    public static final String record_foto1 = "foto1";
    public static final String record_foto2 = "foto2";
    public static final String record_foto3 = "foto3";
    public static final String record_abertura = "abertura";
    public static final String record_fechamento = "fechamento";
    public static final String record_ativo = "ativo";
    public static final String record_valor_avulso = "valor_avulso";
    public static final String record_valor_diaria = "valor_diaria";
    public static final String record_valor_semanal = "valor_semanal";
    public static final String record_valor_mensal = "valor_mensal";
    public static final String record_valor_anual = "valor_anual";
    public static final String record_seguro = "seguro";
    public static final String record_acessibilidade = "acessibilidade";
    public static final String record_carroGrande = "carroGrande";
    public static final String record_cobertura = "cobertura";

    /**
     * Keys for values that describe a lot within a search result or a booking rather than the lot
     * itself.
     */
    public static final String record_tipo = "tipo";
    public static final String record_distancia = "distancia";
    public static final String record_valor = "valor";
    public static final String record_veiculo = "veiculo";
    public static final String record_cliente = "cliente";
    public static final String record_favorito = "favorito";
    public static final String record_eta = "eta";
    public static final String record_datasaida = "datasaida";
    public static final String record_temcarro = "temcarro";
    public static final String record_veiculoCliente = "veiculoCliente";

    /**
     * -1 marks id as unset. getDataStructure writes it for any value of 0 or more, so an id of 0
     * is still sent.
     */
    public int id = -1;
    public String nome = null;
    public String descricao = null;
    public String endereco = null;
    public String numero = null;
    public String cidade = null;
    public String estado = null;
    /**
     * Counts use -1 for unset, but getDataStructure writes them only when above 0. A count of 0 is
     * therefore dropped and looks the same as unset to the receiver.
     */
    public int vagas = -1;
    public int trancadas = -1;
    public int ocupadas = -1;
    public String foto = null;
    public String foto1 = null;
    public String foto2 = null;
    public String foto3 = null;
    /**
     * Three-state flag: -1 unset, 0 false, 1 true. seguro, acessibilidade, carroGrande, cobertura,
     * favorito and temcarro follow the same scheme.
     */
    public int ativo = -1;
    /**
     * NaN rather than 0 marks unset, since 0 is a valid coordinate or price. Every
     * getDataStructure check on these fields uses Double.isNaN.
     */
    public double lat = Double.NaN;
    public double lon = Double.NaN;
    public double valor_avulso = Double.NaN;
    public double valor_diaria = Double.NaN;
    public double valor_semanal = Double.NaN;
    public double valor_mensal = Double.NaN;
    public double valor_anual = Double.NaN;
    public String abertura = null;
    public String fechamento = null;
    public int seguro = -1;
    public int acessibilidade = -1;
    public int carroGrande = -1;
    public int cobertura = -1;
    /**
     * Holds either a full nested user parsed from "usuario" or a bare record with only the id from
     * "iduserfk". Whichever row comes last wins.
     */
    public UserRecord usuario = null;

    public String tipo = null;
    public double distancia = Double.NaN;
    public int favorito = -1;
    public String datasaida = null;
    public int temcarro = -1;
    public String tokentransaction = null;

    /**
     * Written out when it is 0 or more, so an eta of 0 is kept.
     */
    public int eta = -1;
    public double valor = Double.NaN;
    public VehicleRecord veiculo = null;
    public UserRecord cliente = null;

    /**
     * Merges the Dicto into this record. Column 0 of each row is the key and column 1 the value.
     * Fields whose keys do not appear keep their current values, so calling this on a used record
     * resets nothing. Unknown keys are ignored. When two rows set the same field, such as "nome"
     * and then "name", the later row wins.
     */
    public void fromDataStruct(Dicto str) {
        for (int i = 0; i < str.count(); i++) {
            String field = str.getString(i, 0);
            // A null key is skipped because a switch on a null String throws NullPointerException.
            if (field == null) {
                continue;
            }
            // Paired case labels map a Portuguese and an English key to the same field. For
            // example, "valor_diaria" and "price_day" both fill valor_diaria.
            switch (field) {
            case "nome":
            case "name":
                nome = str.getString(i, 1);
                break;
            case "id":
            case "idpark":
                id = str.getInteger(i, 1);
                break;
            case "cidade":
            case "city":
                cidade = str.getString(i, 1);
                break;
            case "estado":
            case "state":
                estado = str.getString(i, 1);
                break;
            case "endereco":
            case "address":
                endereco = str.getString(i, 1);
                break;
            case "numero":
            case "addnum":
                numero = str.getString(i, 1);
                break;
            case "descricao":
            case "description":
                descricao = str.getString(i, 1);
                break;
            case "lat":
                lat = str.getDouble(i, 1);
                break;
            case "lon":
                lon = str.getDouble(i, 1);
                break;
            case "tipo":
            case "type":
                tipo = str.getString(i, 1);
                break;
            case "trancadas":
                trancadas = str.getInteger(i, 1);
                break;
            case "vagas":
            case "parquant":
                vagas = str.getInteger(i, 1);
                break;
            case "ocupadas":
                ocupadas = str.getInteger(i, 1);
                break;
            case "foto":
            case "photo":
                foto = str.getString(i, 1);
                break;
            case "foto1":
            case "photo1":
                foto1 = str.getString(i, 1);
                break;
            case "foto2":
            case "photo2":
                foto2 = str.getString(i, 1);
                break;
            case "foto3":
            case "photo3":
                foto3 = str.getString(i, 1);
                break;
            case "datasaida":
                datasaida = str.getString(i, 1);
                break;
            case "valor_avulso":
            case "price_once":
                valor_avulso = str.getDouble(i, 1);
                break;
            case "valor_diaria":
            case "price_day":
                valor_diaria = str.getDouble(i, 1);
                break;
            case "valor_semanal":
            case "price_week":
                valor_semanal = str.getDouble(i, 1);
                break;
            case "valor_mensal":
            case "price_month":
                valor_mensal = str.getDouble(i, 1);
                break;
            case "valor_anual":
            case "price_year":
                valor_anual = str.getDouble(i, 1);
                break;
            case "abertura":
                abertura = str.getString(i, 1);
                break;
            case "fechamento":
                fechamento = str.getString(i, 1);
                break;
            case "ativo":
                // Only the exact, case-sensitive string "true" gives 1. Any other text, such as
                // "True" or "1", gives 0.
                String temp_ativo = str.getString(i, 1);
                if (temp_ativo.equals("true")) {
                    ativo = 1;
                } else {
                    ativo = 0;
                }
                break;
            // The English key takes an integer and stores it unchanged. A value such as 2 stays 2,
            // and getDataStructure, which checks only for 0 and 1, then writes no ativo key.
            case "active":
                ativo = str.getInteger(i, 1);
                break;
            case "seguro":
                String temp_seguro = str.getString(i, 1);
                if (temp_seguro.equals("true")) {
                    seguro = 1;
                } else {
                    seguro = 0;
                }
                break;
            case "acessibilidade":
                String temp_acessibilidade = str.getString(i, 1);
                if (temp_acessibilidade.equals("true")) {
                    acessibilidade = 1;
                } else {
                    acessibilidade = 0;
                }
                break;
            case "carroGrande":
                String temp_carroGrande = str.getString(i, 1);
                if (temp_carroGrande.equals("true")) {
                    carroGrande = 1;
                } else {
                    carroGrande = 0;
                }
                break;
            case "cobertura":
                String temp_cobertura = str.getString(i, 1);
                if (temp_cobertura.equals("true")) {
                    cobertura = 1;
                } else {
                    cobertura = 0;
                }
                break;
            case "distancia":
                distancia = str.getDouble(i, 1);
                break;
            case "eta":
                eta = str.getInteger(i, 1);
                break;
            case "valor":
                valor = str.getDouble(i, 1);
                break;
            case "veiculo":
                // A fresh VehicleRecord is built from the nested Dicto in column 1, replacing any
                // vehicle set by an earlier row.
                veiculo = new VehicleRecord();
                veiculo.fromDataStruct(str.getDicto(i, 1));
                break;
            case "cliente":
                cliente = new UserRecord();
                cliente.fromDataStruct(str.getDicto(i, 1));
                break;
            case "usuario":
                usuario = new UserRecord();
                usuario.fromDataStruct(str.getDicto(i, 1));
                break;
            case "favorito":
                String temp_favorito = str.getString(i, 1);
                if (temp_favorito.equals("true")) {
                    favorito = 1;
                } else {
                    favorito = 0;
                }
                break;
            // Builds a UserRecord carrying only the id. It replaces a usuario built by an earlier
            // row, and a later "usuario" row replaces it in turn.
            case "iduserfk":
                usuario = new UserRecord();
                usuario.id = str.getInteger(i, 1);
                break;
            case "temcarro":
                String temp_temcarro = str.getString(i, 1);
                if (temp_temcarro.equals("true")) {
                    temcarro = 1;
                } else {
                    temcarro = 0;
                }
                break;
            }
        }
    }

    /**
     * Builds a new DataStruct holding only the fields with a set value, each under its record_
     * key. Numbers become text by string concatenation: id 7 becomes "7", lat -23.5 becomes
     * "-23.5" and a price of 20 becomes "20.0". Nested user and vehicle records are stored as the
     * result of their own getDataStructure.
     */
    public DataStruct getDataStructure() {
        DataStruct ret = new DataStruct();
        if (id >= 0) {
            ret.setData(ParkingRecord.record_id, id + "");
        }
        if (nome != null) {
            ret.setData(ParkingRecord.record_nome, nome);
        }
        if (descricao != null) {
            ret.setData(ParkingRecord.record_descricao, descricao);
        }
        if (endereco != null) {
            ret.setData(ParkingRecord.record_endereco, endereco);
        }
        if (numero != null) {
            ret.setData(ParkingRecord.record_numero, numero);
        }
        if (cidade != null) {
            ret.setData(ParkingRecord.record_cidade, cidade);
        }
        if (estado != null) {
            ret.setData(ParkingRecord.record_estado, estado);
        }
        // Uses greater than 0, unlike id and eta, so a lot with 0 spaces omits the vagas key.
        if (vagas > 0) {
            ret.setData(ParkingRecord.record_vagas, vagas + "");
        }
        if (trancadas > 0) {
            ret.setData(ParkingRecord.record_trancadas, trancadas + "");
        }
        if (ocupadas > 0) {
            ret.setData(ParkingRecord.record_ocupadas, ocupadas + "");
        }
        if (foto != null) {
            ret.setData(ParkingRecord.record_foto, foto);
        }
        if (foto1 != null) {
            ret.setData(ParkingRecord.record_foto1, foto1);
        }
        if (foto2 != null) {
            ret.setData(ParkingRecord.record_foto2, foto2);
        }
        if (foto3 != null) {
            ret.setData(ParkingRecord.record_foto3, foto3);
        }
        if (abertura != null) {
            ret.setData(ParkingRecord.record_abertura, abertura);
        }
        if (fechamento != null) {
            ret.setData(ParkingRecord.record_fechamento, fechamento);
        }
        // Three-state flags write "false" for 0 and "true" for 1. A value of -1, or any other
        // value, writes nothing.
        if (ativo == 0) {
            ret.setData(ParkingRecord.record_ativo, "false");
        } else if (ativo == 1) {
            ret.setData(ParkingRecord.record_ativo, "true");
        }
        // Double concatenation follows Double.toString, so magnitudes of 10^7 or more come out in
        // exponent form, for example 1.0E7.
        if (!Double.isNaN(lat)) {
            ret.setData(ParkingRecord.record_lat, lat + "");
        }
        if (!Double.isNaN(lon)) {
            ret.setData(ParkingRecord.record_lon, lon + "");
        }
        if (!Double.isNaN(valor_avulso)) {
            ret.setData(ParkingRecord.record_valor_avulso, valor_avulso + "");
        }
        if (!Double.isNaN(valor_diaria)) {
            ret.setData(ParkingRecord.record_valor_diaria, valor_diaria + "");
        }
        if (!Double.isNaN(valor_semanal)) {
            ret.setData(ParkingRecord.record_valor_semanal, valor_semanal + "");
        }
        if (!Double.isNaN(valor_mensal)) {
            ret.setData(ParkingRecord.record_valor_mensal, valor_mensal + "");
        }
        if (!Double.isNaN(valor_anual)) {
            ret.setData(ParkingRecord.record_valor_anual, valor_anual + "");
        }
        if (seguro == 0) {
            ret.setData(ParkingRecord.record_seguro, "false");
        } else if (seguro == 1) {
            ret.setData(ParkingRecord.record_seguro, "true");
        }
        if (acessibilidade == 0) {
            ret.setData(ParkingRecord.record_acessibilidade, "false");
        } else if (acessibilidade == 1) {
            ret.setData(ParkingRecord.record_acessibilidade, "true");
        }
        if (carroGrande == 0) {
            ret.setData(ParkingRecord.record_carroGrande, "false");
        } else if (carroGrande == 1) {
            ret.setData(ParkingRecord.record_carroGrande, "true");
        }
        if (cobertura == 0) {
            ret.setData(ParkingRecord.record_cobertura, "false");
        } else if (cobertura == 1) {
            ret.setData(ParkingRecord.record_cobertura, "true");
        }
        // The value stored is the nested user's own getDataStructure result, so its fields follow
        // that record's rules for inclusion.
        if (usuario != null) {
            ret.setData(ParkingRecord.record_usuario, usuario.getDataStructure());
        }
        if (tipo != null) {
            ret.setData(ParkingRecord.record_tipo, tipo);
        }
        if (eta >= 0) {
            ret.setData(ParkingRecord.record_eta, eta + "");
        }
        if (!Double.isNaN(distancia)) {
            ret.setData(ParkingRecord.record_distancia, distancia + "");
        }
        if (!Double.isNaN(valor)) {
            ret.setData(ParkingRecord.record_valor, valor + "");
        }
        if (veiculo != null) {
            ret.setData(ParkingRecord.record_veiculo, veiculo.getDataStructure());
        }
        if (cliente != null) {
            ret.setData(ParkingRecord.record_cliente, cliente.getDataStructure());
        }
        if (favorito == 0) {
            ret.setData(ParkingRecord.record_favorito, "false");
        } else if (favorito == 1) {
            ret.setData(ParkingRecord.record_favorito, "true");
        }
        if (datasaida != null) {
            ret.setData(ParkingRecord.record_datasaida, datasaida);
        }
        if (temcarro == 0) {
            ret.setData(ParkingRecord.record_temcarro, "false");
        } else if (temcarro == 1) {
            ret.setData(ParkingRecord.record_temcarro, "true");
        }
        return ret;
    }
}
