/*
 * Octree child that holds public data for an environment sound: a loop value, a file name and a
 * sound object.
 */
package com.fensatec.game.game_objects;

import com.zenneTia.sound.SoundFXBase;
import com.fensatec.scene.octree.OctreeChildSnake;

public class ObjectSoundEnv extends OctreeChildSnake {
	public int loopForever;
	public String sound_file;
	public SoundFXBase mSound;

}
