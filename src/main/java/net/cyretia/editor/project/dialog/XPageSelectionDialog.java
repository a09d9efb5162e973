/*
 * A modal dialog that lists every page of the project by name and records the one chosen. The
 * constructor reads the pages folder once, so the list does not change while the dialog is open.
 * actionPerformed is the only place that sets the result, and it closes the dialog.
 */
package net.cyretia.editor.project.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.cyretia.editor.project.XEditorProject;

import org.openide.util.NbBundle;

/**
 * Modal dialog choosing one of the project's pages: the files of its pages folder. After it closes
 * getSelectedPage gives the page's name, or null when it was cancelled.
 */
public class XPageSelectionDialog extends JDialog implements ActionListener {
    private final JList<String> pageList;
    private final JButton btnOK, btnCancel;
    private String selectedPage;

    public XPageSelectionDialog(XEditorProject project) {
        super((Frame) null, NbBundle.getMessage(XPageSelectionDialog.class, "LBL_select_page"), true);
        // File.list returns null when the pages folder is missing or is not a folder, so the list
        // then stays empty.
        String[] files = new File(project.getPath(), "pages").list();
        List<String> names = new ArrayList<String>();
        if (files != null) {
            for (String name : files) {
                if (name.endsWith(".xml")) {
                    // Only ".xml" files become pages, and the four-character extension is cut off,
                    // so "home.xml" becomes "home".
                    names.add(name.substring(0, name.length() - 4));
                }
            }
        }
        String[] pages = names.toArray(new String[names.size()]);
        // Uses natural String order, which is case-sensitive: "Zeta" sorts before "alpha".
        Arrays.sort(pages);
        pageList = new JList<String>(pages);
        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getContentPane().setLayout(new BorderLayout(8, 8));
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(new JScrollPane(pageList), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnCancel = new JButton(NbBundle.getMessage(XPageSelectionDialog.class, "BTN_cancel"));
        btnOK = new JButton(NbBundle.getMessage(XPageSelectionDialog.class, "BTN_ok"));
        btnCancel.addActionListener(this);
        btnOK.addActionListener(this);
        buttons.add(btnCancel);
        buttons.add(btnOK);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(260, 300);
        setLocationRelativeTo(null);
    }

    public String getSelectedPage() {
        return selectedPage;
    }

    public void actionPerformed(ActionEvent e) {
        // Pressing OK with nothing selected also gives null, so a caller cannot tell it apart from
        // Cancel.
        selectedPage = e.getSource() == btnOK ? pageList.getSelectedValue() : null;
        // Hiding the modal dialog ends the caller's blocking setVisible(true) call, after which
        // getSelectedPage can be read.
        setVisible(false);
    }
}
