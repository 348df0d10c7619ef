/*
 * Integer flag for whether a parking is active: 1 for true, 0 for false.
 */
package domain;

public interface ParkingActiveDomain {
    public static final int active_A_true_1 = 1;
    public static final int active_B_false_0 = 0;
}
