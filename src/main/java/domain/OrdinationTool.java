package domain;

/**
 * Validates ordering codes, converts them to and from parameter strings and titles, and lists or
 * randomly picks one. It declares its own copy of every OrdinationDomain constant, so every lookup
 * inside uses these fields. The values match except the price titles, which read "Preço +" and
 * "Preço -" here instead of the longer interface titles.
 */
public class OrdinationTool implements OrdinationDomain
{
    /**
     * These fields hide the inherited interface constants of the same names, so a change made only
     * in OrdinationDomain has no effect on this class's switches.
     */
    public static final int order_A_distance_1 = 1;
    public static final int order_B_price_asc_2 = 2;
    public static final int order_C_price_desc_3 = 3;
    public static final int order_D_evaluation_4 = 4;

    public static final String order_A_distance_1_param = "distance";//distancia
    public static final String order_B_price_asc_2_param = "priceAsc";//preço
    public static final String order_C_price_desc_3_param = "priceDesc";//preço
    public static final String order_D_evaluation_4_param = "evaluation";//avaliação

    /**
     * toTitleString returns these titles, not the interface ones: OrdinationTool.toTitleString(2)
     * gives "Preço +".
     */
    public static final String order_A_distance_1_title = "Distância";
    public static final String order_B_price_asc_2_title = "Preço +";
    public static final String order_C_price_desc_3_title = "Preço -";
    public static final String order_D_evaluation_4_title = "Avaliação";

    public static final String order_invalid_title = "Inválido";

    public static boolean valid( final int tipo )
    {
        return tipo == order_A_distance_1 || tipo == order_B_price_asc_2 || tipo == order_C_price_desc_3 || tipo == order_D_evaluation_4;
    }

    public static boolean invalid( final int tipo )
    {
        return !valid( tipo );
    }

    public static String toTitleString( final int tipo )
    {
        switch ( tipo ) {
            case order_A_distance_1:
                return order_A_distance_1_title;
            case order_B_price_asc_2:
                return order_B_price_asc_2_title;
            case order_C_price_desc_3:
                return order_C_price_desc_3_title;
            case order_D_evaluation_4:
                return order_D_evaluation_4_title;
        }
        return order_invalid_title;
    }

    public static String toParamString( final int tipo )
    {
        switch ( tipo ) {
            case order_A_distance_1:
                return order_A_distance_1_param;
            case order_B_price_asc_2:
                return order_B_price_asc_2_param;
            case order_C_price_desc_3:
                return order_C_price_desc_3_param;
            case order_D_evaluation_4:
                return order_D_evaluation_4_param;
        }
        return null;
    }

    /**
     * param must be non-null, as switching on a null String throws NullPointerException; unmatched
     * text returns 0, which valid() rejects.
     */
    public static int fromParamString( final String param )
    {
        switch ( param ) {
            case order_A_distance_1_param:
                return order_A_distance_1;
            case order_B_price_asc_2_param:
                return order_B_price_asc_2;
            case order_C_price_desc_3_param:
                return order_C_price_desc_3;
            case order_D_evaluation_4_param:
                return order_D_evaluation_4;
        }
        return 0;
    }

    public static int count()
    {
        return 4;
    }

    public static int[] asValueList()
    {
        // Entries are stored in code order, 1 to 4, and the array size comes from count(), which
        // must stay equal to the number of stores below.
        int[] data = new int[count()];
        int index = 0;
        data[index++] = order_A_distance_1;
        data[index++] = order_B_price_asc_2;
        data[index++] = order_C_price_desc_3;
        data[index++] = order_D_evaluation_4;
        return data;
    }

    public static int random()
    {
        final int len = count();
        // Math.random() lies in [0,1), so item is 0 to 3 and the result 1 to 4; for example 0.99
        // gives item 3 and code 4.
        int item = (int) (Math.random() * len);
        return 1 + item;
    }
}
