/*
 * Codes 1 to 4 for how result lists are ordered, by distance, ascending or descending price, or
 * evaluation, with parameter strings, display titles and an invalid title. OrdinationTool
 * redeclares these constants with shorter price titles, and inside that class its own copies hide
 * these.
 */
package domain;

public interface OrdinationDomain
{
    public static final int order_A_distance_1 = 1;
    public static final int order_B_price_asc_2 = 2;
    public static final int order_C_price_desc_3 = 3;
    public static final int order_D_evaluation_4 = 4;

    public static final String order_A_distance_1_param = "distance"; //distancia
    public static final String order_B_price_asc_2_param = "priceAsc"; //preço
    public static final String order_C_price_desc_3_param = "priceDesc"; //preço
    public static final String order_D_evaluation_4_param = "evaluation"; //avaliação

    public static final String order_A_distance_1_title = "Distância";
    public static final String order_B_price_asc_2_title = "Preço ascendente";
    public static final String order_C_price_desc_3_title = "Preço descendente";
    public static final String order_D_evaluation_4_title = "Avaliação";

    public static final String order_invalid_title = "Inválido";
}
