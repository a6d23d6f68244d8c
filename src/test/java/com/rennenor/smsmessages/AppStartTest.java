/*
 * Boots the app through its manifest under Robolectric with native graphics. It checks that the
 * Application is App_SmsCollection, then builds the launcher activity that the package manager's
 * launch intent names, running it through setup. The quote shown on the dashboard must equal the
 * content of one of the top messages. The window is then drawn at 1080×1920 into a PNG, and the
 * Application's initFailed flag must still be false.
 */
package com.rennenor.smsmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.rennenor.smsmessages.app.App_SmsCollection;
import com.rennenor.smsmessages.database.SmsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the Application from the manifest, then the manifest's launcher
 * activity. Saves what the dashboard shows to target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startsAtTheDashboardWithTheQuoteOfTheDay() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App_SmsCollection);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity dashboard = Robolectric.buildActivity(launcher, launch).setup().get();

		TextView quote = dashboard.findViewById(R.id.maindashboard_content);
		boolean isTopMessage = false;
		// The |= loop passes if any top message matches the shown text; an empty top list leaves
		// the flag false and fails.
		for (com.rennenor.smsmessages.database.SmsTableRowStructure row : SmsDatabase.getAllTopsms())
			isTopMessage |= row.getContent().contentEquals(quote.getText());
		assertTrue("quote of the day: " + quote.getText(), isTopMessage);

		View root = dashboard.getWindow().getDecorView();
		// Measure and layout must run before draw, otherwise the decor view has no size to draw
		// into.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and FileOutputStream throws if
		// the target directory is missing.
		File png = new File("target/dashboard.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(false, App_SmsCollection.initFailed);
	}
}
