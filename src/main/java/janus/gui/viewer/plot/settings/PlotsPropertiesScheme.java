/*
 * Keeps three separate lists of colors, strokes and plot marks, where list index n gives the style
 * for row n. The lists may differ in length and may hold nulls; the getters return null past the
 * end, and the setters pad with nulls to reach an index. In settings, each list is kept as a count
 * key plus one key per entry numbered from 1, so list index 0 maps to "color.1". The class extends
 * no settings class and fires no change events.
 */
package janus.gui.viewer.plot.settings;

import janus.view.plot.PlotMark;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.settings.Settings;

public class PlotsPropertiesScheme {

	private List colors;
	private List strokes;
	private List marks;
	
	
	public PlotsPropertiesScheme() {
		this.colors = new ArrayList();
		this.strokes = new ArrayList();
		this.marks= new ArrayList();
	}

	/**
	 * Copies the lists, not the Color, BasicStroke and PlotMark objects inside them, so the two
	 * schemes share those elements.
	 */
	public PlotsPropertiesScheme(PlotsPropertiesScheme toCopy) {
		this.colors = new ArrayList(toCopy.colors);
		this.strokes= new ArrayList(toCopy.strokes);
		this.marks= new ArrayList(toCopy.marks);
	}
	

	public void initializeFromSettings(String prefix) {
		
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		
		// Replaces the lists outright, so rows left from an earlier load never remain. A number
		// that storeSettings left unwritten, for a null entry, is read back as null.
		colors = new ArrayList();
		int nbColors = Settings.getInt(prefix + "nb_colors");
		for(int i=1;i<=nbColors;i++){
			String key = prefix + "color." + Integer.toString(i);
			colors.add(Settings.hasValue(key) ? Settings.getColor(key) : null);
		}
		
		strokes= new ArrayList();
		int nbStrokes = Settings.getInt(prefix + "nb_strokes");
		for(int i=1;i<=nbStrokes;i++){
			String key = prefix + "stroke." + Integer.toString(i);
			strokes.add(Settings.hasValue(key) ? Settings.getBasicStroke(key) : null);
		}
		
		marks = new ArrayList();
		int nbMarks = Settings.getInt(prefix + "nb_marks");
		for(int i=1;i<=nbMarks;i++){
			String key = prefix + "mark." + Integer.toString(i);
			if (!Settings.hasValue(key)) {
				marks.add(null);
				continue;
			}
			// A stored mark string that PlotMark.decode rejects with IllegalArgumentException
			// becomes a default PlotMark, so one bad entry does not stop the load.
			try{
				String pmStr = Settings.getString(key);
				PlotMark pm = PlotMark.decode(pmStr);
				marks.add(pm);
			}catch(IllegalArgumentException e){
				marks.add(new PlotMark());
			}
		}
		
	}

	
	public void storeSettings(String prefix) {
		
		if (!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should end with '.'");
		}
		
		// Null entries are not written but still take their number, so gaps left by setObject keep
		// later rows in place on reload.
		int iColor = 1;
		for(Iterator it = colors.iterator();it.hasNext();){
			Color c = (Color) it.next();
			if (c != null){
				Settings.setColor(
					prefix + "color." + Integer.toString(iColor), 
					c);
			}
			iColor ++;

		}
		// iColor ends one past the last number used, so iColor-1 is the list size with nulls
		// included; an empty list stores a count of 0.
		Settings.setInt(prefix + "nb_colors", iColor-1);
		
		int iStroke = 1;
		for(Iterator it = strokes.iterator();it.hasNext();){
			BasicStroke st = (BasicStroke) it.next();
			if (st != null){
				Settings.setBasicStroke(
					prefix + "stroke." + Integer.toString(iStroke), 
					st);
			}
			iStroke ++;
		}
		Settings.setInt(prefix + "nb_strokes", iStroke-1);
		
		int iMark = 1;
		for(Iterator it = marks.iterator();it.hasNext();){
			PlotMark m = (PlotMark) it.next();
			if (m != null){
				Settings.setString(
					prefix + "mark." + Integer.toString(iMark), 
					PlotMark.code(m));
			}
			iMark ++;
		}
		Settings.setInt(prefix + "nb_marks", iMark-1);
		
	}
	
	/**
	 * Returns the length of the longest of the three lists: sizes 3, 5 and 2 give 5.
	 */
	public int getMaxRowNumber() {
		int result = 0;
		result = (colors.size() > result ? colors.size() : result); 
		result = (strokes.size() > result ? strokes.size() : result); 
		result = (marks.size() > result ? marks.size() : result); 
		return result;
	}
	
	
	/**
	 * Indexes start at 0; an index at or past the end gives null, just as a null entry does.
	 */
	public Color getColor(int index){
		return (index<colors.size() ? (Color) colors.get(index) : null);
	}
	public BasicStroke getStroke(int index){
		return (index<strokes.size() ? (BasicStroke) strokes.get(index) : null);
	}
	public PlotMark getMark(int index){
		return (index<marks.size() ? (PlotMark) marks.get(index) : null);
	}
	
	/**
	 * Grows the list with nulls so that o lands exactly at index: with size 2 and index 4, nulls
	 * fill slots 2 and 3, then o goes into slot 4. An index within range is overwritten in place.
	 */
	private void setObject(List list, int index, Object o){
		if(index >= list.size()){
			for(int i=list.size(); i<index; i++){
				list.add(null);
			}
			list.add(o);
		}else{
			list.set(index, o);
		}
	}
	
	public void setColor(int index, Color c){
		setObject(colors, index, c);
	}
	
	
	public void setStroke(int index, BasicStroke bs){
		setObject(strokes, index, bs);
	}
	
	public void setMark(int index, PlotMark m){
		setObject(marks, index, m);
	}
	
}
