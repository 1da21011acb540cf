package com.jaltaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.jaltaren.stub.ApiServer;
import com.jaltaren.util.HttpUrl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the API stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static ApiServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		if (server == null) {
			server = new ApiServer(new File("stubs/data"));
		}
		serverUp(true);
	}

	/** Points the app at the stand-in, or at a port where nothing answers, as when the network drops. */
	protected static void serverUp(boolean up) {
		HttpUrl.public_nine = up ? server.publicNine() : "http://127.0.0.1:1/gm/index.php?";
	}

	/** The stand-in's address, which its links and pictures start with. */
	protected static String standIn() {
		return HttpUrl.public_nine.replace("gm/index.php?", "");
	}

	/** Lets worker threads and the main looper run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Presses and releases Back, as the device sends it. */
	protected static void pressBack(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
