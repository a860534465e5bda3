package org.brametro.tools;

import java.io.IOException;
import java.net.URL;

/** Classe permettant de lancer un navigateur externe.
 */

public class ExternalBrowser {
  /** Exception d'external browser. */

  public static class MyException extends Exception {
    public MyException(String errorMessage) {
      super(errorMessage);
    }
  }


  /** Ouvre une adresse URL dans un navigateur externe.
   * @param browser la ligne de commande de lancement du navigateur
   * @param url l'adresse url du document a afficher
   */

  public static void openURL(String browser, URL url) throws MyException {
    try {
      // Passing an array keeps the URL as a single argument even if it contains spaces.
      String cmd[] = new String[2];
      cmd[0] = browser;
      cmd[1] = url.toString();
      Runtime.getRuntime().exec(cmd);
    }
    catch(IOException e) {
      final StringBuffer message = new StringBuffer();
      message.append("An error occured while launching " + browser + "\n");
      message.append("Please check your settings in File menu -> Preferences.");

      if(e.getMessage() != null)
        message.append("\n" + e.getMessage());
      throw new MyException(message.toString());
    }
    catch(SecurityException e) {
      final StringBuffer message = new StringBuffer();
      message.append("Java security manager doesn't allow creation of subprocess\n");
      if(e.getMessage() != null)
        message.append("\n" + e.getMessage());
      throw new MyException(message.toString());
    }
  }
}
