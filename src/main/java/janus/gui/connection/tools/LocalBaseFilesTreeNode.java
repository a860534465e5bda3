package janus.gui.connection.tools;

import janus.database.local.LocalFileEntry;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node keyed by child name; childrensMap mirrors the Swing child list so that children stay
 * sorted by name and can be found by name without a scan.
 */
public abstract class LocalBaseFilesTreeNode extends DefaultMutableTreeNode
  {
    private SortedMap childrensMap;

    private File rootPath;

    public LocalBaseFilesTreeNode(String name,boolean allowsChildren)
      {
        super(name,allowsChildren);
        childrensMap=new TreeMap();
      }

    public String toString()
      {
        return String.valueOf(userObject);
      }

    public LocalBaseFilesTreeNode getChild(String name)
      {
        return (LocalBaseFilesTreeNode)childrensMap.get(name);
      }

    /**
     * Rejects a duplicate name with IllegalArgumentException before anything changes, so the map
     * and the Swing children never disagree.
     */
    public void addChild(String name,LocalBaseFilesTreeNode node)
      {
        // On vérifie que ce ce n'est déjà pas une clé déjà présente dans le
        // arbres des noeuds enfants ...
        if (childrensMap.containsKey(name))
          throw new IllegalArgumentException("Children ["+name+"] already present");

        // The map must hold the new key before headMap is taken, so the index below counts only
        // the names strictly smaller than it.
        childrensMap.put(name,node);

        // Il faut rechercher où insérer ce noeud dans les noeuds enfants ...
        int order=childrensMap.headMap(name).size();

        insert(node,order);
      }

    /**
     * Drops the child from childrensMap too, so that a removed child is no longer found or
     * collected; remove(MutableTreeNode) and removeAllChildren come through here.
     */
    public void remove(int childIndex)
      {
        childrensMap.values().remove(getChildAt(childIndex));
        super.remove(childIndex);
      }

    /**
     * Collects this node's own entry, if any, and every entry found below it, recursively; returns
     * an empty set for a leaf without an entry.
     */
    public Set getSubtreeFileEntries()
      {
        Set localFileEntries=new HashSet();

        // Est-ce que l'on a une entrée de fichier associé ? Pour un noeud de
        // fichier 'flat' c'est le cas, et pour un noeud de zip file lorsqu'il
        // ne l'est pas, c'est qu'il n'y a pas de fichier associé (zip file
        // automatiquement unzippé !) mais uniquement des entrées zip
        LocalFileEntry lfe=getFileEntry();
        if (lfe!=null)
          localFileEntries.add(lfe);

        // On ajoute ensuite les entrées de tous les noeuds enfants.
        Iterator it=childrensMap.values().iterator();
        while(it.hasNext())
          {
            LocalBaseFilesTreeNode node=(LocalBaseFilesTreeNode)it.next();
            localFileEntries.addAll(node.getSubtreeFileEntries());
          }

        return localFileEntries;
      }

    public abstract LocalFileEntry getFileEntry();
  }
