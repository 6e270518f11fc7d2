/*
 * One material from a material library: its name, the texture file named by its map_Kd line, and
 * the GL texture loaded for it.
 */
package com.zenneTia.geometry.obj3d_loader;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexManager;

class ObjMaterialInfo
{
	public GLTex mTex;

    //material's name
    public String materialName;

    //texture's name
    public String textureName;

    public ObjMaterialInfo()
    {
    }

    /**
     * Copies the fields; the texture object is shared between both instances, not duplicated.
     */
    public ObjMaterialInfo(ObjMaterialInfo mi)
    {
        materialName = mi.materialName;
        textureName = mi.textureName;
        mTex = mi.mTex;
    }
    
    
    void setupMaterial(){
		try{
			// Loads the texture named by textureName through the shared manager; on failure the
			// stack trace is printed and mTex keeps its old value.
			mTex = GLTexManager.getIns().loadGLTexture(textureName, true, false);
		}catch(Exception e){
			e.printStackTrace();
		}
    }
 

    void setMaterialName(String amaterialName)
    {
        materialName = amaterialName;
    }

    void setTextureName(String amaterialName)
    {
        textureName = amaterialName;
    }

}
