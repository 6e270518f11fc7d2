/*
 * Applies the same scheme to client-side arrays: vertex, texture-coordinate, normal and color. The
 * booleans in each instance say which arrays a draw needs. Four static mActiveUse* flags record
 * what was last switched with glEnableClientState or glDisableClientState, so setGLState only
 * touches arrays whose state differs. addState de-duplicates instances by their four-bit mask and
 * returns the shared one. clearAllGLStates disables whichever arrays are recorded as on.
 */
package com.zenneTia.gl;

import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import javax.microedition.khronos.opengles.GL10;

public final class GLVertexStates {
	/**
	 * Writing these public fields directly skips setFlag, which leaves mStateFlags and addState's
	 * matching out of step with them; the use* setters keep both in sync.
	 */
	public boolean mUseVertArray;
	public boolean mUseTexArray;
	public boolean mUseColorArray;
	public boolean mUseNormalArray;

	/**
	 * One bit per array; for example, vertex plus texture arrays gives 1 | 2 = 3.
	 */
	private int mStateFlags;
	private static final int FLAG_USE_VERT_ARRAY = 1;
	private static final int FLAG_USE_TEX_ARRAY = 1<<1;
	private static final int FLAG_USE_NORMAL_ARRAY = 1<<2;
	private static final int FLAG_USE_COLOR_ARRAY = 1<<3;
	
	private static ArrayListMemSynch<GLVertexStates> states = new ArrayListMemSynch<GLVertexStates>();
	
	/**
	 * Shared across all instances and reflect only calls made through this class.
	 */
	private static boolean mActiveUseVertArray, mActiveUseTexArray, mActiveUseNormalArray, mActiveUseColorArray;
	
	private void setFlag(int flag, boolean turnOn){
		if(turnOn){
			mStateFlags |= flag;
		}else{
			// The test only avoids redundant work; &= ~flag alone would give the same mask.
			if((mStateFlags & flag) == flag)mStateFlags &= ~flag;
		}
	}
	
	public void useVerArray(boolean useVertArray){
		mUseVertArray = useVertArray;
		setFlag(FLAG_USE_VERT_ARRAY, useVertArray);
	}

	public void useNormalArray(boolean useNormalArray){
		mUseNormalArray = useNormalArray;
		setFlag(FLAG_USE_NORMAL_ARRAY, useNormalArray);
	}
	
	public void useColorArray(boolean useColorArray){
		mUseColorArray = useColorArray;
		setFlag(FLAG_USE_COLOR_ARRAY, useColorArray);
	}
	
	public void useTexArray(boolean useTextArray){
		mUseTexArray = useTextArray;
		setFlag(FLAG_USE_TEX_ARRAY, useTextArray);
	}
	
	public static void clearAllGLStates(GL10 gl){
		if (mActiveUseVertArray) {
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			mActiveUseVertArray = false;
		}
		if (mActiveUseTexArray) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			mActiveUseTexArray = false;
		}
		if (mActiveUseNormalArray) {
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			mActiveUseNormalArray = false;
		}

		if (mActiveUseColorArray) {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			mActiveUseColorArray = false;
		}
	}
	
	/**
	 * Each array is handled on its own. Example: with vertex and color active, a state wanting
	 * vertex and tex enables tex and disables color, leaving vertex untouched, which costs two GL
	 * calls.
	 */
	public final void setGLState(GL10 gl)
	{		
		if(mUseVertArray){
			if(!mActiveUseVertArray){
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				mActiveUseVertArray = mUseVertArray;
			}
		}
		else
		{
			if(mActiveUseVertArray){
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				mActiveUseVertArray = mUseVertArray;
			}			
		}
		
		if(mUseTexArray){
			if(!mActiveUseTexArray){
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				mActiveUseTexArray = mUseTexArray;
			}
		}
		else
		{
			if(mActiveUseTexArray){
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				mActiveUseTexArray = mUseTexArray;
			}			
		}
		
		if(mUseNormalArray){
			if(!mActiveUseNormalArray){
				gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
				mActiveUseNormalArray = mUseNormalArray;
			}
		}
		else
		{
			if(mActiveUseNormalArray){
				gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
				mActiveUseNormalArray = mUseNormalArray;
			}			
		}
		
		if(mUseColorArray){
			if(!mActiveUseColorArray){
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				mActiveUseColorArray = mUseColorArray;
			}
		}
		else
		{
			if(mActiveUseColorArray){
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
				mActiveUseColorArray = mUseColorArray;
			}			
		}
	}
	
	/**
	 * Returns the first registered state whose mask equals the argument's; otherwise the argument
	 * is stored and returned, so two instances with the same arrays end up sharing one object.
	 */
	public static final GLVertexStates addState(GLVertexStates state){
		if(!states.isEmpty()){
			GLVertexStates st;
			int statesSize = states.size();
			for(int i = 0; i < statesSize; i++){
				st = states.get(i);
				if(st.mStateFlags == state.mStateFlags)return st;
			}			
		}
		states.add(state);
		return state;
	}
	
	/**
	 * Indices follow the insertion order of distinct masks in addState.
	 */
	public static final GLVertexStates getState(int stateID){
		return states.get(stateID);
	}
}
