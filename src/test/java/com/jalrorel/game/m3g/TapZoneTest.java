package com.jalrorel.game.m3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import device.GLStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The tap-zone rule: a zone answers a point inside it only while attached to the rendered world
 * and enabled with all its parents; of overlapping zones, the one attached last wins. Below it,
 * further cases of the scene graph, text areas and appearances.
 */
@RunWith(RobolectricTestRunner.class)
public class TapZoneTest {
	@Test
	public void onlyAttachedEnabledZonesAnswerTopmostFirst() {
		GenaWorld world = new GenaWorld();
		world.setActiveCamera(new GenaCamera());
		world.getActiveCamera().setTranslation(0, 0, 130f);
		world.setIsInWorldToRender(true);
		GenaGroup button = new GenaGroup();
		button.setTranslation(10, 0);
		world.addChild(button);
		GenaRectangle under = zone(), over = zone();
		button.addChild(under);
		world.addChild(over);
		zone(); // never attached
		world.calculate();

		assertSame(over, RectanglesManager.getRectangle(5, 5));
		assertSame(under, RectanglesManager.getRectangle(25, 0));
		assertNull(RectanglesManager.getRectangle(35, 0));
		over.setRenderingEnable(false);
		assertSame(under, RectanglesManager.getRectangle(5, 5));
		assertNull(RectanglesManager.getRectangle(-15, 0));
		button.setRenderingEnable(false);
		assertNull(RectanglesManager.getRectangle(25, 0));
		button.setRenderingEnable(true);
		assertSame(under, RectanglesManager.getRectangle(25, 0));
		button.removeChild(under);
		assertNull(RectanglesManager.getRectangle(25, 0));
	}

	/** A node asked for its transform to a node that is not its ancestor answers false. */
	@Test
	public void noTransformToAnUnrelatedNode() {
		assertFalse(new GenaGroup().getTransformTo(new GenaGroup(), new float[16]));
	}

	/** A text area draws with the appearance its text was set with. */
	@Test
	public void textKeepsItsAppearance() {
		GenaTextarea text = new GenaTextarea();
		text.setText(null, 17);
		assertEquals(17, text.appIndex);
	}

	/** An appearance without textures may follow a textured one. */
	@Test
	public void untexturedAppearanceFollowsATexturedOne() {
		GL10 gl = GLStub.create();
		Texture.texturesBuffer = IntBuffer.allocate(1);
		Appearance textured = new Appearance(), plain = new Appearance();
		textured.setIndex(1);
		textured.setTextures(new Texture[] { new Texture() });
		textured.setTextureEnvironments(new int[] { GL10.GL_MODULATE });
		plain.setIndex(2);
		textured.setAppearance(gl, false, true);
		plain.setAppearance(gl, false, true);
		assertEquals(2, Appearance.currentIndex);
	}

	/** A 40 x 40 zone around the origin, y up. */
	private static GenaRectangle zone() {
		GenaRectangle r = new GenaRectangle();
		float[][] corners = { { -20, 20 }, { 20, 20 }, { -20, -20 }, { 20, -20 } };
		for (int i = 0; i < 4; i++)
			r.setVertex(i, corners[i]);
		return r;
	}
}
