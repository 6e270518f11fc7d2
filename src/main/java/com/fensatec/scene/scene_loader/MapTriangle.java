/*
 * Gives indexed access to one triangle's slice of its parent box's shared position, texture UV and
 * lightmap UV arrays, without holding any coordinates itself. mapTriangleToData must be called
 * first, because every accessor computes its offset from the parent's start offset plus the
 * triangle ID times a fixed stride of 9, 6 or 6 floats. free drops the parent link.
 */
package com.fensatec.scene.scene_loader;

import com.zenneTia.math.Vec2D;
import com.zenneTia.math.Vec3D;

/**
 * Triangles of the same box differ only by mTrisID, so many instances can view one set of arrays.
 */
public final class MapTriangle
{
	
	public MapObj3D mParentBox;

	public int mTrisID;
	
	/**
	 * Three vertices per triangle: 3 floats each for position, and 2 each for texture and lightmap
	 * UVs.
	 */
	public static final int VERTEX_ARRAY_FLOATS_COUNT = 9;
	public static final int TEXTURE_ARRAY_FLOATS_COUNT = 6;
	public static final int LIGHTMAP_ARRAY_FLOATS_COUNT = 6;
	
	public MapTriangle()
	{
	}
	
	public void mapTriangleToData( MapObj3D parentBox, int trisID )
	{
		this.mParentBox = parentBox;
		mTrisID = trisID;
	}
	
	public void free()
	{
		mParentBox = null;
	}
	
	public final void setTexUV(int i, float aV)
	{
		// A box starting at UV float 12 puts triangle 2 at 12 + 6 * 2 = 24, and i then runs from 0
		// to 5 within that triangle.
		final int uvS = mParentBox.mStartTrisTexCoordID + ( TEXTURE_ARRAY_FLOATS_COUNT * mTrisID );
		mParentBox.mTexCoords[ uvS + i] = aV;
	}
	
	public final void setLightUV(int i, float aV)
	{
		final int uvS = mParentBox.mStartTrisLightCoordID + ( LIGHTMAP_ARRAY_FLOATS_COUNT * mTrisID );
		mParentBox.mLightmapTexCoords[ uvS + i] = aV;
	}
	
	public final void setVert(int i, float aV)
	{
		final int uvS = mParentBox.mStartTrisVertCoordID + ( VERTEX_ARRAY_FLOATS_COUNT * mTrisID );
		mParentBox.mVertsCoords[ uvS + i] = aV;
	}
	
	public final float getTexUV(int i)
	{
		final int uvS = mParentBox.mStartTrisTexCoordID + ( TEXTURE_ARRAY_FLOATS_COUNT * mTrisID );
		return mParentBox.mTexCoords[ uvS + i ];
	}
	
	public final float getLightUV(int i)
	{
		final int uvS = mParentBox.mStartTrisLightCoordID + ( LIGHTMAP_ARRAY_FLOATS_COUNT * mTrisID );
		return mParentBox.mLightmapTexCoords[ uvS + i ];
	}
	
	public final float getVert(int i)
	{
		final int uvS = mParentBox.mStartTrisVertCoordID + ( VERTEX_ARRAY_FLOATS_COUNT * mTrisID );
		return mParentBox.mVertsCoords[ uvS + i];
	}
	
	/**
	 * aDst must hold at least 6 floats; the values are copied, so edits to aDst reach the map only
	 * through setTexUVArray.
	 */
	public final void getTexUVArray(float []aDst)
	{
		final int uvS = mParentBox.mStartTrisTexCoordID + ( TEXTURE_ARRAY_FLOATS_COUNT * mTrisID );
		
		for(int i=0; i<TEXTURE_ARRAY_FLOATS_COUNT; i++)
		{
			aDst[i] = mParentBox.mTexCoords[uvS + i ];
		}
	}
	
	public final void getLightUVArray(float []aDst)
	{
		final int uvS = mParentBox.mStartTrisLightCoordID + ( LIGHTMAP_ARRAY_FLOATS_COUNT * mTrisID );
		
		for(int i=0; i<LIGHTMAP_ARRAY_FLOATS_COUNT; i++)
		{
			aDst[i] = mParentBox.mLightmapTexCoords[uvS + i ];
		}
	}
	
	public final void setTexUVArray(float []aDst)
	{
		final int uvS = mParentBox.mStartTrisTexCoordID + ( TEXTURE_ARRAY_FLOATS_COUNT * mTrisID );
		
		for(int i=0; i<TEXTURE_ARRAY_FLOATS_COUNT; i++)
		{
			mParentBox.mTexCoords[uvS + i ] = aDst[i];
		}
	}
	
	public final void setLightUVArray(float []aDst)
	{
		final int uvS = mParentBox.mStartTrisLightCoordID + ( LIGHTMAP_ARRAY_FLOATS_COUNT * mTrisID );
		
		for(int i=0; i<LIGHTMAP_ARRAY_FLOATS_COUNT; i++)
		{
			mParentBox.mLightmapTexCoords[uvS + i ] = aDst[i];
		}
	}
	
	public short[] getIndexBuff()
	{		
		// Turns the triangle's first position float into a vertex number by dividing by 3: a start
		// of 18 with triangle 2 gives (18 + 18) / 3 = 12, so the indices are 12, 13 and 14. The
		// cast to short keeps values intact only up to 32767.
		final int startIndice = (mParentBox.mStartTrisVertCoordID + (VERTEX_ARRAY_FLOATS_COUNT * mTrisID))/3;
		
		final short buff[] = new short[3];
		for(int i=0; i<3; i++)
		{
			buff[i] = (short)(startIndice + i);
		}
		
		return buff;
	}
	
	/**
	 * Writes the same indices into buff at offset, for filling one shared index buffer; buff needs
	 * room for offset + 3 entries.
	 */
	public void getIndexBuff(int offset, short buff[])
	{		
		final int startIndice = (mParentBox.mStartTrisVertCoordID + (VERTEX_ARRAY_FLOATS_COUNT * mTrisID))/3;
		
		for(int i=0; i<3; i++)
		{
			buff[offset + i] = (short)(startIndice + i);
		}
	}
	
	/**
	 * Writes positions and texture UVs only, leaving lightmap UVs unchanged, and records
	 * texSceneID in the parent's trisFaceTypeIDs at this triangle's ID.
	 */
	public final void set( Vec3D aTriV0, Vec3D aTriV1, Vec3D aTriV2, Vec2D uvV0, Vec2D uvV1, Vec2D uvV2, int texSceneID )
	{
		{
			final float [] vb = mParentBox.mVertsCoords;
			final int vbS = mParentBox.mStartTrisVertCoordID + (VERTEX_ARRAY_FLOATS_COUNT * mTrisID );
			
			vb[ vbS ]     = aTriV0.x;
			vb[ vbS + 1 ] = aTriV0.y;
			vb[ vbS + 2 ] = aTriV0.z;
			
			vb[ vbS + 3 ] = aTriV1.x;
			vb[ vbS + 4 ] = aTriV1.y;
			vb[ vbS + 5 ] = aTriV1.z;
			
			vb[ vbS + 6 ] = aTriV2.x;
			vb[ vbS + 7 ] = aTriV2.y;
			vb[ vbS + 8 ] = aTriV2.z;
		
		}
		{
			final float [] uv = mParentBox.mTexCoords;
			final int uvS = mParentBox.mStartTrisTexCoordID + (TEXTURE_ARRAY_FLOATS_COUNT * mTrisID );
			
			uv[ uvS ]     = uvV0.x;
			uv[ uvS + 1 ] = uvV0.y;
			
			uv[ uvS + 2 ] = uvV1.x;
			uv[ uvS + 3 ] = uvV1.y;
			
			uv[ uvS + 4 ] = uvV2.x;
			uv[ uvS + 5 ] = uvV2.y;			
		}
		
		mParentBox.trisFaceTypeIDs[mTrisID] = texSceneID;
	}
	
}
