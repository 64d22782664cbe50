/*
 * Draws a continuous stroke from touch points queued by moveTo. draw takes them off in the order
 * they came and joins each to the last drawn point with a line, advancing the colorer a share of
 * the accumulated frame time per segment. With nothing queued it draws a single dot or stamp at
 * the current position. One constructor gives a round stroke of a set width; the other repeats a
 * path shape along every line using a dash effect. getBrush maps button ids to these sizes and
 * shapes.
 */
package se.telmetra.android.fingerpaint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;

import java.util.ArrayDeque;

public class PenBrush extends Brush {

	/**
	 * The capacity is only a starting size; the deque grows when more points arrive between
	 * frames.
	 */
	private ArrayDeque<float[]> pos = new ArrayDeque<float[]>(5);
	/**
	 * End of the last segment drawn. It starts at the start point so the first segment joins up
	 * with it.
	 */
	private float lastPosX;
	private float lastPosY;

	private Paint paint = new Paint();
	/**
	 * Used only for the idle dot; it has no stroke width or path effect, so the shape is just
	 * filled.
	 */
	private Paint simplePaint = new Paint();

	private Path stampPath = null;

	private float totalFrameTime = 0;

	public PenBrush(PaintActivity activity, int[] sounds, float startX, float startY, float size) {
		super(activity, sounds, startX, startY);
		lastPosX = startX;
		lastPosY = startY;
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(size);
		paint.setStrokeCap(Paint.Cap.ROUND);
		simplePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}
	
	public PenBrush(PaintActivity activity, int[] sounds, float startX, float startY, Path stampPath) {
		super(activity, sounds, startX, startY);
		lastPosX = startX;
		lastPosY = startY;
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.stampPath = stampPath;
		// Advance 1 with TRANSLATE repeats the stamp every pixel along each line without turning
		// it to the line direction. That gives a calligraphic edge.
		paint.setPathEffect(new PathDashPathEffect(stampPath, 1f, 0f, PathDashPathEffect.Style.TRANSLATE));
	}

	@Override
	public void setColorer(Colorer colorer) {
		// Keeps the colorer passed in as it is.
		this.colorer = colorer;
	}

	@Override
	public BrushType getType() {
		return BrushType.PEN;
	}

	@Override
	public void moveTo(float x, float y) {
		super.moveTo(x,y);
		pos.add(new float[] {x,y});
	}

	@Override
	public void think(float frameTime) {
		totalFrameTime += frameTime;
	}

	@Override
	public void draw(Canvas canvas) {
		// Idle case: the colour moves by the raw frame time, not three times it as in the segment
		// loop below.
		if (pos.size() < 1) {
			colorer.update(totalFrameTime);
			simplePaint.setColor(colorer.getColor());
			if (stampPath != null) {
				canvas.save();
				canvas.translate(x,y);
				canvas.drawPath(stampPath, simplePaint);
				canvas.restore();
			} else {
				// Radius of half the stroke width, so the dot is as thick as a drawn line.
				canvas.drawCircle(x, y, paint.getStrokeWidth()/2, simplePaint);
			}

			totalFrameTime = 0;
			return;
		}

		// Example: 0.05 of time and 3 queued points gives 0.05 per segment, 0.15 for the frame.
		float dt = totalFrameTime*3/pos.size();

		while(!pos.isEmpty()) {
			// pop takes from the head and add appends at the tail, so segments are drawn in touch
			// order.
			float[] p = pos.pop();
			colorer.update(dt);
			paint.setColor(colorer.getColor());
			canvas.drawLine(lastPosX, lastPosY, p[0], p[1], paint);
			lastPosX = p[0];
			lastPosY = p[1];
		}
		totalFrameTime = 0;
	}

	public static Brush getBrush(PaintActivity activity, int buttonId, float maxSize, float startX, float startY) {
		// The 0.8 keeps sizes above zero even when maxSize is 0. With xdpi 160 and maxSize 1, s is
		// about 1.47 and size 1 has a width of about 5.9.
		float s = activity.getResources().getDisplayMetrics().xdpi * maxSize / 240f + 0.8f;

		switch(buttonId) {
			case R.id.penSize1Button:
				return new PenBrush(activity, new int[] {R.raw.pencil}, startX, startY, 4*s);
			case R.id.penSize2Button:
				return new PenBrush(activity, new int[] {R.raw.pencil}, startX, startY, 8*s);
			case R.id.penSize4Button:
				return new PenBrush(activity, new int[] {R.raw.pencil}, startX, startY, 32*s);
			case R.id.penCali1Button: // Cali pen
				Path path = new Path();
				path.moveTo(-5*s, -8*s);
				path.lineTo(4*s, 8*s);
				path.lineTo(6*s, 8*s);
				path.lineTo(-3*s, -8*s);
				path.close();
				return new PenBrush(activity, new int[] {R.raw.pencil}, startX, startY, path);
			case R.id.penCali2Button: // Cali pen
				path = new Path();
				path.moveTo(-7*s, -14*s);
				path.lineTo(7*s, 14*s);
				path.lineTo(9*s, 14*s);
				path.lineTo(-5*s, -14*s);
				path.close();
				return new PenBrush(activity, new int[] {R.raw.pencil}, startX, startY, path);
			case R.id.penOval1Button: // Oval pen
				path = new Path();
				path.addOval(new RectF(-12*s, -4*s, 12*s, 4*s), Path.Direction.CW);
				return new PenBrush(activity, new int[] {R.raw.pencil}, startX, startY, path);
			case R.id.penOval2Button: // Oval pen
				path = new Path();
				path.addOval(new RectF(-24*s, -8*s, 24*s, 8*s), Path.Direction.CW);
				return new PenBrush(activity, new int[] {R.raw.pencil}, startX, startY, path);
			case R.id.penButton:
			default:
				return new PenBrush(activity, new int[] {R.raw.pencil}, startX, startY, 16*s);
		}

	}

}
