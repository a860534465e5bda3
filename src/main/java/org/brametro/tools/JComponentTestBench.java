/*
 * Builds a Swing frame that hosts one JComponent under test, so that its behaviour can be
 * exercised by hand. A left panel offers a look-and-feel list and Enabled, Opaque and Border
 * switches. A right panel holds buttons and checkboxes that callers register, and a message area
 * sits below. Buttons are keyed by label to ButtonAction objects, which call a named public method
 * on the component through reflection. Checkboxes added with addCheckbox read an "is" getter for
 * their start state and call the matching "set" method when toggled. The component's property
 * changes are logged to the message area, and main registers its buttons before go() lays out and
 * shows the frame.
 */
package org.brametro.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.brametro.tools.strokechooser.JStrokeChooser;

public class JComponentTestBench extends JFrame {

	private JScrollPane jScrollPaneMessages;
    
    private JTextArea jTextAreaMessages;

	private JLabel jLabelLookAndFeel;

	private JComboBox jComboBoxLookAndFeel;

	private JCheckBox jCheckboxEnabled;

	private JCheckBox jCheckboxOpaque;

	private JCheckBox jCheckboxBorder;
    
    private JPanel jPanelLeft;
    
    private JPanel jPanelRight;

	private JComponent jComponent;

	/**
	 * Maps a button label, which is also its action command, to the ButtonAction it runs; a second
	 * button with the same label replaces the earlier entry, so both buttons then run the later
	 * action.
	 */
	private Map buttonActionsMap;

	/**
	 * One shared listener serves action, item and property events; it is created at field
	 * initialisation so the constructor can already register it.
	 */
	private EventHandler eventHandler = new EventHandler();
	
	/**
	 * Construction
	 */
	public JComponentTestBench(JComponent jComponent) {
		super();
		this.jComponent = jComponent;
		// appendMessage creates the text area lazily, so property changes fired before go() builds
		// the layout can still be logged.
		jComponent.addPropertyChangeListener(eventHandler);
		buttonActionsMap = new HashMap();
	}
	
    /**
     * The label is the button text, the action command and the map key at once; a non-null
     * returnType only switches on logging of the call's result and is not otherwise checked.
     */
    public void addButton(
		String label, Class returnType, String method, Class[] parameterTypes, Object[] args)
	{
        JButton jButton = new JButton(label);
		jButton.setOpaque(false);
		jButton.setActionCommand(label);
        jButton.addActionListener(eventHandler);
		getJPanelRight().add(jButton);
		
		buttonActionsMap.put(label, new ButtonAction(returnType, method, parameterTypes, args));
	}

	public void addButton(String label, String method, Class[] parameterTypes, Object[] args) {
		addButton(label, null, method, parameterTypes, args);
	}

	/**
	 * Wraps one parameter into one-element arrays; getMethod matches declared parameter classes
	 * exactly, so main passes Color.class to reach setSelectedColor(Color).
	 */
	public void addButton(String label, String method, Class parameterType, Object arg) {
		addButton(label, null, method, new Class[] {parameterType}, new Object[] {arg} );
	}

	/**
	 * Calls a no-argument method and, because returnType is non-null, appends its result as
	 * "return : ...".
	 */
	public void addButton(String label, Class returnType, String method) {
		addButton(label, returnType, method, new Class[] {}, new Object[] {} );
	}

	public void addButton(String label, String method) {
		addButton(label, null, method, new Class[] {}, new Object[] {} );
	}
	
	public void addCheckbox(String propertyName) {
		JCheckBox jCheckbox = new JCheckBox(propertyName);
		
		boolean value = false;
		
		// Derives the getter name, e.g. "visible" gives "isVisible"; an empty name makes charAt(0)
		// throw here, outside the try.
		String method = "is" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
		
		try {
        	Method m = jComponent.getClass().getMethod(method);
        	Object r = m.invoke(jComponent);
        	// A missing getter, a thrown exception or a non-Boolean result leaves the box
        	// unchecked.
        	if(r instanceof Boolean) {
        		value = ((Boolean)r).booleanValue();
        	}
        } catch(Throwable t) {
        	t.printStackTrace();
        }

        // The state is set before the item listener is attached, so this initial setSelected does
        // not call the setter back.
        jCheckbox.setSelected(value);

		// The property name is kept as the action command so itemStateChanged can rebuild the
		// setter name from it.
		jCheckbox.setActionCommand(propertyName);
        jCheckbox.addItemListener(eventHandler);
		jCheckbox.setOpaque(false);
		
		getJPanelRight().add(jCheckbox);
	}
	
	/**
	 * Main entry of the class.
	 */
	public static void main(String[] args) {
		try {
		 	// The system look and feel is installed before any component is created, so every
		 	// component picks up its UI delegates.
		 	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	        JComponentTestBench bench = new JComponentTestBench(new JStrokeChooser());

			bench.addButton("setSelectedColor(black)", "setSelectedColor", Color.class, Color.black);
			bench.addButton("setSelectedColor(red)", "setSelectedColor", Color.class, Color.red);

	        bench.go();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}

	public void go() {
    	try {
        	// Configures log4j with a console appender and lets every level through.
        	BasicConfigurator.configure();
       		Logger.getRootLogger().setLevel(Level.ALL);

        	initialize();
            
	        addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Closing the window ends the whole JVM, not just this frame.
					System.exit(0);
				}
			});
        	setSize(600, 400);
	        WindowToolbox.centerWindowOnScreen(this);
			setVisible(true);
		} catch (Throwable t) {
			handleException(t);
		} 		
	}
	
	public void appendMessage(String s) {
		String text = getJTextAreaMessages().getText();
		// Each message is prefixed with a newline, so the first one lands on the second line of
		// the initially empty area; the whole text is rebuilt on every call.
		text += "\n" + s;
		getJTextAreaMessages().setText(text);
	}

	private void handleException(Throwable t) {
    	t.printStackTrace();
	}


	/**
	 * Initialize the layout of this frame.
	 */
	private void initialize() {

		setTitle(jComponent.getClass().getName());
    	getContentPane().setLayout(new GridBagLayout());
		getContentPane().setBackground(new Color(252,252,254));
    	GridBagConstraints gbc;

    	// Row 0 holds the left panel, the stretched component and the right panel in columns 0 to
    	// 2; row 1 gives the message pane all three columns.
    	gbc = new GridBagConstraints();
    	gbc.gridx = 0; gbc.gridy = 0;
    	gbc.gridheight = 1; gbc.gridwidth = 1;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = new Insets(0, 5, 0, 5);
    	getContentPane().add(getJPanelLeft(), gbc);

    	gbc = new GridBagConstraints();
    	gbc.gridx = 1; gbc.gridy = 0;
    	gbc.gridheight = 1; gbc.gridwidth = 1;
		// Both the component and the message pane have weighty 1.0, so extra height is split
		// evenly between them.
		gbc.weightx = 1.0; gbc.weighty = 1.0;
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.insets = new Insets(5, 5, 5, 5);
    	getContentPane().add(jComponent, gbc);

    	gbc = new GridBagConstraints();
    	gbc.gridx = 2; gbc.gridy = 0;
    	gbc.gridheight = 1; gbc.gridwidth = 1;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = new Insets(0, 5, 0, 5);
    	getContentPane().add(getJPanelRight(), gbc);

    	gbc = new GridBagConstraints();
    	gbc.gridx = 0; gbc.gridy = 1;
    	gbc.gridheight = 1; gbc.gridwidth = 3;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
    	gbc.fill = GridBagConstraints.BOTH;
    	getContentPane().add(getJScrollPaneMessages(), gbc);

    	  initConnections();
    }

	/**
	 * This method initializes the connections for the test bench.
	 */
	private void initConnections()
	{
		// These three use action listeners and are told apart by source; their action commands
		// default to their labels, so a button registered as "Border", "Enabled" or "Opaque" would
		// also run on these clicks.
		getJCheckboxBorder().addActionListener(eventHandler);
		getJCheckboxEnabled().addActionListener(eventHandler);
		getJCheckboxOpaque().addActionListener(eventHandler);
	}

    /** 
     * This method returns a combo box with a list of all installed Look&Feel.
     * 
     * No exception handling is required. The method cannot throw exceptions.
     */
    public JComboBox getJComboBoxLookAndFeel() {
    	if (jComboBoxLookAndFeel == null) {
			LookAndFeelsComboModel model = new LookAndFeelsComboModel();
			jComboBoxLookAndFeel = new JComboBox(model);
			jComboBoxLookAndFeel.setOpaque(false);
	
			String current = UIManager.getLookAndFeel().getName();
			// The model is seeded with the current look-and-feel name, so the combo shows it when
			// the frame opens.
			model.setSelectedItem(current);
    	}
		return jComboBoxLookAndFeel;
    }

    /** 
     * This method returns the label of the Look&Feel combo box.
     * 
     * No exception handling is required. The method cannot throw exceptions.
     */
    public JLabel getJLabelLookAndFeel() {
    	if (jLabelLookAndFeel == null) {
			jLabelLookAndFeel = new JLabel("Look & Feel");
    	}
		return jLabelLookAndFeel;
    }

	/** 
	 * This method returns the frame's scroll pane for messages.
	 * 
	 * No exception handling is required. The method cannot throw exceptions.
	 */
	public JScrollPane getJScrollPaneMessages() {
		if (jScrollPaneMessages == null) {
			jScrollPaneMessages = new JScrollPane();
			jScrollPaneMessages.setViewportView(getJTextAreaMessages());
			jScrollPaneMessages.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPaneMessages.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}
		return jScrollPaneMessages;
	}

	/** 
	 * This method returns the frame's text area.
	 * 
	 * No exception handling is required. The method cannot throw exceptions.
	 */
	public JTextArea getJTextAreaMessages() {
		if (jTextAreaMessages == null) {
			jTextAreaMessages = new JTextArea();
		}
		return jTextAreaMessages;
	}

	public JCheckBox getJCheckboxEnabled() {
		if(jCheckboxEnabled == null) {
			jCheckboxEnabled = new JCheckBox("Enabled");
			jCheckboxEnabled.setOpaque(false);
			jCheckboxEnabled.setSelected(jComponent.isEnabled());
		}
		return jCheckboxEnabled;
	}

	public JCheckBox getJCheckboxOpaque() {
		if(jCheckboxOpaque == null) {
			jCheckboxOpaque = new JCheckBox("Opaque");
			jCheckboxOpaque.setOpaque(false);
			jCheckboxOpaque.setSelected(jComponent.isOpaque());
		}
		return jCheckboxOpaque;
	}

	public JCheckBox getJCheckboxBorder() {
		if(jCheckboxBorder == null) {
			jCheckboxBorder = new JCheckBox("Border");
			jCheckboxBorder.setOpaque(false);
			// Starts checked when the component already has any border at all.
			jCheckboxBorder.setSelected(jComponent.getBorder() != null);
		}
		return jCheckboxBorder;
	}

	public JPanel getJPanelLeft() {
		if(jPanelLeft == null) {
			jPanelLeft = new JPanel();
			jPanelLeft.setOpaque(false);
			// Zero rows with one column stacks any number of controls in equal-height rows.
			jPanelLeft.setLayout(new GridLayout(0,1));
			jPanelLeft.add(getJLabelLookAndFeel());
			jPanelLeft.add(getJComboBoxLookAndFeel());
			jPanelLeft.add(getJCheckboxEnabled());
			jPanelLeft.add(getJCheckboxOpaque());
			jPanelLeft.add(getJCheckboxBorder());
		}
		return jPanelLeft;
	}

	public JPanel getJPanelRight() {
		if(jPanelRight == null) {
			jPanelRight = new JPanel();
			jPanelRight.setOpaque(false);
			jPanelRight.setLayout(new GridLayout(0,1));
		}
		return jPanelRight;
	}

	private class EventHandler implements ActionListener, ItemListener, PropertyChangeListener {
        public void actionPerformed(ActionEvent evt) {
            String action = evt.getActionCommand();
			
            // Only registered button labels find an action; the checkbox commands normally find
            // none.
            ButtonAction ba = (ButtonAction)buttonActionsMap.get(action);
            if(ba != null) {
            	ba.execute();
            }
            
			// Checking installs a TitledBorder titled "Border" and unchecking removes every
			// border, including one the component started with.
			if(evt.getSource() == getJCheckboxBorder()) {
            	if(getJCheckboxBorder().isSelected()) {
            		jComponent.setBorder(new TitledBorder("Border"));
            	} else {
            		jComponent.setBorder(null);
            	}
            }

			if(evt.getSource() == getJCheckboxEnabled()) {
            	jComponent.setEnabled(getJCheckboxEnabled().isSelected());
            }

			if(evt.getSource() == getJCheckboxOpaque()) {
				jComponent.setOpaque(getJCheckboxOpaque().isSelected());
            	// Repaints the frame so the area behind a now-transparent component is redrawn.
            	repaint();
            }
        }

        public void itemStateChanged(ItemEvent evt) {
        	Object source = evt.getSource();
        	if(source instanceof JCheckBox) {
        		JCheckBox jCheckbox = (JCheckBox)source;
        		String propertyName = jCheckbox.getActionCommand();
				
        		if(propertyName != null) {
	        		// Builds the setter name from the property, e.g. "visible" gives setVisible;
	        		// only a setter taking primitive boolean is found.
	        		String method = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
					// SELECTED maps to true and DESELECTED to false.
					boolean value = (evt.getStateChange() == ItemEvent.SELECTED);
					
					try {
			        	Method m = jComponent.getClass().getMethod(method, new Class[] {boolean.class});
			        	m.invoke(jComponent, new Object[] {value? Boolean.TRUE: Boolean.FALSE});
			        } catch(Throwable t) {
			        	t.printStackTrace();
			        }
        		}
        		
        	}
        }
		
		/**
		 * A BasicStroke prints as width|cap|join|miter|dashes|phase, with dashes joined by ";" or
		 * "null"; for example, new BasicStroke(2f) gives "2.0|2|0|10.0|null|0.0".
		 */
		private String debugString(Object o) {
			if(o instanceof BasicStroke) {
				BasicStroke bs = (BasicStroke)o;
				StringBuffer sb = new StringBuffer();
				sb.append(bs.getLineWidth());
				sb.append("|");
				sb.append(bs.getEndCap());
				sb.append("|");
				sb.append(bs.getLineJoin());
				sb.append("|");
				sb.append(bs.getMiterLimit());
				sb.append("|");
				float [] da = bs.getDashArray();
				if(da == null) {
					sb.append("null");
				} else {
					for(int i=0; i<da.length; ++i) {
						if(i > 0) {
							sb.append(";");
						}
						sb.append(da[i]);
					}
				}
				sb.append("|");
				sb.append(bs.getDashPhase());
				
				return sb.toString();
			}
			// Other values, null included, go through String.valueOf, so null prints as "null".
			return String.valueOf(o);
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// Only events from the component under test are logged, each as "name old=...
			// new=...".
			if(evt.getSource() == jComponent) {
				StringBuffer sb = new StringBuffer();
				sb.append(evt.getPropertyName());
				sb.append(" old=");
				sb.append(debugString(evt.getOldValue()));
				sb.append(" new=");
				sb.append(debugString(evt.getNewValue()));
				appendMessage(sb.toString());
			}
		}
    }

	private class ButtonAction {
		private Class returnType;
		private String method;
		private Class[] parameterTypes;
		private Object[] args; 
		public ButtonAction(Class returnType, String method, Class[] parameterTypes, Object[] args) {
			super();
			this.returnType = returnType;
			this.method = method;
			this.parameterTypes = parameterTypes;
			this.args = args;
		}
		
		public void execute() {
			try {
				// getMethod finds only public methods, inherited ones too, whose parameter list
				// matches parameterTypes exactly.
				Method m = jComponent.getClass().getMethod(method, parameterTypes);
				Object r = m.invoke(jComponent, args);
				if(returnType != null) {
					// A void method returns null here, so it logs "return : null" if a returnType
					// was given.
					appendMessage("return : " + String.valueOf(r));
				}
			} catch(Throwable t) {
				// Any failure, whether lookup, access or an exception thrown inside the called
				// method, is shown in a dialog titled with the method name.
				JOptionPane.showMessageDialog(JComponentTestBench.this,
					t.toString(), "Cannot call method " + method, JOptionPane.ERROR_MESSAGE);
				t.printStackTrace();
			}
		}
	}


	/**
	 * Reads the installed looks and feels once, at construction, and exposes their names as the
	 * list elements; an index past the array end throws.
	 */
	private static class LookAndFeelsComboModel extends DefaultComboBoxModel {
		private UIManager.LookAndFeelInfo[] infos;

		/**
		 * Construction.
		 */
		public LookAndFeelsComboModel() {
			infos = UIManager.getInstalledLookAndFeels();
		}
		

		public Object getElementAt(int index) {
			return infos[index].getName();
		}

		public int getSize() {
			return infos.length;
		}
	}
}
