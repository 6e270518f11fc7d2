// Stand-in for the phone's user: the start. It starts the game on the device stand-in from its
// launcher activity, with the main resources alone, then reads commands from standard input:
//   tap X Y        a tap at screen pixels (the screen is 480x320)
//   key NAME       back, enter, up, down, left, right, volume_up or volume_down
//   wait SECONDS   frames run meanwhile
//   quit
// and prints the screen after each (and whenever the screen or window changes while frames run),
// with the intents the activity started.
package device;

import android.content.Intent;
import android.view.KeyEvent;

import com.zenneTia.appframe.FrameGameMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

@RunWith(Start.Runner.class)
public class Start {
	/** Runs the start on the main resource file (target/resources.ap_), not the tests' one. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected Properties getBuildSystemApiProperties() {
			Properties p = new Properties();
			p.setProperty("android_resource_apk", "target/resources.ap_");
			p.setProperty("android_merged_manifest", "src/main/AndroidManifest.xml");
			p.setProperty("android_merged_assets", "src/main/assets");
			p.setProperty("android_custom_package", "com.fensatec");
			return p;
		}
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private Device mDevice;
	private String mShown = "";
	private String mPrinted;

	@Test
	public void run() throws IOException {
		mDevice = Device.start();
		try {
			System.out.println("> start");
			// The first screen loads before it shows.
			for (int i = 0; i < 600 && (mDevice.window() == null || mDevice.screen().isLoadingScreenVisible()); i++)
				frame();
			printScreen();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) {
				String[] w = line.trim().split("\\s+");
				if (w[0].isEmpty())
					continue;
				System.out.println("> " + line.trim());
				if (w[0].equals("quit"))
					break;
				try {
					if (w[0].equals("tap") && w.length == 3)
						mDevice.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					else if (w[0].equals("key") && w.length == 2 && keyCode(w[1]) != 0)
						mDevice.key(keyCode(w[1]));
					else if (w[0].equals("wait") && w.length == 2) {
						long frames = Math.round(Double.parseDouble(w[1]) * 1000 / Device.FRAME_MS);
						for (long i = 0; i < frames; i++)
							frame();
					} else {
						System.out.println("commands: tap X Y | key back|enter|up|down|left|right|volume_up|volume_down | wait SECONDS | quit");
						continue;
					}
				} catch (NumberFormatException e) {
					System.out.println("not a number: " + line.trim());
					continue;
				}
				printScreen();
			}
		} finally {
			mDevice.close();
		}
	}

	/** A frame; a new screen or window is printed as it comes. */
	private void frame() {
		mDevice.frame();
		FrameGameMain gm = mDevice.screen();
		if (!shown().equals(mShown) && mDevice.window() != null && !gm.isLoadingScreenVisible()) {
			mShown = shown();
			print(mDevice.describe());
		}
	}

	private String shown() {
		FrameGameMain gm = mDevice.screen();
		return (gm == null ? "" : gm.getClass().getName()) + " " + mDevice.windowName();
	}

	/** The screen after a command, unless the last frame has just printed it. */
	private void printScreen() {
		for (Intent i : mDevice.startedIntents())
			System.out.println("started " + i.getAction() + " " + i.getDataString());
		String d = mDevice.describe();
		mShown = shown();
		if (!d.equals(mPrinted))
			print(d);
		mPrinted = null;
	}

	private void print(String d) {
		System.out.print(d);
		System.out.flush();
		mPrinted = d;
	}

	private static int keyCode(String name) {
		switch (name) {
		case "back":
			return KeyEvent.KEYCODE_BACK;
		case "enter":
			return KeyEvent.KEYCODE_ENTER;
		case "up":
			return KeyEvent.KEYCODE_DPAD_UP;
		case "down":
			return KeyEvent.KEYCODE_DPAD_DOWN;
		case "left":
			return KeyEvent.KEYCODE_DPAD_LEFT;
		case "right":
			return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "volume_up":
			return KeyEvent.KEYCODE_VOLUME_UP;
		case "volume_down":
			return KeyEvent.KEYCODE_VOLUME_DOWN;
		}
		return 0;
	}
}
