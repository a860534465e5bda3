package janus.gui.connection.wizard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/** ConnectionWizardTools static methods definition.
 */
public class ConnectionWizardTools
  {
    /** Constructor - Private constructor to avoid instantiation.
     */
    private ConnectionWizardTools()
      {
      }

    /** checkCD1 - Check if the specified path seems to contain the first CD-ROM of JANIS.
     */
    public static boolean checkCD1(File cdromPath)
      {
        String[] pathsToCheck={
                              "data",
                              "data"+File.separator+"ENDFB_68",
                              "data"+File.separator+"JEF_22",
                              "data"+File.separator+"JEFF_30",
                              "data"+File.separator+"JENDL_33",
                              "data"+File.separator+"NUBASE",
                              "data"+File.separator+"X4",
                              "data"+File.separator+"X4C",
                              "database",
                              "database"+File.separator+"janis"
                              };

        // Every listed path must exist, and "data" and "database" are listed as well as their
        // subfolders; any one missing makes the result false.
        return checkMedia(cdromPath,pathsToCheck);
      }

    /** checkCD2 - Check if the specified path seems to contain the second CD-ROM of JANIS.
     */
    public static boolean checkCD2(File cdromPath)
      {
        String[] pathsToCheck={
                              "data",
                              "data"+File.separator+"NUBASE",
                              "data"+File.separator+"X4",
                              "data"+File.separator+"X4C",
                              "database",
                              "database"+File.separator+"janis",
                              "database"+File.separator+"cinda"
                              };

        return checkMedia(cdromPath,pathsToCheck);
      }

    /** checkDVD - Check if the specified path seems to contain the DVD of JANIS.
     */
    public static boolean checkDVD(File dvdromPath)
      {
        String[] pathsToCheck={
                              "data",
                              "data"+File.separator+"FENDL_21",
                              "data"+File.separator+"JEF_22",
                              "data"+File.separator+"BROND_22",
                              "data"+File.separator+"ENDFB_VI.8",
                              "data"+File.separator+"NUBASE",
                              "data"+File.separator+"JEFF_31",
                              "data"+File.separator+"JEFF_30",
                              "data"+File.separator+"JEFF-3.0A",
                              "data"+File.separator+"JENDL_33",
                              "data"+File.separator+"ENDFB_VII.0",
                              "data"+File.separator+"CENDL_21",
                              "data"+File.separator+"EXFOR",
                              "database",
                              "database"+File.separator+"janis",
                              "database"+File.separator+"cinda"
                              };

        return checkMedia(dvdromPath,pathsToCheck);
      }

    /** checkMedia - Check if a given drive path seen to contain the given
     * content.
     * @param drivePath the root path of the drive.
     * @param pathsToCheck the relative paths which must all exist.
     * @return true if all the paths exist, false otherwise.
     */
    private static boolean checkMedia(File drivePath,String[] pathsToCheck)
      {
        for(int i=0;i<pathsToCheck.length;i++)
          {
            File f=new File(drivePath,pathsToCheck[i]);
            if (!f.exists())
              return false;
          }

        return true;
      }

    /** determineJanisInstallationRootPath - Try to determine the root of Janis
     * installation ("c:\janis" or "/opt/janis" for example). The
     * determination is done from the Janis jar path: if the jar lies in a
     * "software" folder, its parent is returned, otherwise the folder
     * containing the jar.
     * @return if the installation path is correctly identified, the path of the
     * local Janis installation folder. Otherwise null.
     */
    public static File determineJanisInstallationRootPath()
      {
        File janisJar=determineJanisJarPath();
        if (janisJar==null)
          return null;

        // On décompose en composant le chemin du jar ...
        ArrayList pathComponents=new ArrayList();
        // A separator is used as the delimiter, so empty components are dropped; a leading "/" or
        // a "C:" prefix does not shift the index of the next-to-last component.
        StringTokenizer st=new StringTokenizer(janisJar.getPath(),File.separator);
        while(st.hasMoreTokens())
          pathComponents.add(st.nextToken());

        // Si l'avant-dernier composant est 'software', le répertoire
        // d'installation est le parent de ce répertoire ...
        if (pathComponents.size()>=2)
          {
            // The next-to-last component is the jar's parent folder, e.g. "software" in
            // c:\janis\software\janis_xx.jar, which gives c:\janis.
            String lastDirectoryName=(String)pathComponents.get(pathComponents.size()-2);
            if (lastDirectoryName.equalsIgnoreCase("software"))
              {
                File softwareDirectory=janisJar.getParentFile();
                if (softwareDirectory!=null)
                  {
                    // A jar lying in a top-level "software" folder has no grandparent, so the code
                    // falls through to the jar's own folder.
                    File installationDirectory=softwareDirectory.getParentFile();
                    if (installationDirectory!=null)
                      return installationDirectory;
                  }
              }
          }

        // Sinon, il faudrait que ce soit pas simple que ce soit le répertoire
        // racine d'une installation de janis ... mais dans le doute, on
        // essaye quand-même ;-)
        File janisFolder=janisJar.getParentFile(); // Oui cela revient à enlever
                                               // le nom du jar
        if ((janisFolder!=null) && (janisFolder.isDirectory()))
          return janisFolder;

        return null;
      }

    /** determineJanisJarPath - Try to determine the path of the JAR file from
     * which is Janis is running ("c:\janis\software\janis_xx.jar" or
     * "/opt/janis/lib/janis_xx.jar" for example). The determination
     * is done in searching the class path content.
     * @return if the jar path is correctly identified, the path of the
     * local Janis jar file. Otherwise null.
     */
    public static File determineJanisJarPath()
      {
        String javaClasspath=System.getProperty("java.class.path");
        if (javaClasspath==null)
          return null;

        // On stocke ici les élements du CLASSPATH qui 'pourraient bien être le
        // fichier jar de la classe s'exécutant.
        Set matches=new HashSet();

        // On recherche dans le CLASSPATH le jar contenant le support de 'janis'
        StringTokenizer st=new StringTokenizer(javaClasspath,File.pathSeparator);
        while(st.hasMoreTokens())
          {
            String classPathElement=st.nextToken();

            String classPathElementLowerCased=classPathElement.toLowerCase();
            // The test is a case-insensitive substring test, so any classpath element whose path
            // contains both "janis" and ".jar" qualifies, even one in a janis folder; only
            // existing regular files are kept.
            if ((classPathElementLowerCased.indexOf("janis")>=0)&&
                (classPathElementLowerCased.indexOf(".jar")>=0))
              {
                File janisJar=new File(classPathElement);
                if ((janisJar.exists())&&
                    (janisJar.isFile()))
                  matches.add(janisJar.getAbsoluteFile());
              }

          }

        // Only a single unique candidate is trusted; several candidates are as inconclusive as
        // none and also give null.
        switch(matches.size())
          {
            case 0:
              // On n'a rien trouvé ...
              return null;
            case 1:
              // Première évidence, on en a un ...
              return (File)matches.iterator().next();
            default:
              // Là c'est le bazar ... on a plusieurs jar de janis ... on
              // ne sait que faire
              return null;
          }
      }

    /** getCDRomPathHelpString - Depending upon the target operating
     * system, generate an help string to indicate where usually is found
     * the CD-ROM path.
     * @return an help string to indicate where usually is found the CD-ROM
     * path.
     */
    public static String getCDRomPathHelpString()
      {
        // Throws NullPointerException if "os.name" is unset. Returns null for any system that is
        // neither Windows nor Linux, so callers must handle a missing hint.
        String osName=System.getProperty("os.name").toLowerCase();

        if (osName.indexOf("windows")>=0)
          return "Under Windows this is usually something like D:\\ or another drive letter";
        else if (osName.indexOf("linux")>=0)
          return "Under Linux this is usually something like /mnt/cdrom or another mount point";

        return null;
      }
  }
