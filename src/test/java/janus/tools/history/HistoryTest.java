/*
 * Exercises History with a HistoryComboBoxModel over it: entries come most recent first, a
 * repeated entry moves to the front, the oldest is dropped past the capacity given to the
 * constructor, and the list is saved to and loaded from a file. Models built before the adds still
 * show the changes, so a model reads the live history.
 */
package janus.tools.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The history of the search parameters, as the search frame's combo box shows it.
 */
public class HistoryTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mostRecentFirstCappedAndSaved() throws Exception {
    History history = new History(3);
    HistoryComboBoxModel model = new HistoryComboBoxModel(history);
    history.add("a");
    history.add("b");
    history.add("c");
    // Trace with capacity 3: a, b, c give [c, b, a]; adding a again gives [a, c, b]; adding d
    // gives [d, a, c].
    model.setSelectedItem("b");
    history.add("a"); // moved to the front, not repeated
    history.add("d"); // "b", the oldest, is dropped
    assertEquals(3, model.getSize());
    assertEquals("d", model.getElementAt(0));
    assertEquals("a", model.getElementAt(1));
    assertEquals("c", model.getElementAt(2));
    assertNull("a change clears the selection", model.getSelectedItem());

    File file = new File(tmp.getRoot(), "history.bin");
    history.save(file);
    // Loading into capacity 2 keeps the first two saved entries, d and a.
    History loaded = new History(2);
    HistoryComboBoxModel loadedModel = new HistoryComboBoxModel(loaded);
    loaded.load(file);
    assertEquals("only the newest entries fit", 2, loadedModel.getSize());
    assertEquals("d", loadedModel.getElementAt(0));
    assertEquals("a", loadedModel.getElementAt(1));
    // the history cut to its size is saved again after the next search
    loaded.add("e");
    loaded.save(file);
    History reloaded = new History(3);
    reloaded.load(file);
    assertEquals(2, new HistoryComboBoxModel(reloaded).getSize());
    assertEquals("e", new HistoryComboBoxModel(reloaded).getElementAt(0));
  }

  @Test
  public void otherFilesAreIgnored() throws Exception {
    File file = new File(tmp.getRoot(), "old.bin");
    // Written with ObjectOutputStream, but as a long and a string rather than as a history.
    ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));
    os.writeLong(42L);
    os.writeUTF("x");
    os.close();
    History history = new History(3);
    // This entry shows that load empties the history even when the file cannot be used.
    history.add("kept until load");
    history.load(file);
    assertEquals(0, new HistoryComboBoxModel(history).getSize());
    // A missing file also leaves the history empty.
    history.load(new File(tmp.getRoot(), "missing.bin"));
    assertEquals(0, new HistoryComboBoxModel(history).getSize());
  }
}
