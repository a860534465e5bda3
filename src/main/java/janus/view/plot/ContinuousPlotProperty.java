package janus.view.plot;

import janus.view.RenderProperty;

import java.awt.BasicStroke;

/**
 * Property einer kontinuierlichen Ebene
 */
public class ContinuousPlotProperty extends PlotProperty {
  private boolean showYErrors;
  private boolean yErrorsAvailable;
  private int errorOpacity;
  private BasicStroke stroke;
  
  /**
   * Default-Konstruktor. Führt Aufruf von ContinuousPlotProperty(false)
   * durch
   */
  public ContinuousPlotProperty() {
    this(false);
  }
  
  /**
   * Konstruktor setzt alle Attribute auf Standardwerte
   */
  public ContinuousPlotProperty(boolean yErrorsAvailable) {
    super(false);
    this.yErrorsAvailable = yErrorsAvailable;
    // Errors are shown by default exactly when they are available.
    this.showYErrors = yErrorsAvailable;
    // Default error opacity is 50.
    this.errorOpacity = 50;
    this.stroke = new BasicStroke();
  }
  
  /**
   * Konstruktor, dem eine ContinuousPlotProperty übergeben wird, 
   * deren Werte dann kopiert werden.
   */
  public ContinuousPlotProperty(ContinuousPlotProperty toCopy) {
    super(toCopy);
    yErrorsAvailable = toCopy.yErrorsAvailable;
    showYErrors = toCopy.showYErrors;
    errorOpacity = toCopy.errorOpacity;
    // The stroke is shared with the copied property, not duplicated.
    stroke = toCopy.stroke;
  }

  /**
   * Erzeugt eine Kopie dieser Property.
   */
  public RenderProperty newInstance() {
    return new ContinuousPlotProperty(this);
  }

  /**
   * Akzeptiere einen PlotPropertyVisitor
   */
  public void accept(PlotPropertyVisitor visitor) {
    visitor.visitContinuousPlotProperty(this);
  }

  /**
   * Getter-Methode für Deckkraft der Fehler.
   */
  public int getErrorOpacity() {
    return errorOpacity;
  }

  /**
   * Getter-Methode für Flag, ob Y-Fehler sichtbar sind.
   */
  public boolean isShowYErrors() {
    return showYErrors;
  }

  /**
   * Getter-Methode für Flag, ob Y-Fehler abrufbar sind.
   */
  public boolean isYErrorsAvailable() {
    return yErrorsAvailable;
  }

  /**
   * Getter-Methode für den Stroke.
   */
  public BasicStroke getStroke() {
    return stroke;
  }

  /**
   * Setzt das Flag, ob die Fehler sichtbar sind oder nicht.
   * Löst ein "Property changed"-Ereignis aus. 
   */
  public void setShowYErrors(boolean newShowYErrors) {
    this.showYErrors = newShowYErrors;
    // Each setter assigns the value first and fires afterwards, so listeners see the new value.
    getEventSender().fireSpecificPropertyChanged();
  }
  
  /**
   * Setzt die Deckkraft der Fehler. Löst ein "Property changed"-Ereignis
   * aus.
   */
  public void setErrorOpacity(int newErrorsOpacity) {
    this.errorOpacity = newErrorsOpacity;
    getEventSender().fireSpecificPropertyChanged();
  }
  
  /**
   * Setzt den Stroke.
   * Löst ein "Property changed"-Ereignis aus.
   */
  public void setStroke(BasicStroke newStroke) {
    this.stroke = newStroke;
    getEventSender().fireSpecificPropertyChanged();
  }
  
}
