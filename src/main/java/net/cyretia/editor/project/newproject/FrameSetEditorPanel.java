/*
 * Wizard step for the frame-set layout. It lazily builds a FrameSetEditorVisualPanel, loads the
 * page size and frame file names from the wizard's properties into it, checks that every ticked
 * frame has a name, and writes the choices back as properties. readSettings and storeSettings use
 * visualPanel directly, so getComponent must have built it before either runs.
 */
package net.cyretia.editor.project.newproject;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Panel for collecting project frame set information
 */
public class FrameSetEditorPanel implements WizardDescriptor.Panel, PanelValidator {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private FrameSetEditorVisualPanel visualPanel;
    /**
     * Replaced by the settings object on each read and store.
     */
    private transient WizardDescriptor wiz;

    public FrameSetEditorPanel(WizardDescriptor wd) {
        wiz = wd;
    }

    // Get the visual component for the panel. The component is created
    // lazily, so that it is only built if the panel is actually displayed.
    @Override
    public Component getComponent() {
        if (visualPanel == null) {
            visualPanel = new FrameSetEditorVisualPanel(null, null);
        }
        return visualPanel;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public String getValidations() {
        // Frames are checked in the order top, left, centre, right, bottom. The first failure
        // returns this shared message, and null means all passed.
        String msg = "Frames must have a valid name!";
        if (!checkFrame(visualPanel.topCheck, visualPanel.topEdit)) {
            return msg;
        }
        if (!checkFrame(visualPanel.leftCheck, visualPanel.leftEdit)) {
            return msg;
        }
        if (!checkFrame(visualPanel.centreCheck, visualPanel.centreEdit)) {
            return msg;
        }
        if (!checkFrame(visualPanel.rightCheck, visualPanel.rightEdit)) {
            return msg;
        }
        if (!checkFrame(visualPanel.bottomCheck, visualPanel.bottomEdit)) {
            return msg;
        }
        return null;
    }

    private boolean checkFrame(JCheckBox check, JTextField text) {
        // An unticked frame passes whatever its text. A ticked one fails on blank or
        // whitespace-only text, for example "  ", which trims to length 0.
        if (check.isSelected() && text.getText().trim().length() == 0) {
            return false;
        }
        return true;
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
        wiz = (WizardDescriptor) settings;
        try {
            // A missing PageWidth or PageHeight makes toString or parseInt throw. The catch then
            // sets both sizes to 640 by 480, even if the width had already parsed, and text fields
            // not yet reached keep their previous contents.
            visualPanel.pWidth = Integer.parseInt(wiz.getProperty("PageWidth").toString());
            visualPanel.pHeight = Integer.parseInt(wiz.getProperty("PageHeight").toString());
            visualPanel.centreEdit.setText((String) wiz.getProperty("CentreFile"));
            visualPanel.topEdit.setText((String) wiz.getProperty("TopFile"));
            visualPanel.leftEdit.setText((String) wiz.getProperty("LeftFile"));
            visualPanel.rightEdit.setText((String) wiz.getProperty("RightFile"));
            visualPanel.bottomEdit.setText((String) wiz.getProperty("BottomFile"));
            // The top and bottom frame widths are both filled from the page width.
            visualPanel.topEditW.setText((String) wiz.getProperty("PageWidth"));
            visualPanel.topEditH.setText((String) wiz.getProperty("TopH"));
            visualPanel.leftEditW.setText((String) wiz.getProperty("LeftW"));
            visualPanel.rightEditW.setText((String) wiz.getProperty("RightW"));
            visualPanel.bottomEditW.setText((String) wiz.getProperty("PageWidth"));
            visualPanel.bottomEditH.setText((String) wiz.getProperty("BottomH"));
        } catch (Exception e) {
            visualPanel.pWidth = 640;
            visualPanel.pHeight = 480;
        }
        // These run after either path, so the panel is refreshed with the loaded or the default
        // sizes.
        visualPanel.setStates();
        visualPanel.calcSizes();
    }

    @Override
    public void storeSettings(Object settings) {
        wiz = (WizardDescriptor) settings;
        // Stored as the string "true" or "false"; FileNamesPanel compares against "true" to decide
        // whether a frames file name is required.
        wiz.putProperty("Useframes", (visualPanel.frameSetCheck.isSelected()) ? "true" : "false");
        // Counts the ticked frames other than the centre; unticked ones are stored with empty
        // names.
        int files = 0;
        if (visualPanel.topCheck.isSelected()) {
            wiz.putProperty("TopFile", visualPanel.topEdit.getText());
            files++;
        } else {
            wiz.putProperty("TopFile", "");
        }
        if (visualPanel.leftCheck.isSelected()) {
            wiz.putProperty("LeftFile", visualPanel.leftEdit.getText());
            files++;
        } else {
            wiz.putProperty("LeftFile", "");
        }
        if (visualPanel.rightCheck.isSelected()) {
            wiz.putProperty("RightFile", visualPanel.rightEdit.getText());
            files++;
        } else {
            wiz.putProperty("RightFile", "");
        }
        if (visualPanel.bottomCheck.isSelected()) {
            wiz.putProperty("BottomFile", visualPanel.bottomEdit.getText());
            files++;
        } else {
            wiz.putProperty("BottomFile", "");
        }
        // the centre frame is always used when no other frame is selected
        if (!visualPanel.centreCheck.isSelected() && files != 0) {
            // Example: with the centre unticked and only top ticked, files is 1, so CentreFile is
            // cleared. With nothing ticked, files is 0 and the centre name is kept anyway.
            wiz.putProperty("CentreFile", "");
        } else {
            wiz.putProperty("CentreFile", visualPanel.centreEdit.getText());
            // FirstPage is written only in this branch, so when the centre is cleared, whatever
            // FirstPage the wizard already held stays.
            wiz.putProperty("FirstPage", visualPanel.centreEdit.getText());
        }
        // The sizes are stored as typed text whether or not their frame is ticked.
        wiz.putProperty("TopH", visualPanel.topEditH.getText());
        wiz.putProperty("LeftW", visualPanel.leftEditW.getText());
        wiz.putProperty("RightW", visualPanel.rightEditW.getText());
        wiz.putProperty("BottomH", visualPanel.bottomEditH.getText());
    }
}
