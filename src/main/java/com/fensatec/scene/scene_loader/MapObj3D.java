/*
 * Holds the triangle geometry of one map object as flat float arrays (9 vertex floats, 6 texture
 * floats and 6 lightmap floats per triangle) plus per-triangle arrays for face type, rotation and
 * texture ids. Triangles are reached through getTris, which points one shared MapTriangle at a
 * given index, and that view is then used to read or write the coordinates. rotateAllFaces turns
 * texture UVs around the UV centre of each face type. transformToWorld moves the vertices by
 * mvTranslate and sets mvCenter. An optional MapEntity decides whether the object is water and
 * whether it collides.
 */
package com.fensatec.scene.scene_loader;

import com.zenneTia.gl.texture.GLTexAtlas;
import com.zenneTia.math.Vec2D;
import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;
import com.fensatec.scene.world.GameWorld;

import java.io.IOException;

public class MapObj3D {
	/**
	 * The eight corners of a cube with side WORLD_SCALE whose minimum corner is the origin, plus
	 * the four corners of the unit UV square. Both are filled by initStaticArrays.
	 */
	protected static final Vec3D[] BOX_VERT_BUFF = new Vec3D[8];
	protected static final Vec2D[] BOX_UV = new Vec2D[4];
	protected static boolean staticArraysInitialized = false;
	protected static final MapTriangle tmpTris = new MapTriangle();
	private static final Vec2D faceCenter = new Vec2D();
	private static final Vec2D vdir = new Vec2D();
	private static final Vec2D vTmp = new Vec2D();
	/**
	 * Each face code is a single bit. rotateAllFaces produces these same codes as 1<<k for k from
	 * 0 to 5 and compares them with equality.
	 */
	public static final int FACE_F = 1;
	public static final int FACE_R = 2;
	public static final int FACE_B = 4;
	public static final int FACE_L = 8;	
	public static final int FACE_U = 16;
	public static final int FACE_D = 32;	
	public float mAlphaTransparency;
	public float[] mVertsCoords;
	public float[] mTexCoords;
	public float[] mLightmapTexCoords;
	public float[] trisRotAngles;
	public int[] trisSceneTexIDs;
	public int[] trisLightmapTexIDs;
	public int[] trisFaceTypeIDs;
	public GLTexAtlas[] trisAtlases;
	public int mStartTrisVertCoordID;
	public int mStartTrisTexCoordID;
	public int mStartTrisLightCoordID;
	public MapEntity mEntity;
	public int mObjectType;
	public float mColorR,mColorG,mColorB;
	public float mRadius;
	public int mTrisCount;
	public Vec3D	mvTranslate,mvCenter;
	
	/**
	 * Builds the shared arrays only once, guarded by the static flag. After resetStaticArrays the
	 * next call builds fresh Vec3D and Vec2D objects, picking up the current WORLD_SCALE.
	 */
	protected void initStaticArrays(){
		if (!staticArraysInitialized){			
			BOX_VERT_BUFF[0]	=	new Vec3D(0.0f          , 0.0f           , GameWorld.WORLD_SCALE);
			BOX_VERT_BUFF[1]	=	new Vec3D(GameWorld.WORLD_SCALE, 0.0f           , GameWorld.WORLD_SCALE);
			BOX_VERT_BUFF[2]	=	new Vec3D(0.0f          , GameWorld.WORLD_SCALE, GameWorld.WORLD_SCALE);
			BOX_VERT_BUFF[3]	=	new Vec3D(GameWorld.WORLD_SCALE, GameWorld.WORLD_SCALE, GameWorld.WORLD_SCALE);
			BOX_VERT_BUFF[4]	=	new Vec3D(0.0f          , 0.0f           , 0.0f);
			BOX_VERT_BUFF[5]	=	new Vec3D(GameWorld.WORLD_SCALE, 0.0f           , 0.0f);
			BOX_VERT_BUFF[6]	=	new Vec3D(0.0f          , GameWorld.WORLD_SCALE, 0.0f);
			BOX_VERT_BUFF[7]	=	new Vec3D(GameWorld.WORLD_SCALE, GameWorld.WORLD_SCALE, 0.0f);	
			BOX_UV[0] = new Vec2D(0.0f, 1.0f);
			BOX_UV[1] = new Vec2D(1.0f, 1.0f);
			BOX_UV[2] = new Vec2D(0.0f, 0.0f);
			BOX_UV[3] = new Vec2D(1.0f, 0.0f);
			staticArraysInitialized = true;
		}
	}
	
	public static void resetStaticArrays(){
		staticArraysInitialized = false;
	}	
	
	/**
	 * Keeps the given arrays by reference, so writes made through getTris change the caller's
	 * arrays. mTrisCount starts at 0, so the float-count methods return 0 until it is set.
	 */
	public MapObj3D(float[] lightmapTexCoords, float[] vertsCoords,
			float[] texCoords) {
		mLightmapTexCoords = lightmapTexCoords;
		mVertsCoords = vertsCoords;
		mTexCoords = texCoords;
		mObjectType = 0;
		mColorB = 1.0f;
		mColorG = 1.0f;
		mColorR = 1.0f;
		mRadius = 1.0f;
		mvTranslate = new Vec3D();
		mvCenter = new Vec3D();
		mTrisCount = 0;
		mAlphaTransparency = 1.0f;
	}
	
	/**
	 * Stores the three start indices as given; nothing here checks them against the array lengths.
	 */
	public void setStartGeomPositions(int vertStartID, int texStartID, int lightStartID){
		mStartTrisVertCoordID	=	vertStartID;
		mStartTrisTexCoordID	=	texStartID;
		mStartTrisLightCoordID	=	lightStartID;
	}
	
	/**
	 * Three vertices of x, y and z per triangle. For example, 4 triangles give 36.
	 */
	public float getVertCoordsFloatCount(){
		return mTrisCount * 9;
	}
	
	public float getTexCoordsFloatCount(){
		return mTrisCount * 6;
	}	

	public float getLightCoordsFloatCount(){
		return mTrisCount * 6;
	}	
	
	public boolean isWaterEntity(){
		return (mEntity!=null)?mEntity.isFluidBlockEntity():false;
	}
	
	public void free(){
		mvTranslate = null;
		mvCenter = null;
		trisSceneTexIDs = null;
		trisLightmapTexIDs = null;
		trisFaceTypeIDs = null;
		trisRotAngles = null;
		trisAtlases = null;
		mLightmapTexCoords = null;
		mVertsCoords = null;
		mTexCoords = null;
		if (mEntity!=null){
			mEntity.free();
			mEntity = null;
		}
	}
	
	/**
	 * Every call, on any instance, re-points the same static MapTriangle, so a triangle obtained
	 * earlier now shows the new index. Finish with one triangle before asking for the next.
	 */
	public MapTriangle getTris(int trisID){
		tmpTris.mapTriangleToData(this, trisID);
		return tmpTris;
	}
	
	public int getTrisCount(){
		return mTrisCount;
	}
	
	public void loadFromFile(ResourceLoader f)throws IOException{
	}
	
	/**
	 * The triangle count comes from trisRotAngles.length, so trisFaceTypeIDs must be at least as
	 * long.
	 */
	public void rotateAllFaces(){
		int id;
		int trisCnt	=	trisRotAngles.length;
		int faceID;
		MapTriangle t;
		for(int k=0;k<6;k++){
			// k from 0 to 5 gives face codes 1, 2, 4, 8, 16 and 32. Triangles whose code is not
			// exactly one of these are never rotated.
			faceID = 1<<k;
			//texUVmapping
			float vertCnt = 0.0f;
			faceCenter.set(0.0f, 0.0f);
			vdir.set(0.0f, 0.0f);
			vTmp.set(0.0f, 0.0f);
			for(int i=0;i<trisCnt;i++){
				t = getTris(i);
				if (trisFaceTypeIDs[i]==faceID){
					for(int j=0;j<3;j++){
						id = j << 1;
						vTmp.set(t.getTexUV(id), t.getTexUV(id+1));
						Vec2D.add(faceCenter, vTmp, faceCenter);
					}
					vertCnt+=3.0f;
				}
			}
			// Both the sum and the rotation are skipped for a face type that has no triangles,
			// which avoids dividing by zero. For example, two triangles give 6 UVs, and their sum
			// divided by 6 is the centre.
			if (vertCnt!=0.0f){
				faceCenter.div(vertCnt);
				for(int i=0;i<trisCnt;i++){
					t = getTris(i);
					if ((trisRotAngles[i]!=0.0f)&&(trisFaceTypeIDs[i]==faceID)){
						float angle = (float)Math.toRadians(trisRotAngles[i]);
						for(int j=0;j<3;j++){
							id = j << 1;
							vTmp.set(t.getTexUV(id), t.getTexUV(id+1));
							Vec2D.sub(vTmp, faceCenter, vdir);
							// A standard 2D rotation of the UV about the face centre. With centre
							// (0.5,0.5), UV (1,0.5) and 90 degrees, vdir is (0.5,0) and the result
							// is (0.5,1.0).
							vTmp.x = (float)(faceCenter.x + vdir.x * Math.cos(angle) - vdir.y * Math.sin(angle));
							vTmp.y = (float)(faceCenter.y + vdir.x * Math.sin(angle) + vdir.y * Math.cos(angle));
							t.setTexUV(id, vTmp.x);
							t.setTexUV(id+1, vTmp.y);
						}						
					}					
				}
			}
		}
	}
	
	/**
	 * Defaults to true. Only emissive and fluid block entities look up player_collidable, and the
	 * null check on properties skips an entity that has already been freed.
	 */
	public boolean isCollidable(){
		boolean out = true;
		if ((mEntity!=null)&&(mEntity.properties!=null)){
			if (mEntity.isEmissiveBlockEntity())
				out = mEntity.getPlayerCollidableValue();
			else
				if (mEntity.isFluidBlockEntity())
					out = mEntity.getPlayerCollidableValue();
		}
		return out;
	}
	
	/**
	 * Adds the translation to every vertex each time it is called, so calling it twice moves the
	 * geometry twice. id = j*3 is the x index of vertex j within the triangle.
	 */
	public void transformToWorld(){
		int id;
		int trisCnt	=	trisRotAngles.length;
		if (trisCnt>0){
			for(int i=0;i<trisCnt;i++){
				MapTriangle t = getTris(i);
				for(int j=0;j<3;j++){
					id = j * 3;
					t.setVert(id, (t.getVert(id) + mvTranslate.x));
					t.setVert(id+1, (t.getVert(id+1) + mvTranslate.y));
					t.setVert(id+2, (t.getVert(id+2) + mvTranslate.z));
				}
			}
		}
		// The centre is the translation plus half of WORLD_SCALE on each axis, which is the middle
		// of a WORLD_SCALE cube whose minimum corner is mvTranslate. It is set even when the
		// object has no triangles.
		mvCenter.set(mvTranslate.x + GameWorld.WORLD_SCALE_HALF, mvTranslate.y + GameWorld.WORLD_SCALE_HALF, mvTranslate.z + GameWorld.WORLD_SCALE_HALF);
	}
}
