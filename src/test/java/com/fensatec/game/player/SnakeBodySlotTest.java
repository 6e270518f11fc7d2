/*
 * Builds snake body slots directly: five slots in a row laid into a B-spline path, and one slot
 * placed in a one-field coloured world area.
 */
package com.fensatec.game.player;

import static org.junit.Assert.assertEquals;

import com.fensatec.scene.world.GameWorld;
import com.fensatec.scene.world.WorldArea;
import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.octree.OctreeAABB;

import org.junit.After;
import org.junit.Test;

/**
 * The snake's body slots: the path laid through them and the colour they take from the world.
 */
public class SnakeBodySlotTest {

	@After
	public void noWorld() {
		// The world area is static; clearing it keeps the coloured area out of other tests.
		GameWorld.mWorldArea = null;
	}

	@Test
	public void pathThroughSlotsInARowIsStraightAndMeasuresThemOneApart() {
		SnakeObject snake = new SnakeObject(null);
		for (int i = 0; i < 5; i++)
			snake.bodySlotsAdd().setWorldPosition(i, 0.5f, 0.5f);

		// Lays the path through the slots. Afterwards each slot's currDist is its distance along
		// the path, here equal to its x.
		snake.mSnakePointPath.firstSetupBSpline();

		for (int i = 0; i < 5; i++)
			assertEquals(i, snake.bodySlots[i].currDist, 1e-3f);
		Vec3D p = new Vec3D();
		snake.mSnakePointPath.getOutPointAtDist(2.5f, p);
		assertEquals(2.5f, p.x, 1e-3f);
		assertEquals(0.5f, p.y, 1e-3f);
		assertEquals(0.5f, p.z, 1e-3f);
	}

	@Test
	public void slotTakesTheWorldColourWidenedFrom565() {
		OctreeAABB bounds = new OctreeAABB();
		bounds.mMaxX = bounds.mMaxY = bounds.mMaxZ = 3;
		WorldArea area = new WorldArea();
		// From (0,0,0) to (3,3,3).
		area.createAreaFromAABB(bounds);
		// Red 31, green 16, blue 4. Red's top bit makes the stored field negative.
		area.setFieldColor565FromPixel(1, 2, 1, (31 << 11) | (16 << 5) | 4);
		GameWorld.mWorldArea = area;

		SnakeBodySlot slot = new SnakeBodySlot(null);
		// Lands in field (1, 2, 1).
		slot.setWorldPosition(1.5f, 2.5f, 1.5f);

		// The 5-bit red 31 shifted left by 3 is 248. Green's 6 bits give 16 << 2 = 64. Blue gives
		// 4 << 3 = 32.
		assertEquals(248 / 255f, slot.mColorR, 1e-4f);
		assertEquals(64 / 255f, slot.mColorG, 1e-4f);
		assertEquals(32 / 255f, slot.mColorB, 1e-4f);
	}
}
