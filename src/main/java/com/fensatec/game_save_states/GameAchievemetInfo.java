/*
 * Describes the game's 48 achievements and ties each achievement number to a display name, a
 * description, a texture name and an external id string. Static lookups take a number from 1 to 48
 * through a hand-written switch to its id string or R.string resource, and the texture name is
 * built from the number alone. An instance holds one achievement number and an unlocked flag.
 * checkOpenFeint and unlockOpenFeint pass that number through getOpenFeintID to build an
 * OFGameAchievement and call unlock on it. Because the class is Serializable, the number and flag
 * are written with an instance, but the achievement object built for unlocking is not.
 */
package com.fensatec.game_save_states;

import com.zenneTia.appframe.AppManager;
import com.fensatec.R;
import com.fensatec.openfeint_lib.OFGameAchievement;

import java.io.Serializable;

/**
 * Declared final, so nothing overrides these lookups; the static tables below are shared by every
 * instance, and the only per-instance data are the two public fields.
 */
public final class GameAchievemetInfo implements Serializable
{
	/**
	 * Fixed stream version for serialized instances; changing it makes Java reject previously
	 * written instances of this class with an InvalidClassException, so it should stay the same
	 * when fields are added.
	 */
	private static final long serialVersionUID = -4789359582794003273L;
	/**
	 * Achievement numbers run without gaps from 1 to 48 and are the case labels of every switch
	 * below as well as the values held in mAchievementID; adding an achievement needs a constant
	 * here, a matching FEINT string, a case in each of the three switches, name and description
	 * resources, and a new LAST_ACHIEVEMENT_ID.
	 */
	public static final int ACHIEVEMENT_ID_01 = 1;
	public static final int ACHIEVEMENT_ID_02 = 2;
	public static final int ACHIEVEMENT_ID_03 = 3;
	public static final int ACHIEVEMENT_ID_04 = 4;
	public static final int ACHIEVEMENT_ID_05 = 5;
	public static final int ACHIEVEMENT_ID_06 = 6;
	public static final int ACHIEVEMENT_ID_07 = 7;
	public static final int ACHIEVEMENT_ID_08 = 8;
	public static final int ACHIEVEMENT_ID_09 = 9;
	public static final int ACHIEVEMENT_ID_10 = 10;
	public static final int ACHIEVEMENT_ID_11 = 11;
	public static final int ACHIEVEMENT_ID_12 = 12;
	public static final int ACHIEVEMENT_ID_13 = 13;
	public static final int ACHIEVEMENT_ID_14 = 14;
	public static final int ACHIEVEMENT_ID_15 = 15;
	public static final int ACHIEVEMENT_ID_16 = 16;
	public static final int ACHIEVEMENT_ID_17 = 17;
	public static final int ACHIEVEMENT_ID_18 = 18;
	public static final int ACHIEVEMENT_ID_19 = 19;
	public static final int ACHIEVEMENT_ID_20 = 20;
	public static final int ACHIEVEMENT_ID_21 = 21;
	public static final int ACHIEVEMENT_ID_22 = 22;
	public static final int ACHIEVEMENT_ID_23 = 23;
	public static final int ACHIEVEMENT_ID_24 = 24;
	public static final int ACHIEVEMENT_ID_25 = 25;
	public static final int ACHIEVEMENT_ID_26 = 26;
	public static final int ACHIEVEMENT_ID_27 = 27;
	public static final int ACHIEVEMENT_ID_28 = 28;
	public static final int ACHIEVEMENT_ID_29 = 29;
	public static final int ACHIEVEMENT_ID_30 = 30;
	public static final int ACHIEVEMENT_ID_31 = 31;
	public static final int ACHIEVEMENT_ID_32 = 32;
	public static final int ACHIEVEMENT_ID_33 = 33;
	public static final int ACHIEVEMENT_ID_34 = 34;
	public static final int ACHIEVEMENT_ID_35 = 35;
	public static final int ACHIEVEMENT_ID_36 = 36;
	public static final int ACHIEVEMENT_ID_37 = 37;
	public static final int ACHIEVEMENT_ID_38 = 38;
	public static final int ACHIEVEMENT_ID_39 = 39;
	public static final int ACHIEVEMENT_ID_40 = 40;
	public static final int ACHIEVEMENT_ID_41 = 41;
	public static final int ACHIEVEMENT_ID_42 = 42;
	public static final int ACHIEVEMENT_ID_43 = 43;
	public static final int ACHIEVEMENT_ID_44 = 44;
	public static final int ACHIEVEMENT_ID_45 = 45;
	public static final int ACHIEVEMENT_ID_46 = 46;
	public static final int ACHIEVEMENT_ID_47 = 47;
	public static final int ACHIEVEMENT_ID_48 = 48;
	
	/**
	 * One id string per achievement number, handed to OFGameAchievement by getOpenFeintID; a
	 * string is bound to its number only through the matching case in that method, so the constant
	 * and its case must be edited together.
	 */
	public static final String ACHIEVEMENT_ID_01_FEINT = "1538922";
	public static final String ACHIEVEMENT_ID_02_FEINT = "1539542";
	public static final String ACHIEVEMENT_ID_03_FEINT = "1538932";
	public static final String ACHIEVEMENT_ID_04_FEINT = "1539532";
	public static final String ACHIEVEMENT_ID_05_FEINT = "1539522";
	public static final String ACHIEVEMENT_ID_06_FEINT = "1539512";
	public static final String ACHIEVEMENT_ID_07_FEINT = "1539502";
	public static final String ACHIEVEMENT_ID_08_FEINT = "1539492";
	public static final String ACHIEVEMENT_ID_09_FEINT = "1539482";
	public static final String ACHIEVEMENT_ID_10_FEINT = "1539472";
	public static final String ACHIEVEMENT_ID_11_FEINT = "1539432";
	public static final String ACHIEVEMENT_ID_12_FEINT = "1539402";
	public static final String ACHIEVEMENT_ID_13_FEINT = "1539382";
	public static final String ACHIEVEMENT_ID_14_FEINT = "1539362";
	public static final String ACHIEVEMENT_ID_15_FEINT = "1539352";
	public static final String ACHIEVEMENT_ID_16_FEINT = "1539342";
	public static final String ACHIEVEMENT_ID_17_FEINT = "1539332";
	public static final String ACHIEVEMENT_ID_18_FEINT = "1539302";
	public static final String ACHIEVEMENT_ID_19_FEINT = "1539292";
	public static final String ACHIEVEMENT_ID_20_FEINT = "1539282";
	public static final String ACHIEVEMENT_ID_21_FEINT = "1539272";
	public static final String ACHIEVEMENT_ID_22_FEINT = "1539262";
	public static final String ACHIEVEMENT_ID_23_FEINT = "1539252";
	public static final String ACHIEVEMENT_ID_24_FEINT = "1539242";
	public static final String ACHIEVEMENT_ID_25_FEINT = "1539232";
	public static final String ACHIEVEMENT_ID_26_FEINT = "1539212";
	public static final String ACHIEVEMENT_ID_27_FEINT = "1539182";
	public static final String ACHIEVEMENT_ID_28_FEINT = "1539172";
	public static final String ACHIEVEMENT_ID_29_FEINT = "1539162";
	public static final String ACHIEVEMENT_ID_30_FEINT = "1539152";
	public static final String ACHIEVEMENT_ID_31_FEINT = "1539142";
	public static final String ACHIEVEMENT_ID_32_FEINT = "1539132";
	public static final String ACHIEVEMENT_ID_33_FEINT = "1539122";
	public static final String ACHIEVEMENT_ID_34_FEINT = "1539112";
	public static final String ACHIEVEMENT_ID_35_FEINT = "1539092";
	public static final String ACHIEVEMENT_ID_36_FEINT = "1539082";
	public static final String ACHIEVEMENT_ID_37_FEINT = "1539062";
	public static final String ACHIEVEMENT_ID_38_FEINT = "1539052";
	public static final String ACHIEVEMENT_ID_39_FEINT = "1539042";
	public static final String ACHIEVEMENT_ID_40_FEINT = "1539032";
	public static final String ACHIEVEMENT_ID_41_FEINT = "1539012";
	public static final String ACHIEVEMENT_ID_42_FEINT = "1539002";
	public static final String ACHIEVEMENT_ID_43_FEINT = "1538992";
	public static final String ACHIEVEMENT_ID_44_FEINT = "1538982";
	public static final String ACHIEVEMENT_ID_45_FEINT = "1538972";
	public static final String ACHIEVEMENT_ID_46_FEINT = "1538962";
	public static final String ACHIEVEMENT_ID_47_FEINT = "1538952";
	public static final String ACHIEVEMENT_ID_48_FEINT = "1538942";
	
	/**
	 * Highest achievement number, used as the upper bound in the checks at the top of each static
	 * lookup, so it must follow the newest ACHIEVEMENT_ID constant.
	 */
	public static final int LAST_ACHIEVEMENT_ID = GameAchievemetInfo.ACHIEVEMENT_ID_48;
	
	/**
	 * Which achievement, 1 to 48, this instance stands for; each instance method feeds it to the
	 * static lookups, either directly or through unlockOpenFeint.
	 */
	public int mAchievementID;
	/**
	 * Public and serialized with the instance; nothing in this class writes it, so callers set it,
	 * and checkOpenFeint reads it to skip the unlock once it is true.
	 */
	public boolean mOpenFeintUnlocked;
	
	/**
	 * Holds the achievement object built by the most recent unlockOpenFeint call; being transient,
	 * it is not written on serialization and is null after deserialization until the next unlock.
	 */
	private transient OFGameAchievement tmpAchievement;
	
	/**
	 * Sends the unlock only while mOpenFeintUnlocked is still false, so once the flag is set,
	 * repeated calls send nothing.
	 */
	public void checkOpenFeint()
	{
		if(!mOpenFeintUnlocked)
				unlockOpenFeint();
	}
	
	/**
	 * Unlocks unconditionally, without reading or changing mOpenFeintUnlocked, so each call builds
	 * and unlocks a new achievement object and replaces the one in tmpAchievement.
	 */
	public void unlockOpenFeint()
	{
		// The number is turned into its FEINT string first; a number that matches no case gets
		// achievement 1's string from the default branch of getOpenFeintID.
		tmpAchievement = new OFGameAchievement(getOpenFeintID(mAchievementID), mAchievementID);
		// unlock is called on the object just stored, so tmpAchievement refers to the last
		// achievement sent.
		tmpAchievement.unlock();
	}
	
	/**
	 * Builds the texture name from the number with no table lookup, so any new achievement number
	 * gets a name without changes here; getTextureName is the instance form of this method.
	 */
	public static final String getAchievementTextureName(int ach_id)
	{
		if(ach_id < ACHIEVEMENT_ID_01 && ach_id > LAST_ACHIEVEMENT_ID)
			return null;
		// Numbers up to 9 get a leading zero so names for 1 to 48 all have two digits: 7 gives
		// ach_07, while 23 takes the else branch and gives ach_23.
		if(ach_id <= 9)
			return "ach_0"+ach_id;
		else
			return "ach_"+ach_id;
	}
	
	/**
	 * Maps an achievement number to its FEINT string, for example getOpenFeintID(5) returns
	 * ACHIEVEMENT_ID_05_FEINT; unlockOpenFeint is the caller in this class.
	 */
	public static final String getOpenFeintID(int ach_id)
	{
		if(ach_id < ACHIEVEMENT_ID_01 && ach_id > LAST_ACHIEVEMENT_ID)
			return null;
		// The case list must cover every constant from ACHIEVEMENT_ID_01 to LAST_ACHIEVEMENT_ID; a
		// constant left out here would be given achievement 1's string by the default branch.
		switch(ach_id)
		{
			case ACHIEVEMENT_ID_01:
				return ACHIEVEMENT_ID_01_FEINT;
			case ACHIEVEMENT_ID_02:
				return ACHIEVEMENT_ID_02_FEINT;
			case ACHIEVEMENT_ID_03:
				return ACHIEVEMENT_ID_03_FEINT;
			case ACHIEVEMENT_ID_04:
				return ACHIEVEMENT_ID_04_FEINT;
			case ACHIEVEMENT_ID_05:
				return ACHIEVEMENT_ID_05_FEINT;
			case ACHIEVEMENT_ID_06:
				return ACHIEVEMENT_ID_06_FEINT;
			case ACHIEVEMENT_ID_07:
				return ACHIEVEMENT_ID_07_FEINT;
			case ACHIEVEMENT_ID_08:
				return ACHIEVEMENT_ID_08_FEINT;
			case ACHIEVEMENT_ID_09:
				return ACHIEVEMENT_ID_09_FEINT;
			case ACHIEVEMENT_ID_10:
				return ACHIEVEMENT_ID_10_FEINT;
			case ACHIEVEMENT_ID_11:
				return ACHIEVEMENT_ID_11_FEINT;
			case ACHIEVEMENT_ID_12:
				return ACHIEVEMENT_ID_12_FEINT;
			case ACHIEVEMENT_ID_13:
				return ACHIEVEMENT_ID_13_FEINT;
			case ACHIEVEMENT_ID_14:
				return ACHIEVEMENT_ID_14_FEINT;
			case ACHIEVEMENT_ID_15:
				return ACHIEVEMENT_ID_15_FEINT;
			case ACHIEVEMENT_ID_16:
				return ACHIEVEMENT_ID_16_FEINT;
			case ACHIEVEMENT_ID_17:
				return ACHIEVEMENT_ID_17_FEINT;
			case ACHIEVEMENT_ID_18:
				return ACHIEVEMENT_ID_18_FEINT;
			case ACHIEVEMENT_ID_19:
				return ACHIEVEMENT_ID_19_FEINT;
			case ACHIEVEMENT_ID_20:
				return ACHIEVEMENT_ID_20_FEINT;
			case ACHIEVEMENT_ID_21:
				return ACHIEVEMENT_ID_21_FEINT;
			case ACHIEVEMENT_ID_22:
				return ACHIEVEMENT_ID_22_FEINT;
			case ACHIEVEMENT_ID_23:
				return ACHIEVEMENT_ID_23_FEINT;
			case ACHIEVEMENT_ID_24:
				return ACHIEVEMENT_ID_24_FEINT;
			case ACHIEVEMENT_ID_25:
				return ACHIEVEMENT_ID_25_FEINT;
			case ACHIEVEMENT_ID_26:
				return ACHIEVEMENT_ID_26_FEINT;
			case ACHIEVEMENT_ID_27:
				return ACHIEVEMENT_ID_27_FEINT;
			case ACHIEVEMENT_ID_28:
				return ACHIEVEMENT_ID_28_FEINT;
			case ACHIEVEMENT_ID_29:
				return ACHIEVEMENT_ID_29_FEINT;
			case ACHIEVEMENT_ID_30:
				return ACHIEVEMENT_ID_30_FEINT;
			case ACHIEVEMENT_ID_31:
				return ACHIEVEMENT_ID_31_FEINT;
			case ACHIEVEMENT_ID_32:
				return ACHIEVEMENT_ID_32_FEINT;
			case ACHIEVEMENT_ID_33:
				return ACHIEVEMENT_ID_33_FEINT;
			case ACHIEVEMENT_ID_34:
				return ACHIEVEMENT_ID_34_FEINT;
			case ACHIEVEMENT_ID_35:
				return ACHIEVEMENT_ID_35_FEINT;
			case ACHIEVEMENT_ID_36:
				return ACHIEVEMENT_ID_36_FEINT;
			case ACHIEVEMENT_ID_37:
				return ACHIEVEMENT_ID_37_FEINT;
			case ACHIEVEMENT_ID_38:
				return ACHIEVEMENT_ID_38_FEINT;
			case ACHIEVEMENT_ID_39:
				return ACHIEVEMENT_ID_39_FEINT;
			case ACHIEVEMENT_ID_40:
				return ACHIEVEMENT_ID_40_FEINT;
			case ACHIEVEMENT_ID_41:
				return ACHIEVEMENT_ID_41_FEINT;
			case ACHIEVEMENT_ID_42:
				return ACHIEVEMENT_ID_42_FEINT;
			case ACHIEVEMENT_ID_43:
				return ACHIEVEMENT_ID_43_FEINT;
			case ACHIEVEMENT_ID_44:
				return ACHIEVEMENT_ID_44_FEINT;
			case ACHIEVEMENT_ID_45:
				return ACHIEVEMENT_ID_45_FEINT;
			case ACHIEVEMENT_ID_46:
				return ACHIEVEMENT_ID_46_FEINT;
			case ACHIEVEMENT_ID_47:
				return ACHIEVEMENT_ID_47_FEINT;
			case ACHIEVEMENT_ID_48:
				return ACHIEVEMENT_ID_48_FEINT;
			// A number matching no case, such as 0 or 49, is handled as achievement 1 instead of
			// raising an error.
			default:
				return ACHIEVEMENT_ID_01_FEINT;
		}
	}
	
	/**
	 * Returns an achievement's name by passing its R.string name resource to AppManager.getString;
	 * the resource suffix is the number without a leading zero, so 7 uses str_achievement_7_name.
	 */
	public static final String getAchievementName(int ach_id)
	{
		if(ach_id < ACHIEVEMENT_ID_01 && ach_id > LAST_ACHIEVEMENT_ID)
			return null;
		// Each number is tied to its name resource only by this case list; a number added to the
		// constants without a case here returns achievement 1's name.
		switch(ach_id)
		{
			case ACHIEVEMENT_ID_01:
				return AppManager.getString(R.string.str_achievement_1_name);
			case ACHIEVEMENT_ID_02:
				return AppManager.getString(R.string.str_achievement_2_name);
			case ACHIEVEMENT_ID_03:
				return AppManager.getString(R.string.str_achievement_3_name);
			case ACHIEVEMENT_ID_04:
				return AppManager.getString(R.string.str_achievement_4_name);
			case ACHIEVEMENT_ID_05:
				return AppManager.getString(R.string.str_achievement_5_name);
			case ACHIEVEMENT_ID_06:
				return AppManager.getString(R.string.str_achievement_6_name);
			case ACHIEVEMENT_ID_07:
				return AppManager.getString(R.string.str_achievement_7_name);
			case ACHIEVEMENT_ID_08:
				return AppManager.getString(R.string.str_achievement_8_name);
			case ACHIEVEMENT_ID_09:
				return AppManager.getString(R.string.str_achievement_9_name);
			case ACHIEVEMENT_ID_10:
				return AppManager.getString(R.string.str_achievement_10_name);
			case ACHIEVEMENT_ID_11:
				return AppManager.getString(R.string.str_achievement_11_name);
			case ACHIEVEMENT_ID_12:
				return AppManager.getString(R.string.str_achievement_12_name);
			case ACHIEVEMENT_ID_13:
				return AppManager.getString(R.string.str_achievement_13_name);
			case ACHIEVEMENT_ID_14:
				return AppManager.getString(R.string.str_achievement_14_name);
			case ACHIEVEMENT_ID_15:
				return AppManager.getString(R.string.str_achievement_15_name);
			case ACHIEVEMENT_ID_16:
				return AppManager.getString(R.string.str_achievement_16_name);
			case ACHIEVEMENT_ID_17:
				return AppManager.getString(R.string.str_achievement_17_name);
			case ACHIEVEMENT_ID_18:
				return AppManager.getString(R.string.str_achievement_18_name);
			case ACHIEVEMENT_ID_19:
				return AppManager.getString(R.string.str_achievement_19_name);
			case ACHIEVEMENT_ID_20:
				return AppManager.getString(R.string.str_achievement_20_name);
			case ACHIEVEMENT_ID_21:
				return AppManager.getString(R.string.str_achievement_21_name);
			case ACHIEVEMENT_ID_22:
				return AppManager.getString(R.string.str_achievement_22_name);
			case ACHIEVEMENT_ID_23:
				return AppManager.getString(R.string.str_achievement_23_name);
			case ACHIEVEMENT_ID_24:
				return AppManager.getString(R.string.str_achievement_24_name);
			case ACHIEVEMENT_ID_25:
				return AppManager.getString(R.string.str_achievement_25_name);
			case ACHIEVEMENT_ID_26:
				return AppManager.getString(R.string.str_achievement_26_name);
			case ACHIEVEMENT_ID_27:
				return AppManager.getString(R.string.str_achievement_27_name);
			case ACHIEVEMENT_ID_28:
				return AppManager.getString(R.string.str_achievement_28_name);
			case ACHIEVEMENT_ID_29:
				return AppManager.getString(R.string.str_achievement_29_name);
			case ACHIEVEMENT_ID_30:
				return AppManager.getString(R.string.str_achievement_30_name);
			case ACHIEVEMENT_ID_31:
				return AppManager.getString(R.string.str_achievement_31_name);
			case ACHIEVEMENT_ID_32:
				return AppManager.getString(R.string.str_achievement_32_name);
			case ACHIEVEMENT_ID_33:
				return AppManager.getString(R.string.str_achievement_33_name);
			case ACHIEVEMENT_ID_34:
				return AppManager.getString(R.string.str_achievement_34_name);
			case ACHIEVEMENT_ID_35:
				return AppManager.getString(R.string.str_achievement_35_name);
			case ACHIEVEMENT_ID_36:
				return AppManager.getString(R.string.str_achievement_36_name);
			case ACHIEVEMENT_ID_37:
				return AppManager.getString(R.string.str_achievement_37_name);
			case ACHIEVEMENT_ID_38:
				return AppManager.getString(R.string.str_achievement_38_name);
			case ACHIEVEMENT_ID_39:
				return AppManager.getString(R.string.str_achievement_39_name);
			case ACHIEVEMENT_ID_40:
				return AppManager.getString(R.string.str_achievement_40_name);
			case ACHIEVEMENT_ID_41:
				return AppManager.getString(R.string.str_achievement_41_name);
			case ACHIEVEMENT_ID_42:
				return AppManager.getString(R.string.str_achievement_42_name);
			case ACHIEVEMENT_ID_43:
				return AppManager.getString(R.string.str_achievement_43_name);
			case ACHIEVEMENT_ID_44:
				return AppManager.getString(R.string.str_achievement_44_name);
			case ACHIEVEMENT_ID_45:
				return AppManager.getString(R.string.str_achievement_45_name);
			case ACHIEVEMENT_ID_46:
				return AppManager.getString(R.string.str_achievement_46_name);
			case ACHIEVEMENT_ID_47:
				return AppManager.getString(R.string.str_achievement_47_name);
			case ACHIEVEMENT_ID_48:
				return AppManager.getString(R.string.str_achievement_48_name);
			// Unmatched numbers get achievement 1's name, the same fallback used by
			// getOpenFeintID.
			default:
				return AppManager.getString(R.string.str_achievement_1_name);
			}
	}
	
	/**
	 * Same structure as getAchievementName but reads the _desc resources, so each achievement
	 * needs both a name and a description resource and a case in both switches.
	 */
	public static final String getAchievementDescription(int ach_id)
	{
		if(ach_id < ACHIEVEMENT_ID_01 && ach_id > LAST_ACHIEVEMENT_ID)
			return null;
		switch(ach_id)
		{
			case ACHIEVEMENT_ID_01:
				return AppManager.getString(R.string.str_achievement_1_desc);
			case ACHIEVEMENT_ID_02:
				return AppManager.getString(R.string.str_achievement_2_desc);
			case ACHIEVEMENT_ID_03:
				return AppManager.getString(R.string.str_achievement_3_desc);
			case ACHIEVEMENT_ID_04:
				return AppManager.getString(R.string.str_achievement_4_desc);
			case ACHIEVEMENT_ID_05:
				return AppManager.getString(R.string.str_achievement_5_desc);
			case ACHIEVEMENT_ID_06:
				return AppManager.getString(R.string.str_achievement_6_desc);
			case ACHIEVEMENT_ID_07:
				return AppManager.getString(R.string.str_achievement_7_desc);
			case ACHIEVEMENT_ID_08:
				return AppManager.getString(R.string.str_achievement_8_desc);
			case ACHIEVEMENT_ID_09:
				return AppManager.getString(R.string.str_achievement_9_desc);
			case ACHIEVEMENT_ID_10:
				return AppManager.getString(R.string.str_achievement_10_desc);
			case ACHIEVEMENT_ID_11:
				return AppManager.getString(R.string.str_achievement_11_desc);
			case ACHIEVEMENT_ID_12:
				return AppManager.getString(R.string.str_achievement_12_desc);
			case ACHIEVEMENT_ID_13:
				return AppManager.getString(R.string.str_achievement_13_desc);
			case ACHIEVEMENT_ID_14:
				return AppManager.getString(R.string.str_achievement_14_desc);
			case ACHIEVEMENT_ID_15:
				return AppManager.getString(R.string.str_achievement_15_desc);
			case ACHIEVEMENT_ID_16:
				return AppManager.getString(R.string.str_achievement_16_desc);
			case ACHIEVEMENT_ID_17:
				return AppManager.getString(R.string.str_achievement_17_desc);
			case ACHIEVEMENT_ID_18:
				return AppManager.getString(R.string.str_achievement_18_desc);
			case ACHIEVEMENT_ID_19:
				return AppManager.getString(R.string.str_achievement_19_desc);
			case ACHIEVEMENT_ID_20:
				return AppManager.getString(R.string.str_achievement_20_desc);
			case ACHIEVEMENT_ID_21:
				return AppManager.getString(R.string.str_achievement_21_desc);
			case ACHIEVEMENT_ID_22:
				return AppManager.getString(R.string.str_achievement_22_desc);
			case ACHIEVEMENT_ID_23:
				return AppManager.getString(R.string.str_achievement_23_desc);
			case ACHIEVEMENT_ID_24:
				return AppManager.getString(R.string.str_achievement_24_desc);
			case ACHIEVEMENT_ID_25:
				return AppManager.getString(R.string.str_achievement_25_desc);
			case ACHIEVEMENT_ID_26:
				return AppManager.getString(R.string.str_achievement_26_desc);
			case ACHIEVEMENT_ID_27:
				return AppManager.getString(R.string.str_achievement_27_desc);
			case ACHIEVEMENT_ID_28:
				return AppManager.getString(R.string.str_achievement_28_desc);
			case ACHIEVEMENT_ID_29:
				return AppManager.getString(R.string.str_achievement_29_desc);
			case ACHIEVEMENT_ID_30:
				return AppManager.getString(R.string.str_achievement_30_desc);
			case ACHIEVEMENT_ID_31:
				return AppManager.getString(R.string.str_achievement_31_desc);
			case ACHIEVEMENT_ID_32:
				return AppManager.getString(R.string.str_achievement_32_desc);
			case ACHIEVEMENT_ID_33:
				return AppManager.getString(R.string.str_achievement_33_desc);
			case ACHIEVEMENT_ID_34:
				return AppManager.getString(R.string.str_achievement_34_desc);
			case ACHIEVEMENT_ID_35:
				return AppManager.getString(R.string.str_achievement_35_desc);
			case ACHIEVEMENT_ID_36:
				return AppManager.getString(R.string.str_achievement_36_desc);
			case ACHIEVEMENT_ID_37:
				return AppManager.getString(R.string.str_achievement_37_desc);
			case ACHIEVEMENT_ID_38:
				return AppManager.getString(R.string.str_achievement_38_desc);
			case ACHIEVEMENT_ID_39:
				return AppManager.getString(R.string.str_achievement_39_desc);
			case ACHIEVEMENT_ID_40:
				return AppManager.getString(R.string.str_achievement_40_desc);
			case ACHIEVEMENT_ID_41:
				return AppManager.getString(R.string.str_achievement_41_desc);
			case ACHIEVEMENT_ID_42:
				return AppManager.getString(R.string.str_achievement_42_desc);
			case ACHIEVEMENT_ID_43:
				return AppManager.getString(R.string.str_achievement_43_desc);
			case ACHIEVEMENT_ID_44:
				return AppManager.getString(R.string.str_achievement_44_desc);
			case ACHIEVEMENT_ID_45:
				return AppManager.getString(R.string.str_achievement_45_desc);
			case ACHIEVEMENT_ID_46:
				return AppManager.getString(R.string.str_achievement_46_desc);
			case ACHIEVEMENT_ID_47:
				return AppManager.getString(R.string.str_achievement_47_desc);
			case ACHIEVEMENT_ID_48:
				return AppManager.getString(R.string.str_achievement_48_desc);
			// Unmatched numbers fall back to achievement 1's description, so for the same input
			// the name and the description from these two methods always belong to the same
			// achievement.
			default:
				return AppManager.getString(R.string.str_achievement_1_desc);
			}
	}
	
	/**
	 * Applies getAchievementTextureName to this instance's mAchievementID, so its result follows
	 * the same leading-zero rule.
	 */
	public final String getTextureName()
	{
		return getAchievementTextureName(mAchievementID);
	}
}
