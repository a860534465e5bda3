/*
 * Keeps an AbsoluteRefs value and a row of per-level id editors in step, one editor for each
 * reference level up to the longest reference in the set passed to initChoices. When an editor
 * fires an "id" change, MyEventHandler copies the current refs, replaces that one level and
 * publishes the copy through setRefs. The "refs" event that follows pushes every level back into
 * the editors. A per-level boolean flag stops this round trip from feeding back into the level
 * that started it. Editors and flags exist only after initChoices, so events flow only once it has
 * run.
 */
package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;

import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AbsoluteRefsEditor extends JPanel
{
    //----------------------------------------------------       
    class MyEventHandler implements java.beans.PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            for (int i = 0 ; i<idEditors.length ; i++)
            {
                if (evt.getSource()==idEditors[i] && evt.getPropertyName().equals("id"))
                    connIdToRefsSetTarget(i);
            }
            if (evt.getSource()==AbsoluteRefsEditor.this &&
                evt.getPropertyName().equals("refs"))
            {
                for (int i = 0 ; i<idEditors.length ; i++)
                    if (idEditors[i] != null)
                        connIdToRefsSetSource(i);
            }
        }
    }

	
    /**
     * Starts as an empty AbsoluteRefs, so getRefs has a value before initChoices or setRefs is
     * called; setRefs replaces the whole object rather than changing it.
     */
    private AbsoluteRefs    fieldRefs = new AbsoluteRefs();
    private JanisIdEditor[] idEditors = null;
    /**
     * One flag per level, true while that level is being synchronized in either direction; both
     * sync methods do nothing while it is set, which breaks the editor to refs to editor loop.
     */
    private boolean[]       myConnIdToRefsAligning = null;

	MyEventHandler          myEventHandler = new MyEventHandler();

	

    public AbsoluteRefsEditor()
    {
        super();
        initialize();
    }
    
    /**
     * Copies level `level` of the current refs into its editor. If that setId makes the editor
     * fire "id", connIdToRefsSetTarget for the same level sees the flag already set and returns,
     * so refreshing an editor never rewrites the refs.
     */
    private void connIdToRefsSetSource(int level)
    {
        try
        {
            if (!myConnIdToRefsAligning[level])
            {
                myConnIdToRefsAligning[level] = true;
                    idEditors[level].setId(getRefs().getId(level));
                myConnIdToRefsAligning[level] = false;
            }
        } 
        catch(Throwable exception)
        {
            // Clearing the flag on failure keeps one exception from silencing this level for every
            // later event.
            myConnIdToRefsAligning[level] = false;
            handleException(exception);    
        }  
    }

    /**
     * Writes the editor's id into a clone of the current refs and installs the clone, so the
     * previous object stays unchanged and listeners get distinct old and new values. Example: an
     * edit at level 2 sets flag 2, setRefs fires "refs", connIdToRefsSetSource refreshes levels 0,
     * 1, 3 and on but returns at once for level 2, then flag 2 is cleared.
     */
    private void connIdToRefsSetTarget(int level)
    {
        try
        {
            if (!myConnIdToRefsAligning[level])
            {
                myConnIdToRefsAligning[level] = true;
                    AbsoluteRefs  r = (AbsoluteRefs)getRefs().clone();
                    r.setId(level, idEditors[level].getId());
                    setRefs(r);
                myConnIdToRefsAligning[level] = false;
            }
        } 
        catch(Throwable exception)
        {
            myConnIdToRefsAligning[level] = false;
            handleException(exception);    
        }  
    }

    public AbsoluteRefs getRefs() 
    {
        return fieldRefs;
    }
    
    private void handleException(Throwable exception)
    {
        JanisErrorHandler.catchError(exception);
    }

    /**
     * Builds one labelled editor per level, with maxLevel taken from refsSet.maxLength(), and
     * offers each editor the ids that refsSet holds at that level.
     */
    public void initChoices(AbsoluteRefsSet refsSet)
    {       
        int     maxLevel = refsSet.maxLength();
        
        idEditors = new JanisIdEditor[maxLevel];
            
        myConnIdToRefsAligning = new boolean[maxLevel];
        for (int i = 0 ; i<maxLevel ; i++)
            myConnIdToRefsAligning[i] = false;
        
        for (int i = 0 ; i<maxLevel ; i++)
        {
            idEditors[i] = new JanisIdEditor();
                idEditors[i].setName("JanisIdEditorLevel"+i);
                // Levels 0 to 5 get fixed names; deeper levels are numbered from 1, so level 6 is
                // labelled "Data #1" and level 7 "Data #2".
                switch (i)
                {
                    case 0 : idEditors[i].setLabel("Connection"); break;
                    case 1 : idEditors[i].setLabel("Datatype"); break;
                    case 2 : idEditors[i].setLabel("Dataset"); break;
                    case 3 : idEditors[i].setLabel("Category"); break;
                    case 4 : idEditors[i].setLabel("Material"); break;
                    case 5 : idEditors[i].setLabel("Datablock"); break;
                    default: idEditors[i].setLabel("Data #"+ (i-5)); break;
                }
                idEditors[i].initChoices(refsSet.getIds(i));
                // The panel uses a default GridLayout, which ignores the constraint string and
                // puts each editor in a new column of a single row.
                add(idEditors[i], idEditors[i].getName()+"Level"+i);

                idEditors[i].addPropertyChangeListener(myEventHandler);
                this.addPropertyChangeListener(myEventHandler);
                
                // Pulls the new editor's initial id into the refs at once, so after the loop each
                // level of getRefs matches what its editor shows; the resulting "refs" event skips
                // levels whose editors are still null.
                connIdToRefsSetTarget(i);
        }

        // Components were added after construction, so the panel is marked for a new layout.
        invalidate();
    }
    /**
     * Initialize the class.
     */
    private void initialize()
    {
        try
        {
            setName("ComputationAnchorChooser");
            setLayout(new GridLayout());
            // This preferred panel size is what main copies onto its demo frame.
            setSize(367, 143);
        } 
        catch (Throwable exception)
        {
            handleException(exception);
        }
    }

    /**
     * main entrypoint - starts the part when it is run as an application
     */
    public static void main(String[] args)
    {
        try
        {
            JFrame frame = new JFrame();
            AbsoluteRefsEditor editor = new AbsoluteRefsEditor();
            
            frame.setContentPane(editor);
            frame.setSize(editor.getSize());
            frame.addWindowListener(new java.awt.event.WindowAdapter() 
            {
                public void windowClosing(java.awt.event.WindowEvent e) 
                {
                    System.exit(0);
                };
            });
            
            Insets      insets = frame.getInsets();
            frame.setSize(frame.getWidth()+insets.left+insets.right,
                        frame.getHeight()+insets.top+insets.bottom);
            frame.setVisible(true);
            
            // Demo data: two refs share a connection and dataset but differ in datatype and
            // category, so those two levels offer differing ids to choose from.
            JanisConnectionId    connId = new SerializedBaseId(new File("Z:\\Base"));
            connId.setLabel("Z:\\Base");
            AbsoluteRefsSet       refsSet = new AbsoluteRefsHashSet();
            AbsoluteRefs          r1 = new AbsoluteRefs();
            r1.setConnectionId(connId);
            r1.setDatatypeId(DataTypeId.INTER_NEUTRON);
            r1.setDatasetId(new DataSetId("Eval"));
            r1.setCategoryId(CategoryId.CROSS);
            refsSet.add(r1);
            
            AbsoluteRefs          r2 = new AbsoluteRefs();
            r2.setConnectionId(connId);
            r2.setDatatypeId(DataTypeId.INTER_HE3);
            r2.setDatasetId(new DataSetId("Eval"));
            r2.setCategoryId(CategoryId.ANGULAR);
            refsSet.add(r2);
            
            editor.initChoices(refsSet);
            
            // Prints the refs after every property change on the editor, including each "refs"
            // event fired by setRefs.
            editor.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        System.out.println(editor.getRefs());
                    }
                });
        } 
        catch (Throwable exception)
        {
            System.err.println("Exception occurred in main() of javax.swing.JPanel");
            exception.printStackTrace(System.out);
        }
    }

    /**
     * firePropertyChange sends nothing when the old and new values are equal and non-null, so
     * setting an equal refs value does not refresh the editors.
     */
    public void setRefs(AbsoluteRefs refs)
    {
        AbsoluteRefs    oldValue = fieldRefs;
        fieldRefs = refs;
        
        firePropertyChange("refs", oldValue, refs);
    }
}
