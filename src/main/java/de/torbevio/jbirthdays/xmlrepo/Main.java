/*
 * Launches the program on the Swing event thread, where Swing components must be created, and
 * shows the repository settings panel in a packed window whose closing ends the program.
 */
package de.torbevio.jbirthdays.xmlrepo;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program: shows the settings panel in a window.
 *
 */
public class Main {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(new XmlFilePersonRepositorySettingsPanel());
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
