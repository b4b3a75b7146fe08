package de.torbevio.jbirthdays.xmlrepo;

import de.torbevio.jbirthdays.api.RepositoryChangedEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.bushe.swing.event.EventBus;

/**
 * Repository that stores the persons in an XML file.
 *
 */
public enum XmlFilePersonRepository {

    INSTANCE;

    private static final String KEY_FILENAME = "filename";
    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(XmlFilePersonRepository.class);

    /**
     * Returns the path of the repository file. It is kept in the user's preferences, so a file
     * chosen once is used after a restart, too.
     */
    static String getFilename() {
        // Without a stored path, this is birthdays.xml in the user's home directory.
        return PREFERENCES.get(KEY_FILENAME, new File(System.getProperty("user.home"), "birthdays.xml").getPath());
    }

    /**
     * Makes a file the repository file and publishes a RepositoryChangedEvent.
     */
    public void setFile(File file) {
        // The path is stored absolute so that a relative file keeps pointing to the same place
        // after the working directory changes.
        PREFERENCES.put(KEY_FILENAME, file.getAbsolutePath());
        EventBus.publish(new RepositoryChangedEvent());
    }

    /**
     * Moves the repository file into a directory, keeping its name, and makes the moved file the
     * repository file.
     *
     * @throws IOException if the file does not exist or the directory already holds a file of
     *         that name; the repository file stays as it was
     */
    public void moveTo(File directory) throws IOException {
        File file = new File(getFilename());
        File target = new File(directory, file.getName());
        // Without options this fails if the target exists, and setFile runs only after a
        // successful move.
        Files.move(file.toPath(), target.toPath());
        setFile(target);
    }
}
