package net.cyretia.editor.project.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.ComponentSelectionListener;
import net.cyretia.editor.project.pages.EditorComponentListener;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.xui.XProjectManager;
import net.cyretia.xui.XuiBuilder;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * The components a user can add to a page: a selection tool and one tool per component type of
 * the page format, under the widget set of the current project. Choosing a tool tells the
 * ToolbarListeners; once the designer reports a change the palette goes back to selecting.
 */
public class ComponentPalette extends TopComponent implements ComponentSelectionListener, EditorComponentListener {
    private static ComponentPalette instance;

    private final List<ToolbarListener> toolbarListeners = new ArrayList<ToolbarListener>();
    private final JLabel widgetSetLabel = new JLabel();
    private final JPanel toolPanel = new JPanel(new GridLayout(0, 1, 0, 2));
    private JToggleButton selectionTool;

    private ComponentPalette() {
        setName(NbBundle.getMessage(ComponentPalette.class, "CTL_ComponentPalette"));
        setLayout(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout(0, 4));
        top.add(widgetSetLabel, BorderLayout.NORTH);
        top.add(toolPanel, BorderLayout.CENTER);
        JPanel holder = new JPanel(new BorderLayout());
        holder.add(top, BorderLayout.NORTH);
        add(new JScrollPane(holder), BorderLayout.CENTER);
        refresh();
    }

    public static synchronized ComponentPalette getDefault() {
        if (instance == null) {
            instance = new ComponentPalette();
        }
        return instance;
    }

    public void addToolbarListener(ToolbarListener l) {
        toolbarListeners.add(l);
    }

    /**
     * Rebuilds the tools for the current project, with the selection tool chosen.
     */
    public void refresh() {
        XEditorProject project = (XEditorProject) XProjectManager.getCurrentProject();
        widgetSetLabel.setText(project == null ? "" : NbBundle.getMessage(ComponentPalette.class,
                project.isSwingClient() ? "LBL_swing_components" : "LBL_awt_components"));
        toolPanel.removeAll();
        ButtonGroup tools = new ButtonGroup();
        selectionTool = addTool(tools, NbBundle.getMessage(ComponentPalette.class, "LBL_selection_tool"), null);
        for (String type : XuiBuilder.getComponentTypes()) {
            addTool(tools, type, type);
        }
        selectionTool.setSelected(true);
        toolPanel.revalidate();
        toolPanel.repaint();
    }

    private JToggleButton addTool(ButtonGroup tools, String caption, final String type) {
        JToggleButton tool = new JToggleButton(caption);
        tool.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireToolSelected(type);
            }
        });
        tools.add(tool);
        toolPanel.add(tool);
        return tool;
    }

    private void fireToolSelected(String type) {
        for (ToolbarListener l : toolbarListeners) {
            l.toolSelected(type);
        }
    }

    /**
     * The palette does not follow the selection.
     */
    public void componentSelected(XPageResource page, Component[] selection) {
    }

    /**
     * Goes back to the selection tool, telling the listeners when another tool was chosen.
     */
    public void editorComponentsChanged(XPageResource page) {
        if (!selectionTool.isSelected()) {
            selectionTool.setSelected(true);
            fireToolSelected(null);
        }
    }

    @Override
    public int getPersistenceType() {
        return PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return "ComponentPalette";
    }
}
