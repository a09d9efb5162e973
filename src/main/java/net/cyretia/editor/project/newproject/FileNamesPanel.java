package net.cyretia.editor.project.newproject;

import java.awt.Component;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Panel for collecting configuration file names.
 */
public class FileNamesPanel implements WizardDescriptor.Panel, PanelValidator {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private FileNamesVisualPanel visualPanel;
    private transient WizardDescriptor wiz;

    public FileNamesPanel(WizardDescriptor wd) {
        wiz = wd;
    }

    // Get the visual component for the panel. The component is created
    // lazily, so that it is only built if the panel is actually displayed.
    @Override
    public Component getComponent() {
        if (visualPanel == null) {
            visualPanel = new FileNamesVisualPanel(null, null);
        }
        return visualPanel;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Returns the first error message, or null when the names are acceptable. The frames file is
     * required only when the wizard's "Useframes" property is the string "true". This method reads
     * the visual panel, so getComponent must already have created it.
     */
    @Override
    public String getValidations() {
        String frames = (String) wiz.getProperty("Useframes");
        boolean useFrames = (frames.compareTo("true") == 0);
        if (useFrames) {
            if (visualPanel.framesFileEdit.getText().trim().length() == 0) {
                return "The frames file name cannot be blank!";
            }
        }
        if (visualPanel.validationFileEdit.getText().trim().length() == 0) {
            return "The validations file name cannot be blank!";
        }
        return null;
    }

    @Override
    public boolean isValid() {
        // It is always OK to press Next or Finish
        return true;
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
    }

    @Override
    public void readSettings(Object settings) {
    }

    /**
     * Copies the field text into wizard properties exactly as typed, without trimming. The look
     * and feel is stored as the combo's selected item.
     */
    @Override
    public void storeSettings(Object settings) {
        WizardDescriptor wiz = (WizardDescriptor) settings;
        wiz.putProperty("StylesFile", visualPanel.styleFileEdit.getText());
        wiz.putProperty("FramesFile", visualPanel.framesFileEdit.getText());
        wiz.putProperty("ModelFile", visualPanel.modelFileEdit.getText());
        wiz.putProperty("Validations", visualPanel.validationFileEdit.getText());
        wiz.putProperty("LAF", visualPanel.lafCombo.getSelectedItem());
    }
}
