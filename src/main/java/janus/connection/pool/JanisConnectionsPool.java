/*
 * Keeps one process-wide registry of database connections keyed by JanisConnectionId. It presents
 * the connected ones as a single JanisReadConnections, sending each request either to the
 * connection named in its refs or to every connected connection in turn. Each id maps to an Entry
 * whose state goes from DISCONNECTED to CONNECTING when a connect is requested, then to CONNECTED
 * or ERROR when a ConnectingThread finishes, and back to DISCONNECTED on disconnect. All map
 * access happens while holding the map's own monitor, and listener events are posted with
 * SwingUtilities.invokeLater after that lock is released. Changes of membership or state are
 * followed by saveSettings, which writes the ids and their load flags to Settings so
 * initFromSettings can rebuild the pool.
 */
package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.store.JanisCachedReadConnection;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
 * <p>Title: JanisConnectionsPool</p>
 * <p>Description: Allow class implementing JanisReadConnections to be realized
 * on several connections, allowing to achieve multi-basis strategy.</p>
 */

public class JanisConnectionsPool implements JanisReadConnections {

  private static final Logger logger = Logger.getLogger(JanisConnectionsPool.class);
  /**
   * Single instance created on the first call to getInstance; the static methods below all
   * delegate to it.
   */
  private static JanisConnectionsPool lazyPool = null;


  /**
   * Package-visible so ConnectingThread can fire state-change events on the pool it updates;
   * created in the constructor with this pool as its source.
   */
  JanisConnectionsPoolEventSender eventSender;
  /** map of entries : key is JanisConnectionId, value is Entry. Form a sorted
   * set based on labels order (see JanisConnextionId.compareTo).
   */
  private SortedMap connectionsMap = new TreeMap();

	/**
	 * Values stored in Entry.state. This class never stores STATE_UNKNOWN in an entry; getState
	 * returns it for an id that is not registered. ANY_STATE is only a filter value for
	 * getConnectionsIds.
	 */
	public static final int STATE_DISCONNECTED = 1;
	public static final int STATE_CONNECTING= 2;
	public static final int STATE_CONNECTED = 3;
  public static final int STATE_ERROR = 4;
  public static final int STATE_UNKNOWN = 5;
  public static final int ANY_STATE = -1;
	
  /**
   * Private, so getInstance is the only way to obtain a pool.
   */
  private JanisConnectionsPool() {
    eventSender = new JanisConnectionsPoolEventSender(this);
  }


  /**
   * Synchronized on the class, so concurrent first callers still share one instance.
   */
  public static synchronized JanisConnectionsPool getInstance() {
    if (lazyPool == null) {
      lazyPool = new JanisConnectionsPool();
    }
    return lazyPool;
  }


  // *************************************************
  // **** Sets of methods to handle connectionsMap ***
  // *************************************************
  /**
   * Returns a set containing ConnectionId for each registered connection matching <state>.
   * Allowed values for state are STATE_XXX constants or ANY_STATE.
   */
  public Set getConnectionsIds(int state) {
    // A new HashSet is filled and returned, so the label order of the TreeMap is not kept, and the
    // caller can iterate the result without holding the lock.
    Set result = new HashSet();
    synchronized(connectionsMap) {
      Iterator it = connectionsMap.entrySet().iterator();
      while(it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        JanisConnectionId connId = (JanisConnectionId) entry.getKey();
        JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) entry.getValue();
        // Example: with one CONNECTED and one ERROR entry, STATE_ERROR returns one id, ANY_STATE
        // returns both, and STATE_UNKNOWN returns none.
        if ((state == ANY_STATE) || (e.state == state)) {
          result.add(connId);
        }
      }

    }
    return result;
  }


  /**
   * Per-connection record. Every setter assigns all four fields, so besides state only the field
   * matching that state is set: thread while CONNECTING, connection while CONNECTED, throwable
   * while ERROR, none while DISCONNECTED. Entries are created and changed only while the map lock
   * is held.
   */
  private class Entry {
    int state;
    ConnectingThread thread;
    JanisReadConnection connection;
    Throwable throwable;
    public Entry() {
      state = JanisConnectionsPool.STATE_DISCONNECTED;
      connection = null;
      throwable = null;
      thread = null;
    }
    public void setConnecting(ConnectingThread thread) {
      state = JanisConnectionsPool.STATE_CONNECTING;
      connection = null;
      throwable = null;
      this.thread = thread;
    }
    public void setConnected(JanisReadConnection connection) {
      state = JanisConnectionsPool.STATE_CONNECTED;
      this.connection = connection;
      throwable = null;
      thread = null;
    }
    public void setError(Throwable throwable) {
      state = JanisConnectionsPool.STATE_ERROR;
      connection = null;
      this.throwable = throwable;
      thread = null;
    }
    public void setDisconnected() {
      state = JanisConnectionsPool.STATE_DISCONNECTED;
      connection = null;
      throwable = null;
      thread = null;
    }
  }

  /**
   * Opens a connection in the background and updates its pool entry
   * to STATE_CONNECTED or STATE_ERROR.
   */
  static class ConnectingThread extends Thread {
    /**
     * Set once in the constructor and used as the map key when the outcome is recorded.
     */
    JanisConnectionId connectionId;
    final JanisConnectionsPool pool;


    public ConnectingThread(JanisConnectionsPool pool, JanisConnectionId connectionId) {
      // The thread name carries the id, so each connection attempt can be told apart in logs and
      // thread dumps.
      super("ConnectingThread["+connectionId.toString()+"]");
      this.pool = pool;
      this.connectionId = connectionId;
      // As a daemon thread, an attempt still running does not keep the JVM from exiting.
      setDaemon(true);
    }
    public void run() {

      // do it here since it takes some time to be performed.
      try {

        // Runs without the map lock, so other pool calls go on while the connection opens. Any
        // exception from here up to the entry update is handled by the catch block, which records
        // it as an error.
        JanisReadConnection conn = connectionId.openConnection();

        // caches the connection for better performances
        final JanisCachedReadConnection cachedConn = new JanisCachedReadConnection(conn);
        // A non-blank hello answer is shown in a dialog. The dialog is posted to the Swing event
        // thread because this is a background thread; null or blank answers are ignored.
        final String helloAnswer = cachedConn.hello();
        if (helloAnswer != null && helloAnswer.trim().length() > 0) {
          SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
                JOptionPane.showMessageDialog(null, helloAnswer);
              }
            }
          );
        }

        // The root level is fetched through the caching wrapper while the entry is still
        // CONNECTING. A failure here therefore sends the entry to ERROR, and the connection is
        // never published as CONNECTED.
        cachedConn.getChildren(new AbsoluteRefs(connectionId));

        // connectionNotFound always throws IllegalStateException, so setConnected only runs if the
        // id is still registered. That exception is itself caught by the handler below, which
        // repeats the check.
        synchronized(pool.connectionsMap) {
          if (!pool.connectionsMap.containsKey(connectionId)) {
            // the connection has been removed from pool during the connection
            pool.connectionNotFound(connectionId);
          }
          Entry e = (Entry) pool.connectionsMap.get(connectionId);
          e.setConnected(cachedConn);
        }
        // Posted after the lock is released, so listeners running on the Swing thread can query
        // the pool and see STATE_CONNECTED.
        SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              pool.eventSender.fireConnectionStateChanged(connectionId);
            }
          }
        );
        // Saving here leaves a successful connection with load flag TRUE in Settings.
        pool.saveSettings();
      }
      catch (Exception t) {
        logger.error("ConnectingThread.run", t);

        synchronized(pool.connectionsMap) {
          if (!pool.connectionsMap.containsKey(connectionId)) {
            // the connection has been removed from pool during the connection
            pool.connectionNotFound(connectionId);
          }
          Entry e = (Entry) pool.connectionsMap.get(connectionId);
          // The throwable is kept so getError can hand it to callers later.
          e.setError(t);
        }
        SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              pool.eventSender.fireConnectionStateChanged(connectionId);
            }
          }
        );
        // After an error the saved load flag becomes FALSE, so initFromSettings with load flags
        // applied will not try this connection again on the next start.
        pool.saveSettings();
      }
    }
  }

  /**
   * Returns the collection of connected (STATE_CONNECTED) connections, they can be used for search
   */
  public Collection getReadConnections() {
    // Collects the live connection objects rather than their ids; a HashSet is used, so callers
    // get no particular order.
    Set result = new HashSet();
    synchronized(connectionsMap) {
      Iterator it = connectionsMap.entrySet().iterator();
      while(it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) entry.getValue();
        if (e.state == JanisConnectionsPool.STATE_CONNECTED) {
          result.add(e.connection);
        }
      }
    }
    return result;
  }

  /**
   * returns true if the label is already used for a connection
   */
  public boolean isConnectionLabelAlreadyPresent(String label) {
    synchronized(connectionsMap) {
      Iterator it = connectionsMap.keySet().iterator();
      while(it.hasNext()) {
        JanisConnectionId connId = (JanisConnectionId) it.next();
        // Only the argument is trimmed: " base " matches a stored label "base", but a stored label
        // with leading or trailing spaces never matches. A null label throws NullPointerException.
        if (label.trim().equals(connId.getLabel())) return true;
      }
    }
    return false;
  }

  /**
   * Same match on the trimmed label as isConnectionLabelAlreadyPresent. Returns the first id found
   * in label order, or null when none matches.
   */
  public JanisConnectionId getConnectionId(String label) {
    synchronized(connectionsMap) {
      Iterator it = connectionsMap.keySet().iterator();
      while(it.hasNext()) {
        JanisConnectionId connId = (JanisConnectionId) it.next();
        if (label.trim().equals(connId.getLabel())) return connId;
      }
    }
    return null;
  }


  /**
   * Every caller in this class calls this with the map lock already held. It prints each key with
   * its hash code and equals checked in both directions against the wanted id, which shows whether
   * the id is truly absent or just fails to equal a key. It then always throws.
   */
  private void connectionNotFound(JanisConnectionId connectionId) throws IllegalStateException {

    System.out.println("=============================================");
    System.out.println("Pool : connectionId ["+connectionId+"] hash="+connectionId.hashCode());
    System.out.println("  containsKey->"+connectionsMap.containsKey(connectionId));
    System.out.println("  get->"+connectionsMap.get(connectionId));
    Iterator it = connectionsMap.entrySet().iterator();

    while(it.hasNext()) {
      Map.Entry e = (Map.Entry)it.next();
      JanisConnectionId id = (JanisConnectionId)e.getKey();
      Entry entry = (Entry)e.getValue();
      System.out.println("  ["+id+"] hash="+id.hashCode()+" equals1="+id.equals(connectionId)
                         +" equals2="+connectionId.equals(id));
    }
    System.out.println("=============================================");

    throw new IllegalStateException("Connection ["+connectionId+"] not found in pool "+connectionsMap.keySet());
  }

  /**
   * @param connectionId
   * @param connect if true, tries to connect right now. Else the connection will
   * have to be connected later by calling connect(connectionId)
   * @param threaded this argument has only sense if connect=true. If true,
   * connection will be performed on a separate thread.
   */
  public static void add(final JanisConnectionId connectionId, boolean connect, boolean threaded) throws JanisConnectionException {
    // The static entry points delegate to the singleton, so callers never handle the instance
    // directly.
    getInstance().addImpl(connectionId,connect,threaded);
  }

  /**
   * Adding an id already present only logs a warning and returns. No event is fired, no connection
   * is attempted and nothing is saved, so duplicate ids in settings are harmless.
   */
  private void addImpl(final JanisConnectionId connectionId, boolean connect, boolean threaded) throws JanisConnectionException {
    synchronized(connectionsMap) {
      if (connectionsMap.containsKey(connectionId)) {
        logger.warn("addImpl : connection ["+connectionId+"] already registered");
        return;
      }
      // The new Entry starts DISCONNECTED. The added event is posted only after the lock is
      // released.
      connectionsMap.put(connectionId, new Entry());
    }
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          eventSender.fireConnectionAdded(connectionId);
        }
      }
    );
    // connectImpl is called outside the lock because it takes the lock itself. When not threaded,
    // it also waits for the connecting thread, which needs that same lock to record its result.
    if (connect) {
      connectImpl(connectionId, threaded);
    }
    // else : it will be connected later
    saveSettings();
  }
  /**
   * @param connectionId
   * @param threaded if true, returns immediatly, else waits for the connection
   * to be set-up (STATE_CONNECTED or STATE_ERROR)
   */
  public static void connect(final JanisConnectionId connectionId, boolean threaded) throws JanisConnectionException {
    getInstance().connectImpl(connectionId, threaded);
  }

  /**
   * Decides under the lock whether to start a new ConnectingThread or reuse the running one, then
   * waits when asked to. Example: a call with threaded=false on an entry already CONNECTING joins
   * that entry's existing thread instead of opening a second connection.
   */
  private void connectImpl(final JanisConnectionId connectionId, boolean threaded) throws JanisConnectionException {
    ConnectingThread thread;
    synchronized(connectionsMap) {
      if (!connectionsMap.containsKey(connectionId)) {
        connectionNotFound(connectionId);
        return;
      }
      Entry e = (Entry) connectionsMap.get(connectionId);
      switch (e.state) {
        case STATE_CONNECTING :
          logger.debug("connectImpl : connection ["+connectionId+"] already connecting");
          thread = e.thread;
          break;
        // Returns early without an event or a save, since nothing changed.
        case STATE_CONNECTED :
          logger.warn("connectImpl : connection ["+connectionId+"] already connected");
          return;
        case STATE_DISCONNECTED :
        // A failed entry can be retried: ERROR is treated like DISCONNECTED and a fresh thread is
        // started.
        case STATE_ERROR :
          thread = new ConnectingThread(this, connectionId);
          e.setConnecting(thread);
          // Attention : la modif du state est déclenchée par le thread lui-même,
          // qui va faire un setConnected ou setError
          thread.start();
          break;
        default:
          throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
      }
    } // release lock on connectionsMap

    // The join must come after the synchronized block. The thread records its result inside
    // synchronized(connectionsMap), so waiting while holding that lock would never end.
    if (!threaded) {
      // wait outside the lock for the connecting thread to finish
      try {
        thread.join();
      }
      catch (InterruptedException e) {
        // Interruption becomes a JanisConnectionException. The connecting thread keeps running and
        // will still update the entry.
        throw new JanisConnectionException("Wait for connection to "+connectionId+" was interrupted");
      }
    }
    // Fired even when threaded is true and the entry is still CONNECTING, so listeners see the
    // CONNECTING state. The thread fires another event once it reaches CONNECTED or ERROR.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          eventSender.fireConnectionStateChanged(connectionId);
        }
      }
    );
    saveSettings();
  }


  public static void disconnect(JanisConnectionId connectionId) throws JanisConnectionException {
    getInstance().disconnectImpl(connectionId);
  }
  /**
   * Only CONNECTED and ERROR entries move to DISCONNECTED. An entry already disconnected just
   * logs, and one still connecting is refused, since its thread would later overwrite the state.
   */
  private void disconnectImpl(final JanisConnectionId connectionId) throws JanisConnectionException {
    synchronized(connectionsMap) {
      if (connectionsMap.containsKey(connectionId)) {
        Entry e = (Entry) connectionsMap.get(connectionId);
        switch (e.state) {
          case STATE_DISCONNECTED :
            logger.warn("disconnectImpl : connection ["+connectionId+"] already disconnected");
            break;
          case STATE_CONNECTED :
            // shutdown runs before the state reset. If it throws JanisConnectionException, the
            // entry stays CONNECTED and no event or save follows.
            e.connection.shutdown();
            e.setDisconnected();
            break;
          case STATE_ERROR :
            e.setDisconnected();
            break;
          case STATE_CONNECTING :
            throw new IllegalStateException("Cannot disconnect a connection in 'CONNECTING' state");
          default:
            throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
        }
      }
      else connectionNotFound(connectionId);
    }
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          eventSender.fireConnectionStateChanged(connectionId);
        }
      }
    );
    saveSettings();
  }


  public static void remove(JanisConnectionId connectionId) throws JanisConnectionException {
    getInstance().removeImpl(connectionId);
  }
  /**
   * connectionNotFound throws for an unknown id, so removal only goes ahead for a registered one.
   * A ConnectingThread still running for a removed id will later fail its own lookup.
   */
  private void removeImpl(final JanisConnectionId connectionId) throws JanisConnectionException {
    synchronized(connectionsMap) {
      if (!connectionsMap.containsKey(connectionId)){
        connectionNotFound(connectionId);
      }
      connectionsMap.remove(connectionId);
    }
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          eventSender.fireConnectionRemoved(connectionId);
        }
      }
    );
    saveSettings();
  }
  /**
   * @return null if no error happened, else the Throwable that caused the error
   */
  public static Throwable getError(JanisConnectionId connectionId) {
    return getInstance().getErrorImpl(connectionId);
  }
  /**
   * Non-null only while the entry is in ERROR, since every other Entry setter clears throwable.
   */
  private Throwable getErrorImpl(JanisConnectionId connectionId) {
    synchronized(connectionsMap) {
      Entry e = (Entry) connectionsMap.get(connectionId);
      if (e == null) {
        connectionNotFound(connectionId);
        return null;
      }
      return e.throwable;
    }
  }
  /**
   * @return STATE_xxx constant
   */
  public static int getState(JanisConnectionId connectionId) {
    return getInstance().getStateImpl(connectionId);
  }
  /**
   * Unlike getError, an unknown id does not throw here but yields STATE_UNKNOWN.
   */
  private int getStateImpl(JanisConnectionId connectionId) {
    synchronized(connectionsMap) {
      Entry e = (Entry) connectionsMap.get(connectionId);
      if (e == null) {
        return STATE_UNKNOWN;
      }
      return e.state;
    }
  }

  public static void addListener(JanisConnectionsPoolListener listener) {
    getInstance().addListenerImpl(listener);
  }
  private void addListenerImpl(JanisConnectionsPoolListener listener) {
    // Registration is delegated to eventSender. This class calls its fire methods only through
    // SwingUtilities.invokeLater, so listeners run on the Swing event thread.
    eventSender.addListener(listener);
  }
  public static void removeListener(JanisConnectionsPoolListener listener) {
    getInstance().removeListenerImpl(listener);
  }
  private void removeListenerImpl(JanisConnectionsPoolListener listener) {
    eventSender.removeListener(listener);
  }

  /**
   * Builds two parallel vectors in the map's label order, so index i of basespool.url and
   * basespool.load describe the same connection. CONNECTING and CONNECTED give TRUE; DISCONNECTED
   * and ERROR give FALSE. Example: ids a (CONNECTED) and b (ERROR) give url [a, b] and load [TRUE,
   * FALSE].
   */
  private void saveSettings() {
    Vector vConnId = new Vector();
    Vector vLoadFlag = new Vector();
    synchronized(connectionsMap) {
      Iterator it = connectionsMap.entrySet().iterator();
      while(it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        JanisConnectionId connId = (JanisConnectionId) entry.getKey();
        Entry e = (Entry) connectionsMap.get(connId);
        switch (e.state) {
          case STATE_DISCONNECTED :
          case STATE_ERROR :
            vConnId.add(connId.toExternalForm());
            vLoadFlag.add(Boolean.FALSE);
            break;
          case STATE_CONNECTING :
          case STATE_CONNECTED :
            vConnId.add(connId.toExternalForm());
            vLoadFlag.add(Boolean.TRUE);
            break;
          default:
            throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
        }
      }
    }
    // Settings are written after the lock is released, so saving does not hold up other pool
    // calls.
    Settings.setStringVector("basespool.url", vConnId);
    Settings.setBooleanVector("basespool.load", vLoadFlag);
    Settings.save();
  }

  /**
   * Each stored id is re-added with threaded=true, so startup never waits for a connection. With
   * applyLoadFlags false, every entry is added disconnected whatever its flag.
   */
  public void initFromSettings(boolean applyLoadFlags) {
    try {
      Vector vConnId = Settings.getStringVector("basespool.url");
      Vector vLoadFlag = Settings.getBooleanVector("basespool.load");
      // A shorter load vector is padded with FALSE. Example: three urls and one flag give flags
      // [f0, FALSE, FALSE], so the last two ids are added but not connected. Extra flags in a
      // longer load vector are never read by the loop below.
      if (vLoadFlag.size() != vConnId.size()) {
        logger.warn("Settings vectors basespool.url and basespool.load have different sizes !");
        for (int i = vLoadFlag.size() ; i < vConnId.size() ; i++) {
          vLoadFlag.add(Boolean.FALSE);
        }
      }

      for (int i = 0 ; i < vConnId.size() ; i++) {
        String connIdStr = (String) vConnId.get(i);
        boolean loadIt = ((Boolean) vLoadFlag.get(i)).booleanValue();
        logger.debug("initialSettings : entry="+connIdStr+", loadIt="+loadIt);
        // Entries the factory cannot parse are logged and skipped, and the rest are still
        // processed.
        JanisConnectionId connId = JanisConnectionIdFactory.buildFromString(connIdStr);
        if (connId == null) {
          logger.error("Settings key basespool.url contains a malformed ConnectionId : ["+connIdStr+"], this entry will be discarded.");
        }
        else {
          // Each addImpl call also runs saveSettings, so the stored vectors are rewritten during
          // loading. Malformed entries skipped above are absent from that rewrite.
          addImpl(connId, (applyLoadFlags && loadIt), true);
        }
      }
    }
    catch (Throwable t) {
      // Any Throwable ends the loop, so entries after the failing one are not added; the failure
      // is only logged.
      logger.error("initialSettings", t);
      t.printStackTrace();
    }
  }


  // **************************************************
  // Implementation of JanisReadConnetions interface
  // **************************************************
  // For some methods, ambiguity can occur, we choose to only send the related
  // request to CONNECTED connections.
  /**
   * Returns a set containing ConnectionId for each connection in STATE_CONNECTED state
   */
  public Set getConnectionsIds() {
    // Through the interface, the pool exposes only CONNECTED ids.
    return getConnectionsIds(JanisConnectionsPool.STATE_CONNECTED);
  }

  /**
   * Return handler to a given connection.
   * @throws JanisConnectionException if connection cannot be retrieved.
   */
  public JanisReadConnection getConnection(JanisConnectionId connId) throws JanisConnectionException {
    if (connId == null) throw new IllegalArgumentException("connId");
    synchronized(connectionsMap) {
      if (!connectionsMap.containsKey(connId)) connectionNotFound(connId);
      Entry e = (Entry) connectionsMap.get(connId);
      // Only a CONNECTED entry yields a connection. Every other state becomes a
      // JanisConnectionException whose message names that state.
      switch (e.state) {
        case STATE_CONNECTED :
          return e.connection;
        case STATE_DISCONNECTED :
          throw new JanisConnectionException("getConnection : "+connId+ " disconnected");
        case STATE_ERROR :
          throw new JanisConnectionException("getConnection : "+connId+ " error");
        case STATE_CONNECTING :
          throw new JanisConnectionException("getConnection called too early, "+connId+ " still connecting");
        default:
          throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
      }
    }
  }


   /**
    * Returns children of a node given as refs in parameter.
    * If refs is empty, returns the ids of the CONNECTED connections (root nodes).
    * @param levelRefs references of the node for which children must be returned,
    * @return children of the node, as returned by the node's connection.
    */
   public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException {

     // Empty refs mean the pool's own root: the children are the CONNECTED connection ids
     // themselves, and no connection is asked.
     if(levelRefs.length() == 0) {
       // toplevel nodes = click on main button => this is the only
       // request to send to CONNECTED connections
       return new JanisIdHashSet(getConnectionsIds());
     }
     else {
       // Non-empty refs carry the owning connection id, which selects the single entry to ask.
       JanisConnectionId connId = levelRefs.getConnectionId();
       if (connId == null) {
         throw new IllegalArgumentException("getChildren with null connectionId and not empty refs ! ["+levelRefs.toShortString()+"]");
       }
       synchronized(connectionsMap) {
         if (!connectionsMap.containsKey(connId)) connectionNotFound(connId);
         Entry e = (Entry) connectionsMap.get(connId);
         // Unlike getConnection, an entry that is not CONNECTED gives an empty set rather than an
         // exception.
         switch (e.state) {
           case STATE_CONNECTED :
             return e.connection.getChildren(levelRefs);
           case STATE_DISCONNECTED :
             logger.debug("getChildren : "+connId+ " disconnected");
             return new JanisIdHashSet();
           case STATE_ERROR :
             logger.debug("getChildren : "+connId+ " error");
             return new JanisIdHashSet();
           case STATE_CONNECTING :
             logger.debug("getChildren called too early, "+connId+ " still connecting");
             return new JanisIdHashSet();
           default:
             throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
         }
       } // end synch
     } // else
   } // getChildren



   /**
    * Returns children tree of a node given as refs in parameter.
    * @param levelRefs references of the node for which children tree must be returned.
    * If refs is empty, returns the union of the trees of all CONNECTED connections.
    * @return Collection<AbsoluteRefs> (of AbsoluteRefs)
    */
   public AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) throws JanisConnectionException {

     // For the root, each CONNECTED connection is asked for its tree with the same empty refs, and
     // the sets are merged; entries in other states are only logged.
     if(levelRefs.isEmpty()) {
       // toplevel nodes = click on main button => this is the only
       // request to send to CONNECTED connections
       AbsoluteRefsSet result = new AbsoluteRefsHashSet();
       synchronized(connectionsMap) {
         Iterator it = connectionsMap.entrySet().iterator();
         while(it.hasNext()) {
           Map.Entry entry = (Map.Entry) it.next();
           JanisConnectionId connId = (JanisConnectionId) entry.getKey();
           JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) connectionsMap.get(connId);

           switch (e.state) {
             case JanisConnectionsPool.STATE_CONNECTED :
               // Each connection is called while the map lock is held, so other pool calls wait
               // until every connection has answered.
               AbsoluteRefsSet set = e.connection.getChildrenTree(levelRefs);
               result.addAll(set);
               break;
             case JanisConnectionsPool.STATE_DISCONNECTED :
               logger.debug("getChildrenTree : "+connId+ " disconnected");
               break;
             case JanisConnectionsPool.STATE_ERROR :
               logger.debug("getChildrenTree : "+connId+ " error");
               break;
             case JanisConnectionsPool.STATE_CONNECTING :
               logger.debug("getChildrenTree called too early, "+connId+ " still connecting");
               break;
             default:
               throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
           }
         } // while
       } // end synch
       return result;
     } // if empty
     else {
       // Non-empty refs go to the one owning connection. States other than CONNECTED give an empty
       // set, as in getChildren.
       JanisConnectionId connId = levelRefs.getConnectionId();
       if (connId == null) {
         throw new IllegalArgumentException("getChildrenTree with null connectionId and not empty refs ! ["+levelRefs.toShortString()+"]");
       }
       synchronized(connectionsMap) {
         if (!connectionsMap.containsKey(connId)) this.connectionNotFound(connId);
         JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) connectionsMap.get(connId);
         switch (e.state) {
           case JanisConnectionsPool.STATE_CONNECTED :
             return e.connection.getChildrenTree(levelRefs);
           case JanisConnectionsPool.STATE_DISCONNECTED :
             logger.debug("getChildrenTree : "+connId+ " disconnected");
             return new AbsoluteRefsHashSet();
           case JanisConnectionsPool.STATE_ERROR :
             logger.debug("getChildrenTree : "+connId+ " error");
             return new AbsoluteRefsHashSet();
           case JanisConnectionsPool.STATE_CONNECTING :
             logger.debug("getChildrenTree called too early, "+connId+ " still connecting");
             return new AbsoluteRefsHashSet();
           default:
             throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
         }
       } // synch connectionsMap
     } // else
   } // getChildrenTree

   /**
    * Node details need a live connection, so every state but CONNECTED throws
    * JanisConnectionException, as getConnection does.
    */
   public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException {

     JanisConnectionId connId = refs.getConnectionId();
     if (connId == null) {
       throw new IllegalArgumentException("getJanisNode with null connectionId");
     }
     synchronized(connectionsMap) {
       if (!connectionsMap.containsKey(connId)) this.connectionNotFound(connId);
       JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) connectionsMap.get(connId);
       switch (e.state) {
         case JanisConnectionsPool.STATE_CONNECTED :
           return e.connection.getJanisNode(refs);
         case JanisConnectionsPool.STATE_DISCONNECTED :
           throw new JanisConnectionException("getJanisNode : "+connId+ " disconnected");
         case JanisConnectionsPool.STATE_ERROR :
           throw new JanisConnectionException("getJanisNode : "+connId+ " error");
         case JanisConnectionsPool.STATE_CONNECTING :
           throw new JanisConnectionException("getJanisNode called too early, "+connId+ " still connecting");
         default:
           throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
       }
     } // synch
   } // getJanisNode

   /**
    * Retrieves the materials of a category from the connection owning it.
    * @param categoryRefs references of the category
    * @return MiniMaterialMatrix of the category
    */
   public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {

     // Same routing as getJanisNode: the category's connection id picks the entry, and only a
     // CONNECTED one answers.
     JanisConnectionId connId = categoryRefs.getConnectionId();
     if (connId == null) {
       throw new IllegalArgumentException("getMiniMaterialMatrix with null connectionId");
     }
     synchronized(connectionsMap) {
       if (!connectionsMap.containsKey(connId)) this.connectionNotFound(connId);
       JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) connectionsMap.get(connId);
       switch (e.state) {
         case JanisConnectionsPool.STATE_CONNECTED :
           return e.connection.getMiniMaterialMatrix(categoryRefs);
         case JanisConnectionsPool.STATE_DISCONNECTED :
           throw new JanisConnectionException("getMiniMaterialMatrix : "+connId+ " disconnected");
         case JanisConnectionsPool.STATE_ERROR :
           throw new JanisConnectionException("getMiniMaterialMatrix : "+connId+ " error");
         case JanisConnectionsPool.STATE_CONNECTING :
           throw new JanisConnectionException("getMiniMaterialMatrix called too early, "+connId+ " still connecting");
         default:
           throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
       }
     } // synch
   } // getMiniMaterialMatrix


   /**
    * @return SearchLookupValues merged from all CONNECTED connections offering the search
    */
   public SearchLookupValues getSearchLookupValues(SearchType searchType)  throws JanisConnectionException {

     // Stays null until the first CONNECTED connection offering the search answers. That value is
     // used as is, and later ones are merged with unionWith. Example: connections A and B both
     // offering the type give A's values united with B's, in label order.
     SearchLookupValues result = null;
     synchronized(connectionsMap) {
       Iterator it = connectionsMap.entrySet().iterator();
       while(it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         JanisConnectionId connId = (JanisConnectionId) entry.getKey();
         JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) connectionsMap.get(connId);

         switch (e.state) {
           case JanisConnectionsPool.STATE_CONNECTED :
             if (e.connection.isSearchPresent(searchType)) {
               SearchLookupValues slv = e.connection.getSearchLookupValues(searchType);
               result = (result == null)? slv : result.unionWith(slv);
             }
             break;
           case JanisConnectionsPool.STATE_DISCONNECTED :
             logger.debug("getSearchLookupValues : "+connId+ " disconnected");
             break;
           case JanisConnectionsPool.STATE_ERROR :
             logger.debug("getSearchLookupValues : "+connId+ " error");
             break;
           case JanisConnectionsPool.STATE_CONNECTING :
             logger.debug("getSearchLookupValues called too early, "+connId+ " still connecting");
             break;
           default:
             throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
         }
       } // while
     } // synch
     // A null result after the loop means no CONNECTED connection offers this search, which is
     // reported as an exception rather than as an empty value.
     if (result == null) throw new JanisConnectionException("No CONNECTED connections implements "+searchType.getName()+" search");
     return result;
   } // getSearchLookupValues

   public boolean isJanisNodePresent(AbsoluteRefs refs)  throws JanisConnectionException {

     JanisConnectionId connId = refs.getConnectionId();
     if (connId == null) {
       throw new IllegalArgumentException("isJanisNodePresent with null connectionId");
     }
     synchronized(connectionsMap) {
       // An unknown id counts as absent here instead of throwing, and any state other than
       // CONNECTED also yields false.
       if (!connectionsMap.containsKey(connId)) return false;
       JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) connectionsMap.get(connId);
       switch (e.state) {
         case JanisConnectionsPool.STATE_CONNECTED :
           return e.connection.isJanisNodePresent(refs);
         case JanisConnectionsPool.STATE_DISCONNECTED :
           logger.debug("isJanisNodePresent : "+connId+ " disconnected");
           break;
         case JanisConnectionsPool.STATE_ERROR :
           logger.debug("isJanisNodePresent : "+connId+ " error");
           break;
         case JanisConnectionsPool.STATE_CONNECTING :
           logger.debug("isJanisNodePresent called too early, "+connId+ " still connecting");
           break;
         default:
           throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
       }
       return false;
     } // synch
   } // isJanisNodePresent



   /**
    * @return boolean true if the search is available on at least one of the
    * CONNECTED connections
    */
   public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
     // Becomes true once any CONNECTED connection offers the search. Disconnected and failed
     // entries are skipped without logging; connecting ones are logged.
     boolean result = false;
     synchronized(connectionsMap) {
       Iterator it = connectionsMap.entrySet().iterator();
       while(it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         JanisConnectionId connId = (JanisConnectionId) entry.getKey();
         JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) entry.getValue();
         switch (e.state) {
           case JanisConnectionsPool.STATE_CONNECTED :
             if (e.connection.isSearchPresent(searchType)) result = true;
             break;
           case JanisConnectionsPool.STATE_DISCONNECTED :
             break;
           case JanisConnectionsPool.STATE_ERROR :
             break;
           case JanisConnectionsPool.STATE_CONNECTING :
             logger.debug("isSearchPresent called too early, "+connId+ " still connecting");
             break;
           default:
             throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
         }
       } // while
     } // synch
     return result;
   } // isSearchPresent

   /**
    * Runs the search on every CONNECTED connection offering it and gathers
    * the results per connection.
    */
   public SearchesResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {

     // Results are keyed by connection id through addResults. Connections that are not CONNECTED,
     // or do not offer the search type, add nothing, so the result can be empty.
     SearchesResults result = new SearchesResults();

     SearchType searchType = searchParameters.getSearchType();

     synchronized(connectionsMap) {
       Iterator it = connectionsMap.entrySet().iterator();
       while(it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         JanisConnectionId connId = (JanisConnectionId) entry.getKey();
         JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) entry.getValue();
         switch (e.state) {
           case JanisConnectionsPool.STATE_CONNECTED :
             if (e.connection.isSearchPresent(searchType)) {
               // A SearchException from one connection ends the whole search, and results gathered
               // so far are not returned.
               SearchResults sr = e.connection.search(searchParameters);
               result.addResults(connId, sr);
             }
             break;
           case JanisConnectionsPool.STATE_DISCONNECTED :
             break;
           case JanisConnectionsPool.STATE_ERROR :
             break;
           case JanisConnectionsPool.STATE_CONNECTING :
             logger.debug("search called too early, "+connId+ " still connecting");
             break;
           default:
             throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
         }
       } // while
     } // synch
     return result;
   } // search


   /**
    * Shuts down all CONNECTED connections.
    * @throws JanisConnectionException if something goes wrong, with last exception caught as cause.
    */
   public void shutdown() throws JanisConnectionException {
     // Failures are counted rather than thrown at once, so every CONNECTED connection gets its
     // shutdown call before any exception is raised.
     JanisConnectionException lastExceptionCaught = null;
     int nbExceptions = 0;
     synchronized(connectionsMap) {
       Iterator it = connectionsMap.entrySet().iterator();
       while(it.hasNext()) {
         Map.Entry entry = (Map.Entry) it.next();
         JanisConnectionId connId = (JanisConnectionId) entry.getKey();
         JanisConnectionsPool.Entry e = (JanisConnectionsPool.Entry) entry.getValue();
         switch (e.state) {
           case JanisConnectionsPool.STATE_CONNECTED :
             try {
               // After the call, control falls into the DISCONNECTED case and its break; the
               // entry's state is not changed here.
               e.connection.shutdown();
             }
             catch (JanisConnectionException jce) {
               lastExceptionCaught = jce;
               nbExceptions++;
             }
           case JanisConnectionsPool.STATE_DISCONNECTED :
             break;
           case JanisConnectionsPool.STATE_ERROR :
             break;
           case JanisConnectionsPool.STATE_CONNECTING :
             logger.warn("shutdown while ["+connId+"] still in CONNECTING state");
             break;
           default:
             throw new IllegalStateException("Unexpected state in connectionsMap : ["+e.state+"]");
         }
       } // while
     } // synch
     // Example: one failure is rethrown wrapped as "shutdown failed". Three failures give
     // "shutdown failed : 3 exceptions, last one:" with only the last exception as cause.
     switch (nbExceptions) {
       case 0 :
         return;
       case 1 :
         throw new JanisConnectionException("shutdown failed", lastExceptionCaught);
       default : throw new JanisConnectionException("shutdown failed : "+nbExceptions+" exceptions, last one:", lastExceptionCaught);
     }
   }

}
