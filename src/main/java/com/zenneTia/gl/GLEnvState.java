/*
 * Tracks the OpenGL ES texture environment mode (replace or modulate) on a static stack, so nested
 * drawing code can switch modes and later return to the one below. A push records a mode and calls
 * glTexEnvf only when the mode differs from the one last applied, and a pop re-applies whatever is
 * now on top. All state is static and shared by every caller, so pushes and pops have to pair up.
 * clearAllEnvStates empties the stack without changing GL.
 */
package com.zenneTia.gl;

import android.util.Log;

import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps a static stack of texture environment modes. mLastEnvState tracks the mode last applied,
 * so popState issues glTexEnvf only when the mode beneath the popped one differs from it.
 */
public class GLEnvState {
	private static boolean mKeepCurrentState;
	private static int stateCnt;
	public final static int ENV_STATE_REPLACE = 1;
	public final static int ENV_STATE_MODULATE = 2;
	private final static int ENV_STATE_NONE = 0;
	
	private static int mLastEnvState;

	private static Stack<Integer> states = new Stack<Integer>();
	
	/**
	 * Resets the shared static fields whenever an instance is created; the stack itself is left as
	 * it is.
	 */
	public GLEnvState(){
		mLastEnvState = ENV_STATE_NONE;
		stateCnt = 0;
	}
	
	/**
	 * When true, pushState ignores the mode it is asked for and pushes the current mode again, but
	 * only if a mode has already been applied and the stack is not empty.
	 */
	static public void keepCurrentState(boolean doYouWantToKeepLastState){
		mKeepCurrentState = doYouWantToKeepLastState;
	}
	
	static public void pushStateReplace(GL10 gl){
		if(mLastEnvState != ENV_STATE_REPLACE)gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		mLastEnvState = ENV_STATE_REPLACE;
		states.push(ENV_STATE_REPLACE);
		stateCnt++;
		// The counter only logs a warning past 40 entries; the push still happens.
		if(stateCnt > 40){
			Log.e("glTexEnvf", "GL env state list is to long. GLEnvStae.java");
		}
	}

	static public void pushStateModulate(GL10 gl){
		if(mLastEnvState != ENV_STATE_MODULATE)gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		mLastEnvState = ENV_STATE_MODULATE;
		states.push(ENV_STATE_MODULATE);
		stateCnt++;
		if(stateCnt > 40){
			Log.e("glTexEnvf", "GL env state list is to long. GLEnvStae.java");
		}
	}
	
	static public void pushState(GL10 gl, int envState){
		// Example: current MODULATE, keep on, stack [MODULATE]; pushState(REPLACE) pushes MODULATE
		// with no GL call, so the matching pop leaves MODULATE in place.
		if (mLastEnvState != ENV_STATE_NONE && mKeepCurrentState && !states.isEmpty()) {
			states.push(mLastEnvState);
		} else {
			states.push(envState);
			if(mLastEnvState != envState){
				mLastEnvState = envState;
				switch(envState){
				case ENV_STATE_REPLACE:
					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
					break;
				case ENV_STATE_MODULATE:
					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
					break;
				}
			}
		}
		stateCnt++;
		if(stateCnt > 40){
			Log.e("glTexEnvf", "GL env state list is to long. GLEnvStae.java");
		}
	}
	
	static public void popState(GL10 gl){
		if(!states.isEmpty()){
			states.pop();
			stateCnt--;
			// Once the stack is empty, the state is compared with mLastEnvState itself, so no GL
			// call follows and the last mode stays in effect.
			int state = states.isEmpty() ? mLastEnvState : states.peek();
			if(mLastEnvState != state){
				mLastEnvState = state;
				switch(state){
				case ENV_STATE_REPLACE:
					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
					break;
				case ENV_STATE_MODULATE:
					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
					break;
				}				
			}
		}
	}
	
	/**
	 * Neither the GL mode nor mLastEnvState is reset, so a later push of the same mode issues no
	 * glTexEnvf.
	 */
	static public void clearAllEnvStates(GL10 gl){
		states.clear();
		stateCnt = 0;
	}
}
