/*
 * A Swing panel with one text field for a constant spectrum value, filled on construction from the
 * setting weighting.spectrum.cst.value. createSpectrum parses the field and builds a
 * ConstantSpectrum over the range the caller suggests. saveValues writes the parsed value back to
 * the same setting. The caption sits in a left-aligned inner panel followed by the text field,
 * both inside a left-aligned FlowLayout, and each component is built lazily by its getter.
 */
package janus.gui.weighting;

import janus.JanisErrorHandler;
import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ConstantSpectrum;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.help.HelpBroker;
import janus.math.DoubleRange;
import janus.math.JDouble;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.brametro.settings.Settings;

/**
* The component for specifying a constant value among the range of the evaluation.
 */
public class SpectrumConstantPanel extends JPanel implements SpectrumProducer, HelpBroker {
	private JLabel ivjJLabel = null;
	private JTextField ivjJTextField = null;
	private JPanel ivjJPanel1 = null;
	private FlowLayout ivjJPanel1FlowLayout = null;
	private FlowLayout ivjSpectrumConstantPanelFlowLayout = null;

	/**
	 * Only this constructor calls initialize; the others give a bare panel without the caption,
	 * the field or the stored value.
	 */
	public SpectrumConstantPanel() {
		super();
		initialize();
	}

	public SpectrumConstantPanel(LayoutManager layout) {
		super(layout);
	}

	public SpectrumConstantPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public SpectrumConstantPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Only the number comes from the panel; the suggested range is passed to ConstantSpectrum as
	 * received. Text that does not parse, for example "abc", becomes BadSpectrumException with
	 * code 5. A BadSpectrumException from ConstantSpectrum itself is rethrown unchanged. In both
	 * cases the whole field is selected and focused first, so the user can retype at once.
	 */
	public ENDF_Spectrum createSpectrum(DoubleRange suggestedDefinitionRange) throws BadSpectrumException {
		try {
			double value = JDouble.parseDouble(getJTextField().getText());
			return new ConstantSpectrum(suggestedDefinitionRange, value);
		}  catch (NumberFormatException nfe) {
			getJTextField().selectAll();
			getJTextField().grabFocus();
			throw new BadSpectrumException(
				"Please enter a value", 
				5);
		} catch (BadSpectrumException bse) {
			getJTextField().selectAll();
			getJTextField().grabFocus();
			throw bse;
		}
	}

	public String getHelpId() {
		return "spectrum_constant_panel";
	}

	private JLabel getJLabel() {
		if (ivjJLabel == null) {
			try {
				ivjJLabel = new JLabel();
				ivjJLabel.setName("JLabel");
				ivjJLabel.setAlignmentY(0.0F);
				ivjJLabel.setText("Constant value : ");
				ivjJLabel.setMaximumSize(new java.awt.Dimension(93, 25));
				ivjJLabel.setPreferredSize(new java.awt.Dimension(93, 25));
				ivjJLabel.setVerticalAlignment(SwingConstants.CENTER);
				ivjJLabel.setMinimumSize(new java.awt.Dimension(93, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel;
	}

	/**
	 * Holds only the caption, in a left-aligned flow. It can be 103 to 500 pixels wide, while its
	 * height is fixed at 35.
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			try {
				ivjJPanel1 = new JPanel();
				ivjJPanel1.setName("JPanel1");
				ivjJPanel1.setPreferredSize(new java.awt.Dimension(103, 35));
				ivjJPanel1.setLayout(getJPanel1FlowLayout());
				ivjJPanel1.setMaximumSize(new java.awt.Dimension(500, 35));
				ivjJPanel1.setMinimumSize(new java.awt.Dimension(103, 35));
				getJPanel1().add(getJLabel(), getJLabel().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanel1;
	}

	/**
	 * Returns a new left-aligned FlowLayout on each call rather than a cached one.
	 */
	private FlowLayout getJPanel1FlowLayout() {
		FlowLayout ivjJPanel1FlowLayout = null;
		try {
			ivjJPanel1FlowLayout = new java.awt.FlowLayout();
			ivjJPanel1FlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjJPanel1FlowLayout;
	}

	/**
	 * Created on first use and cached; the size is fixed at 200 by 25, so the FlowLayout never
	 * stretches it.
	 */
	private JTextField getJTextField() {
		if (ivjJTextField == null) {
			try {
				ivjJTextField = new JTextField();
				ivjJTextField.setName("JTextField");
				ivjJTextField.setPreferredSize(new java.awt.Dimension(200, 25));
				ivjJTextField.setMaximumSize(new java.awt.Dimension(200, 25));
				ivjJTextField.setMinimumSize(new java.awt.Dimension(200, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextField;
	}

	private FlowLayout getSpectrumConstantPanelFlowLayout() {
		FlowLayout ivjSpectrumConstantPanelFlowLayout = null;
		try {
			ivjSpectrumConstantPanelFlowLayout = new java.awt.FlowLayout();
			ivjSpectrumConstantPanelFlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjSpectrumConstantPanelFlowLayout;
	}

	private void handleException(java.lang.Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Adds the caption panel first and the text field second, so in the left-aligned flow the
	 * field follows the caption. initialValues runs after the try, so the field is filled even if
	 * layout fails.
	 */
	private void initialize() {
		try {
			setName("SpectrumConstantPanel");
			setPreferredSize(new java.awt.Dimension(318, 35));
			setLayout(getSpectrumConstantPanelFlowLayout());
			setSize(331, 55);
			setMaximumSize(new java.awt.Dimension(500, 35));
			setMinimumSize(new java.awt.Dimension(318, 35));
			add(getJPanel1(), getJPanel1().getName());
			add(getJTextField());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		initialValues();
	}

	/**
	 * Public, so a caller can reset the field to the stored value; Double.toString writes E
	 * notation for small or large values, for example 1.0E-5.
	 */
	public void initialValues() {
		getJTextField().setText(Double.toString(Settings.getDouble("weighting.spectrum.cst.value")));
	}

	public static void main(String[] args) {
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			SpectrumConstantPanel aSpectrumConstantPanel;
			aSpectrumConstantPanel = new SpectrumConstantPanel();
			frame.setContentPane(aSpectrumConstantPanel);
			frame.setSize(aSpectrumConstantPanel.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {public void windowClosing(java.awt.event.WindowEvent e) {System.exit(0);};});
			frame.setVisible(true);
		} catch (java.lang.Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * The value is stored and Settings.save is called only when the text parses; otherwise the
	 * NumberFormatException is dropped and nothing changes.
	 */
	public void saveValues() {
		try {
			double value = JDouble.parseDouble(getJTextField().getText());
			Settings.setDouble("weighting.spectrum.cst.value",value);
			Settings.save();
		} catch (NumberFormatException nfe) {}
	}
	
	/**
	 * Display text for this panel, replacing JPanel's default description.
	 */
	public String toString() {
		return "Constant spectrum";
	}
}
