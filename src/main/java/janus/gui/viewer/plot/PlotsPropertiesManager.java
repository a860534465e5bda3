/*
 * Picks a color, line stroke and mark for a new curve so that it differs from the curves already
 * on the plotter. The manager is a PlotPropertyVisitor, so calling accept on a property fills in
 * whichever of color, stroke and mark that property type uses. For each choice, a fresh
 * AssignedValues visitor first walks every property the plotter already holds to collect the
 * values in use. The chooser then returns the first non-null entry of the current scheme that is
 * not among them, and falls back to a generated value when the scheme is used up.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.plot.settings.PlotsPropertiesScheme;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotMark;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotPropertyVisitor;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.RaysPlotProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * Le gestionnaire de proprieté de l'ensemble des courbes du plotteur.
 */
public class PlotsPropertiesManager implements PlotPropertyVisitor {
    
    /**
     * Holds rows of candidate colors, strokes and marks; rows 0 to getMaxRowNumber()-1 are tried
     * in order.
     */
    private PlotsPropertiesScheme scheme;
    /**
     * Supplies the properties already assigned to other curves.
     */
    private Plotter plotter;
    /**
     * Seeded with the current time, so the fallback marks differ between runs.
     */
    private Random random;
    
    /**
     * Collects the values already in use into sets. Membership goes by equals, so a Color or
     * BasicStroke equal in value to a scheme entry counts as used.
     */
    private class AssignedValues implements PlotPropertyVisitor {
        private Set assignedColors = new HashSet();
        private Set assignedStrokes = new HashSet();
        private Set assignedMarks = new HashSet();
        
        /**
         * Declaration des valeurs deja assignees entre toutes les courbes.
         *  */
        public AssignedValues() {
            super();
        }
        
        public void visitContinuousPlotProperty(ContinuousPlotProperty pp) {
            assignedColors.add(pp.getColor());
            assignedStrokes.add(pp.getStroke());
        }
        
        public void visitPonctualPlotProperty(PonctualPlotProperty pp) {
            assignedColors.add(pp.getColor());
            assignedMarks.add(pp.getPlotMark());
        }
        
        public void visitRaysPlotProperty(RaysPlotProperty pp) {
            assignedColors.add(pp.getColor());
            assignedStrokes.add(pp.getStroke());
            assignedMarks.add(pp.getPlotMark());
        }
        
        public Set getAssignedColors() {
            return assignedColors;
        }
        
        public Set getAssignedMarks() {
            return assignedMarks;
        }
        
        public Set getAssignedStrokes() {
            return assignedStrokes;
        }
    }
    
    public PlotsPropertiesManager(Plotter plotter, PlotsPropertiesScheme scheme) {
        super();
        this.plotter = plotter;
        this.scheme = scheme;
        random = new Random(System.currentTimeMillis());
    }
    
    /**
     * Later choices use the new scheme, while properties that were already assigned keep their
     * values.
     */
    public void setScheme(PlotsPropertiesScheme newScheme) {
        scheme = newScheme;
    }
    public PlotsPropertiesScheme getScheme() {
        return scheme;
    }
    
    /**
     * A continuous curve gets only a color and a stroke; each chooser rescans the plotter on its
     * own.
     */
    public void visitContinuousPlotProperty(ContinuousPlotProperty pp) {
        pp.setColor(chooseColor());
        pp.setStroke(chooseStroke());
    }
    
    /**
     * A point curve gets a color and a mark but no stroke.
     */
    public void visitPonctualPlotProperty(PonctualPlotProperty pp) {
        pp.setColor(chooseColor());
        pp.setPlotMark(chooseMark());
    }
    
    /**
     * A rays curve gets all three attributes, each chosen by a separate scan.
     */
    public void visitRaysPlotProperty(RaysPlotProperty pp) {
        pp.setColor(chooseColor());
        pp.setPlotMark(chooseMark());
        pp.setStroke(chooseStroke());
    }
    
    /**
     * For example, if the scheme's row 0 is red, row 1 is null and row 2 is blue, and red is
     * already in use, row 0 is skipped as used, row 1 as null, and blue is returned.
     */
    private Color chooseColor() {
        AssignedValues av = new AssignedValues();
        // Fait visiter les plotProperties du plotter par av pour
        // recenser les valeurs deja assignees.
        Iterator it = plotter.getAssignedPlotProperties().iterator();
        // Every property the plotter reports is visited, so the sets hold the union of values
        // across all curves.
        while (it.hasNext()) {
            PlotProperty plotProperty = (PlotProperty)it.next();
            plotProperty.accept(av);
        }
        // Attribute la premier couleur pas encore utilise
        Set assignedColors = av.getAssignedColors();
        // When no scheme row is free, each channel of the new color is built from Math.random() *
        // 255 truncated to an int, which gives 0 to 254. The result may still equal a color
        // already in use.
        for (int i = 0 ; i < scheme.getMaxRowNumber() ; i ++) {
            Color c = scheme.getColor(i);
            if (c != null && (!assignedColors.contains(c))) {
                return c;
            }
        }
        // Si tous les couleurs fixes sont utilises : choisir une couleur au hasard
        return (new Color((int)(Math.random() * 255),
                (int)(Math.random() * 255),
                (int)(Math.random() * 255)));
    }
    
    private BasicStroke chooseStroke() {
        AssignedValues av = new AssignedValues();
        Iterator it = plotter.getAssignedPlotProperties().iterator();
        while (it.hasNext()) {
            PlotProperty plotProperty = (PlotProperty)it.next();
            plotProperty.accept(av);
        }
        Set assignedStrokes = av.getAssignedStrokes();
        // Uses the same scan as for colors. When every scheme stroke is taken, a plain stroke of
        // width 1.0 is returned, even if an equal stroke is already assigned.
        for (int i = 0 ; i < scheme.getMaxRowNumber() ; i ++) {
            BasicStroke st = scheme.getStroke(i);
            if (st != null && (!assignedStrokes.contains(st))) {
                return st;
            }
        }
        // Si toutes les lignes prevues par ce schema sont utilisees,
        // retourne une ligne simple d'epaisseur 1.
        return new BasicStroke(1.0F);
    }
    
    private PlotMark chooseMark() {
        AssignedValues av = new AssignedValues();
        Iterator it = plotter.getAssignedPlotProperties().iterator();
        while (it.hasNext()) {
            PlotProperty plotProperty = (PlotProperty)it.next();
            plotProperty.accept(av);
        }
        Set assignedMarks = av.getAssignedMarks();
        // Uses the same scan as for colors and strokes, applied to the scheme's marks.
        for (int i = 0 ; i < scheme.getMaxRowNumber() ; i ++) {
            PlotMark m = scheme.getMark(i);
            if (m != null && (!assignedMarks.contains(m))) {
                return m;
            }
        }
        // Si on a utilise toutes les marks fixes on choisis une marque au hasard
        // parmi les formes disponibles
        PlotMark.PlotMarkShape[] shapes = PlotMark.getAvailablesShapes();
        // nextInt gives an index from 0 to shapes.length - 1; with 4 shapes, for example, any of 0
        // to 3.
        int iRandomShape = random.nextInt(shapes.length);
        
        return (new PlotMark(shapes[iRandomShape], 3));
    }
}
