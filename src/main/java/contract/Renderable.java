/*
 * Contract for anything drawn with the shared set of shader programs.
 */
package contract;

import render.ProgramSet;

public interface Renderable {

	void render(ProgramSet programSet);

}
