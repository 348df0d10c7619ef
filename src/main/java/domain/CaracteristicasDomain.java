/*
 * Defines the four parking-space characteristic codes, 1 to 4, with parameter and title strings
 * that are identical here, plus a code 0 for none and a title for invalid codes. The trailing
 * comments name each feature in Portuguese.
 */
package domain;

public interface CaracteristicasDomain
{
    /**
     * Zero lies outside the valid range and is what CaracteristicasTool.fromParamString returns
     * for unmatched text.
     */
    public static final int charac_none = 0;
    public static final String charac_none_title = "none";

    public static final int charac_A_ensurance_1 = 1; //seguro
    public static final int charac_B_roof_2 = 2; //cobertura
    public static final int charac_C_access_3 = 3; //acessibilidade
    public static final int charac_D_large_4 = 4; //carro grande

    public static final String charac_A_ensurance_1_param = "seguro";
    public static final String charac_B_roof_2_param = "cobertura";
    public static final String charac_C_access_3_param = "acessibilidade";
    public static final String charac_D_large_4_param = "carroGrande";

    public static final String charac_A_ensurance_1_title = "seguro";
    public static final String charac_B_roof_2_title = "cobertura";
    public static final String charac_C_access_3_title = "acessibilidade";
    public static final String charac_D_large_4_title = "carroGrande";

    public static final String charac_invalid_title = "Inválido";
}
