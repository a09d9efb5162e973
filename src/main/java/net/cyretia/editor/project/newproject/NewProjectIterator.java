/*
 * Runs the four-step new project wizard and builds the project on Finish. initialize wraps every
 * step in a CheckedPanel and tags each step's component so the wizard lists the step names. index
 * then moves through the wrapped panels with nextPanel and previousPanel. The steps store their
 * values as WizardDescriptor properties. instantiate reads these back through text and number,
 * saves them as the project's settings and copies template files into the location folder.
 */
package net.cyretia.editor.project.newproject;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.cyretia.editor.XEditorUtilities;
import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.XEditorProjectManager;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;

/**
 * The new project wizard: name and location, startup settings, frameset and file names. A step
 * whose getValidations gives a message shows it and stays. Finish writes the project into the
 * location folder.
 */
public class NewProjectIterator implements WizardDescriptor.InstantiatingIterator {

    /**
     * Prefix of the template resources that copy hands to copyFile as the source.
     */
    private static final String TEMPLATES = "net/cyretia/editor/templates/";
    private WizardDescriptor wiz;
    private WizardDescriptor.Panel[] panels;
    private int index;

    /**
     * Called by the WizardDescriptor made on this iterator. ProjectLocationPanel reads "isMain"
     * when it is first shown, so it is put here.
     */
    @Override
    public void initialize(WizardDescriptor wd) {
        wiz = wd;
        wiz.putProperty("isMain", "true");
        WizardDescriptor.Panel[] steps = { new ProjectLocationPanel(wd), new LocationPanel(),
            new FrameSetEditorPanel(wd), new FileNamesPanel(wd) };
        panels = new WizardDescriptor.Panel[steps.length];
        String[] names = new String[steps.length];
        for (int i = 0; i < steps.length; i++) {
            // The wizard drives the wrapper, so validate runs before each move, while the names
            // are read from the unwrapped steps.
            panels[i] = new CheckedPanel(steps[i]);
            JComponent c = (JComponent) steps[i].getComponent();
            names[i] = c.getName();
            // The steps place their fields by bounds, so they need a size of their own.
            c.setPreferredSize(new Dimension(510, 330));
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
            // Every component gets the same names array, so once the loop has filled it each step
            // lists all four step names.
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, names);
            c.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, true);
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, true);
        }
        index = 0;
    }

    @Override
    public void uninitialize(WizardDescriptor wd) {
        // After this call, current(), hasNext() and the other navigation methods cannot be used
        // until initialize runs again.
        panels = null;
    }

    /**
     * Writes the startup settings, the pages (the first page and each frame's page) from the page
     * template and the files that the settings name, then makes the project the current one when
     * asked.
     */
    @Override
    public Set instantiate() throws IOException {
        String path = (String) wiz.getProperty("ProjectLocation");
        // A missing property or any value other than "true" means no frameset.
        boolean useFrames = "true".equals(wiz.getProperty("Useframes"));
        XEditorProject project = new XEditorProject(path);
        project.setProjectTitle(text("ProjectTitle"));
        project.setAppTitle(text("Title"));
        project.setPackageName(text("PackageName"));
        project.setFirstPage(text("FirstPage"));
        project.setWidth(number("PageWidth"));
        project.setHeight(number("PageHeight"));
        project.setCenterWindow(Boolean.parseBoolean(text("CentreWin")));
        project.setUseWindow(Boolean.parseBoolean(text("UseWindow")));
        project.setSwingClient(Boolean.parseBoolean(text("Swing")));
        project.setLogLevel(number("LogLevel"));
        project.setStyleFile(text("StylesFile"));
        project.setModelFile(text("ModelFile"));
        project.setValidationsFile(text("Validations"));
        project.setLafName(text("LAF"));
        project.setUseFrames(useFrames);
        project.setFrameFile(useFrames ? text("FramesFile") : "");
        // The order is top, left, centre, right, bottom. The sizes below have no centre entry: top
        // height, left width, right width, bottom height.
        project.setFrameFiles(new String[] { text("TopFile"), text("LeftFile"), text("CentreFile"), text("RightFile"),
            text("BottomFile") });
        project.setFrameSizes(new int[] { number("TopH"), number("LeftW"), number("RightW"), number("BottomH") });
        // The settings are saved before any page or template file is written.
        project.save();

        File pages = new File(path, "pages");
        pages.mkdirs();
        // A page name can occur twice. For example, LocationPanel stores the first page also as
        // CentreFile, so "home" is in both places and copy runs once for each.
        List<String> pageNames = new ArrayList<String>(Arrays.asList(useFrames ? project.getFrameFiles() : new String[0]));
        pageNames.add(project.getFirstPage());
        for (String pageName : pageNames) {
            // Skips blank names, which come from frames that were left unused.
            if (pageName.length() > 0) {
                copy("page.xml", pages.getPath(), pageName + ".xml");
            }
        }
        // A blank file name writes nothing, because copy checks for that.
        copy("styles.xml", path, project.getStyleFile());
        copy("model.xml", path, project.getModelFile());
        copy("validations.xml", path, project.getValidationsFile());

        if ("true".equals(wiz.getProperty("isMain"))) {
            // Called only for its effect of making this folder the current project, and its result
            // is ignored.
            XEditorProjectManager.getCurrentProject(path);
        }
        return Collections.singleton(new File(path));
    }

    private void copy(String template, String folder, String fileName) {
        // An empty name means that file is not wanted, and nothing is written.
        if (fileName.length() > 0) {
            XEditorUtilities.copyFile(null, TEMPLATES + template, new File(folder, fileName).getPath(), false);
        }
    }

    private String text(String name) {
        Object value = wiz.getProperty(name);
        // Turns a missing property into "", so callers never have to handle null.
        return value == null ? "" : value.toString();
    }

    /**
     * A size that was left blank, such as that of an unused frame, is 0.
     */
    private int number(String name) {
        String value = text(name).trim();
        // Surrounding blanks are trimmed first, so " 120 " gives 120. Any other text that is not a
        // number makes parseInt throw NumberFormatException.
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    @Override
    public WizardDescriptor.Panel current() {
        return panels[index];
    }

    @Override
    public String name() {
        return current().getComponent().getName();
    }

    @Override
    public boolean hasNext() {
        // With four panels, this is true for index 0 to 2, and Finish follows the last step.
        return index < panels.length - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    /**
     * A step whose PanelValidator is asked before the wizard moves on or finishes; its message is
     * shown and the wizard stays on the step.
     */
    private static class CheckedPanel implements WizardDescriptor.ValidatingPanel {
        private final WizardDescriptor.Panel panel;

        CheckedPanel(WizardDescriptor.Panel p) {
            panel = p;
        }

        @Override
        public void validate() throws WizardValidationException {
            // The message is null, and the step may move on, when the step is no PanelValidator or
            // reports no problem.
            String message = panel instanceof PanelValidator ? ((PanelValidator) panel).getValidations() : null;
            if (message != null) {
                // The same text is passed as both the message and the localized message, and the
                // wizard shows it on this step's component.
                throw new WizardValidationException((JComponent) panel.getComponent(), message, message);
            }
        }

        @Override
        public Component getComponent() {
            return panel.getComponent();
        }

        @Override
        public HelpCtx getHelp() {
            return panel.getHelp();
        }

        @Override
        public void readSettings(Object settings) {
            panel.readSettings(settings);
        }

        @Override
        public void storeSettings(Object settings) {
            panel.storeSettings(settings);
        }

        @Override
        public boolean isValid() {
            return panel.isValid();
        }

        @Override
        public void addChangeListener(ChangeListener l) {
            panel.addChangeListener(l);
        }

        @Override
        public void removeChangeListener(ChangeListener l) {
            panel.removeChangeListener(l);
        }
    }
}
