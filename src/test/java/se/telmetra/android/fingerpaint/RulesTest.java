/*
 * Narrower tests of the rules the JobsTest jobs rest on. They cover SVG path parsing, colour
 * choice and gradual colour change, angle wrapping, path-brush stamping, the paint view's finger
 * limit and bitmap growth, run counting, and the settings and clear buttons. Some tests build
 * SVGParser, Degree, PathBrush and the colorers directly and read private state through
 * StartApp.field. The others get a started app from StartApp or from JobsTest's helpers.
 */
package se.telmetra.android.fingerpaint;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.telmetra.android.fingerpaint.JobsTest.first;
import static se.telmetra.android.fingerpaint.JobsTest.holdSettings;
import static se.telmetra.android.fingerpaint.JobsTest.openTools;
import static se.telmetra.android.fingerpaint.JobsTest.pixel;
import static se.telmetra.android.fingerpaint.JobsTest.prefs;
import static se.telmetra.android.fingerpaint.JobsTest.tap;
import static se.telmetra.android.fingerpaint.StartApp.field;
import static se.telmetra.android.fingerpaint.StartApp.fingersDown;
import static se.telmetra.android.fingerpaint.StartApp.idleUntil;
import static se.telmetra.android.fingerpaint.StartApp.paintView;
import static se.telmetra.android.fingerpaint.StartApp.restart;
import static se.telmetra.android.fingerpaint.StartApp.screen;
import static se.telmetra.android.fingerpaint.StartApp.start;
import static se.telmetra.android.fingerpaint.StartApp.touch;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSoundPool;

/** The rules the jobs rest on: parsing, colours, brushes, the paint view, start-up and the menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	@After
	public void stop() {
		// Runs after every test, including failed ones, so one test's app does not carry into the
		// next.
		StartApp.stopAll();
	}

	/**
	 * Compares the exact bounds of the parsed path. The svg string doubles as the failure message,
	 * so a failing case names itself.
	 */
	private static void assertBounds(String svg, float left, float top, float right, float bottom) {
		RectF bounds = new RectF();
		SVGParser.parsePath(svg).computeBounds(bounds, true);
		assertEquals(svg, new RectF(left, top, right, bottom), bounds);
	}

	@Test
	public void svgParserReadsCommandsRepeatsCloseAndReflection() {
		// Extra pairs after M are read as line-to points.
		assertBounds("M 0,0 10,0 10,10", 0, 0, 10, 10);
		assertBounds("M 0,0 H 10 V 10", 0, 0, 10, 10);
		// z goes back to the subpath start (5,5), so the relative l -5,-5 reaches (0,0) and widens
		// the bounds.
		assertBounds("m 5,5 h 10 v 10 z l -5,-5", 0, 0, 15, 15);
		// Numbers with no separators: 1e1 reads as 10 and the minus sign starts the next number,
		// so L goes to (10,-2).
		assertBounds("M0,0L1e1-2", 0, -2, 10, 0);
		// Bounds here include control points. The repeated relative curve starts at the first
		// curve's end (15,5), so its controls reach y -5 and x 25.
		assertBounds("M 5,5 c 0,10 10,10 10,0 0,-10 10,-10 10,0", 5, -5, 25, 15);
		// S mirrors the previous second control (10,10) about the end point (10,0) to (10,-10),
		// which sets the top to -10.
		assertBounds("M 0,0 C 0,10 10,10 10,0 S 20,0 20,0", 0, -10, 20, 10);
		// a relative move inside an open subpath starts the next subpath, which z returns to
		assertBounds("M 0,0 l 10,0 m 5,5 l 0,10 z l -20,0", -5, 0, 15, 15);
	}

	@Test
	public void everyDrawPathsShapeParses() {
		PaintView view = paintView(start().get());
		Set<RectF> shapes = new HashSet<>();
		// Picks a draw-paths shape up to 100 times. Each one must have area, and six shapes with
		// different bounds must turn up within those picks.
		for (int i = 0; i < 100 && shapes.size() < 6; i++) {
			view.setPathMode(PaintView.PathMode.DRAW);
			RectF bounds = new RectF();
			((Path) field(view, "path")).computeBounds(bounds, true);
			assertTrue(bounds.width() > 0 && bounds.height() > 0);
			shapes.add(bounds);
		}
		assertEquals(6, shapes.size());
	}

	@Test
	public void colorerMapsButtonsAndGradientTurnsAtItsTarget() {
		PaintActivity activity = start().get();
		assertEquals(Color.BLACK, Colorer.getColorer(activity, R.id.penBlackButton).getColor());
		assertEquals(Color.CYAN, Colorer.getColorer(activity, R.id.penCyanButton).getColor());
		// Full spectrum maps to its own colorer type, not a fixed colour.
		assertTrue(Colorer.getColorer(activity, R.id.penFullSpectrumButton) instanceof RandomFullSpectrumColorer);
		// the last two solid colours start as red, then blue
		Colorer gradient = Colorer.getColorer(activity, R.id.penGradientButton);
		assertEquals(Color.RED, gradient.getColor());
		gradient.update(2);
		// The gradient moves linearly: update(2) reaches the halfway point (127,0,127) and another
		// 2 reach blue. Then update(1) goes a quarter of the way back to (63,0,191), so one full
		// sweep takes 4.
		assertEquals(Color.rgb(127, 0, 127), gradient.getColor());
		gradient.update(2);
		assertEquals(Color.BLUE, gradient.getColor());
		gradient.update(1);
		assertEquals(Color.rgb(63, 0, 191), gradient.getColor());

		// the hsv gradient from blue to white turns the hue to white's once saturation is there
		PaintView view = paintView(activity);
		for (int id : new int[] { R.id.penWhiteButton, R.id.penBlueButton, R.id.penFullSpectrumButton })
			view.setChosenColorer(id);
		HSVGradientColorer hsv = new HSVGradientColorer(activity);
		for (int i = 0; i < 3; i++)
			hsv.update(3);
		assertEquals(0, hsv.hsv[0], 0.01);
	}

	@Test
	public void degreeWrapsAndFullSpectrumTurnsTheShortWay() {
		// Angles wrap into 0 up to 2π: 7 becomes 7 − 2π, and −1 becomes 2π − 1.
		assertEquals(7 - 2 * Math.PI, new Degree(7).val(), 1e-5);
		assertEquals(2 * Math.PI - 1, new Degree(-1).val(), 1e-5);
		// diff goes the short way round: 6.2 − 0.1 = 6.1, minus 2π, gives −0.1832.
		assertEquals(-0.1832, new Degree(0.1f).diff(new Degree(6.2f)), 1e-3);
		RandomFullSpectrumColorer colorer = new RandomFullSpectrumColorer(null);
		colorer.hsv[0] = 330;
		colorer.targetHue = new Degree((float) Math.PI / 3);
		// Hue 330 with a target of 60 (π/3): update(1) turns 45 degrees forward across 360 to 15,
		// rather than back across 270 degrees.
		colorer.update(1);
		assertEquals(15, colorer.hsv[0], 0.01);
		colorer.update(100);
		// A big step stops right at the target instead of going past it.
		assertEquals(60, colorer.hsv[0], 0.01);
	}

	@Test
	public void pathBrushStampsOncePerHalfWidthAndAtMost25() {
		Path circle = new Path();
		circle.addCircle(0, 0, 10, Path.Direction.CW);
		PathBrush brush = new PathBrush(start().get(), circle, null, 0, 0, 50);
		brush.moveTo(100, 50);
		// The move to x 100 gives a count of 10, and the move on to x 400 stops the count at 25.
		assertEquals(10, (int) field(brush, "count"));
		brush.moveTo(400, 50);
		assertEquals(25, (int) field(brush, "count"));
		Bitmap bitmap = Bitmap.createBitmap(420, 100, Bitmap.Config.ARGB_8888);
		// draw stamps every pending point onto the canvas and resets count to 0. The bitmap is 420
		// wide so the stroke to x 400 fits.
		brush.draw(new Canvas(bitmap));
		assertEquals(0, (int) field(brush, "count"));
		assertTrue(Color.alpha(bitmap.getPixel(5, 42)) > 0);
		// A point near the start is painted, while x 110 on the same row stays clear.
		assertEquals(0, Color.alpha(bitmap.getPixel(110, 42)));
	}

	@Test
	public void paintViewTakesFiveFingersFallsBackToPenAndOnlyGrows() throws Exception {
		PaintActivity activity = first().get();
		PaintView view = paintView(activity);
		view.setChosenBrush(R.id.catButton);
		float[] xy = new float[12];
		for (int j = 0; j < 6; j++) {
			xy[2 * j] = 50 + 70 * j;
			xy[2 * j + 1] = 160;
		}
		// Six fingers go down 70 px apart, from x 50 to 400. The fifth, at 330, paints; the sixth,
		// at 400, does not.
		fingersDown(view, xy);
		assertTrue(Color.alpha(pixel(activity, 330, 160)) > 0);
		assertEquals(0, Color.alpha(pixel(activity, 400, 160)));
		// bitmap brushes play their sound once, without a loop
		ShadowSoundPool sounds = shadowOf((SoundPool) field(activity, "soundPool"));
		// Each of the five painting fingers plays either cat1 or cat2 once.
		assertEquals(5, sounds.getResourcePlaybacks(R.raw.cat1).size() + sounds.getResourcePlaybacks(R.raw.cat2).size());
		assertFalse(activity.isSoundPlaying());

		view.setChosenBrush(12345);
		// An id with no brush of its own falls back to the pen.
		assertEquals(Brush.BrushType.PEN, view.getChosenBrushType());

		// the bitmap only grows, keeps the drawing and ignores portrait sizes
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, 600, 300);
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, 300, 500);
		// 600x300 widens the bitmap. 300x500 is portrait, so it is ignored and the earlier height
		// of 320 stays.
		assertEquals(320, view.getBitmap().getHeight());
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, 500, 400);
		assertEquals(600, view.getBitmap().getWidth());
		// 500x400 raises only the height, giving 600x400, and the earlier paint is kept.
		assertEquals(400, view.getBitmap().getHeight());
		assertTrue(Color.alpha(pixel(activity, 330, 160)) > 0);

		// only solid colours enter the history, newest first, and a repeat changes nothing
		for (int id : new int[] { R.id.penRedButton, R.id.penGreenButton, R.id.penGreenButton,
				R.id.penFullSpectrumButton, R.id.penCyanButton })
			view.setChosenColorer(id);
		// Green, the last solid colour before cyan, is at index 0, and red is at index 5.
		assertEquals(R.id.penGreenButton, activity.getPrevChosenColorer(0));
		assertEquals(R.id.penRedButton, activity.getPrevChosenColorer(5));
	}

	@Test
	public void runIsCountedOncePerHourAndTutorialOnlyOnTheFirst() throws Exception {
		ActivityController<PaintActivity> controller = start();
		assertTrue(idleUntil(controller.get()::isMenuShowing));
		controller = restart(controller);
		// A restart straight after the first launch does not count a new run. After idling, the
		// tutorial does not show again.
		assertEquals(1, prefs().getInt("DX_NumRuns", 0));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(controller.get().isMenuShowing());
		// Moving DX_LastRun two hours back (2 * 60 * 60 * 1000 ms) makes the next restart count as
		// run 2. commit writes it before the restart reads it.
		prefs().edit().putLong("DX_LastRun", System.currentTimeMillis() - 2 * 60 * 60 * 1000).commit();
		restart(controller);
		assertEquals(2, prefs().getInt("DX_NumRuns", 0));
	}

	@Test
	public void settingsOkKeepsTheDrawingWhenTheModeIsUnchanged() throws Exception {
		PaintActivity activity = first().get();
		tap(activity, 200, 150);
		openTools(activity);
		holdSettings(activity);
		activity.findViewById(R.id.okButton).performClick();
		// OK with nothing changed keeps the painted pixel and the FULL menu type.
		assertTrue(Color.alpha(pixel(activity, 200, 150)) > 0);
		assertEquals(PaintActivity.MenuType.FULL, activity.getMenuType());
	}

	@Test
	public void settingsOpenOnlyWhileEveryButtonIsHeld() throws Exception {
		PaintActivity activity = first().get();
		openTools(activity);
		View one = activity.findViewById(R.id.settingsButton1), two = activity.findViewById(R.id.settingsButton2);
		touch(one, ACTION_DOWN, 5, 5);
		// Pressing only one button leaves the other at full alpha, and the settings stay shut.
		assertEquals(1f, two.getAlpha(), 0);
		touch(one, ACTION_UP, 5, 5);
		touch(two, ACTION_DOWN, 5, 5);
		assertNull(activity.findViewById(R.id.okButton));
		touch(two, ACTION_CANCEL, 5, 5);
		// After a cancel on the second button, the first shows at half alpha. The settings open
		// only once both are down together.
		assertEquals(0.5f, one.getAlpha(), 0);
		touch(one, ACTION_DOWN, 5, 5);
		assertNull(activity.findViewById(R.id.okButton));
		touch(two, ACTION_DOWN, 5, 5);
		assertNotNull(activity.findViewById(R.id.okButton));
	}

	@Test
	public void cameraRefusalGoesBackToSceneryAndNoFrontCameraShowsTheError() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		PaintActivity activity = first().get();
		FrameLayout underlay = activity.findViewById(R.id.frameUnderlay);
		activity.setMode(PaintActivity.Mode.CAMERA);
		assertTrue(idleUntil(() -> underlay.getChildCount() == 2));
		activity.onRequestPermissionsResult(0, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		// Refusing the permission goes back to scenery mode and empties the underlay.
		assertEquals(PaintActivity.Mode.SCENERY, activity.getMode());
		assertEquals(0, underlay.getChildCount());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		activity.setMode(PaintActivity.Mode.CAMERA);
		assertTrue(idleUntil(() -> underlay.getChildCount() == 2));
		// With the permission granted but only a back camera, the underlay's first child is not a
		// CameraView, and the CameraView at index 1 has no mCamera.
		assertTrue(underlay.getChildAt(0) != null && !(underlay.getChildAt(0) instanceof CameraView));
		assertNull(field(underlay.getChildAt(1), "mCamera"));
	}

	@Test
	public void clearLongPressPicksAnotherSceneryInMinimalMenuAndClearsInOtherModes() throws Exception {
		PaintActivity activity = first().get();
		activity.setMenuType(PaintActivity.MenuType.MINIMAL);
		int bg1 = screen(activity).getPixel(2, 2);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.findViewById(R.id.clearButton).performLongClick();
		assertFalse(activity.isMenuShowing());
		// In the minimal menu, a long press on clear closes the menu and switches scenery, so the
		// corner pixel changes.
		assertNotEquals(bg1, screen(activity).getPixel(2, 2));

		activity.setMode(PaintActivity.Mode.SOLID);
		tap(activity, 200, 150);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.findViewById(R.id.clearButton).performLongClick();
		assertFalse(activity.isMenuShowing());
		// In solid mode, the same long press clears the drawing instead.
		assertEquals(0, Color.alpha(pixel(activity, 200, 150)));
	}
}
