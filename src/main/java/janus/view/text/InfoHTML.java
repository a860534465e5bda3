package janus.view.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.HtmlToolbox;

/**
 * A textual information written as an HTML page, with an optional style sheet. The text pieces
 * (strings, headers, tables, preformatted text, and the text of raw HTML added by add()) are also
 * kept in the data list of Info for plain text export.
 */
public class InfoHTML extends Info {

  private static final Logger logger = Logger.getLogger(InfoHTML.class);

  private StringBuffer html = new StringBuffer();
  private boolean closed = false;

  public InfoHTML(String title) {
    this(title, null);
  }

  public InfoHTML(String title, String css) {
    super(title);
    html.append("<html>\n<head>\n<title>");
    // The title is escaped, while the style sheet is inserted as given.
    html.append(HtmlToolbox.escape(title));
    html.append("</title>\n");
    if (css != null && css.length() > 0) {
      html.append("<style type=\"text/css\">\n");
      html.append(css);
      html.append("\n</style>\n");
    }
    html.append("</head>\n<body>\n");
  }

  /**
   * Reads a style sheet beside the given class; an empty style sheet when it can't be read.
   */
  public static String loadCSSResource(Class c, String resourceName) {
    InputStream in = c.getResourceAsStream(resourceName);
    if (in == null) {
      logger.warn("CSS resource " + resourceName + " not found beside " + c.getName());
      return "";
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      FileToolbox.copy(in, out, true);
      // The resource is decoded as UTF-8.
      return out.toString("UTF-8");
    } catch (IOException e) {
      logger.error("Can't read CSS resource " + resourceName, e);
      return "";
    }
  }

  /**
   * Adds raw HTML to the page. Its text goes on the last line of the data list until a &lt;br&gt;
   * or a table row ends it; a table cell ends with a tab.
   */
  public void add(String htmlText) {
    html.append(htmlText);
    html.append("\n");
    // Row and line ends become newlines and cell ends become tabs before the tags are stripped,
    // since stripping first would lose them. For example, <tr><td>a</td><td>b</td></tr> gives
    // "a\tb\t\n".
    String text = htmlText.replaceAll("<br>|</tr>", "\n").replaceAll("</td>", "\t")
        .replaceAll("<[^>]*>", "");
    Object last = getDataList().isEmpty() ? null : getDataList().get(getDataList().size() - 1);
    // Text is joined to the last piece while that piece is a String not ending in a newline, so
    // one line may be built over several calls.
    if (last instanceof String && !((String) last).endsWith("\n")) {
      getDataList().set(getDataList().size() - 1, last + text);
    } else {
      super.addString(text, "normal");
    }
  }

  public void addHeader(String text, int level) {
    html.append("<h" + level + ">" + HtmlToolbox.escape(text) + "</h" + level + ">\n");
    // The data list keeps the plain text in bold, ended by a newline.
    super.addString(text + "\n", "bold");
  }

  /**
   * Adds a text in a span of the style's class; a fixedWidth text is preformatted.
   */
  public void addString(String text, String style) {
    if ("fixedWidth".equals(style)) {
      html.append("<pre>" + HtmlToolbox.escape(text) + "</pre>\n");
    } else {
      // Newlines in the text become <br>, and a <br> after the span ends the line. The style goes
      // into the class attribute unescaped.
      html.append("<span class=\"" + style + "\">" + HtmlToolbox.escape(text).replaceAll("\n", "<br>\n")
          + "</span><br>\n");
    }
    // A trailing newline is added so the next add() starts a new piece.
    super.addString(text + "\n", style);
  }

  public void addPre(String text) {
    html.append("<pre>" + HtmlToolbox.escape(text) + "</pre>\n");
    super.addString(text + "\n", "fixedWidth");
  }

  public void addSpace() {
    html.append("<br>\n");
    super.addSpace();
  }

  /**
   * Adds a table shown without headers: every row of the array is a row of cells.
   */
  public void addTable(String[][] cells) {
    // Calling Info.addTable(cells) here would dispatch to the two-argument override and write the
    // HTML table twice. The header-less form is rebuilt instead.
    appendHtmlTable(cells, null);
    super.addTable(cells, new String[(cells.length > 0) ? cells[0].length : 0]);
  }

  public void addTable(String[][] cells, String[] headers) {
    appendHtmlTable(cells, headers);
    // This is Info's version and does not call back into this class.
    super.addTable(cells, headers);
  }

  private void appendHtmlTable(String[][] cells, String[] headers) {
    html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\">\n");
    // With null headers there is no header row, and null cells are written empty.
    if (headers != null) {
      html.append("<tr>");
      for (int j = 0; j < headers.length; j++) {
        html.append("<th>" + (headers[j] == null ? "" : HtmlToolbox.escape(headers[j])) + "</th>");
      }
      html.append("</tr>\n");
    }
    for (int i = 0; i < cells.length; i++) {
      html.append("<tr>");
      for (int j = 0; j < cells[i].length; j++) {
        html.append("<td>" + (cells[i][j] == null ? "" : HtmlToolbox.escape(cells[i][j])) + "</td>");
      }
      html.append("</tr>\n");
    }
    html.append("</table>\n");
  }

  /**
   * These table methods only write HTML; their text doesn't reach the data list.
   */
  public void beginTable() {
    html.append("<table>\n");
  }

  public void endTable() {
    html.append("</table>\n");
  }

  public void beginTableRow() {
    html.append("<tr>");
  }

  public void endTableRow() {
    html.append("</tr>\n");
  }

  public void addTableCell(String text) {
    addTableCell(text, 1, null);
  }

  public void addTableCell(String text, int colspan) {
    addTableCell(text, colspan, null);
  }

  public void addTableCell(String text, int colspan, String cssClass) {
    html.append("<td");
    // A colspan of 1 or less writes no attribute.
    if (colspan > 1) {
      html.append(" colspan=\"" + colspan + "\"");
    }
    if (cssClass != null) {
      html.append(" class=\"" + cssClass + "\"");
    }
    html.append(">" + HtmlToolbox.escape(text) + "</td>");
  }

  /**
   * Ends the page; nothing can be added after.
   */
  public void close() {
    // Calling close again adds nothing.
    if (!closed) {
      html.append("</body>\n</html>\n");
      closed = true;
    }
  }

  /**
   * Until close is called, the page lacks its closing body and html tags.
   */
  public String getHtml() {
    return html.toString();
  }
}
