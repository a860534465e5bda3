package janus.database.dummy;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisNode;

import java.util.Collections;
import java.util.Set;

/**
 * It is a dummy nominal implementation of a {@link Base}.
 * 
 */
public class DummyBase implements Base {
  
  /** The factory attached id */
  private DummyBaseId id;

  /**
   * Build a dummy Base
   * @param id the dummy BaseId
   */
  public DummyBase(DummyBaseId id) {
    this.id = id;
  }
  
  /* (non-Javadoc)
   * @see janus.database.Base#accept(janus.database.BaseVisitor)
   */
  public void accept(BaseVisitor visitor) {
    // Dispatches to the dummy-specific visit method.
    visitor.visitDummyBase(this);
  }

  /* (non-Javadoc)
   * @see janus.database.Base#getBaseId()
   */
  public BaseId getBaseId() {
    return id;
  }

  /* (non-Javadoc)
   * @see janus.database.Base#getDataType(janus.database.DataTypeId)
   */
  public DataType getDataType(DataTypeId datatypeId)
      throws BaseException {
    // This base holds no data types, so every lookup fails. This is consistent with the empty id
    // set and the false presence checks.
    throw new BaseException("No "+datatypeId+" in "+id);
  }

  /* (non-Javadoc)
   * @see janus.database.Base#getDatatypesIds()
   */
  public Set  getDatatypesIds()
      throws BaseException {
    // The returned set is the shared immutable empty set, so callers cannot add to it.
    return Collections.EMPTY_SET;
  }

  /* (non-Javadoc)
   * @see janus.database.Base#getId()
   */
  public JanisId getId() {
    return id;
  }

  /* (non-Javadoc)
   * @see janus.database.Base#getRefs()
   */
  public AbsoluteRefs getRefs() {
    // Returns a new refs object built only from the id on every call.
    return new AbsoluteRefs(id);
  }

  /* (non-Javadoc)
   * @see janus.database.Base#getSearch(janus.database.search.SearchType)
   */
  public Search getSearch(SearchType type) throws BaseException {
    // No search type is supported. This matches isSearchPresent always returning false.
    throw new BaseException("No "+type+" in "+id);
  }

  /* (non-Javadoc)
   * @see janus.database.Base#isDatatypePresent(janus.database.DataTypeId)
   */
  public boolean isDatatypePresent(DataTypeId id) throws BaseException {
    return false;
  }

  /* (non-Javadoc)
   * @see janus.database.Base#isSearchPresent(janus.database.search.SearchType)
   */
  public boolean isSearchPresent(SearchType type) throws BaseException {
    return false;
  }

  /* (non-Javadoc)
   * @see janus.db.JanisNode#setParent(janus.db.JanisNode)
   */
  public void setParent(JanisNode newParent) {      
  }

  /* (non-Javadoc)
   * @see janus.database.Base#shutdown()
   */
  public void shutdown() throws BaseException {
  }

}
