/*
 * Stamps a filled, rotating shape along the finger's track, changing colour as it goes. moveTo
 * queues evenly spaced stamp positions between the old and new touch points, up to 25 per frame.
 * think adds up elapsed frame time. draw then splits that time across the queued stamps, advancing
 * colour and rotation for each, and draws the shape once more at the current point. getBrush
 * builds and scales the shape for a button id, and getRandomBrush picks one of the eight ids at
 * random.
 */
package se.telmetra.android.fingerpaint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class PathBrush extends Brush {

	/**
	 * Every id here has a case in getBrush, so getRandomBrush never gets null back.
	 */
	private static final int[] ids = {
		R.id.smallCircleButton,
		R.id.largeCircleButton,
		R.id.smallThornButton,
		R.id.largeThornButton,
		R.id.smallFlowerButton,
		R.id.largeFlowerButton,
		R.id.smallStarButton,
		R.id.largeStarButton
	};

	/**
	 * Stays in its own coordinates around the origin and is never changed after construction.
	 */
	private Path path;
	private RectF bounds = new RectF();
	/**
	 * Translating by x+offsetX puts the path origin there, which centres the unrotated bounds on
	 * the point. For the large star (top -48s, bottom 38.832s) offsetY is 4.584s; for the circles,
	 * thorns and flowers it is 0.
	 */
	private float offsetX;
	private float offsetY;

	private float rotation;
	private float rotationSpeed;

	/**
	 * Stamp positions queued since the last draw; count is how many of the 25 slots are filled.
	 */
	private float[] xs = new float[25]; 
	private float[] ys = new float[25]; 
	private int count = 0;

	private Paint paint = new Paint();

	/**
	 * Frame time added up by think since the last draw; draw spends it and sets it back to zero.
	 */
	private float totalFrameTime = 0;

	public PathBrush(PaintActivity activity, Path path, int[] sounds, float rotationSpeed, float startX, float startY) {
		super(activity, sounds, startX, startY);
		this.path = path;
		this.rotationSpeed = rotationSpeed;

		// Random starting angle in [0, 360) degrees, so brushes of the same shape don't all start
		// aligned.
		rotation = (float)(Math.random()*360.0);

		path.computeBounds(bounds, true);

		offsetX = -(bounds.left + bounds.right)/2;
		offsetY = -(bounds.top + bounds.bottom)/2;

		paint.setColor(colorer.getColor());
	}

	@Override
	public void setColorer(Colorer colorer) {
		// Path brushes always cycle through the full spectrum, whatever colorer is passed
		super.setColorer(new RandomFullSpectrumColorer(activity));
	}

	@Override
	public void draw(Canvas canvas) {
		// The time is shared evenly so a frame turns and recolours the same amount however many
		// stamps it has. With 0.1 time and 4 stamps, each stamp advances the colorer 0.075 and, at
		// speed 10, turns 1.5 degrees: 0.3 and 6 degrees in all, the same as the branch with no
		// stamps.
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				colorer.update(totalFrameTime*3/count);
				rotation += rotationSpeed*6*totalFrameTime/count;
				// A single subtraction is enough because one step adds far less than 360 degrees
				// at these speeds.
				if (rotation > 360.0f) {
					rotation -= 360.0f;
				}
				paint.setColor(colorer.getColor());
				canvas.save();
				canvas.translate(xs[i] + offsetX, ys[i] + offsetY);
				canvas.rotate(rotation);
				canvas.drawPath(path, paint);
				canvas.restore();
			}
			// Emptying the queue stops the same stamps being drawn again next frame.
			count = 0;
		} else {
			colorer.update(totalFrameTime*3);
			rotation += rotationSpeed*6*totalFrameTime;
			if (rotation > 360.0f) {
				rotation -= 360.0f;
			}
			paint.setColor(colorer.getColor());
		}
		totalFrameTime = 0;
		// The shape is always drawn at the current touch point, even when nothing was queued.
		canvas.save();
		canvas.translate(x + offsetX, y + offsetY);
		canvas.rotate(rotation);
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	@Override
	public void moveTo(float x, float y) {
		float dx = x - this.x;
		float dy = y - this.y;
		// One stamp per half shape width of travel. Example: width 96 and a 200-pixel move gives
		// 200/48 = 4.16, so 4 stamps.
		int stamps = (int)((float)Math.sqrt(dx*dx + dy*dy) / (bounds.width()*0.50f));
		// Limits the queue to its array size. With 23 queued and 4 new, only 2 are added.
		if ((count + stamps) >= xs.length) {
			stamps = xs.length - count;
		}
		if (stamps > 0) {
			dx /= stamps;
			dy /= stamps;

			// Stamps begin at the previous point (i = 0) and stop one step short of the new one,
			// which draw covers with its final stamp.
			for (int i = 0; i < stamps; i++) {
				this.xs[count] = this.x + dx*i;
				this.ys[count] = this.y + dy*i;
				count++;
			}
		}

		// Has to come last: the loop above reads this.x and this.y as the previous point before
		// the base class moves them.
		super.moveTo(x, y);
	}

	@Override
	public void think(float frameTime) {
		totalFrameTime += frameTime;
	}

	@Override
	public BrushType getType() {
		return BrushType.PATH;
	}

	public static Brush getBrush(PaintActivity activity, int buttonId, float maxSize, float startX, float startY) {
		// Scales the shape by screen density. With xdpi 240 and maxSize 1, s is 1 and the large
		// circle has a radius of 48 pixels.
		float s = maxSize * activity.getResources().getDisplayMetrics().xdpi / 240f;

		Path path = new Path();
		switch (buttonId) {
			case R.id.largeCircleButton:
				path.addCircle(0, 0, s*48f, Path.Direction.CW);
				// Circles get rotation speed 0, since turning a circle changes nothing on screen.
				return new PathBrush(activity, path, new int[] {R.raw.bouncyhonk, R.raw.rubbing}, 0, startX, startY);
			case R.id.largeThornButton:
				path.moveTo(0, -s*48f);
				path.quadTo(s*3f, -s*3f, s*48f, 0);
				path.quadTo(s*3f, s*3f, 0, s*48f);
				path.quadTo(-s*3f, s*3f, -s*48f, 0);
				path.quadTo(-s*3f, -s*3f, 0, -s*48f);
				return new PathBrush(activity, path, new int[] {R.raw.manydifferent, R.raw.weirdsax1}, 10f, startX, startY);
			case R.id.largeFlowerButton:
				path.addOval(new RectF(-s*12f, -s*48f, s*12f, s*48f), Path.Direction.CW);
				path.addOval(new RectF(-s*48f, -s*12f, s*48f, s*12f), Path.Direction.CW);
				return new PathBrush(activity, path, new int[] {R.raw.computer, R.raw.weirdinstrument}, 10f, startX, startY);
			case R.id.largeStarButton:
				path.moveTo(0, -s*48f);
				path.lineTo(s*14.107201f, -s*19.4160f);
				path.lineTo(s*45.6528f, -s*14.831999f);
				path.lineTo(s*22.8264f, s*7.4159994f);
				path.lineTo(s*28.214401f, s*38.8320f);
				path.lineTo(s*0, s*24f);
				path.lineTo(-s*28.214401f, s*38.8320f);
				path.lineTo(-s*22.8264f, s*7.4159994f);
				path.lineTo(-s*45.6528f, -s*14.831999f);
				path.lineTo(-s*14.107201f, -s*19.4160f);
				path.lineTo(0, -s*48f);
				return new PathBrush(activity, path, new int[] {R.raw.drumrollwhistle, R.raw.weirdsax2}, 10f, startX, startY);
			case R.id.smallCircleButton:
				path.addCircle(0, 0, s*32f, Path.Direction.CW);
				return new PathBrush(activity, path, new int[] {R.raw.bouncyhonk, R.raw.rubbing}, 0, startX, startY);
			case R.id.smallThornButton:
				path.moveTo(0, -s*32f);
				path.quadTo(s*2f, -s*2f, s*32f, 0);
				path.quadTo(s*2f, s*2f, 0, s*32f);
				path.quadTo(-s*2f, s*2f, -s*32f, 0);
				path.quadTo(-s*2f, -s*2f, 0, -s*32f);
				return new PathBrush(activity, path, new int[] {R.raw.manydifferent, R.raw.weirdsax1}, 10f, startX, startY);
			case R.id.smallFlowerButton:
				path.addOval(new RectF(-s*8f, -s*32f, s*8f, s*32f), Path.Direction.CW);
				path.addOval(new RectF(-s*32f, -s*8f, s*32f, s*8f), Path.Direction.CW);
				return new PathBrush(activity, path, new int[] {R.raw.computer, R.raw.weirdinstrument}, 10f, startX, startY);
			case R.id.smallStarButton:
				path.moveTo(0, -s*32f);
				path.lineTo(s*9.4048f, -s*12.9440f);
				path.lineTo(s*30.4352f, -s*9.8880f);
				path.lineTo(s*15.2176f, s*4.9440f);
				path.lineTo(s*18.8096f, s*25.8880f);
				path.lineTo(s*0, s*16f);
				path.lineTo(-s*18.8096f, s*25.8880f);
				path.lineTo(-s*15.2176f, s*4.9440f);
				path.lineTo(-s*30.4352f, -s*9.8880f);
				path.lineTo(-s*9.4048f, -s*12.9440f);
				path.lineTo(0, -s*32f);
				return new PathBrush(activity, path, new int[] {R.raw.drumrollwhistle, R.raw.weirdsax2}, 10f, startX, startY);
		}
		// Ids with no case here produce no brush.
		return null;
	}

	public static Brush getRandomBrush(PaintActivity activity, float maxSize, float startX, float startY) {
		// Math.random() is below 1, so the index is always 0 to 7.
		return getBrush(activity, ids[(int)(Math.random()*ids.length)], maxSize, startX, startY);
	}
}
