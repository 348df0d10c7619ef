/*
 * Flag for a reservation's distance: 0 means far and 1 means near, each with a parameter string.
 */
package domain;

public interface ReservedDistanceNearDomain {
    public static final int distance_A_far_0 = 0;
    public static final int distance_B_near_1 = 1;

    public static final String distance_A_far_0_param = "far";
    public static final String distance_B_near_1_param = "near";
}
