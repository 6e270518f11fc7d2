/*
 * Checks the rotation basis from Matrix4x4.lookAt, then uses it to turn a camera and tests its
 * view and its view box.
 */
package com.zenneTia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenneTia.math.Matrix4x4;
import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.octree.OctreeAABB;

import org.junit.Test;

/**
 * Where a camera looks: Matrix4x4.lookAt, and GLCamera turned by it as SnakePlayer's third-person
 * mode does.
 */
public class GLCameraTest {

	@Test
	public void lookAtGivesAnOrthonormalRightHandedBasisFacingThePoint() {
		Matrix4x4 mat = new Matrix4x4();
		// Forward from (1,1,1) to (4,1,5) is (0.6, 0, 0.8); up is given tilted towards it.
		mat.lookAt(new Vec3D(1, 1, 1), new Vec3D(4, 1, 5), new Vec3D(3, 5, 4));

		// Expected rows m[0..2], m[4..6] and m[8..10]. The given up (3,5,4) loses its part along
		// forward, 3·0.6 + 4·0.8 = 5, which leaves (0,5,0) and normalizes to (0,1,0). Then right =
		// up × forward = (0.8, 0, -0.6).
		float[] right = { 0.8f, 0, -0.6f }, up = { 0, 1, 0 }, forward = { 0.6f, 0, 0.8f };
		for (int i = 0; i < 3; i++) {
			assertEquals(right[i], mat.m[i], 1e-5f);
			assertEquals(up[i], mat.m[4 + i], 1e-5f);
			assertEquals(forward[i], mat.m[8 + i], 1e-5f);
		}
	}

	@Test
	public void thirdPersonCameraTurnedByLookAtSeesTheHead() {
		GLCamera cam = new GLCamera();
		cam.mPos.set(0, 3, -6);
		Vec3D head = new Vec3D(0, 0, 0);

		Matrix4x4 mat = new Matrix4x4();
		// The head is the eye argument and the camera position is the target.
		mat.lookAt(head, cam.mPos, new Vec3D(0, 1, 0));
		cam.mOrientation.matrix4x4ToQuat(mat.m);
		cam.updateRotMatrix();
		cam.update();

		assertTrue(cam.isPointInView(head));
		// Twice the camera's offset from the head: on the same line, beyond the camera.
		assertFalse(cam.isPointInView(new Vec3D(0, 6, -12)));
	}

	@Test
	public void viewBoxIsMovedToTheCameraPosition() {
		GLCamera cam = new GLCamera();
		cam.setViewDistance(20);
		cam.mPos.set(50, 5, -30);

		OctreeAABB box = cam.updateCameraBBox();

		// FOV 90 and distance 20 give a half-width of 20 * cos 45.
		float half = 20 * (float) Math.cos(Math.PI / 4);
		// half = 20 · cos 45° ≈ 14.142, so x runs from about 35.858 to 64.142.
		assertEquals(50 - half, box.mMinX, 1e-3f);
		assertEquals(50 + half, box.mMaxX, 1e-3f);
		assertEquals(5 - half, box.mMinY, 1e-3f);
		assertEquals(5 + half, box.mMaxY, 1e-3f);
		// z runs from the camera's -30 back by the full view distance of 20.
		assertEquals(-50, box.mMinZ, 1e-3f);
		assertEquals(-30, box.mMaxZ, 1e-3f);
	}
}
