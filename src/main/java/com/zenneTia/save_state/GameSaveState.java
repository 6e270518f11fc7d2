package com.zenneTia.save_state;

import java.io.Serializable;

public class GameSaveState implements Serializable
{
	// DO NOT CHANGE THIS UNLESS THE GAME RESET !
    private static final long serialVersionUID = -9060588530319277119L;
    
    public String filename;
    
}
