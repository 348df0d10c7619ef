/*
 * Codes 1 to 6 for a reservation type (once, day, week, month, year and street) with parameter
 * strings, Portuguese titles and an invalid title. The street entry shares its parameter and title
 * with ParkingTypeDomain's street entry, but there the code is 3, not 6, so codes must not be
 * mixed between the two sets.
 */
package domain;

public interface ReservedTypeDomain {
    public static final int type_A_once_1 = 1;
    public static final int type_B_day_2 = 2;
    public static final int type_C_week_3 = 3;
    public static final int type_D_month_4 = 4;
    public static final int type_E_year_5 = 5;
    public static final int type_F_street_6 = 6;

    public static final String type_A_once_1_param = "once";
    public static final String type_B_day_2_param = "day";
    public static final String type_C_week_3_param = "week";
    public static final String type_D_month_4_param = "month";
    public static final String type_E_year_5_param = "year";
    public static final String type_F_street_6_param = "street";

    public static final String type_A_once_1_title = "Avulsa";
    public static final String type_B_day_2_title = "Diária";
    public static final String type_C_week_3_title = "Semanal";
    public static final String type_D_month_4_title = "Mensal";
    public static final String type_E_year_5_title = "Anual";
    public static final String type_F_street_6_title = "Rua";

    public static final String type_invalid_title = "Inválido";
}
