/*
 * Loads rectangle clips from a binary asset into an array of GLClipRect2D. The file holds an int
 * header, a flag byte and a short clip count, followed by four shorts per clip.
 */
package com.zenneTia.m_welder;

import com.zenneTia.gl.GLClipRect2D;
import com.zenneTia.resource.ResourceLoader;

public final class WelderClips 
{
	public GLClipRect2D[] mClips;
	
	public WelderClips()
	{
	}
	
	/**
	 * If the low four flag bits are not all set, it returns early and mClips stays as before. The
	 * finally block closes the file on every path.
	 */
	public void loadClipsFileCPL(String filename) throws Exception
	{	
		final ResourceLoader file = new ResourceLoader();
		
		try {
			file.openAssetFile(filename, 0);
			
			//Skip header (int)
			file.getInt();
			
			//Flags (byte)
			int mFlags = file.getByte(); 
			
			//Deserialize Number of Clips (short)
			final int clipsNum = file.getShort();
			
			// Counts which of the four attribute bits are set; only all four (x, y, w, h) are
			// read.
			int valid_attributes = 0;
			if((mFlags & 0x01) != 0)
				valid_attributes++;
			if((mFlags & 0x02) != 0)
				valid_attributes++;
			if((mFlags & 0x04) != 0)
				valid_attributes++;
			if((mFlags & 0x08) != 0)
				valid_attributes++;
			
			// Only 4 attribute Clip Supported.
			if(valid_attributes != 4)
			{
				file.closeAssetFile();
				
				return;
			}
			
			mClips = new GLClipRect2D[clipsNum];
			
			for (int i = 0; i < clipsNum; i++) 
			{
				// Each record is read in the order x, y, w, h.
				final short x = file.getShort();
				final short y = file.getShort();
				final short w = file.getShort();
				final short h = file.getShort();

				final GLClipRect2D clip = new GLClipRect2D();
				
				clip.mX = x;
				clip.mY = y;
				clip.mW = w;
				clip.mH = h;

				mClips[i] = clip;
			}
		
 		}
		 finally 
		{
			file.closeAssetFile();
		} 
	}
	
	public void free()
	{
		if(mClips != null)
		{
			for (int i = 0; i < mClips.length; i++) 
			{
				mClips[i] = null;
			}
			mClips = null;
		}
	}

}
