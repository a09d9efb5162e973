/*
 * Modal Swing dialog that edits one XStyle's colours and font, or creates a named copy of a style.
 * The constructor fills three clickable property labels from the style's keyed values.
 * actionPerformed handles every button click: the colour and font choosers write straight into the
 * working style and refresh the sample label, while OK and Cancel set the status flag and hide the
 * dialog. After setVisible(true) returns, the caller reads getStatus, getStyle and getStyleName.
 * In add mode, OK is refused while the joined path already names a style in the project's style
 * manager.
 */
package net.cyretia.editor.project.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.cyretia.editor.XEditorUtilities;
import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.style.StyleListener;
import net.cyretia.editor.project.style.XEditorStyleManager;
import net.cyretia.xui.XProjectManager;
import net.cyretia.xui.style.XStyle;

public class XStyleEditorDialog extends JDialog implements ActionListener {
    // GUI components
    private JLabel styleForegroundClr, styleBackgroundClr, styleFont;
    private JButton btnOK, btnCancel;
    private JTextField txtStyleName;
    private JPanel pnlControls;
    // Project settings    
    private XEditorProject currentProject;
    // Application settings
    private StyleListener styleListener;
    private XEditorStyleManager styleManager;
    /**
     * Set true only when OK is accepted; it stays false after Cancel or after the window is
     * closed.
     */
    private boolean status = false;
    /**
     * A clone in add mode; in edit mode it is the caller's own object, so chooser changes land on
     * the caller's style as soon as they are made.
     */
    private XStyle currentStyle;
    /**
     * Parent path that the new name is joined to on OK; it is only assigned in add mode.
     */
    private String addStylePath;
    private boolean addMode;

    public XStyleEditorDialog(boolean addMode, XStyle aStyle, String styleName) {
           
        // Modal, so the caller's setVisible(true) blocks until OK or Cancel hides the dialog.
        setModal(true);

        this.addMode = addMode;

        setTitle(addMode ? "Add style" : "Edit style");
        setSize(230, 180);
        // Add mode works on a clone, which leaves the source style untouched; edit mode changes
        // the given instance directly.
        if (addMode)
            currentStyle = (XStyle) aStyle.clone();
        else
            currentStyle = aStyle;

        getContentPane().setLayout(new BorderLayout() );

        // Style properties
        pnlControls = new JPanel( new GridLayout(0, 1));
        pnlControls.setPreferredSize(new Dimension(230, 1));
        pnlControls.setBorder(new EmptyBorder(8, 8, 8, 8));
        // Style name
        txtStyleName = XPropertyComponentFactory.addProperty( "Style name :", null, false, pnlControls, this, 'E' );
        // The name can only be typed when adding; in edit mode it is fixed to the given styleName.
        txtStyleName.setEnabled(addMode);
        // Text background colour
        styleBackgroundClr = XPropertyComponentFactory.addLabelProperty( "Background: ", pnlControls,"showColorDlg", this, true);
        // Text foreground colour
        styleForegroundClr = XPropertyComponentFactory.addLabelProperty( "Foreground: ", pnlControls,"showColorDlg",  this, true);
        // Font settings
        styleFont = XPropertyComponentFactory.addLabelProperty("Font: ", pnlControls, "showFontDlg",  this, true);
        styleFont.setText("Sample text");
        // Setup default settings
        // Style keys: 0 font name, 1 font size, 2 font weight, 3 italic, 4 background, 5 foreground
        styleBackgroundClr.setBackground(currentStyle.getStyleAsColor(4));
        styleForegroundClr.setBackground(currentStyle.getStyleAsColor(5));
        if (addMode) {
            addStylePath = styleName;
        } else {
            // load style name
            txtStyleName.setText(styleName);
        }
        // The sample label shows the style's foreground (key 5) on its background (key 4).
        styleFont.setForeground(currentStyle.getStyleAsColor(5));
        styleFont.setBackground(currentStyle.getStyleAsColor(4));
        int fontitalic = currentStyle.getStyleAsInt(3);
        int fontweight = currentStyle.getStyleAsInt(2);
        // Weight and italic are stored as 0/1 flags. For example, weight 1 and italic 1 give
        // Font.BOLD | Font.ITALIC, and any value other than 1 counts as off.
        int fontStyle = Font.PLAIN;
        if (fontweight == 1)
            fontStyle = Font.BOLD;
        if (fontitalic == 1)
            fontStyle |= Font.ITALIC;
        // A size of zero or less falls back to the label's current font size, so the sample still
        // renders.
        styleFont.setFont(new Font(currentStyle.getStyleAsString(0), fontStyle,
                currentStyle.getStyleAsInt(1) > 0 ? currentStyle.getStyleAsInt(1) : styleFont.getFont().getSize()));

        JPanel panel = new JPanel( new GridLayout( 1, 3));
        panel.setBorder(new EmptyBorder(8, 8, 8, 8));
        getContentPane().add(panel, BorderLayout.SOUTH);

        panel.setName("XPageBuilder_OptionalProperty");

        // Optional buttons
        // Cancel changes button
        btnCancel = setupButton( panel, "Cancel", "newStyle", true);
        // Save changes button 
        btnOK = setupButton( panel, "OK", "saveStyle", true);

        getContentPane().add( pnlControls, BorderLayout.CENTER);
        pnlControls.doLayout();
        doLayout();

    }

    /**
     * Read after the modal dialog returns, to tell OK from Cancel.
     */
    public boolean getStatus() {
        return status;
    }

    public XStyle getStyle() {
        return currentStyle;
    }

    /**
     * In add mode this is only the bare typed name, without the addStylePath prefix that is joined
     * on when OK is pressed.
     */
    public String getStyleName() {
        return txtStyleName.getText();
    }

     /**
         * Implements the <code>ActionListener</code> interface
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();


            if (source instanceof JButton) {
                JButton popupBtn = (JButton) source;
                String actionCmd = popupBtn.getActionCommand();

                if (source == btnOK) {

                    if (addMode) {
                        styleManager = (XEditorStyleManager) XProjectManager.getStyleManager();
                        // Joins parent and name with a slash unless the parent is empty; e.g.
                        // "headings" and "title" give "headings/title", while an empty parent
                        // gives just "title".
                        String stylePath = addStylePath;
                        if (stylePath.length() > 0)
                            stylePath += "/";
                        stylePath += txtStyleName.getText();
                        XStyle existingStyle = styleManager.getStyle(stylePath, false);
                        // If a style already exists at that path, a warning is shown and the
                        // dialog stays open with status false, so the user can pick another name.
                        if (existingStyle != null ) {
                            JOptionPane.showMessageDialog(this, "This style already exists!");

                        } else {
                            status = true;
                            // Hiding rather than disposing lets the caller still read the fields
                            // after the modal call returns.
                            setVisible(false);
                        }
                    } else {
                        status = true;
                        setVisible(false);
                    }

                } else if (source == btnCancel) {
                    status = false;
                    setVisible(false);
                } else if (actionCmd.compareTo("showColorDlg") == 0) {
                    // launch a color chooser to select a new colour. If a new colour
                    // is selected the text is appropriatly updated
                    JColorChooser colorChooser = new JColorChooser();
                    XEditorUtilities.setDefaultFont( colorChooser );
                    // The label being edited is taken as the second child of the clicked button's
                    // parent container, so each property row must place its label at index 1.
                    Component targetProperty = popupBtn.getParent().getComponent(1);
                    Color newColor = JColorChooser.showDialog(popupBtn, "Select required color",
                            targetProperty.getBackground());
                    // A null result means the chooser was cancelled, and nothing is changed.
                    if (newColor != null) {
                        // Update component properties
                        targetProperty.setBackground(newColor);
                        /**
                         * Update style information
                         */
                        if (targetProperty.equals(styleForegroundClr)) {
                            // The foreground goes to key 5 and also recolours the sample text.
                            styleFont.setForeground(newColor);
                            currentStyle.setStyle(5, newColor);
                        } else if (targetProperty.equals(styleBackgroundClr)) {
                            // The background goes to key 4 and fills the area behind the sample
                            // text.
                            styleFont.setBackground(newColor);
                            currentStyle.setStyle(4, newColor);
                        }
                    }
                } else if (actionCmd.compareTo("showFontDlg") == 0) {
                    // launch a font chooser to select new style. If a new style
                    // is selected the text is appropriatly updated
                    XFontChooserDialog fcd = new XFontChooserDialog(styleFont.getFont(), "Select the required font!", "Sample text");
                    fcd.setLocationRelativeTo(this);
                    Font newFont = fcd.showDialog();

                    // A null result leaves both the style and the sample unchanged.
                    if (newFont != null) {
                        // The chosen font is split back into keys 0 to 3, with bold and italic
                        // stored as 1 or 0 so that the constructor's decoding reads them back.
                        styleFont.setFont(newFont);
                        // update the name of the font
                        currentStyle.setStyle(0, newFont.getFamily());
                        // update the size of the font
                        currentStyle.setStyle(1, newFont.getSize());
                        // update the weight of the font
                        currentStyle.setStyle(2, newFont.isBold() ? 1 : 0);
                        // update whether the font is italic
                        currentStyle.setStyle(3, newFont.isItalic() ? 1 : 0);
                    }
                }
            }
        }

    /**
     * Creates a button for use in the dialog
     * @param caption The caption of the new button
     * @param isEnabled True if the button is enabled, false otherwise
     * @return Returns the newly created button
     */
    private JButton setupButton(JPanel panel, String caption, String command, boolean isEnabled) {
        // With no action command set, Swing reports the caption as the command; every button
        // reports to this dialog's actionPerformed.
        JButton btn = new JButton(caption);
        btn.addActionListener(this);
        btn.setPreferredSize(new Dimension( 100, 25 ));

        panel.add(btn);
        
        return btn;
    }
}
