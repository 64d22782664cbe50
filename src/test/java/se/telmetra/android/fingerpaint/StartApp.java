package se.telmetra.android.fingerpaint;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

	private static final List<ActivityController<PaintActivity>> started = new ArrayList<>();

	/** Builds and sets up PaintActivity, then gives PaintView's surface the size of its view. */
	static ActivityController<PaintActivity> start() {
		ActivityController<PaintActivity> controller = Robolectric.buildActivity(PaintActivity.class).setup();
		started.add(controller);
		PaintView view = paintView(controller.get());
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, view.getWidth(), view.getHeight());
		return controller;
	}

	/** Closes the app and starts it again, as a person would. */
	static ActivityController<PaintActivity> restart(ActivityController<PaintActivity> controller) {
		controller.pause().stop().destroy();
		return start();
	}

	/** Pauses every started activity that still runs, so its UpdateThread stops. */
	static void stopAll() {
		for (ActivityController<PaintActivity> controller : started)
			if (controller.get().isResumed())
				controller.pause();
		started.clear();
	}

	/** Sends one touch event with a finger at each (x, y) pair, the finger ids being 0, 1, ... */
	static void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Puts a finger down at each (x, y) pair in turn: one DOWN, then a POINTER_DOWN per finger. */
	static void fingersDown(View view, float... xy) {
		for (int i = 0; i < xy.length / 2; i++)
			touch(view, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
					Arrays.copyOf(xy, 2 * (i + 1)));
	}

	/** Reads a private field of the app's code. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
		stopAll();
	}
}
