/*
 * A touch-driven particle burst. The constructor slices a texture into particleW by particleH
 * clips, and setParticlesCount builds a fixed pool. Motion events activate pooled particles with a
 * random direction, speed and scale. onUpdate ages them in fixed 15 ms steps and fades them out,
 * and onRender draws the active ones through their clips. Spawning, updating and rendering do
 * nothing while the texture or the pool is null.
 */
package com.zenneTia.particle_system;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.math.MathLib;
import com.zenneTia.menu.base.TouchRect;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class GravityParticle2DMenu extends TouchRect{
	/**
	 * Both step constants must describe the same 15 ms step: one in seconds for physics, the other
	 * in milliseconds for a particle's age.
	 */
	private static final float DELTA_TIME_STEP_BY_1000=0.015f;
	private static final float DELTA_TIME_STEP_INT=15.0f;

	public GravityParticle2D[] particles;
	public boolean visible;
	public int particleVisibleTime=1000;
	public int spawnParticleCnt=4;
	public float baseScale=1.0f;	
	public long spawnParticleAfterTimeCurrent;
	public int activatedParticleCnt=0;
	
    protected GLTex mIconsTex;
    protected MeshRect2DGeom[] mIconClips;//alloc on ram    
    private int mParticleW,mParticleH;
    /**
     * Seconds of elapsed time not yet simulated; onUpdate consumes it in whole steps and carries
     * over the remainder.
     */
    private float deltatime_integrator;
    
    
    public GravityParticle2DMenu(final String particlesTexture,int particleW,int particleH){
    	particleVisibleTime=1000;
		// A load failure is swallowed and leaves mIconsTex null, which the other methods check
		// before doing anything.
		try{
			mIconsTex=GLTexManager.getIns().loadGLTexture(particlesTexture,true,false);
			if (mIconsTex!=null){
				mParticleW=particleW;
				mParticleH=particleH;
				// The grid size comes from integer division: a 256x64 texture with 32x32 particles
				// gives 8x2 = 16 clips, and any partial column or row is dropped.
				int pXCnt=mIconsTex.mW/particleW;
				int pYCnt=mIconsTex.mH/particleH;
				int numParticles=pXCnt*pYCnt;
				mIconClips=new MeshRect2DGeom[numParticles];
				int ix=0,iy=0;
				for(int i=0;i<numParticles;i++){
					GLTexInfoRect clip=new GLTexInfoRect();
					clip.mX=mIconsTex.mX+ix;
					clip.mY=mIconsTex.mY+iy;
					clip.mW=particleW;
					clip.mH=particleH;
					clip.mParentAtlasW=mIconsTex.mParentAtlasW;
					clip.mParentAtlasH=mIconsTex.mParentAtlasH;				
					ix+=particleW;
					// Wraps to the next row when the next column would pass the texture width.
					if (ix+particleW>mIconsTex.mW){
						ix=0;
						iy+=particleH;
					}
					mIconClips[i]=MeshRect2DGeom.newRect(false);
					mIconClips[i].setTexClipRect(clip);
					mIconClips[i].setDispBounds(0, 0, particleW, particleH);				
				}
			}
		   }catch(IllegalAccessException e){
			   
		   }catch(IOException e){
			   
		   }
    }
    
    public void setSpawnParticleCount(int aSpawnParticleCnt){
		spawnParticleCnt=aSpawnParticleCnt;
	}
	
	
    public void setParticlesCount(int numParticles){
		particles=new GravityParticle2D[numParticles];		
		for(int i=0;i<numParticles;i++){
			try{
				particles[i]=new GravityParticle2D();
				// Each particle keeps one clip index for its whole lifetime; an exception ends the
				// loop early and leaves the remaining slots null.
				particles[i].mID=MathLib.random(mIconClips.length);
				particles[i].w=mParticleW;
				particles[i].h=mParticleH;
			}catch(Exception e){e.printStackTrace();break;}
		}		
	}
    
    public void setVisible(boolean avisible){
    	visible=avisible;    	
    }
    
    public void free(){
    	activatedParticleCnt=0;
    	if (particles!=null){
    		for(int i=0;i<particles.length;i++){
    			particles[i]=null;
    		}
    		particles=null;
    	}
    	if (mIconsTex!=null){
    		mIconsTex.free();
    		mIconsTex=null;
    	}
    }
    
    public void onMotionEvent(final InputEvent pt){
		// Action 0 is ignored. Action 3 hides the effect, action 1 starts a fresh burst at the
		// press point only while hidden, and action 2 spawns at the latest point.
		if(pt.mAction!=0){			
			if (pt.mAction==3){
				setVisible(false);
			}
			if (pt.mAction==1){
				if (visible==false){
        		   final int ptX=GLWndManager.screenXtoOrthoX((int)pt.mPressX);
                   final int ptY=GLWndManager.screenYtoOrthoY((int)pt.mPressY);
        		   // The pool is cleared, then the effect is shown, and only then spawned into,
        		   // because spawnParticle ignores calls while hidden.
        		   restart();
                   setVisible(true);                            
                   spawnParticle(ptX, ptY);
            	}
			}
			if (pt.mAction==2){
				final int ptX=GLWndManager.screenXtoOrthoX((int)pt.mLastX);
				final int ptY=GLWndManager.screenYtoOrthoY((int)pt.mLastY);
				spawnParticle(ptX,ptY);
			}		
		}
	}
    
    public void restart(){
    	if ((mIconsTex!=null)&&(particles!=null)){
    		activatedParticleCnt=0;
			for(int i=particles.length;--i>=0;){
	    		final GravityParticle2D pr=particles[i];
		    	pr.activated=false;
			}
        }
	}
    
    public void spawnParticle(final int posX,final int posY){
    	if ((mIconsTex!=null)&&(particles!=null)){
    		{
	    		if (deltatime_integrator<DELTA_TIME_STEP_BY_1000){
					deltatime_integrator=DELTA_TIME_STEP_BY_1000;
				}  			

	    		if (visible){
	    			final long currentTime=System.currentTimeMillis();

					// Allows at most one burst per 100 ms of wall-clock time, measured from
					// spawnParticleAfterTimeCurrent.
					if (Math.abs(currentTime-spawnParticleAfterTimeCurrent)>=100){
						spawnParticleAfterTimeCurrent=currentTime;
						int spawnCnt=0;
		        		final int sz=particles.length;			
						// Scans from the end of the pool and activates up to spawnParticleCnt
						// inactive particles; a fully active pool spawns none.
						for(int i=sz;--i>=0;){
			    			final GravityParticle2D pr=particles[i];
				    		if (pr.activated==false){
				    			pr.activated=true;
				    			activatedParticleCnt++;
				    			pr.time=0;
				    			pr.resetPhysProps();
				    			pr.resetColor();
				    			
				    			pr.x=posX;
				    			pr.y=posY;
				    			// A random whole-degree direction is converted to radians, and the
				    			// random speed is split into x and y with cos and sin.
				    			final float angle=MathLib.random(360)*0.017453292f;//degrees to radians
			    				final float speedf=MathLib.random(200);
			    				final float rotCos=((float)Math.cos(angle))*speedf;
			    				final float rotSin=((float)Math.sin(angle))*speedf;
				    			pr.scale=(1.0f+MathLib.random(100)*0.01f)*baseScale;
					    		pr.speedX=rotCos;
					    		pr.speedY=rotSin;
					    		
					    		//apply force to reach zero at speed after time in seconds
			    				pr.frictionAccelX=-pr.speedX/(particleVisibleTime*0.001f);
			    				pr.frictionAccelY=-pr.speedY/(particleVisibleTime*0.001f);					    		
					    		
					    		spawnCnt++;
					    		if (spawnCnt>=spawnParticleCnt)
					    			break;
				    		}
				    	}
					}
		    	}
    		}    		
        }
	}
    
    public void onUpdate(final int dt){
        if ((mIconsTex!=null)&&(particles!=null)){
        	final float dtf=dt*0.001f;//TO SECONDS
    		deltatime_integrator+=dtf;
			// Raised to one full step, so every call advances at least 15 ms, even when dt is 0.
			if (deltatime_integrator<DELTA_TIME_STEP_BY_1000){
				deltatime_integrator=DELTA_TIME_STEP_BY_1000;
			}
	        
	        //update
	        while(deltatime_integrator>=DELTA_TIME_STEP_BY_1000){
		        for(int i=particles.length;--i>=0;){
		        	final GravityParticle2D pr=particles[i];
		        	if (pr.activated){
		        		pr.time+=DELTA_TIME_STEP_INT;
		        		if (pr.time<=particleVisibleTime){
			        		pr.update(DELTA_TIME_STEP_BY_1000);
	        				// Alpha fades linearly with age: 750 ms of a 1000 ms lifetime gives
	        				// 0.25.
	        				pr.a=1.0f-((float)pr.time)/((float)particleVisibleTime);
		        		}
		        		else {
		        			pr.activated=false;
		        			activatedParticleCnt--;
		        		}
		        	}
		        } 
		        deltatime_integrator-=DELTA_TIME_STEP_BY_1000;		        
	        }
        }
    }
    
    public void onRender(GL10 gl){
        if ((activatedParticleCnt>0)&&(mIconsTex!=null)&&(particles!=null)){
            mIconsTex.bindTexture(gl,false);
            // MODULATE multiplies the texture by white with the particle's alpha, so the fade
            // shows; the r, g and b fields are not used here.
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
            for(int i=particles.length;--i>=0;){
                GravityParticle2D r=particles[i];
                if (r.activated) {
                	gl.glColor4f(1.0f,1.0f,1.0f,r.a);
                    MeshRect2DGeom rect=mIconClips[r.mID];
                    final float nw=r.w*r.scale;
            		final float nh=r.h*r.scale;
		    		rect.setDispBounds(r.x-nw*0.5f,r.y-nh*0.5f,nw, nh);
		    		rect.draw(gl,false);                    
                }
            }
            // Restores white and REPLACE so that later draws are not tinted or faded by the last
            // particle.
            gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);
        }
    }
}
