/*
 * Window container that frees, draws and updates itself first and then each child control in list
 * order. It can restrict its own and its children's drawing to its own rectangle through the
 * window manager while they render.
 */
package com.zenneTia.menu.base;

import com.zenneTia.gl.GLWndManager;

import javax.microedition.khronos.opengles.GL10;

public class GLBaseWindow
	extends GLGraphicsControl
{	
	/**
	 * When true, onRender wraps all drawing in a clip rectangle of this window's bounds. It starts
	 * false.
	 */
	public boolean mUseClipping;

	//освобождает массивы памяти занятыми данными
	public void free()
	{
		super.free();
	
		int childsSize = mChildrens.size();
		for (int i = 0; i < childsSize; ++i)
		{
			GLControl child = mChildrens.getFast(i);
			child.free();
		}
		
		// Each child has already been freed, so only the references are dropped here.
		mChildrens.clear();
	}
	
	
	/**
	 * Отрисовывает окно на экран устроства
	 */
	public void onRender(GL10 gl)
	{
		if (mUseClipping)
		{
			GLWndManager.pushClipRect(mX, mY, mW, mH);
			
			super.onRender(gl);
						
			int childsSize = mChildrens.size();			
			for (int i = 0; i < childsSize; ++i)
			{
				GLControl child = mChildrens.getFast(i);
				child.onRender(gl);
			}
			
			// The clip is reset only after every child has drawn, so children are cut off at this
			// window's edges.
			GLWndManager.resetClipRect();
		}
		else
		{
			super.onRender(gl);
			
			int childsSize = mChildrens.size();			
			for (int i = 0; i < childsSize; ++i)
			{
				GLControl child = mChildrens.getFast(i);
				child.onRender(gl);
			}			
		}
	}
	
	//обновление состояния окна, его анимации, и контроллов содержащихся в нем
	public void onUpdate(long dt)
	{
		super.onUpdate(dt);
		
		int childsSize = mChildrens.size();			
		for (int i = 0; i < childsSize; ++i)
		{
			GLControl child = mChildrens.getFast(i);
			child.onUpdate(dt);
		}	
	}
}
