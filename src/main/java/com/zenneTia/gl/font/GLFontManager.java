/*
 * Keeps one static list of loaded font data; a font's cache ID is its index in that list. IDs
 * therefore follow load order and shift down when an earlier font is unloaded. loadFont reuses an
 * entry with the same texture name (compared ignoring case) and an identical charset, reloading it
 * if flagged, and otherwise loads and appends new data. resetLoading only flags every entry; the
 * actual reload happens on the next loadFont or getCachedFontFromCacheID for that entry.
 */
package com.zenneTia.gl.font;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.texture.GLTex;

import java.io.IOException;
import java.util.ArrayList;

public final class GLFontManager {
	public static final String FONT_MAIN ="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-*/=%\"\'#@&_(),.;:?!\\©®^abcdefghijklmnopqrstuvwxyzĄĆĘŁŃÓŚŹŻąćęłńóśźż";
	public static final String FONT_MAIN_FEINT ="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-*/=%\"\'#@&_(),.;:?!\\©®^abcdefghijklmnopqrstuvwxyzĄĆĘŁŃÓŚŹŻąćęłńóśźż";
	public static final String FONT_WINDOW = "ABCDEFGHIJKLMNOPQRSTUVWXYZĄĆĘŁŃÓŚŹŻ";
	
	public static final int FONT_MAIN_W = 22;
	public static final int FONT_MAIN_H = 25;
	
	public static final int FONT_MAIN_FEINT_W = 18;
	public static final int FONT_MAIN_FEINT_H = 21;
	
	public static final int FONT_WINDOW_W = 31;
	public static final int FONT_WINDOW_H = 35;
	
	public static final String FONT_MAIN_NAME = "main_white";
	public static final String FONT_MAIN_NAME_FEINT = "main_white_feint";
	public static final String FONT_WINDOW_NAME = "window_white";
	
	private static final ArrayList<GLFontData> mFonts = new ArrayList<GLFontData>(5);
	
	
	/**
	 * All three presets use '~' as the enter character, which loadFont appends to the charset.
	 */
	public static final void loadFontMainWhite() throws IOException, IllegalAccessException {
		loadFont('~', FONT_MAIN, FONT_MAIN_NAME, FONT_MAIN_W, FONT_MAIN_H);
	}
	public static final void loadFontMainWhiteFeint() throws IOException, IllegalAccessException {
		loadFont('~', FONT_MAIN_FEINT, FONT_MAIN_NAME_FEINT, FONT_MAIN_FEINT_W, FONT_MAIN_FEINT_H);
	}
	public static final void loadFontWindow() throws IOException, IllegalAccessException {
		loadFont('~', FONT_WINDOW, FONT_WINDOW_NAME, FONT_WINDOW_W, FONT_WINDOW_H);
	}
	
	
	/** free font data and remove it from the cache */
	public static final void unloadFont(GLFontData fontData) {
		if (fontData!=null && !mFonts.isEmpty()) {
			if (mFonts.contains(fontData)) {
				fontData.free();
				// Later fonts move down one index, so cached IDs above this one now point to
				// different data.
				mFonts.remove(fontData);
			}
		}		
	}
	
	public static final void resetLoading() {
		if (!mFonts.isEmpty()) {
			int animationsSize = mFonts.size();
			for (int i=0;i<animationsSize;i++) {
				mFonts.get(i).setIsUnloaded(true);
			}
		}		
	}
	
	/**
	 * Frees every entry's data and empties the list, so every cache ID handed out before becomes
	 * invalid.
	 */
	public static final void free() throws IllegalAccessException, IOException {
		if (!mFonts.isEmpty()) {
			int animationsSize = mFonts.size();
			for (int i=0;i<animationsSize;i++) {
				mFonts.get(i).free();
			}
		}
		mFonts.clear();
		
		AppManager.gc();
	}
	/**
	 * Returns a new GLFont wrapping the shared data, or null for an empty list, an out-of-range ID
	 * or a null entry; a flagged entry is reloaded first, and that reload can throw.
	 */
	public static final GLFont getCachedFontFromCacheID(int id) throws IllegalAccessException, IOException {
		GLFont font = null;				
		if (!mFonts.isEmpty()) {
			if (id>=0 && id<=mFonts.size()-1) {
				font = new GLFont();
				GLFontData fontData = mFonts.get(id);				
				if (fontData!=null) {
					if (fontData.mIsUnloaded)
						fontData.reload();
					font.setFontData(fontData);		
				} else
					font = null;				
			}
		}
		return font;
	}
	
	public static final void setCachedFontOffsetBetweenLetters(int id, float scaleoffset) {
		if (!mFonts.isEmpty()) {
			if (id>=0 && id<=mFonts.size()-1) {
				GLFontData fontData = mFonts.get(id);
				if (fontData!=null) {
					// Stored on the shared font data rather than on any GLFont.
					fontData.mOffsetBetweenLetters = scaleoffset;			
				}
			}
		}
	}	
	
	public static final void loadFont(char enterChar, String charsetString, String imageFileName, int charPixW, int charPixH) throws IllegalAccessException, IOException {
		if (charsetString==null)
			return;

		// The enter character is appended so it gets an ID like any other; for example,
		// FONT_WINDOW's 35 letters become a 36-entry charset ending in '~'.
		char[] charset = (charsetString+enterChar).toCharArray();
		if (charset==null || charset.length==0)
			return;
		if (imageFileName==null)
			return;

		GLFontData fontData = null;

		fontData = GLFontManager.searchFontData(charset, imageFileName);
		if (fontData!=null) {
			if (fontData.mIsUnloaded)
				fontData.reload();
		} else {
			fontData = new GLFontData();			
			// The new data is appended whatever load produced, so its cache ID is the list size
			// before the add.
			fontData.load(enterChar, charset, imageFileName, charPixW, charPixH);
			mFonts.add(fontData);
		}
	}
	public static GLFontData searchFontData(char[] charset, String textureName) {
		if (!mFonts.isEmpty()) {
			int fontsSize = mFonts.size();
			for (int i = 0;i<fontsSize;i++) {
				GLFontData data = mFonts.get(i);
				GLTex tex = data.mTexture;
				char[] chs = data.mCharset;
				// Entries with no charset or no texture, such as freed ones, are skipped.
				if (chs!=null && tex!=null && tex.getTextureName().equalsIgnoreCase(textureName)) {
					if (chs.length==charset.length) {						
						boolean equals = true;
						for (int j=0;j<chs.length;j++) {
							if (chs[j]!=charset[j]) {
								equals = false;
								break;
							}
						}
						if (equals)
							return data;
					}
				}
			}
		}
		return null;
	}
}
