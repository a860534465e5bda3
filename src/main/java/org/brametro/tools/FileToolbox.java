package org.brametro.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/** Tools for files
 */

public class FileToolbox {
  private static final Logger logger = Logger.getLogger(FileToolbox.class);

  private FileToolbox() {
  }

  /**
   Obtient le premier parent commun à deux fichiers
   */

  public static File getCommonRoot(File f1, File f2) {
    final List f1List = getPathList(f1);
    final List f2List = getPathList(f2);

    File result = null;
    // Path lists run from the file up to the root, so the walk starts from the end, which is the
    // root, and descends while both paths agree. The result is null when even the roots differ.
    int index1 = f1List.size() - 1;
    int index2 = f2List.size() - 1;

    while((index1 >= 0) && (index2 >= 0) && (f1List.get(index1).equals(f2List.get(index2)))) {
      if(result == null)
        result = new File((String) f1List.get(index1));
      else
        result = new File(result, (String) f1List.get(index1));

      index1--;
      index2--;
    }

    return result;
  }


  /**
   Obtient la liste des noms de fichiers sur le chemin vers la racine
   */

  private static List getPathList(File f) {
    if(f == null) {
      throw new IllegalArgumentException("f == null");
    }

    final File f2 = new File(f.getAbsolutePath());
    List l = new ArrayList();

    try {
      // Canonicalising resolves "." and ".." and links, so equal directories compare equal by
      // name. On IOException the list is null, and callers then fail on size().
      File r = f2.getCanonicalFile();

      while(r != null) {
        final String name = r.getName();

        // The nameless root (for example "/" or "C:\") is stored by its path so that drive roots
        // can be told apart.
        if(name.length() <= 0 && r.getParentFile() == null)
          l.add(r.getPath());
        else {
          l.add(r.getName());
        }

        r = r.getParentFile();
      }
    }
    catch(IOException e) {
      logger.error(e);
      l = null;
    }

    return l;
  }


  /** Obtient le chemin relatif vers un fichier
   * @param home                le repertoire et son parent doivent exister
   * @param f                   le fichier cible
   * @return le chemin relatif
   */

  public static String getRelativePath(File home, File f) {
    if(home == null) {
      logger.warn(".home == null");
    }

    if(f == null) {
      logger.warn(".f == null");
    }

    final List homelist = getPathList(home);
    final List filelist = getPathList(f);
    final String s = matchPathLists(homelist, filelist);
    logger.debug("getRelativePath(" + home + "," + f + ") -> " + s);
    return s;
  }


  /**
   Privé. Appelé uniquement par getRelativePath()
   */

  private static String matchPathLists(List homeList, List fileList) {
    // Parcours la liste inverse de deux chemins depuis la racine vers la saisie

    String s = "";
    int i = homeList.size() - 1;
    int j = fileList.size() - 1;

    // Test d'abord si les deux chemins ne résident pas dans des lecteurs différents :
    // si c'est le cas, on ne peut pas utiliser réellement un chemin relatif.

    final String rootR = (String) homeList.get(i);
    final String rootF = (String) fileList.get(j);

    // Roots such as "C:\" and "D:\" on different drives allow no relative path, so the full path
    // from the root is built instead.
    if((rootR.indexOf(":\\") == 1) && // est-ce d:\\ ?
            (rootF.indexOf(":\\") == 1) && // est-ce d:\\ ?
            (!rootR.equalsIgnoreCase(rootF))) // test si les deux lecteurs sont différents
      {

      // Parcours tout le chemin jusqu'à la fin.
      // On ne peut pas utiliser de raccouri dit

      while(j >= 1) {
        // No separator is placed after the root entry, because it already ends with one.
        s += (fileList.get(j)) + ((j < ( fileList.size() - 1 )) ? File.separator : "");
        j--;
      }

      s += (fileList.get(j)); // rajoute le nom du fichier
      return s;
    }

    // Test s'il est possible d'utiliser un raccourci sur de chemin...

    while(i >= 0 && j >= 0 && ((homeList.get(i)).equals(fileList.get(j)))) {
      i--;
      j--;
    }

    // Ecrit les "../" et "./"

    while(i >= 0) {
      s += ".." + File.separator;
      i--;
    }

    // Stops at j = 0, the file's own name, which is appended without a separator. If f equals
    // home, j is -1 and get(-1) throws.
    while(j >= 1) {
      s += fileList.get(j) + File.separator;
      j--;
    }

    s += fileList.get(j); // rajoute le nom du fichier
    return s;
  }


  /**
   Obtient l'extension d'un nom de fichier
   */

  public static String getFileExtension(File f) {
    final String filename = f.getName();
    final int dotPos = filename.lastIndexOf('.');

    // A leading dot (".profile") or a trailing dot does not count as an extension, so the result
    // is "".
    if(dotPos > 0 && dotPos < filename.length() - 1)
      return filename.substring(dotPos + 1);

    return "";
  }


  /**
   Obtient le nom du fichier sans son extension
   */

  public static String getFilenameWithoutExtension(File f) {
    final String filename = f.getName();
    final String ext = getFileExtension(f);
    // Strips the extension and then its dot. For "a.tar.gz" the result is "a.tar".
    String result = filename.substring(0, filename.length() - ext.length());

    if(result.endsWith("."))
      result = result.substring(0, result.length() - 1);

    return result;
  }


  /** Copy the contents from one stream to another.
  Cette méthode ne ferme pas forcément les streams
  Permet de copier d'un coup des fichiers en mode binaire.
  Les readers et writers sont à éviter, car ils
  nécessitent la connaissance du charset et font des converison cachées...
  @param in input stream
  @param out output stream
  @param closeStreams Si vrai, les streams d'entrée et de sortie sont fermés en fin de copie
  @return nombre d'octets copiés
  */

  public static int copy(InputStream in, OutputStream out, boolean closeStreams) throws IOException {
    try {
      int byteCount = 0;
      final byte[] buffer = new byte[4096];
      int bytesRead = -1;

      while((bytesRead = in.read(buffer)) != -1) {
        out.write(buffer, 0, bytesRead);
        // The count is an int, so copies past 2^31-1 bytes overflow it.
        byteCount += bytesRead;
      }

      out.flush();
      return byteCount;
    }
    finally {
      // A failure closing one stream is logged and does not stop the other from being closed.
      if(closeStreams) {
        try {
          in.close();
        }
        catch(IOException ex) {
          logger.error("could not close in",ex);
        }

        try {
          out.close();
        }
        catch(IOException ex) {
          logger.error("could not close out",ex);
        }
      }
    }
  }


  /** Effaçe le contenu d'un fichier.
   */

  public static void eraseContent(File file) {
    try {
      // Opening in non-append mode is what truncates the file; the empty write adds nothing.
      final FileWriter fw = new FileWriter(file, false);
      fw.write("");
      fw.flush();
      fw.close();
    }
    catch(IOException ex) {
      logger.error("could not erase content",ex);
    }
  }


  /**
   Vérifie l'existence d'un chemin. Le cas échéant, essaie de le créer.
   @exception IOException si la création a echoué
   */

  public static void ensureDirectoryExists(File path) throws IOException {
    if(path.exists()) {
      if(!path.isDirectory())
        throw new IOException("Path [" + path.getAbsolutePath() + "] is not a directory");
    }
    else {
      // mkdirs can also return false if another process creates the directory first, and that case
      // is reported as an error.
      final boolean ok = path.mkdirs();

      if(!ok) {
        throw new IOException("Cannot create folder(s) : [" + path.getAbsolutePath() + "]");
      }
    }
  }


  public static void main(String args[])
  {
    if(args.length != 2)
    {
      System.out.println("RelativePath <home> < file>");
      return;
    }

    System.out.println("home = " + args[0]);
    System.out.println("file = " + args[1]);
    System.out.println("path = " + FileToolbox.getRelativePath(new File(args[0]), new File(args[1])));
  }
}
