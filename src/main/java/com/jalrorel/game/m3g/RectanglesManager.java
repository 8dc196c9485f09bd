package com.jalrorel.game.m3g;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the tap zones attached to the rendered world.
 */
public class RectanglesManager {
	private static List<GenaRectangle> rectangles = new ArrayList<GenaRectangle>();

	/**
	 * The most recently registered enabled rectangle (parents included) that contains the world
	 * point, so later-attached UI wins over what lies below it; null if none.
	 */
	public static GenaRectangle getRectangle(float x, float y) {
		for (int i = rectangles.size() - 1; i >= 0; i--) {
			GenaRectangle rectangle = rectangles.get(i);
			if (rectangle.isRenderingEnabled() && rectangle.contains(x, y)) {
				return rectangle;
			}
		}
		return null;
	}

	static void add(GenaRectangle rectangle) {
		if (!rectangles.contains(rectangle)) {
			rectangles.add(rectangle);
		}
	}

	static void remove(GenaRectangle rectangle) {
		rectangles.remove(rectangle);
	}

	public static void clear() {
		rectangles.clear();
	}
}
