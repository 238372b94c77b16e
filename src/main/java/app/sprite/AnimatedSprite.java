/*
 * Draws one rectangle of a texture and can step through a horizontal strip of frames.
 * applyAnimation turns a pixel-based AnimationConfig into normalized texture coordinates in
 * vertices and uploads them to mesh. update moves the left edge one frame width per step. render
 * binds the program, attribute buffers and texture, then draws. tw is negative while the animation
 * is reversed.
 */
package app.sprite;

import android.opengl.GLES20;

import app.color.FloatArrayBuffer;
import contract.Scene;
import gfx.shape.Sprite;
import app.sprite.config.AnimationConfig;
import render.ProgramSet;
import render.shader.TextureProgram;
import texture.GlyphMetrics;

public class AnimatedSprite extends Sprite implements Scene {

    /**
     * Texture coordinates as four (u, v) pairs: indices 0 and 2 are the left edge, 4 and 6 the
     * left edge plus tw, 1 and 7 the top, and 3 and 5 the top plus th.
     */
    public float[] vertices = {0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};

    public FloatArrayBuffer mesh;

    public AnimationConfig animation;
    public GlyphMetrics texture;
    public float frameTimer;
    public boolean animating = false;
    public int frameIndex = 0;

    public double tx = 0d;
    public double ty = 0d;
    public double tw = 1d;
    public double th = 1d;

    @Override
    public void update(float unit) {
        if (animating) {
            // The frame changes only once the timer, lowered by unit on each call, falls below
            // zero; the timer is then refilled from frameDuration.
            if (frameTimer < 0f) {
                frameTimer = animation.frameDuration;

                // advance to the next frame, wrapping around at the end
                if (++frameIndex >= animation.frameCount)
                    frameIndex = 0;

                if (animation.reversed) {
                    // With tw negative, the term -tw * frameCount adds the strip's width, so the
                    // frames run from its far end back toward tx.
                    setVertexX((float) (frameIndex * tw + (-1d * tw * animation.frameCount + tx)));
                    mesh.write(vertices);
                }
                else {
                    // set vertex buffer
                    setVertexX((float) (frameIndex * tw + tx));
                    // Example: tw 0.25 and tx 0 put frame 2 at u 0.5 to 0.75.
                    mesh.write(vertices);
                }

            }
            frameTimer -= unit;
        }

        super.update(unit);

    }

    /**
     * frameWidth is taken as the width of the whole strip and divided by frames in the stored
     * config itself, so 128 pixels over 4 frames gives 32. Timer and index reset after
     * applyAnimation.
     */
    public void startAnimation(int frames, float timing, boolean direction) {
        animation.frameCount = frames;
        animation.frameWidth /= frames;
        animation.reversed = direction;
        animation.frameDuration = timing;
        applyAnimation(animation);
        frameTimer = timing;
        frameIndex = 0;
    }

    public void applyAnimation(AnimationConfig config) {

        // store animation configuration for timing and direction
        animation = config;
        // Pixel offsets become fractions of the texture: sourceX 64 in a 256-wide texture gives tx
        // 0.25. The first write uses the previous tw and th; they are recomputed below and written
        // again.
        texture = animation.texture;

        // offset of the image inside the texture
        tx = config.sourceX / (double) texture.width;
        ty = config.sourceY / (double) texture.height;
        setVertexX((float) tx);
        vertices[1] = vertices[7] = (float) ty;
        vertices[3] = (float) (vertices[1] + th);
        vertices[5] = (float) (vertices[1] + th);
        mesh.write(vertices);

        // frame size in pixels
        float fx = config.frameWidth;
        float fy = config.frameHeight;

        // scale frame size to texture coordinates
        tw = fx / texture.width;
        th = fy / texture.height;
        vertices[4] = (float) (vertices[0] + tw);
        vertices[6] = (float) (vertices[0] + tw);

        // bottom texture coordinates
        vertices[3] = (float) (vertices[1] + th);
        vertices[5] = (float) (vertices[1] + th);
        mesh.write(vertices);

        // activate animation
        if (config.frameCount > 1)
            animating = true;

        // the frame step points left when reversed, right otherwise
        if (config.reversed) {
            // Subtracting twice the value negates tw so its sign matches the direction: 0.25
            // becomes -0.25 when reversed.
            if (tw > 0d)
                tw -= (2 * tw);
        } else {
            if (tw < 0d)
                tw -= (2 * tw);
        }

    }

    public void reverse() {
        animation.reversed = !animation.reversed;

        // flip the frame step to match the new direction
        if (animation.reversed) {
            if (tw > 0f)
                tw -= (2 * tw);
        } else {
            if (tw < 0f)
                tw -= (2 * tw);
        }

        if (animation.reversed) {
            // On turning reversed, the left edge moves to tx - tw: tw -0.25 and tx 0 sample from u
            // 0.25 back to 0.
            setVertexX((float) (tw * -1d + tx));
            mesh.write(vertices);
        }
    }

    public final void setVertexX(double x) {
        vertices[2] = vertices[0] = (float) x;
        vertices[4] = (float) (vertices[0] + tw);
        vertices[6] = (float) (vertices[0] + tw);
    }


    public AnimatedSprite(AnimationConfig config) {

        super();
        // mesh must exist before applyAnimation, which writes to it.
        mesh = new FloatArrayBuffer(vertices);
        applyAnimation(config);

    }

    @Override
    public void render(ProgramSet set) {
        // activate the texture shader program
        GLES20.glUseProgram(set.textureProgram.programId);
        TextureProgram prog = set.textureProgram;

        // attach the vertex attribute buffers
        colorBuffer.bindAttribute(prog.colorLocation, 4);
        vertexBuffer.bindAttribute(prog.positionLocation, 2);
        mesh.bindAttribute(prog.textureCoordinatesLocation, 2);

        // attach texture data
        prog.bindTexture(texture.id);

        draw();

    }


}
