package se.telmetra.android.fingerpaint;

/**
 * Walks SVG path data for SVGParser. pos is the index of the next unread character.
 */
public class SVGParserHelper {

	private final String s;
	private final int n;
	public int pos;

	public SVGParserHelper(String s, int pos) {
		this.s = s;
		this.n = s.length();
		this.pos = pos;
	}

	/**
	 * Steps over separators: white space and commas.
	 */
	public void skipWhitespace() {
		while (pos < n && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
			pos++;
		}
	}

	/**
	 * Steps over one character, such as a command letter.
	 */
	public void advance() {
		pos++;
	}

	/**
	 * Reads one number (sign, digits, one decimal point, exponent) and the separators after it. A
	 * second sign or point starts the next number, so "1-2" and "0.5.5" read as two.
	 */
	public float nextFloat() {
		skipWhitespace();
		int start = pos;
		skipSign();
		boolean point = false;
		while (pos < n && (Character.isDigit(s.charAt(pos)) || (s.charAt(pos) == '.' && !point))) {
			point |= s.charAt(pos) == '.';
			pos++;
		}
		if (pos < n && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
			pos++;
			skipSign();
			while (pos < n && Character.isDigit(s.charAt(pos))) {
				pos++;
			}
		}
		float value = Float.parseFloat(s.substring(start, pos));
		skipWhitespace();
		return value;
	}

	private void skipSign() {
		if (pos < n && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
			pos++;
		}
	}
}
