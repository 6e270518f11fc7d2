/*
 * Holds an array of separate mesh rectangles, one per requested rect, which share one position,
 * size and an RGBA that starts white.
 */
package com.zenneTia.particle_system;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;

public class GLParticleRects {
	public float x,y;
    public float w,h;
    public float r, g, b, a;
    public int mID,currentRectID;
    
	public MeshRect2DGeom[] mTexRect;//alloc on ram

	
    public GLParticleRects(int rectsCount) throws IllegalAccessException{
    	mTexRect=new MeshRect2DGeom[rectsCount];
    	for(int i=0;i<rectsCount;i++){
			mTexRect[i]=MeshRect2DGeom.newRect(false);
		}
		resetColor();
    }
	

    public void resetColor(){
    	r=1.0f;
    	g=1.0f;
    	b=1.0f;
    	a=1.0f;
    }

    public void free(){
    	if (mTexRect!=null){
    		// Frees every mesh, then nulls the array, so a repeated call finds null and does
    		// nothing.
    		for(int i=0;i<mTexRect.length;i++){
    			mTexRect[i].free();
    		}
		}
    	mTexRect=null;
    }


   
}
