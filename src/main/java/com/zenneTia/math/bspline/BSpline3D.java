/*
 * Evaluates a 3D B-spline over a list of control vertices. It can sample at an elapsed wall-clock
 * time or fill caller arrays at evenly spaced parameter steps. setNumControlVerts must run first:
 * it sizes the vertex list and asks NativeLib for the knot intervals. compute_point then passes
 * those intervals to NativeLib.blendBSpline for each vertex. Time maps linearly onto a parameter
 * range of mNumControlVerts - mDegree + 2 units, and pause and resume shift ApplicationStartTime
 * so getCurrentPoint continues from the paused time. Each evaluation writes into one shared Vec3D,
 * which the next evaluation overwrites.
 */
package com.zenneTia.math.bspline;

import com.zenneTia.math.Vec3D;
import com.zenneTia.native_libs.NativeLib;
import com.zenneTia.utils.data_arrays.Vec4DArrayListFloats;

public final class BSpline3D {
	public boolean mPaused;
	/**
	 * Holds the elapsed milliseconds captured at pause, not a wall-clock time.
	 */
	public long ApplicationStartPauseTime;
	public long ApplicationStartTime;
	public boolean mActive;
	public boolean mRepeat;

	public Vec4DArrayListFloats mControlVerts;
	/**
	 * Index of the last control vertex, so the spline blends mNumControlVerts + 1 vertices.
	 */
	private int mNumControlVerts;

	public int mDegree;
	private float mEndTime;
	private int[] knotIntervals = new int[1];
	/**
	 * Shared result of every evaluation; a caller that keeps the returned Vec3D must copy its
	 * values before the next call.
	 */
	private Vec3D calcxyz = new Vec3D();
	private Vec3D vTmp = new Vec3D();
	/**
	 * These are static, so the last two sampled times are shared by all instances.
	 */
	protected static long timeBefore;
	protected static long timeAfter;

	public BSpline3D() {
		ApplicationStartTime = System.currentTimeMillis();
		mControlVerts = new Vec4DArrayListFloats(100);

		mDegree = 3;
		mEndTime = 10000;
		mActive = true;

		// Starting paused holds the clock near zero until resume() is called.
		pause();
	}

	public void setNumControlVerts(int numControlVerts) {
		mNumControlVerts = numControlVerts;

		// Keeps one more slot than the count because indices 0 to numControlVerts inclusive are
		// blended.
		while (mControlVerts.size() < numControlVerts + 1) {
			mControlVerts.add(new Vec3D());
		}

		// The array only grows; a longer existing array is reused as it is.
		if (knotIntervals.length < mNumControlVerts + mDegree + 1) {
			knotIntervals = new int[mNumControlVerts + mDegree + 1];
		}
		NativeLib.compute_intervalsBSpline(knotIntervals, mNumControlVerts,
				mDegree);
	}

	public void removeControlVert(int controlVertID) {
		mControlVerts.remove(controlVertID);
		mNumControlVerts--;
	}

	public void free() {
		if (mControlVerts != null) {
			mControlVerts.free();
			mControlVerts = null;
		}

		knotIntervals = null;
		calcxyz = null;

	}

	public void pause() {
		// Records this instance's elapsed time; resume() subtracts it so the clock continues from
		// there.
		if (!mPaused) {
			ApplicationStartPauseTime = System.currentTimeMillis() - ApplicationStartTime;
		}
		mPaused = true;
	}

	public void resume() {
		ApplicationStartTime = System.currentTimeMillis()
				- ApplicationStartPauseTime;
		mPaused = false;
	}

	public void setEndTimeMS(float endTime) {
		mEndTime = endTime;
	}

	public float getEndTimeMS() {
		return mEndTime;
	}

	public void setControlVert(int vertID, Vec3D vert) {
		mControlVerts.set(vertID, vert);
	}

	public void setControlVert(int vertID, float vertX, float vertY,
			float vertZ) {
		mControlVerts.set(vertID, vertX, vertY, vertZ);
	}

	public void genOutputPointsByTime(Vec3D[] outList, int startOutPointID,
			int numOfAllOutPointsForBSpline, float startTimeMs, float endTimeMs) {
		int newNumOutVerts = outList.length;
		float dt = startTimeMs;
		// Spaces the times so the first and last outputs land on startTimeMs and endTimeMs; for
		// example, 5 outputs over 0 to 1000 ms step by 250 ms.
		float dtInc = (endTimeMs - startTimeMs) / (newNumOutVerts - 1);
		for (int i = 0; i < newNumOutVerts; i++) {

			// The final point of the whole curve is copied straight from the last control vertex.
			if (startOutPointID + i == numOfAllOutPointsForBSpline - 1) {
				mControlVerts.get(mNumControlVerts, vTmp);
				outList[i].x = vTmp.x;
				outList[i].y = vTmp.y;
				outList[i].z = vTmp.z;
				break;
			} else {

				compute_point(getIntervalAtTime(dt));
				outList[i].x = calcxyz.x;
				outList[i].y = calcxyz.y;
				outList[i].z = calcxyz.z;

				dt += dtInc;
			}
		}
	}

	public void genOutputPoints(Vec3D[] outList, int outListSize,
			int startOutPointID, int numOfAllOutPointsForBSpline) {
		// Spreads the parameter range over all output points. With a count of 6, degree 3 and 11
		// points, the step is 5 / 10 = 0.5, so startOutPointID 4 begins at interval 2.0.
		float increment = (float) (mNumControlVerts - mDegree + 2)
				/ (numOfAllOutPointsForBSpline - 1);

		float interval = startOutPointID * increment;
		int newNumOutVerts = outListSize;
		for (int i = 0; i < newNumOutVerts; i++) {
			if (startOutPointID + i == numOfAllOutPointsForBSpline - 1) {
				mControlVerts.get(mNumControlVerts, vTmp);
				outList[i].x = vTmp.x;
				outList[i].y = vTmp.y;
				outList[i].z = vTmp.z;
				break;
			} else {

				compute_point(interval);
				outList[i].x = calcxyz.x;
				outList[i].y = calcxyz.y;
				outList[i].z = calcxyz.z;

				interval += increment;
			}
		}
	}

	public Vec3D getCurrentPoint() {
		timeBefore = timeAfter;

		// While paused, the previous result is returned unchanged.
		if (mPaused) {
			return calcxyz;
		} else {
			timeAfter = System.currentTimeMillis() - ApplicationStartTime;
		}
		float CurrentTime = timeAfter;

		float interval;
		if (CurrentTime <= 0) {
			mControlVerts.get(0, vTmp);
			calcxyz.x = vTmp.x;
			calcxyz.y = vTmp.y;
			calcxyz.z = vTmp.z;
			return calcxyz;
		} else if (CurrentTime >= mEndTime) {

			// With mRepeat, ApplicationStartTime moves forward by exactly mEndTime, so an elapsed
			// 10300 ms with an end of 10000 ms reads as about 300 ms on the next call; this call
			// still returns the last vertex.
			if (mRepeat) {
				float tmpcounter = CurrentTime - mEndTime;
				ApplicationStartTime += (CurrentTime - tmpcounter);
			}
			mControlVerts.get(mNumControlVerts, vTmp);
			calcxyz.x = vTmp.x;
			calcxyz.y = vTmp.y;
			calcxyz.z = vTmp.z;
			return calcxyz;
		}
		// For example, elapsed 5000 ms of 10000 with a count of 6 and degree 3 gives interval 0.5
		// * 5 = 2.5.
		float timeRatio = mEndTime / (CurrentTime);
		float Position = 1.0f / timeRatio;

		interval = Position
				* (float) (mNumControlVerts - mDegree + 2);
		compute_point(interval);
		return calcxyz;

	}

	public float getIntervalAtTime(float timeOffsetMs) {
		// A zero offset gives mEndTime / 0 = infinity and a position of 0, so the interval is 0.
		float Position = 1.0f / (mEndTime / timeOffsetMs);

		float interval = Position
				* (float) (mNumControlVerts - mDegree + 2);
		return interval;
	}

	public Vec3D getOutputPointAtTime(float timeMilis) {
		float CurrentTime = timeMilis;

		float interval;
		if (CurrentTime <= 0) {
			mControlVerts.get(0, vTmp);
			calcxyz.x = vTmp.x;
			calcxyz.y = vTmp.y;
			calcxyz.z = vTmp.z;
			return calcxyz;
		} else if (CurrentTime >= mEndTime) {

			// Although the time comes from the argument, this still shifts the live clock that
			// getCurrentPoint reads.
			if (mRepeat) {
				float tmpcounter = CurrentTime - mEndTime;
				ApplicationStartTime += (CurrentTime - tmpcounter);
			}
			mControlVerts.get(mNumControlVerts, vTmp);
			calcxyz.x = vTmp.x;
			calcxyz.y = vTmp.y;
			calcxyz.z = vTmp.z;
			return calcxyz;
		}
		float timeRatio = mEndTime / (CurrentTime);
		float Position = 1.0f / timeRatio;

		interval = Position
				* (float) (mNumControlVerts - mDegree + 2);
		compute_point(interval);
		return calcxyz;

	}

	// sums the control verts (stored as x, y, z, w) weighted by their blend
	// values at the given interval
	private void compute_point(float v) {

		calcxyz.x = 0f;
		calcxyz.y = 0f;
		calcxyz.z = 0f;

		float[] cpt = mControlVerts.getArray();

		int ind = 0;
		// Each vertex takes four floats in the backing array, and the fourth (w) is skipped.
		for (int k = 0; k <= mNumControlVerts; k++) {
			float temp = NativeLib.blendBSpline(knotIntervals, k, mDegree, v);
			calcxyz.x += cpt[ind] * temp;
			calcxyz.y += cpt[ind + 1] * temp;
			calcxyz.z += cpt[ind + 2] * temp;
			ind += 4;
		}
	}

}
