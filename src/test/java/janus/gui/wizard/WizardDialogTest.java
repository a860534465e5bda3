package janus.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.format.endf.ENDF_FormatId;
import janus.format.tools.ImportParameters;
import janus.gui.database.wizard.ImportWizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.Settings;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The import wizard of the File menu, page by page: the files, their format, the library name and
 * a new base; its result is the import to launch.
 */
public class WizardDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ImportWizard wizard;

	/** The first component of the type in the wizard, with that name or text if one is given. */
	private Component find(Container c, Class type, String name) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// A component matches by its name (such as "JButtonNext") or, for buttons only, by its
			// text (such as "a new base").
			if (type.isInstance(children[i]) && (name == null || name.equals(children[i].getName())
					|| children[i] instanceof AbstractButton && name.equals(((AbstractButton) children[i]).getText())))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Types the text in the page's field, if any, then clicks the named button. */
	private void click(final String text, final String button) throws Exception {
		// Swing components are touched only on the event thread. invokeAndWait returns after the
		// click has been handled, so the next step sees its effect.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			if (text != null)
				((JTextField) find(wizard.getContentPane(), JTextField.class, null)).setText(text);
			((AbstractButton) find(wizard.getContentPane(), AbstractButton.class, button)).doClick();
		} });
	}

	@Test
	public void importIntoANewBase() throws Exception {
		Settings.initialize(new FactorySettings("janis_default_settings"));
		// The file is never written. Only its path goes into the import parameters.
		final File file = new File(tmp.getRoot(), "u235.endf");
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// The wizard is built on the event thread and kept in the field for click and find.
			wizard = new ImportWizard((Frame) null, "Import wizard", false);
		} });
		click(null, "JButtonNext");
		// the file chooser of the "Add..." button adds to the list
		((DefaultListModel) ((JList) find(wizard.getContentPane(), JList.class, null)).getModel()).addElement(file);
		click(null, "JButtonNext");
		// ENDF, the first format, is chosen
		click(null, "JButtonNext");
		// The text field of this page takes the library name, which comes back as the evaluation
		// long name.
		click("TEST", "JButtonNext");
		click(null, "a new base");
		click(null, "JButtonNext");
		File base = new File(tmp.getRoot(), "base");
		// The page creates the base folder from the path typed in, as the assertion below checks.
		click(base.getPath(), "JButtonNext");
		assertTrue(base.isDirectory());
		// the base root offered is the folder of the files
		click(null, "JButtonNext");
		click("mybase", "JButtonNext");

		ImportParameters result = wizard.getResult();
		assertEquals(1, result.getFilesCount());
		assertEquals(ENDF_FormatId.INSTANCE, result.getFormat(0));
		assertEquals("TEST", result.getEvaluationLongName(0));
		// Canonical paths are used because the expected id is compared with the result as text.
		String root = tmp.getRoot().getCanonicalPath();
		JanisConnectionId id = JanisConnectionIdFactory.buildFromString("LOCAL:label=mybase|jdbc.url=jdbc:h2:"
				+ base.getCanonicalPath() + File.separator + "db|jdbc.user=janis|jdbc.password=janis|root=" + root);
		// The ids are compared through their external form, field by field in one string.
		assertEquals(id.toExternalForm(), result.getBaseId().toExternalForm());
		click(null, "Finish");
		// After Finish the wizard must be disposed, not just hidden.
		assertFalse("Finish closes the wizard", wizard.isDisplayable());
	}

	/** A task page, once its task is done, fires NEXT_PAGE: the dialog goes on to the next page. */
	@Test
	public void taskPageDoneShowsTheNextPage() throws Exception {
		Settings.initialize(new FactorySettings("janis_default_settings"));
		final WizardPage done = new WizardPageText(true) {
			public String getText() { return "done"; }
			public WizardPage nextButton() { return null; }
		};
		final WizardPage task = new WizardPageText() {
			public String getText() { return "copying"; }
			public WizardPage nextButton() { return done; }
		};
		// A one-element array carries the dialog out of the event-thread task.
		final WizardDialog[] dialog = new WizardDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			dialog[0] = new WizardDialog((Frame) null, "wizard", false) {
				{ setStartPage(task); }
				protected String getDialogName() { return "TestWizardDialog"; }
			};
			// The event is fired on the event thread, inside the same task that built the dialog.
			task.getEventSender().fireNextPage();
		} });
		// Only the page being shown has a parent: done replaced task.
		assertTrue(done.getParent() != null && task.getParent() == null);
		dialog[0].dispose();
	}

	/** Clicking the chosen answer again keeps it chosen: Next goes on with it. */
	@Test
	public void chosenAnswerClickedAgainStaysChosen() throws Exception {
		Settings.initialize(new FactorySettings("janis_default_settings"));
		// -1 until nextButton(int) is called, so an unreached call fails the assertion.
		final int[] chosen = { -1 };
		final WizardPageRadioButtons[] page = new WizardPageRadioButtons[1];
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			page[0] = new WizardPageRadioButtons(false) {
				public Object[] getChoices() { return new Object[] { "a new base", "an existing base" }; }
				public String getExplanation() { return ""; }
				public String getQuestion() { return "Import into"; }
				protected WizardPage nextButton(int choice) { chosen[0] = choice; return null; }
			};
			((AbstractButton) find(page[0], AbstractButton.class, "an existing base")).doClick();
			((AbstractButton) find(page[0], AbstractButton.class, "an existing base")).doClick();
			// The no-argument nextButton hands the chosen index to nextButton(int).
			page[0].nextButton();
		} });
		// 1 is the index of "an existing base" in getChoices. The second click did not clear the
		// choice.
		assertEquals(1, chosen[0]);
	}
}
