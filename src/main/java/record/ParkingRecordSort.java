/*
 * Orders ParkingRecord objects in one of three modes fixed by the constructor: by distance from a
 * reference point, by the price of a chosen rate type in ascending or descending order, or an
 * evaluation mode in which every pair compares equal. All state is final, so one instance can be
 * reused across sorts. Missing rates map to a large placeholder price, so unpriced lots sort last
 * in ascending order and first in descending order.
 */
package record;

import java.util.Comparator;

import util.FloatTool;

public class ParkingRecordSort implements Comparator<ParkingRecord> {
    private final double lat;
    private final double lon;
    private final int kind;
    private final int type;

    private static final int kind_dist_asc = 1;
    private static final int kind_price_asc = 2;
    private static final int kind_price_desc = 3;
    private static final int kind_eval = 4;

    public ParkingRecordSort(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        kind = kind_dist_asc;
        type = 0;
    }

    /**
     * type picks the rate that getPrice reads: 0 for the first available rate, 1 to 5 for one
     * specific rate. asc sets the direction.
     */
    public ParkingRecordSort(int type, boolean asc) {
        this.lat = 0;
        this.lon = 0;
        if (asc) {
            kind = kind_price_asc;
        } else {
            kind = kind_price_desc;
        }
        this.type = type;
    }

    /**
     * Every comparison returns 0, so a stable sort such as List.sort leaves the input order
     * unchanged.
     */
    public ParkingRecordSort() {
        this.lat = 0;
        this.lon = 0;
        kind = kind_eval;
        type = 0;
    }

    /**
     * Type 0 takes the first positive rate in the order avulso, diaria, semanal, mensal, anual.
     * For example, avulso unset (NaN) with diaria 25 gives 25, because NaN > 0 is false. Types 1
     * to 5 each read one rate. Other types, and any rate that is unset, zero or negative, give
     * 1000000000.
     */
    public double getPrice(ParkingRecord a, int type) {
        double ret;
        switch (type) {
        case 0:
            if (a.valor_avulso > 0) {
                ret = a.valor_avulso;
            } else if (a.valor_diaria > 0) {
                ret = a.valor_diaria;
            } else if (a.valor_semanal > 0) {
                ret = a.valor_semanal;
            } else if (a.valor_mensal > 0) {
                ret = a.valor_mensal;
            } else if (a.valor_anual > 0) {
                ret = a.valor_anual;
            } else {
                ret = 1000000000;
            }
            break;
        case 1:
            if (a.valor_avulso > 0) {
                ret = a.valor_avulso;
            } else {
                ret = 1000000000;
            }
            break;
        case 2:
            if (a.valor_diaria > 0) {
                ret = a.valor_diaria;
            } else {
                ret = 1000000000;
            }
            break;
        case 3:
            if (a.valor_semanal > 0) {
                ret = a.valor_semanal;
            } else {
                ret = 1000000000;
            }
            break;
        case 4:
            if (a.valor_mensal > 0) {
                ret = a.valor_mensal;
            } else {
                ret = 1000000000;
            }
            break;
        case 5:
            if (a.valor_anual > 0) {
                ret = a.valor_anual;
            } else {
                ret = 1000000000;
            }
            break;
        default:
            ret = 1000000000;
            break;
        }
        return ret;
    }

    @Override
    public int compare(ParkingRecord a, ParkingRecord b) {
        switch (kind) {
        case kind_dist_asc: {
            // Both distances are recomputed on every call rather than cached. If either result is
            // NaN, both tests fail and 0 is returned.
            double f1 = FloatTool.geographicDistance(lat, lon, a.lat, a.lon);
            double f2 = FloatTool.geographicDistance(lat, lon, b.lat, b.lon);
            if (f1 < f2) {
                return -1;
            } else if (f1 > f2) {
                return 1;
            } else {
                return 0;
            }
        }
        case kind_price_asc: {
            double f1 = getPrice(a, type);
            double f2 = getPrice(b, type);
            if (f1 < f2) {
                return -1;
            } else if (f1 > f2) {
                return 1;
            } else {
                return 0;
            }
        }
        // Uses the same prices as the ascending case with the signs swapped, so 1000000000
        // placeholders come first.
        case kind_price_desc: {
            double f1 = getPrice(a, type);
            double f2 = getPrice(b, type);
            if (f1 < f2) {
                return 1;
            } else if (f1 > f2) {
                return -1;
            } else {
                return 0;
            }
        }
        case kind_eval: {
            return 0;
        }
        default:
            return 0;
        }
    }
}
