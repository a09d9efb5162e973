package net.cyretia.editor.project.newproject;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard step for the startup settings. The first page is also the centre frame that the frameset
 * step starts from, and the screen size is the page size that it divides among the frames.
 */
public class LocationPanel implements WizardDescriptor.Panel {

    private LocationVisualPanel visualPanel;

    @Override
    public Component getComponent() {
        if (visualPanel == null) {
            // Built on first use. readSettings and storeSettings use visualPanel directly, so
            // getComponent must have been called first.
            visualPanel = new LocationVisualPanel(null, null);
        }
        return visualPanel;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // Always valid, and it never changes, so change listeners are not kept.
        return true;
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
    }

    /**
     * The project title starts as the project name given in the first step.
     */
    @Override
    public void readSettings(Object settings) {
        WizardDescriptor wiz = (WizardDescriptor) settings;
        // Filled only while empty, so a title typed here is kept when the user goes back and
        // forward again.
        if (visualPanel.projectName.getText().length() == 0) {
            visualPanel.projectName.setText((String) wiz.getProperty("ProjectName"));
        }
    }

    /**
     * Every value is stored as a string; the check boxes as "true" or "false".
     */
    @Override
    public void storeSettings(Object settings) {
        WizardDescriptor wiz = (WizardDescriptor) settings;
        wiz.putProperty("ProjectTitle", visualPanel.projectName.getText());
        wiz.putProperty("Title", visualPanel.appTitle.getText());
        wiz.putProperty("PackageName", visualPanel.packageName.getText());
        wiz.putProperty("FirstPage", visualPanel.firstPage.getText());
        // The first page is also stored as the centre frame's page, which the frameset step starts
        // from.
        wiz.putProperty("CentreFile", visualPanel.firstPage.getText());
        wiz.putProperty("PageWidth", visualPanel.screenWidth.getText());
        wiz.putProperty("PageHeight", visualPanel.screenHeight.getText());
        wiz.putProperty("CentreWin", Boolean.toString(visualPanel.centerCB.isSelected()));
        wiz.putProperty("UseWindow", Boolean.toString(visualPanel.windowCB.isSelected()));
        wiz.putProperty("Swing", Boolean.toString(visualPanel.swingRB.isSelected()));
        // The combo's first entry gives -1, its second 0, and so on.
        wiz.putProperty("LogLevel", Integer.toString(visualPanel.logLevelCombo.getSelectedIndex() - 1));
    }
}
