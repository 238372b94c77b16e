/*
 * Draws a coloured quad turned about its centre. Every setter changes position, size, angle or
 * colour and then calls update. update rotates the half-size offsets to get the four corners and
 * refills both buffers, and render binds those buffers to the simple colour program and draws a
 * four-vertex fan. The public fields can be written directly, but the buffers are refreshed only
 * through a setter.
 */
package gfx.shape;

import static android.opengl.GLES20.*;

import app.color.ArgbColor;
import app.color.FloatArrayBuffer;
import app.color.PointF;
import contract.Scene;
import render.ProgramSet;
import render.shader.SimpleColorProgram;

/**
 * A coloured quad in screen pixels, turned by angle (degrees) around its centre. The buffers are
 * rewritten whenever position, size, angle or colour change through the setters.
 */
public class Sprite implements Scene {

    public PointF position = new PointF();
    public PointF size = new PointF();
    public float angle;
    public ArgbColor color = new ArgbColor();

    // corners top-left, bottom-left, bottom-right, top-right; RGBA at each
    public FloatArrayBuffer vertexBuffer = new FloatArrayBuffer(8);
    public FloatArrayBuffer colorBuffer = new FloatArrayBuffer(16);

    private final float[] corners = new float[8], colors = new float[16];

    public Sprite() {
        update();
    }

    private void update() {
        double a = Math.toRadians(angle);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        for (int i = 0; i < 4; i++) {
            // The first two corners take -w/2 and the last two +w/2.
            float dx = (i < 2 ? -size.x : size.x) / 2f;
            // Corners 0 and 3 take +h/2, and corners 1 and 2 take -h/2.
            float dy = (i == 0 || i == 3 ? size.y : -size.y) / 2f;
            // This is a rotation by angle. At 90 degrees, c = 0 and s = 1, so the corner offset
            // (w/2, h/2) moves to (-h/2, w/2) from the centre.
            corners[i * 2] = position.x + dx * c - dy * s;
            corners[i * 2 + 1] = position.y + dx * s + dy * c;
            colors[i * 4] = color.getRed();
            colors[i * 4 + 1] = color.getGreen();
            colors[i * 4 + 2] = color.getBlue();
            colors[i * 4 + 3] = color.getAlpha();
        }
        vertexBuffer.write(corners);
        colorBuffer.write(colors);
    }

    /**
     * Sets the size (width, height).
     */
    @Override
    public void setSize(float w, float h) {
        size.setPosition(w, h);
        update();
    }

    /**
     * Sets the centre.
     */
    @Override
    public void setPosition(float x, float y) {
        position.setPosition(x, y);
        update();
    }

    /**
     * Turns by d degrees.
     */
    @Override
    public void setRotation(float d) {
        // Repeated calls add up; setSpeed replaces the angle instead.
        angle += d;
        update();
    }

    /**
     * Sets the angle in degrees.
     */
    @Override
    public void setSpeed(float a) {
        angle = a;
        update();
    }

    @Override
    public Scene attachAppearance(ArgbColor c) {
        color.copyFrom(c);
        update();
        // Returns this so calls can be chained.
        return this;
    }

    public void setColor(float r, float g, float b, float a) {
        color.setColor(r, g, b, a);
        update();
    }

    @Override
    public void setAlpha(float a) {
        color.setAlpha(a);
        update();
    }

    /**
     * Per-frame step; a plain quad has nothing to animate.
     */
    @Override
    public void update(float dt) {
    }

    @Override
    public PointF getPosition() {
        return position;
    }

    @Override
    public float getX() {
        // position is the centre, so a 10-wide quad centred at 50 gives 45; the rotation is
        // ignored here.
        return position.x - size.x / 2f;
    }

    @Override
    public float getY() {
        return position.y - size.y / 2f;
    }

    @Override
    public float getWidth() {
        return size.x;
    }

    @Override
    public float getHeight() {
        return size.y;
    }

    @Override
    public void render(ProgramSet set) {
        SimpleColorProgram p = set.simpleProgram;
        glUseProgram(p.programId);
        glUniformMatrix4fv(p.matrixLocation, 1, false, p.matrix, 0);
        vertexBuffer.bindAttribute(p.positionLocation, 2);
        colorBuffer.bindAttribute(p.colorLocation, 4);
        draw();
    }

    public void draw() {
        // Four vertices as a fan make two triangles, 0-1-2 and 0-2-3, which cover the quad.
        glDrawArrays(GL_TRIANGLE_FAN, 0, 4);
    }
}
