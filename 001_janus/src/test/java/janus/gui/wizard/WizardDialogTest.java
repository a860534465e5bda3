package janus.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.Settings;
import org.junit.Test;

/**
 * The walk through the pages of a wizard (as in the connection and import wizards): Next asks the
 * page for the following one, Back returns, a task page runs its task and moves on by itself and
 * can't be gone back to, Finish closes the wizard.
 */
public class WizardDialogTest {

	private WizardPage text, name, task, after, done;
	private String typedName;

	private class TestWizard extends WizardDialog {
		public static final long serialVersionUID = 1L;

		TestWizard() {
			super((Frame) null, "Test", false);
			text = new WizardPageText(false) {
				public String getText() { return "Welcome"; }
				public WizardPage nextButton() { return name; }
			};
			name = new WizardPageTextField(false) {
				public String getQuestion() { return "Name ?"; }
				public String getExplanation() { return ""; }
				public WizardPage nextButton(String s) {
					typedName = s;
					return task;
				}
			};
			task = new WizardPageTask(false, new WizardTask("Test task") {
				public boolean checkedRun() { return true; }
				public int getLength() { return 1; }
				public int getProgression() { return 1; }
				public String getProgressionString() { return null; }
			}) {
				public String getText() { return "Working"; }
				public WizardPage nextButton(boolean ok, Throwable exception) {
					return ok ? after : null;
				}
			};
			after = new WizardPageText(false) {
				public String getText() { return "Copied"; }
				public WizardPage nextButton() { return done; }
			};
			done = new WizardPageText(true) {
				public String getText() { return "Done"; }
				public WizardPage nextButton() { throw new IllegalStateException(); }
			};
			setStartPage(text);
		}

		protected String getDialogName() { return "TestWizard"; }
	}

	private static Component find(Container c, Class type, String name) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (name == null || name.equals(children[i].getName())))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void nextBackTaskAndFinish() throws Exception {
		Settings.initialize(new FactorySettings("janis_default_settings"));
		final TestWizard[] wizard = new TestWizard[1];
		onEdt(new Runnable() { public void run() { wizard[0] = new TestWizard(); } });
		final AbstractButton next = (AbstractButton) find(wizard[0].getContentPane(), AbstractButton.class, "JButtonNext");
		final AbstractButton back = (AbstractButton) find(wizard[0].getContentPane(), AbstractButton.class, "JButtonBack");
		assertNotNull(next);
		assertFalse("nothing to go back to", back.isEnabled());

		onEdt(new Runnable() { public void run() { next.doClick(); } });
		assertNotNull(name.getParent());
		assertTrue(back.isEnabled());
		onEdt(new Runnable() { public void run() { back.doClick(); } });
		assertNotNull("back on the first page", text.getParent());
		onEdt(new Runnable() { public void run() {
			next.doClick();
			((JTextField) find(name, JTextField.class, null)).setText("my base");
			next.doClick();
		} });
		assertEquals("my base", typedName);

		// the task page moves on by itself once its task is done
		for (int i = 0; i < 100 && after.getParent() == null; i++)
			Thread.sleep(50);
		onEdt(new Runnable() { public void run() { } });
		assertNotNull("the page after the task", after.getParent());
		assertFalse("no way back past a task", back.isEnabled());
		onEdt(new Runnable() { public void run() { next.doClick(); } });
		assertNotNull(done.getParent());
		assertEquals("Finish", next.getText());
		onEdt(new Runnable() { public void run() { next.doClick(); } });
		assertFalse("Finish closes the wizard", wizard[0].isDisplayable());
	}
}
