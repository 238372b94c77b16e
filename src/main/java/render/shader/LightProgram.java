/*
 * Builds the light shader program from its vertex and fragment resources, then caches the
 * locations of the matrix uniform, the two light uniforms and the position attribute for later
 * draws.
 */
package render.shader;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;

import android.content.Context;

import it.welretor.jumpqualcosa.R;

public class LightProgram extends ShaderProgram {

  public final int matrixLocation;
  public final int lightALocation;
  public final int lightBLocation;
  public final int positionLocation;

  public LightProgram(Context context, float[] matrix) {
    super(context,
        R.raw.light_vertex_sh,
        R.raw.light_fragment_sh,
		matrix);

    // glGetUniformLocation returns -1 for a name the linked program lacks.
    matrixLocation = glGetUniformLocation(programId, "u_Matrix");
    lightALocation = glGetUniformLocation(programId, "u_light_a");
    lightBLocation = glGetUniformLocation(programId, "u_light_b");
    positionLocation = glGetAttribLocation(programId, "a_Position");
  }
}
