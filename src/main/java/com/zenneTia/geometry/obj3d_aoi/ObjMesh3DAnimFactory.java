/*
 * Builds one Mesh3DAnimated from keyframe meshes. It copies the first keyframe as the base. Then,
 * for each pair of neighbouring keyframes, it appends linearly interpolated vertex frames followed
 * by the next keyframe's own vertices. The number of in-between frames follows the gap between the
 * pair's start frames.
 */
package com.zenneTia.geometry.obj3d_aoi;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.geometry.mesh_geometry.Mesh3D;
import com.zenneTia.geometry.mesh_geometry.Mesh3DAnimated;
import com.zenneTia.math.MathLib;

public class ObjMesh3DAnimFactory
{
	public static Mesh3DAnimated genMesh3DAnimated(final Mesh3D[] keyFrameMeshes, int[] keyFramesStartFrames)
	{
		VertArray interpFrom;
		VertArray interpTo;
		
		int i, j;
		int framesCount;
		Mesh3DAnimated resMeshAnim;
		float frameStep;
		float frameInc;
		
		if(keyFrameMeshes == null)
		{
			return null;
		}
		// With a single keyframe the copy is returned without extra frames, and the start-frame
		// array is not read.
		if(keyFrameMeshes.length == 1)
		{
			
			resMeshAnim = new Mesh3DAnimated();
			resMeshAnim.copyFrom(keyFrameMeshes[0]);
		}
		else
		{
			resMeshAnim = new Mesh3DAnimated();
			// Начинаем с первой
			resMeshAnim.copyFrom(keyFrameMeshes[0]);
			// Заполняем
			for(i=1; i<keyFramesStartFrames.length; i++)
			{
				interpFrom = keyFrameMeshes[i-1].mVertsCoords;
				interpTo = keyFrameMeshes[i].mVertsCoords;
				// Start frames 0 and 4 give framesCount 5 and step 0.25, so frames at t = 0.25,
				// 0.5 and 0.75 are added, then the keyframe. Equal start frames skip the
				// inner loop.
				framesCount = MathLib.abs(keyFramesStartFrames[i] - keyFramesStartFrames[i-1]) + 1; 
				frameStep = 1.0f / (float)(framesCount-1);
				frameInc = frameStep;
				for(j=1; j<framesCount-1; j++)
				{
					VertArray frame = getInterploratedVertArrayFrame(interpFrom, interpTo, frameInc ); 
					resMeshAnim.addFrame( frame );
					frameInc += frameStep;
				}
				resMeshAnim.addFrame( keyFrameMeshes[i].mVertsCoords );
			}
		}
		return resMeshAnim;
	}

	/**
	 * Clones the source array to keep its layout, then blends every x, y and z linearly. For
	 * example, x going from 0 to 2 at t 0.25 gives 0.5.
	 */
	private static VertArray getInterploratedVertArrayFrame(VertArray interpFrom, VertArray interpTo, float interpValue)
	{
		VertArray resVertArray;
		
		float srcVA[];
		float srcVA2[];
		float destVA[];
		int i;
		int vPos;
		int vertCnt;
		
		resVertArray = interpFrom.getClone();
		srcVA = interpFrom.getFloatArray();
		srcVA2 = interpTo.getFloatArray();
		destVA = resVertArray.getFloatArray();
		// Only whole triples are blended; any leftover floats keep their cloned source values.
		vertCnt = srcVA.length / 3;
		vPos = 0;
		for(i=0; i<vertCnt; i++)
		{
			destVA[vPos] = srcVA[vPos] + ( srcVA2[vPos] - srcVA[vPos]) * interpValue;
			destVA[vPos+1] = srcVA[vPos+1] + ( srcVA2[vPos+1] - srcVA[vPos+1]) * interpValue;
			destVA[vPos+2] = srcVA[vPos+2] + ( srcVA2[vPos+2] - srcVA[vPos+2]) * interpValue;
			vPos+=3;
		}
		return resVertArray;
	}

}
