/*
 * Tests the repository settings panel and the repository singleton together: the panel's first
 * text field must show the stored filename read-only and follow changes published on the event
 * bus, and a move must either carry the file's content or fail without changing the stored path.
 * Each test works on the repository package's real user preferences node, so the filename setting
 * is saved before and restored after every test. Test files live in a JUnit temporary folder.
 */
package de.torbevio.jbirthdays.xmlrepo;

import de.torbevio.jbirthdays.util.Bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlFilePersonRepositorySettingsPanelTest {

    private static final String KEY_FILENAME = "filename";
    /**
     * Same node and key as the repository uses, so the tests read and write its stored filename
     * directly.
     */
    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(XmlFilePersonRepository.class);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String savedFilename;

    @Before
    public void saveSetting() {
        savedFilename = PREFERENCES.get(KEY_FILENAME, null);
    }

    @After
    public void restoreSetting() {
        // A null saved value means no filename was stored before, so the key is removed rather
        // than written; getFilename then falls back to its default path again.
        if (savedFilename == null) {
            PREFERENCES.remove(KEY_FILENAME);
        } else {
            PREFERENCES.put(KEY_FILENAME, savedFilename);
        }
    }

    @Test
    public void panelShowsCurrentFileReadOnly() {
        JTextField field = findTextField(new XmlFilePersonRepositorySettingsPanel());
        assertEquals(XmlFilePersonRepository.getFilename(), field.getText());
        assertFalse(field.isEditable());
    }

    @Test
    public void chosenFileIsShownThroughEventBusAndKept() throws Exception {
        JTextField field = findTextField(new XmlFilePersonRepositorySettingsPanel());
        File file = folder.newFile("chosen.xml");
        XmlFilePersonRepository.INSTANCE.setFile(file);
        // Without this wait the field might still hold the old path when it is checked.
        waitForEventThread();
        assertEquals(file.getAbsolutePath(), field.getText());
        assertEquals(file.getAbsolutePath(), PREFERENCES.get(KEY_FILENAME, null));
    }

    @Test
    public void moveCarriesContentAndShowsNewPath() throws Exception {
        JTextField field = findTextField(new XmlFilePersonRepositorySettingsPanel());
        File file = folder.newFile("birthdays.xml");
        Files.write(file.toPath(), "<persons/>".getBytes(StandardCharsets.UTF_8));
        File directory = folder.newFolder("moved");
        XmlFilePersonRepository.INSTANCE.setFile(file);
        // setFile has already published one event and moveTo publishes a second, so after the wait
        // the field must show the path from the last event, the moved file.
        XmlFilePersonRepository.INSTANCE.moveTo(directory);
        waitForEventThread();
        File moved = new File(directory, "birthdays.xml");
        assertFalse(file.exists());
        assertEquals("<persons/>", new String(Files.readAllBytes(moved.toPath()), StandardCharsets.UTF_8));
        assertEquals(moved.getAbsolutePath(), field.getText());
    }

    @Test
    public void moveOntoExistingFileFailsAndKeepsOldPath() throws Exception {
        File file = folder.newFile("birthdays.xml");
        File directory = folder.newFolder("moved");
        File existing = new File(directory, "birthdays.xml");
        Files.write(existing.toPath(), "<other/>".getBytes(StandardCharsets.UTF_8));
        XmlFilePersonRepository.INSTANCE.setFile(file);
        try {
            // Files.move without options refuses an existing target, so moveTo throws before
            // setFile runs and the stored path stays on the original file.
            XmlFilePersonRepository.INSTANCE.moveTo(directory);
            fail("moved onto an existing file");
        } catch (IOException expected) {
            // the panel shows this in its error dialog
        }
        assertEquals(file.getAbsolutePath(), XmlFilePersonRepository.getFilename());
        assertTrue(file.exists());
        // The file already in the directory must not be overwritten.
        assertEquals("<other/>", new String(Files.readAllBytes(existing.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void errorMessageCarriesFailureText() {
        String message = Bundle.getString(XmlFilePersonRepositorySettingsPanel.class,
                "XmlFilePersonRepositorySettingsPanel.MoveDatabase.Error.Message", "disk full");
        // The bundle text must put its first argument last, after a colon and a space.
        assertTrue(message, message.endsWith(": disk full"));
    }

    /** The bus delivers on the Swing event thread: this returns once it has. */
    private static void waitForEventThread() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Depth-first search that returns the first JTextField in component order, recursing into
     * nested containers. It returns null if there is none, and the callers would then fail with a
     * NullPointerException.
     */
    private static JTextField findTextField(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField) {
                return (JTextField) component;
            }
            if (component instanceof Container) {
                JTextField field = findTextField((Container) component);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }
}
