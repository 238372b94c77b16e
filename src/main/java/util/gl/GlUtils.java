/*
 * Reads text from assets or raw resources and compiles GLES 2.0 shaders. Both readers go through
 * readAll, which drains the stream in 4 KB chunks and decodes it as UTF-8. They differ on failure:
 * readTextFile logs and returns null, while readRawText throws an unchecked exception.
 * compileShader reports failure as id 0, which GL never gives a real shader, so callers must check
 * for it.
 */
package util.gl;

import static android.opengl.GLES20.GL_COMPILE_STATUS;
import static android.opengl.GLES20.glCompileShader;
import static android.opengl.GLES20.glCreateShader;
import static android.opengl.GLES20.glDeleteShader;
import static android.opengl.GLES20.glGetShaderInfoLog;
import static android.opengl.GLES20.glGetShaderiv;
import static android.opengl.GLES20.glShaderSource;

import android.content.Context;
import android.util.Log;

import game.scene.GameScene;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GlUtils {

    /**
     * An asset's whole text, or null when it can't be read.
     */
    public static String readTextFile(GameScene scene, String path) {
        try {
            return readAll(scene.activity.getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readRawText(Context context, int resourceId) {
        try {
            return readAll(context.getResources().openRawResource(resourceId));
        } catch (IOException e) {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 only at the end of the stream, and it may fill less than the whole
        // buffer, so only n bytes are copied each time.
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Returns the shader id, or 0 when creating or compiling it fails.
     */
    public static int compileShader(int type, String shaderCode) {
        int shaderId = glCreateShader(type);
        if (shaderId == 0) {
            Log.w("ShaderHelper", "Could not create new shader.");
            return 0;
        }
        glShaderSource(shaderId, shaderCode);
        glCompileShader(shaderId);
        int[] compileStatus = new int[1];
        glGetShaderiv(shaderId, GL_COMPILE_STATUS, compileStatus, 0);
        // The source and the info log are logged at verbose level whether or not the compile
        // succeeded.
        Log.v("ShaderHelper", "Results of compiling source:\n" + shaderCode + "\n:" + glGetShaderInfoLog(shaderId));
        if (compileStatus[0] == 0) {
            // The failed shader is deleted so its id is not kept, and 0 is returned just as on a
            // creation failure.
            glDeleteShader(shaderId);
            Log.w("ShaderHelper", "Compilation of shader failed.");
            return 0;
        }
        return shaderId;
    }
}
