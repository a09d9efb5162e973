/*
 * Builds a Swing panel that splits a project's page into top, left, centre, right and bottom
 * frames, each with a file name field, an on/off checkbox and width and height fields. The
 * constructor fills the fields from the project, sets which fields may be edited and then derives
 * the centre size. Only after that does it set the loaded flag, which gates every write back to
 * the project. Once loaded, each edit, checkbox change or focus loss runs calcSizes and then
 * saveFileNames. calcSizes turns the typed side sizes into the leftover centre size and stores the
 * sizes, and saveFileNames stores the file names and the frameset flag.
 */
package net.cyretia.editor.project.newproject;

import java.awt.AWTEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.cyretia.editor.Modifiable;
import net.cyretia.editor.project.XEditorProject;

import org.openide.util.NbBundle;

public class FrameSetEditorVisualPanel extends JPanel
{
	/**
	 * Read in fillComponents and written by calcSizes and saveFileNames; when null, the panel only
	 * edits its own fields.
	 */
	private XEditorProject editorProject;
	/**
	 * Told it was modified after every change made once loading is done, even when editorProject
	 * is null.
	 */
	private Modifiable modifiable;
	/**
	 * Total area that calcSizes splits: the centre gets what the sides leave, so with pWidth 640
	 * and a 100 wide left frame the centre width becomes 540. calcSizes reads them as they stand.
	 */
	public int pWidth, pHeight;
    /**
     * Stays false through the constructor, so the listeners fired while filling the fields and the
     * constructor's own calcSizes call change neither the project nor the modified flag.
     */
    private boolean loaded = false;
    /**
     * Slots are 0 top, 1 left, 2 centre, 3 right, 4 bottom; refetched from the project in
     * fillComponents and saveFileNames, written into, then handed back with setFrameFiles.
     */
    private String[] frameFiles;
    public JCheckBox bottomCheck;
    public JTextField bottomEdit;
    public JTextField bottomEditH;
    public JTextField bottomEditW;
    public JCheckBox centreCheck;
    public JTextField centreEdit;
    public JTextField centreEditH;
    public JTextField centreEditW;
    /**
     * Turned on by calcSizes when any side size is in use; setStates enables side fields only
     * while it is selected, and saveFileNames stores its state as the project's use-frames flag.
     */
    public JCheckBox frameSetCheck;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    public JCheckBox leftCheck;
    public JTextField leftEdit;
    public JTextField leftEditH;
    public JTextField leftEditW;
    public JCheckBox rightCheck;
    public JTextField rightEdit;
    public JTextField rightEditH;
    public JTextField rightEditW;
    public JCheckBox topCheck;
    public JTextField topEdit;
    public JTextField topEditH;
    public JTextField topEditW;

	/** Creates new form FrameSetEditorVisualPanel */
	public FrameSetEditorVisualPanel(XEditorProject project, Modifiable m)
	{
		editorProject = project;
		modifiable = m;
		// The components must exist before the fill and state steps touch them.
		initComponents();
		// Replaces the name set inside initComponents, since this call comes after it.
		setName (NbBundle.getMessage (FrameSetEditorVisualPanel.class, "TITLE_WizardPanel2"));
		// Selecting checkboxes here fires their item listeners, which is harmless only because
		// loaded is still false.
		fillComponents ();
        setStates();
		// Runs after the size fields hold project values, so the centre size and side heights
		// shown are derived rather than the raw project height.
		calcSizes();
		// From here on, listeners write to the project and mark it modified.
		loaded = true;
	}

	public void fillComponents()
	{
		// With no project, the fields keep their initial empty text, the checkboxes stay unchecked
		// and only the border is cleared.
		if ( editorProject != null )
		{
			// Full width rows and full height columns start at the project size; the constructor's
			// calcSizes later replaces the centre size and the side heights.
			topEditW.setText (Integer.toString (editorProject != null
				? editorProject.getWidth () : 640));
			centreEditW.setText (Integer.toString (editorProject != null
				? editorProject.getWidth () : 640));
			bottomEditW.setText (Integer.toString (editorProject != null
				? editorProject.getWidth () : 640));
			// Placeholders that the frameSizes values below overwrite.
			topEditH.setText ("0");
			bottomEditH.setText ("0");
			leftEditW.setText ("0");
			rightEditW.setText ("0");
			leftEditH.setText (Integer.toString (editorProject != null
				? editorProject.getHeight () : 480));
			centreEditH.setText (Integer.toString (editorProject != null
				? editorProject.getHeight () : 480));
			rightEditH.setText (Integer.toString (editorProject != null
				? editorProject.getHeight () : 480));

			frameFiles = editorProject.getFrameFiles ();

			// Names go in before the checkboxes are set, so the item listeners fired by
			// setSelected find non-empty text and do not insert default names for frames that
			// already have one.
			topEdit.setText(frameFiles [0]);
			leftEdit.setText(frameFiles [1]);
			centreEdit.setText(frameFiles [2]);
			rightEdit.setText(frameFiles [3]);
			bottomEdit.setText(frameFiles [4]);
			// A frame counts as on only when its stored name is non-null and non-empty.
			topCheck.setSelected(frameFiles [0] != null && frameFiles [0].length() > 0);
			leftCheck.setSelected(frameFiles [1] != null && frameFiles [1].length() > 0);
			centreCheck.setSelected(frameFiles [2] != null && frameFiles [2].length() > 0);
			rightCheck.setSelected(frameFiles [3] != null && frameFiles [3].length() > 0);
			bottomCheck.setSelected(frameFiles [4] != null && frameFiles [4].length() > 0);

			// Fires frameSetCheckItemStateChanged when the state changes, which runs setStates;
			// the constructor runs setStates again in any case.
			frameSetCheck.setSelected(editorProject.getUseFrames ());

			// Size slots differ from file slots: 0 top height, 1 left width, 2 right width, 3
			// bottom height, the same order as the array calcSizes builds.
			int[] frameSizes = editorProject.getFrameSizes();
			topEditH.setText(Integer.toString (frameSizes[0]));
			leftEditW.setText(Integer.toString (frameSizes[1]));
			rightEditW.setText(Integer.toString (frameSizes[2]));
			bottomEditH.setText(Integer.toString (frameSizes[3]));
		}
		// Runs whether or not a project was given.
		setBorder(null);
	}

    /**
     * A side's name and its own size field are editable only while both the frameset box and that
     * side's box are selected; every size that calcSizes derives stays read-only.
     */
    public void setStates()
    {
        boolean framesetsEnabled = frameSetCheck.isSelected ();
        boolean topEnabled = false;
        boolean bottomEnabled = false;
        boolean leftEnabled = false;
        boolean rightEnabled = false;
		// Forcing the centre on comes first: if it changes the state, centreCheckItemStateChanged
		// enables the centre width and height, and the later lines of this method disable them
		// again.
		centreCheck.setSelected(true);

        // With the frameset off, every side stays disabled whatever its own checkbox says; the
        // checkboxes themselves are not disabled.
        if (framesetsEnabled)
        {
            topEnabled = topCheck.isSelected();
            bottomEnabled = bottomCheck.isSelected ();
            leftEnabled = leftCheck.isSelected ();
            rightEnabled = rightCheck.isSelected ();
        }
		bottomEdit.setEnabled (bottomEnabled);
		bottomEditH.setEnabled (bottomEnabled);
		// All bottom panels span the whole width
		bottomEditW.setEnabled (false);
		centreEdit.setEnabled (true);
		// Centre panel always fills whats left over
		centreEditH.setEnabled (false);
		centreEditW.setEnabled (false);
		leftEdit.setEnabled (leftEnabled);
		// Left and right panels always span the full remaining height
		leftEditH.setEnabled (false);
		leftEditW.setEnabled (leftEnabled);
		rightEdit.setEnabled (rightEnabled);
		rightEditH.setEnabled (false);
		rightEditW.setEnabled (rightEnabled);
		topEdit.setEnabled (topEnabled);
		topEditH.setEnabled (topEnabled);
		// All top parts span the whole width
		topEditW.setEnabled (false);
		centreEditH.setEnabled (false);
		centreEditW.setEnabled (false);
    }

    /**
     * Example: pWidth 640, pHeight 480, top 60 and bottom 40 checked, left 120 checked, right
     * unchecked gives widthUsed 120 and heightUsed 100, a centre of 520 by 380, side heights of
     * 380 and sizes {60, 120, 0, 40}.
     */
    public void calcSizes ()
    {
    	try {
	    	// Top, bottom, left, right
	    	int widthUsed = 0;
	    	int heightUsed = 0;

		    // Slots for unchecked or blank sides stay 0, so the project stores 0 for them.
		    int [] sizes = new int [4];
    	    // Each line parses, stores into sizes and adds in one step. An unparsable entry throws
    	    // before any field or project change, so a bad value leaves everything as it was.
    	    if (topCheck.isSelected() && topEditH.getText().length() > 0)
		        heightUsed += sizes [0] = Integer.parseInt(topEditH.getText());
    	    if (bottomCheck.isSelected() && bottomEditH.getText().length() > 0)
	    	    heightUsed += sizes [3] = Integer.parseInt(bottomEditH.getText());
    	    if (leftCheck.isSelected() && leftEditW.getText().length() > 0)
	    	    widthUsed += sizes [1] = Integer.parseInt(leftEditW.getText());
    	    if (rightCheck.isSelected() && rightEditW.getText().length() > 0)
	    	    widthUsed += sizes [2] = Integer.parseInt(rightEditW.getText());

	    	// No lower bound applies: sides larger than the total give negative centre values.
	    	centreEditW.setText(Integer.toString (pWidth - widthUsed));
	    	centreEditH.setText(Integer.toString (pHeight - heightUsed));

	    	// Left and right take the full height left between the top and bottom rows.
	    	leftEditH.setText(Integer.toString (pHeight - heightUsed));
	    	rightEditH.setText(Integer.toString (pHeight - heightUsed));
            
            // Typing a size switches the frameset on; setSelected then fires
            // frameSetCheckItemStateChanged, which reruns setStates and saveFileNames.
            if ( (widthUsed > 0 || heightUsed > 0) && !frameSetCheck.isSelected() )
                frameSetCheck.setSelected(true);

            // Skipped during construction, so loading neither writes back nor marks the project
            // modified.
            if ( editorProject != null && loaded )
                editorProject.setFrameSizes (sizes);
            if ( loaded && modifiable != null )
                modifiable.setModified(true);
        } catch (NumberFormatException nfe) {}
	}

	/**
	 * Copies the names of checked frames into the project's file array, blanks those of unchecked
	 * frames, and stores the array together with the frameset flag.
	 */
	public void saveFileNames ()
	{
		if ( editorProject != null && loaded)
		{
			// Takes the project's current array and writes into it rather than building a new one.
			frameFiles = editorProject.getFrameFiles ();
			// Counts the checked sides, which decides whether the centre name is kept.
			int files = 0;
			if ( topCheck.isSelected() )
			{
				frameFiles [0] = topEdit.getText ();
				files++;
				// A checked side with a blank size gets 50. This only changes the field, so the
				// project's sizes take it up on the next calcSizes call.
				if ( topEditH.getText().length() == 0 )
					topEditH.setText("50");
			}
			else
				frameFiles [0] = "";
			if ( leftCheck.isSelected() )
			{
				frameFiles [1] = leftEdit.getText ();
				files++;
				if ( leftEditW.getText().length() == 0 )
					leftEditW.setText("50");
			}
			else
				frameFiles [1] = "";
			if ( rightCheck.isSelected() )
			{
				// The right frame goes to slot 3 and the bottom to slot 4; slot 2 is kept for the
				// centre.
				frameFiles [3] = rightEdit.getText ();
				files++;
				if ( rightEditW.getText().length() == 0 )
					rightEditW.setText("50");
			}
			else
				frameFiles [3] = "";
			if ( bottomCheck.isSelected() )
			{
				frameFiles [4] = bottomEdit.getText ();
				files++;
				if ( bottomEditH.getText().length() == 0 )
					bottomEditH.setText("50");
			}
			else
				frameFiles [4] = "";
			// The centre file is cleared only when other frames exist and the centre is unchecked
			if ( files == 0 || centreCheck.isSelected() )
				frameFiles [2] = centreEdit.getText ();
			else
				frameFiles [2] = "";

			// Reads the checkbox after any change calcSizes made to it, which is why the handlers
			// run calcSizes first.
			editorProject.setUseFrames(frameSetCheck.isSelected ());
			editorProject.setFrameFiles (frameFiles);
		}
        // Marks the project modified even when editorProject is null, as long as loading is done.
        if ( loaded && modifiable != null)
            modifiable.setModified(true);
	}

  /**
   * Builds the panel with absolute positioning: each region has its own etched panel, placed like
   * the frame it edits, with the top row above, left, centre and right in the middle and the
   * bottom row below. Each field is wired to its handler here.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new javax.swing.JPanel ();
    topCheck = new javax.swing.JCheckBox ();
    topEdit = new javax.swing.JTextField ();
    jLabel1 = new javax.swing.JLabel ();
    topEditW = new javax.swing.JTextField ();
    jLabel2 = new javax.swing.JLabel ();
    topEditH = new javax.swing.JTextField ();
    jPanel2 = new javax.swing.JPanel ();
    bottomCheck = new javax.swing.JCheckBox ();
    bottomEdit = new javax.swing.JTextField ();
    jLabel3 = new javax.swing.JLabel ();
    bottomEditW = new javax.swing.JTextField ();
    jLabel4 = new javax.swing.JLabel ();
    bottomEditH = new javax.swing.JTextField ();
    jPanel3 = new javax.swing.JPanel ();
    leftCheck = new javax.swing.JCheckBox ();
    leftEdit = new javax.swing.JTextField ();
    jLabel7 = new javax.swing.JLabel ();
    leftEditW = new javax.swing.JTextField ();
    jLabel8 = new javax.swing.JLabel ();
    leftEditH = new javax.swing.JTextField ();
    jPanel4 = new javax.swing.JPanel ();
    rightCheck = new javax.swing.JCheckBox ();
    rightEdit = new javax.swing.JTextField ();
    jLabel9 = new javax.swing.JLabel ();
    rightEditW = new javax.swing.JTextField ();
    jLabel10 = new javax.swing.JLabel ();
    rightEditH = new javax.swing.JTextField ();
    jPanel5 = new javax.swing.JPanel ();
    centreCheck = new javax.swing.JCheckBox ();
    centreEdit = new javax.swing.JTextField ();
    jLabel11 = new javax.swing.JLabel ();
    centreEditW = new javax.swing.JTextField ();
    jLabel12 = new javax.swing.JLabel ();
    centreEditH = new javax.swing.JTextField ();
    frameSetCheck = new javax.swing.JCheckBox ();

    // With a null layout, each component needs the setBounds call that follows it, or it gets no
    // size and does not show.
    setLayout (null);

    // The constructor overwrites this name with the bundle text afterwards.
    setName ("Frameset Configuration");
    jPanel1.setLayout (null);

    jPanel1.setBorder (new javax.swing.border.EtchedBorder ());
    // Checkboxes get both listener kinds: item events also fire when setSelected is called from
    // code, action events do not.
    topCheck.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        topCheckActionPerformed (evt);
      }
    }
    );
    topCheck.addItemListener (new java.awt.event.ItemListener () {
      public void itemStateChanged (java.awt.event.ItemEvent evt) {
        topCheckItemStateChanged (evt);
      }
    }
    );

    jPanel1.add (topCheck);
    topCheck.setBounds (10, 10, 30, 21);

    topEdit.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        topEditActionPerformed (evt);
      }
    }
    );
    // Name fields save on Enter and on losing focus.
    topEdit.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        topEditFocusLost (evt);
      }
    }
    );

    jPanel1.add (topEdit);
    topEdit.setBounds (40, 10, 180, 19);

    jLabel1.setText ("W:");
    jPanel1.add (jLabel1);
    jLabel1.setBounds (242, 14, 14, 14);

    // No listener: this width is always disabled and only set by fillComponents.
    jPanel1.add (topEditW);
    topEditW.setBounds (260, 10, 30, 19);

    jLabel2.setText ("H:");
    jPanel1.add (jLabel2);
    jLabel2.setBounds (302, 14, 11, 14);

    topEditH.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        topEditHActionPerformed (evt);
      }
    }
    );
    // Size fields run calcSizes and then saveFileNames on Enter and on losing focus.
    topEditH.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        topEditHFocusLost (evt);
      }
    }
    );

    jPanel1.add (topEditH);
    topEditH.setBounds (320, 10, 30, 19);

    add (jPanel1);
    jPanel1.setBounds (10, 34, 490, 42);

    jPanel2.setLayout (null);

    jPanel2.setBorder (new javax.swing.border.EtchedBorder ());
    bottomCheck.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        bottomCheckActionPerformed (evt);
      }
    }
    );
    bottomCheck.addItemListener (new java.awt.event.ItemListener () {
      public void itemStateChanged (java.awt.event.ItemEvent evt) {
        bottomCheckItemStateChanged (evt);
      }
    }
    );

    jPanel2.add (bottomCheck);
    bottomCheck.setBounds (10, 10, 30, 21);

    bottomEdit.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        bottomEditActionPerformed (evt);
      }
    }
    );
    bottomEdit.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        bottomEditFocusLost (evt);
      }
    }
    );

    jPanel2.add (bottomEdit);
    bottomEdit.setBounds (40, 10, 180, 19);

    jLabel3.setText ("W:");
    jPanel2.add (jLabel3);
    jLabel3.setBounds (242, 14, 14, 14);

    jPanel2.add (bottomEditW);
    bottomEditW.setBounds (260, 10, 30, 19);

    jLabel4.setText ("H:");
    jPanel2.add (jLabel4);
    jLabel4.setBounds (302, 14, 11, 14);

    bottomEditH.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        bottomEditHActionPerformed (evt);
      }
    }
    );
    bottomEditH.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        bottomEditHFocusLost (evt);
      }
    }
    );

    jPanel2.add (bottomEditH);
    bottomEditH.setBounds (320, 10, 30, 19);

    add (jPanel2);
    jPanel2.setBounds (10, 272, 490, 42);

    jPanel3.setLayout (null);

    jPanel3.setBorder (new javax.swing.border.EtchedBorder ());
    leftCheck.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        leftCheckActionPerformed (evt);
      }
    }
    );
    leftCheck.addItemListener (new java.awt.event.ItemListener () {
      public void itemStateChanged (java.awt.event.ItemEvent evt) {
        leftCheckItemStateChanged (evt);
      }
    }
    );

    jPanel3.add (leftCheck);
    leftCheck.setBounds (10, 10, 30, 21);

    leftEdit.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        leftEditActionPerformed (evt);
      }
    }
    );
    leftEdit.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        leftEditFocusLost (evt);
      }
    }
    );

    jPanel3.add (leftEdit);
    leftEdit.setBounds (14, 34, 110, 19);

    jLabel7.setText ("W:");
    jPanel3.add (jLabel7);
    jLabel7.setBounds (16, 66, 14, 14);

    leftEditW.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        leftEditWActionPerformed (evt);
      }
    }
    );
    leftEditW.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        leftEditWFocusLost (evt);
      }
    }
    );

    jPanel3.add (leftEditW);
    leftEditW.setBounds (34, 62, 30, 19);

    jLabel8.setText ("H:");
    jPanel3.add (jLabel8);
    jLabel8.setBounds (16, 92, 11, 14);

    // The side heights have no listeners; calcSizes writes them.
    jPanel3.add (leftEditH);
    leftEditH.setBounds (34, 88, 30, 19);

    add (jPanel3);
    jPanel3.setBounds (10, 84, 140, 180);

    jPanel4.setLayout (null);

    jPanel4.setBorder (new javax.swing.border.EtchedBorder ());
    rightCheck.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        rightCheckActionPerformed (evt);
      }
    }
    );
    rightCheck.addItemListener (new java.awt.event.ItemListener () {
      public void itemStateChanged (java.awt.event.ItemEvent evt) {
        rightCheckItemStateChanged (evt);
      }
    }
    );

    jPanel4.add (rightCheck);
    rightCheck.setBounds (10, 10, 30, 21);

    rightEdit.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        rightEditActionPerformed (evt);
      }
    }
    );
    rightEdit.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        rightEditFocusLost (evt);
      }
    }
    );

    jPanel4.add (rightEdit);
    rightEdit.setBounds (14, 34, 110, 19);

    jLabel9.setText ("W:");
    jPanel4.add (jLabel9);
    jLabel9.setBounds (16, 66, 14, 14);

    rightEditW.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        rightEditWActionPerformed (evt);
      }
    }
    );
    rightEditW.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        rightEditWFocusLost (evt);
      }
    }
    );

    jPanel4.add (rightEditW);
    rightEditW.setBounds (34, 62, 30, 19);

    jLabel10.setText ("H:");
    jPanel4.add (jLabel10);
    jLabel10.setBounds (16, 92, 11, 14);

    jPanel4.add (rightEditH);
    rightEditH.setBounds (34, 88, 30, 19);

    add (jPanel4);
    jPanel4.setBounds (360, 84, 140, 180);

    jPanel5.setLayout (null);

    jPanel5.setBorder (new javax.swing.border.EtchedBorder ());
    // The centre checkbox has only an item listener, so setStates forcing it on still reaches its
    // handler.
    centreCheck.addItemListener (new java.awt.event.ItemListener () {
      public void itemStateChanged (java.awt.event.ItemEvent evt) {
        centreCheckItemStateChanged (evt);
      }
    }
    );

    jPanel5.add (centreCheck);
    centreCheck.setBounds (10, 10, 24, 21);

    centreEdit.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        centreEditActionPerformed (evt);
      }
    }
    );
    centreEdit.addFocusListener (new java.awt.event.FocusAdapter () {
      public void focusLost (java.awt.event.FocusEvent evt) {
        centreEditFocusLost (evt);
      }
    }
    );

    jPanel5.add (centreEdit);
    centreEdit.setBounds (14, 34, 156, 19);

    jLabel11.setText ("W:");
    jPanel5.add (jLabel11);
    jLabel11.setBounds (14, 66, 14, 14);

    // The only derived size field with a listener; it reacts to Enter but not to focus loss.
    centreEditW.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        centreEditWActionPerformed (evt);
      }
    }
    );

    jPanel5.add (centreEditW);
    centreEditW.setBounds (32, 62, 30, 19);

    jLabel12.setText ("H:");
    jPanel5.add (jLabel12);
    jLabel12.setBounds (14, 92, 11, 14);

    jPanel5.add (centreEditH);
    centreEditH.setBounds (32, 88, 30, 19);

    add (jPanel5);
    jPanel5.setBounds (160, 84, 190, 180);

    // setLabel is the older form of setText on a Swing button.
    frameSetCheck.setLabel ("Use a frameset");
    frameSetCheck.addActionListener (new java.awt.event.ActionListener () {
      public void actionPerformed (java.awt.event.ActionEvent evt) {
        frameSetCheckActionPerformed (evt);
      }
    }
    );
    frameSetCheck.addItemListener (new java.awt.event.ItemListener () {
      public void itemStateChanged (java.awt.event.ItemEvent evt) {
        frameSetCheckItemStateChanged (evt);
      }
    }
    );

    add (frameSetCheck);
    frameSetCheck.setBounds (6, 6, 166, 23);

  }//GEN-END:initComponents

	/**
	 * A click has already fired the item listener, so this repeats setStates and saveFileNames.
	 * Passing null works because the item handler ignores its argument.
	 */
	private void frameSetCheckActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_frameSetCheckActionPerformed
	{//GEN-HEADEREND:event_frameSetCheckActionPerformed
	    frameSetCheckItemStateChanged(null);
		saveFileNames();
	}//GEN-LAST:event_frameSetCheckActionPerformed

	/**
	 * The AWTEvent parameter accepts the FocusEvent the adapter passes; the event itself is not
	 * used.
	 */
	private void bottomEditFocusLost(AWTEvent evt)//GEN-FIRST:event_bottomEditFocusLost
	{//GEN-HEADEREND:event_bottomEditFocusLost
		saveFileNames();
	}//GEN-LAST:event_bottomEditFocusLost

	private void rightEditFocusLost(AWTEvent evt)//GEN-FIRST:event_rightEditFocusLost
	{//GEN-HEADEREND:event_rightEditFocusLost
		saveFileNames();
	}//GEN-LAST:event_rightEditFocusLost

	private void centreEditFocusLost(AWTEvent evt)//GEN-FIRST:event_centreEditFocusLost
	{//GEN-HEADEREND:event_centreEditFocusLost
		saveFileNames();
	}//GEN-LAST:event_centreEditFocusLost

	private void bottomEditActionPerformed(AWTEvent evt)//GEN-FIRST:event_bottomEditActionPerformed
	{//GEN-HEADEREND:event_bottomEditActionPerformed
		saveFileNames();
	}//GEN-LAST:event_bottomEditActionPerformed

	private void rightEditActionPerformed(AWTEvent evt)//GEN-FIRST:event_rightEditActionPerformed
	{//GEN-HEADEREND:event_rightEditActionPerformed
		saveFileNames();
	}//GEN-LAST:event_rightEditActionPerformed

	/**
	 * calcSizes runs first, so the project holds the current sizes and any automatic frameset
	 * switch happens before saveFileNames stores the flag.
	 */
	private void centreEditWActionPerformed(AWTEvent evt)//GEN-FIRST:event_centreEditWActionPerformed
	{//GEN-HEADEREND:event_centreEditWActionPerformed
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_centreEditWActionPerformed

	/**
	 * Same order as the other size handlers: recompute, then save.
	 */
	private void leftEditWFocusLost(AWTEvent evt)//GEN-FIRST:event_leftEditWFocusLost
	{//GEN-HEADEREND:event_leftEditWFocusLost
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_leftEditWFocusLost

	private void topEditFocusLost(AWTEvent evt)//GEN-FIRST:event_topEditFocusLost
	{//GEN-HEADEREND:event_topEditFocusLost
		saveFileNames();
	}//GEN-LAST:event_topEditFocusLost

	private void bottomCheckActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_bottomCheckActionPerformed
	{//GEN-HEADEREND:event_bottomCheckActionPerformed
		// Gives a newly checked bottom frame a name when its field is blank, then recomputes and
		// saves.
		if ( bottomCheck.isSelected () && bottomEdit.getText ().length() == 0)
			bottomEdit.setText("header");
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_bottomCheckActionPerformed

	private void rightCheckActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_rightCheckActionPerformed
	{//GEN-HEADEREND:event_rightCheckActionPerformed
		if ( rightCheck.isSelected () && rightEdit.getText ().length() == 0)
			rightEdit.setText("header");
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_rightCheckActionPerformed

	private void leftCheckActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_leftCheckActionPerformed
	{//GEN-HEADEREND:event_leftCheckActionPerformed
		if ( leftCheck.isSelected () && leftEdit.getText ().length() == 0)
			leftEdit.setText("header");
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_leftCheckActionPerformed

	/**
	 * Enter in the left width field recomputes the centre and side sizes before saving.
	 */
	private void leftEditWActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_leftEditWActionPerformed
	{//GEN-HEADEREND:event_leftEditWActionPerformed
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_leftEditWActionPerformed

	private void bottomEditHActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_bottomEditHActionPerformed
	{//GEN-HEADEREND:event_bottomEditHActionPerformed
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_bottomEditHActionPerformed

	private void rightEditWActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_rightEditWActionPerformed
	{//GEN-HEADEREND:event_rightEditWActionPerformed
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_rightEditWActionPerformed

	private void topEditHActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_topEditHActionPerformed
	{//GEN-HEADEREND:event_topEditHActionPerformed
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_topEditHActionPerformed

	private void leftEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_leftEditActionPerformed
	{//GEN-HEADEREND:event_leftEditActionPerformed
		saveFileNames();
	}//GEN-LAST:event_leftEditActionPerformed

	private void leftEditFocusLost(AWTEvent evt)//GEN-FIRST:event_leftEditFocusLost
	{//GEN-HEADEREND:event_leftEditFocusLost
		saveFileNames();
	}//GEN-LAST:event_leftEditFocusLost

	private void rightEditWFocusLost(AWTEvent evt)//GEN-FIRST:event_rightEditWFocusLost
	{//GEN-HEADEREND:event_rightEditWFocusLost
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_rightEditWFocusLost

	private void bottomEditHFocusLost(AWTEvent evt)//GEN-FIRST:event_bottomEditHFocusLost
	{//GEN-HEADEREND:event_bottomEditHFocusLost
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_bottomEditHFocusLost

	private void topEditHFocusLost(AWTEvent evt)//GEN-FIRST:event_topEditHFocusLost
	{//GEN-HEADEREND:event_topEditHFocusLost
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_topEditHFocusLost

	/**
	 * Handles every change of the frameset box, whether from a click, from fillComponents or from
	 * calcSizes switching it on.
	 */
	private void frameSetCheckItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_frameSetCheckItemStateChanged
	{//GEN-HEADEREND:event_frameSetCheckItemStateChanged
	    // setStates runs before the save so the field states match the box.
	    setStates();
		saveFileNames();
	}//GEN-LAST:event_frameSetCheckItemStateChanged

	private void centreCheckItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_centreCheckItemStateChanged
	{//GEN-HEADEREND:event_centreCheckItemStateChanged
		// Enables the centre fields directly, including the derived width and height that
		// setStates keeps disabled.
		centreEdit.setEnabled (centreCheck.isSelected ());
		centreEditW.setEnabled (centreCheck.isSelected ());
		centreEditH.setEnabled (centreCheck.isSelected ());
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_centreCheckItemStateChanged

	private void rightCheckItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_rightCheckItemStateChanged
	{//GEN-HEADEREND:event_rightCheckItemStateChanged
		// A newly checked right frame with a blank field gets a default name before the fields are
		// enabled.
		if ( rightCheck.isSelected () && rightEdit.getText ().length() == 0)
			rightEdit.setText("rightPanel");
		// Enabling here follows only the right checkbox; unlike setStates, it does not check the
		// frameset box.
		rightEdit.setEnabled (rightCheck.isSelected ());
		rightEditW.setEnabled (rightCheck.isSelected ());
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_rightCheckItemStateChanged

	private void leftCheckItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_leftCheckItemStateChanged
	{//GEN-HEADEREND:event_leftCheckItemStateChanged
		// Gives a newly checked, blank left frame a default name, then enables its name and width
		// from its own checkbox.
		if ( leftCheck.isSelected () && leftEdit.getText ().length() == 0)
			leftEdit.setText("leftPanel");
		leftEdit.setEnabled (leftCheck.isSelected ());
		leftEditW.setEnabled (leftCheck.isSelected ());
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_leftCheckItemStateChanged

	private void bottomCheckItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_bottomCheckItemStateChanged
	{//GEN-HEADEREND:event_bottomCheckItemStateChanged
		// A newly checked, blank bottom frame gets its own default name; the height field follows
		// the checkbox.
		if ( bottomCheck.isSelected () && bottomEdit.getText ().length() == 0)
			bottomEdit.setText("navPanel");
		bottomEdit.setEnabled (bottomCheck.isSelected ());
		bottomEditH.setEnabled (bottomCheck.isSelected ());
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_bottomCheckItemStateChanged

	private void topCheckItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_topCheckItemStateChanged
	{//GEN-HEADEREND:event_topCheckItemStateChanged
		// A newly checked, blank top frame gets a default name, then its name and height follow
		// the checkbox before the recompute and save.
		if ( topCheck.isSelected () && topEdit.getText ().length() == 0)
			topEdit.setText("banner");
		topEdit.setEnabled (topCheck.isSelected ());
		topEditH.setEnabled (topCheck.isSelected ());
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_topCheckItemStateChanged

	/**
	 * Enter in the top name field stores the names without recomputing sizes.
	 */
	private void topEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_topEditActionPerformed
	{//GEN-HEADEREND:event_topEditActionPerformed
		saveFileNames();
	}//GEN-LAST:event_topEditActionPerformed

	private void centreEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_centreEditActionPerformed
	{//GEN-HEADEREND:event_centreEditActionPerformed
		saveFileNames();
	}//GEN-LAST:event_centreEditActionPerformed

	private void topCheckActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_topCheckActionPerformed
	{//GEN-HEADEREND:event_topCheckActionPerformed
		// Fills in the same kind of default as the item handler but with a different name;
		// whichever handler first finds the field blank decides the name.
		if ( topCheck.isSelected () && topEdit.getText ().length() == 0)
			topEdit.setText("header");
		calcSizes();
		saveFileNames();
	}//GEN-LAST:event_topCheckActionPerformed
}
