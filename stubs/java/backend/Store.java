// Replacement for the app's backend server: a stand-in written for local runs and tests, not the
// real server. This file holds its in-memory state, the record shapes it sends and shared helpers.
package backend;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All state, guarded by the Store's own monitor (every request runs synchronized on it). */
final class Store {

    /** A refusal: sent to the app as {"status":status,"message":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class User {
        int id;
        String nome = "", email = "", telefone = "", cpf = "", senha = "", foto = "", fbid = "";
        String push = "", emailpaypal = "";
        boolean comercial, paypal;
        double lat = Double.NaN, lon = Double.NaN;
        double ratingSum;
        int ratingCount;

        double rating() {
            return ratingCount == 0 ? Double.NaN : round2(ratingSum / ratingCount);
        }
    }

    static final class Vehicle {
        int id, userId;
        String brand = "", model = "", license = "", color = "", description = "", cdate = "";
        String[] photo = {"", "", "", ""};
        boolean active = true, deleted;
    }

    static final class Parking {
        int id, ownerId;
        String nome = "", descricao = "", endereco = "", numero = "", cidade = "", estado = "";
        String abertura = "", fechamento = "";
        double lat, lon;
        int vagas = 1;
        String[] foto = {"", "", "", ""};
        /** Prices per period: avulso (hour), diaria, semanal, mensal, anual. */
        double[] price = new double[5];
        boolean ativo = true, seguro, acessibilidade, carroGrande, cobertura, deleted;
        /** A street spot (tipo "flanela"): listed with that tipo and its first price. */
        boolean flanela;
    }

    /** One park transaction: the reservation, its occupation and its payment. */
    static final class Reservation {
        int id, customerId, vehicleId, parkingId, type;
        String token, tipo;
        double price;
        String res = "pending", resLast = "";
        int resAction;
        long start, resSince, end;
        int occId;
        String occ = "", occLast = "";
        int occAction;
        long onway, parkCus, parkSup, departCus, departSup, occSince;
        String pay = "";
        int payId;
        double total, fee;
        long payDate;
        double evalCus = Double.NaN, evalSup = Double.NaN;
        String commentCus = "", commentSup = "";
        double lat = Double.NaN, lon = Double.NaN;

        void setRes(String status, int action, long now) {
            resLast = res;
            res = status;
            resAction = action;
            resSince = now;
        }

        void setOcc(String status, int action, long now) {
            occLast = occ;
            occ = status;
            occAction = action;
            occSince = now;
        }

        long parkedAt() {
            return Math.max(parkCus, parkSup);
        }

        long departedAt() {
            return Math.max(departCus, departSup);
        }
    }

    static final class Message {
        int parkingId, vehicleId, fromId, toId;
        String text;
        long time;
        boolean read;
    }

    /** A card (cc_*) or bank account (ba_*) row with the billing user fields (wu_*) sent with it. */
    static final class Account {
        int userId;
        String id;
        Map<String, Object> fields = new LinkedHashMap<>();
    }

    static final String[] RES = {"", "pending", "rejected", "inprogress", "evaluation", "evalCus", "evalSup", "concluded", "timeout"};
    static final String[] OCC = {"", "onway", "parkingByCus", "parkingBySup", "timeout", "parked", "departingByCus", "departingBySup", "aborted", "departed"};
    static final String[] PAY = {"", "processing", "waiting", "review", "unclaimed", "success", "error"};
    static final String[] TIPOS = {"avulso", "diaria", "semanal", "mensal", "anual"};

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<Integer, Parking> parkings = new LinkedHashMap<>();
    final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    final Map<String, Reservation> byToken = new HashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Account> cards = new ArrayList<>();
    final List<Account> banks = new ArrayList<>();
    final Set<String> favourites = new HashSet<>();
    final Map<String, byte[]> photos = new HashMap<>();
    boolean billingPaid;
    private int seq;
    private final SecureRandom random = new SecureRandom();

    int next() {
        return ++seq;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ------------------------------------------------------------------------------ lookups

    User auth(Req q) {
        String token = q.str("token");
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) throw new Fail(401, "Token inválido! Entre novamente.");
        return users.get(id);
    }

    Vehicle vehicle(int id) {
        Vehicle v = vehicles.get(id);
        if (v == null || v.deleted) throw new Fail(404, "Veículo não encontrado!");
        return v;
    }

    Parking parking(int id) {
        Parking p = parkings.get(id);
        if (p == null || p.deleted) throw new Fail(404, "Estacionamento não encontrado!");
        return p;
    }

    Reservation reservation(Req q) {
        Reservation r = byToken.get(q.str("tokentransaction"));
        if (r == null) throw new Fail(404, "Reserva não encontrada!");
        return r;
    }

    int ownerOf(Reservation r) {
        return parkings.get(r.parkingId).ownerId;
    }

    /** Pending and in-progress reservations of a parking: {pending, inprogress}. */
    int[] load(Parking p) {
        int[] n = new int[2];
        for (Reservation r : reservations.values()) {
            if (r.parkingId != p.id) continue;
            if (r.res.equals("pending")) n[0]++;
            else if (r.res.equals("inprogress")) n[1]++;
        }
        return n;
    }

    // ------------------------------------------------------------------------------ photos

    /**
     * Applies one photo field of an update: "" clears it, a stored file name keeps it, anything
     * else must be a Base64 image, stored under a fresh name. Returns the resulting file name.
     */
    String photo(String value, String current, String prefix) {
        if (value == null) return current;
        String v = value.trim();
        if (v.isEmpty()) return "";
        if (photos.containsKey(v)) return v;
        if (v.indexOf('.') >= 0 || v.indexOf('_') >= 0) return current; // a name, not Base64
        byte[] img;
        try {
            img = Base64.getDecoder().decode(v.replaceAll("\\s+", ""));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "Imagem inválida!");
        }
        if (img.length == 0) throw new Fail(400, "Imagem inválida!");
        if (img.length >= 1_000_000) throw new Fail(400, "Imagem muito grande!");
        String ext = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? ".jpg" : ".png";
        String name = prefix + "_" + randomHex(6) + ext;
        photos.put(name, img);
        return name;
    }

    // ------------------------------------------------------------------------------ records

    /** The short user record nested in parkings and transactions. */
    Map<String, Object> person(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("nome", u.nome);
        m.put("telefone", u.telefone);
        m.put("foto", u.foto);
        if (!Double.isNaN(u.rating())) m.put("avaliacao", u.rating());
        return m;
    }

    /** The full user record of usuario/refresh (flags as "true"/"false"). */
    Map<String, Object> userRecord(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("nome", u.nome);
        m.put("email", u.email);
        m.put("telefone", u.telefone);
        m.put("cpf", u.cpf);
        m.put("foto", u.foto);
        m.put("fbid", u.fbid);
        m.put("emailpaypal", u.emailpaypal);
        if (!Double.isNaN(u.rating())) m.put("avaliacao", u.rating());
        if (!Double.isNaN(u.lat)) m.put("lat", u.lat);
        if (!Double.isNaN(u.lon)) m.put("lon", u.lon);
        m.put("comercial", flag(u.comercial));
        m.put("paypal", flag(u.paypal));
        m.put("push", flag(!u.push.isEmpty()));
        return m;
    }

    Map<String, Object> vehicleRecord(Vehicle v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("idvehic", v.id);
        m.put("iduserfk", v.userId);
        m.put("brand", v.brand);
        m.put("model", v.model);
        m.put("license", v.license);
        m.put("color", v.color);
        m.put("description", v.description);
        for (int i = 0; i < 4; i++) m.put("photo" + (i + 1), v.photo[i]);
        m.put("cdate", v.cdate);
        m.put("active", flag(v.active));
        return m;
    }

    /** The parking record of the lists; favourite and distance are added when a viewer is given. */
    Map<String, Object> parkingRecord(Parking p, User viewer) {
        int[] load = load(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("nome", p.nome);
        m.put("descricao", p.descricao);
        m.put("endereco", p.endereco);
        m.put("numero", p.numero);
        m.put("cidade", p.cidade);
        m.put("estado", p.estado);
        m.put("lat", p.lat);
        m.put("lon", p.lon);
        m.put("vagas", p.vagas);
        m.put("trancadas", load[0]);
        m.put("ocupadas", load[1]);
        m.put("foto", p.foto[0]);
        for (int i = 1; i < 4; i++) m.put("foto" + i, p.foto[i]);
        m.put("abertura", p.abertura);
        m.put("fechamento", p.fechamento);
        m.put("ativo", flag(p.ativo));
        for (int i = 0; i < 5; i++) m.put("valor_" + TIPOS[i], p.price[i]);
        m.put("seguro", flag(p.seguro));
        m.put("acessibilidade", flag(p.acessibilidade));
        m.put("carroGrande", flag(p.carroGrande));
        m.put("cobertura", flag(p.cobertura));
        m.put("usuario", person(users.get(p.ownerId)));
        if (viewer != null) m.put("favorito", flag(favourites.contains(viewer.id + ":" + p.id)));
        return m;
    }

    // ------------------------------------------------------------------------------ helpers

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /** A UTC date "YYYY-MM-DD hh:mm:ss" from epoch seconds; "" when unset. */
    static String date(long seconds) {
        return seconds <= 0 ? "" : DATE.format(Instant.ofEpochSecond(seconds));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String flag(boolean b) {
        return b ? "true" : "false";
    }

    static double round2(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Billed hours as the app's OccupationRule counts them: at least 1, +1 past 5 extra minutes. */
    static int billedHours(long from, long to) {
        double duration = (to - from) / 3600.0;
        int hour = (int) duration;
        if (hour == 0) return 1;
        if ((int) ((duration - hour) * 60) > 5) hour++;
        return hour;
    }
}
