/*
 * Builds one shared list of image definitions from two asset index files, then turns a texture
 * name into a position in that list and reads its pixels. Pixels come either from a packed asset
 * binary at a stored offset or from an Android drawable resource. loadTexturesDefinitions fills
 * the static list once, and getDefinitionIDFromTextureName loads it on demand when it is empty.
 * free empties the list so the next lookup reloads both files. Each read opens a fresh
 * ResourceLoader, reads it in order and closes it in finally.
 */
package com.zenneTia.resource;

import android.graphics.Bitmap;

import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import java.io.IOException;

public final class ARGBResourceLoader {
	
	/**
	 * Positions in this list are the definition IDs handed out by the lookup; asset entries come
	 * first, then drawable entries, each in file order.
	 */
	public static final ArrayListMemSynch<ImageResFileDefinition> mImageResDefinitions = new ArrayListMemSynch<ImageResFileDefinition>();
	
	public static final void free() {
		mImageResDefinitions.clear();
	}
	
	public static final void loadTexturesDefinitions() throws IOException {
		// Returning early when filled keeps a second call from appending duplicates.
		if (!mImageResDefinitions.isEmpty())
			return;

		ResourceLoader file = new ResourceLoader();

		try {

			file.openAssetFile("texList.lst", 0);

			// Each record starts with a marker byte; zero ends the list, and end of stream (-1)
			// also stops it.
			while(file.getByte() > 0) {

				ImageResFileDefinition texDef = new ImageResFileDefinition();

				texDef.mTextureFormat = file.getByte();
				
				String tmp = file.getStringFromBinByteArray();
				// A null name (zero length or truncated) adds no entry and reads nothing more of
				// this record.
				if (tmp != null) {

					texDef.mTextureName = tmp;

					texDef.mBinName = file.getStringFromBinByteArray();
					
					// Four bytes, big-endian: where this image starts inside the binary named just
					// above.
					texDef.mOffset = file.getInt();

					texDef.mIsFromAssets = true;

					mImageResDefinitions.add(texDef);

				}

			}
			
		} catch (IOException e) {
			// Clearing on failure leaves no partial list, so the next lookup reloads from scratch.
			mImageResDefinitions.clear();
			throw e;
		} finally {
			file.closeAssetFile();
		}
		
		try {
			file.openAssetFile("drawables.lst", 0);
		
			while(file.getByte() > 0) {
	
				String tmp = file.getStringFromBinByteArray();
				if (tmp != null) {
	
					ImageResFileDefinition texDef = new ImageResFileDefinition();
				
					texDef.mTextureName = tmp;
				
					texDef.mDrawableID = ResourceLoader.getBitmapResourceFileID(tmp);
					// getIdentifier gives 0 for an unknown name; any value below 1 is stored as
					// -1.
					if (texDef.mDrawableID < 1) texDef.mDrawableID = -1;
				
					texDef.mIsFromAssets = false;
				
					mImageResDefinitions.add(texDef);
				
				}
			
			}
			
		} catch (IOException e) {
			mImageResDefinitions.clear();
			throw e;
		} finally {
			file.closeAssetFile();
		}

	}
	
	/**
	 * Matches case-insensitively against the name cut at its first dot, e.g. "Hero.png" finds
	 * "hero"; returns -1 for null or no match.
	 */
	public static final int getDefinitionIDFromTextureName(String pTextureName) throws IOException {

		if (mImageResDefinitions.isEmpty()) loadTexturesDefinitions();

		if (pTextureName != null) {
			
			String texFile = pTextureName;
			// "a.b.png" becomes "a", since the cut is at the first dot.
			if (texFile.contains(".")) texFile = texFile.substring(0, texFile.indexOf("."));
			
			int texListSize = mImageResDefinitions.size();

			for(int i=0; i < texListSize; i++) {

				String tmp = mImageResDefinitions.get(i).mTextureName;
				
				if (tmp.equalsIgnoreCase(texFile))
					return i;

			}
			
		}
		
		return -1;
		
	}
	
	public static final ImageResFileDefinition loadARGBFromAssets(String pImageName, int returnedImgWHAlpha[]) throws IOException {

		int definitionID = getDefinitionIDFromTextureName(pImageName);
		// An unknown name fails with an IOException that carries no message.
		if (definitionID == -1) throw new IOException();
		
		String binName = mImageResDefinitions.get(definitionID).mBinName;

		ResourceLoader file = new ResourceLoader();
		
		int imageOffset = mImageResDefinitions.get(definitionID).mOffset;
		
		ImageResFileDefinition resImage = new ImageResFileDefinition();
		
		ByteArrayFastStream fileBytes = null;
		
		try {
	
			file.openAssetFile(binName, imageOffset);

			// Width and height are signed 16-bit big-endian values.
			int imgW = file.getShort();
			int imgH = file.getShort();
			
			// The caller's array needs at least three slots: width, height and format.
			returnedImgWHAlpha[0] = imgW;
			returnedImgWHAlpha[1] = imgH;
			returnedImgWHAlpha[2] = mImageResDefinitions.get(definitionID).mTextureFormat;
			
			resImage.mTextureFormat = returnedImgWHAlpha[2];
			
			int imgLen = imgW*imgH;

			// Format 0 uses 4 bytes per pixel, any other format 2; e.g. 64x32 in format 0 gives
			// 2048 pixels and 8192 bytes.
			int byteLen = imgLen;
			
			if (resImage.mTextureFormat == 0)
				byteLen *= 4;
			else
				byteLen *= 2;
			
			// The whole pixel block is read in one call before decoding.
			byte[] imgDataBytes = file.getByteArray(byteLen);
			
			fileBytes = new ByteArrayFastStream(imgDataBytes);
			
			if (resImage.mTextureFormat == 0) {
				resImage.imageRGBInt = new int[imgLen];
				for (int i=0; i<imgLen; i++)
					resImage.imageRGBInt[i] = fileBytes.getInt();
			}
			else {
				resImage.imageRGBShort = new short[imgLen];
				for (int i=0; i<imgLen; i++) 
					resImage.imageRGBShort[i] = fileBytes.getShort();
			}
			
		} finally {
		
			if (fileBytes != null) fileBytes.free();
			
			file.closeAssetFile();
			
		}
	
		return resImage;
		
	}
	
	/**
	 * Gives the same result as loadARGBFromAssets but reads each pixel straight from the asset
	 * stream.
	 */
	public static final ImageResFileDefinition loadARGBFromAssetsOld(String pImageName, int returnedImgWHAlpha[]) throws IOException {

		int definitionID = getDefinitionIDFromTextureName(pImageName);
		if (definitionID == -1) throw new IOException();
		
		String binName = mImageResDefinitions.get(definitionID).mBinName;

		ResourceLoader file = new ResourceLoader();
		
		int imageOffset = mImageResDefinitions.get(definitionID).mOffset;
		
		ImageResFileDefinition resImage = new ImageResFileDefinition();
		
		try {
	
			file.openAssetFile(binName, imageOffset);

			int imgW = file.getShort();
			int imgH = file.getShort();
			
			returnedImgWHAlpha[0] = imgW;
			returnedImgWHAlpha[1] = imgH;
			returnedImgWHAlpha[2] = mImageResDefinitions.get(definitionID).mTextureFormat;
			
			int imgLen = (imgW*imgH);
			resImage.mTextureFormat = mImageResDefinitions.get(definitionID).mTextureFormat;
			
			if (resImage.mTextureFormat == 0) {
				resImage.imageRGBInt = new int[imgLen];
				for (int i=0; i<imgLen; i++)
					resImage.imageRGBInt[i] = file.getInt();
			}
			else {
				resImage.imageRGBShort = new short[imgLen];
				for (int i=0; i<imgLen; i++) 
					resImage.imageRGBShort[i] = file.getShort();
			}
			
		} finally {
			
			file.closeAssetFile();
			
		}
	
		return resImage;
		
	}
	
	/**
	 * Returns the drawable's pixels as ARGB ints, row after row; slot 2 is set to 0, the int pixel
	 * format.
	 */
	public static final int[] loadARGBFromResourceBitmap(int pDrawableTexureID, int returnedImgWH[]) throws IOException {

        Bitmap bmp = ResourceLoader.loadBitmapResource(pDrawableTexureID);

		if (bmp == null) {
			throw new IOException();
		}

        returnedImgWH[0] = bmp.getWidth();
        returnedImgWH[1] = bmp.getHeight();
        returnedImgWH[2] = 0;

        // Images under 3 pixels in width or height are rejected, after recycling the bitmap.
        if ((returnedImgWH[0] < 3) || (returnedImgWH[1] < 3)) {
            bmp.recycle();
            throw new IOException();
        }

        int imageRGB[] = new int[(returnedImgWH[0]*returnedImgWH[1])];

        try {
            // A null config skips the copy and reads the bitmap directly.
            if ((bmp.getConfig()!= null) && (bmp.getConfig() != Bitmap.Config.ARGB_8888)) {

                Bitmap bmp2 = bmp.copy(Bitmap.Config.ARGB_8888, true);

                // A stride equal to the width packs rows with no gaps.
                bmp2.getPixels(imageRGB, 0, returnedImgWH[0], 0, 0, returnedImgWH[0], returnedImgWH[1]);

                bmp2.recycle();

            } else {
                bmp.getPixels(imageRGB, 0, returnedImgWH[0], 0, 0, returnedImgWH[0], returnedImgWH[1]);
            }
        } finally {
            // The source bitmap is recycled on every path.
            bmp.recycle();
        }

	
		return imageRGB;
		
	}
	
}
