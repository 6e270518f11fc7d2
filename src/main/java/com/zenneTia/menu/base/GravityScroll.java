/*
 * Estimates a fling speed from two timestamped positions, then decays it toward zero on each
 * frame. Callers must record setStart and setEnd and call calculate once, then call update on each
 * frame and read getDistance.
 */
package com.zenneTia.menu.base;

import com.zenneTia.utils.GLTimer;

public final class GravityScroll {
	private float vStart,vEnd,vSpeed,vDist,vAccell;
	private long timeStartMs,timeEndMs;
	private float scrollTimeInv=0.0f;
	
	public GravityScroll(){		
		scrollTimeInv=0.0005f;
	}
	
	public void setScrollTime(float st){
		if(st!=0.0f)
			scrollTimeInv=1.0f/st;
	}
	
	public void setStart(float s){
		timeStartMs=System.currentTimeMillis();
		vStart=s;
	}
	
	public void setEnd(float e){
		timeEndMs=System.currentTimeMillis();
		vEnd=e;
	}
	
	public void calculate(){
		float moveDT=((float)(timeEndMs-timeStartMs))/1000.0f;
		vDist=(vEnd-vStart);
		// Example: start 100 and end 400 taken 500 ms apart give a distance of 300 over 0.5 s, so
		// the speed is 600; equal timestamps give speed 0.
		vSpeed=(moveDT>0.0f)?vDist/moveDT:0.0f;
		vAccell=vSpeed;
	}
	
	public float getDistance(){	
		return GLTimer.getTimeMulVal(vSpeed);
	}
	
	public void update(){		
		if ((vSpeed!=0.0f)&&(vAccell!=0.0f)){
			final float dt=GLTimer.getTimeDelta();
			// The deceleration is the initial speed times scrollTimeInv, so the speed reaches zero
			// once the timer deltas add up to the scroll time.
			final float tmpAcc=vAccell*scrollTimeInv;
			vSpeed-=tmpAcc*dt;
			if (tmpAcc>0.0f){
				if (vSpeed<0.0f)
					vSpeed=0.0f;
			}
			else{
				if (vSpeed>0.0f)
					vSpeed=0.0f;				
			}
		}		
	}	
}
