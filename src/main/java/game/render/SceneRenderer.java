/*
 * Draws the active Screen of a GameScene with OpenGL ES 2.0 and runs the scene's first-time setup.
 * onSurfaceCreated builds the shader programs over the orthoMatrix and projectionMatrix arrays,
 * uploads the atlas bitmap and resets the scene size. onSurfaceChanged then fills the orthographic
 * matrix, sends it to the programs, binds the atlas texture and, once per LevelScene, creates the
 * screens. onDrawFrame updates and draws the current screen each frame, passing the elapsed time
 * in milliseconds. The matrix fields are final arrays whose contents are rewritten in place, never
 * replaced.
 */
package game.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import app.audio.GameAudio;
import app.game.save.SaveManager;
import app.screen.LevelScene;
import app.screen.MainMenuScreen;
import app.screen.PrisonScene;
import app.screen.SplashScreen;
import game.scene.GameScene;
import game.scene.Screen;
import render.ProgramSet;
import render.shader.LightProgram;
import render.shader.Simple3DProgram;
import render.shader.SimpleColorProgram;
import render.shader.TextureProgram;
import render.shader.TextureWhiteProgram;
import texture.GlyphMetrics;
import texture.TextureAtlas;

import it.welretor.jumpqualcosa.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;
import static android.opengl.Matrix.*;
import static java.lang.System.arraycopy;

public class SceneRenderer implements GLSurfaceView.Renderer {

    public ProgramSet shaderSet;

    /**
     * Holds only the camera translation; after onSurfaceChanged, projectionMatrix holds the
     * perspective matrix times this translation.
     */
    public final float[] modelMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] orthoMatrix = new float[16];

    /**
     * Nanosecond timestamps from System.nanoTime; frameDelta is the gap between two frames.
     */
    public long currentTime, previousTime, frameDelta;

    public final Context context;
    public GameScene scene;
    public SceneRenderer(Context context, GameScene scene) {
        this.context = context;
        shaderSet = new ProgramSet();
        this.scene = scene;

    }

    /**
     * Does nothing when there is no current screen or it has no background color, so the previous
     * clear color stays; the color takes effect at the next glClear.
     */
    public void applyClearColor(){
        if(scene.currentScreen != null && scene.currentScreen.backgroundColor != null)
            glClearColor(
                    scene.currentScreen.backgroundColor.getRed(),
                    scene.currentScreen.backgroundColor.getGreen(),
                    scene.currentScreen.backgroundColor.getBlue(),
                    scene.currentScreen.backgroundColor.getAlpha()
            );
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Only the color buffer is cleared; the setup shown enables no depth test.
        glClear(GL_COLOR_BUFFER_BIT);
        currentTime = System.nanoTime();
        frameDelta = currentTime - previousTime;
        // Dividing by 1,000,000 turns nanoseconds into milliseconds, e.g. 16,666,667 ns gives
        // about 16.67.
        scene.currentScreen.update(frameDelta/1000000f);
        // Set after update, so the next delta covers this frame's update and draw.
        previousTime = currentTime;
        scene.currentScreen.draw(shaderSet);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Pixel units with the origin at bottom-left, e.g. a 1080x1920 surface maps x 0..1080 and
        // y 0..1920. Computed first, as the setup below uploads it.
        orthoM(orthoMatrix, 0, 0f, width, 0f, height, 0f, height);

        // The one-off setup runs only when the size differs. screenSize starts at (-1, -1), and
        // onSurfaceCreated puts it back there, so the first call after new programs runs it.
        if(scene.getScreenWidth() != width || scene.getScreenHeight() != height) {
            // Storing the new size makes the check above fail on later calls with the same size,
            // so this block runs once per size change.
            scene.screenSize.set(width, height);

            // Null slots are skipped; screens added further down in this block are created after
            // this loop, so they get no onResize from it.
            for(int i = 0; i < scene.entities.size(); i++)
                if(scene.entities.get(i) != null)
                    scene.entities.get(i).onResize(width, height);

            scene.updateCutoutInsets();

            ProgramSet programSet = shaderSet;
            GlyphMetrics info = scene.getTextureInfo();
            // A program must be current before glUniform calls reach it; these matrix uniforms are
            // sent here, not every frame.
            glUseProgram(programSet.lightProgram.programId);
            glUniformMatrix4fv(
                    programSet.lightProgram.matrixLocation,
                    1, false,
                    programSet.lightProgram.matrix, 0
            );

            glUseProgram(programSet.textureWhiteProgram.programId);
            glUniformMatrix4fv(
                    programSet.textureWhiteProgram.matrixLocation,
                    1, false,
                    programSet.textureWhiteProgram.matrix, 0
            );
            // The atlas texture goes on unit 0 and the sampler uniform is pointed at unit 0 to
            // match.
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, info.id);
            glUniform1i(programSet.textureWhiteProgram.textureUnitLocation, 0);

            glUseProgram(programSet.textureProgram.programId);
            programSet.textureProgram.bindTexture(info.id);

            // The scene's clear color is copied into the current screen's background with alpha
            // forced to 1, then applied through updateClearColor.
            if(scene.clearColor != null){
                if(scene.currentScreen != null) {
                    scene.currentScreen.backgroundColor.setColor(
                            scene.clearColor.getRed(),
                            scene.clearColor.getGreen(),
                            scene.clearColor.getBlue(),
                            1f
                    );
                    scene.currentScreen.scene.updateClearColor();
                }
            }

            // The scene must be a LevelScene, or this cast throws ClassCastException.
            LevelScene levelScene = (LevelScene) scene;
            // The finished flag keeps the screens from being created again when the surface is
            // recreated for the same scene.
            if(!levelScene.finished){
                Screen mainMenu = new MainMenuScreen(levelScene); levelScene.entities.add(mainMenu);
                Screen prisonScene = new PrisonScene(levelScene); levelScene.entities.add(prisonScene);
                Screen splash = new SplashScreen(levelScene); levelScene.entities.add(splash);
                // Picks the entity at index 1; if the list was empty before this block, that is
                // the PrisonScene.
                levelScene.currentScreen = levelScene.getEntity(1);
                levelScene.currentScreen.onLoad();
                if(levelScene.renderer != null)
                    levelScene.renderer.applyClearColor();
                levelScene.finished = true;
                // The music starts again from the beginning, and the SaveManager is built from the
                // scene's activity.
                GameAudio.musicPosition = 0;
                SaveManager.instance = new SaveManager(levelScene.activity);
            }

            // Applied again because the current screen and its color may have changed above.
            applyClearColor();
        }
        // Runs on every call, unlike the setup block above.
        glViewport(0, 0, width, height);

        // perspective projection, then the camera moved back by 2
        final float fovy = 35f;
        final float zNear = 1f;
        final float zFar = 10f;
        // E.g. a 1080x1920 surface gives 1080 / 1920 = 0.5625.
        final float aspect = (float) width / height;
        // f is the cotangent of half the field of view: 35 degrees gives tan(17.5 degrees) of
        // about 0.3153, so f is about 3.17.
        final float f = (float)(1 / Math.tan((float)(fovy * Math.PI / 180f) / 2f));
        // With near 1 and far 10, r = 11 / -9, about -1.222, and k = 20 / -9, about -2.222.
        final float r = (zNear + zFar) / (zNear - zFar);
        final float k = (2f * zNear * zFar) / (zNear - zFar);

        // Column-major layout, as android.opengl.Matrix uses; element 11 set to -1 copies -z into
        // w for the perspective divide.
        projectionMatrix[0] = f / aspect;
        projectionMatrix[1] = 0;
        projectionMatrix[2] = 0;
        projectionMatrix[3] = 0;

        projectionMatrix[4] = 0;
        projectionMatrix[5] = f;
        projectionMatrix[6] = 0;
        projectionMatrix[7] = 0;

        projectionMatrix[8] = 0;
        projectionMatrix[9] = 0;
        projectionMatrix[10] = r;
        projectionMatrix[11] = -1;

        projectionMatrix[12] = 0;
        projectionMatrix[13] = 0;
        projectionMatrix[14] = k;
        projectionMatrix[15] = 0;

        setIdentityM(modelMatrix, 0);
        translateM(modelMatrix, 0, 0, 0, -2);
        // A separate result array is needed, because multiplyMM gives undefined results when the
        // output overlaps an input.
        float[] temp = new float[16];
        multiplyMM(temp, 0, projectionMatrix, 0, modelMatrix, 0);
        arraycopy(temp, 0, projectionMatrix, 0, temp.length);

        // Restarting the clock here makes the first frame after a size change measure from this
        // point, not from an old frame or from zero.
        previousTime = System.nanoTime();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Standard alpha blending: each pixel is mixed with what is already drawn according to its
        // source alpha.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        // A new surface brings a new GL context, so programs and textures are built again here and
        // the uniforms must be sent again.
        scene.screenSize.set(-1, -1);
        shaderSet.lightProgram = new LightProgram(context, orthoMatrix);
        shaderSet.textureProgram = new TextureProgram(context, orthoMatrix);
        shaderSet.textureWhiteProgram = new TextureWhiteProgram(context, orthoMatrix);
        shaderSet.simpleProgram = new SimpleColorProgram(context, orthoMatrix);
        new Simple3DProgram(context, this.projectionMatrix);

        // load the texture atlas into a new OpenGL texture
        TextureAtlas atlas = scene;
        atlas.nextId++;
        Context atlasContext = atlas.context;
        int[] textureHandle = new int[1];
        glGenTextures(1, textureHandle, 0);
        GlyphMetrics info = null;
        // An id of 0 means no texture object was made, and info then stays null.
        if (textureHandle[0] == 0) {
            Log.w("Texture", "Could not generate a new OpenGL texture object.");
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Turning off density scaling keeps the bitmap at its real pixel size, so atlas
            // coordinates match the texture.
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeResource(atlasContext.getResources(), R.drawable.texture, options);
            if (bitmap == null) {
                Log.w("Texture", "Resource ID " + R.drawable.texture + " could not be decoded.");
                glDeleteTextures(1, textureHandle, 0);
            } else {
                glBindTexture(GL_TEXTURE_2D, textureHandle[0]);
                // Nearest filtering keeps the edges of the pixel art sharp.
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
                GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
                glGenerateMipmap(GL_TEXTURE_2D);
                // The size is read before recycle, which frees the bitmap's pixels.
                float bitmapHeight = bitmap.getHeight();
                float bitmapWidth = bitmap.getWidth();
                bitmap.recycle();
                glBindTexture(GL_TEXTURE_2D, 0);
                info = new GlyphMetrics(textureHandle[0], bitmapWidth, bitmapHeight);
            }
        }
        // A slot is added even when loading failed, and then it carries null metrics.
        atlas.regions.add(atlas.new Slot(R.drawable.texture, info));
    }
}
