/*
 * Runs a full-screen finger-painting screen: it loads saved settings, builds the paint layer over
 * a background layer (scenery image, white, or live camera), and loads sound effects on a
 * background thread. A per-resume UpdateThread drives the animation at roughly 30 ms intervals,
 * calling think and redraw on the paint view and any open menu. All UI changes from that thread
 * are posted back with runOnUiThread. Menus are placed in an overlay frame that swallows touches,
 * with a snapshot of the drawing shown behind them. Button callbacks from the layouts and menus
 * change the mode, brush or colour, save the choice to shared preferences, and usually close the
 * menu.
 */
package se.telmetra.android.fingerpaint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PaintActivity extends Activity {
	private SharedPreferences prefs;
	private static final String PREFS_NUMRUNS = "DX_NumRuns";
	private static final String PREFS_LASTRUN = "DX_LastRun";
	private static final String PREFS_MODE = "GameMode";
	private static final String PREFS_MENUTYPE = "MenuType";
	private static final String PREFS_MENUBUTTON = "MenuButton";
	private static final String PREFS_MODEBUTTONS = "ModeButtons";
	private static final String PREFS_COLORTYPE = "ColorType";
	private static final String PREFS_BRUSHTYPE = "BrushType";
	/**
	 * Counts launches that are at least an hour apart; zero at startup means the tutorial has
	 * never been shown.
	 */
	private int numruns = 0;

	private long lastrun = 0;
	private boolean shownTutorial = false;

	/**
	 * Wall-clock time in ms after which the update thread creates the camera view; 0 means no
	 * camera start is pending.
	 */
	private long initCamera = 0;

	private UpdateThread updateThread;
	/**
	 * Cleared in onPause so the current UpdateThread leaves its loop.
	 */
	private boolean running = true;
	private RelativeLayout menuButtonFrame;
	private FrameLayout paintFrame;
	private PaintView paintView;
	private FrameLayout underlayFrame;
	/**
	 * The open menu or popup, or null when none is shown; isMenuShowing relies on this.
	 */
	private PaintMenu menu = null;
	private FrameLayout menuUnderlayFrame;
	private CameraView cameraView;
	private ImageView cameraErrorView;

	public enum MenuType {
		MINIMAL, DEFAULT, FULL
	}

	private MenuType menuType = MenuType.FULL;
	private boolean showMenuButton = true;
	private boolean showModeButtons = true;

	public enum Mode {
		SOLID, SCENERY, CAMERA, DRAWPATHS};
	private Mode mode = Mode.SCENERY;

	/**
	 * Drawable id of the current scenery, or -1 until initMode picks one at random.
	 */
	private int chosenScenery = -1;

	private final int[] sceneries = new int[] { R.drawable.bg1, R.drawable.bg2,
			R.drawable.bg3 };

	/**
	 * Maps a raw resource id to its SoundPool sample id; a missing key reads as 0, which the play
	 * methods treat as "no sound".
	 */
	private SparseIntArray soundIds = new SparseIntArray(10);
	private SoundPool soundPool;
	private boolean soundsLoaded = false;
	/**
	 * Stream id of the current looped sound, or 0 when none is playing.
	 */
	private int soundStreamId = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags must be set before setContentView, so they come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			    WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Applies the immersive system UI flags at startup instead of waiting for the first focus
		// callback.
		onWindowFocusChanged(true);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		numruns = prefs.getInt(PREFS_NUMRUNS, 0);
		lastrun = prefs.getLong(PREFS_LASTRUN, 0);
		// Reads the count from before this launch is added, so only the very first run leaves
		// shownTutorial false and gets the tutorial popup.
		if (numruns > 0)
			shownTutorial = true;

		// Counts a new run only if the last counted run is more than 3,600,000 ms (one hour) old.
		// For example, reopening after 20 minutes leaves both numruns and lastrun unchanged.
		if (lastrun < System.currentTimeMillis() - 1000 * 60 * 60) {
			numruns++;
			lastrun = System.currentTimeMillis();
			prefs.edit().putInt(PREFS_NUMRUNS, numruns).apply();
			prefs.edit().putLong(PREFS_LASTRUN, lastrun).apply();
		}

		// On first use the mode defaults to scenery with the first background. A saved mode keeps
		// chosenScenery at -1, so initMode picks a random scenery. The stored string must be the
		// name of a Mode constant, or valueOf throws.
		if (!prefs.contains(PREFS_MODE)) {
			mode = Mode.SCENERY;
			chosenScenery = R.drawable.bg1;
			prefs.edit().putString(PREFS_MODE, Mode.SCENERY.name()).apply();
		} else
			mode = Mode.valueOf(prefs.getString(PREFS_MODE,
					Mode.SCENERY.name()));

		menuType = MenuType.valueOf(prefs.getString(PREFS_MENUTYPE,
				MenuType.FULL.name()));
		showMenuButton = prefs.getBoolean(PREFS_MENUBUTTON, true);
		showModeButtons = prefs.getBoolean(PREFS_MODEBUTTONS, true);

		paintFrame = (FrameLayout) findViewById(R.id.framePaint);

		paintView = new PaintView(this);
		paintFrame.addView(paintView);

		underlayFrame = (FrameLayout) findViewById(R.id.frameUnderlay);

		menuUnderlayFrame = (FrameLayout) findViewById(R.id.frameMenuUnderlay);
		// Consumes every touch so strokes cannot reach the paint view while a menu is shown.
		menuUnderlayFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Intercept touch events
				return true;
			}
		});

		menuButtonFrame = (RelativeLayout) findViewById(R.id.frameToolsButton);

		// The floating tools button is only used from API 19 on, where the immersive mode hides
		// the navigation keys.
		if (Build.VERSION.SDK_INT < 19 || !showMenuButton)
			menuButtonFrame.setVisibility(View.GONE);

		final ImageButton toolsBtn = (ImageButton) findViewById(R.id.toolsButton);
		// Returns false so the click listener still fires after the idle timer is reset, which
		// keeps the button visible.
		toolsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				paintView.resetIdleTime();
				return false;
			}
		});

		toolsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showToolsMenu();
			}
		});

		// The stored value is either a random-brush marker or the id of the brush button chosen in
		// pickBrush.
		int brushType = prefs.getInt(PREFS_BRUSHTYPE, PaintView.RANDOMPATH);

		if (brushType == PaintView.RANDOMPATH)
			paintView.setRandomPathBrushes();
		else if (brushType == PaintView.RANDOMBITMAP)
			paintView.setRandomBitmapBrushes();
		else
			paintView.setChosenBrush(brushType);
		paintView.setChosenColorer(prefs.getInt(PREFS_COLORTYPE, R.id.penFullSpectrumButton));

		// initMode runs last because it needs paintView and underlayFrame in place.
		initSounds();

		initMode();

	}

	/**
	 * Shows or hides a camera error image in the centre of the background layer. The view is
	 * created once and sized to 150 density units, so at density 2.0 it is 300x300 px. It is added
	 * only if it is not already a child, so repeated calls never add it twice.
	 */
	public void setCameraError(boolean show) {
		if (cameraErrorView == null) {
			cameraErrorView = new ImageView(this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			cameraErrorView.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (dm.density * 150),
					(int) (dm.density * 150),
					Gravity.CENTER));
			cameraErrorView.setScaleType(ImageView.ScaleType.FIT_XY);

			cameraErrorView.setImageResource(R.drawable.camerror);
		}
		if (show) {
			if (underlayFrame.indexOfChild(cameraErrorView) == -1)
				underlayFrame.addView(cameraErrorView);
		} else
			underlayFrame.removeView(cameraErrorView);
	}

	/**
	 * Rebuilds the background layer for the current mode. It drops any pending camera start and
	 * removes all child views, including an old camera view and the error image. Camera mode does
	 * not create the camera here: it schedules creation 500 ms ahead for the update thread. Only
	 * DRAWPATHS turns on the path drawing mode.
	 */
	private void initMode() {
		initCamera = 0;
		underlayFrame.removeAllViews();
		if (mode == Mode.SCENERY) {
			if (chosenScenery == -1)
				chosenScenery = sceneries[(int) (Math.random() * sceneries.length)];
			underlayFrame.setBackgroundColor(Color.TRANSPARENT);
			// Setting the resource replaces the colour set just before it.
			underlayFrame.setBackgroundResource(chosenScenery);
			paintView.setPathMode(PaintView.PathMode.DISABLED);
		} else {
			underlayFrame.setBackgroundResource(0);

			if (mode == Mode.CAMERA) {
				initCamera = System.currentTimeMillis() + 500;
				paintView.setPathMode(PaintView.PathMode.DISABLED);
			} else if (mode == Mode.SOLID) {
				underlayFrame.setBackgroundColor(Color.WHITE);
				paintView.setPathMode(PaintView.PathMode.DISABLED);
			} else if (mode == Mode.DRAWPATHS) {
				underlayFrame.setBackgroundColor(Color.WHITE);
				paintView.setPathMode(PaintView.PathMode.DRAW);
			}
		}
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * Button ids other than the four mode buttons change nothing, but the drawing is still cleared
	 * and the menu closed.
	 */
	public void setMode(View button) {
		switch (button.getId()) {
		case R.id.modeSelectCamera:
			setMode(Mode.CAMERA);
			break;
		case R.id.modeSelectScenery:
			setMode(Mode.SCENERY);
			break;
		case R.id.modeSelectWhite:
			setMode(Mode.SOLID);
			break;
		case R.id.modeSelectDrawPaths:
			setMode(Mode.DRAWPATHS);
			break;
		}
		paintView.clear();
		hideMenu();
	}

	/**
	 * Changing to the mode already set does nothing. Otherwise the new mode is saved and the
	 * background rebuilt.
	 */
	public void setMode(Mode newMode) {
		if (mode == newMode)
			return;
		// Tells an existing camera view to ask for permission again when camera mode is chosen
		// anew.
		if (newMode == Mode.CAMERA && mode != Mode.CAMERA && cameraView != null)
			cameraView.requestPermission = true;

		mode = newMode;
		prefs.edit().putString(PREFS_MODE, mode.name()).apply();
		initMode();

	}

	public MenuType getMenuType() {
		return menuType;
	}

	public void setMenuType(MenuType newMenuType) {
		menuType = newMenuType;
		prefs.edit().putString(PREFS_MENUTYPE, menuType.name()).apply();
	}

	public boolean getShowMenuButton() {
		return showMenuButton;
	}

	public boolean getShowModeButtons() {
		return showModeButtons;
	}

	public void setShowMenuButton(boolean showMenu) {
		showMenuButton = showMenu;

		prefs.edit().putBoolean(PREFS_MENUBUTTON, showMenu).apply();

		if (showMenu)
			menuButtonFrame.setVisibility(View.VISIBLE);
		else
			menuButtonFrame.setVisibility(View.GONE);

	}

	/**
	 * The preference is always saved. The visible frame only changes if an open menu has mode
	 * buttons; menus opened later can read getShowModeButtons.
	 */
	public void setShowModeButtons(boolean showModes) {
		showModeButtons = showModes;

		prefs.edit().putBoolean(PREFS_MODEBUTTONS, showModes).apply();

		if (menu == null || menu.modeButtonsFrame == null)
			return;
		if (showModes)
			menu.modeButtonsFrame.setVisibility(View.VISIBLE);
		else
			menu.modeButtonsFrame.setVisibility(View.GONE);

	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus || Build.VERSION.SDK_INT < 16)
			return;

		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN;

		if (Build.VERSION.SDK_INT >= 19)
			flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		findViewById(R.id.frameRoot).setSystemUiVisibility(flags);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void initSounds() {
		if (Build.VERSION.SDK_INT >= 21) {
			SoundPool.Builder poolBuilder = new SoundPool.Builder();
			poolBuilder.setMaxStreams(1);

			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
			attrBuilder.setUsage(AudioAttributes.USAGE_GAME);
			poolBuilder.setAudioAttributes(attrBuilder.build());

			soundPool = poolBuilder.build();

			setVolumeControlStream(AudioManager.STREAM_MUSIC);

		} else {
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			// Must equal the number of load calls below; if it is larger, soundsLoaded never
			// becomes true.
			int soundsToLoad = 25;

			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				soundsToLoad--;
				// A failed load is removed from the map, so playing that effect later finds 0 and
				// is skipped.
				if (status != 0) {
					int i = soundIds.indexOfValue(sampleId);
					if (i >= 0)
						soundIds.removeAt(i);
				}
				if (soundsToLoad <= 0)
					soundsLoaded = true;
			}

		});

		new Thread(new Runnable() {

			@Override
			public void run() {
				soundIds.put(R.raw.bouncyhonk,
						soundPool.load(getApplicationContext(),
								R.raw.bouncyhonk, 1));

				soundIds.put(R.raw.computer,
						soundPool.load(getApplicationContext(),
								R.raw.computer, 1));

				soundIds.put(R.raw.drumrollwhistle,
						soundPool.load(getApplicationContext(),
								R.raw.drumrollwhistle, 1));

				soundIds.put(R.raw.manydifferent,
						soundPool.load(getApplicationContext(),
								R.raw.manydifferent, 1));

				soundIds.put(R.raw.rubbing,
						soundPool.load(getApplicationContext(),
								R.raw.rubbing, 1));

				soundIds.put(R.raw.weirdinstrument,
						soundPool.load(getApplicationContext(),
								R.raw.weirdinstrument, 1));

				soundIds.put(R.raw.weirdsax1,
						soundPool.load(getApplicationContext(),
								R.raw.weirdsax1, 1));

				soundIds.put(R.raw.weirdsax2,
						soundPool.load(getApplicationContext(),
								R.raw.weirdsax2, 1));

				soundIds.put(R.raw.cat1,
						soundPool.load(getApplicationContext(),
								R.raw.cat1, 1));

				soundIds.put(R.raw.cat2,
						soundPool.load(getApplicationContext(),
								R.raw.cat2, 1));

				soundIds.put(R.raw.dog1,
						soundPool.load(getApplicationContext(),
								R.raw.dog1, 1));

				soundIds.put(R.raw.dog2,
						soundPool.load(getApplicationContext(),
								R.raw.dog2, 1));

				soundIds.put(R.raw.boy1,
						soundPool.load(getApplicationContext(),
								R.raw.boy1, 1));

				soundIds.put(R.raw.boy2,
						soundPool.load(getApplicationContext(),
								R.raw.boy2, 1));

				soundIds.put(R.raw.girl1,
						soundPool.load(getApplicationContext(),
								R.raw.girl1, 1));

				soundIds.put(R.raw.boo1,
						soundPool.load(getApplicationContext(),
								R.raw.boo1, 1));

				soundIds.put(R.raw.boo2,
						soundPool.load(getApplicationContext(),
								R.raw.boo2, 1));

				soundIds.put(R.raw.moo1,
						soundPool.load(getApplicationContext(),
								R.raw.moo1, 1));

				soundIds.put(R.raw.moo2,
						soundPool.load(getApplicationContext(),
								R.raw.moo2, 1));

				soundIds.put(R.raw.sheep1,
						soundPool.load(getApplicationContext(),
								R.raw.sheep1, 1));

				soundIds.put(R.raw.sheep2,
						soundPool.load(getApplicationContext(),
								R.raw.sheep2, 1));

				soundIds.put(R.raw.elephant1,
						soundPool.load(getApplicationContext(),
								R.raw.elephant1, 1));

				soundIds.put(R.raw.elephant2,
						soundPool.load(getApplicationContext(),
								R.raw.elephant2, 1));

				soundIds.put(R.raw.cheer,
						soundPool.load(getApplicationContext(),
								R.raw.cheer, 1));

				soundIds.put(R.raw.pencil,
						soundPool.load(getApplicationContext(),
								R.raw.pencil, 1));

			}

		}, "SoundLoaderThread").start();
	}

	/**
	 * Starts effectId looping forever at a random rate between 0.85 and 1.15. Any earlier looped
	 * stream is stopped first, even when samples are still loading.
	 */
	public void playLooped(int effectId) {
		if (soundPool == null)
			return;
		if (soundStreamId != 0)
			soundPool.stop(soundStreamId);
		if (!soundsLoaded)
			return;
		int sId = soundIds.get(effectId);
		if (sId != 0)
			soundStreamId = soundPool.play(sId, 1.0f, 1.0f, 1, -1, 0.85f
					+ (float) Math.random() * 0.3f);
	}

	public void playOnce(int effectId) {
		playOnce(effectId, 0.3f);
	}

	/**
	 * Plays effectId once at a rate centred on 1.0: rate = 1 - v/2 + random*v, so v = 0.3 gives
	 * 0.85 to 1.15. These streams are not recorded in soundStreamId, so stopSound cannot stop
	 * them.
	 */
	public void playOnce(int effectId, float pitchVariance) {
		if (soundPool == null || !soundsLoaded)
			return;
		int sId = soundIds.get(effectId);
		if (sId != 0)
			soundPool.play(sId, 1.0f, 1.0f, 1, 0, 1 - pitchVariance / 2
					+ (float) Math.random() * pitchVariance);
	}

	/**
	 * Reflects only the looped stream started by playLooped.
	 */
	public boolean isSoundPlaying() {
		return soundStreamId != 0;
	}

	public void stopSound() {
		if (soundPool == null)
			return;
		soundPool.stop(soundStreamId);
		soundStreamId = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts a fresh thread. An older one exits because its loop checks that it is
		// still the current updateThread.
		updateThread = new UpdateThread();
		running = true;
		updateThread.start();
		if (soundPool != null)
			soundPool.autoResume();
		// The camera is only restarted in camera mode; in other modes there is no camera view, or
		// it is left released.
		if (cameraView != null && mode == Mode.CAMERA)
			cameraView.startCam();
	}

	@Override
	protected void onPause() {
		// Clearing running first ends the update loop before sound and camera are shut down.
		running = false;
		super.onPause();
		stopSound();
		if (soundPool != null)
			soundPool.autoPause();
		if (cameraView != null)
			cameraView.releaseCam();
		updateThread = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPool != null)
			soundPool.release();
	}

	public boolean isMenuShowing() {
		return menu != null;
	}

	public void showTutorialPopup() {
		shownTutorial = true;
		showMenu(new TutorialPopup(this));
	}

	public void showToolsMenu() {
		if (menuType == MenuType.MINIMAL)
			showMenu(new MinimalMenu(this));
		else
			showMenu(new FullMenu(this));
	}

	public void showSettingsMenu() {
		showMenu(new SettingsMenu(this));
	}

	/**
	 * Only one menu is shown at a time, so any current one is hidden first. A bitmap snapshot of
	 * the drawing becomes the paint frame background while the menu is open, and hideMenu removes
	 * it.
	 */
	private void showMenu(PaintMenu newMenu) {
		if (menu != null)
			hideMenu();
		menu = newMenu;
		paintFrame.setBackground(new BitmapDrawable(getResources(), paintView
				.getBitmap()));
		menuUnderlayFrame.addView(menu.getView());
		menuUnderlayFrame.setVisibility(View.VISIBLE);
	}

	public void hideMenu() {
		if (menu != null) {
			menu = null;
			menuUnderlayFrame.removeAllViews();
			menuUnderlayFrame.setVisibility(View.INVISIBLE);
			paintFrame.setBackground(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the tools menu when none is open and is consumed in either case, so a short
		// press never closes the activity; long presses fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !event.isLongPress()) {
			if (menu == null)
				showToolsMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the back release too, so the default back handling does not finish the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyUp(keyCode, event);
	}

	public void clearDrawing(View button) {
		paintView.clear();
		hideMenu();
	}

	/**
	 * In scenery mode a long press on clear changes the background. With the minimal menu it picks
	 * a random scenery that differs from the current one, retrying until it does (with 3 sceneries
	 * each try succeeds with chance 2/3). Otherwise it opens the scenery chooser. In other modes
	 * it acts like a normal clear.
	 */
	public void clearDrawingLongPress(View button) {
		if (mode == Mode.SCENERY) {

			if (menuType == MenuType.MINIMAL) {
				int prevScenery = chosenScenery;
				while (chosenScenery == prevScenery)
					chosenScenery = sceneries[(int) (Math.random() * sceneries.length)];
				initMode();
				paintView.clear();
				hideMenu();
			} else
				showMenu(new SceneryMenu(this));
		} else
			clearDrawing(button);
	}

	public void setRandomPathBrushes(View button) {
		paintView.setRandomPathBrushes();
		prefs.edit().putInt(PREFS_BRUSHTYPE, PaintView.RANDOMPATH).apply();
		hideMenu();
	}

	public void setRandomBitmapBrushes(View button) {
		paintView.setRandomBitmapBrushes();
		prefs.edit().putInt(PREFS_BRUSHTYPE, PaintView.RANDOMBITMAP).apply();
		hideMenu();
	}

	/**
	 * Choosing a colour also switches a non-pen brush to the size-3 pen. The colour button id is
	 * saved and given back to the paint view in onCreate.
	 */
	private void setChosenColorer(View colorer) {
		paintView.setChosenColorer(colorer.getId());
		if (paintView.getChosenBrushType() != Brush.BrushType.PEN)
			paintView.setChosenBrush(R.id.penSize3Button);
		prefs.edit().putInt(PREFS_COLORTYPE, colorer.getId()).apply();
	}

	/**
	 * Unlike pickPenColor, this keeps the menu open and refreshes the colour display when the full
	 * menu is showing.
	 */
	public void longClickPenColor(View colorer) {
		setChosenColorer(colorer);
		if (menu instanceof FullMenu)
			((FullMenu) menu).updateColors();
	}

	public void pickPenColor(View colorer) {
		setChosenColorer(colorer);
		hideMenu();
	}

	public void pickBrush(View button) {
		paintView.setChosenBrush(button.getId());
		// The button id itself is stored as the brush type; onCreate passes any value that is not
		// a random marker back to setChosenBrush.
		prefs.edit().putInt(PREFS_BRUSHTYPE, button.getId()).apply();
		hideMenu();
	}

	public int getPrevChosenColorer(int numFromLast) {
		return paintView.getPrevChosenColor(numFromLast);
	}

	public int getChosenColorer() {
		return paintView.getChosenColorer();
	}

	public Brush.BrushType getChosenBrushType() {
		return paintView.getChosenBrushType();
	}

	/**
	 * Unknown button ids keep the current scenery. The choice is not saved, so the next start
	 * picks again at random unless no mode had been saved.
	 */
	public void setScenery(View button) {
		switch (button.getId()) {
		case R.id.bg1Button:
			chosenScenery = R.drawable.bg1;
			break;
		case R.id.bg2Button:
			chosenScenery = R.drawable.bg2;
			break;
		case R.id.bg3Button:
			chosenScenery = R.drawable.bg3;
			break;
		}
		initMode();
		paintView.clear();
		hideMenu();
	}

	/**
	 * Runs the periodic work while this thread is the current one and the activity is resumed.
	 * Each pass may show the first-run tutorial once, start a scheduled camera, and fade the tools
	 * button. It then advances the paint view and menu by the elapsed seconds and redraws.
	 */
	private class UpdateThread extends Thread {
		@Override
		public void run() {
			long prevtime = System.currentTimeMillis();
			while (running && updateThread == this) {
				if (!shownTutorial) {
					shownTutorial = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showTutorialPopup();
						}
					});
				}
				// Compares against the previous pass's timestamp, so the camera view is created on
				// the first pass that is more than 500 ms after initMode. initCamera is reset at
				// once so only one creation is posted.
				if (initCamera > 0 && prevtime > initCamera) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (cameraView != null)
								cameraView.releaseCam();
							cameraView = new CameraView(PaintActivity.this);
							underlayFrame.addView(cameraView);
						}
					});
					initCamera = 0;
				}
				if (Build.VERSION.SDK_INT >= 19 && showMenuButton) {
					// Hides the tools button once the paint view's idle time exceeds 3 and shows
					// it again once it drops back. A change is posted only when the alpha must
					// actually change.
					if ((menuButtonFrame.getAlpha() > 0)
							&& (paintView.getIdleTime() > 3)) {
						runOnUiThread(new Runnable() {
							public void run() {
								menuButtonFrame.setAlpha(0);
							}
						});
					} else if ((menuButtonFrame.getAlpha() < 1)
							&& paintView.getIdleTime() <= 3) {
						runOnUiThread(new Runnable() {
							public void run() {
								menuButtonFrame.setAlpha(1);
							}
						});
					}
				}
				long newtime = System.currentTimeMillis();
				// Elapsed time of the last pass, including the 30 ms sleep; for example, 30 ms
				// sleep plus 5 ms work gives 0.035.
				float secs = (newtime - prevtime) / 1000f;

				try {
					paintView.think(secs);
					if (menu != null)
						menu.think(secs);
					paintView.redraw();
					Thread.sleep(30);
				} catch (InterruptedException e) {
				}
				prevtime = newtime;
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// An empty result array counts as a denial; any denial falls back to scenery mode, which
		// also removes the camera view.
		if (grantResults.length >= 1
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			if (cameraView != null)
				cameraView.startCam();

		} else
			setMode(Mode.SCENERY);
	}
}
