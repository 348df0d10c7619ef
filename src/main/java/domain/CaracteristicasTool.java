package domain;

/**
 * Maps characteristic codes 1 to 4 to and from their parameter and title strings, validates them,
 * and lists or randomly picks one. Unknown codes give the invalid title or null. Unknown parameter
 * text gives charac_none (0), which valid() rejects.
 */
public class CaracteristicasTool implements CaracteristicasDomain
{
    public static boolean valid( final int tipo )
    {
        return tipo == charac_A_ensurance_1 || tipo == charac_B_roof_2 || tipo == charac_C_access_3 || tipo == charac_D_large_4;
    }
    
    public static boolean invalid( final int tipo )
    {
        return !valid( tipo );
    }
    
    public static String toTitleString( final int tipo )
    {
        switch( tipo )
        {
            case charac_A_ensurance_1   : return charac_A_ensurance_1_title;
            case charac_B_roof_2        : return charac_B_roof_2_title;
            case charac_C_access_3      : return charac_C_access_3_title;
            case charac_D_large_4       : return charac_D_large_4_title;
        }
        return charac_invalid_title;
    }
    
    public static String toParamString( final int tipo )
    {
        switch( tipo )
        {
            case charac_A_ensurance_1   : return charac_A_ensurance_1_param;
            case charac_B_roof_2        : return charac_B_roof_2_param;
            case charac_C_access_3      : return charac_C_access_3_param;
            case charac_D_large_4       : return charac_D_large_4_param;
        }
        return null;
    }
    
    /**
     * A null param throws NullPointerException, since this String switch has no null guard, unlike
     * BooleanTool.convertToBoolean.
     */
    public static int fromParamString( final String param )
    {
        switch( param )
        {
            case charac_A_ensurance_1_param   : return charac_A_ensurance_1;
            case charac_B_roof_2_param        : return charac_B_roof_2;
            case charac_C_access_3_param      : return charac_C_access_3;
            case charac_D_large_4_param       : return charac_D_large_4;
        }
        return charac_none;
    }
    
    public static int count()
    {
        return 4;
    }
    
    public static int[] asValueList()
    {
        // The array length comes from count(), so count must grow whenever a code is added below,
        // or the extra store throws ArrayIndexOutOfBoundsException.
        int[] data = new int[count()]; 
        int index = 0;
        data[index++] = charac_A_ensurance_1;
        data[index++] = charac_B_roof_2;
        data[index++] = charac_C_access_3;
        data[index++] = charac_D_large_4;
        return data;
    }
    
    public static int random()
    {
        final int len = count();
        int item = (int) (Math.random() * len);
        // item falls in 0..3, so adding 1 yields 1..4, exactly the valid codes; for example
        // Math.random() of 0.6 gives item 2 and code 3.
        return 1 + item;
    }
}
