/*
 * Two shared int constants, 1 and 2, for the user type.
 */
package domain;

public interface UserTypeDomain {
    int type_A_person_1 = 1;
    int type_B_commercial_2 = 2;
}
