package net.cyretia.editor.project.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds property rows to a panel. Each row is a panel of its own holding, in this order, the
 * caption label (child 0), the value component (child 1) and, when asked for, a "..." button
 * (child 2), so a button's listener finds the value as getParent().getComponent(1).
 */
public class XPropertyComponentFactory {
    /**
     * Every caption takes this width, so the values of the rows line up.
     */
    private static final int CAPTION_WIDTH = 100;

    /**
     * Only static methods; never made.
     */
    private XPropertyComponentFactory() {
    }

    /**
     * A row editing the value in a text field, whose Enter reports to the listener. With showButton
     * a "..." button follows, reporting with the caption as its action command.
     */
    public static JTextField addProperty(String caption, String value, boolean showButton, JPanel panel,
            ActionListener listener, char mnemonic) {
        JTextField field = new JTextField(value);
        field.addActionListener(listener);
        // With a button, the caption is also its action command, so one listener can tell the
        // rows' buttons apart by caption.
        addRow(caption, field, showButton ? caption : null, panel, listener, mnemonic);
        return field;
    }

    /**
     * A row showing its value in an opaque label, so the label's background can show a colour.
     * With showButton a "..." button follows, reporting the action command to the listener.
     */
    public static JLabel addLabelProperty(String caption, JPanel panel, String actionCommand, ActionListener listener,
            boolean showButton) {
        JLabel label = new JLabel();
        label.setOpaque(true);
        // A mnemonic of 0 means none; addRow then leaves the label without one.
        addRow(caption, label, showButton ? actionCommand : null, panel, listener, (char) 0);
        return label;
    }

    /**
     * A row choosing the value from the choices; the combo box reports to the listener.
     */
    public static JComboBox<String> addChoiceProperty(String caption, String[] choices, JPanel panel,
            ActionListener listener) {
        JComboBox<String> combo = new JComboBox<String>(choices);
        combo.addActionListener(listener);
        addRow(caption, combo, null, panel, listener, (char) 0);
        return combo;
    }

    private static void addRow(String caption, JComponent value, String command, JPanel panel,
            ActionListener listener, char mnemonic) {
        JPanel row = new JPanel(new BorderLayout(4, 0));
        JLabel label = new JLabel(caption);
        // Only the width is fixed; the label keeps its own height.
        label.setPreferredSize(new Dimension(CAPTION_WIDTH, label.getPreferredSize().height));
        // Links the label to the value component, so the label's mnemonic puts the focus there.
        label.setLabelFor(value);
        if (mnemonic != 0) {
            label.setDisplayedMnemonic(mnemonic);
        }
        // The label, value and button must be added in this order to become children 0, 1 and 2;
        // listeners reach the value as getComponent(1).
        row.add(label, BorderLayout.WEST);
        row.add(value, BorderLayout.CENTER);
        // A null command means the row gets no button.
        if (command != null) {
            JButton btn = new JButton("...");
            // A narrow margin keeps the "..." button small beside the value.
            btn.setMargin(new Insets(0, 4, 0, 4));
            btn.setActionCommand(command);
            btn.addActionListener(listener);
            row.add(btn, BorderLayout.EAST);
        }
        panel.add(row);
    }
}
