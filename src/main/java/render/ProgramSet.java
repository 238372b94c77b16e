/*
 * Carries the four shader programs passed to each Renderable.render call; the fields stay null
 * until they are assigned.
 */
package render;

import render.shader.LightProgram;
import render.shader.SimpleColorProgram;
import render.shader.TextureProgram;
import render.shader.TextureWhiteProgram;

public class ProgramSet {

	public TextureProgram textureProgram;

	public SimpleColorProgram simpleProgram;

	public TextureWhiteProgram textureWhiteProgram;

	public LightProgram lightProgram;

}
