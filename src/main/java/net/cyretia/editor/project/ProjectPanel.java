package net.cyretia.editor.project;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import net.cyretia.editor.Modifiable;
import net.cyretia.editor.project.newproject.ExtraPropertiesTableModel;
import net.cyretia.editor.project.newproject.FileNamesVisualPanel;
import net.cyretia.editor.project.newproject.FrameSetEditorVisualPanel;
import net.cyretia.editor.project.newproject.LocationVisualPanel;

import org.netbeans.spi.actions.AbstractSavable;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;

/**
 * The project settings window: the startup settings, frameset and file names of the project, and
 * its extra properties. Edits go straight into the project; File > Save writes them to its files.
 */
public class ProjectPanel extends TopComponent implements Modifiable {

    private final XEditorProject project;
    private final InstanceContent content = new InstanceContent();
    /**
     * In the lookup while there are edits to save, so that File > Save is enabled.
     */
    private ProjectSavable savable;

    /**
     * Edits left unsaved by an earlier settings window are still in the project, so this one starts
     * modified.
     */
    public ProjectPanel(XEditorProject ep) {
        project = ep;
        // Read before the tabs are built, because the tabs are given this panel; the last line of
        // the constructor puts this state back.
        boolean unsaved = project.isModified();
        associateLookup(new AbstractLookup(content));
        setName(NbBundle.getMessage(ProjectPanel.class, "LBL_project_settings"));
        setLayout(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        tabs.add(new LocationVisualPanel(project, this));
        FrameSetEditorVisualPanel frames = new FrameSetEditorVisualPanel(project, this);
        // The frames share the project's screen size.
        frames.pWidth = project.getWidth();
        frames.pHeight = project.getHeight();
        // pWidth and pHeight must be set before calcSizes.
        frames.calcSizes();
        tabs.add(frames);
        tabs.add(new FileNamesVisualPanel(project, this));
        JScrollPane extra = new JScrollPane(new JTable(new ExtraPropertiesTableModel(this, project.getCustomManagerObjects())));
        extra.setName(NbBundle.getMessage(ProjectPanel.class, "LBL_extra_properties"));
        tabs.add(extra);
        add(tabs, BorderLayout.CENTER);
        // With edits left unsaved, this adds a savable at once, so File > Save is enabled when the
        // window opens.
        setModified(unsaved);
    }

    @Override
    public void setModified(boolean newState) {
        // The project's flag is always set, even when the savable already matches it.
        project.setModified(newState);
        // Only a change of state adds or removes the savable, so repeated calls leave the lookup
        // as it is.
        if (newState && savable == null) {
            savable = new ProjectSavable();
            content.add(savable);
        } else if (!newState && savable != null) {
            content.remove(savable);
            // Taken out of the lookup and then unregistered, so File > Save no longer finds it.
            savable.done();
            savable = null;
        }
    }

    @Override
    public boolean isModified() {
        // Follows the savable rather than the project's flag, which this class sets in the same
        // call.
        return savable != null;
    }

    @Override
    public int getPersistenceType() {
        // The window is not restored on restart, since it edits a loaded project.
        return PERSISTENCE_NEVER;
    }

    private class ProjectSavable extends AbstractSavable {
        ProjectSavable() {
            // Registering lists these edits among the platform's pending saves.
            register();
        }

        @Override
        protected String findDisplayName() {
            return getName();
        }

        @Override
        protected void handleSave() throws IOException {
            project.save();
            // Runs only after project.save succeeded; if save throws, the edits stay pending and
            // the savable stays in the lookup.
            setModified(false);
        }

        void done() {
            unregister();
        }

        /**
         * One project's edits are saved once, whichever settings window holds them.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof ProjectSavable && ((ProjectSavable) obj).project() == project;
        }

        @Override
        public int hashCode() {
            // Agrees with equals: every savable of one project has the same hash.
            return project.hashCode();
        }

        private XEditorProject project() {
            return project;
        }
    }
}
