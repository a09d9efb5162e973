package net.cyretia.editor.project.newproject;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step that collects the project name and location and passes them through WizardDescriptor
 * properties.
 */
public class ProjectLocationPanel implements WizardDescriptor.Panel, PanelValidator {

    /**
     * The visual component that displays this panel.
     */
    public ProjectLocationVisualPanel visualPanel;
    // You can use WizardDescriptor utility methods to define propertys for interaction
    // among panels:
    private transient WizardDescriptor wiz;
    

    /**
     * Keeps the descriptor. readSettings and storeSettings use the settings object they are given.
     */
    public ProjectLocationPanel(WizardDescriptor wd) {
        this.wiz = wd;
    }
            
    public void pageDisplayed(){
        
    }

    public void pageHidden() {
        
    }
    
    // Get the visual component for the panel. The component is created
    // lazily on first request.
    public Component getComponent() {
        // Created on first request. getValidations, isValid, readSettings and storeSettings all
        // dereference visualPanel, so this must run first.
        if (visualPanel == null) {
            visualPanel = new ProjectLocationVisualPanel(this, null, null);
        }
        return visualPanel;
    }

    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    /**
     * Rejects a location that already holds files. A path that is missing or is not a directory
     * makes File.list return null and passes.
     */
    public String getValidations() {
        String projectPath = visualPanel.projectLocationEdit.getText();
        File projectFolder = new File(projectPath);
        String[] files = projectFolder.list();
        if ((files != null) && (files.length > 0)) {
            // Puts the cursor back in the location field so the user can correct it straight away.
            visualPanel.projectLocationEdit.requestFocus();
            return "The project folder is not empty. Please choose another!";
        }
        return null;
    }

    /**
     * Requires a non-empty name and a location that exists on disk. Emptiness of the folder is
     * checked separately by getValidations.
     */
    public boolean isValid() {
        String projectName = visualPanel.projectNameEdit.getText();
        String projectLocation = visualPanel.projectLocationEdit.getText();

        if ((projectName==null) || (projectName.length()==0))
            return false;
        if ((projectLocation==null) || (projectLocation.length()==0))
            return false;
        // Exists
        File f = new File(projectLocation);
        // Either a file or a directory satisfies exists().
        if (!f.exists()) {
            return false;
        }
        return true;
    }
    
    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.
    public void readSettings(Object settings) {
                // use wiz.getProperty to retrieve previous panel state
        WizardDescriptor wiz = (WizardDescriptor) settings;
        // Properties that were never stored come back as null, and setText(null) clears the field.
        visualPanel.projectNameEdit.setText((String) wiz.getProperty("ProjectName"));
        visualPanel.projectLocationEdit.setText((String) wiz.getProperty("ProjectLocation"));
        visualPanel.nbProjectFolderEdit.setText((String) wiz.getProperty("ProjectFolder"));
        // Requires "isMain" to have been stored first; a missing property is null and this call
        // throws NullPointerException.
        visualPanel.setAsMainCB.setSelected(wiz.getProperty("isMain").equals("true"));
    }
    
    public void storeSettings(Object settings) {
        WizardDescriptor wiz = (WizardDescriptor) settings;
        // use wiz.putProperty to remember current panel state
        String projectName = visualPanel.projectNameEdit.getText();
        String projectLocation = visualPanel.projectLocationEdit.getText();
        String nbProjectFolder = visualPanel.nbProjectFolderEdit.getText();
        // Stored as the strings "true" or "false" to match the equals("true") test in
        // readSettings.
        String isMain = visualPanel.setAsMainCB.isSelected()?"true":"false";
        wiz.putProperty("ProjectName", projectName);
        wiz.putProperty("ProjectLocation", projectLocation);
        wiz.putProperty("ProjectFolder", nbProjectFolder);
        wiz.putProperty("isMain", isMain);
    }

    /**
     * Adds a listener to changes of the panel's validity.
     * @param l the listener to add
     * @see #isValid
     */
    public final void addChangeListener(ChangeListener l) {
        // Listeners may be added or removed from any thread, so every access to the set locks on
        // it.
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Removes a listener to changes of the panel's validity.
     * @param l the listener to remove
     * @see #isValid
     */
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Sends a state-change event to all currently attached listeners,
     * notifying them that validity (as reported by {@link #isValid}) may have changed.
     * <p>This should be done even if validity was formerly false but the panel is
     * still not valid; in that case, there may be a different error message to display,
     * and listeners such as {@link WizardDescriptor}s may want to update anyway.
     */
    public final void fireChangeEvent() {
        Iterator it;
        synchronized (listeners) {
            // Iterates over a copy taken under the lock. Listeners then run without the lock held
            // and can add or remove themselves during notification.
            it = new HashSet (listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(this);
        while (it.hasNext()) {
            ((ChangeListener)it.next()).stateChanged(ev);
        }
    }

    /** Holds listener list. */
    private final Set/*<ChangeListener>*/ listeners = new HashSet(1);
    
}
