/*
 * Reads one map entity from a ResourceLoader stream and answers questions about it. The entity's
 * name decides what kind of entity it is. The properties read with it supply typed settings such
 * as colours, position, fog and collision. loadFromFile must run first, since every query reads
 * mName and the properties list that it fills. Each getter scans the list in order and returns the
 * value of the first property whose type and name both match, or a fixed default.
 */
package com.fensatec.scene.scene_loader;

import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;

import java.io.IOException;
import java.util.ArrayList;

public class MapEntity {
	/**
	 * Entity class codes; loadFromFile stores the raw byte in mType without checking it against
	 * these values.
	 */
	public static final int ENTITY_WORLD_CLASS	= 0;
	public static final int ENTITY_POINT_CLASS	= 1;
	public static final int ENTITY_SOLID_CLASS	= 2;	
	public String mName;
	public int mType;
	public ArrayList<MapEntityProp> properties = new ArrayList<MapEntityProp>();
	
	/**
	 * The stream is read strictly in order: name, type byte, a flag byte that says whether a
	 * property block follows, then a 16-bit count and that many property slots.
	 */
	public void loadFromFile(ResourceLoader f) throws IOException {
		mName	=	f.getString();
		mType	=	f.getByte();
		// Any flag value other than 1 means there is no property block, so the count is not read
		// and the list stays empty.
		if (f.getByte()==1){
			int propCnt = f.getWord();
			for(int i=0;i<propCnt;i++){
				// Each slot has its own flag byte, and only a flag of 1 is followed by property
				// data. For example, a count of 3 with flags 1, 0, 1 adds two properties and reads
				// nothing more for the middle slot.
				if (f.getByte()==1){
					MapEntityProp tmpEntityProp = new MapEntityProp();
					tmpEntityProp.loadFromFile(f);
					properties.add(tmpEntityProp);
				}
			}
		}
	}
	
	/**
	 * Empties and drops the property list and the name. After this the getters and the name checks
	 * cannot be used, because they dereference both fields.
	 */
	public void free(){
		if (properties!=null){
			if (!properties.isEmpty()){
				properties.clear();
			}
			properties = null;
		}
		mName = null;
	}
	
	/**
	 * The entity kind comes only from a case-insensitive match of mName against a fixed string, so
	 * "FLUID_BLOCK" also counts.
	 */
	public boolean isFluidBlockEntity(){
		return (mName=="")?false:mName.equalsIgnoreCase("fluid_block");
	}
	
	public boolean isEmissiveBlockEntity(){
		return (mName=="")?false:mName.equalsIgnoreCase("emissive_block");
	}	
	
	public boolean isGameLightEntity(){
		return (mName=="")?false:mName.equalsIgnoreCase("point_light");
	}
	
	public boolean isItemWalkingSlotEntity(){
		return (mName=="")?false:mName.equalsIgnoreCase("snake_item_walking_slot");
	}
	
	public boolean isItemFlyingSlotEntity(){
		return (mName=="")?false:mName.equalsIgnoreCase("snake_item_flying_slot");
	}
	
	public boolean isPlayerSlotEntity(){
		return (mName=="")?false:mName.equalsIgnoreCase("snake_game_slot");
	}
	
	public boolean isGameObscaleEntity(){
		return (mName=="")?false:mName.equalsIgnoreCase("snake_game_obscale");
	}
	
	public boolean isGameEnvSoundEntity(){
		return (mName=="")?false:mName.equalsIgnoreCase("snake_game_env_sound");
	}
	
	/**
	 * Null list entries are skipped. If two colour properties exist, the earlier one in file order
	 * wins.
	 */
	public int getColorPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isColorProperty()))
					return entProp.color_rgbV;
			}				
		}
		// With no matching property the result is 0, the same value getRGB gives for black.
		return 0x0;
	}
	
	public int getAmbientColorPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isAmbientColorProperty()))
					return entProp.color_rgbV;
			}				
		}
		return 0x0;
	}
	
	/**
	 * Returns the property's own Vec3D object, not a copy, so a caller that changes it changes the
	 * stored position. It returns null when the entity has no position property.
	 */
	public Vec3D getPositionPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isPositionProperty()))
					return entProp.point_xyzV;
			}				
		}
		return null;
	}
	
	public Vec3D getAnglePropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isAngleProperty()))
					return entProp.angle_xyzV;
			}				
		}
		return null;
	}
	
	public int getRadiusPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isRadiusProperty()))
					return entProp.intV;
			}				
		}
		return 0;
	}	

	/**
	 * Returns the raw fixed-point integer as it was read. Unlike positions and angles, it is not
	 * converted to float.
	 */
	public int getBrightnessPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isBrightnessProperty()))
					return entProp.fix_16V;
			}				
		}
		return 0;
	}
	
	public int getRayAlhpaPassedValueValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isRayAlhpaPassedValueProperty()))
					return entProp.fix_16V;
			}				
		}
		return 0;
	}	

	/**
	 * Defaults to false, so isCollidable treats an emissive or fluid entity with no
	 * player_collidable property as not collidable.
	 */
	public boolean getPlayerCollidableValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isPlayerCollidableProperty()))
					return entProp.boolV;
			}				
		}
		return false;
	}	

	/**
	 * Returns an empty string rather than null when no sprite property exists.
	 */
	public String getSpritePropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isSpriteProperty()))
					return entProp.spriteV;
			}				
		}
		return "";
	}
	
	public String getTexturePropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isTextureProperty()))
					return entProp.textureV;
			}				
		}
		return "";
	}	
	
	public boolean getFogPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isFogProperty()))
					return entProp.boolV;
			}				
		}
		return false;
	}
	
	public int getFogColorPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isFogColorProperty()))
					return entProp.color_rgbV;
			}				
		}
		return 0x0;
	}
	
	public int getFogDensityPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isFogDensityProperty()))
					return entProp.fix_16V;
			}				
		}
		return 0;
	}
	
	/**
	 * Fog start and end are read as plain integers, while fog density is returned in fixed-point
	 * form.
	 */
	public int getFogStartPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isFogStartProperty()))
					return entProp.intV;
			}				
		}
		return 0;
	}
	
	public int getFogEndPropertyValue(){
		if (!properties.isEmpty()){
			for(int i=0;i<properties.size();i++){
				MapEntityProp entProp = properties.get(i);
				if ((entProp!=null)&&(entProp.isFogEndProperty()))
					return entProp.intV;
			}				
		}
		return 0;
	}	
	
}
