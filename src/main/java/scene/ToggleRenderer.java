/*
 * Draws either the primary or the alternate Bounds depending on flipped, and translate moves both
 * so the hidden one stays in step.
 */
package scene;

import gfx.Bounds;

import contract.Renderable;
import contract.Scene;

import render.ProgramSet;

public class ToggleRenderer implements Renderable {

	public Bounds alternate;

	public Bounds primary;

	/**
	 * False draws primary; true draws alternate.
	 */
	public boolean flipped = false;

	public ToggleRenderer(Scene primary, Scene alternate) {
		this.alternate = new Bounds(alternate);
		this.primary   = new Bounds(primary);
	}

	@Override
	public void render(ProgramSet programSet) {
		(flipped
				? alternate
				: primary).render(programSet);
	}

	public void translate(float x, float y) {
		primary.translate(x, y);
		alternate.translate(x, y);
	}

}
