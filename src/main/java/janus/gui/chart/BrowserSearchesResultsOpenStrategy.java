/*
 * Opens search results in one shared Renderer window that is held through a weak reference. A new
 * window is made when none exists yet, when the old one was garbage collected, or when it is no
 * longer displayable; otherwise the same window is reused. Absolute refs are opened as they are,
 * and relative refs through their defined root part. openRefsSet opens each ref of a set in turn
 * into that same window.
 */
package janus.gui.chart;

import janus.db.AbsoluteRefs;
import janus.db.Refs;
import janus.db.RefsSet;
import janus.db.RelativesRefs;
import janus.gui.module.mframe.Renderer;
import janus.gui.search.SearchesResultsOpenStrategyDefault;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Stratégie pour l'ouverture des résultats des recherches du browser.
 * Un renderer unique, réutilisé tant qu'il est affichable.
 */
public class BrowserSearchesResultsOpenStrategy 
    extends SearchesResultsOpenStrategyDefault {

    /**
     * A weak reference, so this strategy alone does not keep a closed window from being garbage
     * collected.
     */
    private WeakReference rendererWeakRef = null;
    

    private Renderer showRenderer() {
        Renderer renderer;
        if (rendererWeakRef == null) {/* Premier chargement */
            renderer = new Renderer();
            rendererWeakRef = new WeakReference(renderer);
        } else if (rendererWeakRef.get() == null) {/* Déjà chargé, discarded */
            renderer = new Renderer();
            rendererWeakRef = new WeakReference(renderer);
        } else {/* Déjà chargé, non discarded */
            renderer = (Renderer)rendererWeakRef.get();
            // A window that still exists but is no longer displayable cannot be reused, so it is
            // replaced.
            if (!renderer.isDisplayable()) {
                renderer = new Renderer();
                rendererWeakRef = new WeakReference(renderer);                
            } // else ok
        }
        renderer.setVisible(true);
        return renderer;
    }

    private void openRefs(AbsoluteRefs ar) {
        showRenderer().openRefs(ar); 
    }

    public void openRefs(Refs r) {
        // Every ref that is not an AbsoluteRefs is cast to RelativesRefs.
        if (r instanceof janus.db.AbsoluteRefs) {
            openRefs((janus.db.AbsoluteRefs)r);
        } else {
            openRefs((janus.db.RelativesRefs)r);
        }
    }

    private void openRefs(RelativesRefs rr) {
        showRenderer().openRefs(rr.getDefinedRootPart());
    }

    public void openRefsSet(RefsSet refsSet) {
        Iterator it = refsSet.iterator();
        while (it.hasNext()) {
            Refs r = (Refs)it.next();
            openRefs(r);
        }
    }
    
}
