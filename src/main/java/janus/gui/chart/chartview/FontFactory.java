/*
 * Maps a rectangle's width to one of a fixed set of fonts, grouped into size bands, for chemical
 * symbols, numbers, state text and horizontally shrunk state text. Every font is built once as a
 * static constant, so each lookup only compares the width against the band limits and returns a
 * shared instance. Symbol and number bands start at width 40, text bands at 100, and widths below
 * the lowest band get null. BubbleComponent sizes its bubble and its state lines through these
 * lookups.
 */
package janus.gui.chart.chartview;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class FontFactory {

	/**
	 * Symbol fonts grow with the band; a 300-wide rectangle, as BubbleComponent passes for its
	 * fixed panel width, falls in the 300_400 band and gets 108-point bold.
	 */
	protected final static Font	symbolFont40_100 = new Font("Monospaced", Font.BOLD, 18);
	protected final static Font	symbolFont100_120 =  new Font("Monospaced", Font.BOLD, 36);
	protected final static Font	symbolFont120_130 =  new Font("Monospaced", Font.BOLD, 38);
	protected final static Font	symbolFont130_150 =  new Font("Monospaced", Font.BOLD, 42);
	protected final static Font	symbolFont150_200 =  new Font("Monospaced", Font.BOLD, 48);
	protected final static Font	symbolFont200_300 =  new Font("Monospaced", Font.BOLD, 72);
	protected final static Font	symbolFont300_400 =  new Font("Monospaced", Font.BOLD, 108);
	protected final static Font	symbolFont400_500 =  new Font("Monospaced", Font.BOLD, 144);
	
	/**
	 * The two lowest number bands share 12-point plain, and the 150_200 and 200_300 bands share
	 * 18-point bold, so those width changes leave the number size as it is.
	 */
	protected final static Font	numberFont40_100  = new Font("Dialog", Font.PLAIN, 12);
	protected final static Font	numberFont100_120 = new Font("Dialog", Font.PLAIN, 12);
	protected final static Font	numberFont120_130 = new Font("Dialog", Font.PLAIN, 15);
	protected final static Font	numberFont130_150 = new Font("Dialog", Font.PLAIN, 16);
	protected final static Font	numberFont150_200 = new Font("Dialog", Font.BOLD, 18);
	protected final static Font	numberFont200_300 = new Font("Dialog", Font.BOLD, 18);
	protected final static Font	numberFont300_400 = new Font("Dialog", Font.BOLD, 27);
	protected final static Font	numberFont400_500 = new Font("Dialog", Font.BOLD, 36);
	
	/**
	 * Text fonts have no band below 100, so a width from 40 to 99 gets a symbol and a number font
	 * but no text font.
	 */
	protected final static Font	textFont100_120 = new Font("Monospaced", Font.PLAIN, 9);
	protected final static Font	textFont120_130 = new Font("Monospaced", Font.PLAIN, 10);
	protected final static Font	textFont130_150 = new Font("Monospaced", Font.PLAIN, 12);
	protected final static Font	textFont150_200 = new Font("Monospaced", Font.PLAIN, 14);
	protected final static Font textFont200_300 = new Font("Monospaced", Font.PLAIN, 19);
	protected final static Font	textFont300_400 = new Font("Monospaced", Font.BOLD, 24);
	protected final static Font	textFont400_500 = new Font("Monospaced", Font.BOLD, 34);
	
	// Shrink Factor
	private final static double K = 0.6;
	
	/**
	 * Each shrunk font scales only the x axis by K (0.6), keeping its text font's height: a line
	 * is about 60% as wide while the line height stays the same, which lets state text fit
	 * half-width columns.
	 */
	protected final static Font	halfTextFont100_120 = textFont100_120.deriveFont(AffineTransform.getScaleInstance(K, 1));
	protected final static Font	halfTextFont120_130 = textFont120_130.deriveFont(AffineTransform.getScaleInstance(K, 1));
	protected final static Font	halfTextFont130_150 = textFont130_150.deriveFont(AffineTransform.getScaleInstance(K, 1));
	protected final static Font	halfTextFont150_200 = textFont150_200.deriveFont(AffineTransform.getScaleInstance(K, 1));
	protected final static Font halfTextFont200_300 = textFont200_300.deriveFont(AffineTransform.getScaleInstance(K, 1));
	protected final static Font	halfTextFont300_400 = textFont300_400.deriveFont(AffineTransform.getScaleInstance(K, 1));
	protected final static Font	halfTextFont400_500 = textFont400_500.deriveFont(AffineTransform.getScaleInstance(K, 1));
	
	/**
	 * Only the width is read; bands are half-open, so width 130 matches 130_150 and not 120_130,
	 * and every width of 400 or more shares the largest font.
	 */
	public static Font getNumberFont(Rectangle rect) {
        
		int cellSize = rect.width;
        
		if 		( 40 <= cellSize && cellSize < 100) return numberFont40_100; 
		else if (100 <= cellSize && cellSize < 120) return numberFont100_120; 
		else if (120 <= cellSize && cellSize < 130) return numberFont120_130; 
		else if (130 <= cellSize && cellSize < 150) return numberFont130_150;
		else if (150 <= cellSize && cellSize < 200) return numberFont150_200;
		else if (200 <= cellSize && cellSize < 300) return numberFont200_300;
		else if (300 <= cellSize && cellSize < 400) return numberFont300_400;
		else if (400 <= cellSize)					return numberFont400_500;
		
		// Reached only for widths below 40, including zero or negative sizes such as an unsized
		// component.
		return null;
	}
	
	/**
	 * Uses the same bands as getTextFont, so for any width the shrunk font is the scaled form of
	 * the text font returned for that width.
	 */
	public static Font getShrinkedTextFont(Rectangle rect) {
        
		int cellSize = rect.width;
        
		if 		(100 <= cellSize && cellSize < 120) return halfTextFont100_120;
		else if (120 <= cellSize && cellSize < 130) return halfTextFont120_130;
		else if (130 <= cellSize && cellSize < 150) return halfTextFont130_150;
		else if (150 <= cellSize && cellSize < 200) return halfTextFont150_200;
		else if (200 <= cellSize && cellSize < 300) return halfTextFont200_300;
		else if (300 <= cellSize && cellSize < 400) return halfTextFont300_400;
		else if (400 <= cellSize)					return halfTextFont400_500;

		// Null for any width below 100.
		return null;
	}
	
	public static Font getSymbolFont(Rectangle rect) {
        
		int cellSize = rect.width;
        
		if 		( 40 <= cellSize && cellSize < 100) return symbolFont40_100;
		else if (100 <= cellSize && cellSize < 120) return symbolFont100_120;
		else if (120 <= cellSize && cellSize < 130) return symbolFont120_130;
		else if (130 <= cellSize && cellSize < 150) return symbolFont130_150;
		else if (150 <= cellSize && cellSize < 200) return symbolFont150_200;
		else if (200 <= cellSize && cellSize < 300) return symbolFont200_300;
		else if (300 <= cellSize && cellSize < 400) return symbolFont300_400;
		else if (400 <= cellSize) 					return symbolFont400_500;

		return null;
	}
	
	/**
	 * A width of 300, as paintStrings and updatePanelDimension pass, yields the 24-point bold
	 * font, whose height sets the bubble's line spacing.
	 */
	public static Font getTextFont(Rectangle rect) {
        
		int cellSize = rect.width;
        
		if 		(100 <= cellSize && cellSize < 120) return textFont100_120;
		else if (120 <= cellSize && cellSize < 130) return textFont120_130;
		else if (130 <= cellSize && cellSize < 150) return textFont130_150;
		else if (150 <= cellSize && cellSize < 200) return textFont150_200;
		else if (200 <= cellSize && cellSize < 300) return textFont200_300;
		else if (300 <= cellSize && cellSize < 400) return textFont300_400;
		else if (400 <= cellSize)					return textFont400_500;

		// Null for any width below 100.
		return null;
	}
}
