/*
 * Turns a string into an ASCII approximation in three ordered passes. First, chosen symbols and
 * some Cyrillic letters, which need several ASCII characters, go to
 * StringToolbox.replaceRecursively. Second, Greek letters are spelled out by name, using their
 * distance from a code point offset into greekAlphabet. Last, a backward pass over each remaining
 * char maps it to one ASCII char, deletes one combining mark, or writes '?'. The multi-character
 * passes must come first, because the last pass has no case for their characters and would turn
 * each of them into '?'.
 */
package org.brametro.tools;

/**
 * extracts the ASCII characters from a String by mapping the corresponding UTF-8 characters.
 *
 */
public class UnicodeToolbox {
               /**
                * Code point of the first capital Greek letter handled; capital number i maps to
                * greekAlphabet[i] in upper case, e.g. 0x391 + 2 = 0x393 gives "GAMMA".
                */
               private static final int GREEK_CAPITAL_LETTER_OFFSET = 0x391;
               /**
                * Code point of the first small Greek letter handled; e.g. 0x3b1 + 10 = 0x3bb gives
                * greekAlphabet[10], "lambda".
                */
               private static final int GREEK_SMALL_LETTER_OFFSET = 0x3b1;
	/**
	 * Holds 25 names, so each Greek loop covers 25 consecutive code points from its offset;
	 * "sigma" is listed twice so indices 17 and 18 both spell sigma and the later names stay
	 * aligned with their code points.
	 */
	private static final String[] greekAlphabet = {
		"alpha", "beta", "gamma", "delta", "epsilon", "zeta", "eta", "theta",
		"iota", "kappa", "lambda", "mu", "nu", "xi", "omicron", "pi", "rho",
		"sigma", "sigma", "tau", "upsilon", "phi", "chi", "psi", "omega"};

	/**
	 * Returns a string that may be longer or shorter than the input, since some chars expand to
	 * words and one is deleted; a null argument throws NullPointerException at the first indexOf,
	 * and an empty string comes back empty.
	 */
	public static String convertUtf8ToAscii(String inputWithUtf8) {
		// Each replacement is guarded by indexOf, so replaceRecursively is only called when the
		// character actually occurs.
		if (inputWithUtf8.indexOf('\u00b0') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u00b0", "degree");
		}
		if (inputWithUtf8.indexOf('\u00b1') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u00b1", "+-");
		}
		if (inputWithUtf8.indexOf('\u00bd') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u00bd", "1/2");
		}
		if (inputWithUtf8.indexOf('\u00df') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u00df", "ss");
		}
		if (inputWithUtf8.indexOf('\u03d1') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u03d1", "theta");
		}
		if (inputWithUtf8.indexOf('\u03d5') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u03d5", "phi");
		}
		if (inputWithUtf8.indexOf('\u00bd') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u00bd", "1/2");
		}
		if (inputWithUtf8.indexOf('\u2016') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u2016", "||");
		}
		if (inputWithUtf8.indexOf('\u2192') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u2192", "->");
		}
		if (inputWithUtf8.indexOf('\u2194') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u2194", "<->");
		}
		if (inputWithUtf8.indexOf('\u2213') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u2213", "+-");
		}
		if (inputWithUtf8.indexOf('\u2026') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u2026", "...");
		}
		if (inputWithUtf8.indexOf('\u221e') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u221e", "infinity");
		}
		if (inputWithUtf8.indexOf('\u2245') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u2245", "=~");
		}
		if (inputWithUtf8.indexOf('\u2264') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u2264", "<=");
		}
		if (inputWithUtf8.indexOf('\u2265') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u2265", ">=");
		}
		if (inputWithUtf8.indexOf('\u0153') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0153", "oe");
		}
		// Cyrillic letters whose transliteration needs two or more ASCII letters are handled here;
		// the single-letter ones are left to the switch below.
		if (inputWithUtf8.indexOf('\u0416') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0416", "Zh");
		}
		if (inputWithUtf8.indexOf('\u0425') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0425", "Kh");
		}
		if (inputWithUtf8.indexOf('\u0426') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0426", "TS");
		}
		if (inputWithUtf8.indexOf('\u0427') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0427", "Ch");
		}
		if (inputWithUtf8.indexOf('\u0428') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0428", "Sh");
		}
		if (inputWithUtf8.indexOf('\u0429') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0429", "Shch");
		}
		if (inputWithUtf8.indexOf('\u042e') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u042e", "Yu");
		}
		if (inputWithUtf8.indexOf('\u042f') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u042f", "Ya");
		}
		if (inputWithUtf8.indexOf('\u0436') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0436", "zh");
		}
		if (inputWithUtf8.indexOf('\u0445') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0445", "kh");
		}
		if (inputWithUtf8.indexOf('\u0446') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0446", "ts");
		}
		if (inputWithUtf8.indexOf('\u0447') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0447", "ch");
		}
		if (inputWithUtf8.indexOf('\u0448') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0448", "sh");
		}
		if (inputWithUtf8.indexOf('\u0449') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u0449", "shch");
		}
		if (inputWithUtf8.indexOf('\u044e') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u044e", "yu");
		}
		if (inputWithUtf8.indexOf('\u044f') >= 0) {
			inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "\u044f", "ya");
		}
               for (int i = 0; i < greekAlphabet.length; i++) {
                 char capitalSymbol = (char)(GREEK_CAPITAL_LETTER_OFFSET + i);
                 if (inputWithUtf8.indexOf(capitalSymbol) >= 0) {
                   inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "" + capitalSymbol, greekAlphabet[i].toUpperCase());
                 }
               }
               // Small Greek letters become lower-case names, e.g. 0x3c0 = 0x3b1 + 15 becomes
               // "pi".
               for (int i = 0; i < greekAlphabet.length; i++) {
                 char smallSymbol = (char)(GREEK_SMALL_LETTER_OFFSET + i);
                 if (inputWithUtf8.indexOf(smallSymbol) >= 0) {
                   inputWithUtf8 = StringToolbox.replaceRecursively(inputWithUtf8, "" + smallSymbol, greekAlphabet[i]);
                 }
               }
		// result starts as a copy of the text after all word replacements; the loop reads chars
		// from inputWithUtf8 and edits result at the same index.
		StringBuffer result = new StringBuffer(inputWithUtf8);
               char currentChar;
		// walk backwards so that removing a character keeps the lower indices aligned
		for (int i = inputWithUtf8.length() - 1; i >= 0; i--) {
		// Index i still matches in both strings: only positions at or above i have been deleted
		// from result, and the loop has already passed them.
		currentChar = inputWithUtf8.charAt(i);
		// Chars below 0x7f are left as they are; 0x7f itself enters the switch, has no case, and
		// becomes '?'.
		if (currentChar >= '\u007f') {
		switch(currentChar) {
		case '\u00c7' : result.setCharAt(i, 'C'); break;
		case '\u00b7' : result.setCharAt(i, '.'); break;
		case '\u015e' : result.setCharAt(i, 'S'); break;
		case '\u0229' : result.setCharAt(i, 'e'); break;
		case '\u0162' : result.setCharAt(i, 'T'); break;
		// This combining mark is removed, not replaced, so "C" followed by it becomes just "C" and
		// result is one char shorter.
		case '\u0327' : result.deleteCharAt(i); break;
		case '\u2215' : result.setCharAt(i, '/'); break;
		case '\u22c6' :
		case '\u00d7' : result.setCharAt(i, '*'); break;
		case '\u00b3' : result.setCharAt(i, '3'); break;
		case '\u2212' :
		case '\u2015' :
		case '\u2014' :
		case '\u2013' :
		case '\u2010' :
		case '\u2012' :
		// Every dash and hyphen variant listed, and the minus sign, collapse to an ASCII hyphen.
		case '\u2011' : result.setCharAt(i, '-'); break;
		case '\u00e9' :
		case '\u00e8' :
		case '\u00ea' :
		case '\u00eb' : result.setCharAt(i, 'e'); break;
          case '\u00ee' :
		case '\u00ed' :
		case '\u00ec' : result.setCharAt(i, 'i'); break;
		case '\u00ef' : result.setCharAt(i, 'i'); break;
		case '\u00e3' :
		case '\u00e4' :
		case '\u00e5' :
		case '\u00e2' :
		case '\u00e1' :
		case '\u00e0' : result.setCharAt(i, 'a'); break;
		case '\u00c1' :
		case '\u00c0' :
		case '\u00c5' :
		case '\u00c2' :
		case '\u00c3' :
		case '\u00c4' : result.setCharAt(i, 'A'); break;
		case '\u00f4' :
		case '\u00f5' :
		case '\u00f6' :
		case '\u00f3' :
		case '\u00f2' : result.setCharAt(i, 'o'); break;
		case '\u00f8' : result.setCharAt(i, 'o'); break;
		case '\u017d' : result.setCharAt(i, 'Z'); break;
		case '\u017e' : result.setCharAt(i, 'z'); break;
		case '\u0163' :
		case '\u0165' : result.setCharAt(i, 't'); break;
		case '\u00fb' :
		case '\u00fa' :
		case '\u00f9' :
		case '\u00fc' : result.setCharAt(i, 'u'); break;
		case '\u00c9' :
		case '\u00c8' :
		case '\u00ca' :
		case '\u00cb' : result.setCharAt(i, 'E'); break;
		case '\u00cd' :
		case '\u00cc' :
		case '\u00ce' :
		case '\u00cf' : result.setCharAt(i, 'I'); break;
		case '\u00d2' :
		case '\u00d3' :
		case '\u00d4' :
		case '\u00d5' :
		case '\u00d8' :
		case '\u00d6' : result.setCharAt(i, 'O'); break;
		case '\u00db' :
		case '\u00d9' :
		case '\u00da' :
		case '\u00dc' : result.setCharAt(i, 'U'); break;
		case '\u2019' :
		case '\u2032' :
		// Single curly quotes and the prime all become an ASCII apostrophe.
		case '\u2018' : result.setCharAt(i, '\''); break;
		case '\u0144' : result.setCharAt(i, 'n'); break;
		case '\u00b9' : result.setCharAt(i, '1'); break;
		case '\u00e7' : result.setCharAt(i, 'c'); break;
		case '\u00d1' : result.setCharAt(i, 'N'); break;
		case '\u00f7' : result.setCharAt(i, '/'); break;
		case '\u00fd' : result.setCharAt(i, 'y'); break;
		case '\u0159' : result.setCharAt(i, 'r'); break;
		case '\u00b2' : result.setCharAt(i, '2'); break;
		case '\u0103' : result.setCharAt(i, 'a'); break;
		case '\u0161' : result.setCharAt(i, 's'); break;
		case '\u0107' : result.setCharAt(i, 'c'); break;
		case '\u0105' : result.setCharAt(i, 'a'); break;
		case '\u201c' :
		case '\u2033' :
		case '\u00ab' :
		case '\u00bb' :
		// Double curly quotes, guillemets and the double prime all become an ASCII double quote.
		case '\u201d' : result.setCharAt(i, '"'); break;
		case '\u0164' : result.setCharAt(i, 'T'); break;
		case '\u0160' : result.setCharAt(i, 'S'); break;
		case '\u0142' : result.setCharAt(i, 'l'); break;
		case '\u0106' : result.setCharAt(i, 'C'); break;
		case '\u011b' : result.setCharAt(i, 'e'); break;
		case '\u010c' : result.setCharAt(i, 'C'); break;
		case '\u010d' : result.setCharAt(i, 'c'); break;
		case '\u0131' : result.setCharAt(i, 'i'); break;
			case '\u0410' : result.setCharAt(i, 'A'); break;
			case '\u0411' : result.setCharAt(i, 'B'); break;
			case '\u0412' : result.setCharAt(i, 'V'); break;
			case '\u0413' : result.setCharAt(i, 'G'); break;
			case '\u0414' : result.setCharAt(i, 'D'); break;
			case '\u0415' : result.setCharAt(i, 'E'); break;
			case '\u0417' : result.setCharAt(i, 'Z'); break;
			case '\u0418' :
			case '\u0419' : result.setCharAt(i, 'I'); break;
			case '\u041a' : result.setCharAt(i, 'K'); break;
			case '\u041b' : result.setCharAt(i, 'L'); break;
			case '\u041c' : result.setCharAt(i, 'M'); break;
			case '\u041d' : result.setCharAt(i, 'N'); break;
			case '\u041e' : result.setCharAt(i, 'O'); break;
			case '\u041f' : result.setCharAt(i, 'P'); break;
			case '\u0420' : result.setCharAt(i, 'R'); break;
			case '\u0421' : result.setCharAt(i, 'S'); break;
			case '\u0422' : result.setCharAt(i, 'T'); break;
			case '\u0423' : result.setCharAt(i, 'U'); break;
			case '\u0424' : result.setCharAt(i, 'F'); break;
			// The two Cyrillic signs here become '"' and '\'' rather than letters, and the same
			// holds for their lower-case forms below.
			case '\u042a' : result.setCharAt(i, '"'); break;
			case '\u042c' : result.setCharAt(i, '\''); break;
			case '\u042d' : result.setCharAt(i, 'E'); break;
			case '\u0430' : result.setCharAt(i, 'a'); break;
			case '\u0431' : result.setCharAt(i, 'b'); break;
			case '\u0432' : result.setCharAt(i, 'v'); break;
			case '\u0433' : result.setCharAt(i, 'g'); break;
			case '\u0434' : result.setCharAt(i, 'd'); break;
			case '\u0435' : result.setCharAt(i, 'e'); break;
			case '\u0437' : result.setCharAt(i, 'z'); break;
			case '\u0438' :
			case '\u0439' : result.setCharAt(i, 'i'); break;
			case '\u043a' : result.setCharAt(i, 'k'); break;
			case '\u043b' : result.setCharAt(i, 'l'); break;
			case '\u043c' : result.setCharAt(i, 'm'); break;
			case '\u043d' : result.setCharAt(i, 'n'); break;
			case '\u043e' : result.setCharAt(i, 'o'); break;
			case '\u043f' : result.setCharAt(i, 'p'); break;
			case '\u0440' : result.setCharAt(i, 'r'); break;
			case '\u0441' : result.setCharAt(i, 's'); break;
			case '\u0442' : result.setCharAt(i, 't'); break;
			case '\u0443' : result.setCharAt(i, 'u'); break;
			case '\u0444' : result.setCharAt(i, 'f'); break;
			case '\u044a' : result.setCharAt(i, '"'); break;
			case '\u044b' : result.setCharAt(i, 'y'); break;
			case '\u044c' : result.setCharAt(i, '\''); break;
			case '\u044d' : result.setCharAt(i, 'e'); break;
              case '\u2116' : result.setCharAt(i, '#'); break;
              case '\u2000' :
			 case '\u2001' :
			 case '\u2002' :
			 case '\u2003' :
			 case '\u2004' :
			 case '\u2005' :
			 case '\u2006' :
			 case '\u2007' :
			 case '\u2008' :
			 case '\u2009' :
			 case '\u200a' :
               // These space variants, including the zero-width one, become a plain space, so they
               // keep their position instead of vanishing.
               case '\u200b' : result.setCharAt(i, ' '); break;
              case '\u223c' :
              case '\u2243' :
              case '\u2248' : result.setCharAt(i, '~'); break;
              case '\u2070' :
              case '\u2071' :
              case '\u2072' :
              case '\u2073' :
              case '\u2074' :
              case '\u2075' :
              case '\u2076' :
              case '\u2077' :
              case '\u2078' :
              // The offset from 0x2070 indexes the digit string, e.g. 0x2073 - 0x2070 = 3 gives
              // '3'; 0x2071 likewise gives '1'.
              case '\u2079' : result.setCharAt(i, ("0123456789").charAt(currentChar - '\u2070')); break;
              case '\u2080' :
              case '\u2081' :
              case '\u2082' :
              case '\u2083' :
              case '\u2084' :
              case '\u2085' :
              case '\u2086' :
              case '\u2087' :
              case '\u2088' :
              // Same indexing from 0x2080, e.g. 0x2082 - 0x2080 = 2 gives '2'.
              case '\u2089' : result.setCharAt(i, ("0123456789").charAt(currentChar - '\u2080')); break;
                    // Any other char at or above 0x7f becomes '?'; a supplementary code point is
                    // two chars in Java, so it becomes "??".
                    default : result.setCharAt(i, '?');
		}
		}
		}
		// Returns the edited buffer, which now holds only chars below 0x7f and '?' in place of
		// unmapped ones.
		return result.toString();
	}

}
