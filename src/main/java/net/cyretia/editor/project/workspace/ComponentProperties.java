package net.cyretia.editor.project.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.cyretia.editor.project.dialog.XFontChooserDialog;
import net.cyretia.editor.project.dialog.XPropertyComponentFactory;
import net.cyretia.editor.project.events.PropertiesListener;
import net.cyretia.editor.project.pages.ComponentSelectionListener;
import net.cyretia.editor.project.pages.EditorComponentListener;
import net.cyretia.editor.project.pages.PageDesigner;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.pages.components.PropertiesData;
import net.cyretia.editor.project.pages.components.PropertyHelper;
import net.cyretia.editor.project.pages.events.EventHandlerEditor;
import net.cyretia.editor.project.pages.events.XEditorEventHandler;
import net.cyretia.editor.project.style.StyleListener;
import net.cyretia.xui.XProjectManager;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * The properties of the component selected in the designer, one row each: name, text, bounds,
 * style, font and the handler method of each event type. A text row commits on Enter and when it
 * loses the focus; every edit is reported to the EventHandlerEditor, and a style chosen here to
 * the StyleListeners.
 */
public class ComponentProperties extends TopComponent implements ComponentSelectionListener, EditorComponentListener, StyleListener, PropertiesListener {
    /**
     * The one window per session, made on first use by getDefault.
     */
    private static ComponentProperties instance;

    private final List<StyleListener> styleListeners = new ArrayList<StyleListener>();
    private final JPanel rowsPanel = new JPanel();
    /**
     * The value component of each row shown, by property name.
     */
    private final HashMap<String, JComponent> editors = new HashMap<String, JComponent>();
    private EventHandlerEditor eventHandlerEditor;
    /**
     * The selected component, or null unless exactly one is selected.
     */
    private PropertyHelper helper;
    /**
     * Set while values are shown, so the combo box's event is not taken for an edit.
     */
    private boolean showing;

    private ComponentProperties() {
        setName(NbBundle.getMessage(ComponentProperties.class, "CTL_ComponentProperties"));
        setLayout(new BorderLayout());
        rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.Y_AXIS));
        rowsPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // The rows sit at the top of a BorderLayout holder so they keep their preferred heights
        // instead of stretching to fill the scroll pane.
        JPanel holder = new JPanel(new BorderLayout());
        holder.add(rowsPanel, BorderLayout.NORTH);
        add(new JScrollPane(holder), BorderLayout.CENTER);
    }

    public static synchronized ComponentProperties getDefault() {
        if (instance == null) {
            instance = new ComponentProperties();
        }
        return instance;
    }

    public void setEventHandlerEditor(EventHandlerEditor ehe) {
        eventHandlerEditor = ehe;
    }

    /**
     * Nothing is kept: the designer's selection and changes arrive through the listener calls,
     * and edits are reported to the EventHandlerEditor.
     */
    public void setPageDesigner(PageDesigner designer) {
    }

    /**
     * Every page panel adds the same style palette, so it is kept once.
     */
    public void addStyleListener(StyleListener l) {
        if (!styleListeners.contains(l)) {
            styleListeners.add(l);
        }
    }

    /**
     * Applies the style chosen in the style palette to the selected component. The rows are made
     * again, as the style may have been added since they were.
     */
    public void styleChanged(String styleName) {
        if (helper != null) {
            helper.setProperty("style", styleName);
            // The rows are rebuilt rather than refreshed, because the style choices are fixed when
            // a row is made.
            componentSelected(helper.getPageResource(), new Component[] { helper.getComponent() });
            eventHandlerEditor.componentChanged();
        }
    }

    public PropertiesData[] getProperties(PropertyHelper helper) {
        List<PropertiesData> rows = new ArrayList<PropertiesData>();
        // The name row is always shown. A text row is shown only when the component has a text,
        // even an empty one.
        rows.add(new PropertiesData("name", PropertiesData.TEXT, helper.getProperty("name")));
        if (helper.getProperty("text") != null) {
            rows.add(new PropertiesData("text", PropertiesData.TEXT, helper.getProperty("text")));
        }
        for (String bound : new String[] { "x", "y", "w", "h" }) {
            rows.add(new PropertiesData(bound, PropertiesData.INTEGER, helper.getProperty(bound)));
        }
        rows.add(new PropertiesData("style", PropertiesData.STYLE, helper.getProperty("style")));
        rows.add(new PropertiesData("font", PropertiesData.FONT, helper.getProperty("font")));
        // EVENT_TYPES and EVENT_MASKS are read at the same index, so the two arrays must stay in
        // step.
        for (int i = 0; i < XEditorEventHandler.EVENT_TYPES.length; i++) {
            String type = XEditorEventHandler.EVENT_TYPES[i];
            rows.add(new PropertiesData(type, PropertiesData.EVENT, helper.getProperty(type), XEditorEventHandler.EVENT_MASKS[i]));
        }
        // The rows are shown in this order, top to bottom.
        return rows.toArray(new PropertiesData[rows.size()]);
    }

    /**
     * Shows the rows of the selected component; none unless exactly one is selected.
     */
    public void componentSelected(XPageResource page, Component[] selection) {
        // Rows made earlier keep their own helper, so a commit that arrives after this line still
        // goes to the component they were made for.
        helper = selection.length == 1 ? new PropertyHelper(selection[0], page) : null;
        rowsPanel.removeAll();
        // Cleared with the rows, so showValues only finds editors of the current component.
        editors.clear();
        if (helper != null) {
            for (PropertiesData data : getProperties(helper)) {
                addRow(data);
            }
        }
        // Rows were removed and added on a shown container, so it must be laid out and painted
        // again.
        rowsPanel.revalidate();
        rowsPanel.repaint();
    }

    /**
     * Reads the values of the shown rows again, as the designer may have moved the component.
     */
    public void editorComponentsChanged(XPageResource page) {
        if (helper != null) {
            showValues();
        }
    }

    private void addRow(PropertiesData data) {
        RowEditor listener = new RowEditor(helper, data);
        // An event row is captioned with its type name as it stands. Any other row needs a bundle
        // key "LBL_" plus its name, for example LBL_x.
        String caption = data.getType() == PropertiesData.EVENT ? data.getName()
                : NbBundle.getMessage(ComponentProperties.class, "LBL_" + data.getName());
        JComponent editor;
        if (data.getType() == PropertiesData.STYLE) {
            String[] names = XProjectManager.getStyleManager().getStyleNames();
            // Slot 0 holds "" for no style, and the names follow shifted by one: three styles give
            // four choices.
            String[] choices = new String[names.length + 1];
            choices[0] = "";
            System.arraycopy(names, 0, choices, 1, names.length);
            editor = XPropertyComponentFactory.addChoiceProperty(caption, choices, rowsPanel, listener);
        } else if (data.getType() == PropertiesData.FONT) {
            editor = XPropertyComponentFactory.addLabelProperty(caption, rowsPanel, "font", listener, true);
        } else {
            editor = XPropertyComponentFactory.addProperty(caption, null, false, rowsPanel, listener, (char) 0);
            // Only text rows commit on losing the focus. The choice and font rows commit through
            // their action.
            editor.addFocusListener(listener);
        }
        editors.put(data.getName(), editor);
        setValue(editor, data.getValue());
    }

    private void showValues() {
        for (PropertiesData data : getProperties(helper)) {
            // Each name from getProperties must have a row here, since the rows were built from
            // the same list.
            setValue(editors.get(data.getName()), data.getValue());
        }
    }

    /**
     * Shows a value in its row. A font is named and shown in its face at the size of the rows.
     */
    private void setValue(JComponent editor, Object value) {
        // Selecting an item in a combo box fires its action event, which would otherwise reach
        // edit as a user's change.
        showing = true;
        if (editor instanceof JComboBox) {
            ((JComboBox) editor).setSelectedItem(value == null ? "" : value);
        } else if (editor instanceof JLabel) {
            // The font row's value must be a Font or null.
            Font font = (Font) value;
            ((JLabel) editor).setText(font == null ? "" : font.getFamily() + " " + font.getSize());
            // The label names the real size but draws the face at the rows' size: a 36-point font
            // reads "Serif 36" yet fits the row.
            editor.setFont(font == null ? rowsPanel.getFont() : font.deriveFont(rowsPanel.getFont().getSize2D()));
        } else {
            ((JTextField) editor).setText(value == null ? "" : value.toString());
        }
        showing = false;
    }

    /**
     * Sets the row's property of the component that the row was made for, when the value differs:
     * an event's handler through the EventHandlerEditor, the others through the helper. A number
     * that can't be read puts the old value back.
     */
    private void edit(PropertyHelper rowHelper, PropertiesData data, Object source) {
        if (showing) {
            return;
        }
        // The old value comes from the row's component, which may no longer be the selected one.
        Object old = rowHelper.getProperty(data.getName());
        Object value;
        if (source instanceof JTextField) {
            value = ((JTextField) source).getText();
            if (data.getType() == PropertiesData.INTEGER) {
                try {
                    // Spaces around the number are allowed: " 12 " reads as 12.
                    value = Integer.valueOf(((String) value).trim());
                } catch (NumberFormatException ex) {
                    ((JTextField) source).setText(String.valueOf(old));
                    return;
                }
            }
        } else if (source instanceof JComboBox) {
            value = ((JComboBox) source).getSelectedItem();
        } else {
            // The label is taken as the second child of the source's parent, so the font row must
            // keep that child order.
            Component label = ((Component) source).getParent().getComponent(1);
            XFontChooserDialog fcd = new XFontChooserDialog(old != null ? (Font) old : label.getFont(),
                    NbBundle.getMessage(ComponentProperties.class, "TITLE_font"),
                    NbBundle.getMessage(ComponentProperties.class, "LBL_sample_text"));
            fcd.setLocationRelativeTo(this);
            value = fcd.showDialog();
            // A null result means the dialog was cancelled, and nothing changes.
            if (value == null) {
                return;
            }
        }
        // An unset property counts as "", so leaving an empty field over it is no edit.
        if (value.equals(old == null ? "" : old)) {
            return;
        }
        if (data.getType() == PropertiesData.EVENT) {
            eventHandlerEditor.showEventHandler(rowHelper.getPageResource(), rowHelper.getComponent(), (String) value, data.getEventMask());
        } else {
            // The empty choice clears the style instead of naming a style "".
            if (data.getType() == PropertiesData.STYLE && value.equals("")) {
                value = null;
            }
            rowHelper.setProperty(data.getName(), value);
        }
        // Values are shown again only while the edited component is still the selected one. A late
        // focus-lost commit leaves the new rows alone.
        if (helper != null && helper.getComponent() == rowHelper.getComponent()) {
            showValues();
        }
        eventHandlerEditor.componentChanged();
        if (data.getType() == PropertiesData.STYLE) {
            // Listeners are told after the style is set, and get null when it was cleared.
            for (StyleListener l : styleListeners) {
                l.styleChanged((String) value);
            }
        }
    }

    /**
     * Commits a row, for the component that it was made for.
     */
    private class RowEditor extends FocusAdapter implements ActionListener {
        /**
         * Fixed when the row is made, for the reason given at componentSelected.
         */
        private final PropertyHelper rowHelper;
        private final PropertiesData data;

        RowEditor(PropertyHelper rowHelper, PropertiesData data) {
            this.rowHelper = rowHelper;
            this.data = data;
        }

        public void actionPerformed(ActionEvent e) {
            edit(rowHelper, data, e.getSource());
        }

        @Override
        public void focusLost(FocusEvent e) {
            edit(rowHelper, data, e.getSource());
        }
    }

    @Override
    public int getPersistenceType() {
        // The window system never restores this window from a saved state.
        return PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return "ComponentProperties";
    }
}
