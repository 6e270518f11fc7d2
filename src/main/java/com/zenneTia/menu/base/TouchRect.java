/*
 * Holds a control's rectangle in ortho coordinates and hit-tests points against it, either
 * directly or after converting a screen point through GLWndManager; the scale helpers resize it
 * and keep the aspect ratio.
 */
package com.zenneTia.menu.base;

import com.zenneTia.gl.GLWndManager;

public class TouchRect {
	public int mX,mY,mW,mH;//display bounds of the control
	
	public void setDispBounds(int x,int y,int w,int h){
		mX=x;
		mY=y;
		mW=w;
		mH=h;
	}
	
	public void setPos(int x,int y){
		mX=x;
		mY=y;
	}
	
	public void setX(int x){
		mX=x;
	}
	
	public void setY(int y){
		mY=y;
	}
	
	public void scaleByWidth(float newW){
		float w=mW;
		float h=mH;
		if (w==0.0f)
			w=1.0f;
		// Example: 100x50 scaled to width 200 becomes 200x100; a zero width is treated as 1 to
		// avoid dividing by zero, and both results are truncated to int.
		float newH=h*newW/w;
		mW=(int)newW;
		mH=(int)newH;
	}
	
	public void scaleByHeight(float newH){
		float w=mW;
		float h=mH;
		if (h==0.0f)
			h=1.0f;
		float newW=w*newH/h;
		mW=(int)newW;
		mH=(int)newH;
	}	
	
	public boolean collideWithOrthoPoint(int orthoX, int orthoY){
		// The comparisons are strict, so a point lying exactly on an edge misses.
		return (orthoX>mX)&&
				(orthoY>mY)&&
				(orthoX<mX+mW)&&
				(orthoY<mY+mH);
	}
	
	public boolean collideWithOrthoPoint(int orthoX, int orthoY,int borderL,int borderT,int borderR,int borderB){
		return (orthoX>mX+borderL)&&
			(orthoY>mY+borderT)&&
			(orthoX<mX+borderL+mW+borderR)&&
			(orthoY<mY+borderT+mH+borderB);
	}
	
	public boolean collideWithScreenPoint(int x, int y){
		int orthoX=GLWndManager.screenXtoOrthoX(x);
		int orthoY=GLWndManager.screenYtoOrthoY(y);
		return (orthoX>mX)&&
				(orthoY>mY)&&
				(orthoX<mX+mW)&&
				(orthoY<mY+mH);
	}
	
	//get display rect in ortho coords
	public int getOrthoDispX(){
		int minX=2000;
		if (minX>mX)
			minX=mX;
		return minX;
	}
	
	public final int getOrthoDispY(){
		int minY=2000;
		if (minY>mY)
			minY=mY;
		return minY;
	}
	
	public final int getOrthoDispW(){
		int minX=getOrthoDispX();		
		int maxW=minX;
		if (maxW<mX+mW)
			maxW=mX+mW;
		// The width runs from the left edge capped at 2000 to mX+mW, so mX=2100 with mW=50 gives
		// 150, and a negative mW gives 0.
		return maxW-minX;
	}
	
	public final int getOrthoDispH(){
		int minY=getOrthoDispY();
		int maxH=minY;
		if (maxH<mY+mH)
			maxH=mY+mH;
		return maxH-minY;
	}
}
