/*
 * Presents another TreeModel in shortened form: each run of source nodes that have exactly one
 * child is shown as one ShorterTreeNode, built by the supplied factory. The adapter listens to the
 * source model and turns its change and insert events into events on the shortened tree.
 * getShorterPathForModelPath finds the shortened node that holds a source path, and
 * getModelEventForMixedEvent maps shortened paths back to source paths. Structure changes rebuild
 * the whole shortened tree through REBOOT, while removals and value edits are only logged.
 */
package janus.gui.module.selection.tree;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class ShorterTreeModelAdapter
                                      extends DefaultTreeModel
                                      implements TreeModelListener {

    private static final Logger logger = Logger.getLogger(ShorterTreeModelAdapter.class);

    /**
     * Source model; the shortened tree is rebuilt from it, and its child counts decide how inserts
     * are handled.
     */
    protected TreeModel model;
    /**
     * Cached shortened root, built by getRoot on first use and replaced by REBOOT and by inserts
     * under the root.
     */
    private ShorterTreeNode rootNode;
    private ShorterTreeNode.Factory shorterNodesFactory;

    public ShorterTreeModelAdapter( TreeModel model,
                                    ShorterTreeNode.Factory shorterNodesFactory) {
        super(shorterNodesFactory.buildNode(model,model.getRoot()));
        this.model = model;
        this.shorterNodesFactory = shorterNodesFactory;
        this.rootNode = null;

        // From here on, every source event reaches the tree* methods below.
        model.addTreeModelListener(this);
    }

    /**
     * Navigation works only on the shortened tree: parent must be a ShorterTreeNode or the cast
     * throws.
     */
    public Object getChild(Object parent, int index) {
        return ((ShorterTreeNode)parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((ShorterTreeNode)parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child) {

        logger.debug("getIndexOfChild(parent="+parent+", child="+child+")");

        // approximativement ?

        if (parent instanceof ShorterTreeNode)
            return ((ShorterTreeNode)parent).getIndex((TreeNode)child);
        else {
            logger.debug("getIndexOfChild : parent is not a ShorterTreeNode)");
            // A source-model parent is wrapped in a freshly built shortened node, and the child is
            // looked up among that node's children; indexOf gives -1 when none equals the child.
            return shorterNodesFactory.buildNode(model,parent).getIndex((TreeNode)child);
        }
    }

    /**
     * Rewrites an event whose path may hold shortened nodes into one on the source model. Each
     * ShorterTreeNode in the path is replaced by its whole chain, e.g. [S(r), S(a,b)] becomes [r,
     * a, b], and each shortened child is replaced by the first node of its chain. Child indices
     * and the source are copied unchanged.
     */
    private TreeModelEvent getModelEventForMixedEvent(TreeModelEvent mixedEvent) {

        // modele de construction
        // /!\ en cours d'appel, le modele n'est pas necessairement SYNCHRO

        TreePath mixedPath = mixedEvent.getTreePath();

        TreePath modelPath = null;

        for (int i=0; i<mixedPath.getPathCount(); i++) {
            Object node = mixedPath.getPathComponent(i);
            if (node instanceof ShorterTreeNode) {
                ShorterTreeNode shorterNode = (ShorterTreeNode)node;
                for (int j=0; j<shorterNode.getComponentCount(); j++) {
                    Object comp = shorterNode.getComponentAt(j);
                    // The first component starts the path; later ones are appended in order.
                    if (modelPath == null) {
                        modelPath = new TreePath(comp);
                    } else {
                        modelPath = modelPath.pathByAddingChild(comp);
                    }
                }
            } else {
                if (modelPath == null) {
                    modelPath = new TreePath(node);
                } else {
                    modelPath = modelPath.pathByAddingChild(node);
                }
            }
        }


        Object[] mixedChildren = mixedEvent.getChildren();
        Object[] modelChildren = null;

        // an event on the root carries no children
        if (mixedChildren != null) {
            modelChildren = new Object[mixedChildren.length];

            for (int i=0; i<mixedChildren.length; i++) {
                Object child = mixedChildren[i];
                if (child instanceof ShorterTreeNode) {
                    ShorterTreeNode shorterChild = (ShorterTreeNode)child;
                    modelChildren[i] = shorterChild.firstNode();
                } else {
                    modelChildren[i] = mixedChildren[i];
                }
            }
        }

        return new TreeModelEvent( mixedEvent.getSource(),
                                   modelPath,
                                   mixedEvent.getChildIndices(),
                                   modelChildren);
    }

    public Object getRoot() {
        // Built on first use from the source root.
        if (rootNode == null)
            rootNode = shorterNodesFactory.buildNode(model,model.getRoot());

        return rootNode;
    }

    /**
     * Splits the source path into one group per chain: a component the factory can factorize pulls
     * the following components into its group while the path lasts. For example, for root, a, b,
     * c, where root has two children, a has only child b and b has two children, the groups are
     * [root], [a, b], [c], giving the shortened path root, S(a,b), S(c).
     */
    private TreePath getShorterPathForModelPath(TreePath modelPath) {

        ArrayList alPath = new ArrayList();
        ShorterTreeNode rootNode = (ShorterTreeNode)getRoot();

        for (int i=0; i<modelPath.getPathCount(); i++) {
            TreeNode node = (TreeNode)modelPath.getPathComponent(i);
            ArrayList al = new ArrayList();
            al.add(node);
            // The next node is taken as the model's only child rather than from the path; a
            // factorizable node has a single child, so both are the same node.
            for( ; shorterNodesFactory.canFactorizeNode(model,node) && i+1<modelPath.getPathCount(); i++) {
                node = (TreeNode)model.getChild(node,0);
                al.add(node);
            }
            alPath.add(al);
        }


        TreePath shorterPath = null;

        // le premier noeud du chemin ne peut pas etre raccourci (c'est obligatoirement la racine)

        Iterator it = alPath.iterator();
        // The root group is skipped and matched directly to the shortened root.
        it.next();
        ShorterTreeNode s = (ShorterTreeNode)getRoot();
        shorterPath = new TreePath(s);

        while(it.hasNext()) {
            ArrayList al = (ArrayList)it.next();
            ShorterTreeNode stn = null;
            for (int i=0; i < s.getChildCount(); i++) {
                ShorterTreeNode s1 = (ShorterTreeNode)s.getChildAt(i);
                // isAPart accepts a group that is a prefix of the child's chain, so a path ending
                // inside a chain still lands on the shortened node holding it.
                if (s1.isAPart(al)) {
                    stn = s1;
                    break;
                }
            }
            // If no child matches, the path found so far is returned.
            if (stn == null)
                break;
            shorterPath = shorterPath.pathByAddingChild(stn);
            s = stn;
        }

        return shorterPath;
    }

    public boolean isLeaf(Object node) {
        // Leaf status follows the shortened node's children, not the source node's.
        return ((TreeNode)node).getChildCount() == 0;
    }

    /**
     * Rebuilds the shortened tree from the source root and tells listeners that everything under
     * the new root changed; shortened nodes held elsewhere are no longer part of the tree getRoot
     * returns.
     */
    public void REBOOT() {

        logger.debug("REBOOT");

        rootNode = shorterNodesFactory.buildNode(model,model.getRoot());
        fireTreeStructureChanged( this,
                                  new Object[] {getRoot()},
                                  null,
                                  null);
    }
    public void treeNodesChanged(TreeModelEvent event) {
        logger.debug("treeNodesChanged : " + event);

        // Source events usually carry only source nodes; the conversion keeps those and expands
        // any shortened ones.
        TreeModelEvent e = getModelEventForMixedEvent(event);

        // An event without children reports a change on the root, so the whole shortened subtree
        // at that path is announced as restructured.
        if (e.getChildren() == null) {
            // ON SUPPOSE QUE C'EST LA RACINE QUI DOIT ETRE RECONSTRUITE

            TreePath modifiedRootShorterPath = getShorterPathForModelPath(e.getTreePath());

            logger.debug("  modified root shorter path = " + modifiedRootShorterPath);

            fireTreeStructureChanged(this, modifiedRootShorterPath.getPath(), null, null);

        } else {

            // Only the first changed child is handled; any others in the same event are not
            // reported.
            TreePath modifiedNodeModelPath = e.getTreePath().pathByAddingChild(e.getChildren()[0]);

            logger.debug("  modified node model path = " + modifiedNodeModelPath);

            TreePath modifiedNodeShorterPath = getShorterPathForModelPath(modifiedNodeModelPath);

            logger.debug("  modified node shorter path = " + modifiedNodeShorterPath);


                // PREPARATION A L'ENVOI  DE L'EVENEMENT

                TreePath modifiedNodeParentShorterPath = modifiedNodeShorterPath.getParentPath();

            logger.debug("  modified node parent shorter path = " + modifiedNodeParentShorterPath);

                // No parent means the changed node lies in the shortened root's own chain.
                if (modifiedNodeParentShorterPath == null) {
                    // la racine elle-meme : toute la structure change

                    fireTreeStructureChanged( this,
                                              modifiedNodeShorterPath.getPath(),
                                              null,
                                              null);
                } else {

                    // The shortened node containing the changed source node is reported as
                    // changed, at its index in its shortened parent.
                    ShorterTreeNode modifiedNodeParentShorter = (ShorterTreeNode)modifiedNodeParentShorterPath.getLastPathComponent();

                    logger.debug("  modified node parent shorter = " + modifiedNodeParentShorter);

                    ShorterTreeNode modifiedNodeShorter = (ShorterTreeNode)modifiedNodeShorterPath.getLastPathComponent();

                    logger.debug("  modified node shorter = " + modifiedNodeShorter);


                    // on construit directement au-dessus du noeud modifie

                    int modifiedNodeShorterChildIndex
                            = modifiedNodeParentShorter.getIndex(modifiedNodeShorter);

                    logger.debug("  modified node shorter child index = " + modifiedNodeShorterChildIndex);

                    fireTreeNodesChanged(
                            this,
                            modifiedNodeParentShorterPath.getPath(),
                            new int[]{modifiedNodeShorterChildIndex},
                            new Object[]{modifiedNodeShorter});
                }
            }

    }
    /**
     * Reads the event's path directly as a source path, and only its first inserted child.
     * brothersCount is the source parent's child count after the insert minus one, i.e. the new
     * child's siblings, e.g. 2 when a third child was added.
     */
    public void treeNodesInserted(TreeModelEvent e) {
        logger.debug("treeNodesInserted : " + e);

        // /!\ il est important d'avoir la notion de cardinalite :
        // deux freres X & Y (les autres ont ete virer par l'algo de concatenation)

        // 0 frere => lonGuEur d'un chemin unique dans le model
        // 1 frere => fin de la concatenation (creer un shorter node au-dessus du noeud
        //            rajoute pour permettre la reconstruction)

        int brothersCount = ((TreeNode)e.getTreePath().getLastPathComponent()).getChildCount()-1;

        logger.debug("  added node has " + brothersCount + " brother" + (brothersCount>1 ? "s" : ""));

        TreePath modifiedNodeShorterPath = getShorterPathForModelPath(e.getTreePath());
        ShorterTreeNode modifiedNodeShorter = (ShorterTreeNode)modifiedNodeShorterPath.getLastPathComponent();

        logger.debug("  modified node shorter path = " + modifiedNodeShorterPath);
        logger.debug("  modified node shorter = " + modifiedNodeShorter);

        // A parent that just got its first child, but whose chain the factory will not extend
        // (such as a selectable node), is handled like the one-sibling case, so its shortened node
        // is rebuilt instead of lengthened.
        if (brothersCount == 0 &&
            !shorterNodesFactory.canFactorizeNode(model,modifiedNodeShorter.lastNode()))
                brothersCount = 1;

        switch(brothersCount) {
            // Means the parent has no children after the insert.
            case -1 :
                throw new IllegalStateException("Unexpected number of brothers : " + brothersCount);
            // The parent was a leaf and now has one child, so the new child's chain is appended to
            // the parent's chain; lengthen requires the shortened node to have no children yet.
            case 0 : {
                logger.debug("  added node lengthen branch ");

                modifiedNodeShorter.lengthen(shorterNodesFactory.buildNode(
                                                                          model,
                                                                          (TreeNode)e.getChildren()[0]));

                // A one-element path means the lengthened node is the root.
                if (modifiedNodeShorterPath.getPathCount() == 1) {

                    rootNode = modifiedNodeShorter;

                    fireTreeStructureChanged(this,modifiedNodeShorterPath.getPath(),null,null);
                } else {

                    TreePath modifiedNodeParentShorterPath = modifiedNodeShorterPath.getParentPath();

                    logger.debug("  modified node parent shorter path = " + modifiedNodeParentShorterPath);

                    ShorterTreeNode modifiedNodeParentShorter = (ShorterTreeNode)modifiedNodeParentShorterPath.getLastPathComponent();

                    logger.debug("  modified node parent shorter = " + modifiedNodeParentShorter);

                    int modifiedNodeShorterChildIndex
                            = modifiedNodeParentShorter.getIndex(modifiedNodeShorter);

                    logger.debug("  modified node shorter child index = " + modifiedNodeShorterChildIndex);


                    // The node keeps its place in its parent, so only a change of that node is
                    // reported.
                    fireTreeNodesChanged( this,
                                          modifiedNodeParentShorterPath.getPath(),
                                          new int[]{modifiedNodeShorterChildIndex},
                                          new Object[]{modifiedNodeShorter});

                }
                break;
            }
            // The parent had one child and now has two, so its chain was merged with the old child
            // and must be split: the shortened node is rebuilt from the first node of its chain
            // and replaces the old one.
            case 1 : {
                logger.debug("  added node unfactorize parent node");

                ShorterTreeNode newNodeShorter =
                        shorterNodesFactory.buildNode(model,modifiedNodeShorter.firstNode());


                if (modifiedNodeShorterPath.getPathCount() == 1) {

                    rootNode = newNodeShorter;

                    fireTreeStructureChanged(this,new Object[] {newNodeShorter},null,null);

                } else {

                    // The old node is swapped both in its parent and in the path, then the new
                    // node's subtree is announced as restructured.
                    ShorterTreeNode modifiedNodeParent = (ShorterTreeNode)modifiedNodeShorter.getParent();

                    modifiedNodeParent.replaceChild(modifiedNodeShorter,newNodeShorter);

                    Object[] o = modifiedNodeShorterPath.getPath();
                    o[o.length-1] = newNodeShorter;
                    modifiedNodeShorterPath = new TreePath(o);

                    fireTreeStructureChanged(this,modifiedNodeShorterPath.getPath(),null,null);

                }

                break;
            }
            // The parent already had two or more children, so it already ends a chain. The new
            // child's shortened node is appended after the existing children and reported at that
            // position, which need not equal the source index.
            default : {
                logger.debug("  new node's parent already unfactorized");

                ShorterTreeNode newChild = shorterNodesFactory.buildNode(
                                                model,
                                                e.getChildren()[0]);

                int addedIndex = modifiedNodeShorter.addChild(newChild);
                fireTreeNodesInserted(
                        this,
                        modifiedNodeShorterPath.getPath(),
                        new int[]{addedIndex},
                        new Object[]{newChild});

            }
        }
    }
    public void treeNodesRemoved(TreeModelEvent e) {
        // Only logs; the shortened tree keeps removed nodes until a structure change triggers
        // REBOOT.
        logger.debug("treeNodesRemoved  [NOT IMPLEMETED] : " + e);
    }
    public void treeStructureChanged(TreeModelEvent e) {
        // Any structure change rebuilds the whole shortened tree.
        logger.debug("treeStructureChanged [NOT IMPLEMETED => REBOOT] : " + e);
        REBOOT();
    }
    public void valueForPathChanged(TreePath path, Object newValue) {
        // Only logs; the new value is not forwarded to the source model.
        logger.debug("valueForPathChanged  [NOT IMPLEMETED] (path=" + path + ", newValue=" + newValue + ")");
    }

}
