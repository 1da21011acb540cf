// The start: runs the API stand-in and starts the app as Android would, under Robolectric, its
// host here. Robolectric's TabActivity records the tabs but creates no child activity, so this
// also does the host's part: it builds the current tab's activity from its recorded intent, waits
// for its data and saves a PNG of what it shows.
package com.jaltaren.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jaltaren.gomei.R;
import com.jaltaren.gomei.TabHostActivity;
import com.jaltaren.util.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer(new File("stubs/data"));
		HttpUrl.public_nine = server.publicNine();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class, launch).setup().get();
		Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Activity screen = Robolectric.buildActivity(
				Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
				.setup().get();
		ListView list = (ListView) screen.findViewById(R.id.main_list);
		long end = System.currentTimeMillis() + 20000;
		while ((list.getAdapter() == null || list.getAdapter().getCount() == 0)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// the pictures load on worker threads after the lists arrive
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved the home screen to " + png);
		server.stop();
	}
}
