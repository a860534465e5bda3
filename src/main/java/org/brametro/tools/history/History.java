/*
 * Keeps a bounded, newest-first list of Serializable entries, saves it to a file and lets
 * property-change listeners observe it. add moves an entry to the front, drops equal copies, and
 * drops the oldest entry when the list exceeds maxSize. load and save use the same layout: a magic
 * long, a version string, then the serialized list. load rejects a file whose magic or version
 * differs. Each change to the list that reaches the end of add or load fires one content event
 * with no values, and HistoryComboBoxModel rereads the list through getContent when it gets that
 * event.
 */
package org.brametro.tools.history;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class History
{
    //log4j -----------------------------------------------------------------------------------------------
    private final static Logger logger = Logger.getLogger(History.class);

    //vars ------------------------------------------------------------------------------------------------
    private final static long MAGIC = 5639985938715069523L;

    /**
     * Entries are ordered newest first. load replaces this object instead of editing it, so
     * anything holding the old reference must fetch it again.
     */
    private List content;
    private int maxSize;
    private PropertyChangeSupport propertyChangeSupport;

    //public statics -------------------------------------------------------------------------------------
    public static final String PROPERTY_NAME_CONTENT = "content";

    //constructors ----------------------------------------------------------------------------------------
    public History(int maxSize)
    {
        this.maxSize = maxSize;

        this.propertyChangeSupport = new PropertyChangeSupport(this);
        this.content = new LinkedList();
    }

    //public ----------------------------------------------------------------------------------------------
    public void add(Serializable entry)
    {
        // Removing every equal copy before inserting keeps each entry at most once. With maxSize 3
        // and [b, c, d], adding c gives [c, b, d], while adding a gives [a, b, c, d] and then
        // drops d.
        if (content.contains(entry))
        {
            while (content.remove(entry))
            {
                //removing duplicates
            }
        }

        content.add(0, entry);
        // Each call grows the list by only one, so dropping the single last element is enough to
        // stay within maxSize.
        if (content.size() > maxSize)
        {
            content.remove(content.size() - 1);
        }

        // Both values are null so that PropertyChangeSupport fires, since it skips an event only
        // when old and new are equal and non-null.
        propertyChangeSupport.firePropertyChange(PROPERTY_NAME_CONTENT, null, null);
    }

    public void addHistoryListener(PropertyChangeListener l)
    {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removeHistoryListener(PropertyChangeListener l)
    {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * @param versionString must match the version stored in the file
     */
    public void load(File file, String versionString)
    {
        // Starting from an empty list means each early return below leaves the history empty, and
        // those returns fire no event.
        this.content = new LinkedList();
        if (file.exists() == false)
        {
            logger.debug("History file [" + file.getAbsolutePath() + "] not loaded : doesn't exist");
            return;
        }

        if (file.isFile() == false)
        {
            logger.debug("History file [" + file.getAbsolutePath() + "] not loaded : not a file");
            return;
        }

        if (file.canRead() == false)
        {
            logger.debug("History file [" + file.getAbsolutePath() + "] not loaded : cannot read");
            return;
        }

        try
        {
            ObjectInputStream is = new ObjectInputStream(new FileInputStream(file));
            long magicRead = is.readLong();
            if (magicRead != MAGIC)
            {
                logger.warn("History file [" + file.getAbsolutePath() + "] not loaded : no magic (pre 5.4.610 ?)");
                is.close();
                return;
            }
            String versionRead = is.readUTF();
            if (versionString.equals(versionRead) == false)
            {
                logger.warn("History file [" + file.getAbsolutePath() + "] not loaded, versions differ, expecting=" + versionString
                        + " file=" + versionRead);
                is.close();
                return;
            }
            // The reads follow the order save writes in: magic, version, then the list.
            this.content = (List)is.readObject();

            //force deserialisation here
            for (Iterator iter = content.iterator(); iter.hasNext();)
            {
                // Calling toString on each cast entry makes a bad element fail inside the try, so
                // the catch resets the history to an empty list.
                Serializable entry = (Serializable)iter.next();
                entry.toString();
            }
            is.close();
        }
        catch (Throwable t)
        {
            logger.warn("History file [" + file.getAbsolutePath() + "] not loaded : ", t);
            this.content = new LinkedList();
        }

        // A file saved with a larger maxSize is cut to its newest maxSize entries, which are
        // copied into a new list.
        if (content.size() > maxSize)
        {
            logger.debug("History file [" + file.getAbsolutePath() + "] read but only " + maxSize + " entries retained");
            content = new LinkedList(content.subList(0, maxSize));
        }

        propertyChangeSupport.firePropertyChange(PROPERTY_NAME_CONTENT, null, null);
    }

    public void save(File file, String versionString) throws IOException
    {
        ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));
        os.writeLong(MAGIC);
        os.writeUTF(versionString);
        os.writeObject(content);
        os.close();
    }

    List getContent()
    {
        // Returns the live list, not a copy.
        return content;
    }
}
