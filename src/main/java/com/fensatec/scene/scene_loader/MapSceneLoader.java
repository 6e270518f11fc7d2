/*
 * Reads a binary map asset into flat geometry arrays, textures, world settings and game objects,
 * then hands them out as engine structures. loadFromFile reads the stream in a fixed sequence.
 * Each box writes its triangles into three shared float arrays at running offsets, and sprite
 * records are turned into game objects. loadGLTextures must run before rescaleCoords, which
 * indexes the textures array and rewrites UVs in place into atlas space; both of these, and
 * getOctreeScene, need obj3DBoxes, which freeBoxes empties. getWorldGeom, getOctreeScene,
 * getSpriteManagerAndLoadSpriteTextures and getWorldSprites build renderable and game-side views
 * from the loaded state.
 */
package com.fensatec.scene.scene_loader;

import android.util.Log;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexLightmap;
import com.zenneTia.gl.texture.GLTexLightmapsManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.math.MathLib;
import com.zenneTia.resource.ResourceLoader;
import com.zenneTia.scene.octree.OctreeAABB;
import com.fensatec.billboard.Sprite3DBase;
import com.fensatec.billboard.Sprite3DManager;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.game_objects.ObjectItemSlot;
import com.fensatec.game.game_objects.ObjectPlayerSlot;
import com.fensatec.game.game_objects.ObjectSoundEnv;
import com.fensatec.game.game_sprites.SpritePointLight;
import com.fensatec.scene.octree.Octree;
import com.fensatec.scene.octree.OctreeChildSnake;
import com.fensatec.scene.world.GameWorld;
import com.fensatec.scene.world.WorldArea;
import com.fensatec.scene.world.WorldGeom;
import com.fensatec.scene.world.WorldInfo;
import com.fensatec.scene.world.WorldSprites;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the map's bounding box in the inherited min, max and size fields, so the octree and the
 * world area can be built straight from this loader.
 */
public class MapSceneLoader extends OctreeAABB
{
	/**
	 * Texture file names in file order; a triangle's scene texture ID indexes both this array and
	 * textures. Entries are nulled as they load, and the whole array is nulled at the end of
	 * loadGLTextures.
	 */
	public String []textureNames;
	/**
	 * Allocated by loadFromFile but filled only by loadGLTextures; a slot stays null when its
	 * texture fails to load.
	 */
	public GLTex []textures;
	
	public GLTexLightmap lightmaps;
	
	public ArrayList<WorldInfo> worldInfos;
	public ArrayList<OctreeChildSnake> sprites;
	public ArrayList<MapObj3DBox> obj3DBoxes;
	
	public static final int OBJ3D_TYPE_GEOM = 0;
	public static final int OBJ3D_TYPE_SNAKE_BOX = 1;
	public static final int OBJ3D_TYPE_SNAKE_SPRITE = 2;
	
	public WorldArea worldArea;
	
	public float mWorldScale;
	
	/**
	 * Shared buffers sized in loadFromFile for every triangle of the map; each MapObj3DBox and its
	 * MapTriangles read and write their own slice of them.
	 */
	public float []mLightmapTexCoords;
	public float []mVertsCoords;
	public float []mTexCoords;
	
	
	public MapSceneLoader()
	{
		
	}
	
	/**
	 * Reads lightmap data from the stream's current position, so it has to run right after the
	 * lightmap flag byte.
	 */
	public void loadLightmaps(ResourceLoader data) throws IOException
	{
		lightmaps = new GLTexLightmap();
		
		lightmaps.loadLightmapsFromFile(data);
	}
	
	public void free()
	{
		textureNames = null;
		textures = null;
		
		if (worldInfos != null)
		{
			worldInfos.clear();
			worldInfos = null;
		}
		
		if (sprites != null)
		{
			sprites.clear();
			sprites = null;
		}
		
		mLightmapTexCoords = null;
		mVertsCoords = null;
		mTexCoords = null;
		
		worldArea = null;
	}
	
	/**
	 * Returns false for a null name or for any IOException, in which case fields may hold partly
	 * loaded data; returns true once the whole stream has been read.
	 */
	public boolean loadFromFile(String fileName)
	{
		if (fileName == null) return false;
		
		ResourceLoader data = new ResourceLoader();
		try
		{
			data.openAssetFile(fileName, 0);
		
			int l_trianglesCount = 0;
		
			// Reset before any MapObj3DBox is constructed for this map.
			MapObj3DBox.resetStaticArrays();
			
			// The read order from here on defines the file layout: lightmap flag and optional
			// lightmaps, scale, six bounds, texture names, entities, triangle count, objects, and
			// map colours.
			boolean hasLightmaps = data.getByte()>0;
			
			if (hasLightmaps)
			{
				loadLightmaps(data);
			}
			
			// Published to GameWorld statics so other code uses the same scale; a scale of 64
			// gives a half value of 32.
			mWorldScale = data.getWord();
			
			GameWorld.WORLD_SCALE = mWorldScale;
			GameWorld.WORLD_SCALE_HALF = GameWorld.WORLD_SCALE/2;
			
			mMinX = data.getSmallInt();
			mMinY = data.getSmallInt();
			mMinZ = data.getSmallInt();
			
			mMaxX = data.getSmallInt();
			mMaxY = data.getSmallInt();
			mMaxZ = data.getSmallInt();
			
			// Math.abs keeps the sizes positive even if a file stores min above max; bounds of -10
			// and 30 give a size of 40.
			mSizeX = Math.abs(mMaxX-mMinX);
			mSizeY = Math.abs(mMaxY-mMinY);
			mSizeZ = Math.abs(mMaxZ-mMinZ);	
			
			final int l_texturesCount = data.getWord();
		
			textureNames = new String[l_texturesCount];
			textures = new GLTex[l_texturesCount];
			
			for(int l_i=0; l_i<l_texturesCount; l_i++)
			{
				textureNames[l_i] = data.getString();
			}
			
			// Only entities named world_info become WorldInfo objects;
			// convertWorldEntityToWorldInfo returns null for the rest, and those are dropped.
			final int l_worldEntityCount = data.getWord();
			worldInfos = new ArrayList<WorldInfo>(l_worldEntityCount);
			
			for(int l_i=0; l_i<l_worldEntityCount; l_i++)
			{
				final MapEntity l_worldEntity = new MapEntity();
				l_worldEntity.loadFromFile(data);
				
				final WorldInfo worldInfo = convertWorldEntityToWorldInfo(l_worldEntity);

				if (worldInfo != null)
				{
					worldInfos.add(worldInfo);
				}
			}

			// number of vertices: three per triangle
			l_trianglesCount = data.getInt() * 3;
			
			// getInt() counts triangles, so l_trianglesCount holds vertices: 100 triangles give
			// 300 vertices, 900 position floats and 600 floats for each UV set.
			final int fVertCount = 3 * l_trianglesCount;
			final int fTexCount = 2 * l_trianglesCount;
			final int fLightmapCount = 2 * l_trianglesCount;
			
			mVertsCoords = new float[fVertCount];
			mTexCoords = new float[fTexCount];
			mLightmapTexCoords = new float[fLightmapCount];
			
			final int l_objectsCount = data.getInt();
			
			sprites = new ArrayList<OctreeChildSnake>();
			obj3DBoxes = new ArrayList<MapObj3DBox>(l_objectsCount);
			
			worldArea = new WorldArea();	
			
			// Built from the bounds read above and before the object loop, because the boxes mark
			// collision and visibility flags in it.
			worldArea.createAreaFromAABB(this);		
			
			int vertCoordStartFloatID = 0;
			int texCoordStartFloatID = 0;
			int lightmapCoordStartFloatID = 0;
			
			for(int l_i=0; l_i<l_objectsCount; l_i++)
			{
				final int objectType = data.getWord();
				
				MapObj3DBox box;
				
				switch(objectType)
				{
				case OBJ3D_TYPE_GEOM:
					//geom objects are not supported
					Log.e("Error", "loading mTaskObj type geom unsuported. ID = " + l_i);
					break;
					
				case OBJ3D_TYPE_SNAKE_BOX:
					box = new MapObj3DBox(mLightmapTexCoords, mVertsCoords, mTexCoords);
					// The start offsets are set before loadFromFile so that the box's triangles
					// land in its own slice of the shared arrays.
					box.setStartGeomPositions(vertCoordStartFloatID, texCoordStartFloatID, lightmapCoordStartFloatID);
					box.loadFromFile(data);
					
					obj3DBoxes.add(box);
					
					//add AABB to global collision/visibility flag table
					if (box.isCollidable())
						worldArea.setFieldFlag(box.mvCenter.x, box.mvCenter.y, box.mvCenter.z, 1);
					else
						worldArea.setFieldFlag(box.mvCenter.x, box.mvCenter.y, box.mvCenter.z, 2);
					
					// Advancing by each box's float counts packs the boxes back to back: if the
					// first box uses 18 position floats, the next one starts at float 18.
					vertCoordStartFloatID += box.getVertCoordsFloatCount();
					texCoordStartFloatID += box.getTexCoordsFloatCount();
					lightmapCoordStartFloatID += box.getLightCoordsFloatCount();

					break;
					
				case OBJ3D_TYPE_SNAKE_SPRITE:
			
					final MapObj3DSprite spr = new MapObj3DSprite();
					spr.loadFromFile(data);
					
					final OctreeChildSnake gameSprite = convertObjectsToGameObjects(spr); 	
					if (gameSprite != null)
					{
						sprites.add( gameSprite );
					}
					
					// Freed once converted; only the returned game object is kept.
					spr.free();
					break;
					
				// Unknown type codes add nothing.
				default:
					break;
				}
			}
			
			//load world colors into WorldArea
			worldArea.loadMapColorsFromFile(data);
			
			worldArea.calculateMapSize();
		} 
		catch (IOException e)
		{
			// The asset is closed on both the failure path and the success path.
			data.closeAssetFile();
			return false;
		}
		
		data.closeAssetFile();
		
		AppManager.gc();
		
		return true;
	}
	
	
	/**
	 * Builds a new octree on each call from this loader's bounds and the boxes still in
	 * obj3DBoxes, so it must be called before freeBoxes.
	 */
	public Octree getOctreeScene()
	{
		final Octree octree = new Octree();
		octree.assignFrom(this);
		octree.prepareTree();
		
		final int lCount = obj3DBoxes.size();
	
		for(int l_i=0; l_i<lCount; l_i++)
		{
			// Boxes with an alpha of at least 0.99 count as opaque, so 0.995 is inserted as opaque
			// while 0.9 goes to one of the blended inserts together with its alpha.
			final MapObj3DBox mTaskObj = obj3DBoxes.get(l_i);
			
			//insert normal opaque geometry from map
			if (mTaskObj.mAlphaTransparency >= 0.99f)
				octree.insertGeomBox(mTaskObj);
			else if (mTaskObj.isWaterEntity())
				octree.insertTransparentGeomBox(mTaskObj, mTaskObj.mAlphaTransparency);
			else
				octree.insertWaterGeomBox(mTaskObj, mTaskObj.mAlphaTransparency);
					
		}
		
		octree.removeUnnededNodes();
		
		AppManager.gc();
		
		return octree;
	}
	
	public WorldArea getWorldArea()
	{
		return worldArea;
	}
	
	
	//load textures to TexManager
	public void loadGLTextures(boolean mipMappedTextures)
	{
		// The lightmap manager is global, so it is cleared before this map's lightmaps are added
		// and its atlases are submitted.
		GLTexLightmapsManager.clear();
		final GLTexLightmapsManager lmMan = GLTexLightmapsManager.getIns();
		
		try
		{
			lmMan.addLightmapToAtlas(lightmaps);
		}
		catch (IllegalAccessException e)
		{
			
		}
		
		lmMan.submitAtlases();
		
		GLTexLightmapsManager.setClamping(true);
		
		final int l_texturesCount = textureNames.length;
		
		// The name substitution runs before loading, so the replacement file is the one loaded for
		// every triangle using that slot; the match ignores case.
		if (CurrentMapInfo.getCurrentWorldNumber()==2)
		{
			String texNameToReplace = "spaceship_wall_5.png";
			for(int l_i=0; l_i<l_texturesCount; l_i++)
			{
				if (textureNames[l_i] != null)
				if (textureNames[l_i].equalsIgnoreCase(texNameToReplace))
				{
					textureNames[l_i] = "kinkiet.png";
				}
			}
		}
		
		// Index positions are kept, so textures[i] matches the scene texture IDs stored on the
		// triangles.
		for(int l_i=0; l_i<l_texturesCount; l_i++)
		{	
				try
				{
					textures[l_i] = GLTexManager.getIns().loadGLTexture(textureNames[l_i], true, mipMappedTextures);
			
					if (textures[l_i] == null)
					{
						Log.e("error", "loading tex " + textureNames[l_i] + " failed");
					}
					
					// Only reached on success; when an exception is thrown the name is kept so the
					// log message can show it.
					textureNames[l_i] = null;
				}
				catch (IOException | IllegalAccessException e)
				{
					Log.e("error", "loading tex " + textureNames[l_i] + " failed", e);
				}
		}
		
		textureNames = null;
		
		AppManager.gc();
	}

	
	/**
	 * Needs loadGLTextures to have run first, because it reads textures, and needs the boxes still
	 * present. Rewrites each triangle's UVs in place inside the shared arrays.
	 */
	public void rescaleCoords()
	{
		final int lCount = obj3DBoxes.size();
		
		// Scratch buffers reused for every triangle: the three UV pairs of one triangle are copied
		// out, changed and written back.
		float []texUV = new float[MapTriangle.TEXTURE_ARRAY_FLOATS_COUNT];
		float []lightmapUV = new float[MapTriangle.LIGHTMAP_ARRAY_FLOATS_COUNT];
		
		for(int l_i=0; l_i<lCount; l_i++)
		{
			final MapObj3DBox mTaskObj = obj3DBoxes.get(l_i);
			final int trisCount = mTaskObj.getTrisCount();
			
			for(int l_j=0; l_j<trisCount; l_j++)
			{
				final MapTriangle triangle = mTaskObj.getTris(l_j);
				
				
				final GLTex activeTex = textures[ mTaskObj.trisSceneTexIDs[l_j] ];
				
				//assign atlas for atlas binding routine; a texture that failed to load leaves
				//the triangle without an atlas and its texture UVs as they are
				mTaskObj.trisAtlases[l_j] = (activeTex != null) ? activeTex.getParentAtlas() : null;
				
				final short texV = 3;
				
				triangle.getTexUVArray(texUV);
				
				for(short j=0; activeTex != null && j<texV; j++)
				{
					// UV pairs sit at offsets 0, 2 and 4 of the scratch buffer, one pair per
					// vertex.
					final int uvID = j * 2;
					activeTex.convertUVtoTexUV(texUV, uvID);
				}
				
				triangle.setTexUVArray(texUV);
				
				final short lightV = 3;
				triangle.getLightUVArray(lightmapUV);
				
				for(short j=0; j<lightV; j++)
				{
					final int uvID = j * 2;
					
					// Dividing by the sub-lightmap's width and height turns the stored value into
					// a fraction of it, so 32 with a width of 64 gives 0.5; convertUVtoTexUV for
					// that lightmap ID then receives the fraction.
					lightmapUV[uvID] /= lightmaps.getSubLightmapW(mTaskObj.trisLightmapTexIDs[l_j]);
					lightmapUV[uvID+1] /= lightmaps.getSubLightmapH(mTaskObj.trisLightmapTexIDs[l_j]);
					
					lightmaps.convertUVtoTexUV(lightmapUV, uvID, mTaskObj.trisLightmapTexIDs[l_j]);
				}
				
				triangle.setLightUVArray(lightmapUV);
			}
		}
	}
	
	
	/**
	 * Frees each box and empties the list; after this, getOctreeScene and rescaleCoords find no
	 * boxes to work on.
	 */
	public void freeBoxes()
	{
		final int lCount = obj3DBoxes.size();
		for(int l_i=0; l_i<lCount; l_i++)
		{
			final MapObj3DBox box = obj3DBoxes.get(l_i);
			box.free();
		}
		
		obj3DBoxes.clear();
	}
	
	
	/**
	 * Returns null unless the entity is named world_info, in any letter case. Properties that
	 * match no branch are ignored, and a later property of the same kind overwrites an earlier
	 * one.
	 */
	private WorldInfo convertWorldEntityToWorldInfo(MapEntity entity)
	{
		WorldInfo worldInfo = null;
		
		if ( (entity != null) && entity.mName.equalsIgnoreCase("world_info") )
		{
			worldInfo = new WorldInfo();
			
			for(int l_j=0; l_j<entity.properties.size(); l_j++)
			{
				final MapEntityProp prop = entity.properties.get(l_j);
				final String propName = prop.mName;
				
				if (propName.equalsIgnoreCase("map_name"))
				{
					worldInfo.mapName = new String ( prop.strV.toCharArray() );
				}
				else if (propName.equalsIgnoreCase("next_map"))
				{
					worldInfo.nextMap = new String ( prop.strV.toCharArray() );
				}
				else if (propName.equalsIgnoreCase("map_description"))
				{
					worldInfo.mapDescription = new String ( prop.strV.toCharArray() );
				}
				else if (propName.equalsIgnoreCase("music"))
				{
					worldInfo.music = new String ( prop.strV.toCharArray() );
				}
				else
				if (prop.isFogProperty())
				{
					worldInfo.allowFog = prop.boolV;
				}
				else
				if (prop.isFogColorProperty())
				{
					// Fog colour channels become fractions by dividing by 256, so 128 gives 0.5
					// and 255 gives about 0.996; the ambient colour below keeps the raw channel
					// values.
					worldInfo.mFog.setColor( 
							MapEntityProp.getRValue(prop.color_rgbV) / 256.0f,
							MapEntityProp.getGValue(prop.color_rgbV) / 256.0f,
							MapEntityProp.getBValue(prop.color_rgbV) / 256.0f 
							);
				}
				else
				if (prop.isAmbientColorProperty())
				{
					worldInfo.ambientColorR_256 = MapEntityProp.getRValue(prop.color_rgbV);
					worldInfo.ambientColorG_256 = MapEntityProp.getGValue(prop.color_rgbV);
					worldInfo.ambientColorB_256 = MapEntityProp.getBValue(prop.color_rgbV);
				}
				else
				if (prop.isFogDensityProperty())
				{
					worldInfo.mFog.setDensity(MathLib.fix16ToFloat(prop.fix_16V));
				}
				else
				if (prop.isFogStartProperty())
				{
					worldInfo.mFog.setStart(prop.intV);
				}
				else
				if (prop.isFogEndProperty())
				{
					worldInfo.mFog.setEnd(prop.intV);
				}
			}
		}
		
		return worldInfo;
	}
	
	/**
	 * Returns null for obstacle entities and for any entity type not tested here, so those records
	 * add no sprite. Every object created is placed at the record's centre, as both its initial
	 * and its current position.
	 */
	private OctreeChildSnake convertObjectsToGameObjects(MapObj3DSprite spr)
	{
		OctreeChildSnake gameSprite = null;
		
		final MapEntity mEntity = spr.mEntity;
		
		if ( mEntity.isItemWalkingSlotEntity() )
		{
			gameSprite = new ObjectItemSlot();
			ObjectItemSlot sprite = (ObjectItemSlot)gameSprite;
			
			// Walking slots get item slot type 0 and flying slots get type 1.
			sprite.setItemSlotType(0);

			sprite.setInitialPos(spr.mvCenter);
			sprite.setPos(spr.mvCenter);
		}
		else
			if ( mEntity.isItemFlyingSlotEntity() )
			{
				gameSprite = new ObjectItemSlot();
				ObjectItemSlot sprite = (ObjectItemSlot)gameSprite;
				
				sprite.setItemSlotType(1);

				sprite.setInitialPos(spr.mvCenter);
				sprite.setPos(spr.mvCenter);
			}
			else
			if ( mEntity.isGameEnvSoundEntity() )
			{
				gameSprite = new ObjectSoundEnv();
				ObjectSoundEnv sprite = (ObjectSoundEnv)gameSprite;
			
				for(int l_j=0; l_j<mEntity.properties.size(); l_j++)
				{
					final MapEntityProp prop = mEntity.properties.get(l_j);
					final String propName = prop.mName;
					
					// The two tests are separate ifs, so each property is checked against both
					// names, and the last matching property wins.
					if (propName.equalsIgnoreCase("loop_forever"))
					{
						sprite.loopForever= prop.intV;
					}
					
					if (propName.equalsIgnoreCase("sound_file"))
					{
						sprite.sound_file= prop.strV;
					}
				}
			
				sprite.setInitialPos(spr.mvCenter);
				sprite.setPos(spr.mvCenter);
			}
			else
			if ( mEntity.isGameLightEntity() )
			{
				gameSprite = new SpritePointLight();
				SpritePointLight sprite = (SpritePointLight)gameSprite;
			
				// These defaults stay unless sprite_type is standing (type 1) or sprite_flip_mode
				// is horizontal, vertical or horizontal_vertical (modes 1, 2 and 3); any other
				// value keeps the default.
				sprite.setSpriteType(0);
				sprite.setFlipMode(0);
				
				for(int l_j=0; l_j<mEntity.properties.size(); l_j++)
				{
					final MapEntityProp prop = mEntity.properties.get(l_j);
					final String propName = prop.mName;
					
					if (prop.isColorProperty())
					{
						final int color = prop.color_rgbV;
						sprite.mColorR = MapEntityProp.getRValue(color);
						sprite.mColorG = MapEntityProp.getGValue(color);
						sprite.mColorB = MapEntityProp.getBValue(color);
					}
					else
					if (prop.isRadiusProperty())
					{
						final int radius = prop.intV;
						sprite.mRadius = radius;
					}
					else
					if (prop.isBrightnessProperty())
					{
						final float brightness = MathLib.fix16ToFloat(prop.fix_16V);
						sprite.mBrightness = brightness;
					}
					else
					if (prop.isSpriteProperty())
					{
						final String textureName = prop.spriteV;
						sprite.mTextureName = textureName;
					}
					else
					if (propName.equalsIgnoreCase( "sprite_type" ))
					{
						if (prop.enumV != null)
						{
							if (prop.enumV.equalsIgnoreCase("standing"))
							{
								sprite.setSpriteType(1);
							}
						}
					}
					else
					if (propName.equalsIgnoreCase( "sprite_flip_mode" ))
					{
						if (prop.enumV != null)
						{
							if (prop.enumV.equalsIgnoreCase("horizontal"))
							{
								sprite.setFlipMode(1);
							}
							else
							if (prop.enumV.equalsIgnoreCase("vertical"))
							{
								sprite.setFlipMode(2);
							}
							else
							if (prop.enumV.equalsIgnoreCase("horizontal_vertical"))
							{
								sprite.setFlipMode(3);
							}
						}
					}
					
				}
			
				sprite.setInitialPos(spr.mvCenter);
				sprite.setPos(spr.mvCenter);
				// Light sprites are sized to the world scale read from the map.
				sprite.setSize(mWorldScale);
			
			}
			else
			if ( mEntity.isGameObscaleEntity() )
			{
				//ignored
			}
			else
			if ( mEntity.isPlayerSlotEntity() )
			{
				gameSprite = new ObjectPlayerSlot();
				ObjectPlayerSlot sprite = (ObjectPlayerSlot)gameSprite;
				
				for(int l_j=0; l_j<mEntity.properties.size(); l_j++)
				{
					final MapEntityProp prop = mEntity.properties.get(l_j);
					
					if (prop.isAngleProperty())
					{
						sprite.angleX = prop.angle_xyzV.x;
						sprite.angleY = prop.angle_xyzV.y;
						sprite.angleZ = prop.angle_xyzV.z;				
					}
				}

				sprite.setInitialPos(spr.mvCenter);
				sprite.setPos(spr.mvCenter);
			}
		
		
		return gameSprite;
	}
	
	/**
	 * Only drawable objects are cast to Sprite3D, so every object with isDrawable set must be one.
	 * Each loads its texture by the name taken from the map before it is added, and flush runs
	 * once after all of them are added.
	 */
	public Sprite3DManager getSpriteManagerAndLoadSpriteTextures()
	{
		final Sprite3DManager sprMan = new Sprite3DManager();
		
		final int sprSize = sprites.size();
		
		for(int l_i=0; l_i<sprSize; l_i++)
		{
			final OctreeChildSnake spr = sprites.get(l_i);
			if (spr.isDrawable)
			{
				final Sprite3DBase.Sprite3D sprite = (Sprite3DBase.Sprite3D) spr;
				sprite.loadTexture(sprite.mTextureName);
				sprMan.add(sprite);
			}
		}
		
		sprMan.flush();
		
		return sprMan;
	}
	
	
	/**
	 * Returns the first world_info entity found; when there is none the list is empty and get
	 * throws IndexOutOfBoundsException.
	 */
	public WorldInfo getWorldInfo()
	{
		return worldInfos.get(0);
	}
	
	/**
	 * Fills vertex arrays from the shared coordinate buffers; call it after rescaleCoords to get
	 * UVs in atlas space.
	 */
	public WorldGeom getWorldGeom()
	{
		final WorldGeom wg = new WorldGeom();
		wg.mVertsCoords = new VertArray(0, false, GLWndManager.VBO_ENABLE);
		wg.mTexCoords = new VertArray(2, false, GLWndManager.VBO_ENABLE);
		wg.mLightmapTexCoords = new VertArray(2, false, GLWndManager.VBO_ENABLE);
		
		wg.mVertsCoords.add(mVertsCoords);
		wg.mVertsCoords.flush();
		
		wg.mTexCoords.add(mTexCoords);
		wg.mTexCoords.flush();
		
		wg.mLightmapTexCoords.add(mLightmapTexCoords);
		wg.mLightmapTexCoords.flush();
		
		// clone makes a new array holding the same GLTex objects, so later changes to this
		// loader's array do not affect the geometry's list.
		wg.mTexList = textures.clone();
		
		AppManager.gc();
		
		return wg;
	}
	
	/**
	 * Sorts the converted objects into sounds, lights, player slots and item slots by runtime
	 * type; the first matching instanceof decides, and objects of any other type are left out.
	 */
	public WorldSprites getWorldSprites()
	{
		final WorldSprites ws = new WorldSprites();
		final int sprSize = sprites.size();
		
		for(int l_i=0; l_i<sprSize; l_i++)
		{
			final OctreeChildSnake obj = sprites.get(l_i);
			
			if (obj instanceof ObjectSoundEnv)
				ws.mGameSounds.add( (ObjectSoundEnv)obj );
			else
			if (obj instanceof SpritePointLight)
				ws.mGameLights.add( (SpritePointLight)obj );
			else
			if (obj instanceof ObjectPlayerSlot)
				ws.mGamePlayerSlots.add( (ObjectPlayerSlot)obj );
			else
			if (obj instanceof ObjectItemSlot)
				ws.mGameItemSlots.add( (ObjectItemSlot)obj );
		}
		
		return ws;
	}
	
}
