/*
 * Shows the components of the designer's page as a tree and keeps the tree's selection and the
 * designer's in step both ways. showPage rebuilds the rows and the nodes map, selectRows turns a
 * component selection into tree paths, and selectInDesigner turns picked rows back into designer
 * calls. The shared selecting flag is raised around each of these changes, so the tree listener
 * and componentSelected ignore the events they cause.
 */
package net.cyretia.editor.project.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.cyretia.editor.project.pages.ComponentSelectionListener;
import net.cyretia.editor.project.pages.EditorComponentListener;
import net.cyretia.editor.project.pages.PageDesigner;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.pages.components.PropertyHelper;
import net.cyretia.xui.XPage;
import net.cyretia.xui.XuiBuilder;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * The component tree of the designer's page, each row naming a component and its type in the
 * page format. Picking rows selects their components in the designer, and the designer's
 * selection picks the rows.
 */
public class ComponentInspector extends TopComponent implements ComponentSelectionListener, EditorComponentListener {
    private static ComponentInspector instance;

    private final DefaultTreeModel treeModel = new DefaultTreeModel(null);
    private final JTree tree;
    /**
     * The row of each component shown.
     */
    private final HashMap<Component, DefaultMutableTreeNode> nodes = new HashMap<Component, DefaultMutableTreeNode>();
    private PageDesigner designer;
    /**
     * The page the rows were built from, compared in componentSelected to decide whether a rebuild
     * is needed first.
     */
    private XPageResource shownPage;
    /**
     * Set while the tree or the designer's selection is being changed from here, so neither
     * change echoes back.
     */
    private boolean selecting;

    private ComponentInspector() {
        setName(NbBundle.getMessage(ComponentInspector.class, "CTL_ComponentInspector"));
        setLayout(new BorderLayout());
        tree = new JTree(treeModel) {
            @Override
            public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
                    boolean hasFocus) {
                // Each row reads as the component's name and its type, every node's user object
                // being a component.
                return getCaption((Component) ((DefaultMutableTreeNode) value).getUserObject());
            }
        };
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Ignores selection changes made by showPage or selectRows, and picks made before
                // any designer is set.
                if (!selecting && designer != null) {
                    selectInDesigner();
                }
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public static synchronized ComponentInspector getDefault() {
        if (instance == null) {
            instance = new ComponentInspector();
        }
        return instance;
    }

    /**
     * Shows the designer's page.
     */
    public void setPageDesigner(PageDesigner designer) {
        this.designer = designer;
        refresh();
    }

    /**
     * Rebuilds the tree of the designer's page and picks the designer's selection.
     */
    public void refresh() {
        // The tree is rebuilt before rows are picked, because selectRows only finds components
        // already in nodes.
        showPage(designer == null ? null : designer.getPageResource());
        if (designer != null) {
            selectRows(designer.getSelectedComponents());
        }
    }

    public void componentSelected(XPageResource page, Component[] selection) {
        // A selection the designer reports while selectInDesigner is driving it comes back here
        // and is dropped.
        if (selecting) {
            return;
        }
        // A selection on another page rebuilds the tree first; on the shown page the existing rows
        // are kept.
        if (page != shownPage) {
            showPage(page);
        }
        selectRows(selection);
    }

    public void editorComponentsChanged(XPageResource page) {
        refresh();
    }

    private void showPage(XPageResource page) {
        // Raised while the root is replaced, since dropping the old rows can change the tree
        // selection.
        selecting = true;
        shownPage = page;
        nodes.clear();
        if (page == null) {
            treeModel.setRoot(null);
        } else {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(page.getPage());
            addChildren(root, page.getPage());
            treeModel.setRoot(root);
            // getRowCount grows as each row opens, so the loop also reaches rows revealed by
            // earlier expansions and the whole tree ends up expanded.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        }
        selecting = false;
    }

    /**
     * Adds a row for each child of a type that the page format knows, with the child's own
     * children below it.
     */
    private void addChildren(DefaultMutableTreeNode parent, Container cont) {
        for (Component child : cont.getComponents()) {
            // The type is looked up on the proxied component, while the row and the nodes key hold
            // the component as the page holds it; a child of unknown type is skipped with all its
            // descendants.
            if (XuiBuilder.getComponentType(PropertyHelper.getRealComponent(child)) != null) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(child);
                nodes.put(child, node);
                parent.add(node);
                if (child instanceof Container) {
                    addChildren(node, (Container) child);
                }
            }
        }
    }

    private static String getCaption(Component comp) {
        // The page's own row is captioned as XPage rather than through the type lookup.
        String type = comp instanceof XPage ? "XPage" : XuiBuilder.getComponentType(PropertyHelper.getRealComponent(comp));
        return comp.getName() + " [" + type + "]";
    }

    private void selectRows(Component[] selection) {
        selecting = true;
        List<TreePath> paths = new ArrayList<TreePath>();
        for (Component comp : selection) {
            // Components without a row, such as ones of unknown type, are left out; an empty
            // result clears the tree selection.
            if (nodes.containsKey(comp)) {
                paths.add(new TreePath(nodes.get(comp).getPath()));
            }
        }
        tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
        if (!paths.isEmpty()) {
            tree.scrollPathToVisible(paths.get(0));
        }
        selecting = false;
    }

    /**
     * Selects the components of the picked rows in the designer; the page's own row selects none.
     */
    private void selectInDesigner() {
        List<Component> picked = new ArrayList<Component>();
        TreePath[] paths = tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            Component comp = (Component) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            // The page's root row is not in nodes, so picking it adds nothing.
            if (nodes.containsKey(comp)) {
                picked.add(comp);
            }
        }
        selecting = true;
        // With no component picked the designer's selection is cleared; otherwise the first call
        // passes false and every later one true.
        if (picked.isEmpty()) {
            designer.clearSelectedComponents();
        }
        for (int i = 0; i < picked.size(); i++) {
            designer.selectComponent(picked.get(i), i > 0);
        }
        selecting = false;
    }

    @Override
    public int getPersistenceType() {
        return PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return "ComponentInspector";
    }
}
