package net.cyretia.editor.project.newproject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.cyretia.editor.Modifiable;
import net.cyretia.editor.project.XEditorProject;

import org.openide.util.NbBundle;

/**
 * Edits the project name and the location: the existing, empty folder that the project is written
 * into. The project folder field shows that folder and can't be edited. Every edit tells the
 * wizard panel, so it can check its validity again.
 */
public class ProjectLocationVisualPanel extends JPanel {

    private ProjectLocationPanel panel;
    public JTextField projectNameEdit;
    public JTextField projectLocationEdit;
    public JTextField nbProjectFolderEdit;
    public JCheckBox setAsMainCB;

    /**
     * Creates new form ProjectLocationVisualPanel.
     */
    public ProjectLocationVisualPanel(ProjectLocationPanel p, XEditorProject project, Modifiable m) {
        // p must not be null: every edit of the name or location calls its fireChangeEvent.
        panel = p;
        setName(NbBundle.getMessage(ProjectLocationVisualPanel.class, "TITLE_ProjectLocation"));
        initComponents();
    }

    private void initComponents() {
        projectNameEdit = new JTextField();
        projectLocationEdit = new JTextField();
        nbProjectFolderEdit = new JTextField();
        setAsMainCB = new JCheckBox();

        // Null layout, as the other wizard panels: every component is placed with setBounds.
        setLayout(null);

        // Rows are 30 pixels apart; the check box comes below the third row.
        addRow("Project name:", projectNameEdit, 10);
        addRow("Project location:", projectLocationEdit, 40);
        addRow("Project folder:", nbProjectFolderEdit, 70);
        // Read-only, as it only mirrors the location.
        nbProjectFolderEdit.setEditable(false);

        setAsMainCB.setText("Set as the current project");
        add(setAsMainCB);
        setAsMainCB.setBounds(116, 98, 270, 23);

        // Both fields report every edit. Only the location changes the folder field, but either
        // edit makes the wizard check the step again.
        projectNameEdit.getDocument().addDocumentListener(new Changes());
        projectLocationEdit.getDocument().addDocumentListener(new Changes());
    }

    private void addRow(String label, JTextField field, int y) {
        JLabel jLabel = new JLabel(label);
        add(jLabel);
        // Labels are 100 wide from x 10 and end at 110; the fields start at 120, which leaves a
        // 10-pixel gap.
        jLabel.setBounds(10, y, 100, 14);
        add(field);
        field.setBounds(120, y, 370, 19);
    }

    /**
     * The project is written into the location itself, so the project folder follows it.
     */
    private class Changes implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        /**
         * Attribute changes report too, so any change to the fields counts.
         */
        public void changedUpdate(DocumentEvent e) {
            changed();
        }

        private void changed() {
            // Compared first so an unchanged location doesn't set the folder field's text again.
            if (!nbProjectFolderEdit.getText().equals(projectLocationEdit.getText())) {
                nbProjectFolderEdit.setText(projectLocationEdit.getText());
            }
            // Fired on every edit, including edits of the name alone.
            panel.fireChangeEvent();
        }
    }
}
