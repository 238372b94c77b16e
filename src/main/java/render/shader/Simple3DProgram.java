/*
 * Builds the 3D shader program from its vertex and fragment raw resources through the
 * ShaderProgram constructor, leaving programId and the shared matrix as its only state.
 */
package render.shader;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;

import android.content.Context;

import it.welretor.jumpqualcosa.R;

public class Simple3DProgram extends ShaderProgram {

	public Simple3DProgram(Context context, float[] matrix) {
		super(
				context,
				R.raw.simple3d_vertex_sh,
				R.raw.simple3d_fragment_sh,
				matrix);

		glGetUniformLocation(programId, "u_Matrix");
		glGetAttribLocation(programId, "a_Position");
		glGetAttribLocation(programId, "a_Color");
		glGetAttribLocation(programId, "u_VectorToLight");
		glGetAttribLocation(programId, "A_Normal");
    }
}
