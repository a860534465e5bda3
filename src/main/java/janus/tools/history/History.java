/*
 * Keeps a bounded, most-recent-first list of serializable entries, saves it to a file and notifies
 * listeners when it changes. add moves an entry to the front and drops the oldest once maxSize is
 * exceeded. save writes a magic number, the current version settings string and then the list.
 * load reads that same layout back, and falls back to an empty list if anything does not match or
 * fails. Change events go through the shared event sender, and load fires one only when it gets
 * past the magic and version checks.
 */
package janus.tools.history;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.Versions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class History {

  private static final Logger logger = Logger.getLogger(History.class);

  /**
   * Written first by save and checked first by load; a file that does not start with it is
   * skipped.
   */
  private static final long MAGIC = 5350643909129687892L;

  private List content;

  private int maxSize;

  private transient HistoryEventSender eventSender;

  public History(int maxSize) {
    eventSender = new HistoryEventSender(this);
    this.maxSize = maxSize;
    content = new LinkedList();
  }

  /**
   * Membership uses equals, so an entry equal to one already present is moved to the front, not
   * duplicated. For example, with maxSize 3 and [a,b,c], adding d gives [d,a,b].
   */
  public void add(Serializable entry) {
    // remove entry if already in the history
    if (content.contains(entry)) {
      content.remove(entry);
    }
    content.add(0, entry);
    if (content.size() > maxSize) {
      content.remove(content.size() - 1);
    }
    eventSender.fireHistoryChanged();
  }

  public void addHistoryListener(HistoryListener listener) {
    eventSender.addListener(listener);
  }

  List getContent() {
    return content;
  }

  public void load(File file) {
    // Reset first so that each early return leaves an empty history.
    content = new LinkedList();
    if (!file.exists()) {
      logger.debug("History file [" + file + "] not loaded : doesn't exist");
      return;
    }
    try {
      JanisObjectInputStream is = new JanisObjectInputStream(new FileInputStream(file));

      long magicRead = is.readLong();
      if (magicRead != MAGIC) {
        logger.debug("History file [" + file + "] not loaded : no magic (pre 5.4.610 ?)");
        return;
      }

      String versionRead = is.readUTF();
      if (!Versions.getVersionSettings().equals(versionRead)) {
        logger.debug("History file [" + file + "] not loaded, versions differ, Janis="
            + Versions.getVersionSettings() + " file=" + versionRead);
        return;
      }

      content = (List) is.readObject();

      // call toString on every entry read
      Iterator it = content.iterator();
      while (it.hasNext()) {
        Serializable entry = (Serializable) it.next();
        // An exception thrown by any entry's toString lands in the catch below and discards the
        // whole loaded list.
        entry.toString();
      }

      is.close();
    } catch (Throwable t) {
      logger.debug("History file [" + file + "] not loaded : ", t);
      content = new LinkedList();
    }

    // Trimming keeps the first maxSize entries, which are the most recent ones.
    if (content.size() > maxSize) {
      logger.debug("History file [" + file + "] read but only " + maxSize
          + " entries retained");
      // a copy, as the view given by subList can't be serialized by save
      content = new LinkedList(content.subList(0, maxSize));
    }

    eventSender.fireHistoryChanged();
  }

  public void removeHistoryListener(HistoryListener listener) {
    eventSender.removeListener(listener);
  }

  /**
   * Nothing is fired here, because the content does not change.
   */
  public void save(File file) throws IOException {
    JanisObjectOutputStream os = new JanisObjectOutputStream(new FileOutputStream(file));

    os.writeLong(MAGIC);
    os.writeUTF(Versions.getVersionSettings());
    os.writeObject(content);

    os.close();
  }

}
