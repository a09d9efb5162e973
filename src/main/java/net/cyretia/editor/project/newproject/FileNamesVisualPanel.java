/*
 * Form for the project's configuration file names and look and feel, usable either bound to an
 * XEditorProject or unbound. When a project is given, fillComponents copies its values into the
 * fields, and each edit is written straight back: focus loss or Enter compares the text with the
 * project's value and, if it differs, sets it and flags the Modifiable. Each "..." button stores
 * just the chosen file's name in both field and project. With no project, the fields only hold
 * what is typed, and the wizard panel reads the public fields. The Synth file row is shown only
 * while "Synth" is the selected look and feel.
 */
package net.cyretia.editor.project.newproject;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.cyretia.editor.Modifiable;
import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.helper.AFileFilter;

import org.openide.util.NbBundle;

public class FileNamesVisualPanel extends JPanel {

    /**
     * May be null, as the wizard panel constructs it; every handler checks it before writing
     * anything back.
     */
    private XEditorProject editorProject;
    /**
     * Receiver of the modified flag; when null, edits still reach the project but nobody is
     * notified.
     */
    private Modifiable modifiable;
    /**
     * False while the constructor builds and fills the form. Only the look-and-feel handler
     * consults it, so the combo selection made during construction does not mark the project
     * modified.
     */
    private boolean loaded;
    /**
     * The text fields and the combo are public because the wizard panel reads them directly in its
     * validation and in storeSettings.
     */
    public JTextField framesFileEdit;
    private JLabel jLabel1;
    public JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    public JComboBox lafCombo;
    public JTextField modelFileEdit;
    private JButton pickFramesBtn;
    private JButton pickModelBtn;
    private JButton pickStylesBtn;
    private JButton pickSynthFileBtn;
    private JButton pickValidationsBtn;
    public JTextField styleFileEdit;
    public JTextField synthEdit;
    private JLabel synthFileLabel;
    public JTextField validationFileEdit;

    /**
     * Creates new form FileNamesVisualPanel
     */
    public FileNamesVisualPanel(XEditorProject project, Modifiable m) {
        setName(NbBundle.getMessage(FileNamesVisualPanel.class, "TITLE_WizardPanel3"));
        editorProject = project;
        modifiable = m;
        // Cleared before the components exist and set only after fillComponents, so the whole
        // construction counts as loading rather than editing.
        loaded = false;
        initComponents();
        // Must follow initComponents because it writes into the fields created there.
        fillComponents();
        loaded = true;
    }

    /**
     * Without a project, the defaults from initComponents remain, the combo stays on its first
     * entry and the Synth row is hidden. With one, the row is shown only when the stored name is
     * exactly "Synth".
     */
    public void fillComponents() {
        boolean isSynth = false;
        if (editorProject != null) {
            styleFileEdit.setText(editorProject.getStyleFile());
            framesFileEdit.setText(editorProject.getFrameFile());
            modelFileEdit.setText(editorProject.getModelFile());
            validationFileEdit.setText(editorProject.getValidationsFile());
            synthEdit.setText(editorProject.getSynthConfigFile());
            String laf = editorProject.getLafName();
            if (laf.equals("Synth")) {
                isSynth = true;
            }
            // During construction this fires the combo's item listener while loaded is false, so
            // visibility is recomputed but the project is not flagged modified.
            lafCombo.setSelectedItem(laf);
        }
        synthEdit.setVisible(isSynth);
        pickSynthFileBtn.setVisible(isSynth);
        synthFileLabel.setVisible(isSynth);
        setBorder(null);
    }

    /**
     * Each row is a label, a text field holding a default file name, and a "..." chooser button.
     * The text fields forward both Enter and focus loss to the same write-back logic, except the
     * Synth field, which listens only for focus loss.
     */
    private void initComponents() {
        styleFileEdit = new JTextField();
        framesFileEdit = new JTextField();
        pickStylesBtn = new JButton();
        pickFramesBtn = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        modelFileEdit = new JTextField();
        jLabel3 = new JLabel();
        pickModelBtn = new JButton();
        jLabel4 = new JLabel();
        validationFileEdit = new JTextField();
        pickValidationsBtn = new JButton();
        jLabel5 = new JLabel();
        synthEdit = new JTextField();
        pickSynthFileBtn = new JButton();
        lafCombo = new JComboBox<String>();
        synthFileLabel = new JLabel();

        // Null layout: every component is placed with absolute setBounds pixels. Fields and "..."
        // buttons in the same row share a y offset, for example 20 for the styles row.
        setLayout(null);

        // These defaults are what an unbound form reports if the user changes nothing.
        styleFileEdit.setText("styles.xml");
        styleFileEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                styleFileEditActionPerformed(evt);
            }
        });
        styleFileEdit.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                styleFileEditFocusLost(evt);
            }
        });
        add(styleFileEdit);
        styleFileEdit.setBounds(118, 20, 340, 19);

        framesFileEdit.setText("frames.xml");
        framesFileEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                framesFileEditActionPerformed(evt);
            }
        });
        framesFileEdit.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                framesFileEditFocusLost(evt);
            }
        });
        add(framesFileEdit);
        framesFileEdit.setBounds(118, 48, 340, 19);

        pickStylesBtn.setText("...");
        pickStylesBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickStylesBtnActionPerformed(evt);
            }
        });
        add(pickStylesBtn);
        pickStylesBtn.setBounds(470, 20, 26, 23);

        pickFramesBtn.setText("...");
        pickFramesBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickFramesBtnActionPerformed(evt);
            }
        });
        add(pickFramesBtn);
        pickFramesBtn.setBounds(470, 48, 26, 23);

        jLabel1.setText("Styles:");
        add(jLabel1);
        jLabel1.setBounds(16, 22, 94, 14);

        jLabel2.setText("Frames:");
        add(jLabel2);
        jLabel2.setBounds(18, 52, 84, 14);

        modelFileEdit.setText("datasources.xml");
        modelFileEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                modelFileEditActionPerformed(evt);
            }
        });
        modelFileEdit.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                modelFileEditFocusLost(evt);
            }
        });
        add(modelFileEdit);
        modelFileEdit.setBounds(118, 76, 340, 19);

        jLabel3.setText("Model data:");
        add(jLabel3);
        jLabel3.setBounds(18, 80, 84, 14);

        pickModelBtn.setText("...");
        pickModelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickModelBtnActionPerformed(evt);
            }
        });
        add(pickModelBtn);
        pickModelBtn.setBounds(470, 76, 26, 23);

        jLabel4.setText("Validation rules:");
        add(jLabel4);
        jLabel4.setBounds(18, 110, 84, 14);

        validationFileEdit.setText("validations.xml");
        validationFileEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                validationFileEditActionPerformed(evt);
            }
        });
        validationFileEdit.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                validationFileEditFocusLost(evt);
            }
        });
        add(validationFileEdit);
        validationFileEdit.setBounds(118, 106, 340, 19);

        pickValidationsBtn.setText("...");
        pickValidationsBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickValidationsBtnActionPerformed(evt);
            }
        });
        add(pickValidationsBtn);
        pickValidationsBtn.setBounds(470, 106, 26, 23);

        jLabel5.setText("Look and feel:");
        add(jLabel5);
        jLabel5.setBounds(18, 140, 90, 14);

        synthEdit.setText("xui.xsynth");
        synthEdit.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                synthEditFocusLost(evt);
            }
        });
        add(synthEdit);
        synthEdit.setBounds(118, 166, 340, 19);

        pickSynthFileBtn.setText("...");
        pickSynthFileBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickSynthFileBtnActionPerformed(evt);
            }
        });
        add(pickSynthFileBtn);
        pickSynthFileBtn.setBounds(470, 164, 26, 23);

        // The order matters: the item listener treats index 1 as Synth, so reordering this array
        // would show the Synth row for the wrong look and feel.
        lafCombo.setModel(new DefaultComboBoxModel<String>(new String[]{"System", "Synth", "JGoodies", "Windows"}));
        lafCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                lafComboItemStateChanged(evt);
            }
        });
        add(lafCombo);
        lafCombo.setBounds(118, 136, 340, 22);

        synthFileLabel.setText("Synth file:");
        add(synthFileLabel);
        synthFileLabel.setBounds(18, 170, 80, 14);

    }

    /**
     * A stored null counts as different, so the first entry is always written. For example, with
     * "xui.xsynth" stored, leaving the field unchanged does nothing, while typing "dark.xsynth"
     * sets it and flags the project modified.
     */
    private void synthEditFocusLost(FocusEvent evt) {
        String newValue = synthEdit.getText();
        String oldValue = editorProject == null ? null : editorProject.getSynthConfigFile();
        if (editorProject != null && (oldValue == null || !oldValue.equals(newValue))) {
            editorProject.setSynthConfigFile(newValue);
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Runs on every selection change, including the one fillComponents makes, so the Synth row's
     * visibility always follows the current selection.
     */
    private void lafComboItemStateChanged(ItemEvent evt) {
        // the synth file fields only apply to the "Synth" look and feel
        boolean bShow = false;
        if (lafCombo.getSelectedIndex() == 1) {
            bShow = true;
        }
        synthEdit.setVisible(bShow);
        pickSynthFileBtn.setVisible(bShow);
        synthFileLabel.setVisible(bShow);
        String newValue = (String) lafCombo.getSelectedItem();
        // JComboBox reports a deselection and a selection for one change, and both read the new
        // selected item. The first call writes the name and the second finds the names equal, so
        // nothing is written twice.
        if (editorProject != null) {
            String oldValue = editorProject.getLafName();
            if (!oldValue.equals(newValue)) {
                editorProject.setLafName(newValue);
                // The loaded check keeps the construction-time selection from marking the project
                // modified.
                if (modifiable != null && loaded) {
                    modifiable.setModified(true);
                }
            }
        }
    }

    /**
     * Only the file's name, without its folder, is kept: choosing dark.xsynth from any directory
     * stores "dark.xsynth". Cancelling or closing the dialog leaves field and project unchanged.
     */
    private void pickSynthFileBtnActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        AFileFilter myFilter = new AFileFilter("xsynth", "XUI Synth style files");
        chooser.setFileFilter(myFilter);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (editorProject != null) {
                editorProject.setSynthConfigFile(chooser.getSelectedFile().getName());
            }
            synthEdit.setText(chooser.getSelectedFile().getName());
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Uses the same null-tolerant comparison as the Synth field. On an unbound form, the text
     * lives only in the field.
     */
    private void validationFileEditFocusLost(FocusEvent evt) {
        String newValue = validationFileEdit.getText();
        String oldValue = editorProject == null ? null : editorProject.getValidationsFile();
        if (editorProject != null && (oldValue == null || !oldValue.equals(newValue))) {
            editorProject.setValidationsFile(newValue);
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Pressing Enter reuses the focus-loss logic; the handler ignores its event argument, so null
     * is passed.
     */
    private void validationFileEditActionPerformed(ActionEvent evt) {
        validationFileEditFocusLost(null);
    }

    /**
     * Same flow as the Synth picker, filtered to xml files. Because the project is set directly, a
     * later focus loss on the field finds the values equal and does nothing.
     */
    private void pickValidationsBtnActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        AFileFilter myFilter = new AFileFilter("xml", "XUI validation rules file");
        chooser.setFileFilter(myFilter);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (editorProject != null) {
                editorProject.setValidationsFile(chooser.getSelectedFile().getName());
            }
            validationFileEdit.setText(chooser.getSelectedFile().getName());
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Enter in the model field runs the same compare-and-write as focus loss.
     */
    private void modelFileEditActionPerformed(ActionEvent evt) {
        modelFileEditFocusLost(null);
    }

    private void framesFileEditActionPerformed(ActionEvent evt) {
        framesFileEditFocusLost(null);
    }

    private void styleFileEditActionPerformed(ActionEvent evt) {
        styleFileEditFocusLost(null);
    }

    /**
     * Stores only the chosen file's name, in both project and field, and flags the change.
     */
    private void pickModelBtnActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        AFileFilter myFilter = new AFileFilter("xml", "XUI data model files");
        chooser.setFileFilter(myFilter);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (editorProject != null) {
                editorProject.setModelFile(chooser.getSelectedFile().getName());
            }
            modelFileEdit.setText(chooser.getSelectedFile().getName());
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Same picker flow for the frames file, filtered to xml.
     */
    private void pickFramesBtnActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        AFileFilter myFilter = new AFileFilter("xml", "XUI frames files");
        chooser.setFileFilter(myFilter);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (editorProject != null) {
                editorProject.setFrameFile(chooser.getSelectedFile().getName());
            }
            framesFileEdit.setText(chooser.getSelectedFile().getName());
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Same picker flow for the styles file, filtered to xml.
     */
    private void pickStylesBtnActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        AFileFilter myFilter = new AFileFilter("xml", "XUI style files");
        chooser.setFileFilter(myFilter);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (editorProject != null) {
                editorProject.setStyleFile(chooser.getSelectedFile().getName());
            }
            styleFileEdit.setText(chooser.getSelectedFile().getName());
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Takes AWTEvent so that the Enter handler can call it with null as well as the focus
     * listener. Writes only when a project is bound and its current model file differs from the
     * text.
     */
    private void modelFileEditFocusLost(AWTEvent evt) {
        String newValue = modelFileEdit.getText();
        String oldValue = editorProject == null ? null : editorProject.getModelFile();
        if (editorProject != null && !oldValue.equals(newValue)) {
            editorProject.setModelFile(newValue);
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Same compare-and-write for the frames file.
     */
    private void framesFileEditFocusLost(AWTEvent evt) {
        String newValue = framesFileEdit.getText();
        String oldValue = editorProject == null ? null : editorProject.getFrameFile();
        if (editorProject != null && !oldValue.equals(newValue)) {
            editorProject.setFrameFile(newValue);
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }

    /**
     * Same compare-and-write for the styles file.
     */
    private void styleFileEditFocusLost(AWTEvent evt) {
        String newValue = styleFileEdit.getText();
        String oldValue = editorProject == null ? null : editorProject.getStyleFile();
        if (editorProject != null && !oldValue.equals(newValue)) {
            editorProject.setStyleFile(newValue);
            if (modifiable != null) {
                modifiable.setModified(true);
            }
        }
    }
}
