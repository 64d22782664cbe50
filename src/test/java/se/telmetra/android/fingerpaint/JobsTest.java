/*
 * End-to-end tests that launch PaintActivity in landscape with native graphics and drive it the
 * way a person would, through touches, clicks, key events and restarts. They then check pixels of
 * the paint bitmap or the screen, saved preferences, and sound playback. The static helpers first,
 * again and loaded bring the app to a ready state, with the tutorial closed and every sound
 * reported loaded; RulesTest uses them too. openTools, showTab, tap and holdSettings repeat the
 * menu gestures. After each test, stop passes clean-up to StartApp.stopAll.
 */
package se.telmetra.android.fingerpaint;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.telmetra.android.fingerpaint.StartApp.field;
import static se.telmetra.android.fingerpaint.StartApp.fingersDown;
import static se.telmetra.android.fingerpaint.StartApp.idleUntil;
import static se.telmetra.android.fingerpaint.StartApp.paintView;
import static se.telmetra.android.fingerpaint.StartApp.restart;
import static se.telmetra.android.fingerpaint.StartApp.screen;
import static se.telmetra.android.fingerpaint.StartApp.start;
import static se.telmetra.android.fingerpaint.StartApp.touch;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSoundPool;

/** One test per thing the app does, each driven as a person would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * Brush button ids in the order the brush test walks them, eight per tab: the test shows tab i
	 * / 8 before it looks up index i. So indices 0 to 7 belong to tab 0, 8 to 15 to tab 1, and 16
	 * to 23 to tab 2; penSize1Button, for example, is index 16 and so is looked up on tab 2.
	 */
	static final int[] BRUSH_BUTTONS = { R.id.smallCircleButton, R.id.largeCircleButton, R.id.smallThornButton,
			R.id.largeThornButton, R.id.smallFlowerButton, R.id.largeFlowerButton, R.id.smallStarButton,
			R.id.largeStarButton, R.id.boyButton, R.id.girlButton, R.id.catButton, R.id.dogButton, R.id.ghostButton,
			R.id.cowButton, R.id.sheepButton, R.id.elephantButton, R.id.penSize1Button, R.id.penSize2Button,
			R.id.penSize3Button, R.id.penSize4Button, R.id.penCali1Button, R.id.penCali2Button, R.id.penOval1Button,
			R.id.penOval2Button };

	/**
	 * Runs after every test, including failed ones, so the app started by one test does not linger
	 * into the next.
	 */
	@After
	public void stop() {
		StartApp.stopAll();
	}

	/**
	 * The tests read the app's saved state from here, such as GameMode, DX_NumRuns, DX_LastRun and
	 * BrushType.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** First launch: the tutorial is closed with OK and the sounds are loaded. */
	static ActivityController<PaintActivity> first() throws InterruptedException {
		// The tutorial only shows once the menu is up, so the wait has to succeed before the OK
		// button is looked up and clicked. Afterwards loaded waits for the sounds, so callers get
		// an app that is ready to paint.
		ActivityController<PaintActivity> controller = start();
		assertTrue(idleUntil(controller.get()::isMenuShowing));
		controller.get().findViewById(R.id.buttonTutorialOk).performClick();
		return loaded(controller);
	}

	/**
	 * A restart gives a new activity with its own soundIds and pool, so loaded has to run again on
	 * that activity before the new one is ready.
	 */
	static ActivityController<PaintActivity> again(ActivityController<PaintActivity> controller) throws InterruptedException {
		return loaded(restart(controller));
	}

	private static ActivityController<PaintActivity> loaded(ActivityController<PaintActivity> controller)
			throws InterruptedException {
		// soundIds fills in as the app requests its sounds, and its size has to reach 25 before
		// every key can be reported. If idleUntil gives up first, the assert fails.
		SparseIntArray sounds = field(controller.get(), "soundIds");
		assertTrue(idleUntil(() -> sounds.size() == 25));
		// as the host's pool does, report each sound loaded
		ShadowSoundPool pool = shadowOf((SoundPool) field(controller.get(), "soundPool"));
		// Each key of soundIds goes to notifyResourceLoaded as a resource id, marked as loaded
		// successfully.
		for (int i = 0; i < sounds.size(); i++)
			pool.notifyResourceLoaded(sounds.keyAt(i), true);
		return controller;
	}

	/**
	 * The looper has to run before the menu opened by the click is laid out and its views can be
	 * found or clicked.
	 */
	static void openTools(PaintActivity activity) {
		activity.findViewById(R.id.toolsButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a down and an up at the same point to the decor view, so the touch goes through the
	 * window's whole dispatch, menus included, instead of straight to one view.
	 */
	static void tap(PaintActivity activity, float x, float y) {
		View decor = activity.getWindow().getDecorView();
		touch(decor, ACTION_DOWN, x, y);
		touch(decor, ACTION_UP, x, y);
	}

	/**
	 * Reads the paint view's own bitmap, not the screen, so the background stays out of it. An
	 * alpha of 0 here means nothing has been painted at that point.
	 */
	static int pixel(PaintActivity activity, int x, int y) {
		return paintView(activity).getBitmap().getPixel(x, y);
	}

	/**
	 * Puts a finger down on both settings buttons and never lifts it, because the settings open
	 * only while both are held.
	 */
	static void holdSettings(PaintActivity activity) {
		touch(activity.findViewById(R.id.settingsButton1), ACTION_DOWN, 5, 5);
		touch(activity.findViewById(R.id.settingsButton2), ACTION_DOWN, 5, 5);
	}

	/**
	 * Clicks the tab's indicator view as a finger would, then runs the looper so the tab's content
	 * is in place before the test looks for its buttons.
	 */
	static void showTab(PaintActivity activity, int tab) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startFullScreenOnFirstSceneryAndLoadsSounds() throws Exception {
		ActivityController<PaintActivity> controller = start();
		PaintActivity activity = controller.get();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(PaintActivity.Mode.SCENERY, activity.getMode());
		assertEquals("SCENERY", prefs().getString("GameMode", null));
		assertEquals(1, prefs().getInt("DX_NumRuns", 0));
		// The corner pixel (2, 2) comes from the whole screen, so it shows the first scenery's
		// background, since nothing has been painted yet.
		assertEquals(Color.rgb(135, 206, 235), screen(activity).getPixel(2, 2));
		// Ending with loaded also checks that all 25 sounds get registered, even without the
		// tutorial being closed.
		loaded(controller);
	}

	@Test
	public void tutorialShowsOnFirstLaunchWithScaledPicturesAndOkClosesIt() throws Exception {
		PaintActivity activity = start().get();
		assertTrue(idleUntil(activity::isMenuShowing));
		TextView text = activity.findViewById(R.id.textTutorialMain);
		Spanned html = (Spanned) text.getText();
		assertTrue(html.toString().contains("Swipe in"));
		ImageSpan[] pictures = html.getSpans(0, html.length(), ImageSpan.class);
		assertEquals(1, pictures.length);
		// The one picture in the tutorial text must be scaled to the text size, give or take one
		// pixel.
		assertEquals(text.getTextSize(), pictures[0].getDrawable().getBounds().height(), 1);
		activity.findViewById(R.id.buttonTutorialOk).performClick();
		assertFalse(activity.isMenuShowing());
	}

	@Test
	public void fingersPaintWithLoopedSoundUntilLifted() throws Exception {
		PaintActivity activity = first().get();
		View decor = activity.getWindow().getDecorView();
		touch(decor, ACTION_DOWN, 100, 100);
		// Paint appears on the down event itself, before any move, and the brush sound starts with
		// it.
		assertTrue(Color.alpha(pixel(activity, 100, 100)) > 0);
		assertTrue(activity.isSoundPlaying());
		touch(decor, ACTION_MOVE, 300, 150);
		// The stroke to the moved finger may not be on the bitmap at once, so the test waits for
		// the pixel under it.
		assertTrue(idleUntil(() -> Color.alpha(pixel(activity, 300, 150)) > 0));
		touch(decor, ACTION_UP, 300, 150);
		// Lifting the only finger stops the looped sound.
		assertFalse(activity.isSoundPlaying());
	}

	@Test
	public void toolsButtonAndBackOpenTheMenuThatSwallowsTouches() throws Exception {
		PaintActivity activity = first().get();
		View toolsFrame = activity.findViewById(R.id.frameToolsButton);
		tap(activity, 100, 100);
		// A tap on the drawing fades out the frame around the tools button. The test waits for the
		// fade to reach alpha 0.
		assertTrue(idleUntil(() -> toolsFrame.getAlpha() == 0));
		View tools = activity.findViewById(R.id.toolsButton);
		int[] at = new int[2];
		tools.getLocationInWindow(at);
		// Taps the middle of the faded tools button in window coordinates. This opens the menu
		// with its tab host and brings the frame back to alpha 1.
		tap(activity, at[0] + tools.getWidth() / 2, at[1] + tools.getHeight() / 2);
		assertTrue(idleUntil(() -> toolsFrame.getAlpha() == 1));
		assertNotNull(activity.findViewById(android.R.id.tabhost));
		tap(activity, 200, 250);
		// The open menu takes the tap, so nothing is painted under it.
		assertEquals(0, Color.alpha(pixel(activity, 200, 250)));

		activity.findViewById(R.id.clearPathsButton).performClick();
		assertFalse(activity.isMenuShowing());
		// A Back press, down and then up, opens the menu again instead of finishing the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNotNull(activity.findViewById(android.R.id.tabhost));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pickedBrushHasLivePreviewPaintsAndComesBack() throws Exception {
		ActivityController<PaintActivity> controller = first();
		PaintActivity activity = controller.get();
		openTools(activity);
		assertEquals(0, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
		// Shows each brush button's tab in turn; every one of the 24 buttons must hold a brush.
		for (int i = 0; i < BRUSH_BUTTONS.length; i++) {
			showTab(activity, i / 8);
			assertNotNull(((BrushButton) activity.findViewById(BRUSH_BUTTONS[i])).getBrush());
		}
		showTab(activity, 0);
		BrushButton star = activity.findViewById(R.id.largeStarButton);
		Bitmap before = Bitmap.createBitmap(star.getWidth(), star.getHeight(), Bitmap.Config.ARGB_8888);
		star.draw(new Canvas(before));
		Thread.sleep(300);
		Bitmap after = Bitmap.createBitmap(star.getWidth(), star.getHeight(), Bitmap.Config.ARGB_8888);
		star.draw(new Canvas(after));
		// Drawing the star button twice, 300 ms apart, must give different pictures, which shows
		// its preview keeps moving by itself.
		assertFalse(before.sameAs(after));

		showTab(activity, 1);
		activity.findViewById(R.id.catButton).performClick();
		assertFalse(activity.isMenuShowing());

		// After a restart the cat brush is still the chosen one. The tap paints its colour, and
		// the menu opens on tab 1, where that brush was picked.
		activity = again(controller).get();
		tap(activity, 200, 150);
		assertEquals(Color.rgb(255, 140, 0), pixel(activity, 200, 150));
		openTools(activity);
		assertEquals(1, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
		View clear = activity.findViewById(R.id.clearPathsButton);
		((ViewGroup) clear.getParent()).getChildAt(0).performClick();
		assertEquals(PaintView.RANDOMPATH, prefs().getInt("BrushType", 0));
		assertEquals(Brush.BrushType.PATH, activity.getChosenBrushType());
	}

	@Test
	public void pickedPenColourPaintsAndComesBack() throws Exception {
		ActivityController<PaintActivity> controller = first();
		PaintActivity activity = controller.get();
		openTools(activity);
		showTab(activity, 2);
		activity.findViewById(R.id.penBlueButton).performLongClick();
		// A long press on blue keeps the menu open. The gradient button's drawable then runs from
		// blue to red.
		assertTrue(activity.isMenuShowing());
		GradientDrawable gradient = (GradientDrawable) ((ImageButton) activity.findViewById(R.id.penGradientButton))
				.getDrawable();
		assertArrayEquals(new int[] { Color.BLUE, Color.RED }, gradient.getColors());
		activity.findViewById(R.id.penBlackButton).performClick();
		assertFalse(activity.isMenuShowing());
		// A click on black closes the menu, switches to the pen, and the next tap paints pure
		// black.
		assertEquals(Brush.BrushType.PEN, activity.getChosenBrushType());
		tap(activity, 200, 150);
		assertEquals(Color.BLACK, pixel(activity, 200, 150));

		activity = again(controller).get();
		openTools(activity);
		showTab(activity, 2);
		activity.findViewById(R.id.penSize1Button).performClick();
		tap(activity, 200, 150);
		// After a restart, picking a pen size keeps black, so the colour was saved across the
		// restart.
		assertEquals(Color.BLACK, pixel(activity, 200, 150));
	}

	@Test
	public void clearButtonClearsAndLongPressPicksScenery() throws Exception {
		PaintActivity activity = first().get();
		tap(activity, 200, 150);
		openTools(activity);
		activity.findViewById(R.id.clearPathsButton).performClick();
		assertFalse(activity.isMenuShowing());
		assertEquals(0, Color.alpha(pixel(activity, 200, 150)));

		openTools(activity);
		// A long press on the clear-bitmaps button opens the scenery picker instead of clearing.
		// Picking bg3 closes the menu and changes the corner pixel to that scenery's colour.
		activity.findViewById(R.id.clearBitmapsButton).performLongClick();
		activity.findViewById(R.id.bg3Button).performClick();
		assertFalse(activity.isMenuShowing());
		assertEquals(Color.rgb(240, 210, 150), screen(activity).getPixel(2, 2));
	}

	@Test
	public void modeButtonClearsSetsAndSavesTheMode() throws Exception {
		ActivityController<PaintActivity> controller = first();
		PaintActivity activity = controller.get();
		tap(activity, 200, 150);
		openTools(activity);
		// The white mode button closes the menu, clears the drawing, paints the background white,
		// and saves SOLID, which the restarted app reads back.
		activity.findViewById(R.id.modeSelectWhite).performClick();
		assertFalse(activity.isMenuShowing());
		assertEquals(0, Color.alpha(pixel(activity, 200, 150)));
		assertEquals(Color.WHITE, screen(activity).getPixel(2, 2));
		assertEquals(PaintActivity.Mode.SOLID, again(controller).get().getMode());
	}

	@Test
	public void drawPathsRoundFollowsTheShapeAndCheers() throws Exception {
		ActivityController<PaintActivity> controller = first();
		PaintActivity activity = controller.get();
		openTools(activity);
		activity.findViewById(R.id.modeSelectDrawPaths).performClick();
		PaintView view = paintView(activity);
		Path path = field(view, "path");
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		float w = view.getWidth(), h = view.getHeight();
		// The shape stays inside the middle 80% of the view on both axes and fills that 80% on at
		// least one of them. The one-pixel slack allows for rounding.
		assertTrue(bounds.left >= w * 0.1f - 1 && bounds.right <= w * 0.9f + 1);
		assertTrue(bounds.top >= h * 0.1f - 1 && bounds.bottom <= h * 0.9f + 1);
		assertTrue(bounds.width() >= w * 0.8f - 1 || bounds.height() >= h * 0.8f - 1);
		// Fingers go down only after the fourth pathAlpha entry turns positive.
		assertTrue(idleUntil(() -> ((int[]) field(view, "pathAlpha"))[3] > 0));

		// five fingers follow the head of the trail until the shape is done
		View decor = activity.getWindow().getDecorView();
		Object brushes = field(view, "brushes");
		float[] head = new float[2];
		// Ten zeros put five fingers down at the origin.
		fingersDown(decor, new float[10]);
		// Capped at 3000 steps so a shape that never finishes cannot hang the test. The loop ends
		// early once the view drops its path.
		for (int i = 0; i < 3000 && field(view, "path") != null; i++) {
			// The head is read under the brushes lock, and path is checked again inside it.
			// Another thread can null path between the loop's check and getPosTan.
			synchronized (brushes) {
				PathMeasure measure = field(view, "measure");
				if (field(view, "path") != null)
					measure.getPosTan(field(view, "pathProgress"), head, null);
			}
			// All five fingers move to the head, the point pathProgress along measure.
			touch(decor, ACTION_MOVE, head[0], head[1], head[0], head[1], head[0], head[1], head[0], head[1], head[0],
					head[1]);
			Thread.sleep(5);
		}
		// UpdateThread plays the cheer: leave the app and let that thread end before checking
		Thread update = field(activity, "updateThread");
		controller.pause();
		// join blocks until updateThread has ended, so path and the played sounds are final by the
		// time they are read.
		update.join();
		assertNull(field(view, "path"));
		assertTrue(shadowOf((SoundPool) field(activity, "soundPool")).wasResourcePlayed(R.raw.cheer));
	}

	@Test
	public void cameraModeAsksPermissionThenShowsTheFrontCamera() throws Exception {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Registers a single front-facing camera at index 0 before the app starts, so camera mode
		// has a front camera to open.
		ShadowCamera.addCameraInfo(0, front);
		ActivityController<PaintActivity> controller = first();
		PaintActivity activity = controller.get();
		openTools(activity);
		activity.findViewById(R.id.modeSelectCamera).performClick();
		FrameLayout underlay = activity.findViewById(R.id.frameUnderlay);
		// In camera mode the underlay first gets two children, with the CameraView at index 1. The
		// app also asks for the camera permission.
		assertTrue(idleUntil(() -> underlay.getChildCount() == 2));
		CameraView camera = (CameraView) underlay.getChildAt(1);
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// the permission dialog pauses the app; the person allows it
		controller.pause();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		activity.onRequestPermissionsResult(0, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		controller.resume();
		Camera opened = field(camera, "mCamera");
		// Once resumed after the grant, the camera is open and previewing, and the underlay is
		// down to one child.
		assertTrue(shadowOf(opened).isPreviewing());
		assertEquals(1, underlay.getChildCount());
		controller.pause();
		// Pausing releases the camera. Resuming opens a camera again and starts its preview.
		assertTrue(shadowOf(opened).isReleased());
		controller.resume();
		assertTrue(shadowOf((Camera) field(camera, "mCamera")).isPreviewing());

		FrameLayout next = again(controller).get().findViewById(R.id.frameUnderlay);
		assertTrue(idleUntil(() -> next.getChildCount() == 1 && next.getChildAt(0).getWidth() > 0));
		camera = (CameraView) next.getChildAt(0);
		shadowOf(camera).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, camera.getWidth(),
				camera.getHeight());
		Camera.Size size = ((Camera) field(camera, "mCamera")).getParameters().getPreviewSize();
		// After a surface change of its own size, the view's width equals its height times the
		// preview's width over height, in integer maths. For example, 320 high with a 640x480
		// preview gives 204800 / 480 = 426.
		assertEquals(camera.getHeight() * size.width / size.height, camera.getWidth());
	}

	@Test
	public void holdingBothSettingsButtonsOpensSettingsThatApplyAndSave() throws Exception {
		ActivityController<PaintActivity> controller = first();
		PaintActivity activity = controller.get();
		openTools(activity);
		holdSettings(activity);
		// Settings open with the current mode, scenery, checked.
		assertEquals(R.id.radioScenery, ((RadioGroup) activity.findViewById(R.id.radioGroupMode)).getCheckedRadioButtonId());
		activity.findViewById(R.id.radioSolid).performClick();
		activity.findViewById(R.id.radioMenuMinimal).performClick();
		activity.findViewById(R.id.checkMenuButton).performClick();
		activity.findViewById(R.id.checkModeButtons).performClick();
		// OK applies the solid mode, the minimal menu and both toggled check boxes, then closes
		// the menu.
		activity.findViewById(R.id.okButton).performClick();
		assertFalse(activity.isMenuShowing());
		assertEquals(PaintActivity.Mode.SOLID, activity.getMode());

		activity = again(controller).get();
		assertEquals(PaintActivity.Mode.SOLID, activity.getMode());
		// After a restart the tools button frame is hidden. A Back key down alone then opens the
		// minimal menu, which has the clear button.
		assertEquals(View.GONE, activity.findViewById(R.id.frameToolsButton).getVisibility());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(activity.findViewById(R.id.clearButton));
		holdSettings(activity);
		activity.findViewById(R.id.radioMenuStd).performClick();
		activity.findViewById(R.id.okButton).performClick();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With the mode-buttons box still toggled, the standard menu opened by Back hides the mode
		// selector.
		assertEquals(View.GONE, activity.findViewById(R.id.modeSelectFrame).getVisibility());
	}
}
