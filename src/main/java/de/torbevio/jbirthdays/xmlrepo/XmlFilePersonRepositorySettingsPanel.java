/*
 * Swing settings panel that shows the XML person repository's file path in a read-only field and
 * offers two actions: pick another XML file as the repository, or move the current file into a
 * chosen directory. Both file dialogs open in the parent directory of the path from
 * XmlFilePersonRepository.getFilename(). The constructor builds the widgets, fills the field, then
 * subscribes the panel to the event bus so each RepositoryChangedEvent rereads the path.
 * chooseDatabase never writes the field itself, so the field changes after a choice only when such
 * an event arrives.
 */
package de.torbevio.jbirthdays.xmlrepo;

import de.torbevio.jbirthdays.api.RepositoryChangedEvent;
import de.torbevio.jbirthdays.util.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Configuration panel.
 *
 */
@SuppressWarnings("serial")
class XmlFilePersonRepositorySettingsPanel extends JPanel {

    /**
     * Order matters: initComponents creates textFieldFile, and postInitComponents would throw a
     * NullPointerException if it ran first.
     */
    XmlFilePersonRepositorySettingsPanel() {
        initComponents();
        postInitComponents();
    }

    private void postInitComponents() {
        textFieldFile.setText(XmlFilePersonRepository.getFilename());
        // Registers the @EventSubscriber method databaseMoved with the event bus. This runs after
        // the field exists, so an incoming event cannot reach a null textFieldFile.
        AnnotationProcessor.process(this);
    }

    private void chooseDatabase() {
        // getParent() yields null for a bare file name, and JFileChooser then opens in the user's
        // default directory.
        JFileChooser fc = new JFileChooser(new File(XmlFilePersonRepository.getFilename()).getParent());
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(Bundle.getString(XmlFilePersonRepositorySettingsPanel.class, "XmlFilePersonRepositorySettingsPanel.ChooseDatabase.FileChosserTitle"));
        String filterDescription = Bundle.getString(XmlFilePersonRepositorySettingsPanel.class, "XmlFilePersonRepositorySettingsPanel.FileFilterDescription");
        fc.setFileFilter(new FileNameExtensionFilter(filterDescription, "xml"));
        // A cancelled or failed dialog leaves the repository untouched.
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            XmlFilePersonRepository.INSTANCE.setFile(fc.getSelectedFile());
        }
    }

    private void moveDatabase() {
        JFileChooser fc = new JFileChooser(new File(XmlFilePersonRepository.getFilename()).getParent());
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(Bundle.getString(XmlFilePersonRepositorySettingsPanel.class, "XmlFilePersonRepositorySettingsPanel.MoveDatabase.FileChosserTitle"));
        // The selection is the target directory, not a file name; moveTo decides the new file's
        // name.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                XmlFilePersonRepository.INSTANCE.moveTo(fc.getSelectedFile());
                // The field is refreshed only after moveTo returns normally.
                textFieldFile.setText(XmlFilePersonRepository.getFilename());
            } catch (Throwable t) {
                Logger.getLogger(XmlFilePersonRepositorySettingsPanel.class.getName()).log(Level.SEVERE, null, t);
                String message = Bundle.getString(XmlFilePersonRepositorySettingsPanel.class, "XmlFilePersonRepositorySettingsPanel.MoveDatabase.Error.Message", t.getLocalizedMessage());
                String title = Bundle.getString(XmlFilePersonRepositorySettingsPanel.class, "XmlFilePersonRepositorySettingsPanel.MoveDatabase.Error.Title");
                JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Called by the event bus for each RepositoryChangedEvent. It ignores the event's contents and
     * rereads the current filename from the repository.
     */
    @EventSubscriber(eventClass = RepositoryChangedEvent.class)
    public void databaseMoved(RepositoryChangedEvent evt) {
        textFieldFile.setText(XmlFilePersonRepository.getFilename());
    }

    /**
     * Layout: the label and path field share the first row, the two buttons sit right-aligned on a
     * row below, and the whole block is pinned to the top-left with a 10-pixel margin.
     */
    private void initComponents() {
        panelContent = new JPanel();
        labelFile = new JLabel();
        textFieldFile = new JTextField();
        panelButtons = new JPanel();
        buttonMove = new JButton();
        buttonChooseDatabase = new JButton();

        setLayout(new GridBagLayout());

        panelContent.setLayout(new GridBagLayout());

        ResourceBundle bundle = ResourceBundle.getBundle("de/torbevio/jbirthdays/xmlrepo/Bundle");
        labelFile.setText(bundle.getString("XmlFilePersonRepositorySettingsPanel.labelFile.text"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelContent.add(labelFile, gridBagConstraints);

        // Read-only, so the path can change only through the buttons or repository events.
        textFieldFile.setEditable(false);
        textFieldFile.setColumns(40);
        gridBagConstraints = new GridBagConstraints();
        // REMAINDER ends the row so the button panel starts a new one. weightx 1.0 lets the field
        // take all extra width.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelContent.add(textFieldFile, gridBagConstraints);

        panelButtons.setLayout(new GridBagLayout());

        buttonMove.setText(bundle.getString("XmlFilePersonRepositorySettingsPanel.buttonMove.text"));
        buttonMove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonMoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        panelButtons.add(buttonMove, gridBagConstraints);

        buttonChooseDatabase.setText(bundle.getString("XmlFilePersonRepositorySettingsPanel.buttonChooseDatabase.text"));
        buttonChooseDatabase.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonChooseDatabaseActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Ends the button row, placing the choose button to the right of the move button with a
        // 5-pixel gap.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelButtons.add(buttonChooseDatabase, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // The button panel spans the full row. With weightx 1.0 and an EAST anchor, it hugs the
        // right edge under the field.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(7, 0, 0, 0);
        panelContent.add(panelButtons, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // weighty 1.0 with a NORTHWEST anchor and horizontal-only fill keeps the content at the
        // top when the panel is taller than needed.
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(panelContent, gridBagConstraints);
    }

    /**
     * Thin adapter so the listener stays trivial; the event argument is unused.
     */
    private void buttonChooseDatabaseActionPerformed(ActionEvent evt) {
        chooseDatabase();
    }

    private void buttonMoveActionPerformed(ActionEvent evt) {
        moveDatabase();
    }

    private static final long serialVersionUID = 1L;
    /**
     * The component fields are assigned in initComponents and must not be used before it runs.
     */
    private JButton buttonChooseDatabase;
    private JButton buttonMove;
    private JLabel labelFile;
    private JPanel panelButtons;
    private JPanel panelContent;
    private JTextField textFieldFile;
}
