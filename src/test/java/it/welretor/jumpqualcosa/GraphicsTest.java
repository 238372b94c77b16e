/*
 * Checks how sprites, glyph lines, the main-menu button and the message banner turn positions,
 * sizes, angles and colours into float buffers and state, under Robolectric with the music shadow.
 * Expected arrays come from two helpers. read copies a buffer by index over its whole capacity.
 * rgba repeats one colour for four vertices. The text, menu and banner tests each build a fresh
 * 1080 by 1920 GameHarness and take their scene from it.
 */
package it.welretor.jumpqualcosa;

import static org.junit.Assert.*;

import app.color.ArgbColor;
import app.color.FloatArrayBuffer;
import app.overlay.MessageBanner;
import app.screen.MainMenuScreen;
import app.text.CharSprite;
import app.text.ScaledTextBlock;
import app.text.TextBlock;
import app.text.TextLine;
import gfx.Bounds;
import gfx.shape.Sprite;
import input.GestureEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.MusicShadow.class)
public class GraphicsTest {

    static float[] read(FloatArrayBuffer b) {
        float[] f = new float[b.buffer.capacity()];
        for (int i = 0; i < f.length; i++)
            f[i] = b.buffer.get(i);
        return f;
    }

    static float[] rgba(float r, float g, float b, float a) {
        float[] f = new float[16];
        for (int i = 0; i < 16; i += 4) {
            f[i] = r;
            f[i + 1] = g;
            f[i + 2] = b;
            f[i + 3] = a;
        }
        return f;
    }

    @Test
    public void spriteBuffersFollowPositionSizeAngleAndColour() {
        Sprite s = new Sprite();
        s.setSize(20, 10);
        s.setPosition(100, 50);
        // A 20 by 10 quad centred on (100, 50) has corners at x 100 ± 10 and y 50 ± 5, listed from
        // (90, 55) round to (110, 55).
        assertArrayEquals(new float[]{90, 55, 90, 45, 110, 45, 110, 55}, read(s.vertexBuffer), 1e-4f);
        // setSpeed(90) turns the quad a quarter turn, so it spans 10 across and 20 high around the
        // same centre.
        s.setSpeed(90);
        assertArrayEquals(new float[]{95, 40, 105, 40, 105, 60, 95, 60}, read(s.vertexBuffer), 1e-3f);
        // With setRotation(90) as well, the first corner moves from (90, 55) to (110, 45), its
        // mirror through the centre, which is a half turn in all.
        s.setRotation(90);
        assertArrayEquals(new float[]{110, 45, 90, 55}, new float[]{s.vertexBuffer.buffer.get(0),
                s.vertexBuffer.buffer.get(1), s.vertexBuffer.buffer.get(4), s.vertexBuffer.buffer.get(5)}, 1e-3f);

        // Channels are stored as whole bytes, truncated: 0.5 × 255 = 127.5 becomes 127/255.
        s.setColor(1, 0.5f, 0, 1);
        assertArrayEquals(rgba(1, 127 / 255f, 0, 1), read(s.colorBuffer), 1e-6f);
        // An attached ArgbColor replaces the whole colour, alpha included.
        s.attachAppearance(new ArgbColor(0, 0, 255, 255));
        assertArrayEquals(rgba(0, 0, 1, 1), read(s.colorBuffer), 1e-6f);
        // Only alpha changes, and 0.5 truncates to 127/255 as above.
        s.setAlpha(0.5f);
        assertArrayEquals(rgba(0, 0, 1, 127 / 255f), read(s.colorBuffer), 1e-6f);
    }

    @Test
    public void glyphLineLaysOutLeftToRightAtItsWidth() {
        GameHarness h = new GameHarness(1080, 1920);
        TextBlock block = new TextBlock(h.scene);
        // There is one glyph per character, so five for 0.00m.
        block.setText("0.00m");
        TextLine line = block.foreground;
        line.layoutGlyphs(40);
        assertEquals(5, line.glyphs.size());
        float sum = 0;
        for (CharSprite g : line.glyphs) {
            // Each glyph is scaled to height 40 and keeps its texture's tw:th aspect ratio.
            assertEquals(g.tw * 40 / g.th, g.size.x, 1e-4);
            assertEquals(40, g.size.y, 0);
            // Glyphs abut: each left edge equals the summed widths before it, starting from 0
            // while the line is unplaced.
            assertEquals(sum, g.position.x - g.size.x / 2, 1e-3f);
            sum += g.size.x;
        }
        assertTrue(Float.isFinite(sum) && sum > 0);
        assertEquals(sum, block.getWidth(), 1e-3f);

        line.setPosition(500, 300);
        // setPosition adds half a texel (its documented alignment): centred within 1 px
        assertEquals(500, line.getX() + sum / 2, 1f);
        // The last glyph's right edge lands at the line's x plus the total width, and a glyph's y
        // is the line's y itself, not an edge.
        CharSprite last = line.glyphs.get(4);
        assertEquals(line.getX() + sum, last.position.x + last.size.x / 2, 1e-3f);
        assertEquals(300, last.position.y, 0);

        // a new text, or a block rescaled after it was placed, stays where it was put
        line.setText("10.00m");
        assertEquals(500, line.getX() + line.getY() / 2, 1f);
        // Replacing the text keeps the placed y for every glyph, including the new sixth one.
        assertEquals(300, line.glyphs.get(5).position.y, 0);
        // A ScaledTextBlock draws a foreground line and a shadow line, and rescaling it after
        // placing must not move the foreground.
        ScaledTextBlock tip = new ScaledTextBlock(h.scene);
        tip.setText("0.00m");
        tip.setPosition(500, 300);
        tip.setScaledSize(40, 200);
        float x = tip.foreground.getX();
        assertEquals(300, tip.foreground.glyphs.get(0).position.y, 0);
        // The shadow sits at a y smaller than the foreground's by scale/20.
        assertEquals(300 - tip.foreground.scale / 20, tip.shadow.glyphs.get(0).position.y, 1e-3f);
        // Placing it again at the same point gives the same x, so repeated setPosition calls do
        // not pile up offsets.
        tip.setPosition(500, 300);
        assertEquals(x, tip.foreground.getX(), 1e-3f);
    }

    @Test
    public void menuGreenButtonTellsTapsInsideFromOutside() {
        GameHarness h = new GameHarness(1080, 1920);
        MainMenuScreen menu = (MainMenuScreen) h.scene.getEntity(0);
        Bounds b = menu.greenButton.primary;
        float x = b.getX(), y = b.getY(), w = b.getWidth(), hh = b.getHeight();
        float cx = x + w / 2, cy = y + hh / 2;
        // The button must lie inside the screen horizontally so that the edge taps below land on
        // it.
        assertTrue(w > 0 && hh > 0 && x > 0 && x + w < 1080 && y > 0);
        Object shown = h.scene.currentScreen;
        // Each row holds x, y and whether the button should be flipped afterwards. The edges are
        // exclusive: x and x + w miss while x + 0.5 hits, and the same holds at y and y + hh. Rows
        // alternate, so every tap must also reset the state.
        float[][] taps = {{cx, cy, 1}, {x, cy, 0}, {x + 0.5f, cy, 1}, {x + w, cy, 0}, {cx, y + hh - 0.5f, 1},
                {cx, y + hh, 0}, {cx, cy, 1}, {cx, y, 0}, {cx, cy, 1}, {x - 40, y - 40, 0}};
        for (float[] t : taps) {
            GestureEvent e = new GestureEvent(5);
            e.x = t[0];
            e.y = t[1];
            // onTouch claims every event, outside taps included.
            assertTrue(menu.onTouch(e));
            assertEquals(t[0] + "," + t[1], t[2] == 1, menu.greenButton.flipped);
        }
        // Action 5 taps only flip the button, and the shown screen stays the same.
        assertSame(shown, h.scene.currentScreen);
    }

    @Test
    public void bannerFadesInAndOutAndTintsItsText() {
        GameHarness h = new GameHarness(1080, 1920);
        MessageBanner m = new MessageBanner(h.scene);
        m.showText(R.string.tutorial_2);
        // visible, time, expected fadeAlpha
        float[][] steps = {{1, 35, 0.1f}, {1, 700, 1}, {0, 175, 0.5f}, {0, 700, 0}};
        // Fading runs at 1 per 350 time units both ways and clamps to [0, 1]. A step of 35 gives
        // 0.1, and 700 more caps at 1. Hidden for 175 it drops to 0.5, and 700 more reaches 0.
        for (float[] s : steps) {
            m.visible = s[0] == 1;
            m.updateFade(s[1]);
            assertEquals(s[2], m.fadeAlpha, 1e-5f);
            for (CharSprite g : m.splash.foreground.glyphs) {
                // Index 15 is the fourth vertex's alpha, which is fadeAlpha truncated to a byte:
                // 0.1 × 255 = 25.5 gives 25/255. Index 12, its red, stays at 242/255 while alpha
                // changes.
                assertEquals((int) (s[2] * 255) / 255f, g.colorBuffer.buffer.get(15), 1e-6f);
                assertEquals(242 / 255f, g.colorBuffer.buffer.get(12), 1e-6f);
            }
        }
    }
}
