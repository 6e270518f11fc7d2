/*
 * Holds one named, typed property of a map entity as read from a ResourceLoader stream. The type
 * byte chooses which value field gets filled, and the other fields keep their defaults. The
 * is…Property checks match both the type code and a fixed name, which MapEntity's getters use to
 * find settings. The static helpers pack and unpack colours with red in the top byte.
 */
package com.fensatec.scene.scene_loader;

import com.zenneTia.math.MathLib;
import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;

import java.io.IOException;

public class MapEntityProp {
	/**
	 * Type codes as they appear in the stream. Each one selects a different payload layout in
	 * loadFromFile.
	 */
	public static final int PROP_UNDEFINED	= 0;	
	public static final int PROP_INT		= 1;		
	public static final int PROP_BOOL		= 2;		
	public static final int PROP_ENUM		= 3;	
	public static final int PROP_FIX_16		= 4;
	public static final int PROP_STRING		= 5;
	public static final int PROP_POINT_XYZ	= 6;
	public static final int PROP_COLOR_RGB	= 7;
	public static final int PROP_ANGLE_XYZ	= 8;
	public static final int PROP_TEXTURE	= 9;
	public static final int PROP_SPRITE		= 10;	

	/**
	 * Only the field that matches mType is ever set. Reading another field gives its default: 0,
	 * false or null.
	 */
	public String mName;
	public int mType;
	public int intV;
	public boolean boolV;
	public String enumV;
	public int fix_16V;
	public String strV;
	public Vec3D point_xyzV;
	public int color_rgbV;
	public Vec3D angle_xyzV;
	public String textureV;
	public String spriteV;
	
	// packs the channels into the upper three bytes, low byte stays 0
	public static final int getRGB(int r, int g, int b){
		return ((r&0xff)<<24)|((g&0xff)<<16)|((b&0xff)<<8);
	}
	
	/**
	 * Works as the inverse of getRGB: getRGB(255,128,0) gives 0xFF800000, and shifting it right by
	 * 24 then masking gives 255 again. The mask removes the sign bits that the arithmetic shift
	 * copies in.
	 */
	public static final int getRValue(int colorRGBA){
		return (colorRGBA>>24)&0xff;
	}
	
	public static final int getGValue(int colorRGBA){
		return (colorRGBA>>16)&0xff;
	}
	
	public static final int getBValue(int colorRGBA){
		return (colorRGBA>>8)&0xff;
	}
	
	/**
	 * The name and type are always read. The payload that follows depends on the type:
	 * PROP_UNDEFINED and any unknown code read no payload at all.
	 */
	public void loadFromFile(ResourceLoader f) throws IOException {
		mName = f.getString();
		mType = f.getByte();
		switch(mType){
			case PROP_BOOL:
				boolV = f.getBoolean();
				break;
			case PROP_ENUM:
				enumV = f.getString();
				break;
			case PROP_FIX_16:
				// The fixed-point value is stored raw here, while the point and angle cases below
				// convert each component through MathLib.fix16ToFloat.
				fix_16V = f.getInt();
				break;
			case PROP_INT:
				intV = f.getInt();
				break;
			case PROP_STRING:
				strV = f.getString();
				break;
			case PROP_POINT_XYZ:
				point_xyzV=new Vec3D();
				point_xyzV.x=MathLib.fix16ToFloat(f.getInt());
				point_xyzV.y=MathLib.fix16ToFloat(f.getInt());
				point_xyzV.z=MathLib.fix16ToFloat(f.getInt());
				break;	
			case PROP_COLOR_RGB:
				// Masking with 0xff keeps each channel in 0..255 before packing.
				int r = f.getByte()&0xff;
				int g = f.getByte()&0xff;
				int b = f.getByte()&0xff;
				color_rgbV = getRGB(r,g,b);
				break;		
			case PROP_TEXTURE:
				textureV = f.getString();
				break;
			case PROP_SPRITE:
				spriteV = f.getString();
				break;			
			case PROP_ANGLE_XYZ:
				angle_xyzV = new Vec3D();
				angle_xyzV.x = MathLib.fix16ToFloat(f.getInt());
				angle_xyzV.y = MathLib.fix16ToFloat(f.getInt());
				angle_xyzV.z = MathLib.fix16ToFloat(f.getInt());
				break;
		}
	}
	
	/**
	 * Both the type and the case-insensitive name must match. A property named "brightness" stored
	 * with another type is ignored.
	 */
	public boolean isBrightnessProperty(){
		return ((mType==PROP_FIX_16)&&(mName.equalsIgnoreCase("brightness")));
	}
	
	public boolean isSpriteProperty(){
		return ((mType==PROP_SPRITE)&&(mName.equalsIgnoreCase("sprite")));
	}	
	
	public boolean isTextureProperty(){
		return ((mType==PROP_TEXTURE)&&(mName.equalsIgnoreCase("texture")));
	}
	
	public boolean isPlayerCollidableProperty(){
		return ((mType==PROP_BOOL)&&(mName.equalsIgnoreCase("player_collidable")));
	}
	
	public boolean isRayAlhpaPassedValueProperty(){
		return ((mType==PROP_FIX_16)&&(mName.equalsIgnoreCase("ray_alpha_passed_value")));
	}
	
	public boolean isColorProperty(){
		return ((mType==PROP_COLOR_RGB)&&(mName.equalsIgnoreCase("color")));
	}
	
	public boolean isPositionProperty(){
		return ((mType==PROP_POINT_XYZ)&&(mName.equalsIgnoreCase("position")));
	}	
	
	public boolean isAngleProperty(){
		return ((mType==PROP_ANGLE_XYZ)&&(mName.equalsIgnoreCase("angle")));
	}
	
	public boolean isFogColorProperty(){
		return ((mType==PROP_COLOR_RGB)&&(mName.equalsIgnoreCase("fog_color")));
	}
	
	public boolean isFogDensityProperty(){
		return ((mType==PROP_FIX_16)&&(mName.equalsIgnoreCase("fog_density")));
	}
	
	public boolean isFogProperty(){
		return ((mType==PROP_BOOL)&&(mName.equalsIgnoreCase("fog")));
	}
	
	public boolean isRadiusProperty(){
		return ((mType==PROP_INT)&&(mName.equalsIgnoreCase("radius")));
	}	
	
	public boolean isFogEndProperty(){
		return ((mType==PROP_INT)&&(mName.equalsIgnoreCase("fog_end")));
	}	
	
	public boolean isFogStartProperty(){
		return ((mType==PROP_INT)&&(mName.equalsIgnoreCase("fog_start")));
	}		
	
	public boolean isAmbientColorProperty(){
		return ((mType==PROP_COLOR_RGB)&&(mName.equalsIgnoreCase("ambient_color")));
	}
	
	
}
