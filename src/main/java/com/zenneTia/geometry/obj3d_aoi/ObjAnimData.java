/*
 * Reads a binary animation description through ResourceLoader and turns it into ready-to-draw
 * animated meshes. The file is read in order: a list of sound names that is skipped, then each
 * animation's loop settings, keyframe object names with start frames and per-frame times and
 * indices. Next come the OBJ file names, whose meshes are loaded, scaled to a common size and
 * aligned to the first mesh. Finally one interpolated Mesh3DAnimated is built per animation.
 * loadObjAnimInfo must run before mAnims or mObjs are used, and reload repeats it from the stored
 * name.
 */
package com.zenneTia.geometry.obj3d_aoi;

import com.zenneTia.geometry.mesh_geometry.Mesh3D;
import com.zenneTia.geometry.mesh_geometry.Mesh3DAnimated;
import com.zenneTia.geometry.obj3d_loader.ObjMesh3D;
import com.zenneTia.resource.ResourceLoader;

import java.io.IOException;
import java.util.ArrayList;

public class ObjAnimData
{
	public String mName;
	public ObjAnimInfo[] mAnims;
	public ArrayList<String> mObjNames = new ArrayList<String>();
	public ArrayList<Mesh3D> mObjs = new ArrayList<Mesh3D>();
	public float mScale;
	
	public boolean mIsUnloaded; 
	
	public void setIsUnloaded(final boolean isUnloaded)
	{
		mIsUnloaded = isUnloaded;
	}

	public void loadObjAnimInfo(final String spriteInfoFileName) throws IOException, IllegalAccessException
	{
		ResourceLoader fileRes = new ResourceLoader();
		
		try
		{
			int sndCnt;
			int animCount;
			int i, j;
			int objCount;
			int framesCount;
			boolean loopInfinity;
			
	        mIsUnloaded = false;
	        
			mName = spriteInfoFileName.substring(0);
			fileRes.openAssetFile(spriteInfoFileName, 0);
			
			// Скипаем звуки
			sndCnt = fileRes.getWord();
		    if(sndCnt > 0)
		    {
		        for(i=0; i<sndCnt; i++)
		        {
		            fileRes.getString();
				}
			}
			
			// Читаем анимации
			animCount = fileRes.getWord();
			// Old animations are freed before the array is replaced, so loading again into the
			// same object releases their animated meshes.
			if(mAnims != null)
			{
				for(i=0; i<mAnims.length; i++)
				{
					mAnims[i].free();
				}
			}
			mAnims = new ObjAnimInfo[animCount];
			for(i=0; i<animCount; i++)
			{
				ObjAnimInfo anim = new ObjAnimInfo();
				anim.animName = fileRes.getString();
				// A nonzero loop flag overrides the stored loop word with -1.
				loopInfinity = fileRes.getByte()>0;
				anim.loopCount = fileRes.getWord();
				if(loopInfinity)
				{
					anim.loopCount = -1;
				}
				// Читаем объекты модели ключевых кадров
				objCount = fileRes.getWord();
				// Each keyframe object name is paired with the frame where that keyframe starts;
				// both arrays go to genMesh3DAnimated.
				anim.objNameList = new String[objCount];
				anim.objStartFrameList = new int[objCount];
				for(j=0; j<objCount; j++)
				{
					anim.objNameList[j] = fileRes.getString();
					anim.objStartFrameList[j] = fileRes.getWord();
				}
				// Кадры анимации спрайта
				framesCount = fileRes.getWord();
				anim.frameTimes = new int[framesCount];
				anim.frames = new int[framesCount];
				anim.animationTimeMs = 0;
				for(j=0; j<framesCount; j++)
				{
					anim.frameTimes[j] = fileRes.getWord();
					anim.frames[j] = fileRes.getByte();
					// Total duration is the sum of the frame times; for example, times 100, 100
					// and 50 give 250.
					anim.animationTimeMs += anim.frameTimes[j];
				}
				mAnims[i] = anim;
			}
			
			// Загружаем объекты
			mObjNames.clear();
			mObjs.clear();
			int namesCount = fileRes.getWord();
			// Holds the largest bounding-box Z size of all loaded meshes, starting from 0.
			float maxX = 0;
			for(i=0; i<namesCount; i++)
			{
				String objName = fileRes.getString();
				mObjNames.add(objName);
				Mesh3D mesh = ObjMesh3D.loadMesh3DFromObjFile(objName);
				mesh.translateToCenterPoint();
				mesh.calculateBBox();
				if(maxX < mesh.mBBox.mSizeZ)
				{
					maxX = mesh.mBBox.mSizeZ; 
				}
				mObjs.add(mesh);
			}
			// Нормируем по макимуму
			for(i=0; i<mObjs.size(); i++)
			{
				Mesh3D mesh = mObjs.get(i);
				// Every mesh is divided by the largest Z size, with Z stretched by a further 1.1.
				// For example, with a largest size of 4 the factors are 0.25, 0.25 and 0.275, so
				// that mesh ends up 1.1 deep.
				mesh.scaleMesh(1.0f / maxX, 1.0f / maxX, 1.1f / maxX);
				mesh.calculateBBox();
			}
			// Сводим к одной точке
			Mesh3D mesh0 = mObjs.get(0);
			for(i=1; i<mObjs.size(); i++)
			{
				Mesh3D mesh = mObjs.get(i);
				float tX = mesh0.mBBox.mMaxX - mesh.mBBox.mMaxX;
				float tY = mesh0.mBBox.mMaxY - mesh.mBBox.mMaxY;
				float tZ = mesh0.mBBox.mMaxZ - mesh.mBBox.mMaxZ;
				mesh.translate(tX, tY, tZ);
				mesh.calculateBBox();
				mesh.flushVerts();
			}

			// Генерируем для анимации меш-объекты
			Mesh3D[] objMeshes;
			for(i=0; i<animCount; i++)
			{
				ObjAnimInfo anim = mAnims[i];
				objCount = anim.objNameList.length;
				objMeshes = new Mesh3D[objCount];
				for(j=0; j<objCount; j++)
				{
					// The name match ignores case, and a keyframe name with no match falls back to
					// mesh 0.
					int id = 0;
					String currentObjName = anim.objNameList[j];
					for(int k=0; k<mObjs.size(); k++)
					{
						if(currentObjName.equalsIgnoreCase(mObjNames.get(k)))
						{
							id = k;
							break;
						}
					}
					objMeshes[j] = mObjs.get(id);
				}
				// The meshes in keyframe order, together with their start frames, become this
				// animation's interpolated mesh.
				anim.mesh3DAnim = ObjMesh3DAnimFactory.genMesh3DAnimated(objMeshes, anim.objStartFrameList);
				anim.mesh3DAnim.flush();
			}
		} 
		finally
		{
			// The asset is closed in finally, so it is closed even when reading or mesh loading
			// throws.
			if(fileRes!=null)
			{
				fileRes.closeAssetFile();
			}
		}
	}

	/**
	 * Clears the name and frees every animation. mObjs and mObjNames are left as they are.
	 */
	public void free()
	{ 
		mName = null;
		if(mAnims != null)
		{
			for(int i=0; i<mAnims.length; i++)
			{
				mAnims[i].free();
				mAnims[i] = null;
			}
			mAnims = null;
		}
	} 

	/**
	 * The name is saved before free() because free() sets mName to null. If no name was stored,
	 * nothing is reloaded.
	 */
	public void reload() throws IOException, IllegalAccessException 
	{
		String newname;
		
		newname = mName;
		free();
		if(newname != null)
		{
			loadObjAnimInfo(newname);
		}
	}
	
	/**
	 * One parsed animation, where loopCount -1 means it loops without end.
	 */
	public static final class ObjAnimInfo
	{
		public String animName;
		public int loopCount;
		public String[] objNameList;
		public int[] objStartFrameList;
		public int[] frameTimes;
		public int[] frames;
		public int animationTimeMs;
		public Mesh3DAnimated mesh3DAnim;

		public void free()
		{
			animName = null;
			frames = null;
			frameTimes = null;
			objNameList = null;
			objStartFrameList = null;
			if(mesh3DAnim != null)
			{
				mesh3DAnim.free();
				mesh3DAnim = null;
			}
		}
	}
}
