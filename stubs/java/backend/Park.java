// Replacement for the app's backend server: a stand-in written for local runs and tests, not the
// real server. This file handles the park transaction (reservation, occupation, payment) with its
// timeouts, the chat, the evaluations, the history and the payment calls.
package backend;

import static backend.Res.map;

import backend.Store.Fail;
import backend.Store.Message;
import backend.Store.Parking;
import backend.Store.Reservation;
import backend.Store.User;
import backend.Store.Vehicle;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Park {

    /** Seconds an unanswered step waits, as the app's 90 s countdowns. */
    static final long TIMEOUT = 90;
    /** A customer this close to the parking (km) counts as near. */
    static final double NEAR_KM = 0.2;

    // Reservation last_action codes.
    static final int R_START = 0, R_APPROVAL = 1, R_REFUSE = 2, R_TIMEOUT = 4, R_CANCEL = 5, R_DEPART = 7;
    // Occupation last_action codes.
    static final int O_START = 0, O_PARKING = 1, O_DEPARTING = 2, O_REFUSE = 4, O_TIMEOUT = 5, O_CANCEL = 6, O_UNDO = 7;

    private static final DateTimeFormatter CHAT_TIME =
            DateTimeFormatter.ofPattern("dd/MM HH:mm").withZone(ZoneOffset.ofHours(-3));

    private final Store s;

    Park(Store s) {
        this.s = s;
    }

    // ------------------------------------------------------------------------------ state machine

    /** Applies the timeouts that are due; runs before every request. */
    void tick(long now) {
        for (Reservation r : s.reservations.values()) {
            if (r.res.equals("pending") && now >= r.resSince + TIMEOUT) {
                r.end = r.resSince + TIMEOUT;
                r.setRes("timeout", R_TIMEOUT, r.end);
            } else if (r.res.equals("inprogress") && now >= r.occSince + TIMEOUT) {
                long due = r.occSince + TIMEOUT;
                // A claim the other side leaves unanswered is taken as confirmed.
                if (r.occ.equals("parkingByCus") || r.occ.equals("parkingBySup")) {
                    if (r.parkCus == 0) r.parkCus = r.parkSup;
                    if (r.parkSup == 0) r.parkSup = r.parkCus;
                    r.setOcc("parked", O_TIMEOUT, due);
                } else if (r.occ.equals("departingByCus") || r.occ.equals("departingBySup")) {
                    if (r.departCus == 0) r.departCus = r.departSup;
                    if (r.departSup == 0) r.departSup = r.departCus;
                    depart(r, O_TIMEOUT, due);
                }
            }
        }
    }

    /** Departure confirmed by both sides: the reservation awaits evaluation and payment. */
    private void depart(Reservation r, int action, long now) {
        r.setOcc("departed", action, now);
        r.setRes("evaluation", R_DEPART, now);
        r.end = r.departedAt();
        r.pay = "waiting";
        r.payId = s.next();
        r.payDate = r.end;
        r.total = Store.round2(Store.billedHours(r.parkedAt(), r.departedAt()) * r.price);
        r.fee = Store.round2(r.total * 0.2);
    }

    Res begin(Req q) {
        User u = s.auth(q);
        int t = Arrays.asList(Store.TIPOS).indexOf(q.text("tipo"));
        if (t < 0) throw new Fail(400, "Tipo de reserva inválido!");
        Parking p = s.parking(q.integer("estacionamentoid", 0));
        Vehicle v = s.vehicle(q.integer("idvehic", 0));
        if (v.userId != u.id || !v.active) throw new Fail(403, "Veículo inválido!");
        if (p.ownerId == u.id) throw new Fail(403, "Você não pode reservar a sua própria vaga!");
        if (!p.ativo) throw new Fail(409, "Este estacionamento não está disponível!");
        if (p.price[t] <= 0) throw new Fail(409, "Este estacionamento não tem preço para o período escolhido!");
        for (Reservation r : s.reservations.values()) {
            if (r.vehicleId != v.id) continue;
            if (r.res.equals("pending") && r.parkingId == p.id) return Res.ok(map("tokentransaction", r.token));
            if (r.res.equals("pending") || r.res.equals("inprogress"))
                throw new Fail(409, "Este veículo já tem uma reserva em andamento!");
        }
        int[] load = s.load(p);
        if (load[0] + load[1] >= p.vagas) throw new Fail(409, "Não há vagas livres neste estacionamento!");
        long now = Store.now();
        Reservation r = new Reservation();
        r.id = s.next();
        r.token = s.randomHex(12);
        r.customerId = u.id;
        r.vehicleId = v.id;
        r.parkingId = p.id;
        r.type = t + 1;
        r.tipo = Store.TIPOS[t];
        r.price = p.price[t];
        r.start = now;
        r.resSince = now;
        r.resAction = R_START;
        position(r, u, q);
        s.reservations.put(r.id, r);
        s.byToken.put(r.token, r);
        return Res.ok(map("tokentransaction", r.token));
    }

    private void position(Reservation r, User u, Req q) {
        double lat = q.dbl("lat"), lon = q.dbl("lon");
        if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0)) return;
        r.lat = u.lat = lat;
        r.lon = u.lon = lon;
    }

    /** True for the customer, false for the parking's owner; anyone else is refused. */
    private boolean isCustomer(Reservation r, User u) {
        if (r.customerId == u.id) return true;
        if (s.ownerOf(r) == u.id) return false;
        throw new Fail(403, "Esta reserva não é sua!");
    }

    Res status(Req q) {
        User u = s.auth(q);
        Reservation r = s.reservation(q);
        boolean cus = isCustomer(r, u);
        String action = q.text("status");
        long now = Store.now();
        String st = r.res.equals("inprogress") ? r.occ : r.res;
        boolean done = true;
        switch (action) {
            case "accepting":
                if (st.equals("pending") && !cus) {
                    r.setRes("inprogress", R_APPROVAL, now);
                    r.occId = s.next();
                    r.onway = now;
                    r.setOcc("onway", O_START, now);
                } else done = r.res.equals("inprogress") && !cus;
                break;
            case "refusing":
                if (st.equals("pending") && !cus) {
                    r.setRes("rejected", R_REFUSE, now);
                    r.end = now;
                } else if (st.equals(cus ? "parkingBySup" : "parkingByCus")) {
                    r.parkCus = r.parkSup = 0;
                    r.setOcc("onway", O_REFUSE, now);
                } else if (st.equals(cus ? "departingBySup" : "departingByCus")) {
                    r.departCus = r.departSup = 0;
                    r.setOcc("parked", O_REFUSE, now);
                } else done = false;
                break;
            case "parking":
                if (st.equals("onway")) {
                    if (cus) r.parkCus = now;
                    else r.parkSup = now;
                    r.setOcc(cus ? "parkingByCus" : "parkingBySup", O_PARKING, now);
                } else if (st.equals(cus ? "parkingBySup" : "parkingByCus")) {
                    if (cus) r.parkCus = now;
                    else r.parkSup = now;
                    r.setOcc("parked", O_PARKING, now);
                } else done = st.equals(cus ? "parkingByCus" : "parkingBySup") || st.equals("parked");
                break;
            case "departing":
                if (st.equals("parked")) {
                    if (cus) r.departCus = now;
                    else r.departSup = now;
                    r.setOcc(cus ? "departingByCus" : "departingBySup", O_DEPARTING, now);
                } else if (st.equals(cus ? "departingBySup" : "departingByCus")) {
                    if (cus) r.departCus = now;
                    else r.departSup = now;
                    depart(r, O_DEPARTING, now);
                } else done = st.equals(cus ? "departingByCus" : "departingBySup") || r.occ.equals("departed");
                break;
            case "undo":
                if (st.equals(cus ? "parkingByCus" : "parkingBySup")) {
                    r.parkCus = r.parkSup = 0;
                    r.setOcc("onway", O_UNDO, now);
                } else if (st.equals(cus ? "departingByCus" : "departingBySup")) {
                    r.departCus = r.departSup = 0;
                    r.setOcc("parked", O_UNDO, now);
                } else done = false;
                break;
            default:
                throw new Fail(400, "Status inválido: " + action);
        }
        if (!done) throw new Fail(409, "Esta operação não é possível no estado atual da reserva (" + st + ")!");
        return Res.ok(null);
    }

    Res cancel(Req q) {
        User u = s.auth(q);
        Reservation r = s.reservation(q);
        if (!isCustomer(r, u)) throw new Fail(403, "Só o motorista pode cancelar a reserva!");
        long now = Store.now();
        if (r.res.equals("pending")) {
            r.setRes("concluded", R_CANCEL, now);
        } else if (r.res.equals("inprogress") && Arrays.asList("onway", "parkingByCus", "parkingBySup").contains(r.occ)) {
            r.setOcc("aborted", O_CANCEL, now);
            r.setRes("concluded", R_CANCEL, now);
        } else {
            throw new Fail(409, "Esta reserva não pode mais ser cancelada!");
        }
        r.end = now;
        return Res.ok(null);
    }

    Res polling(Req q) {
        User u = s.auth(q);
        Reservation r = s.reservation(q);
        if (isCustomer(r, u)) position(r, u, q);
        return Res.ok(requesting(r, u));
    }

    /** The transactions of the user, as customer or owner, that still ask for something. */
    Res pendings(Req q) {
        User u = s.auth(q);
        List<Object> list = new ArrayList<>();
        for (Reservation r : s.reservations.values()) {
            if (r.customerId != u.id && s.ownerOf(r) != u.id) continue;
            boolean open = Arrays.asList("pending", "inprogress", "evaluation", "evalCus", "evalSup").contains(r.res)
                    || (r.res.equals("concluded") && Arrays.asList("processing", "waiting", "review", "unclaimed").contains(r.pay));
            if (open) list.add(requesting(r, u));
        }
        return Res.ok(list);
    }

    // ------------------------------------------------------------------------------ records

    /** A transaction as the app's RequestingRecord reads it, seen by the given user. */
    Map<String, Object> requesting(Reservation r, User viewer) {
        Parking p = s.parkings.get(r.parkingId);
        User customer = s.users.get(r.customerId);
        Map<String, Object> m = map("tokentransaction", r.token, "reservation_stat", r.res, "occupation_stat", r.occ,
                "payment_stat", r.pay, "date_current", Store.date(Store.now()), "date_start", Store.date(r.start),
                "date_parking_cus", Store.date(r.parkCus), "date_parking_sup", Store.date(r.parkSup),
                "date_depart_cus", Store.date(r.departCus), "date_depart_sup", Store.date(r.departSup));
        if (!Double.isNaN(r.lat)) {
            m.put("lat", r.lat);
            m.put("lon", r.lon);
        }
        m.put("tipo", r.tipo);
        m.put("estacionamentoid", r.parkingId);
        m.put("idvehic", r.vehicleId);
        Map<String, Object> park = s.parkingRecord(p, viewer);
        park.put("tipo", r.tipo);
        park.put("valor", r.price);
        park.put("datasaida", Store.date(r.departedAt()));
        park.put("cliente", s.person(customer));
        m.put("estacionamento", park);
        m.put("veiculo", s.vehicleRecord(s.vehicles.get(r.vehicleId)));
        m.put("usuario", s.person(customer));
        Message last = null;
        for (Message msg : s.messages) if (msg.parkingId == r.parkingId && msg.vehicleId == r.vehicleId) last = msg;
        if (last != null) m.put("mensagens", messageRecord(last, viewer));
        return m;
    }

    private static int code(String[] names, String name) {
        return Math.max(0, Arrays.asList(names).indexOf(name));
    }

    Map<String, Object> reservedRow(Reservation r) {
        Map<String, Object> m = map("idres", r.id, "idvehic", r.vehicleId, "idpark", r.parkingId,
                "tokentransaction", r.token, "date_start", Store.date(r.start), "date_end", Store.date(r.end),
                "date_timeout", r.res.equals("pending") ? Store.date(r.resSince + TIMEOUT) : "",
                "type", r.type, "price", r.price, "not_renew", 0);
        if (!Double.isNaN(r.evalCus)) m.put("eval_cus", r.evalCus);
        if (!Double.isNaN(r.evalSup)) m.put("eval_sup", r.evalSup);
        m.put("comment_cus", r.commentCus);
        m.put("comment_sup", r.commentSup);
        Parking p = s.parkings.get(r.parkingId);
        boolean near = !Double.isNaN(r.lat) && Store.km(r.lat, r.lon, p.lat, p.lon) <= NEAR_KM;
        m.put("distance_near", near ? 1 : 0);
        m.put("last_status ", code(Store.RES, r.resLast));
        m.put("last_action", r.resAction);
        m.put("status", code(Store.RES, r.res));
        return m;
    }

    Map<String, Object> occupationRow(Reservation r) {
        boolean waiting = Arrays.asList("parkingByCus", "parkingBySup", "departingByCus", "departingBySup").contains(r.occ);
        Map<String, Object> m = map("idoccup", r.occId, "idresfk", r.id, "attribute_tokenoccupation", r.token,
                "date_onway", Store.date(r.onway), "parking_cus", Store.date(r.parkCus), "parking_sup", Store.date(r.parkSup),
                "depart_cus", Store.date(r.departCus), "depart_sup", Store.date(r.departSup),
                "date_timeout", waiting ? Store.date(r.occSince + TIMEOUT) : "");
        if (r.occ.equals("departed")) m.put("duration", Store.round2((r.departedAt() - r.parkedAt()) / 3600.0));
        m.put("last_status", code(Store.OCC, r.occLast));
        m.put("last_action", r.occAction);
        m.put("status", code(Store.OCC, r.occ));
        if (!Double.isNaN(r.lat)) {
            m.put("lat", r.lat);
            m.put("lon", r.lon);
        }
        return m;
    }

    // ------------------------------------------------------------------------------ chat

    /** The other side of the conversation about (parking, vehicle); the caller must be one side. */
    private int partner(Req q, User u, int[] ids) {
        ids[0] = q.integer("estacionamentoid", 0);
        ids[1] = q.integer("idvehic", 0);
        Parking p = s.parkings.get(ids[0]);
        Vehicle v = s.vehicles.get(ids[1]);
        if (p == null || v == null) throw new Fail(404, "Conversa não encontrada!");
        if (v.userId == u.id) return p.ownerId;
        if (p.ownerId == u.id) return v.userId;
        throw new Fail(403, "Você não participa desta conversa!");
    }

    private static Map<String, Object> messageRecord(Message m, User viewer) {
        return map("from", m.fromId == viewer.id ? "1" : "2", "texto", m.text,
                "horario", CHAT_TIME.format(Instant.ofEpochSecond(m.time)));
    }

    Res message(Req q) {
        User u = s.auth(q);
        int[] ids = new int[2];
        int to = partner(q, u, ids);
        String text = q.text("text").trim();
        if (text.isEmpty()) throw new Fail(400, "A mensagem está vazia!");
        Message m = new Message();
        m.parkingId = ids[0];
        m.vehicleId = ids[1];
        m.fromId = u.id;
        m.toId = to;
        m.text = text;
        m.time = Store.now();
        s.messages.add(m);
        return Res.ok(null);
    }

    Res messageList(Req q) {
        User u = s.auth(q);
        int[] ids = new int[2];
        partner(q, u, ids);
        List<Object> list = new ArrayList<>();
        for (Message m : s.messages) {
            if (m.parkingId != ids[0] || m.vehicleId != ids[1]) continue;
            if (m.toId == u.id) m.read = true;
            list.add(messageRecord(m, u));
        }
        return Res.ok(list);
    }

    /** Conversations with unread messages for the caller, the most recent last. */
    Res messagePending(Req q) {
        User u = s.auth(q);
        Map<String, int[]> open = new LinkedHashMap<>();
        for (Message m : s.messages) {
            if (m.toId != u.id || m.read) continue;
            String key = m.parkingId + ":" + m.vehicleId;
            open.remove(key);
            open.put(key, new int[]{m.parkingId, m.vehicleId});
        }
        List<Object> list = new ArrayList<>();
        for (int[] c : open.values()) list.add(map("estacionamentoid", c[0], "idvehic", c[1]));
        return Res.ok(list);
    }

    // ------------------------------------------------------------------------------ evaluation

    Res evaluate(Req q) {
        User u = s.auth(q);
        Reservation r = s.reservation(q);
        boolean cus = isCustomer(r, u);
        double v = q.dbl("avaliacao");
        if (Double.isNaN(v) || v < 0 || v > 5) throw new Fail(400, "Avaliação inválida!");
        if (!r.occ.equals("departed")) throw new Fail(409, "Esta reserva ainda não pode ser avaliada!");
        User rated = s.users.get(cus ? s.ownerOf(r) : r.customerId);
        double old = cus ? r.evalCus : r.evalSup;
        if (Double.isNaN(old)) rated.ratingCount++;
        else rated.ratingSum -= old;
        rated.ratingSum += v;
        long now = Store.now();
        if (cus) {
            r.evalCus = v;
            r.commentCus = q.text("comentario");
            if (r.res.equals("evaluation")) r.setRes("evalCus", r.resAction, now);
            else if (r.res.equals("evalSup")) r.setRes("concluded", r.resAction, now);
        } else {
            r.evalSup = v;
            r.commentSup = q.text("comentario");
            if (r.res.equals("evaluation")) r.setRes("evalSup", r.resAction, now);
            else if (r.res.equals("evalCus")) r.setRes("concluded", r.resAction, now);
        }
        return Res.ok(null);
    }

    // ------------------------------------------------------------------------------ history

    /** Departed transactions of the user: as owner of the parking, or as customer. */
    private List<Reservation> finished(User u, boolean owner) {
        List<Reservation> list = new ArrayList<>();
        for (Reservation r : s.reservations.values())
            if (r.occ.equals("departed") && (owner ? s.ownerOf(r) == u.id : r.customerId == u.id)) list.add(r);
        return list;
    }

    private static String month(long seconds) {
        return Store.date(seconds).substring(0, 7);
    }

    /** One row per month: count and sums (payments) or hours (occupations), newest first. */
    Res historyYears(Req q) {
        User u = s.auth(q);
        boolean pay = q.text("ispay").equals("1");
        TreeMap<String, double[]> months = new TreeMap<>();
        for (Reservation r : finished(u, q.text("isestacionamento").equals("1"))) {
            double[] sum = months.computeIfAbsent(month(pay ? r.payDate : r.parkedAt()), k -> new double[3]);
            sum[0]++;
            if (pay) {
                sum[1] += r.total;
                sum[2] += r.fee;
            } else {
                sum[1] += (r.departedAt() - r.parkedAt()) / 3600.0;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, double[]> e : months.descendingMap().entrySet()) {
            double[] v = e.getValue();
            list.add(pay ? map("yearmonth", e.getKey(), "count", (int) v[0], "total", Store.round2(v[1]), "fee", Store.round2(v[2]))
                    : map("yearmonth", e.getKey(), "count", (int) v[0], "duration", Store.round2(v[1])));
        }
        return Res.ok(list);
    }

    /** The payments or occupations of one month, newest first. */
    Res historyMonth(Req q) {
        User u = s.auth(q);
        boolean pay = q.text("ispay").equals("1");
        String key = String.format("%04d-%02d", q.integer("ano", 0), q.integer("mes", 0));
        List<Reservation> found = finished(u, q.text("isestacionamento").equals("1"));
        found.sort((a, b) -> Long.compare(b.end, a.end));
        List<Object> list = new ArrayList<>();
        for (Reservation r : found) {
            if (!month(pay ? r.payDate : r.parkedAt()).equals(key)) continue;
            list.add(pay ? map("idpay", r.payId, "date", Store.date(r.payDate), "total", r.total, "fee", r.fee)
                    : map("idoccup", r.occId, "date", Store.date(r.parkedAt()),
                    "duration", Store.round2((r.departedAt() - r.parkedAt()) / 3600.0)));
        }
        return Res.ok(list);
    }

    // ------------------------------------------------------------------------------ payments

    /**
     * Charges a departed transaction through the billing stand-in. Unless a test made billing
     * answer paid, the charge is not confirmed: the payment is left unpaid ("error") and the
     * answer says so; the transaction then shows in payment/listReprocess.
     */
    Res paymentStatus(Req q) {
        User u = s.auth(q);
        Reservation r = s.reservation(q);
        isCustomer(r, u);
        if (!q.text("status").equals("success")) throw new Fail(400, "Status de pagamento inválido!");
        if (!r.occ.equals("departed")) throw new Fail(409, "Esta reserva ainda não tem pagamento!");
        if (!r.pay.equals("success")) r.pay = s.billingPaid ? "success" : "error";
        if (r.pay.equals("success"))
            return new Res(200, "Pagamento confirmado.", map("payment_stat", r.pay, "billing", "PAID"));
        return new Res(200, "Pagamento não confirmado pela operadora (UNPAID): ficou pendente.",
                map("payment_stat", r.pay, "billing", "UNPAID"));
    }

    /** The caller's unpaid charges. */
    Res listReprocess(Req q) {
        User u = s.auth(q);
        List<Object> list = new ArrayList<>();
        for (Reservation r : finished(u, false)) {
            if (r.pay.equals("success")) continue;
            Parking p = s.parkings.get(r.parkingId);
            String nome = p.nome.isEmpty() ? s.users.get(p.ownerId).nome : p.nome;
            list.add(map("idpagamento", r.payId, "data", Store.date(r.payDate), "valor", r.total,
                    "nome", nome, "endereco", p.endereco, "numero", p.numero, "foto", p.foto[0]));
        }
        return Res.ok(list);
    }
}
