/*
 * Validates a parking record and a user token, fills defaults for the optional fields, then sends
 * the record as JSON to the server's create path. Each failed check reports code 0 with a
 * Portuguese message through the caller's CallbackRule, and no request is made. On success, a new
 * CreateParking instance keeps the session and callback until HttpJsonResult answers. Its callBack
 * then hands the code, text and Dicto to that callback.
 */
package request.parking;

import base.Constants;

import base.Session;
import base.Work;

import record.ParkingRecord;

import rule.base.CallbackRule;

import util.DataStruct;
import util.Dicto;
import util.HttpJsonCallBack;
import util.HttpJsonResult;
import util.HttpMultipart;

public class CreateParking implements HttpJsonCallBack {

    /**
     * Appended to Constants.UrlServer after a slash to form the request URL.
     */
    public static final String interface_path = "estacionamento/create";

    private Session session;
    private CallbackRule callback;

    public CreateParking() {
    }

    /**
     * Checks run in a fixed order: token, record, endereco, cidade, estado. The first failure
     * stops the method, so only one message is ever reported.
     */
    public static void execute(Work work, String token, ParkingRecord parking, CallbackRule callback) {
        if (token == null || token.isEmpty()) {
            callback.callback(work, 0, "Não tem usuário ativo!", null);
            return;
        }
        if (parking == null) {
            callback.callback(work, 0, "A tabela do estacionamento não existe!", null);
            return;
        }
        if (parking.endereco == null || parking.endereco.isEmpty()) {
            callback.callback(work, 0, "O endereco do estacionamento deve ser preenchido!", null);
            return;
        }
        if (parking.cidade == null || parking.cidade.isEmpty()) {
            callback.callback(work, 0, "O cidade do estacionamento deve ser preenchido!", null);
            return;
        }
        if (parking.estado == null || parking.estado.isEmpty()) {
            callback.callback(work, 0, "O estado do estacionamento deve ser preenchido!", null);
            return;
        }
        // Mutates the caller's record. Null text becomes an empty string and NaN numbers become 0.
        // A -1 flag counts as unset and takes its default: ativo 1, the other flags 0.
        if (parking.nome == null) parking.nome = "";
        if (parking.descricao == null) parking.descricao = "";
        if (parking.foto == null) parking.foto = "";
        if (parking.foto1 == null) parking.foto1 = "";
        if (parking.foto2 == null) parking.foto2 = "";
        if (parking.foto3 == null) parking.foto3 = "";
        if (Double.isNaN(parking.valor_avulso)) parking.valor_avulso = 0;
        if (Double.isNaN(parking.valor_diaria)) parking.valor_diaria = 0;
        if (Double.isNaN(parking.valor_semanal)) parking.valor_semanal = 0;
        if (Double.isNaN(parking.valor_mensal)) parking.valor_mensal = 0;
        if (Double.isNaN(parking.valor_anual)) parking.valor_anual = 0;
        if (parking.ativo == -1) parking.ativo = 1;
        if (parking.seguro == -1) parking.seguro = 0;
        if (parking.cobertura == -1) parking.cobertura = 0;
        if (parking.acessibilidade == -1) parking.acessibilidade = 0;
        if (parking.carroGrande == -1) parking.carroGrande = 0;
        if (Double.isNaN(parking.lat)) parking.lat = 0;
        if (Double.isNaN(parking.lon)) parking.lon = 0;
        // The token is added after serialization, so it travels in the same JSON object as the
        // record fields.
        DataStruct struct = parking.getDataStructure();
        struct.setData("token", token);
        // A fresh instance per call lets several pending requests each keep their own session and
        // callback.
        CreateParking request = new CreateParking();
        request.session = work.getSession();
        request.callback = callback;
        HttpMultipart[] multipart = new HttpMultipart[1];
        multipart[0] = new HttpMultipart("param", struct.toJSON(), "application/json; charset=UTF-8");
        HttpJsonResult.request("GET", Constants.UrlServer + "/" + interface_path, null, multipart, request);
    }

    @Override
    public void callBack(int code, String res, Dicto dicto) {
        // A new Work bound to the stored session is created for each reply and released once the
        // callback returns.
        Work work = new Work(session, getClass().getSimpleName());
        callback.callback(work, code, res, dicto);
        work.release();
    }
}
