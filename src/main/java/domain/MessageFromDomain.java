package domain;

public class MessageFromDomain
{
    /**
     * Direction codes 1 and 2; nothing in this file checks their range.
     */
    public static final int from_A_you_1 = 1; //eu envio para mim mesmo
    public static final int from_B_other_2 = 2; //eu recebo de outros que me enviam
}
