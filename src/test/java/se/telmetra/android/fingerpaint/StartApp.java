package se.telmetra.android.fingerpaint;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would (landscape screen, PaintView's surface given its size) and
 * writes what the screen shows to target/screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Builds and sets up PaintActivity, then gives PaintView's surface the size of its view. */
	static ActivityController<PaintActivity> start() {
		ActivityController<PaintActivity> controller = Robolectric.buildActivity(PaintActivity.class).setup();
		PaintView view = paintView(controller.get());
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, view.getWidth(), view.getHeight());
		return controller;
	}

	static PaintView paintView(PaintActivity activity) {
		return (PaintView) ((ViewGroup) activity.findViewById(R.id.framePaint)).getChildAt(0);
	}

	/** Lets the main looper run what UpdateThread posts until the condition holds (at most 5 s). */
	static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** The decor view, with PaintView's bitmap over it where no menu is open. */
	static Bitmap screen(PaintActivity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		decor.draw(canvas);
		PaintView view = paintView(activity);
		if (!activity.isMenuShowing() && view.getBitmap() != null) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			canvas.drawBitmap(view.getBitmap(), at[0], at[1], null);
		}
		return shot;
	}

	@Test
	public void showScreen() throws Exception {
		ActivityController<PaintActivity> controller = start();
		idleUntil(controller.get()::isMenuShowing);
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen(controller.get()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file.getAbsolutePath());
		controller.pause();
	}
}
