/*
 * Converts yes/no values between the integer codes of BooleanDomain, their parameter strings and
 * their display titles, and also checks, lists or randomly picks them. convertToString and
 * convertToBoolean never fail and fall back to a default the caller chooses. toParamString returns
 * null and fromParamString returns invalid_value (-1) for input they do not know.
 */
package domain;

public class BooleanTool implements BooleanDomain
{
    public static String convertToString( final int bool_value )
    {
        return convertToString( bool_value, false );
    }

    /**
     * Any code other than 1 or 0 falls to the default: convertToString(7, true) gives "true" and
     * convertToString(7, false) gives "false".
     */
    public static String convertToString( final int bool_value, boolean default_true )
    {
        if ( bool_value == true_value )
            return true_param;
        else if ( bool_value == false_value )
            return false_param;
        else if ( default_true )
            return true_param;
        else
            return false_param;
    }

    public static int convertToBoolean( final String bool_param 
    )
    {
        return convertToBoolean( bool_param, false );
    }

    public static int convertToBoolean( final String bool_param, boolean default_true )
    {
        // The null check is needed because a switch on a null String throws NullPointerException;
        // null and unrecognised text both reach the default below.
        if ( bool_param != null ) {
            switch ( bool_param ) {
                case true_param:
                    return true_value;
                case false_param:
                    return false_value;
            }
        }
        if ( default_true )
            return true_value;
        else
            return false_value;
    }

    public static boolean valid( final int value )
    {
        return value == true_value || value == false_value;
    }

    public static boolean invalid( final int value )
    {
        return !valid( value );
    }

    public static String toTitleString( final int value )
    {
        switch( value )
        {
            case true_value  : return true_title;
            case false_value : return false_title;
        }
        return invalid_title;
    }

    public static String toParamString( final int value )
    {
        switch( value )
        {
            case true_value  : return true_param;
            case false_value : return false_param;
        }
        return null;
    }

    /**
     * Unlike convertToBoolean, unknown or null text yields -1 rather than a default, so callers
     * can detect it with invalid().
     */
    public static int fromParamString( final String param )
    {
        if ( param != null )
        {
            switch( param )
            {
                case true_param  : return true_value;
                case false_param : return false_value;
            }
        }
        return invalid_value;
    }

    public static int count()
    {
        return 2;
    }

    public static int[] asValueList()
    {
        int[] data = new int[count()];
        int index = 0;
        // Entries are stored false first, then true.
        data[index++] = false_value;
        data[index++] = true_value;
        return data;
    }

    public static int random()
    {
        final int len = count();
        // Math.random() is below 1, so item is 0 or 1, which equal false_value and true_value; the
        // zero offset keeps that range, whereas the other tools add 1.
        int item = (int) (Math.random() * len);
        return 0 + item;
    }
}
