package janus.gui.connection.wizard;

import janus.debug.Assertion;
import janus.gui.wizard.WizardTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.BytesToolbox;

/** Wizard task copying files and directories from a source root to a
 * destination root.
 */
public class CopyTask extends WizardTask
  {
    private static final Logger logger=Logger.getLogger(CopyTask.class);

    /***************************************************************************
     *                              Nested types
     **************************************************************************/
    public static class Pair
      {
        private String source;

        private String destination;

        public Pair(String source,String destination)
          {
            this.source=source;
            this.destination=destination;
          }

        public String getSource()
          {
            return source;
          }

        public String getDestination()
          {
            return destination;
          }

      }

    // L'arbre (fort simple en fait ...) représentant la copie à réaliser. Cela
    // peut se réduire à un tableau de paires. Si un élement du tableau est un
    // répertoire, alors tout ce qui est dessous est à copier. Sinon, c'est juste
    // un fichier.
    private List pairs;

    // Ou commence finalement la copie ... ?
    private File sourceRoot;

    // La racine de la copie
    private File destinationRoot;

    // Le nombre total de fichier à copier (initialisé lors de l'exploration des
    // répertoires et fichiers). Et une valeur négative indique que l'on ne
    // est pas encore prêts.
    private volatile int nbFilesToCopy;

    // Le nombre de fichier déjà copiés. Une valeur négative indique que l'on
    // n'a pas encore commencée à copier.
    private volatile int nbFilesCopied;

    /**
     * Byte totals drive getLength and getProgression, in KiB; before the counting, -1/1024 gives
     * 0.
     */
    private volatile long nbBytesToCopy;

    private volatile long nbBytesCopied;

    /** Constructor
     */
    public CopyTask(File sourceRoot, File destinationRoot, List pairs)
      {
        super("Copy");
        this.sourceRoot=sourceRoot;
        this.destinationRoot=destinationRoot;
        this.pairs=pairs;
        nbFilesToCopy=-1;
        nbFilesCopied=-1;
        nbBytesToCopy=-1;
        nbBytesCopied=-1;
      }

    public boolean checkedRun() throws Exception
      {
        logger.debug("CopyTask.run() sourceRoot=["+sourceRoot+"] destinationRoot=["+destinationRoot+"]");

        // The counters are reset here, so each run recounts from scratch; the source lists and
        // destination lists grow in step, indexed alike.
        nbFilesToCopy=0;
        nbBytesToCopy=0;
        List sourceFiles=new ArrayList(1000);
        List destinationFiles=new ArrayList(1000);

        List destinationDirectories=new ArrayList();

        for(Iterator it=pairs.iterator();it.hasNext();)
          {
            Pair p=(Pair)it.next();

            File sourceFile=new File(sourceRoot,p.getSource());
            File destinationFile=new File(destinationRoot,p.getDestination());

            // A source that is not a directory is queued as a file even if it does not exist; its
            // length is then 0 and the copy later fails opening it.
            if (sourceFile.isDirectory())
              {
                exploreDirectory(sourceFile,destinationFile,sourceFiles,destinationFiles,destinationDirectories);
              }
            else
              {
                nbFilesToCopy++;
                nbBytesToCopy+=sourceFile.length();
                sourceFiles.add(sourceFile);
                destinationFiles.add(destinationFile);
              }
          }

        logger.debug(destinationDirectories.size()+" directories to copy");
        logger.debug(destinationFiles.size()+" files to copy ("+BytesToolbox.formatBytesCount(nbBytesToCopy)+")");

        // All directories are created before any file is copied, including empty source
        // directories, so each destination parent already exists when its file is opened.
        for(int i=0;i<destinationDirectories.size();i++)
          {
            File destinationDirectory=(File)destinationDirectories.get(i);
            if (destinationDirectory.exists()==false)
              {
                boolean ok=destinationDirectory.mkdirs();
                if (!ok)
                  throw new IOException("Can't create directory ["+destinationDirectory+"]");
                logger.debug("create "+destinationDirectory);
              }
          }

        Assertion.verify(nbFilesToCopy==sourceFiles.size(),"nbFilesToCopy != sourceFiles.size()");
        nbFilesCopied=0;
        nbBytesCopied=0;
        // Loops on nbFilesToCopy, which the assertion above ties to the list size.
        for(int i=0;i<nbFilesToCopy;i++)
          {
            copyFile((File)sourceFiles.get(i),(File)destinationFiles.get(i));
          }

        return true;
      }

    private void copyFile(File sourceFile,File destinationFile) throws IOException
      {
        // TODO : à voir comment gérer correctement les dates de modificaiton
        // dans le cas de copie
        if (destinationFile.exists())
          {
            // Naïve comparizon algorithm ;-)
            long sourceLength=sourceFile.length();
            if (sourceLength==0)
              throw new IOException("Can't get length of file ["+sourceFile+"]");
            long destinationLength=destinationFile.length();
            if (destinationLength==0)
              throw new IOException("Can't get length of file ["+destinationFile+"]");
            if (sourceLength!=destinationLength)
              throw new IOException("Destination file ["+destinationFile+"] already exist and sizes differ");
            logger.debug("Skip "+sourceFile);
            nbFilesCopied++;
            nbBytesCopied+=sourceFile.length();
          }
        else
          {
            logger.debug("Copy "+sourceFile);
            byte[] buffer;
            FileInputStream in=null;
            FileOutputStream out=null;
            try
              {
                in=new FileInputStream(sourceFile);
                out=new FileOutputStream(destinationFile);

                buffer=new byte[8*1024];
                int count=0;
                // The first write has count 0 and writes nothing. After that, each chunk read is
                // written on the next pass; the -1 from end of stream stops the loop before it is
                // ever written.
                do
                  {
                    out.write(buffer,0,count);
                    count=in.read(buffer,0,buffer.length);
                    if (count>0)
                      nbBytesCopied+=count;
                  } while(count!=-1);
                // Counted only after the whole stream has been copied; an IOException leaves the
                // file partly written and uncounted.
                nbFilesCopied++;
              }
            finally
              {
                // The output is closed first; if its close throws, the input is not closed.
                if (out!=null)
                  {
                    out.close();
                    out=null;
                  }
                if (in!=null)
                  {
                    in.close();
                    in=null;
                  }
              }
          }
      }

    /** exploreDirectory - Explore recursively the given directories and add
     * the found files in a global list of files to copy and all the
     * directories (all of them even if they appear to be "empty" at this
     * stage).
     * @param sourceDirectory the source root path to copy.
     * @param sourceFiles the list of files - found from the recersive parsing
     * of all directories found and added to this list.
     * @param destinationDirectories the set of destination directories will be
     * created before to copy the files. They found while parsing all the
     * sources directories paths.
     */
    private void exploreDirectory( File sourceDirectory,
                                   File destinationDirectory,
                                   List sourceFiles,
                                   List destinationFiles,
                                   List destinationDirectories) throws IOException
      {
        String[] children=sourceDirectory.list();
        if (children==null)
          throw new IOException("Can't get directory content : [" + sourceDirectory + "]");
        // The directory is recorded before its children are visited, so parents come before
        // children in the list; mkdirs would make that order matter only for logging.
        destinationDirectories.add(destinationDirectory);

        for(int i=0;i<children.length;i++)
          {
            File sourceFile=new File(sourceDirectory,children[i]);
            File destinationFile=new File(destinationDirectory,children[i]);
            if (sourceFile.isDirectory())
              {
                exploreDirectory(sourceFile,destinationFile,sourceFiles,destinationFiles,destinationDirectories);
              }
            else
              {
                nbFilesToCopy++;
                nbBytesToCopy+=sourceFile.length();
                sourceFiles.add(sourceFile);
                destinationFiles.add(destinationFile);
              }
          }
      }

    public int getLength()
      {
        // Progress is in KiB so that it fits an int: 3,000,000,000 bytes gives 2,929,687.
        return (int)(nbBytesToCopy/1024);
      }

    public int getProgression()
      {
        return (int)(nbBytesCopied/1024);
      }

    public String getProgressionString()
      {
        if ((nbFilesToCopy<=0)||(nbFilesCopied<0))
          return null;
        return BytesToolbox.formatBytesCount(nbBytesCopied);
      }
  }
