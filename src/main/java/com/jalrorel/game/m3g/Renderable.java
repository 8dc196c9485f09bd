package com.jalrorel.game.m3g;

import javax.microedition.khronos.opengles.GL10;

/**
 * Node that GlDataManager.meshList draws. The list is sorted by layer, lowest first, so higher
 * layers are drawn later, on top; equality stays identity.
 */
public abstract class Renderable extends GenaNode implements Comparable<Renderable> {
	protected int layer;

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return layer;
	}

	public abstract void render(GL10 gl);

	@Override
	public int compareTo(Renderable other) {
		return Integer.compare(layer, other.layer);
	}
}
