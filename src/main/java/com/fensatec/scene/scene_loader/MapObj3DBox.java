package com.fensatec.scene.scene_loader;

import com.zenneTia.gl.texture.GLTexAtlas;
import com.zenneTia.math.MathLib;
import com.zenneTia.resource.ResourceLoader;
import com.fensatec.scene.world.GameWorld;

import java.io.IOException;

public class MapObj3DBox extends MapObj3D {

	public MapObj3DBox(float[] lightmapTexCoords, float[] vertsCoords, float[] texCoords) {
		super(lightmapTexCoords, vertsCoords, texCoords);
		mObjectType = 1;
	}

	/**
	 * Shared by every box. Each use first binds them to this object's triangle slots with
	 * mapTriangleToData, so set must come after that call.
	 */
	protected static final MapTriangle Triangle1 = new MapTriangle();
	protected static final MapTriangle Triangle2 = new MapTriangle();
	
	@Override
	public void loadFromFile(ResourceLoader loader) throws IOException {
			mvTranslate.x = loader.getSmallInt();
			mvTranslate.y = loader.getSmallInt();
			mvTranslate.z = loader.getSmallInt();

			mvCenter.x = mvTranslate.x + GameWorld.WORLD_SCALE_HALF;
			mvCenter.y = mvTranslate.y + GameWorld.WORLD_SCALE_HALF;
			mvCenter.z = mvTranslate.z + GameWorld.WORLD_SCALE_HALF;
			
			if (!staticArraysInitialized)
				initStaticArrays();
			
			//restore faces
			int visFacesFlags = loader.getByte();			
			
			//check if not completely invisible
			if (visFacesFlags != 0x00) 
			{ 
				// When the flags byte is zero, nothing more is read for this box. Rotation,
				// texture and entity data exist only for boxes with visible faces.
				int trisCnt = 0;
				
				// Two triangles for each set bit among the low six bits. For example, flags 0x05
				// gives faces 1 and 4, so 4 triangles.
				for (int j = 0; j < 6; j++) 
				{
					int flag = 1 << j;

					if ((visFacesFlags & flag) != 0x00) 
						//we have 6 faces, each face has 2 triangles
						trisCnt += 2;
				}
				
				
				mTrisCount = trisCnt;
				
				trisSceneTexIDs = new int[trisCnt];
				trisLightmapTexIDs = new int[trisCnt];
				trisFaceTypeIDs = new int[trisCnt];	
				trisRotAngles = new float[trisCnt];
				trisAtlases = new GLTexAtlas[trisCnt];
				
				
				//rebuild faces
				trisCnt = 0;
				
				for (int j = 0; j < 6; j++) 
				{
					int flag = 1 << j;
					
					if ((visFacesFlags & flag) != 0) 
					{
						Triangle1.mapTriangleToData(this, trisCnt);
						Triangle2.mapTriangleToData(this, trisCnt+1);

						//each face flag selects its box corners; the flag is also stored as the face type
						switch (flag) {
						case 1:
							Triangle1.set(BOX_VERT_BUFF[0], BOX_VERT_BUFF[1], BOX_VERT_BUFF[2], BOX_UV[0], BOX_UV[1], BOX_UV[2], 1);				
							Triangle2.set(BOX_VERT_BUFF[2], BOX_VERT_BUFF[1], BOX_VERT_BUFF[3], BOX_UV[2], BOX_UV[1], BOX_UV[3], 1);
							break;
						case 2:
							Triangle1.set(BOX_VERT_BUFF[1], BOX_VERT_BUFF[5], BOX_VERT_BUFF[3], BOX_UV[0], BOX_UV[1], BOX_UV[2], 2);
							Triangle2.set(BOX_VERT_BUFF[3], BOX_VERT_BUFF[5], BOX_VERT_BUFF[7], BOX_UV[2], BOX_UV[1], BOX_UV[3], 2);
							break;
						case 4:
							Triangle1.set(BOX_VERT_BUFF[5], BOX_VERT_BUFF[4], BOX_VERT_BUFF[7], BOX_UV[0], BOX_UV[1], BOX_UV[2], 4);
							Triangle2.set(BOX_VERT_BUFF[7], BOX_VERT_BUFF[4], BOX_VERT_BUFF[6], BOX_UV[2], BOX_UV[1], BOX_UV[3], 4);
							break;				
						case 8:
							Triangle1.set(BOX_VERT_BUFF[4], BOX_VERT_BUFF[0], BOX_VERT_BUFF[6], BOX_UV[0], BOX_UV[1], BOX_UV[2], 8);
							Triangle2.set(BOX_VERT_BUFF[6], BOX_VERT_BUFF[0], BOX_VERT_BUFF[2], BOX_UV[2], BOX_UV[1], BOX_UV[3], 8);
							break;
						case 16:
							Triangle1.set(BOX_VERT_BUFF[2], BOX_VERT_BUFF[3], BOX_VERT_BUFF[6], BOX_UV[0], BOX_UV[1], BOX_UV[2], 16);
							Triangle2.set(BOX_VERT_BUFF[6], BOX_VERT_BUFF[3], BOX_VERT_BUFF[7], BOX_UV[2], BOX_UV[1], BOX_UV[3], 16);
							break;
						case 32:						
							Triangle1.set(BOX_VERT_BUFF[4], BOX_VERT_BUFF[5], BOX_VERT_BUFF[0], BOX_UV[0], BOX_UV[1], BOX_UV[2], 32);
							Triangle2.set(BOX_VERT_BUFF[0], BOX_VERT_BUFF[5], BOX_VERT_BUFF[1], BOX_UV[2], BOX_UV[1], BOX_UV[3], 32);
							break;
					}	
					
					
					// Advances only for visible faces, so slots i and i+1 always hold the same
					// face.
					trisCnt += 2;
				}//if (flag
			}//for (int j 
			
			// Faces are moved to world space before rotation flags and lightmap coordinates are
			// applied.
			transformToWorld();			
							
			trisCnt = getTrisCount();
			
			int rotatedFacesFlags = loader.getByte();
			
			
			//if there are any rotated faces
			if (rotatedFacesFlags != 0x00) {
				
				//rotate box faces if needed
				for (int j = 0; j < 8; j++) 
				{
					// Eight bits are tested, though face types use only six. Each set bit still
					// consumes one angle byte, so the stream stays aligned.
					int flag = 1 << j;
					
					//if face is rotated
					if ((rotatedFacesFlags & flag) != 0x00) {						
						//get angle
						int rotAngle = loader.getByte() * 90; 
						
						//rotation angle for each triangle which is on this face
						for (int i = 0; i < trisCnt; i++) 
							
							//change rotation flag ONLY on different triangles with same face index
							if (trisFaceTypeIDs[i] ==  flag)
								trisRotAngles[i] = rotAngle;
					} //if ((rotatedFacesFlags
				} //for (int j = 0; j < 8; j
			}
			
			//rotate faces and texture coordinates with defined flags	
			rotateAllFaces();
						
			
			//load textures
			for (int i = 0; i < trisCnt; i++) {
	
				// One record per triangle, in slot order: scene texture, lightmap, then six
				// lightmap coordinates.
				MapTriangle t = getTris(i);
				
				//set scene tex. ID
				trisSceneTexIDs[i] = loader.getWord();	
				
				//set lightmap ID
				trisLightmapTexIDs[i] = loader.getWord();
				
				
				for (int k = 0; k < 6; k++) {
					float coord = loader.getSmallInt();
					t.setLightUV(k, coord);				
				}
				
			}
		
			
			
			// Only the value 1 means an entity follows. An existing entity object is reused.
			boolean hasEntity = (loader.getByte() == 1);
			
			if (hasEntity) {
	
				if (mEntity == null) 
					mEntity = new MapEntity();
				
				mEntity.loadFromFile(loader);
				
				
				if (mEntity.isFluidBlockEntity())
				{
					//get transparency
					mAlphaTransparency = 1.0f - MathLib.fix16ToFloat(mEntity.getRayAlhpaPassedValueValue());
				}
			}
			}
	}
}
