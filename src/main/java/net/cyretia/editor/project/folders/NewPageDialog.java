/*
 * Modal form that asks for a new page's name and base class, laid out with absolute bounds. Each
 * constructor resets the static status to 0; OK sets it to 1 and Cancel sets it back to 0. Both
 * buttons only hide the window, so the caller can still read the public nameEdit and classCombo
 * fields before disposing it. Because status is static, all instances share it, and it reflects
 * whichever dialog closed last.
 */
package net.cyretia.editor.project.folders;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class NewPageDialog extends JDialog {

    // 1 when the dialog was closed with OK, 0 otherwise
    public static int status = 0;


    /*
    * Creates and initializes a new page dialog.
     */
    public NewPageDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();



        // Reset here because status is shared by all instances and may still hold 1 from an
        // earlier dialog.
        status = 0;

    }

    /*
    * Creates and initializes a new modal page dialog.
     */
    public NewPageDialog() {
        // Created with no owner frame and as a modal dialog.
        super((Frame) null, true);
        initComponents();

        status = 0;

    }


    private void initComponents() {
        jLabel1 = new JLabel();
        classCombo = new JComboBox();
        jLabel2 = new JLabel();
        nameEdit = new JTextField();
        okBtn = new JButton();
        jButton2 = new JButton();

        // Null layout, so every component below needs explicit setBounds.
        getContentPane().setLayout(null);

        // Closing from the title bar disposes the dialog without touching status, so the result
        // reads as cancelled.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New XUI Page");
        setModal(true);
        jLabel1.setText("Page name");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(50, 10, 54, 14);

        // Editable, so users may type a class name, but the caller only checks for index 1.
        classCombo.setEditable(true);
        // Order matters: index 0 is XPage and index 1 is XDialog.
        classCombo.setModel(new DefaultComboBoxModel(new String[] { "XPage", "XDialog" }));
        getContentPane().add(classCombo);
        classCombo.setBounds(120, 40, 290, 20);

        jLabel2.setText("Base class");
        getContentPane().add(jLabel2);
        jLabel2.setBounds(50, 40, 51, 14);

        nameEdit.setText("NewPage");
        getContentPane().add(nameEdit);
        nameEdit.setBounds(120, 10, 290, 19);

        okBtn.setMnemonic('o');
        okBtn.setText("OK");
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDlg(evt);
            }
        });

        getContentPane().add(okBtn);
        okBtn.setBounds(330, 70, 80, 23);

        jButton2.setMnemonic('c');
        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelDlg(evt);
            }
        });

        getContentPane().add(jButton2);
        jButton2.setBounds(241, 70, 80, 23);

        pack();
    }

    /** Closes the dialog */
    private void closeDlg(ActionEvent evt) {
        status = 1;
        // Hidden rather than disposed, so the field values survive until the caller disposes the
        // dialog.
        setVisible(false);
    }

    /** Closes the dialog */
    private void cancelDlg(ActionEvent evt) {
        status = 0;
        setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launcher that opens the dialog on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {

                new NewPageDialog(new JFrame(), true).setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    public JComboBox classCombo;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    /**
     * Public so the caller can read the typed name after the modal dialog returns.
     */
    public JTextField nameEdit;
    private JButton okBtn;
    // End of variables declaration
}
