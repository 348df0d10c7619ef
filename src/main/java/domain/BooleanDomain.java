/*
 * Holds the integer codes, parameter strings, labels and display titles for a yes/no value, with
 * -1 kept for an invalid one.
 */
package domain;

public interface BooleanDomain
{
    public int true_value = 1;
    public int false_value = 0;
    public int invalid_value = -1;

    public String true_param = "true";
    public String false_param = "false";

    public String true_label = "true";
    public String false_label = "false";

    public String true_title = "Sim";
    public String false_title = "Não";
    public String invalid_title = "-";
}
