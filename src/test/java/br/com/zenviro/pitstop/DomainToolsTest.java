/*
 * Checks three code-to-word tools in one test. Each code a tool lists must make the trip to its
 * parameter word and back unchanged, and a few fixed pairs pin down titles and what happens with
 * unknown input.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import domain.BooleanTool;
import domain.ParkingTypeTool;
import domain.ReservedTypeTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The domain tools that turn reservation types, parking types and flags into words and back. */
@RunWith(RobolectricTestRunner.class)
public class DomainToolsTest {

    @Test
    public void everyCodeMapsToItsWordAndBackAndUnknownsAreRejected() {
        // The loop runs over the list each tool reports itself, so a code added to that list
        // without a matching word fails here.
        for (int code : ReservedTypeTool.asValueList()) {
            assertTrue(ReservedTypeTool.valid(code));
            assertEquals(code, ReservedTypeTool.fromParamString(ReservedTypeTool.toParamString(code)));
        }
        assertEquals("Diária", ReservedTypeTool.toTitleString(2));
        assertEquals(0, ReservedTypeTool.fromParamString("avulso"));
        assertNull(ReservedTypeTool.toParamString(7));
        for (int code : ParkingTypeTool.asValueList()) {
            assertEquals(code, ParkingTypeTool.fromParamString(ParkingTypeTool.toParamString(code)));
        }
        assertEquals("Inválido", ParkingTypeTool.toTitleString(0));
        for (int code : BooleanTool.asValueList()) {
            assertEquals(code, BooleanTool.fromParamString(BooleanTool.toParamString(code)));
        }
        // fromParamString does not know "sim" and answers -1, yet convertToBoolean("sim", true)
        // gives 1, and convertToString turns the unknown 7 into "false".
        assertEquals(-1, BooleanTool.fromParamString("sim"));
        assertEquals(1, BooleanTool.convertToBoolean("sim", true));
        assertEquals("false", BooleanTool.convertToString(7));
    }
}
