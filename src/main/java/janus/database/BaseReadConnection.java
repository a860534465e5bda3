/*
 * Wraps a Base opened from a BaseId and answers JanisReadConnection queries against it. Nodes are
 * addressed by AbsoluteRefs that name a connection id, then optionally a datatype, dataset,
 * category, material and data block, then a chain of data ids. getJanisNode resolves such refs by
 * recursing to the parent refs and asking the parent for its child, and the child listing, tree
 * and presence methods build on that walk. Search calls go straight to the base's Search objects.
 * Each BaseException raised after construction is rethrown as a JanisConnectionException, and
 * shutdown must come last because it drops the base.
 */
package janus.database;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.JanisReadConnectionVisitor;
import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdTreeNode;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.AbsoluteRefsTreeSet;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * A Read Only decorator around a Base. It wrap a Base object disallowing write operations on it.
 *
 */
public class BaseReadConnection implements JanisReadConnection
{
    /**
     * Lookup and search methods log their arguments at debug level through this logger.
     */
    private static final Logger logger=Logger.getLogger(BaseReadConnection.class);

    /**
     * The wrapped base, set by the constructor. Shutdown sets it to null, after which any method
     * that dereferences it throws NullPointerException.
     */
    private Base base;

    /**
     * Opens the base at once, so a BaseException from openBase propagates unwrapped and no
     * connection object exists on failure.
     */
    public BaseReadConnection(BaseId baseId) throws BaseException
    {
        base=baseId.openBase();
    }

    /**
     * Hands the visitor to the wrapped base, so it is visited as that base rather than as this
     * wrapper.
     */
    public void accept(JanisReadConnectionVisitor visitor)
    {
        base.accept(visitor);
    }

    /**
     * Returns null without asking anything of the base.
     */
    public String hello() throws JanisConnectionException
    {
        return null;
    }

    /**
     * Lists the ids one level below the refs. Empty refs stand for the level above the base, so
     * the answer is a set holding just this base's id. Otherwise the node is resolved and its kind
     * picks the child ids: datatypes of a base, datasets of a datatype, and so on down to data ids
     * of a data block and child ids of a data. Every branch except the data one copies the ids
     * into a new JanisIdHashSet, while the data's own set is returned directly.
     */
    public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException
    {
        logger.debug("getChildren("+levelRefs+")");

        if (levelRefs.length()==0)
            return new JanisIdHashSet(base.getBaseId());

        // getJanisNode already reports its failures as JanisConnectionException, so this call
        // needs no wrapping and sits outside the try.
        JanisNode node=getJanisNode(levelRefs);
        try
        {
            if (node instanceof Base)
                return new JanisIdHashSet(((Base)node).getDatatypesIds());
            else if (node instanceof DataType)
                return new JanisIdHashSet(((DataType)node).getDatasetsIds());
            else if (node instanceof DataSet)
                return new JanisIdHashSet(((DataSet)node).getCategoriesIds());
            else if (node instanceof Category)
                return new JanisIdHashSet(((Category)node).getMaterialsIds());
            else if (node instanceof Material)
                return new JanisIdHashSet(((Material)node).getDatablocksIds());
            else if (node instanceof DataBlock)
                return new JanisIdHashSet(((DataBlock)node).getDatasIds());
            else if (node instanceof Data)
                return ((Data)node).getChildrenIds();
            else
                throw new RuntimeException("TODO : node.class="+node.getClass());
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    /**
     * Collects refs for the descendants of the given refs, not the refs themselves, into one
     * AbsoluteRefsTreeSet. The walk is depth first: each child is added, then the whole subtree
     * returned by a recursive call on it. Example: for a material with blocks b1 and b2, the
     * result holds the refs of b1, the data under b1, b2 and the data under b2.
     */
    public AbsoluteRefsSet getChildrenTree(AbsoluteRefs levelRefs) throws JanisConnectionException
    {
        logger.debug("getChildrenTree("+levelRefs+")");

        final AbsoluteRefsSet result=new AbsoluteRefsTreeSet();
        try
        {
            // Refs of length 6 are treated as naming a data block, which gets its own path below.
            if (levelRefs.length()==6) // Block
            {
                // Copies the connection id and the five level ids into fresh refs, so the block is
                // resolved from exactly these six ids.
                final AbsoluteRefs datablockRefs=new AbsoluteRefs();
                datablockRefs.setConnectionId(levelRefs.getConnectionId());
                datablockRefs.setDatatypeId(levelRefs.getDatatypeId());
                datablockRefs.setDatasetId(levelRefs.getDatasetId());
                datablockRefs.setCategoryId(levelRefs.getCategoryId());
                datablockRefs.setMaterialId(levelRefs.getMaterialId());
                datablockRefs.setDatablockId(levelRefs.getDatablockId());
                // The cast assumes these ids name a data block; any other node kind raises
                // ClassCastException.
                final DataBlock datablock=(DataBlock)getJanisNode(datablockRefs);

                // When the block does not use runtime data, its data ids are already held as
                // DataIdTreeNode trees, so the whole subtree is read from them without calling
                // getJanisNode for each data.
                if (!datablock.useRuntimeDatas())
                {
                    // Each array entry is the root of one top-level data's subtree. Its refs are
                    // added here because getChildrenTreeUsingDataIdTreeNode leaves out the node it
                    // is given.
                    final DataIdTreeNode[] dataIdTreeNodes=datablock.getDataIdTreeNodes();
                    for (int i=0;i<dataIdTreeNodes.length;i++)
                    {
                        final AbsoluteRefs dataRefs=new AbsoluteRefs(datablockRefs,dataIdTreeNodes[i].getDataId());
                        result.add(dataRefs);
                        result.addAll(getChildrenTreeUsingDataIdTreeNode(dataRefs,dataIdTreeNodes[i]));
                    }
                }
                else
                {
                    // Runtime data: the block's data ids are listed, and each child refs is longer
                    // than 6, so the recursive getChildrenTree call takes the general branch and
                    // resolves each data node.
                    Iterator it=datablock.getDatasIds().iterator();
                    while (it.hasNext())
                    {
                        AbsoluteRefs childRefs=new AbsoluteRefs(levelRefs,(JanisId)it.next());
                        result.add(childRefs);
                        result.addAll(getChildrenTree(childRefs));
                    }
                }
            }
            else
            {
                // General case: resolve the node and take an iterator over the ids one level down,
                // using the same dispatch by node kind as getChildren.
                JanisNode node=getJanisNode(levelRefs);
                Iterator it;
                if (node instanceof Base)
                    it=((Base)node).getDatatypesIds().iterator();
                else if (node instanceof DataType)
                    it=((DataType)node).getDatasetsIds().iterator();
                else if (node instanceof DataSet)
                    it=((DataSet)node).getCategoriesIds().iterator();
                else if (node instanceof Category)
                    it=((Category)node).getMaterialsIds().iterator();
                else if (node instanceof Material)
                    it=((Material)node).getDatablocksIds().iterator();
                else if (node instanceof DataBlock)
                    it=((DataBlock)node).getDatasIds().iterator();
                else if (node instanceof Data)
                    it=((Data)node).getChildrenIds().iterator(); // TODO : use (InternalData)node.getDataIdTreeNode()
                else
                    throw new RuntimeException("Unexpected node.class="+node.getClass());
                // Each child's refs go in before its subtree, and the recursion stops where a node
                // yields no ids.
                while (it.hasNext())
                {
                    AbsoluteRefs childRefs=new AbsoluteRefs(levelRefs,(JanisId)it.next());
                    result.add(childRefs);
                    result.addAll(getChildrenTree(childRefs));
                }
            }
            return result;
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    /**
     * Turns the in-memory DataIdTreeNode tree into refs. Each child's data id is appended to the
     * parent's refs, then that child's own children are handled recursively. The node passed in is
     * not added, and a leaf yields an empty set. Example: a root d1 with child d2, which has child
     * d3, gives refs for d2 under d1 and for d3 under d1,d2.
     */
    private AbsoluteRefsSet getChildrenTreeUsingDataIdTreeNode(AbsoluteRefs levelRefs,DataIdTreeNode dataIdTreeNode) throws JanisConnectionException
    {
        logger.debug("getChildrenTreeUsingDataIdTreeNode("+levelRefs+", "+dataIdTreeNode+")");
        
        final AbsoluteRefsSet result=new AbsoluteRefsTreeSet();
        final int nbChildren=dataIdTreeNode.getChildCount();
        for (int i=0;i<nbChildren;i++)
        {
            final DataIdTreeNode childTreeNode=dataIdTreeNode.getChildAt(i);
            final AbsoluteRefs childRefs=new AbsoluteRefs(levelRefs,childTreeNode.getDataId());
            result.add(childRefs);
            result.addAll(getChildrenTreeUsingDataIdTreeNode(childRefs,childTreeNode));
        }
        return result;
    }

    /**
     * The base's id serves as this connection's id.
     */
    public JanisConnectionId getConnectionId()
    {
        return base.getBaseId();
    }

    /**
     * Resolves refs to a node by checking the deepest filled level first. The refs are cut to
     * their parent refs, the parent is resolved recursively and then asked for the child. Example:
     * refs with data ids d1,d2 resolve their parent refs (d1 only), which resolve the block,
     * material, category, dataset, datatype and base in turn, and then data d1 is asked for d2. A
     * parent of the wrong kind throws JanisConnectionException. At the bottom a null connection id
     * throws RuntimeException, another base's id throws JanisConnectionException, and a matching
     * id returns the base.
     */
    public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException
    {
        logger.debug("getJanisNode("+refs+")");

        try
        {
            // More than one data id means a data nested in another data, fetched from its parent
            // data by the last id.
            if (refs.getDataIds().length>1)
            {
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());
                if (parentNode instanceof Data)
                {
                    final Data parent=(Data)parentNode;
                    final Data result=parent.getData(new DataId[]{refs.getDataId(refs.getDataIds().length-1)});
                    // Data nodes are told which connection and refs they came from; nodes at block
                    // level and above are returned without this.
                    result.setOrigin(this,refs);
                    return result;
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+Data.class+"]");
            }
            else if (refs.getDataIds().length==1)
            {
                // A single data id means the parent is the data block.
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof DataBlock)
                {
                    final DataBlock parent=(DataBlock)parentNode;
                    final Data result=parent.getData(new DataId[]{refs.getDataId()});
                    result.setOrigin(this,refs);
                    return result;
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+DataBlock.class+"]");
            }
            else if (refs.getDatablockId()!=null)
            {
                // Because levels are checked deepest first, refs whose datablock id is set resolve
                // to a block even though their upper ids are also set.
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof Material)
                {
                    final Material parent=(Material)parentNode;
                    return parent.getDatablock(refs.getDatablockId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+Material.class+"]");
            }
            else if (refs.getMaterialId()!=null)
            {
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof Category)
                {
                    final Category parent=(Category)parentNode;
                    return parent.getMaterial(refs.getMaterialId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+Category.class+"]");
            }
            else if (refs.getCategoryId()!=null)
            {
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof DataSet)
                {
                    final DataSet parent=(DataSet)parentNode;
                    return parent.getCategory(refs.getCategoryId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+DataSet.class+"]");
            }
            else if (refs.getDatasetId()!=null)
            {
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof DataType)
                {
                    final DataType parent=(DataType)parentNode;
                    return parent.getDataset(refs.getDatasetId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+DataType.class+"]");
            }
            else if (refs.getDatatypeId()!=null)
            {
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof Base)
                {
                    final Base parent=(Base)parentNode;
                    return parent.getDataType(refs.getDatatypeId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+Base.class+"]");
            }
            else
            if (refs.getConnectionId()==null)
                throw new RuntimeException("BaseId==null");
            else
            if (!refs.getConnectionId().equals(base.getBaseId()))
                throw new JanisConnectionException("No "+refs+" in "+this);
            else
                return base;
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    /**
     * Resolves the refs and casts the node to Category, so refs naming any other node kind raise
     * ClassCastException before the base is asked for the matrix.
     */
    public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException
    {
        logger.debug("getMiniMaterialMatrix("+categoryRefs+")");

        final Category category=(Category)getJanisNode(categoryRefs);
        try
        {
            return category.getMiniMaterialMatrix();
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    public Search getSearch(SearchType searchType) throws JanisConnectionException
    {
        logger.debug("getSearch("+searchType+")");

        try
        {
            return base.getSearch(searchType);
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException
    {
        logger.debug("getSearchLookupValues("+searchType+")");

        try
        {
            // Fetches the Search for the type from the base and returns its lookup values.
            return base.getSearch(searchType).getLookupValues();
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    /**
     * Follows the same deepest-first walk as getJanisNode. At each level it first checks
     * recursively that the parent exists and returns false if it does not, then resolves the
     * parent and asks whether it holds the child id. At the base level a mismatched connection id
     * gives false instead of an exception, but a null one still throws RuntimeException, and a
     * parent of the wrong kind still throws JanisConnectionException.
     */
    public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException
    {
        logger.debug("isJanisNodePresent("+refs+")");

        try
        {
            if (refs.getDataIds().length>1)
            {
                // Checking the parent first turns a missing ancestor into a false result, whereas
                // getJanisNode throws on a base id mismatch where this method returns false.
                if (!isJanisNodePresent(refs.getParentAbsoluteRefs()))
                    return false;
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());
                if (parentNode instanceof Data)
                {
                    final Data parent=(Data)parentNode;
                    // For nested data, the last data id is the one looked up in the parent data.
                    return parent.isDataPresent(refs.getDataId(refs.getDataIds().length-1));
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+Data.class+"]");
            }
            else if (refs.getDataIds().length==1)
            {
                if (!isJanisNodePresent(refs.getParentAbsoluteRefs()))
                    return false;
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof DataBlock)
                {
                    final DataBlock parent=(DataBlock)parentNode;
                    return parent.isDataPresent(refs.getDataId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+DataBlock.class+"]");
            }
            else if (refs.getDatablockId()!=null)
            {
                if (!isJanisNodePresent(refs.getParentAbsoluteRefs()))
                    return false;
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof Material)
                {
                    final Material parent=(Material)parentNode;
                    return parent.isDatablockPresent(refs.getDatablockId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+Material.class+"]");
            }
            else if (refs.getMaterialId()!=null)
            {
                if (!isJanisNodePresent(refs.getParentAbsoluteRefs()))
                    return false;
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof Category)
                {
                    final Category parent=(Category)parentNode;
                    return parent.isMaterialPresent(refs.getMaterialId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+Category.class+"]");
            }
            else if (refs.getCategoryId()!=null)
            {
                if (!isJanisNodePresent(refs.getParentAbsoluteRefs()))
                    return false;
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof DataSet)
                {
                    final DataSet parent=(DataSet)parentNode;
                    return parent.isCategoryPresent(refs.getCategoryId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+DataSet.class+"]");
            }
            else if (refs.getDatasetId()!=null)
            {
                if (!isJanisNodePresent(refs.getParentAbsoluteRefs()))
                    return false;
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof DataType)
                {
                    final DataType parent=(DataType)parentNode;
                    return parent.isDatasetPresent(refs.getDatasetId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+DataType.class+"]");
            }
            else if (refs.getDatatypeId()!=null)
            {
                if (!isJanisNodePresent(refs.getParentAbsoluteRefs()))
                    return false;
                JanisNode parentNode=getJanisNode(refs.getParentAbsoluteRefs());

                if (parentNode instanceof Base)
                {
                    final Base parent=(Base)parentNode;
                    return parent.isDatatypePresent(refs.getDatatypeId());
                }
                else
                    throw new JanisConnectionException("Found a ["+parentNode.getClass()+"], expect ["+Base.class+"]");
            }
            else
            if (refs.getConnectionId()==null)
                throw new RuntimeException("BaseId==null");
            else
                return refs.getConnectionId().equals(base.getBaseId());
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    /**
     * Callers can test this before getSearch or search, which pass the type straight to
     * base.getSearch.
     */
    public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException
    {
        logger.debug("isSearchPresent("+searchType+")");

        try
        {
            return base.isSearchPresent(searchType);
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    /**
     * The search type is read from the parameters to pick the base's Search. A SearchException
     * from the search passes through unwrapped, while a BaseException is wrapped.
     */
    public SearchResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException
    {
        final SearchType searchType=searchParameters.getSearchType();
        logger.debug("search("+searchType+": "+searchParameters+")");

        try
        {
          return base.getSearch(searchType).search(searchParameters);
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }

    /**
     * Shuts the base down and drops it, so this connection cannot be used afterwards.
     */
    public void shutdown() throws JanisConnectionException
    {
        try
        {
            base.shutdown();
            // Cleared only after a successful shutdown, so if base.shutdown throws, the base stays
            // referenced.
            base=null;
        }
        catch (BaseException e)
        {
            throw new JanisConnectionException(e);
        }
    }
}
