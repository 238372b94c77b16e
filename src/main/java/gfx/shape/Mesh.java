/*
 * Draws a filled circle as a triangle fan. The constructor precomputes unit offsets for the centre
 * and for a ring whose last point repeats the first, and update scales them by radius around the
 * centre into the vertex buffer. render draws with the simple colour program and per-vertex
 * colours. draw reuses the same geometry for one light of a batch: it takes centre and radius from
 * the batch row and passes them, with the colour, to the light program as uniforms.
 */
package gfx.shape;

import static android.opengl.GLES20.*;

import app.color.FloatArrayBuffer;
import java.util.Arrays;
import render.ProgramSet;
import render.shader.LightProgram;
import render.shader.SimpleColorProgram;

/**
 * A filled circle in screen pixels, drawn as a fan: the centre, then a closed ring.
 */
public class Mesh {

    public int vertexCount;

    // RGBA per vertex, white until set
    public float[] colors;

    private float x, y, radius;
    // unit ring offsets, (0, 0) for the centre
    private final float[] ring, vertices;
    private final FloatArrayBuffer vertexBuffer, colorBuffer;

    public Mesh() {
        this(32);
    }

    public Mesh(int segments) {
        // One centre vertex plus segments + 1 ring points, the extra point closing the fan; 32
        // segments give 34 vertices.
        vertexCount = segments + 2;
        ring = new float[vertexCount * 2];
        for (int i = 1; i < vertexCount; i++) {
            // i runs from 1 to segments + 1, so the angles span 0 to 2π and the last ring point
            // lands on the first; index 0 stays (0, 0).
            double a = 2 * Math.PI * (i - 1) / segments;
            ring[i * 2] = (float) Math.cos(a);
            ring[i * 2 + 1] = (float) Math.sin(a);
        }
        vertices = new float[ring.length];
        vertexBuffer = new FloatArrayBuffer(ring.length);
        colors = new float[vertexCount * 4];
        Arrays.fill(colors, 1f);
        colorBuffer = new FloatArrayBuffer(colors);
        // The radius is still 0 here, so every vertex sits on the centre until setWidth is called.
        update();
    }

    private void update() {
        // Even indices take the x centre and odd ones the y centre, matching the interleaved x, y
        // layout of ring.
        for (int i = 0; i < ring.length; i++)
            vertices[i] = (i % 2 == 0 ? x : y) + radius * ring[i];
        vertexBuffer.write(vertices);
    }

    public void setColors(float[] colors) {
        // render reads 4 floats per vertex, so the array needs vertexCount * 4 entries.
        this.colors = colors;
        colorBuffer.write(colors);
    }

    /**
     * Sets the radius.
     */
    public void setWidth(float radius) {
        this.radius = radius;
        update();
    }

    /**
     * Sets the centre.
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        update();
    }

    private void bindPosition(int location) {
        // Arrays left on by other programs hold only 4 vertices; the fan reads more.
        for (int i = 0; i < 8; i++)
            glDisableVertexAttribArray(i);
        vertexBuffer.bindAttribute(location, 2);
    }

    public void render(ProgramSet set) {
        SimpleColorProgram p = set.simpleProgram;
        glUseProgram(p.programId);
        glUniformMatrix4fv(p.matrixLocation, 1, false, p.matrix, 0);
        bindPosition(p.positionLocation);
        colorBuffer.bindAttribute(p.colorLocation, 4);
        glDrawArrays(GL_TRIANGLE_FAN, 0, vertexCount);
    }

    /**
     * Draws one light from the batch row at offset: x, y, radius, r, g, b.
     */
    public void draw(ProgramSet set, float[] batch, int offset) {
        LightProgram p = set.lightProgram;
        x = batch[offset];
        y = batch[offset + 1];
        // This overwrites the mesh's own centre and radius, so a later render draws the circle of
        // the last light drawn.
        radius = batch[offset + 2];
        update();
        glUseProgram(p.programId);
        glUniformMatrix4fv(p.matrixLocation, 1, false, p.matrix, 0);
        // The light program gets the same centre and radius as uniforms, plus the row's colour,
        // beside the fan's vertices.
        glUniform3f(p.lightALocation, x, y, radius);
        glUniform3f(p.lightBLocation, batch[offset + 3], batch[offset + 4], batch[offset + 5]);
        bindPosition(p.positionLocation);
        glDrawArrays(GL_TRIANGLE_FAN, 0, vertexCount);
    }
}
