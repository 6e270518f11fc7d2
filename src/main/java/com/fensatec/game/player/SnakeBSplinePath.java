/*
 * Keeps a snake's body path as a cubic B-spline whose control points are copies of the parent's
 * body slot positions, sampled into a fixed pool of linked out points that are then measured by
 * arc length. firstSetupBSpline builds the whole path: it fills the knot buffer natively, copies
 * slots into control points, samples the points, measures point distances, then projects every
 * slot onto the points to give it a distance and a start point. updatePointsForLastThreeSlots
 * resamples only the tail after the slots change, and tryToRemoveUnusedSlots drops leading slots
 * by shifting points and control points down. The getOutPointAtDist overloads turn a distance
 * along the path into a position by interpolating between neighbouring points.
 */
package com.fensatec.game.player;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.math.Vec3D;
import com.zenneTia.native_libs.NativeLib;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SnakeBSplinePath
{
	/**
	 * One sampled point of the path; dir is the unnormalized vector to the next point and
	 * distToNext its length, both set by calculateOutPointsDistances, while currDist is the arc
	 * length from point 0.
	 */
	public static final class PointInf
	{
		public float pos_x, pos_y,  pos_z;
		public float dir_x, dir_y,  dir_z;
		public float currDist, distToNext;
		/**
		 * The links join array neighbours once in the constructor and this class never rewires
		 * them, so points are removed by copying values down the chain.
		 */
		public PointInf nextPointInf;
		public PointInf prevPointInf;
	}
	
	/**
	 * Position of one control point, copied from a body slot; the chain through nextPointInf
	 * follows array order and ends with null.
	 */
	public static final class ControlPtVec
	{
		public float x, y, z;
		public ControlPtVec nextPointInf;
	}
	
	private SnakeObject 			mParent;
	/**
	 * Sizes the point pool to getOutPointCountForSlotCount(200) = 597 entries and the control pool
	 * to 201.
	 */
	public static final int 		GAME_MAX_SNAKE_LEN = 200;
	/**
	 * Only the first mPointsCount entries are the current path, though the distance walks follow
	 * the links to the end of the pool.
	 */
	private PointInf[]				mPoints;
	private int						mPointsCount;
	
	/**
	 * Index of the last control point in use, one less than the slot count it was built from.
	 */
	private int 					mControlsPtCountMinusOne;
	private ControlPtVec[]			mControlsPt;
	
	public static final int 		DEGREE = 3;
	public static final int 		SLOT_TO_SLOT_MOVE_TIME_MS = 2000;  // 2 sec to move from slot to slot
	/**
	 * Time span that genOutputPointsByTime maps onto the full spline parameter range; set to
	 * (slots - 1) * SLOT_TO_SLOT_MOVE_TIME_MS whenever the path is built or changed.
	 */
	private float					mEndTime;
	
	/**
	 * Knot vector filled by NativeLib.compute_intervalsBSpline and read by NativeLib.blendBSpline.
	 */
	private ByteBuffer				splineU;
	
	// === PUBLIC METHODS ======================================================
	
	public int getOutPointCountForSlotCount(int slotCnt) 
	{
		// Three out points per slot gap: 4 slots give 9 points, 200 slots give 597, one slot gives
		// 0.
		return (slotCnt - 1) * 3;
	}
	
	
	public SnakeBSplinePath(SnakeObject parent)
	{
		int PointsCntLen, i;
		
		mParent = parent;
		PointsCntLen = getOutPointCountForSlotCount(GAME_MAX_SNAKE_LEN);
		
		mPointsCount = 0;
		mPoints = new PointInf[PointsCntLen];
		// Every pool entry is allocated and linked here, so later path changes never allocate.
		i = mPoints.length; while(--i >= 0)
			mPoints[i] = new PointInf();
		
		i = mPoints.length; 	  	while(--i >= 1) 				mPoints[i - 1].nextPointInf = mPoints[i];
		i = mPoints.length;  	  	while(--i >= 1) 				mPoints[i].prevPointInf = mPoints[i - 1];
													  				mPoints[0].prevPointInf = null;
																	mPoints[0].nextPointInf = mPoints[1];
													  				mPoints[mPoints.length - 1].nextPointInf = null; 
		
		
		mControlsPtCountMinusOne = 0;
		mControlsPt = new ControlPtVec[GAME_MAX_SNAKE_LEN + 1];
		i = mControlsPt.length; 	  	while(--i >= 0) 							mControlsPt[i] = new ControlPtVec();
		i = mControlsPt.length;  	  	while(--i >= 1) 								mControlsPt[i - 1].nextPointInf = mControlsPt[i];
																					mControlsPt[0].nextPointInf = mControlsPt[1];
																					mControlsPt[mControlsPt.length-1].nextPointInf = null;
		
		allocateSplineU();
		mEndTime = 10000f;

		AppManager.gc();
	}
	
	public void allocateSplineU()
	{
		int PointsCntLen, tempNewSplineULen;
		
		PointsCntLen = getOutPointCountForSlotCount(GAME_MAX_SNAKE_LEN);
		
		// spline u
		if(splineU != null)
		{
			((Buffer) splineU).clear();
			splineU = null;
		}
		// Every out point plus 10 plus DEGREE + 1 entries of 4 bytes: 597 + 10 + 4 = 611 entries,
		// 2444 bytes.
		tempNewSplineULen = PointsCntLen + 10 + DEGREE + 1;
		splineU = ByteBuffer.allocateDirect(tempNewSplineULen * 4);
		// Native byte order so the native side reads the values in its own layout.
		splineU.order(ByteOrder.nativeOrder());
	}
	
	
	/**
	 * Drops the pools, the knot buffer and the parent; later calls that touch them throw, except
	 * firstSetupBSpline, which returns at once on a null parent.
	 */
	public void free()
	{
		mControlsPtCountMinusOne = 0;
		mControlsPt = null;
		
		if(splineU != null)
		{
			((Buffer) splineU).clear();
			splineU = null;
		}
		mParent = null;
		
		mPoints = null;
		mPointsCount = 0;
	}
	
	
	/**
	 * Gives each slot from startSlotID to the last a distance along the path and the index of its
	 * start point, walking the points backwards from mPointsCount - 1 while stepping the slots
	 * backwards from the last. Then it fills distToNext between neighbouring slots and pins slot 0
	 * at distance 0 and point 0. If the walk passes point 0 before a slot is resolved, that slot
	 * and the ones before it keep their old values.
	 */
	public void calculateSlotsDistances(int startSlotID)
	{
		int   aid, i, slot_cnt;
		float dx, dy, dz;
		float lastDistance;
		float dist, lenTmpD, tmpDirX, tmpDirY, tmpDirZ;
		int 	dist_is_min_than_lastDistance;
		int   PointID_lastMinDist;
		SnakeBodySlot slot;
		PointInf pt;
		SnakeBodySlot[] slotList;
		
		if(startSlotID < 0) startSlotID = 0;
		
		slot_cnt = mParent.bodySlotsCount;
		aid = slot_cnt - 1;
		dist_is_min_than_lastDistance = 0;
		i = mPointsCount - 1;
		// Squared distances are compared; this large value means no minimum is recorded yet.
		lastDistance = 100000000.0f; 
		PointID_lastMinDist = 0;
		pt = mPoints[i];
		slotList = mParent.bodySlots;
		
		// walk the out points backwards and project each slot onto its closest point
		while(i >= 0)
		{
			slot = slotList[aid];
			dx = pt.pos_x - slot.pos_x;
			dy = pt.pos_y - slot.pos_y;
			dz = pt.pos_z - slot.pos_z;
			dist = (dx * dx) + (dy * dy) + (dz * dz);
			// Until a slot is resolved, the closest point examined so far is recorded as its
			// minimum. The slot is resolved once a later point lies farther from it than that
			// recorded point.
			if(dist_is_min_than_lastDistance != 0)
			{
				if(dist > lastDistance)
				{
					float currDist;
					PointInf closestPt;
					
					closestPt = mPoints[PointID_lastMinDist];
					currDist = closestPt.currDist;
					dx = slot.pos_x - closestPt.pos_x;
					dy = slot.pos_y - closestPt.pos_y;
					dz = slot.pos_z - closestPt.pos_z;
					// The sign of the slot's offset along the closest point's segment tells
					// whether the slot lies after that point or before it.
					dist = (closestPt.dir_x * dx) + (closestPt.dir_y * dy) + (closestPt.dir_z * dz);
					if(dist >= 0) 
					{
						tmpDirX = closestPt.dir_x;
						tmpDirY = closestPt.dir_y;
						tmpDirZ = closestPt.dir_z;
					}
					else
					{
						// The slot lies before the closest point, so the previous segment's
						// direction is used, while dx, dy, dz and currDist still refer to the
						// closest point. Example: points at x = 0,1,2,3 with currDist equal to x
						// and a slot at x = 1.8: point 2 is closest, the offset -0.2 projects to
						// -0.2, so currDist is 1.8 and startPoint 1.
						if(PointID_lastMinDist > 0)
						{
							PointID_lastMinDist--;
							closestPt = closestPt.prevPointInf;
						}
						tmpDirX = closestPt.dir_x; 
						tmpDirY = closestPt.dir_y;
						tmpDirZ = closestPt.dir_z;
					}
					lenTmpD = (float) (Math.sqrt((tmpDirX * tmpDirX) + (tmpDirY * tmpDirY) + (tmpDirZ * tmpDirZ))); 
					// A segment shorter than 0.00001 is not normalized.
					if(lenTmpD > 0.00001)
					{
						lenTmpD = 1.0f / lenTmpD;
						tmpDirX *= lenTmpD;
						tmpDirY *= lenTmpD;
						tmpDirZ *= lenTmpD;
					} 
					// Example: a slot at x = 2.3 on the same points has offset 0.3 on point 2's
					// segment, giving currDist 2.3 and startPoint 2.
					dist = (tmpDirX * dx) + (tmpDirY * dy) + (tmpDirZ * dz);
					slot.currDist = currDist + dist;
					slot.startPoint = PointID_lastMinDist;
					lastDistance = 100000000.0f;
					PointID_lastMinDist = 0;
					dist_is_min_than_lastDistance = 0;
					
					if((--aid) < startSlotID) break;
					slot = slotList[aid];
					
					// i is not decremented, so the same point is tested again as the first
					// candidate for the next slot.
					continue;
				}
				if(dist < lastDistance)
				{
					lastDistance = dist;
					PointID_lastMinDist = i;
				}
			}
			else
			{
				// The first point tested for a slot always beats the sentinel, so tracking starts
				// there.
				if(dist < lastDistance)
				{
					lastDistance = dist;
					PointID_lastMinDist = i;
					dist_is_min_than_lastDistance = 1; 
				}
			}
			i--;
			
			pt = pt.prevPointInf;
		}
		int slot_cnt_m_1 = slot_cnt - 1;
		
		for(i = startSlotID; i < slot_cnt_m_1; i++) 
			slotList[i].distToNext = slotList[i + 1].currDist - slotList[i].currDist;
    	
    	// Slot 0 anchors the path at distance 0 whatever the walk found for it.
    	slotList[0].currDist = 0;
    	slotList[slot_cnt_m_1].distToNext = 0; 
    	slotList[0].startPoint = 0;
	}

	/**
	 * Builds the whole path from the parent's current slots and does nothing without a parent or
	 * slots. The steps run in order because each reads what the one before wrote: knots, control
	 * points, sampled positions, point distances, slot distances.
	 */
	public void firstSetupBSpline()
	{
		int i, bodySlotCnt;
		ControlPtVec ctrlPt;
		SnakeBodySlot slot;
		SnakeBodySlot[] slotList;
		
		if(mParent == null) return;
		if(mParent.bodySlotsCount == 0) return;
		
		bodySlotCnt = mParent.bodySlotsCount;
		mEndTime = (bodySlotCnt - 1) * SLOT_TO_SLOT_MOVE_TIME_MS;
		mControlsPtCountMinusOne = bodySlotCnt - 1;
		
		NativeLib.compute_intervalsBSpline(splineU, mControlsPtCountMinusOne, DEGREE);
		
		ctrlPt = mControlsPt[0];
		slotList = mParent.bodySlots;
		for(i = 0; i < bodySlotCnt; i++)
		{
			slot = slotList[i];
			ctrlPt.x = slot.pos_x; 
			ctrlPt.y = slot.pos_y; 
			ctrlPt.z = slot.pos_z;
			ctrlPt = ctrlPt.nextPointInf;
		}
		
		mPointsCount = getOutPointCountForSlotCount(bodySlotCnt);
		// The end time equals mEndTime, so sampling covers the full parameter range.
		genOutputPointsByTime(0.0f, (bodySlotCnt - 1) * SLOT_TO_SLOT_MOVE_TIME_MS);
		// update distances for next-prev input
		calculateOutPointsDistances(0.0f);
		calculateSlotsDistances(0);
	}
 	
	/**
	 * Samples mPointsCount points at evenly spaced times from startTimeMs to endTimeMs, each a sum
	 * of all control points weighted by NativeLib.blendBSpline at that time's parameter. The knots
	 * and control points must already be set.
	 */
	public void genOutputPointsByTime(float startTimeMs, float endTimeMs)
	{
		float dt, dtInc, interval, calcX, calcY, calcZ, temp;
		int size_min_1, i, k;
		ControlPtVec ctrlPt;
		PointInf currPt;
		
		dt = startTimeMs;
		dtInc = (endTimeMs - startTimeMs) / (mPointsCount - 1);
		
		currPt = mPoints[0];
		size_min_1 = mPointsCount - 1;
		float ctrlPtCountMinDegree = (mControlsPtCountMinusOne - DEGREE) + 2;
		// Runs mPointsCount - 1 times; the last point is set after the loop.
		i = size_min_1; while(--i >= 0) 
		{ 
			// Parameter is (m - 1) * dt / mEndTime with m = mControlsPtCountMinusOne; at dt = 0
			// the division gives infinity and the parameter 0. Example: 4 slots give m = 3,
			// mEndTime 6000 and 9 points, so dtInc = 750 and point k gets parameter k / 4.
			interval = ctrlPtCountMinDegree / (mEndTime / dt);
		
			calcX = calcY = calcZ = 0.0f;
			
			ctrlPt = mControlsPt[0];
			
			for(k = 0; k <= mControlsPtCountMinusOne; k++)
			{
				 temp =  NativeLib.blendBSpline(splineU, k, DEGREE, interval);
		
				 calcX += ctrlPt.x * temp;
				 calcY += ctrlPt.y * temp; 
				 calcZ += ctrlPt.z * temp;
				 
				 ctrlPt = ctrlPt.nextPointInf;
			}
			currPt.pos_x = calcX;
			currPt.pos_y = calcY;
			currPt.pos_z = calcZ;
			
			currPt = currPt.nextPointInf;
			dt += dtInc;
		}
		
		// The last point takes the last control point exactly, so the path ends on the last slot.
		mPoints[size_min_1].pos_x = mControlsPt[mControlsPtCountMinusOne].x;
		mPoints[size_min_1].pos_y = mControlsPt[mControlsPtCountMinusOne].y; 
		mPoints[size_min_1].pos_z = mControlsPt[mControlsPtCountMinusOne].z;
	}
	
	/**
	 * Rebuilds knots and control points from all current slots, then resamples only the points
	 * from the slot replaceSlotsCount from the end, and refreshes distances. It relies on that
	 * slot's startPoint and currDist from the previous calculateSlotsDistances.
	 */
	public void updatePointsForLastThreeSlots() 
	{
		int i, replaceSlotsCount;
		ControlPtVec ctrlPt;
		SnakeBodySlot lastSlot, slot;
		SnakeBodySlot[] slotList;
		int lastListID, firstSlotIDToBegin, outPointsCurrent, howMuchPointsNeedToAdd, outPointsMax;
		int currentSlotsCnt;
		
		lastSlot = mParent.bodySlots[mParent.bodySlotsCount - 1];
		lastListID = lastSlot.mParentListID;
		
		replaceSlotsCount = 1;
		// Up to three slots are replaced, fewer when the last slot's mParentListID is small: 0
		// gives 1, 1 gives 2, 2 or more gives 3.
		while((lastListID > 0) && (replaceSlotsCount <= 2)) { lastListID--; replaceSlotsCount++; }
		
		currentSlotsCnt = mParent.bodySlotsCount;
		mEndTime = (currentSlotsCnt - 1) * SLOT_TO_SLOT_MOVE_TIME_MS;
		mControlsPtCountMinusOne = currentSlotsCnt - 1;
		
		NativeLib.compute_intervalsBSpline(splineU, mControlsPtCountMinusOne, DEGREE);
		
		ctrlPt = mControlsPt[0];
		slotList = mParent.bodySlots;
		for(i = 0; i < currentSlotsCnt; i++)
		{
			slot = slotList[i];
			ctrlPt.x = slot.pos_x; 
			ctrlPt.y = slot.pos_y; 
			ctrlPt.z = slot.pos_z;
			
			ctrlPt = ctrlPt.nextPointInf;
		}
		
		// regenerate only the out points of the last slots
        firstSlotIDToBegin = currentSlotsCnt - replaceSlotsCount;
        // Resampling starts at the first point at or past that slot's distance, searching from its
        // startPoint; a failed search gives 0.
        outPointsCurrent = getOutPointIndex(mParent.bodySlots[firstSlotIDToBegin].startPoint,
        							mParent.bodySlots[firstSlotIDToBegin].currDist );
		// Three replaced slots add 6 points; one slot adds none.
		howMuchPointsNeedToAdd = getOutPointCountForSlotCount(replaceSlotsCount);
		outPointsMax = outPointsCurrent + howMuchPointsNeedToAdd;
		
		// The count ends right after the new tail, and that total is also what genOutputPoints
		// spreads the parameter over, so its offSum is always 0 here.
		mPointsCount = outPointsMax;
		genOutputPoints(howMuchPointsNeedToAdd, outPointsCurrent, outPointsMax);
		
		
		// update distances
		calculateOutPointsDistances(0.0f);
		calculateSlotsDistances(mParent.bodySlotsCount - replaceSlotsCount);
	}

	/**
	 * While the first body part's current slot has mParentListID above 1, removes slot 0 and the
	 * path before slot 1: points are shifted out, distances are rebased so slot 1 becomes distance
	 * 0, the parent drops its slot 0 and the control points move down one place.
	 */
	public void tryToRemoveUnusedSlots()
	{
		float distOfFirstSlotToNext, ptPosX, ptPosY, ptPosZ, temp;
		float dx, dy, dz;
		int indx_i, firstPointIDInSlot1, i;
		PointInf pt, prevPt;
		SnakeBodySlot slot;
		SnakeBodySlot[] slots;
		ControlPtVec ctrlPt, nextCtrlPt;
		
		// drop the first slot while the first body part is already past it
		while(mParent.bodyParts.getFast(0).mCurrentSlot.mParentListID > 1)
		{
			// find distance for removal
			distOfFirstSlotToNext = mParent.bodySlots[1].currDist;
			// Slot 1's currDist is the length of the first slot gap, since slot 0 sits at distance
			// 0.
			firstPointIDInSlot1 = getOutPointIndex(distOfFirstSlotToNext);
			indx_i = firstPointIDInSlot1;
			
			pt = mPoints[indx_i];
			
			ptPosX = pt.pos_x;
			ptPosY = pt.pos_y;
			ptPosZ = pt.pos_z;
			// Index 0 means either nothing lies before slot 1 or no point reaches it; both end the
			// removal.
			if(indx_i == 0) break;
			if(pt.currDist > distOfFirstSlotToNext) // point lies past the slot
			{
				// The point just before slot 1 is moved onto slot 1's exact position and becomes
				// the new first point at distance 0.
				indx_i--;
				getOutPointAtDist(distOfFirstSlotToNext, indx_i);
				mPoints[indx_i].currDist = 0;
				
				dx = ptPosX - pt.pos_x;
				dy = ptPosY - pt.pos_y;
				dz = ptPosZ - pt.pos_z;
				mPoints[indx_i].distToNext = (float) Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
				pt.dir_x = ptPosX - pt.pos_x;
				pt.dir_y = ptPosY - pt.pos_y;
				pt.dir_z = ptPosZ - pt.pos_z;
			}

			// remove points
			i = indx_i; 		  	   			   while((--i) >= 0) 	 
			{
				// Each pass copies every linked point after index 0 one place down, to the end of
				// the pool, and shortens the count by one; indx_i passes make the point at indx_i
				// the new point 0.
				if(mPointsCount > 1)
				{
					pt = mPoints[1];
					while(pt != null)
					{	
						prevPt = pt.prevPointInf;
					  	prevPt.pos_x = pt.pos_x; 
					  	prevPt.pos_y = pt.pos_y; 
					  	prevPt.pos_z = pt.pos_z;
					  	prevPt.dir_x = pt.dir_x; 
					  	prevPt.dir_y = pt.dir_y; 
					  	prevPt.dir_z = pt.dir_z;
					  	prevPt.currDist = pt.currDist; 
					  	prevPt.distToNext = pt.distToNext; 
						pt = pt.nextPointInf;
					}
				}
				mPointsCount--;
			}
			
			// Rebases distances so slot 1 becomes 0; calculateOutPointsDistances below recomputes
			// them from positions.
			pt = mPoints[1];
			while(pt != null)
			{
				pt.currDist -= distOfFirstSlotToNext;
				pt = pt.nextPointInf;
			}
			
			// remove slot
			mParent.bodySlotsRemove(0);
			slots = mParent.bodySlots;
			indx_i = mParent.bodySlotsCount; 
			while(--indx_i >= 0)
			{
				slot = slots[indx_i];
				temp = slot.currDist; slot.currDist = temp - distOfFirstSlotToNext;
				// Start indices move down by the number of points before slot 1.
				slot.startPoint = slot.startPoint - firstPointIDInSlot1; 
			}
			
			mEndTime = (mParent.bodySlotsCount - 1) * SLOT_TO_SLOT_MOVE_TIME_MS;
			
			// rebuild mControlsPtCountMinusOne
			mControlsPtCountMinusOne--;
			
			// shift control points for bspline
			ctrlPt = mControlsPt[0];
			nextCtrlPt = mControlsPt[1];
			// Copies entries 1 through the old last index one place down, dropping the old first
			// control point.
			i = mControlsPtCountMinusOne + 1;
			while(--i >= 0)
			{
				ctrlPt.x = nextCtrlPt.x;
				ctrlPt.y = nextCtrlPt.y;
				ctrlPt.z = nextCtrlPt.z;
				
				ctrlPt = ctrlPt.nextPointInf;
				nextCtrlPt = nextCtrlPt.nextPointInf;
			}
			 
			// Positions are shifted, not resampled; only distances are recomputed.
			calculateOutPointsDistances(0.0f);
			calculateSlotsDistances(0);	
		}
	}
	
	/**
	 * Sets each point's dir to the vector to its next point, distToNext to its length and currDist
	 * to the running sum from startDistanceOffset, following the links to the end of the pool,
	 * then zeroes distToNext of the last counted point. Example: points at x = 0, 1, 3 give
	 * currDist 0, 1, 3 and distToNext 1, 2, 0.
	 */
	public void calculateOutPointsDistances(float startDistanceOffset)
	{
		int lastPointID;
		PointInf pt, prevPt;
		float currentDistance, dx, dy, dz, dist;
		
		currentDistance = startDistanceOffset;
				
		pt = mPoints[0];
		pt.currDist = currentDistance;
		pt = mPoints[1];
		
		while(pt != null)
		{
			prevPt = pt.prevPointInf;
			dx = prevPt.dir_x = pt.pos_x - prevPt.pos_x;
			dy = prevPt.dir_y = pt.pos_y - prevPt.pos_y;
			dz = prevPt.dir_z = pt.pos_z - prevPt.pos_z;
			dist = (float) Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
			prevPt.distToNext = dist;
			currentDistance += dist;
			pt.currDist = currentDistance;
			pt = pt.nextPointInf;
		}
		lastPointID = mPointsCount - 1;
		mPoints[lastPointID].distToNext = 0.0f; 
	}
	
	/**
	 * Writes the out point at param dist into mPoints[ptResID]
	 * @param dist - distance from start (=0)
	 * @param ptResID - index of the point receiving the position
	 */
	public void getOutPointAtDist(float dist, int ptResID)
	{
		PointInf pt, resPt, prevPt;
		float d, dist_m_currDist;
		
		resPt = mPoints[ptResID];
		pt = mPoints[0];
		// A distance at or before the first point clamps to the first point.
		if(pt.currDist >= dist)
		{
			resPt.pos_x = pt.pos_x; resPt.pos_y = pt.pos_y; resPt.pos_z = pt.pos_z;
			return;
		}
		
		pt = pt.nextPointInf;
		
		while(pt != null)
		{
			if(pt.currDist >= dist) break;
			pt = pt.nextPointInf;
		}
		
		// Past the last linked point the target is left unchanged.
		if(pt == null)
		{
			return;
		}
		
		prevPt = pt.prevPointInf;
		dist_m_currDist = dist - prevPt.currDist;
		// dir spans the whole segment, so d runs 0 to 1: a previous point at currDist 4 with
		// distToNext 2 and dist 5 gives d = 0.5, the segment midpoint.
		d = dist_m_currDist / prevPt.distToNext;
		resPt.pos_x = prevPt.pos_x + (prevPt.dir_x * d);
		resPt.pos_y = prevPt.pos_y + (prevPt.dir_y * d); 
		resPt.pos_z = prevPt.pos_z + (prevPt.dir_z * d);
		
	}
	
	/**
	 * Same search and interpolation as the index overload, writing into the caller's vector.
	 */
	public void getOutPointAtDist(float dist, Vec3D ptRes)
	{
		PointInf pt, prevPt;
		float d, dist_m_currDist;
		
		pt = mPoints[0];
		if(pt.currDist >= dist)
		{
			ptRes.x = pt.pos_x; ptRes.y = pt.pos_y; ptRes.z = pt.pos_z;
			return;
		}
		
		pt = pt.nextPointInf;
		
		while(pt != null)
		{
			if(pt.currDist >= dist) break;
			pt = pt.nextPointInf;
		}
		
		if(pt == null)
		{
			return;
		}
		
		prevPt = pt.prevPointInf;
		dist_m_currDist = dist - prevPt.currDist;
		d = dist_m_currDist / prevPt.distToNext;
		ptRes.x = prevPt.pos_x + (prevPt.dir_x * d);
		ptRes.y = prevPt.pos_y + (prevPt.dir_y * d); 
		ptRes.z = prevPt.pos_z + (prevPt.dir_z * d);
		
	}
	
	/**
	 * A nonzero startPt starts the search there and skips the clamp to the first point; when
	 * mPoints[startPt] already reaches dist, the segment from startPt - 1 is used.
	 */
	public void getOutPointAtDist(int startPt, float dist, Vec3D ptRes)
	{
		PointInf pt, prevPt;
		float d, dist_m_currDist;
		
		if(startPt != 0)
		{
			pt = mPoints[startPt];
			while(pt != null)
			{
				if(pt.currDist >= dist)
				{
					prevPt = pt.prevPointInf;
					dist_m_currDist = dist - prevPt.currDist;
					d = dist_m_currDist / prevPt.distToNext;
					ptRes.x = prevPt.pos_x + (prevPt.dir_x * d);
					ptRes.y = prevPt.pos_y + (prevPt.dir_y * d); 
					ptRes.z = prevPt.pos_z + (prevPt.dir_z * d);
					return;
				}
				pt = pt.nextPointInf;
			}
			// No point from startPt on reaches dist, so ptRes is unchanged.
			return;
		}
		
		pt = mPoints[0];
		if(pt.currDist >= dist)
		{
			ptRes.x = pt.pos_x; ptRes.y = pt.pos_y; ptRes.z = pt.pos_z;
			return;
		}
		
		pt = pt.nextPointInf;
		
		while(pt != null)
		{
			if(pt.currDist >= dist) break;
			pt = pt.nextPointInf;
		}
		
		if(pt == null)
		{
			return;
		}
		
		prevPt = pt.prevPointInf;
		dist_m_currDist = dist - prevPt.currDist;
		d = dist_m_currDist / prevPt.distToNext;
		ptRes.x = prevPt.pos_x + (prevPt.dir_x * d);
		ptRes.y = prevPt.pos_y + (prevPt.dir_y * d); 
		ptRes.z = prevPt.pos_z + (prevPt.dir_z * d);
	}
	
	
	/**
	 * Returns the index of the first point from firstPt on whose currDist is at least dist, or 0
	 * if none is; the walk may run past mPointsCount to the end of the pool.
	 */
	public int getOutPointIndex(int firstPt, float dist)
	{
		int i;
		PointInf pt;
		
		i = firstPt;
		
		pt = mPoints[i];
		
		while(pt != null)
		{
			if(pt.currDist >= dist) return i;
			i++;
			pt = pt.nextPointInf;
		}
		return 0;
	}

	/**
	 * Searches from point 0, so a result of 0 means either point 0 or no match.
	 */
	public int getOutPointIndex(float dist)
	{
		int i;
		PointInf pt;
		
		i = 0;
		
		pt = mPoints[i];
		
		while(pt != null)
		{
			if(pt.currDist >= dist) return i;
			i++;
			pt = pt.nextPointInf;
		}
		return 0;
	}
	
	/**
	 * Resamples outListSize points from startOutPointID on a spline sampled with N =
	 * numOfAllOutPointsForBSpline points in all; point j gets parameter j * (m - 1) / (N - 1), so
	 * m = 3 and N = 9 give steps of 0.25, matching genOutputPointsByTime. offSum counts the points
	 * left after the requested range and decides who gets the last control point.
	 */
	public void genOutputPoints(int outListSize, int startOutPointID, int numOfAllOutPointsForBSpline)
	{
		int i, k, numOfAllOutPointsForBSpline_m_1, offSum;
		ControlPtVec ctrlPt;
		PointInf startPt;
		float calcX, calcY, calcZ, temp;
		float increment;
		float interval;
		
		
		increment = (float)((mControlsPtCountMinusOne - DEGREE) + 2) / (float) (numOfAllOutPointsForBSpline - 1); 
		
		interval = startOutPointID * increment;
		
		startPt = mPoints[startOutPointID];
		
		numOfAllOutPointsForBSpline_m_1 = numOfAllOutPointsForBSpline - 1;
		offSum = (startOutPointID + outListSize - 1);
		offSum = numOfAllOutPointsForBSpline_m_1 - offSum;
		
		// Example: N = 9, start 7, size 4 gives offSum -2; point 7 is sampled, point 8 takes the
		// last control point and the loop stops.
		if(offSum < 0)
		{
			// some requested points lie past the end of the spline
			
			i = outListSize + 1; 
			// Runs at most outListSize times.
			while(--i != 0)
			{
				if(startOutPointID == numOfAllOutPointsForBSpline_m_1) 
				{
					// last point takes the last control point
					
					startPt.pos_x = mControlsPt[mControlsPtCountMinusOne].x;
				  	startPt.pos_y = mControlsPt[mControlsPtCountMinusOne].y;
				  	startPt.pos_z = mControlsPt[mControlsPtCountMinusOne].z;
					break;
				}
				
				calcX = calcY = calcZ = 0.0f;
				
				ctrlPt = mControlsPt[0];
				for(k = 0; k <= mControlsPtCountMinusOne; k++)
				{
					 temp =  NativeLib.blendBSpline(splineU, k, DEGREE, interval);
					 
					 calcX += ctrlPt.x * temp;
					 calcY += ctrlPt.y * temp; 
					 calcZ += ctrlPt.z * temp;
					 
					 ctrlPt = ctrlPt.nextPointInf;
				}
				startPt.pos_x = calcX;
				startPt.pos_y = calcY;
				startPt.pos_z = calcZ;
				
				interval += increment; 
				startPt = startPt.nextPointInf;
				startOutPointID++;
			}
			
			
		}
		else
		{
			if(offSum == 0)
			{
			// range ends exactly at the last point, which takes the last control point
				i = outListSize; 
				// Runs outListSize - 1 times, and not at all when outListSize is 0.
				while(--i > 0)
				{
						
					calcX = calcY = calcZ = 0.0f;
					
					ctrlPt = mControlsPt[0];
					for(k = 0; k <= mControlsPtCountMinusOne; k++)
					{
						 temp =  NativeLib.blendBSpline(splineU, k, DEGREE, interval);
						 
						 calcX += ctrlPt.x * temp;
						 calcY += ctrlPt.y * temp; 
						 calcZ += ctrlPt.z * temp;
						 
						 ctrlPt = ctrlPt.nextPointInf;
					}
					startPt.pos_x = calcX;
					startPt.pos_y = calcY;
					startPt.pos_z = calcZ;
					interval += increment; 
					startPt = startPt.nextPointInf;
				}
				startPt.pos_x = mControlsPt[mControlsPtCountMinusOne].x;
			  	startPt.pos_y = mControlsPt[mControlsPtCountMinusOne].y;
			  	startPt.pos_z = mControlsPt[mControlsPtCountMinusOne].z;
				
			}
			else
			{
				if(offSum > 0)
				{
				// range ends before the last point, all points come from the spline
					i = outListSize + 1; 
					// Runs outListSize times, and every point comes from the spline.
					while(--i != 0)
					{
						
						calcX = calcY = calcZ = 0.0f;
						
						ctrlPt = mControlsPt[0];
						for(k = 0; k <= mControlsPtCountMinusOne; k++)
						{
							 temp =  NativeLib.blendBSpline(splineU, k, DEGREE, interval);
														
							 calcX += ctrlPt.x * temp;
							 calcY += ctrlPt.y * temp; 
							 calcZ += ctrlPt.z * temp;
							 
							 ctrlPt = ctrlPt.nextPointInf;
						}
						startPt.pos_x = calcX;
						startPt.pos_y = calcY;
						startPt.pos_z = calcZ;
						interval += increment; 
						startPt = startPt.nextPointInf;
					}
				}	
			}
		}
	}
	
}
