package janus.filters;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Something that can be exported as a text (plain text, HTML, RTF).
 */
public interface TextExportable extends Exportable {

  /**
   * Each method writes the whole text, in one format, to the given stream.
   */
  public void savePlainText(OutputStream out) throws IOException;

  public void saveHtml(OutputStream out) throws IOException;

  public void saveRTF(OutputStream out) throws IOException;

}
