/*
 * Escapes and unescapes text with an EncodingScheme, and main times a round trip. encode and
 * decode build the same lookup array, with the escape character at slot 0 and the scheme's
 * characters after it. encode writes a listed character as the escape plus its slot number, and
 * decode reads that slot back, so the two reverse each other.
 */
package com.welbenor.db;

public class EncodingUtil {
	public static void main(String[] args) {
		String s = "This comtains: some bad characters, an 0, a 1, and 0:1,0";
		System.out.println(s);
		EncodingScheme scheme;
		try {
			scheme = new EncodingScheme('z', ',', ':', '0', '1');
		} catch (InvalidSchemeException e1) {
			e1.printStackTrace();
			return;
		}
		// Warm-up passes, so the timed loop below measures steady-state speed.
		for (int i = 0; i < 100000; i++) {
			String encoded = encode(s, scheme);
			try {
				decode(encoded, scheme);
			} catch (InvalidInputException e) {
				// impossible -- no exception will be raised as it's solely
				// thrown for invalid enc
			}
		}
		long start = System.nanoTime();
		for (int i = 0; i < 100000; i++) {
			String encoded = encode(s, scheme);
			try {
				decode(encoded, scheme);
			} catch (InvalidInputException e) {
			}
		}
		long end = System.nanoTime();
		// Nanoseconds divided by one million gives milliseconds for all 100000 round trips.
		System.out.println((end - start) / 1000000);
	}

	public static String encode(String s, EncodingScheme scheme) {
		// The worst case, where every character is escaped, doubles the length.
		StringBuilder sb = new StringBuilder(s.length() * 2);
		char primary = scheme.getPrimary();
		// Slot 0 holds the escape itself, so a literal escape character is escaped too and can't
		// be read as the start of an escape. With ('z', ',', ':') the array is [z , :], and "a,z"
		// encodes to "az1z0".
		char[] chars = new char[scheme.getEncodedChars().length + 1];
		System.arraycopy(scheme.getEncodedChars(), 0, chars, 1, chars.length - 1);
		chars[0] = primary;
		for (int i = 0; i < s.length(); i++) {
			boolean matched = false;
			for (int j = 0; j < chars.length; j++) {
				// The matched flag makes a character that appears twice in the array use only its
				// first slot.
				if (s.charAt(i) == chars[j] && !matched) {
					matched = true;
					sb.append(primary);
					sb.append(j);
				}
			}
			if (!matched) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	public static String decode(String s, EncodingScheme scheme) throws InvalidInputException {
		StringBuilder sb = new StringBuilder(s.length());
		char primary = scheme.getPrimary();
		char[] chars = new char[scheme.getEncodedChars().length + 1];
		System.arraycopy(scheme.getEncodedChars(), 0, chars, 1, chars.length - 1);
		chars[0] = primary;
		try {
			for (int i = 0; i < s.length(); i++) {
				boolean matched = false;
				for (int j = 0; j < chars.length; j++) {
					if (s.charAt(i) == primary) {
						matched = true;
						// the escape is followed by the index written as a digit
						sb.append(chars[s.charAt(++i) - '0']);
					}
				}
				if (!matched) {
					sb.append(s.charAt(i));
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// A trailing escape such as "abz" lands here, as does a slot character outside the
			// array, such as "z9" with three slots.
			throw new InvalidInputException();
		}
		return sb.toString();
	}
}
