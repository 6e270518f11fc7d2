/*
 * Declares the free and resetLoading operations each static object manager provides.
 */
package com.zenneTia.appframe;

import java.io.IOException;

public abstract class StaticObjManager {
	public abstract void free() throws IOException, IllegalAccessException;
	public abstract void resetLoading();
}
