package janus.gui.computation;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * The text of an equation. Its operands are written as symbols between angle brackets, e.g.
 * "&lt;MT=1&gt;", each standing for the refs of a data. The symbols found in the text are
 * highlighted, and give the operands of the equation and its symbol map, relative to the anchor.
 */
public class EquationDocument extends PlainDocument {

	private static final Logger logger = Logger.getLogger(EquationDocument.class);

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Symbol (String, with its brackets) -> refs of the operand (AbsoluteRefs).
	 */
	private Map operands = new LinkedHashMap();

	private AbsoluteRefs anchorRefs = new AbsoluteRefs();

	private Highlighter highlighter = null;
	private Highlighter.HighlightPainter highlightPainter = null;

	/**
	 * Inserts the symbol of an operand at offs; an operand already inserted keeps its symbol.
	 */
	public void insertOperand(int offs, AbsoluteRefs refs) throws BadLocationException {
		String symbol = null;
		for (Iterator it = operands.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Searched by value, so the same refs always get back the symbol they had.
			if (entry.getValue().equals(refs))
				symbol = (String) entry.getKey();
		}
		if (symbol == null) {
			// the id of the deepest level, e.g. that of the data
			String name = refs.getId(refs.length() - 1).toString().replace('<', '(').replace('>', ')');
			symbol = "<" + name + ">";
			// Different refs with the same last id are numbered: "<X>", then "<X 2>", "<X 3>".
			for (int i = 2; operands.containsKey(symbol); i++)
				symbol = "<" + name + " " + i + ">";
			// Entries are never removed. A symbol deleted from the text keeps its refs and is
			// reused if they are inserted again.
			operands.put(symbol, refs);
		}
		insertString(offs, symbol, null);
	}

	/**
	 * The refs of the operands whose symbols are in the text.
	 */
	public AbsoluteRefsSet getOperandsAbsoluteRefsSet() {
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		String text = getText();
		for (Iterator it = operands.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// An operand counts only while its symbol occurs in the text, so deleting the symbol
			// drops it here.
			if (text.indexOf((String) entry.getKey()) >= 0)
				result.add(entry.getValue());
		}
		return result;
	}

	/**
	 * Symbol -> refs of the operand relative to the anchor (RelativesRefs), for the symbols in
	 * the text.
	 */
	public Map getSymbolMap() {
		Map result = new HashMap();
		String text = getText();
		for (Iterator it = operands.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (text.indexOf((String) entry.getKey()) >= 0)
				result.put(entry.getKey(), ((AbsoluteRefs) entry.getValue())
						.computeRelativesRefs(anchorRefs));
		}
		return result;
	}

	/**
	 * The refs the operands are relative to: those of the node where the result is put.
	 */
	public void setAnchorRefs(AbsoluteRefs anchorRefs) {
		this.anchorRefs = anchorRefs;
	}

	/**
	 * The highlighter of the text field and the painter of the symbols.
	 */
	public void setHighlighter(Highlighter highlighter, Highlighter.HighlightPainter painter) {
		this.highlighter = highlighter;
		this.highlightPainter = painter;
		// Highlights the current text at once, since earlier insertions had no highlighter to
		// paint with.
		highlightSymbols();
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// Highlights are rebuilt from scratch after each edit, as offsets of the existing ones
		// shift.
		super.insertString(offs, str, a);
		highlightSymbols();
	}

	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		highlightSymbols();
	}

	private String getText() {
		try {
			return getText(0, getLength());
		} catch (BadLocationException e) {
			// 0 to getLength() covers exactly the document; a failure here is turned into an
			// unchecked error.
			throw new IllegalStateException(e.toString());
		}
	}

	private void highlightSymbols() {
		if (highlighter == null)
			return;
		highlighter.removeAllHighlights();
		String text = getText();
		for (Iterator it = operands.keySet().iterator(); it.hasNext();) {
			String symbol = (String) it.next();
			// Stepping by i + 1 finds every occurrence of the symbol, each one highlighted.
			for (int i = text.indexOf(symbol); i >= 0; i = text.indexOf(symbol, i + 1)) {
				try {
					highlighter.addHighlight(i, i + symbol.length(), highlightPainter);
				} catch (BadLocationException e) {
					// A failed highlight is only logged; the other symbols are still painted.
					logger.debug("highlight " + symbol, e);
				}
			}
		}
	}
}
