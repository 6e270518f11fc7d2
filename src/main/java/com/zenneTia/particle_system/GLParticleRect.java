/*
 * A single colored particle quad: its position, size and RGBA sit in public fields and are pushed
 * into one MeshRect2DGeom on each onRender, which sets the GL color and draws with x,y as the
 * top-left corner.
 */
package com.zenneTia.particle_system;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.texture.GLTex;

import javax.microedition.khronos.opengles.GL10;

public class GLParticleRect {
	public float x,y;
    public float w,h;
    public float r, g, b, a;
    public int mID;
    
	public MeshRect2DGeom mTexRect;

	
    public GLParticleRect() throws IllegalAccessException{
		mTexRect=MeshRect2DGeom.newRect(false);
		resetColor();
    }
	

    public void resetColor(){
    	r=1.0f;
    	g=1.0f;
    	b=1.0f;
    	a=1.0f;
    }

    /**
     * Frees the mesh and nulls it; the setters below check for null, so they do nothing after
     * this.
     */
    public void free(){
    	if (mTexRect!=null){
			mTexRect.free();
			mTexRect=null;
		}
    	mTexRect=null;
    }

    
    public void setWHFromTexture(GLTex tex){
    	// Copies the texture's clip rectangle into the mesh and takes w and h from the texture's
    	// size.
    	mTexRect.setTexClipRect(tex);
    	w=tex.mW;
    	h=tex.mH;
    }
    
    public void setPos(int x,int y){
    	if (mTexRect!=null)
    		mTexRect.setDispPos(x,y);
    }
    
    public void setDispBounds(int x, int y,int w,int h){
    	if (mTexRect!=null)
    		mTexRect.setDispBounds(x, y, w, h);
    }

    public void setRotationOrgin(float rotOrginX,float rotOrginY){
    	if (mTexRect!=null)
    		mTexRect.setRotPoint(rotOrginX, rotOrginY);
    }    
    
	
	public void onRender(GL10 gl){
		gl.glColor4f(r, g, b, a);
		mTexRect.setDispBounds(x, y, w, h);
		mTexRect.draw(gl,false);
	}	
}
