package com.zenneTia.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fensatec.Snake3DRevengeFull;
import com.zenneTia.appframe.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A texture image decoded from the packaged assets: texList.lst names its .bin. */
@RunWith(RobolectricTestRunner.class)
public class ARGBResourceLoaderTest {

	@Test
	public void aTextureDecodesToItsSizeAndPixels() throws Exception {
		AppManager.getIns().setActivity(Robolectric.buildActivity(Snake3DRevengeFull.class).get());

		// MakeAssets: scrollbar_bg is 16x16 of solid 0xFF263238 (ARGB), written as 0xAABBGGRR.
		int[] whFormat = new int[3];
		ImageResFileDefinition image = ARGBResourceLoader.loadARGBFromAssets("scrollbar_bg.png", whFormat);
		assertArrayEquals(new int[] { 16, 16, 0 }, whFormat);
		assertEquals(256, image.imageRGBInt.length);
		assertEquals(0xFF383226, image.imageRGBInt[5 * 16 + 7]);
	}
}
