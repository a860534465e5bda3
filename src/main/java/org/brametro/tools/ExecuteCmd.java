package org.brametro.tools;

import java.io.IOException;

/** Ensemble d'outils pour la gestion des executables systéme.
 */

public class ExecuteCmd {
  private ExecuteCmd() {
  }

  /** Exectue la ligne de  commande specifiee
   */

  public static void execute(String cmd[]) throws IOException {
    final StringBuffer sb = new StringBuffer();

    // Arguments are joined with single spaces; the process itself is started from the array, so
    // an argument that contains spaces stays a single argument.
    for(int i = 0; i < cmd.length; i++) {
      if(i > 0)
        sb.append(" ");
      sb.append(cmd[i]);
    }

    try {
      Runtime.getRuntime().exec(cmd);
    }
    catch(IOException ioe) {
      throw ioe;
    }
    catch(Throwable t) {
      // Any non-IO failure, such as SecurityException, is rethrown as an IOException carrying the
      // class name and message.
      throw new IOException(t.getClass().toString() + (t.getMessage() != null ? "\n" + t.getMessage() : ""));
    }
  }


  /** Obtient la ligne de commande d'association d'un fichier sous
   * Windows. Cette commande peut etre interpretee par Runtime.exec() afin
   * de lancer le fichier sous windows.
   * @param fileName path du fichier
   * @return ligne de commande permettant d'appeler cette commande sous Windows
   * ou null si l'os n'est pas Windows
   */

  public static String[] getWindowsFileAssociationCommand(String fileName) {
    final String osName = System.getProperty("os.name");
    final String[] com = new String[4];

    if(osName.startsWith("Windows")) {
      final String osVersion = System.getProperty("os.version");

      // The os.version value must parse as a float, for example "10.0"; a value like "4.0.1"
      // throws NumberFormatException. From 4 onward, cmd.exe /C runs the file through its
      // association.
      if(Float.parseFloat(osVersion) >= 4) {
        com[0] = "cmd.exe";
        com[1] = "/C";
        com[2] = fileName;
        // The trailing empty argument keeps the array at four entries.
        com[3] = "";
        return com;
      }
      else if(osName.compareToIgnoreCase("windows 95") == 0 ||
      osName.compareToIgnoreCase("windows 98") == 0) {
        com[0] = "command.com";
        com[1] = "/C";
        com[2] = "start";
        com[3] = fileName;
        return com;
      }
    }

    return null;
  }
}
