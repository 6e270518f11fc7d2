package com.zenneTia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * A sphere and a ray against one floor triangle, through CollMesh and CollTriangle.
 */
public class CollMeshTest {
	private CollMesh mesh;
	private CollTriangle floor;
	private final Vec3D out = new Vec3D();

	// The floor (0,0,0), (0,0,4), (4,0,0) in the plane y = 0, wound so that the true cross product
	// (v2 - v1) x (v3 - v1) points up.
	@Before
	public void floor() {
		mesh = new CollMesh();
		mesh.addTris(new CollTriangle());
		mesh.setTris(0, 0, 0, 0, 0);
		mesh.setTris(0, 1, 0, 0, 4);
		mesh.setTris(0, 2, 4, 0, 0);
		mesh.precalcTriangles();
		floor = mesh.mTrisList.get(0);
	}

	static void assertVec(float x, float y, float z, Vec3D v) {
		assertEquals(x, v.x, 1e-4f);
		assertEquals(y, v.y, 1e-4f);
		assertEquals(z, v.z, 1e-4f);
	}

	@Test
	public void sphereOverTheFaceIsPushedUpByItsOverlap() {
		// 0.25 above the face with radius 1 overlaps by 0.75.
		assertTrue(mesh.trisSphereCollBarim(floor, new Vec3D(1, 0.25f, 1), 1, out));
		assertVec(0, 0.75f, 0, out);

		assertFalse(mesh.trisSphereCollBarim(floor, new Vec3D(1, 1.5f, 1), 1, out));
	}

	@Test
	public void sphereBesideAnEdgeHitsOnlyWhenTheEdgeIsStrictlyInsideTheRadius() {
		// In the plane, 0.5 outside the edge x = 0, level with its middle.
		Vec3D centre = new Vec3D(-0.5f, 0, 2);

		assertFalse(mesh.trisSphereCollBarim(floor, centre, 0.5f, out));
		assertVec(0, 0, 0, out);

		// Radius 0.75 reaches 0.25 past the edge: the offset is that much along the up normal.
		assertTrue(mesh.trisSphereCollBarim(floor, centre, 0.75f, out));
		assertVec(0, 0.25f, 0, out);
	}

	@Test
	public void rayThroughTheFaceBouncesUpAndOthersMiss() {
		// From 2 above down through the face: the hit is 2 below the start, reflected and doubled.
		assertTrue(mesh.isRayColliding(new Vec3D(1, 2, 1), new Vec3D(1, -2, 1), out));
		assertVec(0, 4, 0, out);

		// Crosses the plane outside the triangle.
		assertFalse(mesh.isRayColliding(new Vec3D(3, 2, 3), new Vec3D(3, -2, 3), out));
		assertVec(0, 0, 0, out);
		// Stops above the floor.
		assertFalse(mesh.isRayColliding(new Vec3D(1, 2, 1), new Vec3D(1, 0.5f, 1), out));
	}
}
