package net.cyretia.editor.project.newproject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import net.cyretia.editor.project.ProjectPanel;
import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.XEditorProjectProperty;
import net.cyretia.xui.XProjectManager;

/**
 * Table model for the project's custom manager properties. It always ends with one "?"/"?"
 * placeholder row, and the user types over that row to add a new entry.
 */
public class ExtraPropertiesTableModel extends DefaultTableModel {
    private Hashtable managerObjects;
    private ProjectPanel projectPanel;
    private Vector theData;
    private Vector columns;

    /**
     * Creates a new instance of ExtraPropertiesTableModel
     */
    public ExtraPropertiesTableModel(ProjectPanel pp, Hashtable mo) {
        projectPanel = pp;
        managerObjects = mo;
        columns = new Vector();
        columns.add("Property");
        columns.add("Value");
        updateModel();
    }

    /**
     * Rebuilds every row from the current project's custom manager objects, skipping entries whose
     * value is null. Row order follows the hashtable's enumeration order.
     */
    public void updateModel() {
        XEditorProject proj = (XEditorProject)XProjectManager.getCurrentProject();
        Hashtable customMgrObjects = proj.getCustomManagerObjects();
        Vector data = new Vector();
        Enumeration en = customMgrObjects.keys();
        while(en.hasMoreElements()) {
            String key = (String)en.nextElement();
            Object value = customMgrObjects.get(key);
            if(value != null) {
                Vector aRow = new Vector();
                aRow.add(key);
                aRow.add(value.toString());
                data.add(aRow);
            }
        }

        // create a default blank row for the "Add" row
        Vector aRow = new Vector();
        aRow.add("?");
        aRow.add("?");
        data.add(aRow);

        setDataVector(data, columns);
    }

    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    /**
     * Stores the edited key or value in the manager objects
     */
    public void setValueAt(Object aValue, int row, int column) {
        // The key and value are read before the cell is overwritten, so the old entry can be
        // removed and the column that did not change can be carried into the new property.
        String key = (String)getValueAt(row, 0);
        String value = (String)getValueAt(row, 1);
        managerObjects.remove(key);

        // Renaming a key re-adds the entry under the new name with the existing value.
        if(column == 0) {
            managerObjects.put(aValue, new XEditorProjectProperty(value));
            super.setValueAt(aValue, row, column);

            // if it's the last row we need to add a new "Add" row
            if(row == getRowCount() - 1 && key.equals("?"))
                addNewRow();
        } else {
            managerObjects.put(key, new XEditorProjectProperty(aValue));
            super.setValueAt(aValue, row, column);
        }
        projectPanel.setModified(true);
    }

    public void addNewRow() {
        Vector aRow = new Vector();
        aRow.add("?");
        aRow.add("?");
        addRow(aRow);
    }

    /**
     * Removing a row drops its property from the manager objects and marks the project panel as
     * modified.
     */
    public void removeRow(int idx) {
        managerObjects.remove(getValueAt(idx, 0));
        super.removeRow(idx);
        projectPanel.setModified(true);
    }
}
