/*
 * Builds a modal dialog with the installed font families, a size spinner, bold and italic boxes
 * and a sample label. Every change to a choice rebuilds the sample's font through getChosenFont.
 * OK stores that font and hides the dialog, Cancel only hides it. showDialog blocks in setVisible
 * until the dialog is hidden, then disposes it and returns the stored font.
 */
package net.cyretia.editor.project.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.NbBundle;

/**
 * Modal dialog choosing a font: family, size, bold and italic, previewed on a sample text.
 * showDialog returns the chosen font, or null when the dialog was cancelled or closed.
 */
public class XFontChooserDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener {
    private final JList<String> familyList;
    private final JSpinner sizeSpinner;
    private final JCheckBox boldCheck, italicCheck;
    private final JLabel sampleLabel;
    private final JButton btnOK, btnCancel;
    /**
     * Set only by OK; showDialog resets it first.
     */
    private Font selectedFont;

    public XFontChooserDialog(Font initial, String title, String sampleText) {
        // No owner frame; modal, so setVisible(true) blocks until hidden.
        super((Frame) null, title, true);
        getContentPane().setLayout(new BorderLayout(8, 8));
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // Families installed on this machine; an initial family not among them leaves the list
        // unselected.
        familyList = new JList<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane familyPane = new JScrollPane(familyList);
        familyPane.setPreferredSize(new Dimension(220, 180));
        getContentPane().add(familyPane, BorderLayout.CENTER);

        JPanel options = new JPanel(new GridLayout(0, 1, 0, 4));
        options.add(new JLabel(NbBundle.getMessage(XFontChooserDialog.class, "LBL_size")));
        // The initial size must lie between 1 and 200, or the model's constructor throws
        // IllegalArgumentException.
        sizeSpinner = new JSpinner(new SpinnerNumberModel(initial.getSize(), 1, 200, 1));
        options.add(sizeSpinner);
        boldCheck = new JCheckBox(NbBundle.getMessage(XFontChooserDialog.class, "LBL_bold"), initial.isBold());
        options.add(boldCheck);
        italicCheck = new JCheckBox(NbBundle.getMessage(XFontChooserDialog.class, "LBL_italic"), initial.isItalic());
        options.add(italicCheck);
        JPanel east = new JPanel(new BorderLayout());
        east.add(options, BorderLayout.NORTH);
        getContentPane().add(east, BorderLayout.EAST);

        JPanel south = new JPanel(new BorderLayout(0, 8));
        sampleLabel = new JLabel(sampleText, JLabel.CENTER);
        // Set before updateSample so getChosenFont can fall back to the initial font's family.
        sampleLabel.setFont(initial);
        sampleLabel.setBorder(BorderFactory.createEtchedBorder());
        sampleLabel.setPreferredSize(new Dimension(300, 60));
        south.add(sampleLabel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        btnOK = new JButton(NbBundle.getMessage(XFontChooserDialog.class, "BTN_ok"));
        btnCancel = new JButton(NbBundle.getMessage(XFontChooserDialog.class, "BTN_cancel"));
        buttons.add(btnOK);
        buttons.add(btnCancel);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Enter in the dialog presses OK.
        getRootPane().setDefaultButton(btnOK);

        // Does nothing when the family isn't listed; the sample's family is then kept.
        familyList.setSelectedValue(initial.getFamily(), true);
        // Applies the starting choices once before the listeners are attached.
        updateSample();
        familyList.addListSelectionListener(this);
        sizeSpinner.addChangeListener(this);
        boldCheck.addActionListener(this);
        italicCheck.addActionListener(this);
        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);
        pack();
    }

    /**
     * Shows the dialog and waits until it is closed.
     */
    public Font showDialog() {
        // Without the reset, a second call after an earlier OK would return that old font on
        // cancel.
        selectedFont = null;
        // Returns once OK or Cancel hides the dialog, or the window is closed, which a JDialog
        // hides by default, leaving null.
        setVisible(true);
        dispose();
        return selectedFont;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnOK) {
            // The font is read from the choices at the moment OK is pressed.
            selectedFont = getChosenFont();
            setVisible(false);
        } else if (e.getSource() == btnCancel) {
            setVisible(false);
        } else {
            // The remaining sources are the bold and italic boxes.
            updateSample();
        }
    }

    public void stateChanged(ChangeEvent e) {
        updateSample();
    }

    public void valueChanged(ListSelectionEvent e) {
        updateSample();
    }

    private void updateSample() {
        sampleLabel.setFont(getChosenFont());
    }

    /**
     * The font that the choices make; with no family chosen it keeps the sample's family.
     */
    private Font getChosenFont() {
        String family = familyList.getSelectedValue() != null ? familyList.getSelectedValue() : sampleLabel.getFont().getFamily();
        // Style bits combine, e.g. both boxes checked give BOLD | ITALIC, 1 | 2 = 3.
        int style = (boldCheck.isSelected() ? Font.BOLD : Font.PLAIN) | (italicCheck.isSelected() ? Font.ITALIC : 0);
        // The cast holds because the model was built from int values, so it yields Integers.
        return new Font(family, style, (Integer) sizeSpinner.getValue());
    }
}
