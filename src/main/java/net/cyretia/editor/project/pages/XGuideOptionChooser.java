/*
 * Edits how one existing guide is positioned and measured, in a modal dialog, picking the first
 * guide found within 5 px of a mouse click. setup walks the pane's guide lists to find that guide,
 * remembers the guide before it, and fills the edits and radio buttons from it. While the dialog
 * is open, the position and coordinate radio buttons rewrite the location text in place through
 * setupPosition and setupCoordinates. OK writes the positioning, coordinate mode, link to the
 * previous guide and parsed location into the guide object. Cancel, or OK with no guide found,
 * only hides the dialog.
 */
package net.cyretia.editor.project.pages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Formatter;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.cyretia.optional.layout.Guide;

public class XGuideOptionChooser extends JDialog
	implements ActionListener
{
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel mainPanel = new JPanel();
	JPanel btnPanel = new JPanel();
	Border border1;
	JButton cancelBtn = new JButton();
	JButton okBtn = new JButton();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel4 = new JLabel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
    JLabel coordinatesUnits = new JLabel( "px" );
    JLabel minCoordinatesUnits = new JLabel( "px" );
    JLabel maxCoordinatesUnits = new JLabel( "px" );
	ButtonGroup guideGroup = new ButtonGroup();
	ButtonGroup posGroup = new ButtonGroup();
	ButtonGroup coordGroup = new ButtonGroup();
    FlowLayout flowLayout4 = new FlowLayout( FlowLayout.RIGHT );
    JTextField idEdit = new JTextField();
    JTextField locationEdit = new JTextField();
    JTextField minEdit = new JTextField();
    JTextField maxEdit = new JTextField();
    JRadioButton horzRb = new JRadioButton();
    JRadioButton vertRB = new JRadioButton();
    JRadioButton relativePosRb = new JRadioButton();
    JRadioButton absolutePosRb = new JRadioButton();
    JRadioButton scaleCoordRb = new JRadioButton();
    JRadioButton absoluteCoordRb = new JRadioButton();
	private XGuidePane guidePane;
	/**
	 * Point compared with each guide's computed pixel coordinate: its x for the true list, its y
	 * for the false list.
	 */
	private Point mouseLocation;
	/**
	 * Guide the dialog edits. It stays null when no guide lies near the click, which turns off
	 * every conversion and makes OK only close.
	 */
	private Guide selectedGuide;
	/**
	 * Page width and height that percentage coordinates are taken of.
	 */
	private Dimension pageSize;
	/**
	 * Guide before the selected one in its list, or null when the selected guide is first.
	 * Relative positions are measured from it.
	 */
	private Guide previousGuide;
	/**
	 * Whether the location edit holds a position from the page edge or from the previous guide.
	 */
	private boolean locationIsAbsolute;
	
	public XGuideOptionChooser(XGuidePane gp, Point location, Dimension size)
	{
		// Modal with no owner. jbInit must finish before setup, because setup writes into the
		// widgets.
		super((JFrame)null, "Guide Option Chooser", true);
		guidePane = gp;
		mouseLocation = location;
		pageSize = size;
		
        try {
            jbInit();
            setup();
            pack();
            setSize( 320, 270 );
        }
        catch (Exception ex) {
            // Any failure while building or filling the dialog is rethrown unchecked, so no
            // half-filled dialog is returned.
            throw new IllegalStateException( ex );
        }
        
		okBtn.addActionListener( this );
		cancelBtn.addActionListener( this );
	}
	
    private void jbInit() throws Exception {
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),BorderFactory.createEmptyBorder(10,10,10,10));
        panel1.setLayout(borderLayout1);
        mainPanel.setBorder(border1);
        mainPanel.setLayout(null);
        borderLayout1.setHgap(10);
        borderLayout1.setVgap(10);
        cancelBtn.setMnemonic('C');
        cancelBtn.setText("Cancel");
        okBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
        okBtn.setHorizontalAlignment(SwingConstants.RIGHT);
        okBtn.setMnemonic('O');
        okBtn.setText("OK");
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("ID");
        jLabel1.setBounds(new Rectangle(14, 12, 84, 14));
        horzRb.setText("Horizontal");
        horzRb.setVerticalAlignment(SwingConstants.TOP);
        horzRb.setBounds(new Rectangle(0, 0, 73, 20));
        // Orientation and ID are shown but disabled, so only positioning, coordinate mode and
        // location can change.
        horzRb.setEnabled(false);
        vertRB.setText("Vertical");
        vertRB.setVerticalAlignment(SwingConstants.TOP);
        vertRB.setBounds(new Rectangle(85, 0, 63, 20));
        vertRB.setEnabled(false);
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Orientation");
        jLabel2.setBounds(new Rectangle(14, 35, 84, 19));
        idEdit.setEnabled(false);
        idEdit.setText("");
        idEdit.setBounds(new Rectangle(117, 10, 29, 20));
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Position");
        jLabel3.setBounds(new Rectangle(15, 56, 84, 21));
        relativePosRb.setText("Relative");
        relativePosRb.setBounds(new Rectangle(0, 0, 80, 20));
        absolutePosRb.setText("Absolute");
        absolutePosRb.setBounds(new Rectangle(85, 0, 69, 20));
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Coordinate");
        jLabel4.setBounds(new Rectangle(16, 82, 84, 20));
        scaleCoordRb.setText("Scaled");
        scaleCoordRb.setBounds(new Rectangle(0, 0, 59, 20));
        absoluteCoordRb.setText("Absolute");
        absoluteCoordRb.setBounds(new Rectangle(85, 0, 69, 20));
        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Location");
        jLabel5.setBounds(new Rectangle(13, 112, 84, 19));
        locationEdit.setText("");
        locationEdit.setBounds(new Rectangle(117, 110, 80, 18));
        coordinatesUnits.setBounds(new Rectangle(202, 110, 20, 20));
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Minimum");
        jLabel6.setBounds(new Rectangle(14, 133, 84, 21));
        minEdit.setText("");
        minEdit.setBounds(new Rectangle(117, 133, 80, 20));
        minCoordinatesUnits.setBounds(new Rectangle(202, 133, 20, 20));
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Maximum");
        jLabel7.setBounds(new Rectangle(14, 155, 84, 20));
        maxEdit.setText("");
        maxEdit.setBounds(new Rectangle(117, 158, 80, 18));
        maxCoordinatesUnits.setBounds(new Rectangle(202, 158, 20, 20));
        jPanel1.setLayout(null);
        jPanel2.setLayout(null);
        jPanel3.setLayout(null);
        btnPanel.setLayout(flowLayout4);
        jPanel1.setBounds(new Rectangle(117, 32, 175, 22));
        jPanel2.setBounds(new Rectangle(117, 57, 175, 22));
        jPanel3.setBounds(new Rectangle(117, 82, 175, 22));
        jPanel1.add(horzRb, null);
        jPanel1.add(vertRB, null);
        mainPanel.add(jLabel2, null);
        mainPanel.add(jPanel2, null);
        mainPanel.add(jLabel1, null);
        mainPanel.add(idEdit, null);
        mainPanel.add(jPanel1, null);
        this.getContentPane().add(panel1);
        panel1.add(mainPanel, BorderLayout.CENTER);
        panel1.add(btnPanel, BorderLayout.SOUTH);
        btnPanel.add(cancelBtn, null);
        btnPanel.add(okBtn, null);
        jPanel2.add(relativePosRb, null);
        jPanel2.add(absolutePosRb, null);
        mainPanel.add(jPanel3, null);
        jPanel3.add(absoluteCoordRb, null);
        jPanel3.add(scaleCoordRb, null);
        mainPanel.add(jLabel3, null);
        mainPanel.add(jLabel4, null);
        mainPanel.add(locationEdit, null);
        mainPanel.add(jLabel6, null);
        mainPanel.add(minEdit, null);
        mainPanel.add(maxEdit, null);
        mainPanel.add(jLabel7, null);
        mainPanel.add(jLabel5, null);
        mainPanel.add(coordinatesUnits);
        mainPanel.add(minCoordinatesUnits);
        mainPanel.add(maxCoordinatesUnits);
        // Each button group makes its pair mutually exclusive. The groups start with nothing
        // selected until setup picks one.
        guideGroup.add( horzRb );
        guideGroup.add( vertRB );
        posGroup.add( relativePosRb );
        posGroup.add( absolutePosRb );
        coordGroup.add( scaleCoordRb );
        coordGroup.add( absoluteCoordRb );
		okBtn.addActionListener( this );
		cancelBtn.addActionListener( this );
		// The four mode radio buttons share actionPerformed with the OK and Cancel buttons, which
		// tells them apart by event source.
		scaleCoordRb.addActionListener( this );
		absoluteCoordRb.addActionListener( this );
		relativePosRb.addActionListener( this );
		absolutePosRb.addActionListener( this );
    }
    
    public void setup() 
    {
    	selectedGuide = null;
    	// The true list is searched first and matched against the click's x.
    	Vector<Guide> vertGuides = guidePane.getGuideCoords( true );
  	
    	int numGuides = vertGuides.size();
    	int coord = 0;
    	
    	for ( int i = 0; i < numGuides; ++i )
    	{
    		Guide currentGuide = vertGuides.elementAt( i );
    		int coordinate = 0;
    		
    		// A getCoordinates() value of 0 means the position is already in pixels. Any other
    		// value means a percentage of the page width.
    		if ( currentGuide.getCoordinates() == 0 )
    			coordinate = (int)currentGuide.getPosition();
    		else
    			coordinate = (int)( currentGuide.getPosition() * pageSize.width / 100 ); 
    		
    		// Positioning 2 restarts the running total at this guide's own coordinate, and any
    		// other value adds onto the total so far. Example on a page 400 wide: an absolute
    		// guide at 100 px followed by a 10% guide gives 100, then 100 + 40 = 140. A click at x
    		// = 142 then selects the second guide, with the first as previousGuide.
    		if ( currentGuide.getPositioning() == 2 )
    			coord = coordinate;
    		else
    			coord += coordinate;

    		// Is this coords close to the mouse click?    		
    		if ( Math.abs( mouseLocation.x - coord ) < 5 )
    		{
    			// The first guide within 5 px wins even if a later one is closer, and
    			// previousGuide still holds the guide before it.
    			selectedGuide = currentGuide;
				break;    			
    		}
    		
    		previousGuide = currentGuide;
    	}

    	if ( selectedGuide == null )
    	{
    		// The false list is searched only when no guide in the true list matched. It is
    		// checked against y and the page height, with the total and previousGuide reset.
    		Vector<Guide> horzGuides = guidePane.getGuideCoords( false );
	    	
	    	numGuides = horzGuides.size();
	    	coord = 0;
	    	previousGuide = null;
	    	
	    	for ( int i = 0; i < numGuides; ++i )
	    	{
	    		Guide currentGuide = horzGuides.elementAt( i );
	    		int coordinate = 0;
	    		
	    		if ( currentGuide.getCoordinates() == 0 )
	    			coordinate = (int)currentGuide.getPosition();
	    		else
	    			coordinate = (int)( currentGuide.getPosition() * pageSize.height / 100 ); 
	    		
	    		if ( currentGuide.getPositioning() == 2 )
	    			coord = coordinate;
	    		else
	    			coord += coordinate;
	
	    		// Is this coords close to the mouse click?    		
	    		if ( Math.abs( mouseLocation.y - coord ) < 5 )
	    		{
	    			selectedGuide = currentGuide;
					break;    			
	    		}
	    		
	    		previousGuide = currentGuide;
	    	}    		
    	}
    	
    	// Without a match every edit stays empty and every radio button unselected.
    	if ( selectedGuide != null )
    	{
    		idEdit.setText( Integer.toString( selectedGuide.getId() ) );

    		if ( selectedGuide.getIsVertical() )
    			vertRB.setSelected( true );
    		else
    			horzRb.setSelected( true );

    		boolean useAbsolutePos = selectedGuide.getPositioning() == 2;
    		// Records what the location text means now. By the time a position radio event
    		// arrives, the button already shows the new choice, so it cannot tell what the text
    		// meant before.
    		locationIsAbsolute = useAbsolutePos;
    		
    		if ( useAbsolutePos )
    			absolutePosRb.setSelected( true );
    		else
    			relativePosRb.setSelected( true );
    		
    		boolean useAbsoluteCoords = selectedGuide.getCoordinates() == 0;
    		
    		if ( useAbsoluteCoords )
    			absoluteCoordRb.setSelected( true );
    		else
    			scaleCoordRb.setSelected( true );
    		
    		if ( useAbsoluteCoords )
    		{
    			// Pixel positions are shown truncated to whole numbers, the form that
    			// setupCoordinates and setupPosition read back with Integer.parseInt.
    			locationEdit.setText( Integer.toString( (int)selectedGuide.getPosition() ) );
    		
    			// The minimum and maximum edits both show this one value. With adding positioning,
    			// it is the guide's own offset plus the previous guide's absolute coordinate, if any.
    			double maxCoord = 0;
    			if ( useAbsolutePos )
    				maxCoord = selectedGuide.getPosition(); 
    			else
    			{
    				maxCoord = selectedGuide.getPosition() + ( previousGuide != null ? previousGuide.getAbsoluteCoordinates() : 0 ); 
    			}
    			
        		minEdit.setText( Integer.toString( (int)maxCoord ) );
        		maxEdit.setText( Integer.toString( (int)maxCoord ) );
        		
        		coordinatesUnits.setText( "px" );
        		minCoordinatesUnits.setText( "px" );
        		maxCoordinatesUnits.setText( "px" );
    		}
    		else
    		{
    			// Double.toString gives text such as "10.0", which the conversions read back with
    			// parseDouble.
    			locationEdit.setText( Double.toString( selectedGuide.getPosition() ) );
    		
    			double maxCoord = 0;
    			if ( useAbsolutePos )
    				maxCoord = selectedGuide.getPosition(); 
    			else
    			{
    				// The offset is turned into pixels, the previous guide's absolute coordinate
    				// is added, and the sum is turned back into a percentage. Example: extent 400,
    				// 10% and a previous guide at 100 give 40 + 100 = 140, shown as 35.000.
    				double maxExtent = selectedGuide.getIsVertical() ? pageSize.width : pageSize.height;
    				
    				maxCoord = maxExtent * selectedGuide.getPosition() / 100.0 + ( previousGuide != null ? previousGuide.getAbsoluteCoordinates() : 0 ); 
    				maxCoord = 100.0 * maxCoord / maxExtent;
    			}
    			
        		// Percentages are shown with three decimals and a point, as parseDouble reads them.
        		// Pixel values are shown as whole numbers.
        		minEdit.setText( new Formatter( Locale.ROOT ).format( "%.3f", new Double( maxCoord ) ).toString() );
        		maxEdit.setText( new Formatter( Locale.ROOT ).format( "%.3f", new Double( maxCoord ) ).toString() );
        		
        		coordinatesUnits.setText( "%" );
        		minCoordinatesUnits.setText( "%" );
        		maxCoordinatesUnits.setText( "%" );
    		}
    	}
    }

	public void actionPerformed(ActionEvent e) 
	{
		// Every registered source is a button, so the cast holds.
		Component source = (Component)e.getSource();
		// OK without a guide falls to the else branch, matches no radio button and hides the
		// dialog as Cancel does.
		if ( source == okBtn && selectedGuide != null )
		{
			// The location is read first, so text that is not a number leaves the guide as it was.
			double location = Double.parseDouble( locationEdit.getText() );
    		if ( absolutePosRb.isSelected() )
    			selectedGuide.setPositioning( 2 );
    		else
    		{
    			// A guide positioned from the previous guide is linked to it, once OK is pressed.
    			selectedGuide.setPositioning( 4 );
    			selectedGuide.setPreviousGuide( previousGuide );
    		}
    		
    		// Coordinate mode 0 stores pixels and 1 stores a percentage, the same meanings setup
    		// uses when reading a guide.
    		if ( absoluteCoordRb.isSelected() )
    			selectedGuide.setCoordinates( 0 );
    		else
    			selectedGuide.setCoordinates( 1 );
		
			// The location is stored as typed, so it must already be in the chosen units and
			// positioning, which the radio handlers keep in step.
			selectedGuide.setPosition( location );
		}
		else
		{
			// Radio events convert the edits and return, leaving the dialog open.
			if ( source == absoluteCoordRb ) 
			{
				setupCoordinates( true );
				return;
			}
			else if ( source == scaleCoordRb ) 
			{
				setupCoordinates( false );
				return;
			}
			else if ( source == absolutePosRb ) 
			{
				setupPosition( true );
				return;
			}
			else if ( source == relativePosRb ) 
			{
				setupPosition( false );
				return;
			}
		}
		setVisible( false );
	}
    
    /**
     * Converts the three edits between pixels and percentages of the guide's page extent. For
     * example, 50% of 400 becomes 200, and 200 px becomes "50.000". The pixel direction truncates,
     * so switching back and forth can lose up to a pixel. The percentage direction needs integer
     * text, which only pixel mode produces. Nothing is converted without a guide, or when the edits
     * are already in the chosen units.
     */
    private void setupCoordinates( boolean useAbsoluteCoords )
    {
		// The location's units label records the current units of all three edits, so a repeated
		// click on the already selected button does nothing.
		if ( selectedGuide == null || useAbsoluteCoords == "px".equals( coordinatesUnits.getText() ) )
			return;
		double maxExtent = selectedGuide.getIsVertical() ? pageSize.width : pageSize.height;

		// Convert the edits between pixels and percentages of the page extent
		if ( useAbsoluteCoords )
		{
			// Example: extent 400 and "12.5" gives (int)(400 * 12.5 / 100) = 50.
			locationEdit.setText( Integer.toString( (int)( maxExtent * Double.parseDouble( locationEdit.getText() ) / 100 ) ) );
			minEdit.setText( Integer.toString( (int)( maxExtent * Double.parseDouble( minEdit.getText() ) / 100 ) ) );
			maxEdit.setText( Integer.toString( (int)( maxExtent * Double.parseDouble( maxEdit.getText() ) / 100 ) ) );
    		coordinatesUnits.setText( "px" );
    		minCoordinatesUnits.setText( "px" );
    		maxCoordinatesUnits.setText( "px" );
		}
		else
		{
			// The int product divided by the double extent is a floating division, so 50 on an
			// extent of 400 gives "12.500".
			locationEdit.setText( new Formatter( Locale.ROOT ).format( "%.3f", new Double( 100 * Integer.parseInt( locationEdit.getText() ) / maxExtent ) ).toString() );
			minEdit.setText( new Formatter( Locale.ROOT ).format( "%.3f", new Double( 100 * Integer.parseInt( minEdit.getText() ) / maxExtent ) ).toString() );
			maxEdit.setText( new Formatter( Locale.ROOT ).format( "%.3f", new Double( 100 * Integer.parseInt( maxEdit.getText() ) / maxExtent ) ).toString() );
			coordinatesUnits.setText( "%" );
    		minCoordinatesUnits.setText( "%" );
    		maxCoordinatesUnits.setText( "%" );
		}
    }
    
    /**
     * Recomputes the location as either an offset from the previous guide or an absolute page
     * position, keeping the current units. For example, with the previous guide at 100, a relative
     * 50 px becomes an absolute 150, and switching back gives 50 again. Nothing is recomputed
     * without a guide, or when the location already has the chosen positioning.
     */
    private void setupPosition( boolean useAbsolutePos )
    {
		if ( selectedGuide == null || useAbsolutePos == locationIsAbsolute )
			return;
		// The flag follows the radio choice from here on, so a second click on the same button is
		// ignored.
		locationIsAbsolute = useAbsolutePos;
		double maxExtent = selectedGuide.getIsVertical() ? pageSize.width : pageSize.height;

		// Location in pixels, whatever the coordinate mode
		boolean useAbsoluteCoords = absoluteCoordRb.isSelected();
		// The work is done in whole pixels so the previous guide's position can be added or
		// removed, and scaled text is truncated on the way. Example: extent 400, 12.5% and a
		// previous guide at 100 px give 50, then 150 when switching to absolute, shown as 37.500.
		int absoluteCoordinate = 0;
		if ( useAbsoluteCoords )
		{
			absoluteCoordinate = Integer.parseInt( locationEdit.getText() );
		}
		else
			absoluteCoordinate = (int)( maxExtent * Double.parseDouble( locationEdit.getText() ) / 100 );
		
		int newPosition = 0;
		if ( useAbsolutePos )
			newPosition = absoluteCoordinate + ( previousGuide != null ? previousGuide.getAbsolutePosition() : 0 );
		else
		{
			// With no previous guide, the offset is taken from 0. OK links the guide to its
			// predecessor.
			newPosition = absoluteCoordinate - ( previousGuide != null ? previousGuide.getAbsolutePosition() : 0 );
		}
		
		// The result is written back in the units the edits already use.
		if ( useAbsoluteCoords )
		{
			locationEdit.setText( Integer.toString( newPosition ) );
		}
		else
		{
			locationEdit.setText( new Formatter( Locale.ROOT ).format( "%.3f", new Double( 100.0 * newPosition / maxExtent ) ).toString() );
		}
    }
}
