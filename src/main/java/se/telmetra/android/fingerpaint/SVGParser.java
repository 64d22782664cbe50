/*
 * Turns SVG path data into an Android Path. doPath moves a cursor through the string, reading a
 * command letter and its numbers each pass. It tracks the current point, the start of the current
 * subpath for z, and the last cubic control point so S can reflect it. M, L, H, V, C, S, A and Z
 * are handled in absolute and relative form; arcs only move the current point, and other letters
 * are skipped.
 */
package se.telmetra.android.fingerpaint;

import android.graphics.Path;

public class SVGParser {

	public static Path parsePath(String svgPath) {
		return doPath(svgPath);
	}
	
	// Arcs are not drawn
	private static void drawArc(Path path, float startX, float startY, float endX, float endY, float radiusX, float radiusY, float xAxisRotation, int arcLarge, int arcSweep) {
		return;
	}
	
	private static Path doPath(String s) {
		int n = s.length();
		SVGParserHelper p = new SVGParserHelper(s, 0);
		p.skipWhitespace();
		float lastX = 0;
		float lastY = 0;
		float lastX1 = 0;
		float lastY1 = 0;
		Path path = new Path();
		char currentCommand = 0;
		float lastPathX = 0;
		float lastPathY = 0;
		// The loop depends on each command's nextFloat calls moving p.pos forward.
		while (p.pos < n) {
			char c = s.charAt(p.pos);
			switch (c) {
			case '+':	// Number (= implicit line-to)
			case '-':
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				// Only M/m, L/l and C/c repeat without a letter. 'm' - 1 is 'l' and 'M' - 1 is
				// 'L', so extra pairs after a move become line-tos.
				if (currentCommand == 'm' || currentCommand == 'M') {
					c = (char)(currentCommand-1);
					break;
				} else if (currentCommand == 'c' || currentCommand == 'C' || currentCommand == 'l' || currentCommand == 'L') {
					c = currentCommand;
					break;
				} // else: fallthrough
			default:
				// Steps over the command letter so nextFloat reads its arguments. Implicit repeats
				// skip this, so the digit stays for nextFloat.
				p.advance();
			}

			// Stores the resolved command, so after a move, more bare numbers keep repeating as
			// lines.
			currentCommand = c;
			// Only C and S set this. Every other command resets the reflection point to the
			// current point.
			boolean keepLastControl = false;

			switch (c) {
			case 'M': // move-to, absolute
			case 'm':
				float x = p.nextFloat();
				float y = p.nextFloat();
				// A relative move starts the subpath at the current point plus the offset, so a later
				// z returns there.
				if (c == 'm') {
					lastPathX = lastX + x;
					lastPathY = lastY + y;
					path.rMoveTo(x,y);
					lastX += x;
					lastY += y;
				} else {
					lastX = x;
					lastPathX = lastX;
					lastY = y;
					lastPathY = lastY;
					path.moveTo(x,y);
				}
				break;
			case 'L': // Line-to, absolute
			case 'l': // Line-to, relative
				x = p.nextFloat();
				y = p.nextFloat();
				if (c == 'l') {
					path.rLineTo(x, y);
					lastX += x;
					lastY += y;
				} else {
					path.lineTo(x,y);
					lastX = x;
					lastY = y;
				}
				break;
			case 'H': // Horizontal line-to
			case 'h':
				float x1 = p.nextFloat();
				if (c == 'h') {
					path.rLineTo(x1, 0);
					lastX += x1;
				} else {
					path.lineTo(x1, lastY);
					lastX = x1;
				}
				break;
			case 'V': // Vertical line-to
			case 'v':
				float y1 = p.nextFloat();
				if (c == 'v') {
					path.rLineTo(0,y1);
					lastY += y1;
				} else {
					path.lineTo(lastX, y1);
					lastY = y1;
				}
				break;
			case 'C': // Cubic Bezier curve
			case 'c':
				float x2 = p.nextFloat();
				float y2 = p.nextFloat();
				float x3 = p.nextFloat();
				float y3 = p.nextFloat();
				float x4 = p.nextFloat();
				float y4 = p.nextFloat();
				if (c == 'c') {
					x2 += lastX;
					x3 += lastX;
					x4 += lastX;
					y2 += lastY;
					y3 += lastY;
					y4 += lastY;
				}
				path.cubicTo(x2, y2, x3, y3, x4, y4);
				lastX1 = x3;
				lastY1 = y3;
				lastX = x4;
				lastY = y4;
				keepLastControl = true;
				break;
			case 'S': // Smooth Cubic Bezier curve
			case 's':
				// Reflects the last control point through the current point: current (10,10) and
				// last control (6,8) give (14,12). If the previous command wasn't a curve, this is
				// the current point itself.
				x2 = lastX*2-lastX1; // Reflect
				y2 = lastY*2-lastY1;
				x3 = p.nextFloat(); // second control point
				y3 = p.nextFloat();
				x4 = p.nextFloat(); // end point
				y4 = p.nextFloat();
				if (c == 's') {
					x3 += lastX;
					x4 += lastX;
					y3 += lastY;
					y4 += lastY;
				}
				path.cubicTo(x2, y2, x3, y3, x4, y4);
				lastX1 = x3;
				lastY1 = y3;
				lastX = x4;
				lastY = y4;
				keepLastControl = true;
				break;
			case 'A': // Arc, absolute
			case 'a':
				x1 = p.nextFloat(); // radiusX
				y1 = p.nextFloat(); // radiusY
				x2 = p.nextFloat(); // xAxisRotation
				// The flags are cut to integers but held in float variables, then cast again for
				// drawArc.
				y2 = (int)p.nextFloat(); // arcLarge
				x3 = (int)p.nextFloat(); // arcSweep
				x4 = p.nextFloat(); // endX
				y4 = p.nextFloat(); // endY
				drawArc(path, lastX, lastY, x4, y4, x1, y1, x2, (int)y2, (int)x3);
				lastX = x4;
				lastY = y4;
				break;
			case 'Z':
			case 'z':
				path.close();
				// Moving to the subpath start makes the next relative command measure from there.
				path.moveTo(lastPathX, lastPathY);
				lastX = lastPathX;
				lastY = lastPathY;
				lastX1 = lastX;
				lastY1 = lastY;
				break;
			default:
				break;
			}
			if (!keepLastControl) {
				lastX1 = lastX;
				lastY1 = lastY;
			}
			p.skipWhitespace();
		}
		return path;
	}
}
