/*
 * Shows the gun's aiming path as a row of small sprites. A private GunBird copies the gun's
 * direction and first bird color. It is stepped forward while a probe point tests the grid for
 * collisions, and each time the travelled distance passes TRAECTORY_STEP_LENGTH, the next sprite
 * is put at the bird's position. The sprite count is fixed in the constructor; placeSprites and
 * clearSprites hide all sprites, while placeSpritesZuma sets only one.
 */
package com.jalrorel.game.m3g;

import com.jalrorel.game.bubbles.GridManager;
import com.jalrorel.game.common.Gun;
import com.jalrorel.game.common.GunBird;
import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.util.Point2D;

public class TraectoryManager extends Sprite2DManager {

        private Point2D coordinates;
	private Point2D sinCos;
	private GunBird gunBird;

	/**
	 * Creates exactly NUM_OF_BIRDS_IN_TRAECTORY sprites, so placement indexes must stay below that
	 * count.
	 */
	public TraectoryManager(int _type) {
		super(_type);
                coordinates = new Point2D();
		sinCos = new Point2D();
		gunBird = new GunBird();
		for (int i = 0; i < GenaConstants.NUM_OF_BIRDS_IN_TRAECTORY; i++) {
			GenaSprite2D sprite = new GenaSprite2D(GenaConstants.TRAECTORY_SPRITES);
			sprite.setAnimation(91, 0, 0);
			sprite.setVertexColor(GenaConstants.WHITE);
			spritesList.add(sprite);
		}
	}

	@Override
	public void addObject3DToMeshList() {
		super.addObject3DToMeshList();
		// Only the TRAECTORY_SPRITES type adds its sprites to the game world, hidden until placed.
		if (type == GenaConstants.TRAECTORY_SPRITES) {
			for (GenaSprite2D sprite : spritesList) {
				sprite.setRenderingEnable(false);
				GlDataManager.gameWorld.addChild(sprite);
			}
		}
	}

	@Override
	public void removeObject3DFromMeshList() {
		super.removeObject3DFromMeshList();
		if (type == GenaConstants.TRAECTORY_SPRITES) {
			for (GenaSprite2D sprite : spritesList) {
				GlDataManager.gameWorld.removeChild(sprite);
			}
		}
	}

        /**
         * Hides every sprite first, so a path that collides at once shows nothing.
         */
        public void placeSprites(GridManager gridManager, Gun gun, float playFieldWidth) {
		for (GenaSprite2D sprite : spritesList) {
			sprite.setRenderingEnable(false);
		}
		gunBird.setColor(gun.getFirstBirdColor());
		gunBird.getBirdSprite().setRotationBySinCos(gun.getSinOnZ(), gun.getCosOnZ());
		Point2D gunPosition = gun.getGunPosition();
		gunBird.setTranslation(gunPosition.getX(), gunPosition.getY());
		// The bird is pushed 34 units ahead of the gun position before tracing starts.
		gunBird.move(34.0f);
		float radius = gridManager.getCellWidth() / 4.0f;
		int gunBirdType = gunBird.getColor();
		// Bird colors 18 and 21 use a wider radius of a third of the cell width and set the
		// counter; all other colors use a quarter.
		if (gunBirdType == 18) {
			radius = gridManager.getCellWidth() / 3.0f;
			gunBird.setCounter(15);
		} else if (gunBirdType == 21) {
			radius = gridManager.getCellWidth() / 3.0f;
			gunBird.setCounter(5);
		}
		gunBird.setRadius(radius);
		gunBird.setMovenmentWidth(playFieldWidth);
		coordinates.setX(gunBird.grX);
		coordinates.setY(gunBird.grY);
		sinCos.setX(gunBird.getMoveSin());
		sinCos.setY(gunBird.getMoveCos());
		// The probe advances by half the smaller cell side per test, so cells 40 by 36 give 18.
		float collisionCheckDistance = Math.min(gridManager.getCellHeight(), gridManager.getCellWidth()) / 2;
		float placeSpriteLength = GenaConstants.TRAECTORY_STEP_LENGTH;
		int counter = 0;
		boolean collision = gridManager.checkMovingBirdCollision(coordinates.getX(), coordinates.getY(), gunBird.getRadius());
		// Stops as soon as the start or a probe position collides, or when every sprite is placed.
		while (!collision && counter < GenaConstants.NUM_OF_BIRDS_IN_TRAECTORY) {
			gunBird.getMoveCoordinates(collisionCheckDistance, coordinates, sinCos);
			if (gridManager.checkMovingBirdCollision(coordinates.getX(), coordinates.getY(), gunBird.getRadius())) {
				break;
			}
			// placeSpriteLength counts down the distance left before the next sprite. With a step
			// of 30 and probes of 18, it goes to 12, then to -6, which places one sprite and
			// brings it back to 24; it then goes to 6, then to -12, which places the next one.
			placeSpriteLength -= collisionCheckDistance;
			if (placeSpriteLength <= 0) {
				// The do-while places several sprites when one probe covered more than a step, and
				// stops at the sprite limit.
				do {
					gunBird.processMovenment(GenaConstants.TRAECTORY_STEP_LENGTH, false);
					GenaSprite2D traectorySprite = spritesList.get(counter);
					int color = gun.getFirstBirdColor();
					// First-bird colors at or above NUM_OF_COLORS show the sprite in white.
					if (color < GenaConstants.NUM_OF_COLORS) {
						traectorySprite.setVertexColor(color);
					} else {
						traectorySprite.setVertexColor(GenaConstants.WHITE);
					}
					traectorySprite.setTranslation(gunBird.grX, gunBird.grY);
					traectorySprite.setRenderingEnable(true);
					counter++;
					placeSpriteLength += GenaConstants.TRAECTORY_STEP_LENGTH;
				} while (placeSpriteLength < 0 && counter < GenaConstants.NUM_OF_BIRDS_IN_TRAECTORY);
			}
		}
	}

	public void clearSprites() {
		for (GenaSprite2D sprite : spritesList) {
			sprite.setRenderingEnable(false);
		}
	}

	/**
	 * Shows the sprite at pos in the given color at x, y without hiding the others; pos must be a
	 * valid list index.
	 */
	public void placeSpritesZuma(float x, float y, int pos, int color) {
		GenaSprite2D traectorySprite = spritesList.get(pos);
		traectorySprite.setVertexColor(color);
		traectorySprite.setTranslation(x, y);
		traectorySprite.setRenderingEnable(true);
	}
}
