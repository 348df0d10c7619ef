package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import record.UserRecord;
import util.DataStruct;
import util.Dicto;
import util.JsonTool;

/** The JSON the login and refresh answers travel in, read and written by the app's util classes. */
@RunWith(RobolectricTestRunner.class)
public class JsonRulesTest {

    private static Dicto read(String text, String charset) {
        JsonTool json = new JsonTool();
        assertTrue(text, json.process(text.getBytes(java.nio.charset.Charset.forName(charset)), charset));
        return json.getDicto();
    }

    /** Value of the row whose key is given, as the callers read rows (column 0 key, 1 value). */
    private static Dicto row(Dicto object, String key) {
        for (int i = 0; i < object.count(); i++) {
            if (key.equals(object.getString(i, 0))) {
                return object.getDicto(i, 1);
            }
        }
        throw new AssertionError("no key " + key);
    }

    @Test
    public void readsAnswersAsKeyValueRowsAndListsAsOneRowOfItems() {
        Dicto top = read(" {\"status\":200, \"message\":\"OK\",\"data\":{\"id\":7,\"token\":\"a1b2\","
                + "\"nome\":\"Jo\u00e3o \\\"Z\\\\\\/\\u00e9\\n\",\"avaliacao\":-4.5e0,\"lat\":-23.5,\"push\":1,"
                + "\"comercial\":false,\"foto\":\"\",\"usuario\":[],\"veiculos\":[{\"idvehic\":3},{\"idvehic\":4}]}}",
                "ISO-8859-1");
        assertEquals(3, top.count());
        assertEquals(2, top.width());
        assertEquals(200, row(top, "status").getInteger(0, 0));
        Dicto data = row(top, "data");
        assertEquals(10, data.count());
        assertEquals(7, row(data, "id").getInteger(0, 0));
        assertEquals("Jo\u00e3o \"Z\\/\u00e9\n", row(data, "nome").getString(0, 0));
        assertEquals(-4.5, row(data, "avaliacao").getDouble(0, 0), 0);
        assertEquals("false", row(data, "comercial").getString(0, 0));
        assertEquals("", row(data, "foto").getString(0, 0));
        assertEquals(0, row(data, "usuario").width());
        Dicto list = row(data, "veiculos");
        assertEquals(1, list.count());
        assertEquals(2, list.width());
        assertEquals(4, row(list.getDicto(0, 1), "idvehic").getInteger(0, 0));

        // raw UTF-8 under its own charset; a line end after the object is no error
        assertEquals("S\u00e3o", row(read("{\"c\":\"S\u00e3o\"}\r\n", "UTF-8"), "c").getString(0, 0));

        // an unreadable answer gives an empty tree, which the callers take as "no data"
        JsonTool broken = new JsonTool();
        assertFalse(broken.process("{\"status\":200,\"message\":\"O".getBytes(StandardCharsets.UTF_8), "UTF-8"));
        assertEquals(0, broken.getDicto().count());
    }

    @Test
    public void writesRequestsThatReadBackTheSame() {
        DataStruct login = new DataStruct();
        login.setData("email", "ana@example.com");
        login.setData("senha", "s3cret");
        login.setData("fbid", (String) null);
        login.setData("push", "fcm:Tok-1");
        assertEquals("{\"email\":\"ana@example.com\",\"senha\":\"s3cret\",\"push\":\"fcm:Tok-1\"}", login.toJSON());

        DataStruct mixed = new DataStruct();
        mixed.setData("ano", 2024);
        mixed.setData("avaliacao", 5.0);
        mixed.setData("usuario", new DataStruct());
        mixed.setData("nome", "Concei\u00e7\u00e3o");
        assertEquals("{\"ano\":2024,\"avaliacao\":5.0,\"usuario\":[],\"nome\":\"Concei\u00e7\u00e3o\"}", mixed.toJSON());
        assertEquals("[]", new DataStruct().toJSON());

        // the refresh request carries the saved token and no unset field
        UserRecord saved = new UserRecord();
        saved.token = "a1b2";
        assertEquals("{\"token\":\"a1b2\"}", saved.getDataStructure().toJSON());

        // the refresh answer fills the record; flags are "true"/"false" there
        UserRecord user = new UserRecord();
        user.fromDataStruct(read("{\"id\":7,\"name\":\"Ana\",\"email\":\"a@b\",\"push\":\"true\",\"paypal\":\"false\","
                + "\"eval_mean\":4.25,\"phone\":\"1199\"}", "UTF-8"));
        assertEquals(7, user.id);
        assertEquals("Ana", user.nome);
        assertEquals(1, user.push);
        assertEquals(0, user.paypal);
        assertEquals(4.25, user.avaliacao, 0);
        assertEquals("1199", user.telefone);
        // what the app sends reads back the same
        UserRecord again = new UserRecord();
        again.fromDataStruct(read(user.getDataStructure().toJSON(), "UTF-8"));
        assertEquals(user.getDataStructure().toJSON(), again.getDataStructure().toJSON());
    }
}
