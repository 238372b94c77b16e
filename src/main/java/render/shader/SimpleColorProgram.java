/*
 * Builds the 2D colour shader program from its raw resources, then caches the locations of the
 * matrix uniform and of the position and color attributes for draws.
 */
package render.shader;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;

import android.content.Context;

import it.welretor.jumpqualcosa.R;

public class SimpleColorProgram extends ShaderProgram {

	public final int matrixLocation;
	public final int positionLocation;
	public final int colorLocation;

	public SimpleColorProgram(Context context, float[] matrix) {

		super(context, R.raw.simple2d_vertex_sh, R.raw.simple2d_fragment_sh, matrix);

		matrixLocation = glGetUniformLocation(programId, "u_Matrix");
		positionLocation = glGetAttribLocation(programId, "a_Position");
		colorLocation = glGetAttribLocation(programId, "a_Color");
	}
}
