/*
 * Builds an evenly spaced grid of guides for a page in a modal dialog. jbInit lays out labelled
 * text fields for column and row counts, gaps and the four margins, and fills them with defaults.
 * On OK, actionPerformed reads the page bounds from the guide pane and parses every field. It then
 * splits the space left after margins and gaps into equal columns and rows, and writes a list of
 * column guides and a list of row guides back to the pane. Both buttons hide the dialog, and
 * Cancel changes nothing.
 */
package net.cyretia.editor.project.pages;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import net.cyretia.optional.layout.Guide;

public class XGuideChooser extends JDialog implements ActionListener 
{
	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JPanel jPanel2 = new JPanel();
	TitledBorder titledBorder1;
	JLabel jLabel4 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel5 = new JLabel();
	GridLayout gridLayout1 = new GridLayout();
	JTextField bottomMargin = new JTextField();
	JTextField topMargin = new JTextField();
	JTextField rightMargin = new JTextField();
	JTextField leftMargin = new JTextField();
	Border border1;
	JPanel jPanel3 = new JPanel();
	TitledBorder titledBorder2;
	Border border2;
	GridLayout gridLayout2 = new GridLayout();
	JTextField numColsEdit = new JTextField();
	JTextField numRowsEdit = new JTextField();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JTextField colSpacingEdit = new JTextField();
	JTextField rowSpacingEdit = new JTextField();
	JPanel jPanel4 = new JPanel();
	TitledBorder titledBorder3;
	GridLayout gridLayout3 = new GridLayout();
	Border border3;
	JCheckBox removeExistingCB = new JCheckBox();
    JButton okBtn = new JButton();
    JButton cancelBtn = new JButton();
	/**
	 * Pane whose page bounds size the grid and whose guide lists are read and replaced on OK.
	 */
	private XGuidePane guidePane;
	
	public XGuideChooser(XGuidePane gp)
	{
		// Modal with no owner frame, so setVisible(true) blocks the caller until a button hides
		// the dialog.
		super((JFrame)null, "Guide Chooser", true);
		guidePane = gp;
		
        try {
            // A failure while building the widgets is only printed, and the dialog is still
            // created with whatever was built before it.
            jbInit();
            pack();
            // The fixed size replaces the packed one because the outer panels place their children
            // by absolute bounds.
            setSize( 410, 290 );
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
		okBtn.addActionListener( this );
		cancelBtn.addActionListener( this );
	}
	
    private void jbInit() throws Exception 
    {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Margins");
        border1 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(0,4,4,4));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Content");
        border2 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(0,4,4,4));
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Options");
        border3 = BorderFactory.createCompoundBorder(titledBorder3,BorderFactory.createEmptyBorder(0,4,4,4));
        // panel1 and jPanel1 have no layout manager, so each child appears only where its
        // setBounds puts it. The three bordered panels use grid layouts that fill cells in the
        // order components are added.
        panel1.setLayout(null);
        jPanel1.setBorder(null);
        jPanel1.setBounds(new Rectangle(10, 5, 394, 210));
        jPanel1.setLayout(null);
        jLabel1.setText("Columns");
        jLabel2.setText("Rows");
        jPanel2.setBorder(border1);
        jPanel2.setBounds(new Rectangle(-1, 75, 202, 129));
        jPanel2.setLayout(gridLayout1);
        jLabel4.setText("Bottom");
        jLabel6.setText("Right");
        jLabel3.setText("Top");
        jLabel5.setText("Left:");
        gridLayout1.setColumns(2);
        gridLayout1.setHgap(4);
        gridLayout1.setRows(4);
        gridLayout1.setVgap(4);
        // Defaults are 10 for every margin and gap, with two columns and one row.
        bottomMargin.setText( "10" );
        topMargin.setText( "10" );
        rightMargin.setText( "10" );
        leftMargin.setText( "10" );
        jPanel3.setBorder(border2);
        jPanel3.setBounds(new Rectangle(-1, 0, 383, 72));
        jPanel3.setLayout(gridLayout2);
        gridLayout2.setColumns(4);
        gridLayout2.setHgap(8);
        gridLayout2.setRows(2);
        gridLayout2.setVgap(4);
        numColsEdit.setText( "2" );
        numRowsEdit.setText( "1" );
        jLabel7.setText("Column spacing");
        jLabel8.setText("Row spacing");
        colSpacingEdit.setText( "10" );
        rowSpacingEdit.setText( "10" );
        jPanel4.setBorder(border3);
        jPanel4.setBounds(new Rectangle(207, 75, 174, 129));
        jPanel4.setLayout(gridLayout3);
        gridLayout3.setColumns(2);
        gridLayout3.setHgap(4);
        gridLayout3.setRows(4);
        gridLayout3.setVgap(4);
        removeExistingCB.setText("Remove existing guides");
        okBtn.setBounds(new Rectangle(302, 218, 86, 20));
        okBtn.setMnemonic('O');
        okBtn.setText("OK");
        cancelBtn.setText("Cancel");
        cancelBtn.setMnemonic('C');
        cancelBtn.setBounds(new Rectangle(211, 219, 86, 20));
        // Grid cells fill row by row, so each label lands to the left of the field it names.
        jPanel2.add(jLabel5, null);
        jPanel2.add(leftMargin, null);
        jPanel2.add(jLabel6, null);
        jPanel2.add(rightMargin, null);
        jPanel2.add(jLabel3, null);
        jPanel2.add(topMargin, null);
        jPanel2.add(jLabel4, null);
        jPanel2.add(bottomMargin, null);
        panel1.add(okBtn, null);
        jPanel3.add(jLabel1, null);
        jPanel3.add(numColsEdit, null);
        jPanel3.add(jLabel7, null);
        jPanel3.add(colSpacingEdit, null);
        jPanel3.add(jLabel2, null);
        jPanel3.add(numRowsEdit, null);
        jPanel3.add(jLabel8, null);
        jPanel3.add(rowSpacingEdit, null);
        jPanel1.add(jPanel2, null);
        this.getContentPane().add(panel1);
        jPanel1.add(jPanel4, null);
        jPanel4.add(removeExistingCB, null);
        jPanel1.add(jPanel3, null);
        panel1.add(jPanel1, null);
        panel1.add(cancelBtn, null);
    }
    
	public void actionPerformed(ActionEvent e) 
	{
		// Only OK builds guides, and any other source falls through to hiding the dialog.
		if ( e.getSource() == okBtn )
		{
			int width = guidePane.getPageBounds().width;
			int height = guidePane.getPageBounds().height;
	
			// Every field goes through Integer.parseInt, so blank or non-integer text throws
			// NumberFormatException here, before the pane's guides are touched.
			int numRows = Integer.parseInt( numRowsEdit.getText() );
			int numCols = Integer.parseInt( numColsEdit.getText() );
			int colSpacing = Integer.parseInt( colSpacingEdit.getText() );
			int rowSpacing = Integer.parseInt( rowSpacingEdit.getText() );
			
			int left = Integer.parseInt( leftMargin.getText() );
			int right = Integer.parseInt( rightMargin.getText() );
			int top = Integer.parseInt( topMargin.getText() );
			int bottom = Integer.parseInt( bottomMargin.getText() );
	
			// Each column gets an equal share of the width left after both margins and the numCols
			// - 1 gaps. Integer division truncates, leaving the remainder after the last column.
			// Example: width 400, margins 10 and 10, two columns and gap 10 give (400 - 10 - 10 -
			// 10) / 2 = 185. A count of 0 divides by zero and throws ArithmeticException.
			int colWidth = (width - left - right - (numCols - 1) * colSpacing) / numCols;
			int rowHeight = (height - top - bottom - (numRows - 1) * rowSpacing) / numRows;
	
			int pos = left;
			// With the checkbox set the new guides replace the list, otherwise they are appended
			// after the pane's existing guides of the same set.
			Vector<Guide> coords = removeExistingCB.isSelected() ? new Vector<Guide>() :
				guidePane.getGuideCoords( true );
			// Each column adds one guide at its start and one at its end, then skips the gap. With
			// the numbers above the positions are 10, 195, 205 and 390, and the second Guide
			// argument runs 0, 1, 2, 3.
			for ( int i = 0; i < numCols; ++i )
			{
				coords.add( new Guide( pos, i * 2, width, true ) );
				pos += colWidth;
				coords.add( new Guide( pos, i * 2 + 1, width, true ) );
				pos += colSpacing;
			}
			guidePane.setGuideCoords( coords, true );
			
	
			coords = removeExistingCB.isSelected() ? new Vector<Guide>() :
				guidePane.getGuideCoords( false );
			pos = top;
			
			// Rows mirror the columns along the page height, starting at the top margin.
			for ( int i = 0; i < numRows; ++i )
			{
				coords.add( new Guide( pos, i * 2, height, false ) );
				pos += rowHeight;
				coords.add( new Guide( pos, i * 2 + 1, height, false ) );
				pos += rowSpacing;
			}
			guidePane.setGuideCoords( coords, false );
		}
		// Reached for both buttons, and hiding ends the caller's modal wait.
		setVisible( false );
	}
}
