/*
 * Builds the texture shader program and caches five uniform and attribute locations; bindTexture
 * then uploads the shared matrix and binds a texture to unit 0 for the sampler uniform.
 */
package render.shader;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;

import android.content.Context;

import it.welretor.jumpqualcosa.R;

public class TextureProgram extends ShaderProgram {

	public final int matrixLocation;
	public final int textureUnitLocation;
	public final int     positionLocation;
	public final int textureCoordinatesLocation;
	public final int colorLocation;

	/**
	 * Uniform calls act on the current program, so this program must be in use before this method
	 * is called.
	 */
	public void bindTexture(int textureId) {
		// Uploads one 4x4 matrix, untransposed, from offset 0 of the shared array.
		glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);

		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, textureId);
		// Points the sampler at unit 0, the unit made active just above.
		glUniform1i(textureUnitLocation, 0);
	}

	public TextureProgram(Context context, float[] matrix) {
		super(context,
				R.raw.texture_vertex_sh,
				R.raw.texture_fragment_sh,
				matrix);

		matrixLocation = glGetUniformLocation(programId, "u_Matrix");
		textureUnitLocation = glGetUniformLocation(programId, "u_TextureUnit");
		positionLocation = glGetAttribLocation(programId, "a_Position");
		textureCoordinatesLocation = glGetAttribLocation(programId, "a_TextureCoordinates");
		colorLocation = glGetAttribLocation(programId, "a_Color");
	}
}
