/*
 * Two shared int constants, 1 and 0, for the active flag.
 */
package domain;

public interface UserActiveDomain {
    int active_A_true_1 = 1;
    int active_B_false_0 = 0;
}
