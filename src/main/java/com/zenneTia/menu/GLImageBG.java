/*
 * Draws a textured rectangle as a touchable control, optionally tinted. loadTexture fetches a
 * GLTex through GLTexManager and builds a MeshRect2DGeom clipped to it. setPos and setDispBounds
 * keep that mesh aligned with the control bounds. The setColor methods store an RGBA tint and set
 * colorChanged. onRender reads that flag to switch OpenGL into modulate mode for the draw, then
 * back to replace mode with white.
 */
package com.zenneTia.menu;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.menu.base.TouchRect;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GLImageBG extends TouchRect {

	public GLTex mTexture;
	public MeshRect2DGeom mTexRect;

	private float colorR, colorG, colorB, colorA;

	// true when the tint differs from opaque white
	public boolean colorChanged;

	public GLImageBG() {
		setColor(1, 1, 1, 1);
		
	}

	public void resetColor(){
		setColor(1, 1, 1, 1);
	}
	
	public void setColor(float r, float g, float b){
		colorR = r;
		colorG = g;
		colorB = b;
		
		// The three-argument form keeps the current alpha. Each channel is truncated after scaling
		// by 255, so 0.999 gives 254 and counts as changed.
		colorChanged = ((int)(colorR*255)) != 255 ||  ((int)(colorG*255)) != 255 ||  ((int)(colorB*255)) != 255 ||  ((int)(colorA*255)) != 255;
		
	}
	
	public void setColor(float r, float g, float b, float a){
		colorR = r;
		colorG = g;
		colorB = b;
		colorA = a; 
		colorChanged = ((int)(colorR*255)) != 255 ||  ((int)(colorG*255)) != 255 ||  ((int)(colorB*255)) != 255||  ((int)(colorA*255)) != 255;
		
	}

	public void setColorAlpha(float a){
		colorA = a; 
		colorChanged = ((int)(colorR*255)) != 255 ||  ((int)(colorG*255)) != 255 ||  ((int)(colorB*255)) != 255||  ((int)(colorA*255)) != 255;
		
	}
	
	public void free() {
		if (mTexRect != null) {
			mTexRect.free();
			mTexRect = null;
		}
		if (mTexture != null) {
			mTexture.free();
			mTexture = null;
		}
	}
	
	/**
	 * mTexRect is used without a null check, so a texture must already be loaded.
	 */
	public void setAllowCliping(boolean allowCliping) {
		mTexRect.setAllowCliping(allowCliping);
	}

	public void freeAndUnloadTexture() {
		if (mTexture != null) {
			// The texture is removed from the atlas before it is freed.
			GLTexManager.getIns().removeGLTexFromAtlas(mTexture);
			mTexture.free();
			mTexture = null;
		}

		if (mTexRect != null) {
			mTexRect.free();
			mTexRect = null;
		}
	}

	@Override
	public void setPos(int x, int y) {
		// The mesh gets mX and mY after the base class has updated them.
		super.setPos(x, y);
		if (mTexRect != null) {
			mTexRect.setDispPos(mX, mY);
		}
	}

	@Override
	public void setDispBounds(int x, int y, int w, int h) {
		super.setDispBounds(x, y, w, h);
		if (mTexRect != null) {
			mTexRect.setDispBounds(mX, mY, mW, mH);
		}
	}

	public void setWHFromTextureWH() {
		if (mTexture != null) {
			setDispBounds(mX, mY, mTexture.mW, mTexture.mH);
		}
	}

	public void setFiltering(boolean filterBilinear) {
		if (mTexture != null) {
			mTexture.setFiltering(filterBilinear);
		}
	}

	public void setRotationOrgin(float rotOrginX, float rotOrginY) {
		if (mTexRect != null) {
			mTexRect.setRotPoint(rotOrginX, rotOrginY);
		}
	}

	/**
	 * freeTexOnAddToAtlas is passed through to the texture manager; the one-argument overload
	 * passes true.
	 */
	public void loadTexture(String texFileName, boolean freeTexOnAddToAtlas) {

		try {
			// On IO or access failure the error is logged and the image is freed, so no stale
			// texture stays.
			mTexture = GLTexManager.getIns().loadGLTexture(texFileName,
					freeTexOnAddToAtlas, false);
			if (mTexture != null) {
				// Any previous mesh is freed before a new one is built for this texture.
				if (mTexRect != null) mTexRect.free();
				mTexRect = MeshRect2DGeom.newRect(false);
				mTexRect.setTexClipRect(mTexture);
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
			free();
		} catch (IOException e) {
			e.printStackTrace();
			free();
		}
	}

	public void loadTexture(String texFileName) {
		try {
			mTexture = GLTexManager.getIns().loadGLTexture(texFileName, true,
					false);
			if (mTexture != null) {
				if (mTexRect != null) mTexRect.free();
				mTexRect = MeshRect2DGeom.newRect(false);
				mTexRect.setTexClipRect(mTexture);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			free();
		} catch (IOException e) {
			e.printStackTrace();
			free();
		}
	}

	public void onRender(GL10 gl) {
		if (gl != null) {
			if (mTexture != null) {
				if (mTexRect != null) {
					mTexture.bindTexture(gl, false);

					if (colorChanged)
					{
						// Modulate mode multiplies texels by the current color, which is what
						// applies the tint.
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
						gl.glColor4f(colorR,colorG,colorB,colorA);
					}
					mTexRect.draw(gl, false);
					if (colorChanged)
					{
						// Restoring white and replace mode keeps the tint from reaching later
						// draws.
						gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
						gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
					}
				}
			}
		}
	}

}
