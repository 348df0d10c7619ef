// Replacement for the app's backend server: a stand-in written for local runs and tests, not the
// real server. This file handles accounts, vehicles, parkings, favourites, the data/* table reads,
// credit cards and bank accounts.
package backend;

import static backend.Res.map;

import backend.Store.Account;
import backend.Store.Fail;
import backend.Store.Parking;
import backend.Store.Reservation;
import backend.Store.User;
import backend.Store.Vehicle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {

    /** Parkings farther than this from the asked point are not listed. */
    static final double RADIUS_KM = 10.0;

    /** The characteristics a parking can have; ids as the app's CaracteristicasDomain. */
    static final String[][] CHARACTERISTICS = {{"1", "Seguro"}, {"2", "Cobertura"}, {"3", "Acessibilidade"}, {"4", "Carro grande"}};

    private final Store s;

    Api(Store s) {
        this.s = s;
    }

    // ------------------------------------------------------------------------------ users

    private User byEmail(String email) {
        for (User u : s.users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    Res createUser(Req q) {
        String nome = q.text("nome").trim(), email = q.text("email").trim(), senha = q.text("senha");
        if (nome.isEmpty() || email.isEmpty() || senha.isEmpty())
            throw new Fail(400, "Nome, e-mail e senha devem ser preenchidos!");
        if (byEmail(email) != null) throw new Fail(409, "Este e-mail já está cadastrado!");
        User u = new User();
        u.id = s.next();
        u.nome = nome;
        u.email = email;
        u.senha = senha;
        u.telefone = q.text("telefone");
        u.cpf = q.text("cpf");
        u.fbid = q.text("fbid");
        u.comercial = q.flag("comercial", false);
        s.users.put(u.id, u);
        return Res.ok(map("id", u.id));
    }

    Res login(Req q) {
        User u = byEmail(q.text("email"));
        if (u == null || !u.senha.equals(q.text("senha"))) throw new Fail(401, "Usuário ou senha inválidos!");
        String token = s.randomHex(16);
        s.tokens.put(token, u.id);
        if (q.has("push")) u.push = q.str("push");
        if (q.has("fbid")) u.fbid = q.str("fbid");
        Map<String, Object> m = map("id", u.id, "token", token, "nome", u.nome, "email", u.email,
                "telefone", u.telefone, "cpf", u.cpf, "foto", u.foto, "fbid", u.fbid, "emailpaypal", u.emailpaypal);
        if (!Double.isNaN(u.rating())) m.put("avaliacao", u.rating());
        if (!Double.isNaN(u.lat)) m.put("lat", u.lat);
        if (!Double.isNaN(u.lon)) m.put("lon", u.lon);
        m.put("paypal", u.paypal ? 1 : 0);
        m.put("push", u.push.isEmpty() ? 0 : 1);
        m.put("comercial", u.comercial ? 1 : 0);
        return Res.ok(m);
    }

    /** An unknown token answers 500: the app then drops its saved token and shows the login. */
    Res refresh(Req q) {
        Integer id = q.has("token") ? s.tokens.get(q.str("token")) : null;
        if (id == null) throw new Fail(500, "Token inválido! Entre novamente.");
        return Res.ok(s.userRecord(s.users.get(id)));
    }

    Res updateUser(Req q) {
        User u = s.auth(q);
        String novasenha = q.text("novasenha");
        if (!novasenha.isEmpty() && !u.senha.equals(q.text("senha"))) throw new Fail(403, "A senha atual não confere!");
        String email = q.text("email").trim();
        if (!email.isEmpty() && byEmail(email) != null && byEmail(email) != u)
            throw new Fail(409, "Este e-mail já está cadastrado!");
        if (q.has("foto")) u.foto = s.photo(q.str("foto"), u.foto, "u" + u.id);
        if (!novasenha.isEmpty()) u.senha = novasenha;
        if (!email.isEmpty()) u.email = email;
        if (!q.text("nome").trim().isEmpty()) u.nome = q.text("nome").trim();
        if (!q.text("telefone").isEmpty()) u.telefone = q.text("telefone");
        if (!q.text("cpf").isEmpty()) u.cpf = q.text("cpf");
        return Res.ok(null);
    }

    // ------------------------------------------------------------------------------ vehicles

    private static final String[][] VEHICLE_REQUIRED = {
            {"brand", "A marca do veículo deve ser preenchida!"}, {"model", "O modelo do veículo deve ser preenchido!"},
            {"license", "A placa do veículo deve ser preenchida!"}, {"color", "A cor do veículo deve ser preenchida!"}};

    /** Copies the fields present in the request; a required field sent empty is refused. */
    private void applyVehicle(Vehicle v, Req q, boolean create) {
        for (String[] f : VEHICLE_REQUIRED)
            if ((create || q.has(f[0])) && q.text(f[0]).trim().isEmpty()) throw new Fail(400, f[1]);
        String[] photo = v.photo.clone();
        for (int i = 0; i < 4; i++) photo[i] = s.photo(q.str("photo" + (i + 1)), photo[i], "v" + v.id);
        v.photo = photo;
        if (q.has("brand")) v.brand = q.text("brand").trim();
        if (q.has("model")) v.model = q.text("model").trim();
        if (q.has("license")) v.license = q.text("license").trim();
        if (q.has("color")) v.color = q.text("color").trim();
        if (q.has("description")) v.description = q.text("description");
        if (q.has("active")) v.active = q.flag("active", v.active);
    }

    Res createVehicle(Req q) {
        User u = s.auth(q);
        Vehicle v = new Vehicle();
        v.id = s.next();
        v.userId = u.id;
        v.cdate = Store.date(Store.now());
        applyVehicle(v, q, true);
        s.vehicles.put(v.id, v);
        return Res.ok(map("idvehic", v.id));
    }

    Res listVehicles(Req q) {
        User u = s.auth(q);
        int only = q.integer("idvehic", 0);
        List<Object> list = new ArrayList<>();
        for (Vehicle v : s.vehicles.values())
            if (v.userId == u.id && !v.deleted && (only <= 0 || v.id == only)) list.add(s.vehicleRecord(v));
        return Res.ok(list);
    }

    Res updateVehicle(Req q) {
        applyVehicle(s.vehicle(q.integer("idvehic", 0)), q, false);
        return Res.ok(null);
    }

    Res deleteVehicle(Req q) {
        Vehicle v = s.vehicle(q.integer("idvehic", 0));
        for (Reservation r : s.reservations.values())
            if (r.vehicleId == v.id && (r.res.equals("pending") || r.res.equals("inprogress")))
                throw new Fail(409, "Este veículo tem uma reserva em andamento!");
        v.deleted = true;
        v.active = false;
        return Res.ok(null);
    }

    // ------------------------------------------------------------------------------ parkings

    private static final String[] FLAGS = {"seguro", "acessibilidade", "carroGrande", "cobertura"};

    private static boolean getFlag(Parking p, int i) {
        return i == 0 ? p.seguro : i == 1 ? p.acessibilidade : i == 2 ? p.carroGrande : p.cobertura;
    }

    private void applyParking(Parking p, Req q) {
        String[] foto = p.foto.clone();
        foto[0] = s.photo(q.str("foto"), foto[0], "p" + p.id);
        for (int i = 1; i < 4; i++) foto[i] = s.photo(q.str("foto" + i), foto[i], "p" + p.id);
        p.foto = foto;
        if (q.has("nome")) p.nome = q.text("nome");
        if (q.has("descricao")) p.descricao = q.text("descricao");
        if (q.has("endereco")) p.endereco = q.text("endereco").trim();
        if (q.has("numero")) p.numero = q.text("numero").trim();
        if (q.has("cidade")) p.cidade = q.text("cidade").trim();
        if (q.has("estado")) p.estado = q.text("estado").trim();
        if (q.has("abertura")) p.abertura = q.text("abertura").trim();
        if (q.has("fechamento")) p.fechamento = q.text("fechamento").trim();
        if (q.integer("vagas", 0) > 0) p.vagas = q.integer("vagas", 0);
        for (int i = 0; i < 5; i++) {
            double v = q.dbl("valor_" + Store.TIPOS[i]);
            if (q.has("valor_" + Store.TIPOS[i])) p.price[i] = Double.isNaN(v) || v < 0 ? 0 : Store.round2(v);
        }
        if (q.has("ativo")) p.ativo = q.flag("ativo", p.ativo);
        if (q.has("seguro")) p.seguro = q.flag("seguro", p.seguro);
        if (q.has("acessibilidade")) p.acessibilidade = q.flag("acessibilidade", p.acessibilidade);
        if (q.has("carroGrande")) p.carroGrande = q.flag("carroGrande", p.carroGrande);
        if (q.has("cobertura")) p.cobertura = q.flag("cobertura", p.cobertura);
        if (q.has("tipo")) p.flanela = q.text("tipo").equals("flanela");
        double lat = q.dbl("lat"), lon = q.dbl("lon");
        // A photo-only update sends lat = lon = -1: no position.
        if (!Double.isNaN(lat) && !Double.isNaN(lon) && !(lat == -1 && lon == -1)) {
            p.lat = lat;
            p.lon = lon;
        }
    }

    Res createParking(Req q) {
        User u = s.auth(q);
        if (q.text("endereco").trim().isEmpty() || q.text("cidade").trim().isEmpty() || q.text("estado").trim().isEmpty())
            throw new Fail(400, "Endereço, cidade e estado do estacionamento devem ser preenchidos!");
        Parking p = new Parking();
        p.id = s.next();
        p.ownerId = u.id;
        applyParking(p, q);
        s.parkings.put(p.id, p);
        return Res.ok(map("id", p.id));
    }

    Res updateParking(Req q) {
        applyParking(s.parking(q.integer("id", 0)), q);
        return Res.ok(null);
    }

    Res deleteParking(Req q) {
        Parking p = s.parking(q.integer("id", 0));
        int[] load = s.load(p);
        if (load[0] + load[1] > 0) throw new Fail(409, "Este estacionamento tem reservas em andamento!");
        p.deleted = true;
        return Res.ok(null);
    }

    /** The period price the app's own sort uses: type 1-5, or 0 for the first price set. */
    private static double sortPrice(Parking p, int type) {
        if (type >= 1 && type <= 5) return p.price[type - 1] > 0 ? p.price[type - 1] : 1e9;
        for (double d : p.price) if (d > 0) return d;
        return 1e9;
    }

    Res listNear(Req q) {
        User u = s.auth(q);
        List<Object> list = new ArrayList<>();
        if (!q.has("lat") && q.integer("id", 0) > 0) {
            list.add(s.parkingRecord(s.parking(q.integer("id", 0)), u));
            return Res.ok(list);
        }
        double lat = q.dbl("lat"), lon = q.dbl("lon");
        if (Double.isNaN(lat) || Double.isNaN(lon)) throw new Fail(400, "Posição inválida!");
        int type = q.integer("type", 0), sort = q.integer("sort", 1);
        List<Parking> found = new ArrayList<>();
        Map<Parking, Double> dist = new LinkedHashMap<>();
        for (Parking p : s.parkings.values()) {
            if (p.deleted || !p.ativo) continue;
            double d = Store.km(lat, lon, p.lat, p.lon);
            if (d > RADIUS_KM) continue;
            if (type >= 1 && type <= 5 && p.price[type - 1] <= 0) continue;
            boolean ok = true;
            for (int i = 0; i < FLAGS.length; i++) if (q.flag(FLAGS[i], false) && !getFlag(p, i)) ok = false;
            if (!ok) continue;
            found.add(p);
            dist.put(p, d);
        }
        Comparator<Parking> byDistance = Comparator.comparing(dist::get);
        Comparator<Parking> order = byDistance;
        if (sort == 2) order = Comparator.comparingDouble((Parking p) -> sortPrice(p, type)).thenComparing(byDistance);
        if (sort == 3) order = Comparator.comparingDouble((Parking p) -> -sortPrice(p, type)).thenComparing(byDistance);
        if (sort == 4) order = Comparator.comparingDouble((Parking p) -> {
            double r = s.users.get(p.ownerId).rating();
            return Double.isNaN(r) ? 1 : -r;
        }).thenComparing(byDistance);
        found.sort(order);
        for (Parking p : found) {
            Map<String, Object> m = s.parkingRecord(p, u);
            int t = type >= 1 && type <= 5 ? type - 1 : 0;
            if (type < 1 || type > 5) for (int i = 4; i >= 0; i--) if (p.price[i] > 0) t = i;
            m.put("tipo", p.flanela ? "flanela" : Store.TIPOS[t]);
            m.put("valor", p.price[t]);
            m.put("distancia", Math.round(dist.get(p) * 1000) / 1000.0);
            list.add(m);
        }
        return Res.ok(list);
    }

    Res listMine(Req q) {
        User u = s.auth(q);
        List<Object> list = new ArrayList<>();
        for (Parking p : s.parkings.values()) if (p.ownerId == u.id && !p.deleted) list.add(s.parkingRecord(p, u));
        return Res.ok(list);
    }

    Res characteristics() {
        List<Object> list = new ArrayList<>();
        for (String[] c : CHARACTERISTICS) list.add(map("id", Integer.parseInt(c[0]), "descricao", c[1]));
        return Res.ok(list);
    }

    Res favourite(Req q, boolean add) {
        User u = s.auth(q);
        Parking p = s.parking(q.integer("idpark", 0));
        if (add) s.favourites.add(u.id + ":" + p.id);
        else s.favourites.remove(u.id + ":" + p.id);
        return Res.ok(null);
    }

    // ------------------------------------------------------------------------------ data/*

    private Map<String, Object> parkingRow(Parking p) {
        Map<String, Object> m = map("idpark", p.id, "iduserfk", p.ownerId, "name", p.nome, "description", p.descricao,
                "address", p.endereco, "addnum", p.numero, "city", p.cidade, "state", p.estado, "lat", p.lat, "lon", p.lon,
                "parquant", p.vagas, "photo", p.foto[0], "photo1", p.foto[1], "photo2", p.foto[2], "photo3", p.foto[3],
                "abertura", p.abertura, "fechamento", p.fechamento, "price_once", p.price[0], "price_day", p.price[1],
                "price_week", p.price[2], "price_month", p.price[3], "price_year", p.price[4], "active", p.ativo ? 1 : 0);
        for (int i = 0; i < FLAGS.length; i++) m.put(FLAGS[i], Store.flag(getFlag(p, i)));
        return m;
    }

    private Map<String, Object> userRow(User u) {
        Map<String, Object> m = map("iduser", u.id, "name", u.nome, "phone", u.telefone, "photo", u.foto);
        if (!Double.isNaN(u.rating())) m.put("eval_mean", u.rating());
        return m;
    }

    /** data/{reserved,occupation,parking,user,vehicle}: rows whose columns equal every parameter sent. */
    Res data(String table, Park park, Req q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (table) {
            case "reserved":
                for (Reservation r : s.reservations.values()) rows.add(park.reservedRow(r));
                break;
            case "occupation":
                for (Reservation r : s.reservations.values()) if (r.occId > 0) rows.add(park.occupationRow(r));
                break;
            case "parking":
                for (Parking p : s.parkings.values()) if (!p.deleted) rows.add(parkingRow(p));
                break;
            case "user":
                for (User u : s.users.values()) rows.add(userRow(u));
                break;
            case "vehicle":
                for (Vehicle v : s.vehicles.values()) if (!v.deleted) rows.add(s.vehicleRecord(v));
                break;
            default:
                throw new Fail(404, "Tabela desconhecida: " + table);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean match = true;
            for (Map.Entry<String, Object> e : q.p.entrySet()) {
                if (e.getKey().equals("token") || !(e.getValue() instanceof String)) continue;
                if (!row.containsKey(e.getKey()) || !same(row.get(e.getKey()), (String) e.getValue())) match = false;
            }
            if (match) out.add(row);
        }
        if (out.isEmpty()) throw new Fail(404, "Registro não encontrado!");
        return Res.ok(out);
    }

    private static boolean same(Object column, String value) {
        String c = String.valueOf(column);
        if (c.equals(value)) return true;
        try {
            return Double.parseDouble(c) == Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------------------ cards, banks

    private List<Object> report(List<Account> accounts, User u) {
        List<Object> list = new ArrayList<>();
        for (Account a : accounts) if (a.userId == u.id) list.add(new LinkedHashMap<>(a.fields));
        return list;
    }

    /** Keeps the wu_* fields and those of the given prefix, as sent. */
    private Account account(Req q, User u, String prefix, String idPrefix) {
        Account a = new Account();
        a.userId = u.id;
        a.id = idPrefix + s.next();
        for (Map.Entry<String, Object> e : q.p.entrySet())
            if ((e.getKey().startsWith("wu_") || e.getKey().startsWith(prefix)) && e.getValue() instanceof String)
                a.fields.put(e.getKey(), e.getValue());
        a.fields.put(prefix + "wcid", a.id);
        return a;
    }

    private Account find(List<Account> accounts, User u, String id) {
        for (Account a : accounts) if (a.userId == u.id && a.id.equals(id)) return a;
        throw new Fail(404, "Registro não encontrado!");
    }

    private void select(User u, Account chosen) {
        for (Account a : s.cards) if (a.userId == u.id) a.fields.put("cc_selected", a == chosen ? 1 : 0);
    }

    Res cardReport(Req q) {
        return Res.ok(report(s.cards, s.auth(q)));
    }

    Res cardInsert(Req q) {
        User u = s.auth(q);
        if (q.text("cc_number").replaceAll("\\D", "").length() < 12) throw new Fail(400, "Número do cartão inválido!");
        if (q.text("cc_fullname").trim().isEmpty()) throw new Fail(400, "Nome do titular do cartão inválido!");
        Account a = account(q, u, "cc_", "CRC");
        boolean first = report(s.cards, u).isEmpty();
        s.cards.add(a);
        a.fields.put("cc_selected", 0);
        if (first || q.integer("cc_selected", 0) == 1) select(u, a);
        return Res.ok(map("cc_wcid", a.id));
    }

    Res cardDelete(Req q) {
        User u = s.auth(q);
        Account a = find(s.cards, u, q.text("idcc"));
        s.cards.remove(a);
        if (Integer.valueOf(1).equals(a.fields.get("cc_selected")))
            for (Account b : s.cards) if (b.userId == u.id) { select(u, b); break; }
        return Res.ok(null);
    }

    Res cardSelect(Req q) {
        User u = s.auth(q);
        select(u, find(s.cards, u, q.text("idcc")));
        return Res.ok(null);
    }

    Res bankReport(Req q) {
        return Res.ok(report(s.banks, s.auth(q)));
    }

    Res bankInsert(Req q) {
        User u = s.auth(q);
        if (q.text("ba_banknumber").trim().isEmpty() || q.text("ba_accountnumber").trim().isEmpty())
            throw new Fail(400, "Banco e conta devem ser preenchidos!");
        Account a = account(q, u, "ba_", "BKA");
        if (q.text("ba_status").isEmpty()) a.fields.put("ba_status", "active");
        s.banks.add(a);
        return Res.ok(map("ba_wcid", a.id));
    }

    Res bankDelete(Req q) {
        User u = s.auth(q);
        s.banks.remove(find(s.banks, u, q.text("idba")));
        return Res.ok(null);
    }
}
