/*
 * Reads big-endian integers and length-prefixed byte strings from one asset stream, and also
 * offers static helpers that resolve drawable and raw resources through the current activity.
 * openAssetFile must come before any reader, since every reader uses the stream field directly,
 * and closeAssetFile releases it. The static helpers need no open stream. All asset and resource
 * access goes through AppManager's activity.
 */
package com.zenneTia.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenneTia.appframe.AppManager;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
	
	/**
	 * Null until openAssetFile succeeds and again after closeAssetFile; reading while it is null
	 * throws NullPointerException.
	 */
	private InputStream ffile;

	public InputStream getFileInputStream() {
		return ffile;
	}
	
    /**
     * Close errors are swallowed and the field is cleared anyway, so a second call does nothing.
     */
    public final void closeAssetFile() {
        try {
        	if (ffile != null) ffile.close();
        } catch (Exception e) {
        }
        ffile = null;
    }

    /**
     * Returns 0 to 255, or -1 at end of stream.
     */
    public final int getByte() throws IOException {	
        return ffile.read(); 
    }
    
    public final boolean getBoolean() throws IOException {	    	
        return (ffile.read() > 0); 
    }

    /**
     * Unsigned big-endian, e.g. 0x01 0x02 gives 258; a missing byte reads as 0xFF because -1 &
     * 0xff is 255.
     */
    public final int getWord() throws IOException {
        int ret = ffile.read();
        ret = ((ret & 0xff) << 8) | (ffile.read() & 0xff);
        return ret;
    }
    
    /**
     * Same bits cast to short, so 0xFF 0xFE gives -2.
     */
    public final short getShort() throws IOException {
        int retI = ffile.read();
        retI = ((retI & 0xff) << 8) | (ffile.read() & 0xff);
        return (short)retI;
    }
    
    public final byte[] getByteArray(int pLen) throws IOException {
    	byte[] ret = null;
    	
    	// Lengths below 1 give null.
    	if (pLen < 1) return ret;
    	if (pLen > Integer.MAX_VALUE) return ret;
    	
    	ret = new byte[pLen];
    
        int got = 0;
        
        // read may return fewer bytes than asked, so this loops; an early end of stream returns
        // null instead of throwing.
        while (got < pLen) {
            final int ngot = ffile.read(ret, got, (pLen - got));
            
            if (ngot < 0) break;
        
            got += ngot;
        }
        
        return (got < pLen) ? null : ret;
    }
    
    // the top bit of the first byte is the sign, the remaining 15 bits the magnitude
    public final short getSmallInt() throws IOException {
        // E.g. 0x80 0x05: the top bit sets the sign, masking leaves 0, and the result is -5; 0x00
        // 0x05 gives 5.
        int retI = ffile.read();
        
        int sign = ((retI >> 7) > 0) ? -1 : 1;
        
        if (sign < 0) retI = retI & 127;
        
        retI = ((retI & 0xff) << 8) | (ffile.read() & 0xff);

        return (short)(retI * sign);
    }
    
    /**
     * Java evaluates the four reads left to right, so 0x00 0x00 0x01 0x00 gives 256.
     */
    public final int getInt() throws IOException {
        return ((ffile.read() & 0xff)<<24) | ((ffile.read() & 0xff)<<16) | ((ffile.read() & 0xff)<<8) | (ffile.read() & 0xff);
    }
    
    /**
     * The length is one byte (at most 255), and each byte becomes one char from 0 to 255. A zero
     * length or a truncated string gives null.
     */
    public String getStringFromBinByteArray() throws IOException {
    	String ret = null;
    	
    	int len = ffile.read();
    	
    	if (len > 0) {
    		
    		StringBuffer tmpS = new StringBuffer();
    		
    		tmpS.setLength(len);
    		
    		for (int i=0; i<len; i++) {
    			int c = ffile.read();
    			
    			if (c == -1) return ret;
    			
    			tmpS.setCharAt(i, (char) c);
    		}
    		
    		ret = tmpS.toString();
    	}
    	return ret;
    }
    
    /**
     * Same as above, but the length is two bytes read through getWord.
     */
    public String getString() throws IOException {
    	String ret = null;
    	
    	int len = getWord();
    	
    	if (len > 0) {
    		
    		StringBuffer tmpS = new StringBuffer();
    		
    		tmpS.setLength(len);
    		
    		for (int i=0; i<len; i++) {
    			int c = ffile.read();
    			
    			if (c == -1) return ret;
    			
    			tmpS.setCharAt(i, (char) c);
    		}
    		
    		ret = tmpS.toString();
    	}
    	return ret;
    }
    
    public final int skipBytes(int f) throws IOException {
        int skipped = 0;

        while (f > 0) {
            // skip may move less than asked or not at all. Then a single read moves one byte or
            // reveals the end of the stream.
            long n = ffile.skip(f);
            if (n <= 0) {
                if (ffile.read() < 0) break;
                n = 1;
            }
            f = (int) (f - n);
        }

        // anything left other than zero counts as a failure
        if (skipped != f) return -1;
        	// Returns 0 once every byte is passed, or -1 when the stream ends first.
        	return f;
    }
    
    /**
     * Opens the asset only to test that it is there, then closes it.
     */
    public static final boolean assetFileExists(String afilename) {
    	if (AppManager.getIns().mActivity == null) return false;
    	
        InputStream tempFStream = null;
        
        try {
            tempFStream = AppManager.getIns().mActivity.getAssets().open(afilename);
            if (tempFStream == null) return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (tempFStream != null) try {
                tempFStream.close();
            } catch (IOException e) {
            }
        }
        
        return true;
    }
    
    /**
     * An offset of zero or less starts at the beginning.
     */
    public final void openAssetFile(String afilename, int manualoffset) throws IOException {
    	if (AppManager.getIns().mActivity == null) throw new IOException("Activity instance is null");
    	
        try {
        
            ffile = AppManager.getIns().mActivity.getAssets().open(afilename);
            
            if (ffile == null) {   
            	throw new IOException("File " + afilename + " dosn't exists");
            }
            
            int offset = 0;
            
            if (manualoffset > 0) offset = manualoffset;
            	
            if (offset > 0) {
                if (skipBytes(offset) == -1) {
                	throw new IOException("Coudn't skip bytes " + offset);
                }
            }

        } catch (IOException exp) {
        		// On any failure the stream is closed before rethrowing, so the field is left
        		// null.
        		closeAssetFile();
        		throw exp;
        }

    }
    
    public static Bitmap loadBitmapResource(int pDrawableResironceID) throws IOException {
    	if (AppManager.getIns().mActivity == null) throw new IOException();

    	final InputStream inputStream = AppManager.getIns().mActivity.getResources().openRawResource(pDrawableResironceID);

    	try {
    	        // BitmapFactory gives null when the data can't be decoded; the stream is closed
    	        // either way.
    	        return BitmapFactory.decodeStream(inputStream);
    	} finally {
    	        inputStream.close();
    	}
    }

    public static String getBitmapResourceFileName(int pDrawableResironceID) {
    	if (AppManager.getIns().mActivity != null) {
    		return AppManager.getIns().mActivity.getResources().getString(pDrawableResironceID);
        }
    	return null;
    }
    
    public static int getBitmapResourceFileID(String resourceName) {
    	if (AppManager.getIns().mActivity != null) {
    		String pkname = AppManager.getIns().mActivity.getPackageName(); 
    		// getIdentifier gives 0 for an unknown name; -1 is returned only when there is no
    		// activity.
    		return AppManager.getIns().mActivity.getResources().getIdentifier(resourceName, "drawable", pkname);
        }
    	return -1;
    }
    
    public static String getSoundResourceFileName(int pSoundResironceID) {
    	if (AppManager.getIns().mActivity != null) {
    		return AppManager.getIns().mActivity.getResources().getString(pSoundResironceID);
        }
    	return null;
    }
    
    public static int getSoundResourceFileID(String resourceName) {
    	if (AppManager.getIns().mActivity != null) {
    		String pkname = AppManager.getIns().mActivity.getPackageName(); 
    		// Same lookup as for drawables, but in the raw resource type.
    		return AppManager.getIns().mActivity.getResources().getIdentifier(resourceName, "raw", pkname);
        }
    	return -1;
    }

}
