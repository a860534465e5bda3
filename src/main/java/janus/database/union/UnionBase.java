/*
 * Presents several opened databases as one Base: each query walks the contained bases in list
 * order and merges what they answer. Id listings are merged into a set, presence checks succeed as
 * soon as one base answers yes, and a lookup by id returns the single matching object itself or
 * wraps all matches in a union object of the next level down, such as UnionDatatype. Searches are
 * gathered the same way, and shutdown visits every base before reporting failures.
 */
package janus.database.union;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of a database level that aggregates others databases
 * @see Base
 */
public class UnionBase extends UnionDatabaseLevel implements Base {

    /**
       Contained databases
    */
    private List /* Base */ basesList;
    
    /**
       Constructor
       @param baseId  : base id (a UnionBaseId)
       @param basesList : list of contained databases
    */
    public UnionBase(BaseId baseId, List basesList) {
	// The base is the top level, so it is given no parent; the id passed here is what getBaseId
	// and getRefs cast back to BaseId.
	super(baseId, null);
	this.basesList = basesList;
    }
    
    public BaseId getBaseId() {
	return (BaseId)id;
    }
    
    public void accept(BaseVisitor visitor) {
	visitor.visitUnionBase(this);
    }
    
    public DataType getDataType(DataTypeId datatypeId)
	throws BaseException {
	List /* DataType */ datatypeList =
	    new ArrayList();
	for (Iterator it = basesList.iterator(); it.hasNext(); ) {
	    Base base = (Base) it.next();
            // Asking isDatatypePresent first keeps getDataType from being called on bases that
            // lack this id.
            if (base.isDatatypePresent(datatypeId)) {
		DataType datatype = base.getDataType(datatypeId);
		datatypeList.add(datatype);
            }
	}
	// Exactly one match is returned unwrapped; any other count, zero included, becomes a
	// UnionDatatype over the matches, e.g. two bases holding the id give a union of two datatypes.
	if (datatypeList.size() == 1) {
	    return (DataType) datatypeList.get(0);
	} else {
	    return new UnionDatatype(this, datatypeId, datatypeList);
	}
    }
    public Set getDatatypesIds()
	throws BaseException {
	// A set drops ids found in more than one base, so an id held by three bases is listed once.
	Set/*<DataTypeId>*/ datatypeIdsSet = new HashSet();
	for (Iterator it = basesList.iterator(); it.hasNext(); ) {
	    Base base = (Base) it.next();
	    datatypeIdsSet.addAll(base.getDatatypesIds());
	}
	return datatypeIdsSet;
    }
    /**
       Returns references built from the base id
    */
    public AbsoluteRefs getRefs() {
	return new AbsoluteRefs((BaseId)id);
    }

    /**
       Returns requested Search
    */
    public Search getSearch(SearchType searchType)
	throws BaseException {
	List/*<Search>*/ searchList = new ArrayList();
	
	for (Iterator it = basesList.iterator(); it.hasNext(); ) {
	    Base b = (Base) it.next();
	    if (b.isSearchPresent(searchType)) {
		searchList.add(b.getSearch(searchType));
	    }
	}
	
	if (searchList.size() > 1) {
	    throw new RuntimeException("TODO : UnionSearch");
	} else if (searchList.isEmpty()) {
	    throw new BaseException("No "+searchType+" search in "+id);
	} else {
	    // A single match is still wrapped so that its refs are this union base's rather than those
	    // of the contained base.
	    return new UnionSearch(getRefs(), searchType, searchList);
	}
    }
    public boolean isDatatypePresent(DataTypeId datatypeId)
	throws BaseException {
	for (Iterator it = basesList.iterator(); it.hasNext(); ) {
	    Base base = (Base) it.next();
	    if (base.isDatatypePresent(datatypeId)) {
                return true;
	    }
	}
	return false;
    }
    public boolean isSearchPresent(SearchType searchType)
	throws BaseException {
	for (Iterator it = basesList.iterator(); it.hasNext(); ) {
	    Base base = (Base) it.next();
            if (base.isSearchPresent(searchType)) {
                return true;
            }
	}
	return false;
    }


    /**
       Issue shutdown on every contained database.
       @exception BaseException if one or more contained databases failed to shut down.
    */
    public void shutdown()
	throws BaseException {
	BaseException lastExceptionCaught = null;
	int nbExceptions = 0;
	// Each base is shut down even after an earlier one throws; only the last exception is kept, as
	// the cause.
	for (Iterator it = basesList.iterator(); it.hasNext(); ) {
	    Base base = (Base) it.next();
            try {
                base.shutdown();
            } catch (BaseException e) {
                lastExceptionCaught = e;
                ++nbExceptions;
            }
	}

	// With failures from, say, two bases the message reports 2 exceptions and chains the second
	// one caught.
	switch (nbExceptions) {
        case 0:
            /* OK */
            return;
        case 1:
            throw new BaseException("shutdown failed", lastExceptionCaught);
        default:
            throw new BaseException("shutdown failed : "+nbExceptions+" exceptions, last one:",
                                    lastExceptionCaught);
	}
    }

}
