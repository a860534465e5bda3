package janus.view.plot;

/**
 * This interface defines methods for visitors of Plot objects.
 * The name of the methods is similar to the names of Plot objects.
 */
public interface PlotVisitor {
	
	/**
	 * One method per concrete Plot type. Adding a Plot type means adding a method here and
	 * updating every visitor.
	 */
	public void visitContinuousPlot(ContinuousPlot continuousPlot);
	
	public void visitContinuousPlot2(ContinuousPlot2 continuousPlot2);
	
	public void visitPonctualPlot(PonctualPlot ponctualPlot);
	
	public void visitRaysPlot(RaysPlot raysPlot);
	
}
