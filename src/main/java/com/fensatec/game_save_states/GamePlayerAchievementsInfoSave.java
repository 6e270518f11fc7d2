/*
 * Holds the earned achievements and tracks, for each one, whether it has been unlocked on
 * OpenFeint. addAchievement grows the array by one per new ID, commitUncommitedAchievement asks
 * each pending entry to unlock, and the OFTaskManager callback marks an entry unlocked when a
 * matching unlock task succeeds. Every instance, whether constructed or deserialized, registers
 * itself with OFTaskManager. The transient array is written by hand after the default fields, as a
 * count followed by the entries.
 */
package com.fensatec.game_save_states;

import com.zenneTia.save_state.GameSaveState;
import com.fensatec.openfeint_lib.OFGameAchievement;
import com.fensatec.openfeint_lib.OFTask;
import com.fensatec.openfeint_lib.OFTaskCallBack;
import com.fensatec.openfeint_lib.OFTaskManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GamePlayerAchievementsInfoSave extends GameSaveState implements OFTaskCallBack{
	private static final long serialVersionUID = 3741922673524688964L;
	/**
	 * Null until the first achievement is added; entries are unique by ID because addAchievement
	 * checks achievementExists first.
	 */
	public transient GameAchievemetInfo[] achievements;
	
	public GamePlayerAchievementsInfoSave() {
		filename = "s3drev_gai.sav";
		OFTaskManager.addCallback(this);
		
	}
	
	public boolean achievementExists(int achievID){
		if(achievements != null){
			for(int i = achievements.length;--i >=0;){
				if(achievements[i].mAchievementID == achievID){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void OFTaskSuccess(OFTask.OFTaskInfo task){
		// Other task types are ignored, and the task object is cast to OFGameAchievement only for
		// unlock tasks; IDs are unique, so stopping at the first match loses nothing.
		if(task.mType == OFTask.TYPE_UNLOCK_ACHIEVEMENT){
			OFGameAchievement ach = (OFGameAchievement)task.mTaskObj;
			if(achievements != null){
				for(int i = achievements.length ;--i>=0;){
					if(achievements[i] != null && achievements[i].mAchievementID == ach.mGameAchievID){
						achievements[i].mOpenFeintUnlocked = true;
						break;
					}
				}
			}
		}
	}
	@Override
	public void OFTaskFailure(OFTask.OFTaskInfo task){
	}
	
	/**
	 * True while some non-null entry still lacks the OpenFeint unlock flag, which this class sets
	 * only in OFTaskSuccess.
	 */
	public boolean isAnyAchievementUncommited(){
		if(achievements != null){
			for(int i = achievements.length ;--i>=0 ;){
				if(achievements[i] != null && achievements[i].mOpenFeintUnlocked == false){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Requests an unlock for each pending entry; this method itself leaves the flags unchanged.
	 */
	public boolean commitUncommitedAchievement(){
		if(achievements != null){
			for(int i = achievements.length ;--i>=0 ;){
				if(achievements[i] != null && achievements[i].mOpenFeintUnlocked == false){
					achievements[i].unlockOpenFeint();
				}
			}
		}
		return false;
	}
	public void addAchievement(int achievID){
		if(achievements != null){
			if(achievementExists(achievID) == false){
				// With IDs [5, 7], adding 9 builds [5, 7, 9], while adding 7 again changes
				// nothing; the old array's slots are cleared after copying.
				GameAchievemetInfo[] newAchievementsList = new GameAchievemetInfo[achievements.length + 1];
				newAchievementsList[newAchievementsList.length - 1] = new GameAchievemetInfo();
				newAchievementsList[newAchievementsList.length - 1].mAchievementID = achievID;
				for(int i = achievements.length;--i >= 0;){
					newAchievementsList[i] = achievements[i];
					achievements[i] = null;
				}
				
				achievements = newAchievementsList;
				
				
			}
		}
		else{
			// First achievement: a one-element array replaces null.
			achievements = new GameAchievemetInfo[1];
			achievements[0] = new GameAchievemetInfo();
			achievements[0].mAchievementID = achievID;
		}
	}
	
	private void writeObject(ObjectOutputStream out)
	  throws IOException{
		// Default fields first, then the count and the entries; readObject must read them back in
		// this same order.
		out.defaultWriteObject();
		if(achievements != null){
			out.writeInt(achievements.length);
			for(int i = 0;i < achievements.length; ++i){
				out.writeObject(achievements[i]);
			}
			
		}
		else{
			out.writeInt(0);
		}
	}
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		// Needed because deserialization skips this class's constructor, which is where a new
		// instance registers.
		OFTaskManager.addCallback(this);
		
		int achLen = in.readInt();
		
		// A stored count of 0 leaves achievements null, matching the state that wrote it.
		if(achLen > 0){
			achievements = new GameAchievemetInfo[achLen];
			for(int i = 0;i < achievements.length; ++i){
				achievements[i] = (GameAchievemetInfo)in.readObject();
			}
		}
		
	}
	
}
