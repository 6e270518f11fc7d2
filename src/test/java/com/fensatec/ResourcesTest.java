package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.fensatec.openfeint_lib.OFApplication;
import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.base.BaseGLSurfaceWindow;
import com.zenneTia.sound.SoundFX;
import com.zenneTia.sound.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The packaged manifest and resources carry the launcher activity through onCreate: the
 * application class, the layout around the GL view, a screen's text and a raw sound by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void launcherActivityCreatesWithItsResources() {
		// Only create: the game thread starts in onStart.
		Snake3DRevengeFull activity = Robolectric.buildActivity(Snake3DRevengeFull.class).create().get();

		assertTrue(activity.getApplication() instanceof OFApplication);

		RelativeLayout openglLayout = activity.findViewById(R.id.openglLayout);
		View glView = openglLayout.findViewById(777);
		assertTrue(glView instanceof BaseGLSurfaceWindow);
		assertSame(openglLayout, glView.getParent());
		assertSame(activity.getView(), glView);

		// The licence check screen's first text, through the compiled R id.
		assertEquals("Checking license...", AppManager.getString(R.string.str_license_checking_license));

		// The menus load their sounds by name, as GLWndScreensManager does.
		SoundFX sound = SoundManager.getInstance().loadSoundFX("mnu_move", null);
		assertNotNull(sound);
		assertEquals(activity.getResources().getIdentifier("mnu_move", "raw", "com.fensatec"), sound.mSoundPtr.mResID);
	}
}
