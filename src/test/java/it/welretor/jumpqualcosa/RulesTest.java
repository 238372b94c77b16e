/*
 * Exercises helpers that need no screen: colour arithmetic and conversions, text joining, Triple
 * equality, fling timing, random ranges, base64 decoding and tile animation timing. assertColor
 * compares a colour's channels after scaling them to 0..255. rgb converts an HsvColor to integer
 * RGB through RgbColor.setFromHsv. Only the colour test builds a GameHarness, and it does so
 * before any resource colour is read.
 */
package it.welretor.jumpqualcosa;

import static org.junit.Assert.*;

import android.util.Xml;

import app.color.ArgbColor;
import app.color.ColorConverter;
import app.color.FlingPoint;
import app.color.HsvColor;
import app.color.RgbColor;
import common.util.RandomUtil;
import contract.Triple;
import text.util.TextConcat;
import tilemap.AnimationState;
import tilemap.Base64Decoder;
import tilemap.TileInfo;
import tilemap.Tileset;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.MusicShadow.class)
public class RulesTest {

    static void assertColor(float r, float g, float b, float a, ArgbColor c) {
        assertArrayEquals(new float[]{r, g, b, a},
                new float[]{c.getRed() * 255, c.getGreen() * 255, c.getBlue() * 255, c.getAlpha() * 255}, 1e-3f);
    }

    static int[] rgb(HsvColor hsv) {
        RgbColor c = new RgbColor(0, 0, 0);
        c.setFromHsv(hsv);
        return new int[]{c.getRed(), c.getGreen(), c.getBlue()};
    }

    @Test
    public void colourConversionsAndClamps() {
        new GameHarness(1080, 1920);
        assertColor(242, 238, 220, 255, new ArgbColor(R.color.coloreTesto));
        // Float channels are stored as truncated bytes, so 0.5 gives 127 and 0.999 gives 254.
        ArgbColor c = new ArgbColor(0.5f, 0.999f, 0f, 0.5f);
        assertColor(127, 254, 0, 127, c);
        // addAlpha works in 0..255 units and clamps: 127 + 200 stops at 255, and 255 − 300 stops
        // at 0.
        c.addAlpha(200);
        assertColor(127, 254, 0, 255, c);
        c.addAlpha(-300);
        assertColor(127, 254, 0, 0, c);

        // A default ArgbColor is opaque white.
        ArgbColor w = new ArgbColor();
        w.addSaturation(0);
        assertColor(255, 255, 255, 255, w);
        // addValue works in percent and clamps to 0..100. Adding −500 gives black, +50 gives 127
        // (127.5 truncated), and +500 gives white again.
        w.addValue(-500);
        assertColor(0, 0, 0, 255, w);
        w.addValue(50);
        assertColor(127, 127, 127, 255, w);
        w.addValue(500);
        assertColor(255, 255, 255, 255, w);
        // Saturation clamps the same way: at hue 0, full saturation is pure red, and −2000 falls
        // back to white.
        w.addSaturation(1000);
        assertColor(255, 0, 0, 255, w);
        w.addSaturation(-2000);
        assertColor(255, 255, 255, 255, w);
        // Hue 360 wraps round to hue 0.
        assertArrayEquals(rgb(new HsvColor(0, 100, 100)), rgb(new HsvColor(360, 100, 100)));

        // L, C, h of sRGB red, green, blue and 50% grey, back to gamma-encoded RGB
        double[][] lch = {{53.2371, 179.0381, 12.1771, 1, 0, 0}, {87.7355, 135.7895, 127.7150, 0, 1, 0},
                {32.3009, 130.6898, 265.8743, 0, 0, 1}, {53.3890, 0, 0, 0.5, 0.5, 0.5}};
        // Each row is L, C and h followed by the expected RGB, and lchToRgb reads only the first
        // three entries.
        for (double[] l : lch) {
            assertArrayEquals(new double[]{l[3], l[4], l[5]}, ColorConverter.lchToRgb(l), 1e-4);
            // The primaries lie on the gamut edge, so maxChroma at their L and h equals their C.
            // Grey has no hue and is skipped.
            if (l[1] > 0)
                assertEquals(l[1], ColorConverter.maxChroma(l[0], l[2]), 1e-3);
        }
        // L 0 gives exact zeros, with no rounding left over.
        assertArrayEquals(new double[]{0, 0, 0}, ColorConverter.lchToRgb(new double[]{0, 0, 0}), 0);
        // decodeGamma and encodeGamma invert each other at low, middle and top values.
        for (double v : new double[]{0.02, 0.5, 1})
            assertEquals(v, ColorConverter.encodeGamma(ColorConverter.decodeGamma(v)), 1e-9);
    }

    @Test
    public void textConcatAndTriple() {
        assertEquals(14, TextConcat.mapLinear(5, 3, 2, 10), 0);
        assertEquals("x12y-3", TextConcat.concatFields(1, "x", 12, "y", -3));
        // appendPair appends to the builder it is given and returns the whole text, so sb now
        // holds abc.
        StringBuilder sb = new StringBuilder("a");
        assertEquals("abc", TextConcat.appendPair(sb, "b", "c"));
        XmlPullParser parser = Xml.newPullParser();
        // The expected text uses the same parser's own position description, so the test does not
        // depend on its wording.
        String expected = "abc" + parser.getPositionDescription() + "d";
        assertEquals(expected, TextConcat.appendParserPosition(parser, sb, "d"));
        // The parser position and d are appended to sb itself, not to a copy.
        assertEquals(expected, sb.toString());

        Triple<Integer, String, Integer> t = new Triple<>(1, "b", 3);
        // Triples compare and hash by value.
        assertEquals(t, new Triple<>(1, "b", 3));
        assertEquals(t.hashCode(), new Triple<>(1, "b", 3).hashCode());
        assertNotEquals(t, new Triple<>(1, "b", 4));
        // An anonymous subclass with the same values is unequal, so equals requires the exact same
        // class.
        assertNotEquals(t, new Triple<>(1, "b", 3) {});
        Triple<Integer, String, Integer> n = new Triple<>(null, "b", 3);
        // A null component makes both hashCode and equals throw NullPointerException, so
        // components are expected to be non-null.
        assertThrows(NullPointerException.class, n::hashCode);
        assertThrows(NullPointerException.class, () -> n.equals(t));
    }

    @Test
    public void flingsReachTheirDestinyInTime() {
        float[] halfway = {50, 25, 75};
        // startFling(100, 10, type) moves x to 100 over 10 time units. At 5 units, type 1 is at 50
        // (linear), type 2 at 25 (slow start) and type 3 at 75 (slow end).
        for (int type = 1; type <= 3; type++) {
            FlingPoint p = new FlingPoint();
            p.startFling(100, 10, type);
            // advance returns −1 while the fling is still running.
            assertEquals(-1, p.advance(5), 0);
            assertEquals("type " + type, halfway[type - 1], p.x, 1e-3f);
            // Advancing 11 more reaches 16 of 10 units. It returns the 6 left over and stops at
            // exactly 100 with no velocity.
            assertEquals(6, p.advance(11), 1e-4f);
            assertEquals(100, p.x, 0);
            assertFalse(p.moving || p.timed);
            assertEquals(0, p.velocity.x, 0);
        }
        FlingPoint p = new FlingPoint();
        p.startFling(100, 10, 1);
        // Moving the point mid-fling shifts its anchor by the same offset, to (110, 5), and the
        // fling then ends there.
        p.setPosition(10, 5);
        assertEquals(110, p.anchor.x, 0);
        assertEquals(5, p.anchor.y, 0);
        p.advance(20);
        assertEquals(110, p.x, 0);
    }

    @Test
    public void randomRangesIncludeTheirEnds() {
        // A fixed seed keeps the 2000 draws the same on every run.
        RandomUtil.random.setSeed(7);
        int min = 9, max = -9;
        float fmin = 9, fmax = -9;
        for (int i = 0; i < 2000; i++) {
            // Both ends, 1 and 3, must come up, so the integer range is inclusive.
            int v = RandomUtil.randomInt(1, 3);
            min = Math.min(min, v);
            max = Math.max(max, v);
            // Bounds given high first still yield values within 2 to 5, reaching close to both
            // ends.
            float f = RandomUtil.randomFloat(5, 2);
            fmin = Math.min(fmin, f);
            fmax = Math.max(fmax, f);
        }
        assertEquals(1, min);
        assertEquals(3, max);
        assertTrue(fmin >= 2 && fmin < 2.1f && fmax <= 5 && fmax > 4.9f);
    }

    @Test
    public void base64DecodesAndSkipsInvalidChars() {
        // Spaces, newlines and other characters outside the alphabet are skipped, leaving TWFu,
        // which decodes to Man.
        assertEquals("Man", new String(Base64Decoder.decode("T W\n\u2603Fu".toCharArray())));
        // Each = pad drops one output byte: TWE= gives two bytes and TQ== gives one.
        assertEquals("Ma", new String(Base64Decoder.decode("TWE=".toCharArray())));
        assertEquals("M", new String(Base64Decoder.decode("TQ==".toCharArray())));
        // Without padding, a trailing group of three characters still gives two bytes.
        assertEquals("ManMa", new String(Base64Decoder.decode("TWFuTWE".toCharArray())));
        // A lone character carries only 6 bits, too few for a byte, so nothing is output.
        assertEquals(0, Base64Decoder.decode("T".toCharArray()).length);
    }

    @Test
    public void tileAnimationStepsOnceACallAndCarriesElapsed() {
        Tileset ts = new Tileset();
        ts.animatedTiles = new ArrayList<>();
        TileInfo tile = new TileInfo();
        // Each frame lasts 100 time units, and frames 3 and 4 form a two-frame cycle.
        tile.animation = new AnimationState(100);
        tile.animation.frames.add(3);
        tile.animation.frames.add(4);
        ts.animatedTiles.add(tile);
        int[] frames = {0, 1, 0, 0};
        float[] elapsed = {250, 150, 50, 50};
        // advance checks the stored time before adding the new time and steps at most one frame
        // per call. The first call only stores 250. The next steps to frame 1, leaving 150. The
        // next wraps to frame 0, leaving 50. Since 50 is below 100, the last call changes nothing.
        for (int i = 0; i < 4; i++) {
            ts.advance(i == 0 ? 250 : 0);
            assertEquals(frames[i], tile.animation.frameIndex);
            assertEquals(elapsed[i], tile.animation.elapsed, 0);
        }
    }
}
