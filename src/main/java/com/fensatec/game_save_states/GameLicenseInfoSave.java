/*
 * Serializable record of whether the game is licensed, stored under a fixed file name.
 */
package com.fensatec.game_save_states;

import com.zenneTia.save_state.GameSaveState;

public final class GameLicenseInfoSave extends GameSaveState{
	private static final long serialVersionUID = 6921265390992102157L;

	public boolean licensed;
	
	public GameLicenseInfoSave() {
		filename = "licenseis.sav";
	}
}
