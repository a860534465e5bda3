package janus.gui.viewer.text;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.TextExportable;
import janus.gui.module.mframe.TabbedComponent;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.help.HelpBroker;
import janus.printing.Printing;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.log4j.Logger;
import org.brametro.tools.HtmlToolbox;

public class InfoViewer extends JPanel implements
		TabbedComponent, HelpBroker, Printable,TextExportable {
	
/**
 * Logs the export calls and text insertion failures.
 */
private static final Logger logger = Logger.getLogger(InfoViewer.class);
	
	private JScrollPane jScrollPane = null;

	private JTextPane jTextPane = null;

	private Info info;
	/**
	 * The Absolute references of the entity/attribute viewed. Maybe null.
	 */
	private AbsoluteRefs refs;

	private TabbedComponentEventSender eventSender;

	private JTable DEBUG = null;

	/**
	 * Constructs a new InfoViewer.
	 * 
	 * @param info
	 *            janus.view.text.Info
	 */
	public InfoViewer(Info info) {
		super();
		this.info = info;
		this.refs = null;
		// The sender needs this viewer as source before any listener is added.
		this.eventSender = new TabbedComponentEventSender(this);
		initialize();
		if ( info instanceof InfoHTML )
			this.createDocumentHTML();
		else
			this.createDocument();
	}

	/**
	 * Constructor InfoViewer.
	 * 
	 * @param infoProducer
	 *            janus.view.text.InfoProducer
	 */
	public InfoViewer(InfoProducer infoProducer, AbsoluteRefs aRefs)
			throws InfoException {
		super();
		// The producer's Info decides the rendering path below; an InfoException from it aborts
		// construction.
		this.info = infoProducer.getInfoHTML();
		this.refs = aRefs;
		this.eventSender = new TabbedComponentEventSender(this);
		initialize();
		if ( info instanceof InfoHTML )
			this.createDocumentHTML();
		else
			this.createDocument();
	}

	/**
	 * janus.gui.module.mframe.TabbedComponentListener method.
	 */
	public void addTabbedComponentListener(TabbedComponentListener listenerToAdd) {
		eventSender.addListener(listenerToAdd);
	}

	/**
	 * Creates the document viewed.
	 */
	private void createDocument() {
		List tablesList = new ArrayList();
		int tableIndice = 1;

		List dataList = info.getDataList();
		List stylesList = info.getStylesList();
		String[] strings = new String[dataList.size()];
		String[] styles = new String[stylesList.size()];
		
		for ( int i = 0; i < dataList.size(); i++ ) {
			// A table becomes a one-character "\n" slot whose style "tableN" carries the
			// component, so numbering here must match initStylesForTextPane: the first table is
			// "table1", the second "table2", in list order.
			if ( dataList.get(i) instanceof JTable ) {
				strings[i] = "\n";
				styles[i] = new String( "table" + tableIndice );
				tableIndice++;
				tablesList.add(dataList.get(i));
			} else {
				strings[i] = (String)dataList.get(i);
				// Style names are read from stylesList at the same index as dataList, so both
				// lists must be the same length and aligned; a string whose style name is unknown
				// gets a null style from getStyle.
				styles[i] = (String)stylesList.get(i);
			}
		}

		JTextPane textPane = this.getJTextPane();
		// Styles must exist before any insert, because each insert looks its style up by name.
		initStylesForTextPane(textPane, tablesList);

		Document document = textPane.getDocument();

		try {
			for ( int i = 0; i < strings.length; i++ ) {
				// Each piece is appended at the current end of the document, so the pieces appear
				// in dataList order.
				document.insertString(document.getLength(), strings[i],
						textPane.getStyle(styles[i]));
				textPane.setLogicalStyle(textPane.getStyle(styles[i]));
			}
		} catch ( BadLocationException ble ) {
			logger.error("Couldn't insert initial text.");
		}

		textPane.setCaretPosition(0); // Scroll back to top

		Iterator it = tablesList.iterator();
		while (it.hasNext()) {
			JTable t = (JTable) it.next();
			t.setVisible(true);
		}

	}
	
	/**
	 * Creates the document viewed.
	 */
	private void createDocumentHTML() {
		InfoHTML infoHtml = (InfoHTML) info;
		
		this.getJTextPane().setText(infoHtml.getHtml());
		this.getJTextPane().setCaretPosition( 0 );
		this.getJTextPane().addHyperlinkListener( new HyperlinkListener() {
	        public void hyperlinkUpdate( HyperlinkEvent e ) {
	          if ( e.getEventType().equals( HyperlinkEvent.EventType.ENTERED ) ) {
	            String toolTipText = e.getDescription(); // affiche la donnée href
	            // use the title attribute when the link has one :
	            Element sourceElement = e.getSourceElement();
	            AttributeSet attrs = sourceElement.getAttributes();
	            // The anchor's attributes are stored under the A tag as a nested set; when that
	            // set exists, its title (possibly null) replaces the href as tooltip.
	            SimpleAttributeSet sas = ( SimpleAttributeSet ) attrs.getAttribute( HTML.Tag.A );
	            if ( sas != null ) // true for <A HREF title=??? />
	              toolTipText = ( String ) sas.getAttribute( HTML.Attribute.TITLE );
	            getJTextPane().setToolTipText( toolTipText );
	          }
	          else if ( e.getEventType().equals( HyperlinkEvent.EventType.EXITED ) ) {
	            // Leaving a link clears the tooltip so it does not linger over plain text.
	            getJTextPane().setToolTipText( null );
	          }
	        }
	    } );
	}


	/**
	 * Returns the set of AbsoluteRefs to entities or attributes refered by
	 * the current document.
	 */
	public AbsoluteRefsSet getDisplayedRefs() {
		// A fresh set is returned on every call, empty when no refs were given, so callers may
		// change it without touching this viewer.
		if ( refs == null )
			return new AbsoluteRefsHashSet();
		else
			return new AbsoluteRefsHashSet(refs);
	}

	/**
	 * janus.gui.module.mframe.TabbedComponent method.
	 */
	public String getHashString() {
		return "Text viewer";
	}

	public String getPrintSettingsString() {
		return "infoviewer";
	}

	/**
	 * janus.help.HelpBroker method.
	 */
	public String getHelpId() {
		return "infoviewer";
	}

	/**
	 * Returns the jScrollPane.
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if ( jScrollPane == null ) {
			try {
				jScrollPane = new JScrollPane();
				jScrollPane.setName("JScrollPane");
				// getJTextPane is called here, so the text pane's editor kit depends on info
				// already being set; the constructors assign info before initialize for this
				// reason.
				this.getJScrollPane().setViewportView(this.getJTextPane());
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return jScrollPane;
	}

	/**
	 * Return the JTextPane property value.
	 * 
	 * @return JTextPane
	 */
	private JTextPane getJTextPane() {
		if ( jTextPane == null ) {
			try {
				jTextPane = new JTextPane();
				jTextPane.setName("JTextPane");
				jTextPane.setBounds(0, 0, 67, 74);
				jTextPane.setEditable(false);
				if ( info instanceof InfoHTML ) {
					// HTML content needs the HTML kit for setText and hyperlink events; any other
					// Info is built through the RTF kit, and saveRTF writes with whichever kit is
					// installed.
					jTextPane.setEditorKit( new HTMLEditorKit() );
				} else {
					jTextPane.setEditorKit(new RTFEditorKit());
				}
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return jTextPane;
	}

	/**
	 * janus.gui.module.mframe.TabbedComponent method.
	 */
	public JPanel getPropertyEditor() {
		return null;
	}

	/**
	 * janus.gui.module.mframe.TabbedComponent method.
	 */
	public Icon getTabIcon() {
		return new ImageIcon( this.getClass().getResource( "/images/infoviewer.gif" ) );
	}

	/**
	 * janus.gui.module.mframe.TabbedComponent method.
	 */
	public String getTabName() {
		return this.info.getTitle();
	}

	/**
	 * janus.gui.module.mframe.TabbedComponent method.
	 */
	public String getTabTip() {
		return null;
	}

	/**
	 * Passes the exception that occured to the error handler.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Initializes the panel.
	 */
	private void initialize() {
		try {
			this.setName("InfoViewer");
			this.setLayout(new BorderLayout());
			this.setSize(364, 286);
			this.add(getJScrollPane(), "Center");
		} catch (java.lang.Throwable exception) {
			handleException(exception);
		}
	}

	/**
	 * @param textPane
	 * @param tablesList
	 */
	private void initStylesForTextPane(JTextPane textPane, List tablesList) {
		Style def = StyleContext.getDefaultStyleContext().getStyle("default");

		Style regular = textPane.addStyle("regular", def);
		
		// The base is the shared default style of the default StyleContext, so these font settings
		// reach every style derived from it, and any other pane using that context, not only this
		// one.
		StyleConstants.setFontSize(def, 14);
		StyleConstants.setFontFamily(def, "SansSerif");

		Style s = textPane.addStyle("italic", regular);
		StyleConstants.setItalic(s, true);

		s = textPane.addStyle("bold", regular);
		StyleConstants.setBold(s, true);

		s = textPane.addStyle("normal", regular);
		StyleConstants.setBold(s, false);
		StyleConstants.setItalic(s, false);

		s = textPane.addStyle("small", regular);
		StyleConstants.setFontSize(s, 10);

		s = textPane.addStyle("large", regular);
		StyleConstants.setFontSize(s, 16);
		
		s = textPane.addStyle("fixedWidth", regular);
		StyleConstants.setFontFamily(s, "MonoSpaced");

		int tableIndice = 1;
		Iterator it = tablesList.iterator();
		while (it.hasNext()) {
			JTable table = (JTable) it.next();
			// Each table is embedded through its own style, so the same JTable can be shown in
			// only one place; the size set here is only an initial one.
			s = textPane.addStyle("table" + tableIndice, regular);
			StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
			table.setVisible(true);
			table.setSize(100, 100);
			StyleConstants.setComponent(s, table);
			DEBUG = table;
			tableIndice++;
		}
	}

	/**
	 * This method is a part of the TabbedComponent interface. Returns false
	 * when this viewer has no references.
	 */
	public boolean isDisplaying(AbsoluteRefs refs) {
		// A viewer built without refs never claims to show any entity.
		if ( this.refs == null )
			return false;
		else
			return this.refs.equals(refs);
	}

	/**
	 * Starts the application.
	 * 
	 * @param args
	 *            An array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
		try {
			// Test :

			class Test implements
					InfoProducer {
				public Info getInfoHTML() {

					Info result = new Info("Titre");
					result.addString("Mon texte", "normal");
					result.addString("Mon texte en BOLD", "bold");
					result.addString("Mon texte en Italic", "italic");
					result.addString("Mon texte en LARGE", "large");
					result.addString("Mon texte en small", "small");
					result.addString("Mon texte en regular", "regular");
					result.addString("Mon texte en fixed width", "fixedWidth");

					String[][] c1 = { { "A", "b" }, { "C", "d" },
							{ "E", "f" }, { "G", "h" } };
					result.addTable(c1);

					result.addString("Mon texte", "normal");
					result.addString("Mon texte", "normal");
					result.addString("Mon texte", "normal");

					return result;
				}
			}

			Test aTest = new Test();

			JFrame frame = new JFrame();
			InfoViewer aInfoViewer = new InfoViewer(aTest,
					new AbsoluteRefs());

			frame.setContentPane(aInfoViewer);
			frame.setSize(aInfoViewer.getSize());
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			frame.setVisible(true);
		} catch (java.lang.Throwable exception) {
			System.err
					.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Method to support java.awt.print.Printable
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		Graphics2D g2 = Printing.getGraphics2D(graphics,
				pageFormat);
		g2.setColor(Color.black);

		// Anchura y altura de la fuente actual
		int fontHeight = g2.getFontMetrics().getHeight();
		int fontDesent = g2.getFontMetrics().getDescent();
		//      Altura disponible en la página para el documento
		double pageHeight = pageFormat.getImageableHeight() - fontHeight;
		double pageWidth = pageFormat.getImageableWidth();
		//      Altura del documento
		double documentHeight = this.getJTextPane()
				.getSize().getHeight();
		double documentWidth = this.getJTextPane()
				.getSize().getWidth();
		double scale = 1;
		// Only documents wider than the page are shrunk; narrower ones print at full size.
		if ( documentWidth >= pageWidth ) {
			scale = pageWidth / documentWidth;
		}

		// Altura del encabezado
		double headerHeightOnPage = 0;
		double documentWidthOnPage = documentWidth * scale;
		double documentHeightOnPage = documentHeight * scale;
		//      Altura disponible para el documento en la página
		double pageHeightForDocument = pageHeight - headerHeightOnPage;
		//      Número de páginas
		int totalNumPages = (int) Math.round(Math
				.ceil(documentHeightOnPage / pageHeightForDocument));
		// Make sure not print empty pages
		if ( pageIndex >= totalNumPages ) {
			return Printable.NO_SUCH_PAGE;
		}

		// Translate the graphics context to the imageable area of the
		// page (i.e. inside the margins) and insert the page number
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		// Linea al pie con texto "Page: numPagina/totalPaginas"
		g2.drawString("Page: " + (pageIndex + 1) + "/" + totalNumPages,
				((int) pageWidth / 2) - 35, (int) (pageHeight + fontHeight
						- fontDesent));
		// Position the graphics context below the header.
		g2.translate(0, headerHeightOnPage);

		// Translate the graphics context to the correct page for printing.
		// For each page after the first, we must translate (shift) the
		// graphics context in the *negative* 'y' direction by a multiple of
		// the "usable page height"
		// because the graphics context is always located at the top-left
		// hand corner of the page being printed
		g2.translate(0, -pageIndex * pageHeightForDocument);
		/*
		 * Clip the graphics context to the part of the document that falls
		 * on this page. This stops the graphics system from drawing data that
		 * falls on a part of a page which we don't want to print
		 */
		if ( (pageIndex + 1) == totalNumPages ) {
			g2.setClip(0, (int) (pageHeightForDocument * pageIndex),
					(int) Math.ceil(documentWidthOnPage), (int) Math
							.ceil(documentHeightOnPage
									- pageHeightForDocument * pageIndex));
		} else {
			g2.setClip(0, (int) (pageHeightForDocument * pageIndex),
					(int) Math.ceil(documentWidthOnPage), (int) Math
							.ceil(pageHeightForDocument));
		}
		//  Scale the document so it is printed to fit the width of a page
		g2.scale(scale, scale);
		//  We print the text pane
		this.getJTextPane().print(g2);

		return Printable.PAGE_EXISTS;
	}

	/**
	 * janus.gui.module.mframe.TabbedComponentListener method.
	 */
	public void removeTabbedComponentListener(
			TabbedComponentListener listenerToRemove) {
		eventSender.removeListener(listenerToRemove);
	}

	public void savePlainText(OutputStream out) throws IOException {
		logger.info("savePlainText");
		PrintWriter writer = new PrintWriter(out);
		
		List dataList = this.info.getDataList();
		logger.debug("dataList.size()="+dataList.size());
		
		Iterator it = dataList.iterator();
		while ( it.hasNext() ) {
			Object o = it.next();
			if ( o instanceof String ) {
				String line = (String)o;
				// Il faut retourner à la ligne quand il y en a une
				StringTokenizer st = new StringTokenizer(line, "\n\r");
				while ( st.hasMoreTokens() ) {
					writer.println(st.nextToken());
				}
			}
			if ( o instanceof JTable ) {
				JTable table = (JTable)o;
				int nbCols = table.getColumnCount();
				int nbRows = table.getRowCount();
				// Tables are written tab-separated with a header row, a null cell becomes an empty
				// field, and every field, the last included, is followed by a tab.
				for ( int c = 0; c < nbCols; c++ ) {
					writer.print(table.getColumnName(c)+"\t");
				}
				writer.println();
				for ( int r = 0; r < nbRows; r++ ) {
					for ( int c = 0; c < nbCols; c++ ) {
						Object cell = table.getValueAt(r, c);
						if ( cell == null )
							writer.print("\t");
						else
							writer.print(cell.toString()+"\t");
					}
					writer.println(" ");
				}
			}
		}
		// The writer is flushed but not closed, so the caller still owns the stream.
		writer.flush();
	}
	
	public void saveRTF(OutputStream out) throws IOException {
		logger.info("saveRTF");
        EditorKit kit  = new RTFEditorKit();
        Document doc = this.getJTextPane().getDocument();
        try {
            // The RTF kit loses the line breaks of an HTML document and the tables (style null) of
            // any Info: its text, line by line as the plain text export writes it, is written out
            // instead.
            if ( info instanceof InfoHTML || info.getStylesList().contains(null) ) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                savePlainText(text);
                doc = new DefaultStyledDocument();
                doc.insertString(0, text.toString(), null);
            }
            kit.write(out, doc, 0, doc.getLength());
        } catch (BadLocationException e) {
            JanisErrorHandler.catchError(e);
        }
	}

	
	public void saveHtml(OutputStream out) throws IOException {
		logger.info("saveHtml");
		
		PrintWriter writer = new PrintWriter(out);
		// An HTML Info is written as it is; any other Info as its plain text, preformatted. Closing
		// the writer also closes the caller's stream.
		if ( this.info instanceof InfoHTML ) {
			InfoHTML infoHTML = (InfoHTML)this.info;
			String html = infoHTML.getHtml();
			writer.print(html);
		} else {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			savePlainText(text);
			writer.print("<html>\n<head>\n<title>" + HtmlToolbox.escape(info.getTitle()) + "</title>\n</head>\n<body>\n<pre>"
					+ HtmlToolbox.escape(text.toString()) + "</pre>\n</body>\n</html>\n");
		}
		writer.close();

	}
}
