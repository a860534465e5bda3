package janus.gui.viewer.common;

import janus.data.Variable;
import janus.db.AbsoluteRefs;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

/**
 * Base for view data, holding data references, the variables in use and the owning viewer;
 * subclasses supply the rendering panel.
 */
public abstract class RenderData {
  private static final Logger logger = Logger.getLogger(RenderData.class);
  
  private AbsoluteRefs dataRefs;
  protected Variable[] variables;
  private Viewer2D viewer;

  public RenderData(AbsoluteRefs dataRefs,Viewer2D viewer,Variable[] variables) {
    // The variables are joined for logging, so a null array here may fail before the fields are
    // assigned.
    logger.debug("cstr(dataRefs="+dataRefs+",...,variables=["+StringToolbox.join(",",variables)+"])");
    this.dataRefs = dataRefs;
    this.variables = variables;
    this.viewer = viewer;
  }
  /**
   * @return les origines de données
   */
  public AbsoluteRefs getDataRefs() {
    return dataRefs;
  }
  /**
   * @return le panneau de rendu des données
   */
  abstract public JPanel getRenderingPane();
  /**
   * @return la liste des variables utilisées
   */
  public Variable[] getVariables() {
    // The array itself is returned, so changes by callers are visible to this object and its
    // subclasses.
    return variables;
  }
  /** @return le Viewer2D qui utilise cet Objet
    */
  public Viewer2D getViewer2D() {
    return viewer;
  }
}
