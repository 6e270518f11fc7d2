/*
 * Reads one sprite record from the loader in a fixed field order: entity data, position, radius,
 * then three color bytes; the center is the position shifted by half the world scale on each axis.
 * free() nulls the vectors and entity, so loadFromFile cannot be used afterwards.
 */
package com.fensatec.scene.scene_loader;

import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;
import com.fensatec.scene.world.GameWorld;

import java.io.IOException;

public class MapObj3DSprite {
	
	
	//color
	public float mColorR = 1.0f;
	
	public float mColorG = 1.0f;
	
	public float mColorB = 1.0f;
	
	//radius
	public float mRadius = 1.0f;
	
	//position
	public Vec3D mvTranslate = new Vec3D();
	
	public Vec3D mvCenter = new Vec3D();
	
	//type
	public int mObjectType = 2;
	
	public MapEntity mEntity = new MapEntity();
	
	
	public void free() {
		mvTranslate = null;		
		mvCenter = null;
		
		// The null check lets free() run more than once.
		if (mEntity != null) {
			mEntity.free();
			mEntity = null;
		}
	}
	

	public void loadFromFile(ResourceLoader loader) throws IOException {

		mEntity.loadFromFile(loader);
		
		mvTranslate.x = loader.getSmallInt();
		mvTranslate.y = loader.getSmallInt();
		mvTranslate.z = loader.getSmallInt();

		mvCenter.x = mvTranslate.x + GameWorld.WORLD_SCALE_HALF;
		mvCenter.y = mvTranslate.y + GameWorld.WORLD_SCALE_HALF;
		mvCenter.z = mvTranslate.z + GameWorld.WORLD_SCALE_HALF;
	
		mRadius = loader.getSmallInt();

		
		// Each color byte is divided by 256, so 128 gives 0.5.
		mColorR = loader.getByte() / 256.0f;
		mColorG = loader.getByte() / 256.0f;
		mColorB = loader.getByte() / 256.0f;

	}
}
