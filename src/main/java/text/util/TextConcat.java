/*
 * Static helpers that join strings, numbers and objects into new strings, plus one linear mapping
 * for floats; the methods that take a builder append to the caller's StringBuilder and return its
 * whole contents.
 */
package text.util;

import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

/**
 * String concatenation helpers.
 */
public class TextConcat {

	public static float mapLinear(float value, float origin, float scale, float offset) {

		// Shifts by origin, scales, then offsets: value 5, origin 2, scale 3 and offset 1 give
		// (5-2)*3+1 = 10.
		return (value - origin) * scale + offset;
	}

	/**
	 * Concatenation of fields in a StringBuilder
	 *
	 * @param capacity initial StringBuilder capacity
	 */
	public static String concatFields(int capacity, String s1, int i1, String s2, int i2) {
		// Capacity only presizes the builder and never truncates the output.
		return new StringBuilder(capacity)
				.append(s1)
				.append(i1)
				.append(s2)
				.append(i2)
				.toString();
	}

	public static String appendViewName(RecyclerView v, StringBuilder sb) {
		sb.append(v.A());
		return sb.toString();
	}

	public static String concatInt(String name, int value) {
		return name + value;
	}

	public static String concatWithObject(String prefix, Object object, String suffix) {
		// A null object appears as "null" through string concatenation.
		return prefix + object + suffix;
	}

	public static String concatPair(String s1, String s2) {
		return s1 + s2;
	}

	public static String concatTriple(String s1, String s2, String s3) {
		return s1 + s2 + s3;
	}

	public static String appendPair(StringBuilder sb, String part1, String part2) {
		sb.append(part1);
		sb.append(part2);
		return sb.toString();
	}

	public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String value) {
		sb.append(parser.getPositionDescription());
		sb.append(value);
		return sb.toString();
	}

	public static StringBuilder newBuilder(String value) {
		return new StringBuilder().append(value);
	}

}
