package janus.view.plot;

/**
 * This interface defines methods for visitors of PlotProperty objects.
 * The name of the methods is similar to the names of PlotProperty objects.
 */
public interface PlotPropertyVisitor {

	/**
	 * One method per concrete PlotProperty. Each accept implementation must call its own method
	 * here.
	 */
	public void visitPonctualPlotProperty(
			PonctualPlotProperty ponctualPlotProperty);

	public void visitRaysPlotProperty(RaysPlotProperty raysPlotProperty);

	public void visitContinuousPlotProperty(
			ContinuousPlotProperty continuousPlotProperty);

}
