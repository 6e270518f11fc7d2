/*
 * Plays the idle sound of a randomly chosen collected item at random intervals while the game
 * timer is not paused. A static list and countdown are shared by the whole game. addItem()
 * registers only items that have an idle sound. update() counts the delay down by dt and, once it
 * goes below zero, plays one sound and schedules the next.
 */
package com.fensatec.game;

import com.zenneTia.math.MathLib;
import com.zenneTia.utils.GLTimer;
import com.fensatec.billboard.Sprite3DBase.Sprite3D;

import java.util.ArrayList;

public final class GameItemIdleSoundPlayer {
	public static int playSoundAfter = 0;
	public static final ArrayList<Sprite3D> pickedItems = new ArrayList<Sprite3D>();

	public static void addItem(Sprite3D item){
		// Ensures at least one second passes before the next idle sound after a pickup.
		if(playSoundAfter < 1000){
			playSoundAfter = 1000;
		}
		if(item != null && item.mSoundOnIdle != null){
			pickedItems.add(item);
		}
	}
	
	public static void removeItem(Sprite3D item){
		if(pickedItems.isEmpty() == false){
			pickedItems.remove(item);
		}		
	}
	
	public static void update(int dt){
		if(GLTimer.isPaused() == false){
			if(pickedItems.isEmpty() == false){
				// play sound
				playSoundAfter -= dt;
				if(playSoundAfter < 0){
					// chose new item
					int randomObjNum = MathLib.random(pickedItems.size());
					Sprite3D item = pickedItems.get(randomObjNum);
					// play sound item
					item.playOnIdleSound();
					// play next sound after 3..10 [s]
					playSoundAfter = MathLib.random(7000) + 3000;
				}
			}
		}
	}
	
	public static void reset(){
		playSoundAfter = MathLib.random(5000) + 3000;
		pickedItems.clear();
	}
	
	public void free(){
		pickedItems.clear();
	}
}
