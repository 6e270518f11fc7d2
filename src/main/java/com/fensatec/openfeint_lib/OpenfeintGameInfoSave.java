/*
 * Serializable save state stored under its own file name, holding two OpenFeint flags: whether
 * OpenFeint is loading for the first time, true by default, and whether the user has enabled it,
 * false by default.
 */
package com.fensatec.openfeint_lib;

import com.zenneTia.save_state.GameSaveState;

public class OpenfeintGameInfoSave extends GameSaveState {

	private static final long serialVersionUID = -7281925954825119490L;
	private boolean OpenFeintLoadedFirstTime = true;
	private boolean OpenFeintUserEnable = false;

	public OpenfeintGameInfoSave(){
		filename = "s3drev_ofgi.sav";
	}
	
	public void bindOptions() {
	}
	
	public boolean isOpenFeintUserEnable() {
		return this.OpenFeintUserEnable;
	}
	public void setOpenFeintUserEnable(boolean aOpenFeintUserEnable) {
		if (!this.OpenFeintUserEnable || !aOpenFeintUserEnable){
			this.OpenFeintUserEnable = aOpenFeintUserEnable;
		}
		this.OpenFeintUserEnable = aOpenFeintUserEnable;
	}
	public boolean isOpenFeintLoadedFirstTime() {
		return this.OpenFeintLoadedFirstTime;
	}
	public void setOpenFeintLoadedFirstTime(boolean aOpenFeintLoadedFirstTime) {
		this.OpenFeintLoadedFirstTime = aOpenFeintLoadedFirstTime;
	}
}
