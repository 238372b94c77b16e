/*
 * Base for shader programs: the constructor reads vertex and fragment source from raw resources,
 * compiles both, links them into one program, and stores the resulting id along with the shared
 * matrix array. Subclasses call this constructor first and then look up their uniform and
 * attribute locations against programId. A creation or link failure is logged and leaves programId
 * at 0.
 */
package render.shader;

import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_LINK_STATUS;
import static android.opengl.GLES20.GL_VALIDATE_STATUS;
import static android.opengl.GLES20.GL_VERTEX_SHADER;
import static android.opengl.GLES20.glAttachShader;
import static android.opengl.GLES20.glCreateProgram;
import static android.opengl.GLES20.glDeleteProgram;
import static android.opengl.GLES20.glGetProgramInfoLog;
import static android.opengl.GLES20.glGetProgramiv;
import static android.opengl.GLES20.glLinkProgram;
import static android.opengl.GLES20.glValidateProgram;

import util.gl.GlUtils;

import android.content.Context;
import android.util.Log;

public abstract class ShaderProgram {

    public final int programId;

    /**
     * Stored by reference, so changes the caller makes to its array are seen here.
     */
    public float[] matrix;

    public ShaderProgram(Context context, int vertexShader, int fragmentShader, float[] matrix) {
        this.matrix = matrix;

        String vertexShaderSource = GlUtils.readRawText(context, vertexShader);
        String fragmentShaderSource = GlUtils.readRawText(context, fragmentShader);

        int vertexShaderId = GlUtils.compileShader(GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShaderId = GlUtils.compileShader(GL_FRAGMENT_SHADER, fragmentShaderSource);

        int linkedProgramId = glCreateProgram();
        if (linkedProgramId == 0) {
            Log.w("ShaderHelper", "Could not create new program");
        } else {
            glAttachShader(linkedProgramId, vertexShaderId);
            glAttachShader(linkedProgramId, fragmentShaderId);
            glLinkProgram(linkedProgramId);

            int[] linkStatus = new int[1];
            glGetProgramiv(linkedProgramId, GL_LINK_STATUS, linkStatus, 0);
            Log.v("ShaderHelper", "Results of linking program:\n" + glGetProgramInfoLog(linkedProgramId));

            if (linkStatus[0] == 0) {
                // A failed link deletes the program and falls back to id 0, which GL treats as no
                // program.
                glDeleteProgram(linkedProgramId);
                Log.w("ShaderHelper", "Linking of program failed.");
                linkedProgramId = 0;
            }
        }

        // validation result is only logged
        glValidateProgram(linkedProgramId);
        // Validation also runs when the id is 0.
        int[] validateStatus = new int[1];
        glGetProgramiv(linkedProgramId, GL_VALIDATE_STATUS, validateStatus, 0);
        Log.v("ShaderHelper",
                "Results of validating program: " + validateStatus[0] + "\nLog:" + glGetProgramInfoLog(linkedProgramId));

        this.programId = linkedProgramId;
    }
}
