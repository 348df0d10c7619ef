package domain;

/**
 * Validates parking type codes 1 to 3, converts them to and from parameter strings and titles, and
 * lists or randomly picks one. Unknown codes give the invalid title or null, and unknown parameter
 * text gives 0, which valid() rejects.
 */
public class ParkingTypeTool implements ParkingTypeDomain
{
    public static boolean valid( final int tipo )
    {
        return tipo == type_A_garage_1 || tipo == type_B_carpark_2 || tipo == type_C_street_3;
    }
    
    public static boolean invalid( final int tipo )
    {
        return !valid( tipo );
    }
    
    public static String toTitleString( final int tipo )
    {
        switch( tipo )
        {
            case type_A_garage_1     : return type_A_garage_1_title;
            case type_B_carpark_2    : return type_B_carpark_2_title;
            case type_C_street_3     : return type_C_street_3_title;
        }
        return type_invalid_title;
    }
    
    public static String toParamString( final int tipo )
    {
        switch( tipo )
        {
            case type_A_garage_1     : return type_A_garage_1_param;
            case type_B_carpark_2    : return type_B_carpark_2_param;
            case type_C_street_3     : return type_C_street_3_param;
        }
        return null;
    }
    
    public static int fromParamString( final String param )
    {
        // A null param throws NullPointerException from the String switch; for example
        // fromParamString("parking") gives 2, the car park code.
        switch( param )
        {
            case type_A_garage_1_param     : return type_A_garage_1;
            case type_B_carpark_2_param    : return type_B_carpark_2;
            case type_C_street_3_param     : return type_C_street_3;
        }
        return 0;
    }
    
    public static int count()
    {
        return 3;
    }
    
    public static int[] asValueList()
    {
        // count() must stay equal to the three stores below, or the array is too short or has
        // trailing zeros.
        int[] data = new int[count()]; 
        int index = 0;
        data[index++] = type_A_garage_1;
        data[index++] = type_B_carpark_2;
        data[index++] = type_C_street_3;
        return data;
    }
    
    public static int random()
    {
        final int len = count();
        // item is 0, 1 or 2, so adding 1 yields exactly the valid codes 1 to 3.
        int item = (int) (Math.random() * len);
        return 1 + item;
    }
}
