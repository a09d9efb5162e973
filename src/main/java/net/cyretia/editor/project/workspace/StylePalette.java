package net.cyretia.editor.project.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.cyretia.editor.project.dialog.XStyleEditorDialog;
import net.cyretia.editor.project.pages.ComponentSelectionListener;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.pages.components.PropertyHelper;
import net.cyretia.editor.project.style.StyleListener;
import net.cyretia.editor.project.style.XEditorStyleManager;
import net.cyretia.xui.XProjectManager;
import net.cyretia.xui.style.XStyle;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * The styles of the current project. Choosing one tells the StyleListeners; the selected
 * component's style, or a style chosen in the properties, is shown chosen without telling them.
 * Add and Edit open the style editor.
 */
public class StylePalette extends TopComponent implements ComponentSelectionListener, StyleListener {
    /**
     * The one palette per session, made on first use by getDefault.
     */
    private static StylePalette instance;

    private final List<StyleListener> styleListeners = new ArrayList<StyleListener>();
    private final JList<String> styleList = new JList<String>();
    /**
     * Set while the list is changed from here, so the change is not taken for the user's choice.
     */
    private boolean selecting;

    private StylePalette() {
        setName(NbBundle.getMessage(StylePalette.class, "CTL_StylePalette"));
        setLayout(new BorderLayout());
        styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        styleList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Suppressed while selecting is set and during a drag. A cleared selection is not
                // a choice either.
                if (!selecting && !e.getValueIsAdjusting() && styleList.getSelectedValue() != null) {
                    for (StyleListener l : styleListeners) {
                        l.styleChanged(styleList.getSelectedValue());
                    }
                }
            }
        });
        add(new JScrollPane(styleList), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(1, 2));
        JButton addBtn = new JButton(NbBundle.getMessage(StylePalette.class, "BTN_add_style"));
        addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editStyle(true);
            }
        });
        buttons.add(addBtn);
        JButton editBtn = new JButton(NbBundle.getMessage(StylePalette.class, "BTN_edit_style"));
        editBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editStyle(false);
            }
        });
        buttons.add(editBtn);
        add(buttons, BorderLayout.SOUTH);
        // Without a project, the list starts empty.
        update();
    }

    /**
     * Add makes a style under the chosen one, starting from its values, or a top-level style when
     * none is chosen; Edit changes the chosen style. OK stores the style and writes the styles
     * file; the chosen style stays chosen.
     */
    private void editStyle(boolean addMode) {
        String chosen = styleList.getSelectedValue();
        // Edit needs a chosen style; Add without one makes a top-level style.
        if (!addMode && chosen == null) {
            return;
        }
        XEditorStyleManager manager = (XEditorStyleManager) XProjectManager.getStyleManager();
        XStyle style = chosen == null ? new XStyle() : (XStyle) manager.getStyle(chosen, false).clone();
        XStyleEditorDialog dlg = new XStyleEditorDialog(addMode, style, chosen == null ? "" : chosen);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        // A false status means the dialog was cancelled, and nothing is stored.
        if (!dlg.getStatus()) {
            return;
        }
        String styleName;
        if (!addMode) {
            styleName = chosen;
        } else if (chosen == null) {
            styleName = dlg.getStyleName();
        } else {
            // A child's name is its parent's path plus "/": "Base" and "Title" give "Base/Title".
            styleName = chosen + "/" + dlg.getStyleName();
        }
        manager.addStyle(styleName, dlg.getStyle());
        try {
            // A failed write is only reported. The style stays added and is listed.
            manager.save();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        update();
        // The parent stays chosen after an Add. It is selected under the selecting flag, so the
        // listeners are not told.
        selectStyle(chosen);
    }

    public static synchronized StylePalette getDefault() {
        if (instance == null) {
            instance = new StylePalette();
        }
        return instance;
    }

    /**
     * Reloads the current project's styles; none without a project.
     */
    public void update() {
        // Replacing the data clears the selection and fires an event, which the flag suppresses.
        selecting = true;
        styleList.setListData(XProjectManager.getCurrentProject() == null ? new String[0]
                : XProjectManager.getStyleManager().getStyleNames());
        selecting = false;
    }

    /**
     * Every page panel adds the same properties window, so it is kept once.
     */
    public void addStyleListener(StyleListener l) {
        if (!styleListeners.contains(l)) {
            styleListeners.add(l);
        }
    }

    public void styleChanged(String styleName) {
        selectStyle(styleName);
    }

    public void componentSelected(XPageResource page, Component[] selection) {
        // The style is looked up for the real component, as the writer does. Anything other than
        // one selected component clears the choice.
        selectStyle(selection.length == 1 ? page.getStyleName(PropertyHelper.getRealComponent(selection[0])) : null);
    }

    private void selectStyle(String styleName) {
        selecting = true;
        // Cleared first, since a name that isn't listed selects nothing and would leave the old
        // choice.
        styleList.clearSelection();
        if (styleName != null) {
            styleList.setSelectedValue(styleName, true);
        }
        selecting = false;
    }

    @Override
    public int getPersistenceType() {
        return PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return "StylePalette";
    }
}
