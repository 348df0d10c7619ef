/*
 * Parses decimal money text into a double with a small character-driven state machine, and fix()
 * turns text into a normalised string or falls back to a default. parse reads each character once,
 * moving from start through an optional sign, integer digits and a fractional part to an optional
 * trailing-space state. Any unexpected character sends it to the invalid state, which yields NaN.
 */
package domain;

public class MoneyDomain
{
    /**
     * These are the parser states; only integer, fraction and final produce a number at the end,
     * and every other state leaves the result NaN.
     */
    private static final int step_start = 0;
    private static final int step_signal = 1;
    private static final int step_integer = 2;
    private static final int step_fraction = 3;
    private static final int step_final = 4;
    private static final int step_invalid = 5;

    //Converte texto para double
    public static double parse( String text )
    {
        // NaN is the failure result. text must be non-null, since length() is called on it, and
        // empty text stays in step_start and returns NaN.
        double value = Double.NaN;

        // irIndex collects integer digits and ifIndex fraction digits, while divide grows by 10
        // for each fraction digit so that ifIndex / divide is the fractional value.
        int irIndex = 0;
        int ifIndex = 0;
        int integer = 0;
        int divide = 1;
        int fraction = 0;
        boolean positive = true;
        int step = step_start;
        int size = text.length();
        for( int index = 0; index < size; ++index )
        {
            char chr = text.charAt( index );

            if ( chr >= '0' && chr <= '9' )
            {
                switch( step )
                {
                    case step_start    :
                    case step_signal   :
                    case step_integer  :
                    {
                        step = step_integer;
                        irIndex *= 10;
                        irIndex += chr - '0';
                    } break;
                    case step_fraction :
                    {
                        ifIndex *= 10;
                        ifIndex += (chr - '0');
                        divide *= 10;
                    } break;
                    default            :
                    {
                        step = step_invalid;

                    } break;
                }
            } 
            else if ( chr == '.' || chr == ',' )
            {
                // Either dot or comma is the decimal separator, allowed once and only before any
                // fraction digits, so "1.234,5" is invalid. A leading separator is allowed, so
                // ".5" parses as 0.5.
                switch( step )
                {
                    case step_start    :
                    case step_signal   :
                    case step_integer  :
                    {
                        step = step_fraction;

                    } break;
                    default            :
                    {   
                        step = step_invalid;

                    } break;
                }
            } 
            else if ( chr == '+' )
            {
                switch( step )
                {
                    case step_start    :
                    {
                        positive = true;
                        step = step_signal;

                    } break;
                    default            :
                    {
                        step = step_invalid;
                        
                    } break;
                }
            } 
            else if ( chr == '-' )
            {
                switch( step )
                {
                    case step_start    :
                    {
                        positive = false;
                        step = step_signal;
                        
                    } break;
                    default            :
                    {
                        step = step_invalid;
                        
                    } break;
                }
            } 
            else if ( chr == ' ' )
            {
                // Spaces may lead the text or follow fraction digits, but a space right after
                // integer digits or a sign is invalid: "12.5 " parses while "12 " gives NaN.
                switch( step )
                {
                    case step_fraction :
                    {
                        step = step_final;

                    } break;
                    case step_start    :
                    case step_final    : break;
                    default            :
                    {
                        step = step_invalid;

                    } break;
                }
            } 
            else 
            {
                // Any other character ends the scan at once, since the invalid state cannot be
                // left.
                step = step_invalid;
                break;
            }

        }
 
        // A sign alone stays in step_signal and gives NaN, while "12." ends in step_fraction with
        // divide 1 and gives 12.0.
        switch( step )
        {
            case step_integer  :
            case step_fraction :
            case step_final    :
            {
                // Worked example: "-3,25" leaves irIndex 3, ifIndex 25 and divide 100, so dd is
                // 0.25 + 3 = 3.25, then negated to -3.25.
                double fractionValue = (double) ifIndex;
                double divideValue = (double) divide;
                double dd = fractionValue / divideValue;
                dd += (double) irIndex;
                if ( positive == false )
                    dd = -dd;
                value = dd;

            } break;
        }

        return value;
    }

    /**
     * Returns defval when text does not parse; otherwise the string form of the parsed double.
     */
    public static String fix(String text, String defval )
    {
        // Example: "3,5" gives "3.5" and "12" gives "12.0", because the parsed double is
        // concatenated rather than the input echoed.
        double value = parse(text);
        if (Double.isNaN(value)) {
            return defval;
        }
        return "" + value;
    }
}
