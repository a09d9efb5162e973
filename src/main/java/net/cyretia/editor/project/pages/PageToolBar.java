/*
 * Puts one button on a non-floating toolbar that opens the guide chooser for the designer's guide
 * pane and, once the chooser returns, lets the pane repaint and report any change.
 */
package net.cyretia.editor.project.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.openide.util.NbBundle;

/**
 * The page designer's toolbar: the guide grid chooser.
 */
public class PageToolBar extends JToolBar {
    public PageToolBar(final PageDesigner designer) {
        setFloatable(false);
        JButton guidesBtn = new JButton(NbBundle.getMessage(PageToolBar.class, "LBL_guides"));
        guidesBtn.setToolTipText(NbBundle.getMessage(PageToolBar.class, "HINT_guides"));
        guidesBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                XGuidePane guidePane = designer.getGuidePane();
                // Snapshot taken before the chooser opens; guidesEdited compares it with the
                // guides afterwards and marks the page modified only if they differ.
                String before = guidePane.describeGuides();
                XGuideChooser chooser = new XGuideChooser(guidePane);
                chooser.setLocationRelativeTo(designer);
                chooser.setVisible(true);
                guidePane.guidesEdited(before);
            }
        });
        add(guidesBtn);
    }
}
