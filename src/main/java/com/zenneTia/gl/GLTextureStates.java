/*
 * Describes alpha-test and blending settings for a draw and applies them with as few GL calls as
 * possible. Each instance holds the flags it wants, while the static mActiveUse* fields record
 * what setGLState and clearAllGLStates last enabled in GL. As a result, setGLState only enables or
 * disables a feature when it has changed. addState keeps a static registry in which instances with
 * equal flags are shared, so callers should keep the object it returns.
 */
package com.zenneTia.gl;

import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import javax.microedition.khronos.opengles.GL10;

public final class GLTextureStates {
	private boolean mUseAlpha;
	private boolean mUseBlend;
	/**
	 * A bit mask mirroring the two booleans; addState uses it as the equality key.
	 */
	private int mStateFlags;
	private static final int FLAG_USE_ALPHA = 1;
	private static final int FLAG_USE_BLEND = 1<<1;
	
	/**
	 * Shared by all instances, these record GL state as set through this class.
	 */
	private static boolean mActiveUseAlpha, mActiveUseBlend;
	
	private static ArrayListMemSynch<GLTextureStates> states = new ArrayListMemSynch<GLTextureStates>();
	
	private void setFlag(int flag, boolean turnOn){
		if(turnOn){
			mStateFlags |= flag;
		}else{
			// The check only skips work: clearing with &= ~flag alone gives the same mask.
			if((mStateFlags & flag) == flag)mStateFlags &= ~flag;
		}
	}
	
	public boolean isAlphaUsed(){
		return mUseAlpha;
	}
	
	public boolean isBlendUsed(){
		return mUseBlend;
	}
	
	public GLTextureStates(){
		
	}
	
	public void useAlpha(boolean useAlpha){
		mUseAlpha = useAlpha;
		setFlag(FLAG_USE_ALPHA, useAlpha);
	}

	public void useBlend(boolean useBlend) {
		mUseBlend = useBlend;
		setFlag(FLAG_USE_BLEND, useBlend);
	}

	public static void clearAllGLStates(GL10 gl) {
		if (mActiveUseAlpha) {
			gl.glDisable(GL10.GL_ALPHA_TEST);
			mActiveUseAlpha = false;
		}
		if (mActiveUseBlend) {
			gl.glDisable(GL10.GL_BLEND);
			mActiveUseBlend = false;
		}
	}

	public final void setGLState(GL10 gl) {
		if (mUseAlpha) {
			if (!mActiveUseAlpha) {				
				gl.glEnable(GL10.GL_ALPHA_TEST);
				// Fragments with alpha of 0.1 or less are discarded.
				gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);
				mActiveUseAlpha = mUseAlpha;
			}
		} else {
			if (mActiveUseAlpha) {
				gl.glDisable(GL10.GL_ALPHA_TEST);
				mActiveUseAlpha = mUseAlpha;
			}
		}
		
		if(mUseBlend){
			if (!mActiveUseBlend) {
				gl.glEnable(GL10.GL_BLEND);
				// Standard alpha blending: result = src * srcAlpha + dst * (1 - srcAlpha).
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				mActiveUseBlend = mUseBlend;
			}
		} else {
			if (mActiveUseBlend) {
				gl.glDisable(GL10.GL_BLEND);
				mActiveUseBlend = mUseBlend;
			}
		}		
	}
	
	/**
	 * A linear search by flag mask returns the first registered match and adds the argument only
	 * when none exists. Changing an instance's flags after it is registered does not re-key it.
	 */
	public static final GLTextureStates addState(GLTextureStates state){
		GLTextureStates st;
		if(!states.isEmpty()){
			int statesSize = states.size();
			for(int i = 0; i < statesSize; i++){
				st = states.get(i);
				if(st.mStateFlags == state.mStateFlags)return st;
			}
		}
		states.add(state);
		return state;
	}
	
	public static final void free(){
		states.clear();
	}
	
	/**
	 * Indices follow the insertion order of distinct flag sets.
	 */
	public static final GLTextureStates getState(int stateID){
		return states.get(stateID);
	}
}
