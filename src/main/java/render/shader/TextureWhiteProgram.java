/*
 * Pairs the vertex shader that TextureProgram uses with a different fragment shader resource, then
 * caches the locations of the matrix and texture-unit uniforms.
 */
package render.shader;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;

import android.content.Context;

import it.welretor.jumpqualcosa.R;

public class TextureWhiteProgram extends ShaderProgram {

	public final int matrixLocation;
	public final int textureUnitLocation;

	public TextureWhiteProgram(Context context, float[] matrix) {

		super(context,
				R.raw.texture_vertex_sh,
				R.raw.texture_white_fragment_sh,
				matrix);

		// Uses the same uniform names as TextureProgram, so both programs can be driven the same
		// way.
		matrixLocation           = glGetUniformLocation(programId, "u_Matrix");
		textureUnitLocation      = glGetUniformLocation(programId, "u_TextureUnit");
		glGetAttribLocation(programId, "a_Position");
		glGetAttribLocation(programId, "a_TextureCoordinates");
		glGetAttribLocation(programId, "a_Color");
	}
}
