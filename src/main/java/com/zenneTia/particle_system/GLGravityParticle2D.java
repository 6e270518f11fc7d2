/*
 * A textured particle quad that adds velocity, scale and lifetime fields, and draws itself centred
 * on (x,y) at its size times scale.
 */
package com.zenneTia.particle_system;

import javax.microedition.khronos.opengles.GL10;

public class GLGravityParticle2D extends GLParticleRect {
	public float speedX,speedY;
	public float scale=1.0f;
	public float timeCurrent,timeMax;	

    public GLGravityParticle2D() throws IllegalAccessException{
    }

    public void reset(){
    	x=0.0f;  
    	y=0.0f;    	
    	speedX=0.0f;
    	speedY=0.0f;    	
    	scale=1.0f;
    }   
    
	public void onRenderNoColor(GL10 gl){
		final float nw=w*scale;
		final float nh=h*scale;
		// Centred: with w=20, scale 2 and x=100 the quad spans 80 to 120; this variant leaves the
		// current GL color unchanged.
		mTexRect.setDispBounds(x-nw*0.5f,y-0.5f*nh,nw, nh);
		mTexRect.draw(gl,false);
	}	
	
	@Override
	public void onRender(GL10 gl){
		gl.glColor4f(r, g, b, a);
		final float nw=w*scale;
		final float nh=h*scale;	
		mTexRect.setDispBounds(x-nw*0.5f,y-nh*0.5f,nw, nh);
		mTexRect.draw(gl,false);
	}	
}
