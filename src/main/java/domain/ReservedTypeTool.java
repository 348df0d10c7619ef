package domain;

/**
 * Validates reservation type codes 1 to 6, converts them to and from parameter strings and titles,
 * lists them in code order and picks one at random. valid() uses fall-through switch cases rather
 * than a chain of comparisons. Adding a code therefore needs a new case there, in each lookup, and
 * in asValueList and count.
 */
public class ReservedTypeTool implements ReservedTypeDomain {
    public static boolean valid( final int order )
    {
        // Every listed case falls through to return true; any other int, including the 0 returned
        // by fromParamString for unknown text, reaches return false.
        switch( order )
        {
            case type_A_once_1:
            case type_B_day_2:
            case type_C_week_3:
            case type_D_month_4:
            case type_E_year_5:
            case type_F_street_6:
                return true;
        }
        return false;
    }

    public static boolean invalid( final int order )
    {
        return !valid( order );
    }

    public static String toTitleString( final int order )
    {
        // Unknown codes give type_invalid_title, so this method never returns null, unlike
        // toParamString.
        switch( order )
        {
            case type_A_once_1  : return type_A_once_1_title;
            case type_B_day_2   : return type_B_day_2_title;
            case type_C_week_3  : return type_C_week_3_title;
            case type_D_month_4 : return type_D_month_4_title;
            case type_E_year_5  : return type_E_year_5_title;
            case type_F_street_6 : return type_F_street_6_title;
        }
        return type_invalid_title;
    }

    public static String toParamString( final int order )
    {
        switch( order )
        {
            case type_A_once_1  : return type_A_once_1_param;
            case type_B_day_2   : return type_B_day_2_param;
            case type_C_week_3  : return type_C_week_3_param;
            case type_D_month_4 : return type_D_month_4_param;
            case type_E_year_5  : return type_E_year_5_param;
            case type_F_street_6 : return type_F_street_6_param;
        }
        return null;
    }

    public static int fromParamString( final String param )
    {
        // A null param throws NullPointerException from the String switch; unmatched text, such as
        // the title "Diária" instead of "day", returns 0.
        switch( param )
        {
            case type_A_once_1_param  : return type_A_once_1;
            case type_B_day_2_param   : return type_B_day_2;
            case type_C_week_3_param  : return type_C_week_3;
            case type_D_month_4_param : return type_D_month_4;
            case type_E_year_5_param  : return type_E_year_5;
            case type_F_street_6_param : return type_F_street_6;
        }
        return 0;
    }

    public static int count()
    {
        return 6;
    }

    public static int[] asValueList()
    {
        // count() must return 6 to match the six stores below; a smaller value throws
        // ArrayIndexOutOfBoundsException and a larger one leaves trailing zeros.
        int[] data = new int[count()]; 
        int index = 0;
        data[index++] = type_A_once_1;
        data[index++] = type_B_day_2;
        data[index++] = type_C_week_3;
        data[index++] = type_D_month_4;
        data[index++] = type_E_year_5;
        data[index++] = type_F_street_6;
        return data;
    }

    public static int random()
    {
        final int len = count();
        // item runs 0 to 5, so the result covers the six valid codes 1 to 6; for example
        // Math.random() of 0.5 gives item 3 and code 4, month.
        int item = (int) (Math.random() * len);
        return 1 + item;
    }
}
