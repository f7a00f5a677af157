/*
 * Checks framework helpers that run on the plain JVM with no emulator: splitting and merging
 * strings, the TEA round trip and its refusals, FP angles, logarithms and segment crossings,
 * pointer scaling, ellipse points and message lookup. The tests share state through static
 * members. The resolution test changes the ResolutionHandler singleton's ratios, and the
 * localization test changes LocalizationSupport.messagesBundle, so later code in the same JVM sees
 * those values.
 */
package com.rennolix.efw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.text.LocalizationSupport;

import org.junit.Test;

/** Rules of the framework's helpers that need no device. */
public class UtilTest {

    @Test
    public void splitKeepsEmptyFieldsButNotATrailingOne() {
        assertArrayEquals(new String[] {"a", "", "b"}, StringEx.split("a||b", "|"));
        assertArrayEquals(new String[] {"a", "b"}, StringEx.split("a|b|", "|"));
        // Input with no delimiter comes back whole as a single field.
        assertArrayEquals(new String[] {"abc"}, StringEx.split("abc", "|"));
        // Empty input yields one empty field, not an empty array.
        assertArrayEquals(new String[] {""}, StringEx.split("", "|"));
        // Merge joins the arrays in argument order.
        assertArrayEquals(new String[] {"a", "b", "c"}, StringEx.merge(new String[] {"a"}, new String[] {"b", "c"}));
    }

    @Test
    public void teaDecryptsWhatItEncryptsAndRefusesBrokenInput() {
        TEA tea = new TEA("TEA_KEY_PLACEHOLDER".getBytes());
        byte[] encrypted = tea.encrypt("101:10:AB:633".getBytes());
        // Thirteen input bytes fill one block and part of a second, so the output is the 4-byte
        // length plus 16 bytes.
        assertEquals(4 + 16, encrypted.length); // the length, then two 8-byte blocks
        assertEquals("101:10:AB:633", new String(tea.decrypt(encrypted)));
        // The wrong key must still return bytes, since new String would throw on null, but those
        // bytes must not spell the original text.
        assertTrue(!"101:10:AB:633".equals(new String(new TEA("ANOTHER_KEY_OF_16".getBytes()).decrypt(encrypted))));
        assertNull(tea.decrypt(new byte[7])); // not whole integers
        assertNull(tea.decrypt(new byte[8])); // no length before the blocks
    }

    /**
     * Allows 40 units either way, about 0.0006 when one is 65536.
     */
    private static void assertNear(int expected, int actualFixedPoint) {
        assertEquals(expected, actualFixedPoint, 40); // 16.16 fixed point
    }

    @Test
    public void sineAndCosineHoldForAnyAngle() {
        assertNear(FP.FP_1, FP.Sin(FP.PI_OVER_2));
        // Negative angles and angles past a full turn must give the same values as their
        // equivalents within one turn.
        assertNear(-FP.FP_1, FP.Sin(-FP.PI_OVER_2));
        assertNear(0, FP.Sin(-FP.PI));
        assertNear(-FP.FP_1, FP.Cos(-FP.PI));
        assertNear(FP.FP_1, FP.Cos(4 * FP.PI));
        assertNear(FP.Sin(FP.PI / 6), FP.Sin(FP.PI / 6 + 2 * FP.PI));
        // 14 times one divided by two gives 7 back as an int.
        assertEquals(7, FP.toInt(FP.Mul(FP.intToFP(14), FP.Div(FP.FP_1, FP.FP_2))));
        assertEquals(FP.intToFP(3), FP.round(FP.intToFP(5) / 2)); // 2.5 rounds up
    }

    @Test
    public void logarithmsAndSegmentCrossingsHoldOffTheEasyCases() {
        // ln 1.75 is about 0.5596, and 0.5596 × 65536 is about 36675.
        assertNear(36675, FP.Ln(FP.intToFP(7) / 4)); // ln 1.75
        // ln 10 is about 2.3026, and 2.3026 × 65536 is about 150902.
        assertNear(150902, FP.Ln(FP.intToFP(10)));
        // Read as two segments given by their end points, overlapping pieces of one line count as
        // crossing, while disjoint pieces of the same line do not.
        assertTrue(FP.intersects(0, 0, 0, 10, 0, 5, 0, 30)); // upright, on one line
        assertTrue(!FP.intersects(0, 0, 0, 10, 0, 20, 0, 30));
        assertTrue(FP.intersects(0, 0, 10, 10, 5, 5, 30, 30)); // sloped, on one line
        assertTrue(!FP.intersects(0, 0, 10, 10, 20, 20, 30, 30));
        assertTrue(FP.intersects(0, 0, 10, 10, 0, 10, 10, 0));
        // The last call leaves the crossing point of the two diagonals, (5, 5), in the static
        // FP.xIntersect.
        assertEquals(5, FP.toInt(FP.xIntersect));
    }

    @Test
    public void pointerPositionsScaleByTheResolutionRatio() {
        ResolutionHandler screen = ResolutionHandler.getInstance();
        // Before any ratio is set, both ratios act as one, so adaptX returns its first argument
        // and adaptY its second.
        assertEquals(10, screen.adaptX(10, 20));
        assertEquals(20, screen.adaptY(10, 20));
        screen.setCurrentRatioXManually(FP.FP_2);
        screen.setCurrentRatioYManually(FP.FP_3 / 2);
        // With ratio x 2 and ratio y 1.5, 10 × 2 = 20 and 20 × 1.5 = 30.
        assertEquals(20, screen.adaptX(10, 20));
        assertEquals(30, screen.adaptY(10, 20));
    }

    @Test
    public void ellipsePointsGoCounterClockwiseOnTheScreen() {
        Ellipse e = new Ellipse();
        e.setAB(70, 40);
        e.setPosition(120, 200);
        // Each row is angle, x, y around the centre (120, 200): a = 70 runs across and b = 40 runs
        // up and down. At 90 degrees y is 160, above the centre, because screen y grows downward.
        int[][] expected = {{0, 190, 200}, {90, 120, 160}, {180, 50, 200}, {270, 120, 240}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("x at " + expected[i][0], expected[i][1], e.getX(expected[i][0]), 1);
            assertEquals("y at " + expected[i][0], expected[i][2], e.getY(expected[i][0]), 1);
        }
        e.setAngle(90); // the whole ellipse turned: a now runs up and down
        // Angle 0 now gives y 200 − 70 = 130.
        assertEquals(200 - 70, e.getY(0), 1);
    }

    @Test
    public void aMissingKeyAnswersThreeQuestionMarksAndValuesKeepTheirSpaces() {
        LocalizationSupport.messagesBundle = "/res/lang/en.txt";
        assertEquals("???", LocalizationSupport.getMessage("no such key"));
        // Values keep their trailing spaces.
        assertEquals("Best score: ", LocalizationSupport.getMessage("bestScore"));
        assertEquals("English", LocalizationSupport.getLanguageText());

        LocalizationSupport.messagesBundle = "/res/lang/es.txt";
        // initLocalizationSupport reloads the messages from the new path before any lookup.
        LocalizationSupport.initLocalizationSupport();
        assertEquals("Jugar", LocalizationSupport.getMessage("play"));
        LocalizationSupport.messagesBundle = "/no/such/bundle.txt";
        // A bundle that cannot be found leaves none of the earlier messages, so every lookup
        // answers "???".
        LocalizationSupport.initLocalizationSupport();
        assertEquals("???", LocalizationSupport.getMessage("play"));
    }
}
