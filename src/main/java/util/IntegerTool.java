/*
 * Rounds an integer division up: packaging(10, 4) is (10 - 1 + 4) / 4 = 3, the number of packs of
 * 4 needed to hold 10.
 */
package util;

public class IntegerTool {
    public static int packaging(int value, int pack) {
        return (value - 1 + pack) / pack;
    }
}
