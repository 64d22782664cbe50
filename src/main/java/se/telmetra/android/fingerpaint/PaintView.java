/*
 * Provides a transparent surface over the activity where each finger paints with its own brush
 * into an offscreen bitmap, which is then copied onto the surface. Touch events create, move and
 * drop brushes keyed by pointer id. think advances the brushes and, when a guide path is active,
 * moves progress along it whenever a brush is near the current point, animating a trail of fading
 * circles. draw clears the surface and blits the bitmap plus those circles. The brushes map is the
 * lock shared by touch handling, think, redraw and clear, and the bitmap is the lock for drawing
 * into or out of the buffer; surfaceChanged must run first, since it creates the buffer and sets
 * initialized.
 */
package se.telmetra.android.fingerpaint;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Sentinel brush ids meaning a random path brush or a random bitmap brush on each touch-down;
	 * any other value is passed to Brush.getBrush as a concrete id.
	 */
	public static final int RANDOMPATH = -1, RANDOMBITMAP = -2;
	public enum PathMode {
		DISABLED, DRAW
	};
	/**
	 * Size of the ring buffer of trail circles drawn along the guide path.
	 */
	private static final int NUM_PATHCIRCLES = 25;

	private PaintActivity activity;
	private boolean initialized = false;
	private float idleTime = 0.0f;
	private boolean hasBeenTouched = false;

	// Draw buffer
	private Bitmap bitmap = null;
	private Canvas bitmapCanvas = null;

	private SparseArray<Brush> brushes = new SparseArray<Brush>();

	// User options
	private int chosenColorer = R.id.penFullSpectrumButton;
	/**
	 * Last two distinct solid colorers, newest at index 0, seeded with the red and blue buttons.
	 */
	private int[] prevChosenColor = new int[2];
	private int chosenBrush = RANDOMPATH;
	private PathMode pathMode = PathMode.DISABLED;

	// Path
	private Path path;
	private PathMeasure measure;
	/**
	 * Distance along the current contour of measure that brushes have pushed the guide to so far.
	 */
	private float pathProgress = 0.0f;

	// Path painting options
	private Paint pathPaint = new Paint();
	private float startPathRadius = 48.0f;

	/**
	 * Parallel per-slot arrays for the trail ring: alpha, distance along the contour, per-tick
	 * advance, radius; pathIndex is the next slot to overwrite.
	 */
	private int[] pathAlpha = new int[NUM_PATHCIRCLES];
	private float[] pathPos = new float[NUM_PATHCIRCLES];
	private float[] pathAddPos = new float[NUM_PATHCIRCLES];
	private float[] pathRadius = new float[NUM_PATHCIRCLES];
	private int pathIndex = 0;

	public PaintView(PaintActivity activity) {
		super(activity);
		this.activity = activity;
		this.getHolder().addCallback(this);

		// Surface is placed above the window and made transparent, so only painted pixels cover
		// what lies behind it.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);

		prevChosenColor[0] = R.id.penRedButton;
		prevChosenColor[1] = R.id.penBlueButton;

		pathPaint.setColor(Color.rgb(255, 220, 50));
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(3);

		// Radius scales with horizontal density, 24 at 240 dpi, so a 480 dpi screen gives 48.
		startPathRadius = activity.getResources().getDisplayMetrics().xdpi * 24.0f / 240.0f;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Portrait sizes are ignored, so the buffer is only ever sized from landscape dimensions.
		if (width < height) {
			return;
		}

		if (getHolder() != null && getHolder().getSurface() != null) {
			int newWidth;
			// Each dimension only grows, so existing paint is never cropped: an old 1280x720
			// buffer with a new 1200x800 surface becomes 1280x800.
			if (bitmap != null && bitmap.getWidth() > width) {
				newWidth = bitmap.getWidth();
			} else {
				newWidth = width;
			}

			int newHeight;
			if (bitmap != null && bitmap.getHeight() > height) {
				newHeight = bitmap.getHeight();
			} else {
				newHeight = height;
			}

			// With no path to refit and an unchanged size, the existing buffer is kept as is.
			if (path == null && bitmap != null && bitmap.getWidth() == newWidth && bitmap.getHeight() == newHeight) {
				return;
			}

			// Resize bitmap and draw canvas
			Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			bitmapCanvas = new Canvas(newBitmap);
			if (bitmap != null) {
				// Draw old bitmap image
				bitmapCanvas.drawBitmap(bitmap, 0, 0, null);
			} else {
				// Clear canvas
				bitmapCanvas.drawColor(Color.TRANSPARENT);
			}
			bitmap = newBitmap;

			// The path is refit into the middle 80% of the new surface, keeping aspect ratio, and
			// its progress and trail restart because old distances no longer match the new
			// geometry.
			if (path != null) {
				Matrix matrix = new Matrix();
				RectF oldBounds = new RectF();
				path.computeBounds(oldBounds, true);
				matrix.setRectToRect(oldBounds,
						new RectF(width * 0.1f, 0.1f * height, width * 0.9f, height * 0.9f),
						Matrix.ScaleToFit.CENTER);
				path.transform(matrix);

				measure = new PathMeasure(path, false);
				pathProgress = 0.0f;
				pathAlpha = new int[PaintView.NUM_PATHCIRCLES];
				pathPos = new float[PaintView.NUM_PATHCIRCLES];
				pathAddPos = new float[PaintView.NUM_PATHCIRCLES];
				pathIndex = 0;
			}

			// Touch handling and think stay inert until this point.
			initialized = true;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Dropping the buffer discards the painting; the next surfaceChanged starts from an empty
		// bitmap.
		bitmap = null;
		bitmapCanvas = null;
		initialized = false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before the buffer exists the gesture is not consumed.
		if (!initialized) {
			return false;
		}

		synchronized (brushes) {

			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					hasBeenTouched = true;
					idleTime = 0.0f;
					// At most five brushes at once; extra fingers still reset the idle timer but
					// paint nothing.
					if (brushes.size() >= 5) {
						break;
					}
					Brush brush = null;

					if(chosenBrush == RANDOMPATH) {
						brush = PathBrush.getRandomBrush(activity, 1.0f, event.getX(event.getActionIndex()),
								event.getY(event.getActionIndex()));
					} else if (chosenBrush == RANDOMBITMAP) {
						brush = BitmapBrush.getRandomBrush(activity, 1.0f, event.getX(event.getActionIndex()),
								event.getY(event.getActionIndex()));
					} else {
						// An unknown id makes getBrush return null, which falls back to a random
						// path brush and makes RANDOMPATH the choice for later touches as well.
						brush = Brush.getBrush(activity, chosenBrush, 1.0f,
								event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
						if (brush == null) {
							// Invalid brush type - reset
							chosenBrush = RANDOMPATH;
							brush = PathBrush.getRandomBrush(activity, 1.0f, event.getX(event.getActionIndex()),
									event.getY(event.getActionIndex()));
						}
					}
					if (brush != null) {
						brush.setColorer(Colorer.getColorer(activity, chosenColorer));
						synchronized (brushes) {
							// Keyed by pointer id rather than index, because indices shift as
							// other fingers lift while ids stay fixed for the whole gesture.
							brushes.put(event.getPointerId(event.getActionIndex()), brush);
						}
						// A new brush starts its sound only when none is playing, so a second
						// finger during a sound stays silent.
						if(!getActivity().isSoundPlaying()) {
							brush.playSound();
						}
						synchronized (bitmap) {
							// The new brush is drawn into the buffer immediately and a frame is
							// posted, so the touch shows up before the next think.
							brush.draw(bitmapCanvas);
						}
						draw();
					}
					break;

				case MotionEvent.ACTION_MOVE:
					idleTime = 0.0f;
					// MOVE carries every active pointer, so each is looked up by id; pointers
					// beyond the five-brush limit have no entry and are skipped.
					for (int i = 0; i < event.getPointerCount(); i++) {
						int pointerId = event.getPointerId(i);
						Brush trackingBrush = brushes.get(pointerId);

						if (trackingBrush != null) {
							trackingBrush.moveTo(event.getX(i), event.getY(i));
						}
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					// CANCEL drops every brush; UP is the last finger leaving, so it also stops
					// sound, while POINTER_UP only removes that finger's brush.
					getActivity().stopSound();
					brushes.clear();
					break;

				case MotionEvent.ACTION_UP:
					getActivity().stopSound();
					brushes.remove(event.getPointerId(event.getActionIndex()));
					break;

				case MotionEvent.ACTION_POINTER_UP:
					brushes.remove(event.getPointerId(event.getActionIndex()));
					break;
			}

		}

		return true;
	}

	private PaintActivity getActivity() {
		return (PaintActivity) getContext();
	}

	/**
	 * Clears the surface with CLEAR mode so the previous frame does not remain, then copies the
	 * buffer and trail circles; while a menu is showing, the surface is left empty so the menu
	 * stays visible.
	 */
	private void draw() {
		if (bitmap == null) {
			return;
		}

		synchronized (bitmap) {
			// lockCanvas can return null when the surface is not ready; that frame is skipped.
			Canvas canvas = getHolder().lockCanvas();

			if (canvas != null) {

				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				if (!getActivity().isMenuShowing()) {
					canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
					if (path != null) {
						float[] pos = new float[2];
						for (int i = 0; i < NUM_PATHCIRCLES; i++) {
							if (pathAlpha[i] > 0) {
								pathPaint.setAlpha(pathAlpha[i]);
								// Each circle is placed at its own stored distance along the
								// current contour.
								measure.getPosTan(pathPos[i], pos, null);
								canvas.drawCircle(pos[0], pos[1], pathRadius[i], pathPaint);
							}
						}
					}
				}

				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * Stamps every active brush into the buffer, then posts a frame; it nests brushes before
	 * bitmap, the same order onTouchEvent uses.
	 */
	public void redraw() {
		if (bitmap != null) {
			synchronized(brushes) {
				synchronized (bitmap) {
					for (int i = 0; i < brushes.size(); i++) {
						Brush brush = brushes.valueAt(i);
						brush.draw(bitmapCanvas);
					}
					
					draw();
				}
			}
		}
	}

	public void think(float delta) {
		if (!initialized) {
			return;
		}

		// idleTime only accumulates after the first touch, so an untouched view never reports idle
		// time.
		if (hasBeenTouched) {
			idleTime += delta;
		}

		float[] tmppos = new float[2];
		synchronized (brushes) {
			if (path != null) {
				// Target point is the position at pathProgress on the current contour, read once
				// per tick and shared by all brushes.
				measure.getPosTan(pathProgress, tmppos, null);
			}
			for (int i = 0; i < brushes.size(); i++) {
				Brush brush = brushes.valueAt(i);
				brush.think(delta);

				if (path != null) {
					// Path following
					float dx = tmppos[0] - brush.x;
					float dy = tmppos[1] - brush.y;

					float distance = (float) Math.sqrt(dx * dx + dy * dy);
					
					// A brush within 32 px of the target pushes progress; closer brushes push
					// slower. With startPathRadius 48 and delta 0.016, distance 0 adds
					// 3.2*0.5=1.6, and distance 24 adds 3.2*0.75=2.4; several brushes near the
					// target each add their share.
					if (distance < 32.0f) {
						pathProgress += 200.0f * delta * (0.5f + distance * 0.5f / startPathRadius);
	
						// Past the end of a contour, measure moves to the next contour and the
						// trail restarts; after the last contour the path is dropped and a cheer
						// plays, which also skips path following for the remaining brushes this
						// tick.
						if (pathProgress >= measure.getLength()) {
							if (measure.nextContour()) {
								pathProgress = 0.0f;
								pathAlpha = new int[PaintView.NUM_PATHCIRCLES];
								pathPos = new float[PaintView.NUM_PATHCIRCLES];
								pathAddPos = new float[PaintView.NUM_PATHCIRCLES];
								pathIndex = 0;
							} else {
								path = null;
								activity.playOnce(R.raw.cheer, 0.0f);
							}
						}
					}
				}
			}
			
			if (path != null) {
				// Update wakes
				for (int i = 0; i < NUM_PATHCIRCLES; i++) {
					if (pathAlpha[i] > 0) {
						// The compound assignment truncates to int, so 200 becomes 192, 184 and so
						// on, reaching 0 after exactly 25 ticks, the same tick its ring slot is
						// reused.
						pathAlpha[i] -= 7.2f;
						pathPos[i] += pathAddPos[i];
					}
				}
	
				// Update target position and addposition used for this circle
				pathPos[pathIndex] = pathProgress;
				// Each new circle heads for a point 250 units ahead, clamped to the contour end,
				// covering the gap over 25 ticks; progress 100 on a 300-long contour gives target
				// 300 and a step of 8.
				float targetPos = pathProgress + 250;
				if (targetPos > measure.getLength()) {
					targetPos = measure.getLength();
				}
				pathAddPos[pathIndex] = (targetPos - pathPos[pathIndex]) / NUM_PATHCIRCLES;
				// Radius jitters within one unit either side of startPathRadius.
				pathRadius[pathIndex] = startPathRadius + (float) Math.random() * 2 - 1;
	
				pathAlpha[pathIndex] = 200;
				pathIndex++ ;
				if (pathIndex >= NUM_PATHCIRCLES) {
					pathIndex = 0;
				}
			}
		}
	}

	public float getIdleTime() {
		return idleTime;
	}

	public void resetIdleTime() {
		idleTime = 0;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Wipes the buffer and posts the empty frame, then picks a fresh random guide path if path
	 * mode is on, or drops both path and measure if it is off.
	 */
	public void clear() {
		if (bitmap != null) {
			synchronized (bitmap) {
				bitmap.eraseColor(Color.TRANSPARENT);
			}
			draw();
		}
		// think reads the path on UpdateThread, under the same lock.
		synchronized (brushes) {
			if (pathMode != PathMode.DISABLED) {
				path = getRandomPath();
				if (pathMode == PathMode.DRAW) {
					measure = new PathMeasure(path, false);
					pathProgress = 0.0f;
					pathAlpha = new int[PaintView.NUM_PATHCIRCLES];
					pathPos = new float[PaintView.NUM_PATHCIRCLES];
					pathAddPos = new float[PaintView.NUM_PATHCIRCLES];
					pathIndex = 0;
				}
			} else {
				path = null;
				measure = null;
			}
		}
	}

	public void setPathMode(PathMode pathMode) {
		this.pathMode = pathMode;
		// Changing mode clears the painting, since clear is where the guide path is chosen.
		clear();
	}

	/**
	 * Returns current colorer
	 * @return colorer ID
	 */
	public int getChosenColorer() {
		return chosenColorer;
	}

	/**
	 * Out-of-range indices are clamped: -3 reads slot 0 and 5 reads slot 1.
	 */
	public int getPrevChosenColor(int index) {
		if (index < 0) {
			index = 0;
		}
		if (index >= prevChosenColor.length) {
			index = prevChosenColor.length - 1;
		}

		return prevChosenColor[index];
	}

	/**
	 * Set current colorer
	 * @param chosenColorer	ID
	 */
	public void setChosenColorer(int chosenColorer) {
		// The history records the colorer being left, and only if it is solid and not already
		// newest: leaving green for yellow with history [red, blue] gives [green, red], while
		// leaving full spectrum or gradient changes nothing.
		if (this.chosenColorer != R.id.penFullSpectrumButton && this.chosenColorer != R.id.penGradientButton) {
			if (prevChosenColor[0] != this.chosenColorer) {
				prevChosenColor[1] = prevChosenColor[0];
				prevChosenColor[0] = this.chosenColorer;
			}
		}
		this.chosenColorer = chosenColorer;
	}

	/**
	 * Returns the ID of the current brush
	 *
	 * @return ID or -1/-2 for random types
	 */
	public int getChosenBrush() {
		return chosenBrush;
	}

	/**
	 * Sets a new ID as current brush
	 * @param chosenBrush - current Id
	 */
	public void setChosenBrush(int chosenBrush) {
		this.chosenBrush = chosenBrush;
	}


	public void setRandomPathBrushes() {
		chosenBrush = RANDOMPATH;
	}

	public void setRandomBitmapBrushes() {
		chosenBrush = RANDOMBITMAP;
	}

	/**
	 * Random ids map straight to their family; a concrete id builds a throwaway brush at 0,0 just
	 * to ask its type, and an unknown id resets the choice to RANDOMPATH and reports PATH.
	 */
	public Brush.BrushType getChosenBrushType() {
		try {
			// Special case: Random types
			if(chosenBrush == RANDOMPATH) {
				return Brush.BrushType.PATH;
			} else if(chosenBrush == RANDOMBITMAP) {
				return Brush.BrushType.BITMAP ;
			} else {
				// This will throw Null pointer Exception if named Brush does not exist
				return Brush.getBrush(activity, chosenBrush, 1.0f, 0, 0).getType();
			}
		} catch (NullPointerException e) {
			// Return default brush setup
			chosenBrush = RANDOMPATH;
		}

		return Brush.BrushType.PATH;
	}

	/**
	 * Picks one of six built-in outlines with equal chance, values 0 to 5, and parses it from SVG
	 * path data; some outlines have more than one contour, which think walks in turn.
	 */
	private Path getRandomPath() {
		Path pre;
		
		switch ((int)(Math.random() * 6)) {
		case 1:
			pre = SVGParser.parsePath("M 330.09,125.73 C 330.09,125.73 341.91,174.27 341.91,174.27 341.91,174.27 388.45,191.55 388.45,191.55 388.45,191.55 345.91,217.00 345.91,217.00 345.91,217.00 343.55,266.64 343.55,266.64 343.55,266.64 305.18,235.00 305.18,235.00 305.18,235.00 259.18,247.91 259.18,247.91 259.18,247.91 275.55,202.64 275.55,202.64 275.55,202.64 249.73,162.09 249.73,162.09 249.73,162.09 298.82,163.36 298.82,163.36 298.82,163.36 329.91,125.73 329.91,125.73 M 292.00,152.33 Z");
			break;
		case 2:
			pre = SVGParser.parsePath("M 84.50,314.50 C 84.00,324.50 31.50,305.50 25.50,374.00 27.00,443.00 92.50,428.50 108.50,428.50 150.00,434.00 164.50,428.50 178.00,413.50 181.50,384.00 180.00,332.00 178.00,312.50 183.50,271.50 216.25,190.00 311.00,164.50 348.75,159.75 380.75,128.25 392.25,113.00 395.25,99.50 399.00,86.19 389.50,76.00 385.00,58.25 384.25,45.75 376.50,24.00 375.50,11.25 380.25,3.50 394.00,13.00 400.50,22.00 408.75,29.50 426.50,41.00 434.50,37.75 450.50,36.75 457.50,40.00 473.50,31.75 476.25,19.50 492.36,4.82 500.75,-1.75 509.75,-2.75 511.73,10.36 513.75,32.25 501.75,54.75 501.64,72.82 477.50,134.25 483.75,154.00 472.25,170.75 472.25,170.75 472.75,209.75 472.75,209.75 475.00,234.75 449.25,264.25 435.25,280.00 425.75,295.00 415.50,312.00 411.00,318.75 410.75,348.25 411.44,404.88 416.50,406.75 450.50,420.50 451.25,444.75 408.25,439.00 391.25,434.75 386.00,433.75 377.00,408.00 367.50,385.75 366.75,354.50 358.50,333.00 358.25,365.25 359.50,394.25 332.00,419.25 348.25,429.00 336.50,445.75 327.00,443.00 308.50,449.50 281.25,451.50 257.50,447.75 242.50,450.75 225.50,453.50 202.25,450.75 180.50,456.50 162.50,459.00 131.50,457.00 97.50,457.50 79.00,458.00 52.00,448.50 18.00,440.00 -10.00,406.50 6.00,353.00 14.50,306.00 81.50,291.50 84.50,314.50 Z");
			break;
		case 3:
			pre = SVGParser.parsePath("M 374.00,103.00 C 447.00,113.50 429.00,208.50 401.00,247.00 413.50,258.50 436.00,299.33 412.00,332.67 416.67,364.67 423.33,379.33 446.67,394.67 449.33,416.00 452.67,438.00 446.67,473.33 447.69,488.31 405.93,491.54 401.71,479.90 405.71,470.56 412.56,462.94 422.38,462.56 425.94,414.50 398.75,402.00 368.67,386.67 346.38,379.63 334.88,368.88 324.00,345.33 299.50,346.25 230.75,372.63 189.33,373.33 190.75,401.13 185.25,421.63 187.50,449.25 177.38,452.88 180.50,459.25 180.67,473.33 178.50,485.25 136.63,488.38 134.00,481.33 132.31,464.37 138.63,462.50 145.33,461.33 147.88,436.25 147.00,359.38 137.33,358.67 116.75,347.75 102.13,312.75 102.67,282.67 102.67,282.67 86.75,238.00 86.75,238.00 63.00,244.25 49.00,222.13 56.67,197.33 37.75,197.75 7.00,198.75 6.67,165.33 5.63,158.75 2.38,146.25 8.67,144.67 20.38,144.50 36.75,139.63 44.00,138.00 52.38,134.50 44.63,131.38 52.67,124.00 90.75,107.25 132.00,117.25 140.00,144.67 140.00,144.67 179.33,206.00 179.33,206.00 191.75,220.25 215.00,229.13 227.33,232.00 274.14,239.07 310.00,230.88 342.38,231.33 401.50,254.00 412.50,150.00 386.50,127.50 374.00,112.50 366.00,107.00 374.00,103.00 Z");
			break;
		case 4:
			pre = SVGParser.parsePath("M 4.00,708.00 C 9.00,635.00 77.00,609.00 75.00,341.00 123.00,-144.00 697.00,-68.00 707.00,336.00 684.00,561.00 789.00,632.00 778.00,699.00 751.00,735.00 700.00,689.00 637.00,723.00 587.00,746.00 598.00,804.00 555.00,801.00 509.00,797.00 463.00,742.00 416.00,745.00 358.00,752.00 311.00,803.00 258.00,786.00 214.00,786.00 221.00,705.00 168.00,699.00 122.00,690.00 2.26,761.32 4.00,708.00 Z M 357.00,239.00 C 408.00,134.00 516.00,202.00 506.00,278.00 514.00,357.00 400.00,410.00 356.00,308.00 315.00,408.00 202.00,366.00 208.00,267.00 229.00,151.00 340.00,176.00 357.00,239.00 Z");
			break;
		case 5:
			pre = SVGParser.parsePath("M 321.00,0.00 C 440.14,-5.17 423.00,117.50 458.50,143.50 465.83,151.33 511.00,146.50 539.00,154.50 555.00,157.50 587.50,182.50 590.00,215.50 590.00,215.50 588.50,243.00 588.50,243.00 582.50,260.50 568.50,259.50 554.00,261.50 554.00,261.50 488.00,260.00 488.00,260.00 490.00,233.50 479.00,205.00 439.00,204.50 410.50,202.00 389.50,229.00 393.00,256.50 393.00,256.50 176.50,259.50 176.50,259.50 178.00,235.00 160.50,205.50 128.00,211.00 103.00,213.50 81.50,232.50 87.00,260.50 87.00,260.50 32.00,261.00 32.00,261.00 24.00,257.50 23.50,255.50 17.00,247.00 9.00,237.50 7.50,230.00 6.50,216.00 1.50,177.00 12.50,137.00 47.50,144.00 47.50,144.00 103.00,144.50 103.00,144.50 145.00,143.50 140.50,132.50 170.00,104.50 179.00,79.00 209.50,5.00 321.00,0.00 Z M 133.00,295.50 C 187.13,293.89 177.88,216.00 127.50,217.50 81.67,218.88 82.05,297.03 133.00,295.50 Z M 440.00,212.50 C 369.50,225.00 411.19,296.04 443.00,289.50 488.50,290.50 495.00,213.50 440.00,212.50 Z");
			break;
		case 0:
		default:
			pre = SVGParser.parsePath("M 825.00,374.00 C 701.00,377.00 901.00,193.00 901.50,331.00 900.00,193.00 1098.50,386.50 968.00,389.00 1098.50,389.50 902.50,574.00 899.00,441.00 899.00,441.00 882.00,574.00 880.00,590.00 918.00,559.00 990.00,560.00 1007.00,580.00 997.00,612.00 882.00,607.00 882.00,607.00 882.00,607.00 875.00,705.00 875.00,705.00 875.00,705.00 857.00,704.00 857.00,704.00 857.00,704.00 868.00,584.00 868.00,584.00 868.00,584.00 765.00,595.00 722.00,544.00 769.00,497.00 869.00,564.00 869.00,564.00 869.00,564.00 893.00,440.00 893.00,440.00 877.00,582.00 699.00,377.00 825.00,374.00 Z");

		}
		
		// Before layout the view has zero size, so the path keeps its raw SVG coordinates until
		// surfaceChanged refits it; otherwise it is fit, centred with aspect ratio kept, into the
		// middle 80%, which on 1000x600 is x 100 to 900 and y 60 to 540.
		if (getWidth() > 0 && getHeight() > 0) {
			Matrix matrix = new Matrix();
			RectF oldBounds = new RectF();
			pre.computeBounds(oldBounds, true);
			matrix.setRectToRect(oldBounds,
					new RectF(getWidth() * 0.1f, 0.1f * getHeight(), getWidth() * 0.9f, getHeight() * 0.9f),
					Matrix.ScaleToFit.CENTER);
			pre.transform(matrix);
		}

		return pre;
	}
}
