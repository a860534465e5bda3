/*
 * Splits a fixed-column text line into typed values described by a spec such as "A10,I5,F8".
 * parseFormatSpec turns the comma-separated spec into Field objects, each a type letter and a
 * width. parseFortran then walks the line left to right, so each field's width shifts the start of
 * every later field. The String overload chains the two steps.
 */
package janus.format.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Classe utilitaire permettant le parsing de formats de fichiers de type fortran.
 */
public class FortranToolbox {
	
	/**
	 * One column of the format: a type letter ('A' text, 'X' skipped, 'I' integer, 'E' or 'F'
	 * decimal) and its width in characters.
	 */
	public static class Field {
		public char type;
		public int length;
		
		public Field(char type,int length) {
			this.type = type;
			this.length = length;
		}
		
		/**
		 * Rebuilds the spec token, for example type 'I' with length 5 gives "I5"; the parse error
		 * messages use it.
		 */
		public String toString() {
			return new StringBuffer().append(Character.toString(type)).append(length).toString();
		}
		
	}
	
	/**
	 * Never instantiated; only the static methods are used.
	 */
	private FortranToolbox() {
	}
	
	/**
	 * 
	 * @param fields  le format cible
	 * @param line  la ligne a analyser
	 * @param allowShorterLine <code>true</code> s'il faut accepter une ligne plus courte que prevu
	 * @param allowEmptyNumbers  <code>true</code> s'il faut accepter un champ numerique vide
	 * @return  le tableau de Object (qui contiendra des <code>Double</code>, <code>Integer</code> pour les champs numeriques) 
	 * @throws NumberFormatException  pb de parsing numerique
	 */
	public static Serializable[] parseFortran(Field[] fields,String line,boolean allowShorterLine,boolean allowEmptyNumbers) throws NumberFormatException {
		Serializable[] values = new Serializable[fields.length];
		int iLine = 0;
		for (int i = 0;i < fields.length;i++) {
			// Without clipping, substring throws StringIndexOutOfBoundsException when the line
			// ends early. With allowShorterLine only the last field is clipped: for A3,I4 and
			// "abc12" its end 7 becomes 5, giving "12". The line must still reach the last field's
			// start.
			int iEndField = iLine + fields[i].length;
			if (i == fields.length-1 && allowShorterLine) {
				iEndField = Math.min(iEndField,line.length());
			}
			String field = line.substring(iLine,iEndField);
			// Advances by the declared width, not the clipped one; this only matters after the
			// last field, where the loop ends.
			iLine = iLine + fields[i].length;
			Serializable value = null;
			switch (fields[i].type) {
				case 'A':
					value = field;
					break;
				// Filler columns are consumed but yield null in the result.
				case 'X':
					break;
				case 'I':
					try {
						String fieldTrimmed = field.trim();
						// Blank numeric fields become null only when allowed; otherwise parsing ""
						// throws and is rewrapped below.
						if (fieldTrimmed.length() <= 0 && allowEmptyNumbers) {
							value = null;
						} else {
							value = new Integer(fieldTrimmed);
						}
					} catch (NumberFormatException e) {
						// The field number is 1-based, so a bad second field "I5" gives a message
						// starting "Can't parse I5 field (#2)", followed by the original message.
						throw new NumberFormatException(new StringBuffer()
								.append("Can't parse ")
								.append(fields[i])
								.append(" field (#")
								.append(Integer.toString(i+1))
								.append(")")
								.append(e.getMessage())
								.toString());						
					}
					break;
				case 'E':
				case 'F':
					try {
						String fieldTrimmed = field.trim();
						if (fieldTrimmed.length() <= 0 && allowEmptyNumbers) {
							value = null;
						} else {
							// Parsed from the trimmed text, so padding such as "  1.5E3" is
							// accepted for both E and F fields.
							value = new Double(fieldTrimmed);
						}
					} catch (NumberFormatException e) {
						throw new NumberFormatException(new StringBuffer()
								.append("Can't parse ")
								.append(fields[i])
								.append(" field (#")
								.append(Integer.toString(i+1))
								.append(")")
								.append(e.getMessage())
								.toString());
					}
					break;
				default:
					// Type letters are case-sensitive, so "a10" passes parseFormatSpec and is
					// rejected only here.
					throw new IllegalArgumentException(new StringBuffer().append("Unexpected type code : [").append(fields[i].type).append("]").toString());
			}
			values[i] = value;
		}
		return values;
	}
	
	/**
	 * Each comma-separated token is trimmed; its first character is the type and the rest is the
	 * width. "A10, I5" gives [A10, I5]. Empty tokens between commas are skipped by
	 * StringTokenizer. A blank token fails at charAt. A repeat count such as "3I5" makes '3' the
	 * type and fails parseInt on "I5". The type letter is checked only when a line is parsed.
	 */
	public static Field[] parseFormatSpec(String formatSpec) {
		List fieldsList = new ArrayList();
		
		StringTokenizer st = new StringTokenizer(formatSpec,",");
 		while (st.hasMoreTokens()) {
 			String token = st.nextToken();
 			token = token.trim();
 			char typeLetter = token.charAt(0);
 			int length = Integer.parseInt(token.substring(1));
 			fieldsList.add(new Field(typeLetter,length));
 		}
		
		return (Field[]) fieldsList.toArray(new Field[0]);
	}
	
	/**
	 * Reparses the spec on every call; callers parsing many lines can call parseFormatSpec once
	 * and reuse the fields.
	 */
	public static Object[] parseFortran(String formatSpec,String line,boolean allowShorterLine,boolean allowEmptyNumbers) throws NumberFormatException {
		Field[] fields = parseFormatSpec(formatSpec);
		return parseFortran(fields,line,allowShorterLine,allowEmptyNumbers);
	}
	
}
