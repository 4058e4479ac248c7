/*
 * An applet that fetches per-computer shutdown timings and per-load-segment runtimes from an agent
 * over HTTP, draws them as colored timelines, and posts edited values back. start() launches a
 * thread whose run() calls readData; readData fills the parallel arrays, probes whether the
 * configuration URL accepts a write, and calls fillFields to turn the values into bar lengths on
 * the nested CpmCanvas. A press on a canvas row updates the canvas selection, and the applet's own
 * mousePressed reads that selection to fill the text fields and radio buttons. The field and radio
 * handlers write straight into the arrays and redraw. Save posts the arrays, waits one second and
 * reads everything back.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

/**
 * Manages retrieving the information about the UPS and all attached
 * computers, rendering the information on the screen, and allowing
 * the user to change the time values of the computers.
 * 
 */

public class sdtiming extends Applet
                      implements MouseListener,Runnable
{
  /**
   * Thread that loads the data.
   */
  private Thread poll;
  
  /**
   * Specifies the type of the row that is currently selected.
   * 1 = COMPUTER_TYPE, 2 = LOAD_SEGMENT_TYPE
   */
  private int m_selectedtype;
  
  /**
   * Specifies the row that is currently selected.
   */
  private int m_selectedtypeindex;

  /**
   * Canvas for rendering the information for the computers and the load
   * segments.
   */
  private CpmCanvas canvas1;

  /**
   * The number of load segments.
   */
  private int m_numLoadSegments;

  /**
   * The number of computers currently on the UPS.
   */
  private int m_numComputers;

  /**
   * The names of the computers.
   */
  private String m_computerName[];

  /**
   * Segment number of the computers.
   */
  private int m_segmentOfComputer[];

  /**
   * True if a computer is on the specified load segment, false otherwise.
   */
  private boolean m_AComputerIsOnSegment[];

  /**
   * Seconds that the UPS waits before taking action after a power loss.
   */
  private int m_wink[];

  /**
   * Minutes that the UPS will run on battery power after a power loss.
   */
  private int m_countdown[];

  /**
   * Seconds the UPS waits before shutting itself off after sending the
   * shutting down message to the computer.
   */
  private int m_shutdowndelay[];

  /**
   * Minutes that a load segment will run on battery power after a power
   * loss.  The value 1000 means infinite.
   */
  private int m_pfrt[];

  /**
   * True if PFRT is infinite, false otherwise.
   */
  private boolean m_infinitePFRT = false;

  /**
   * Message type for a computer.
   */
  public static final int COMPUTER_TYPE = 1;
  
  /**
   * Message type for a load segment.
   */
  public static final int LOAD_SEGMENT_TYPE = 2;

  /**
   * Used for offsetting the text.
   */
  public static final int TEXT_OFFSET = 150;
  
  /**
   * The maximum x-coordinate where the timeline can be drawn.
   */
  public int MAX_X;
  
  /**
   * The width of the applet.
   */
  private int appletW;

  /**
   * Bundle for the current language resources.
   */
  ResourceBundle rBundle;
  
  /**
   * Which message is displayed in the window.
   */
  private int m_paintMessage;

  /**
   * No message should be displayed.
   */
  public static final int MSG_NONE = 0;
  
  /**
   * Display the wait while reading message.
   */
  public static final int MSG_READ = 1;
  
  /**
   * Display the wait while saving message.
   */
  public static final int MSG_SAVE = 2;

  /**
   * Display the reading error message.  
   */
  public static final int MSG_READERR = 3;
  
  /**
   * Display the saving error message.
   */
  public static final int MSG_SAVEERR = 4;

	/**
	 * Main scrollable area
	 */
  ScrollPane scrollPane1;

  /**
	 * Commit button for the update process.
	 */
  Button bSave;

  /**
	 * Panel for controlling the general computer settings.
	 */
  Panel panelComputer;

  /**
	 * TextField for the wink time.
	 */
  TextField tWink;

  /**
	 * TextField for the total countdown time.
	 */
  TextField tCountdown;

  /**
	 * TextField for the shutdown delay time.
	 */
  TextField tShutdownDelay;

  /**
	 * Label for the wink time.
	 */
  Label lWink;

  /**
	 * Label for the countdown time.
	 */
  Label lCountdown;

  /**
	 * Label for the shutdown delay time.
	 */
  Label lShutdownDelay;
	
  /**
	 * Title for the computer settings panel.
	 */
  Label lComputerTitle;

  /**
	 * Label for minutes.
	 */
  Label lMin;

  /**
   * Panel for controlling the load segment settings.
   */
  Panel panelPFRT;

  /**
   * TextField for the load segment runtime.
   */
  TextField tPFRT;

  /**
   * Label for the load segment runtime.
   */
  Label lPFRT;

  /**
   * Title for the segment settings panel.
   */
  Label lPFRTtitle;
	
  /**
   * Group for the load segment runtime options.
   */
  CheckboxGroup GroupPFRT;

  /**
   * Radio button to have the load segment runtime automatically calculated.
   */
  Checkbox radioAutomatic;

  /**
   * Radio button to make the load segment runtime infinite.
   */
  Checkbox radioInfinite;

  /**
   * Radio button to allow the user to specify the runtime manually.
   */
  Checkbox radioManual;



  /**
   * Handle the save button being pressed.
   * @param event  The action event of the button.
   */
  void bSave_ActionPerformed(ActionEvent event)
  {
    // The message is painted at once through update(getGraphics()) instead of repaint(). This
    // handler runs on the event thread, so a queued repaint would only be served after the whole
    // save and re-read has finished.
    m_paintMessage = MSG_SAVE;
    showComponents(false);
    update(getGraphics());
    if(saveData())
    {
      // Pauses one second after a successful post and before reading the values back. An
      // interrupted sleep is only logged, and the re-read still goes ahead.
      try { Thread.sleep(1000); }
						catch(Exception e)
						{ System.err.println(e.toString()); }
      // The re-read replaces every array with what the agent now returns, so the display shows the
      // stored values. If the read fails, the controls stay hidden and only the read error text is
      // painted.
      if(readData())
      {
        m_paintMessage = MSG_NONE;
        repaint();
        showComponents(true);
        fillFields();
      }
      else
      {
        m_paintMessage = MSG_READERR;
        repaint();
      }
    }
    else
    {
      // When the post fails, the controls stay hidden and the save error text is the only thing
      // shown; nothing retries.
      m_paintMessage = MSG_SAVEERR;
      repaint();
    }
  }

  /**
   * Fill the canvas with the correct information.
   * 
   */
  public void fillFields()
  {
    // len is the longest timeline in seconds. getMaxTime also sets m_infinitePFRT as a side
    // effect, so it must run before the segment-0 branch below. ticks is whole minutes plus one;
    // for example, len 130 gives ticks 3.
    int len = getMaxTime();
    int ticks = len/60 + 1;
    String scaleLabel;

    // Up to 22 minute ticks, bars stay in seconds and the scale is labelled in minutes. For
    // example, ticks 3 gives scaleMax 180 seconds and four marks labelled 0 to 3.
    if(ticks <= 22)
    {
      try { scaleLabel = rBundle.getString("minutes"); }
							  catch(Exception e) { scaleLabel = "Minutes"; }

      canvas1.setScale(scaleLabel,ticks*60,ticks+1,ticks);
    } else
												{
      try { scaleLabel = rBundle.getString("hours"); }
							  catch(Exception e) { scaleLabel = "Hours"; }

      // Hours branch. Minute ticks become whole hours plus one: len 5000 gives 84 minute ticks,
      // then 2 hours, with scaleMax 120 minutes and marks 0 to 2. ticks then becomes 120, the
      // scale maximum in minutes. Because it is at least 60 afterwards, every later ticks <= 22
      // test picks the branch that measures bars in minutes.
      ticks = (ticks/60)+1;
      canvas1.setScale(scaleLabel,ticks*60,ticks+1,ticks);
      ticks = ticks*60;
    }
    // setNumRows reallocates the canvas's computer and segment arrays. It must come before the
    // setComputerInfo and setLSInfo calls that fill those arrays.
    canvas1.setNumRows(m_numComputers,m_numLoadSegments);
    // Set the information about the computers
    int bars[] = new int[3];
    Color colors[] = new Color[3];
    colors[0] = Color.green;
    colors[1] = Color.yellow;
    colors[2] = Color.red;
    // Each computer row gets three consecutive bars: wink, countdown and shutdown delay. Countdown
    // is stored in minutes, so it is multiplied by 60 on the seconds scale. Wink and delay are
    // divided by 60 on the minutes scale, which truncates, so a 45-second wink becomes 0.
    for(int i=0;i<m_numComputers;i++)
    {
      if(ticks <= 22)
      {
        bars[0] = m_wink[i];
        bars[1] = m_countdown[i]*60;
        bars[2] = m_shutdowndelay[i];
      }
      else
      {
        bars[0] = m_wink[i]/60;
        bars[1] = m_countdown[i];
        bars[2] = m_shutdowndelay[i]/60;
      }
      canvas1.setComputerInfo(i,m_segmentOfComputer[i],m_computerName[i],true,3,bars,colors);
    }
    // Set the information about the load segments
    int numBars;
    // Row 0 (the entire load) gets a single green bar across the whole scale when a segment
    // without computers is infinite. Otherwise it is green up to len and red for the rest; for
    // example, ticks 3 and len 130 give green 130 and red 50 seconds.
    if(m_infinitePFRT)
    {
      numBars = 1;
      if(ticks <= 22)
												{
        bars[0] = ticks*60;
      }
      else
      {
        bars[0] = ticks;
      }
      colors[0] = Color.green;
    }
    else
				{
      numBars = 2;
      colors[0] = Color.green;
      if(ticks <=  22)
      {
        bars[0] = len;
        bars[1] = ticks*60 - len;
      }
      else
      {
        // len/60 truncates here as in the green bar, so green plus red adds up to the scale
        // maximum of ticks minutes.
        bars[0] = len/60;
        bars[1] = ticks - len/60;
      }
      colors[1] = Color.red;
    }
    canvas1.setLSInfo(0,true,numBars,bars,colors);
    // Segments from 1 upward take their bars from the first matching case, in this order: a
    // computer is attached, then the stored value is 1000 (infinite), then the stored value in
    // minutes. Segment 0 was handled above.
    for(int i=1;i<m_numLoadSegments;i++)
    {
          if(m_AComputerIsOnSegment[i])
          { 
              // Automatic runtime: the segment runs as long as the
              // computer on it with the largest total time.
              int mytime = 0;
              for(int j=0;j<m_numComputers;j++)
              {
                if(m_segmentOfComputer[j]==i)
                {
                  if(getComputerTotal(j)>mytime)
                  {
                    mytime = getComputerTotal(j);
                  }
                }
              }
              // mytime is in seconds. For example, on a seconds scale with ticks 3 and mytime 160,
              // the bars are green 160 and red 20. On the minutes scale both parts are divided by
              // 60.
              if(ticks <= 22)
              {
                bars[0] = mytime;
                bars[1] = ticks*60 - mytime;
              }
              else
              {
                bars[0] = mytime/60;
                bars[1] = ticks-mytime/60;
              }
              colors[0] = Color.green;
              colors[1] = Color.red;
              canvas1.setLSInfo(i,true,2,bars,colors);
          }
					else if(m_pfrt[i] == 1000)
					{
							if(ticks <= 22)
							{
									bars[0] = ticks*60;
							}
							else
							{
									bars[0] = ticks;
							}
							colors[0] = Color.green;
							canvas1.setLSInfo(i,true,1,bars,colors);
					}
          else
          {
							// The stored runtime is in minutes, so it is scaled to seconds on the
							// minute-labelled scale. For example, runtime 2 with ticks 3 gives
							// green 120 and red 60.
							if(ticks <= 22)
							{
									bars[0] = m_pfrt[i]*60;
									bars[1] = ticks*60 - m_pfrt[i]*60;
							}
							else
							{
									bars[0] = m_pfrt[i];
									bars[1] = ticks - m_pfrt[i];
							}
							colors[0] = Color.green;
							colors[1] = Color.red;
							canvas1.setLSInfo(i,true,2,bars,colors);
					}
    }
  }

  /**
   * Compute the wait time for a computer based on it's wink time,
   * countdown time, and shutdown delay time.
   * @param comp Index of the computer to get the wait time for.
   */
  public int getComputerTotal(int comp)
  {
    // Wink and shutdown delay are in seconds and countdown is in minutes. For example, 10 + 2*60 +
    // 30 = 160 seconds.
    return(m_wink[comp] + m_countdown[comp]*60 + m_shutdowndelay[comp]);
  }

  /**
   * Get the length of the timeline for a group of computers.
   */
  public int getMaxTime()
  {
    // m_infinitePFRT is reset on every call, then set if any segment from 1 upward without
    // computers holds 1000. Infinite segments add nothing to max. Segments with computers are
    // skipped because their runtime follows computer totals that were already counted. With no
    // computers and no finite free segment, the result is 0, which gives fillFields a one-tick
    // minute scale.
    int max = 0;

    m_infinitePFRT = false;
    // First determine the maximum computer time
    for(int i=0;i<m_numComputers;i++)
    {
      int temp = getComputerTotal(i);
      if(temp > max)
      {
        max = temp;
      }
    }
    // Next determine the maximum pfrt time.  Check for infinite case
    for(int i=1;i<m_numLoadSegments;i++)
    {
							if((m_pfrt[i] == 1000) && !(m_AComputerIsOnSegment[i]))
							{
									m_infinitePFRT = true;
							}
							else if(!(m_AComputerIsOnSegment[i]))
							{
									int temp = m_pfrt[i]*60;
									if(temp > max)
									{
											max = temp;
									}
							}
    }
    return(max);
  }

  /**
	 * Store the PFRT of the selected load segment from the radio button
	 * selection or the user input.
   *
   */
	void storePFRT()
	{
		// Stores only when the selected row is a load segment; for a computer row the radio
		// buttons keep an earlier state and the index is a computer's. Infinite stores 1000.
		// Manual parses tPFRT, and a non-numeric entry throws NumberFormatException out to the
		// caller. Automatic leaves the stored value as it is.
		int i = canvas1.getSelectedTypeIndex();
		if(canvas1.getSelectedType() != LOAD_SEGMENT_TYPE)
		{
				return;
		}
    if(radioInfinite.getState())
		{
				m_pfrt[i] = 1000;
		}
		else if(radioManual.getState())
		{
				String text = tPFRT.getText();
				m_pfrt[i] = Integer.parseInt(text);
		}
	}
	
	/**
	 * Initialize the applet.
	 */
  public void init()
  {
    // If the bundle cannot be loaded, rBundle stays null. Every later getString then throws inside
    // its own try, and the hard-coded English text is used instead.
    try
    { rBundle = ResourceBundle.getBundle("CpmResources"); }
				catch (Exception ex) 
				{ System.err.println("Error: Could not get CpmResources bundle, defaulting to English."); }

    // With a null layout the setBounds calls below place each component. The BorderLayout
    // constants passed to add are only constraint strings, and neither a null layout nor the later
    // FlowLayout uses them.
    setLayout(null);
    setBackground(Color.lightGray);

    // MAX_X is the right edge of the timelines: 98% of the applet width minus 40. For example, a
    // width of 600 gives 548.
    appletW = getSize().width;
    MAX_X = (int)(0.98*appletW)-40;

    // The pane is 120 pixels tall and 98% of the width, starting at 1%. The canvas inside is later
    // resized by setCanvasSize and scrolls when it is taller.
    scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    scrollPane1.setBounds((int)(0.01*appletW),10,(int)(appletW*0.98),120);
    add(scrollPane1,BorderLayout.NORTH);

    panelComputer = new Panel();
    panelComputer.setLayout(null);
    panelComputer.setBounds(30,145,205,110);
    panelComputer.setBackground(Color.lightGray);
    add(panelComputer,BorderLayout.WEST);

    // The computer fields start read-only. mousePressed makes them editable only while a computer
    // row is selected.
    tWink = new TextField();
    tWink.setBounds(140,25,50,20);
    panelComputer.add(tWink);
    tWink.setEditable(false);

    tCountdown = new TextField();
    tCountdown.setBounds(140,52,50,20);
    panelComputer.add(tCountdown);
    tCountdown.setEditable(false);

    tShutdownDelay = new TextField();
    tShutdownDelay.setBounds(140,79,50,20);
    panelComputer.add(tShutdownDelay);
    tShutdownDelay.setEditable(false);

    String text;
    try { text = rBundle.getString("wink"); }
				catch(Exception e) { text = "Wink Time (sec):"; }
    lWink = new Label(text);
    lWink.setBounds(5,25,100,20);
    panelComputer.add(lWink);

    try { text = rBundle.getString("countdown"); }
				catch(Exception e) { text = "Countdown Time (min):"; }
    lCountdown = new Label(text);
    lCountdown.setBounds(0,52,140,15);
    panelComputer.add(lCountdown);

    try { text = rBundle.getString("SDdelay"); }
				catch(Exception e) { text = "Shutdown Delay (sec):"; }
    lShutdownDelay = new Label(text);
    lShutdownDelay.setBounds(0,79,135,20);
    panelComputer.add(lShutdownDelay);

    try { text = rBundle.getString("compset"); }
				catch(Exception e) { text = "Computer Settings"; }
    lComputerTitle = new Label(text);
    lComputerTitle.setBounds(30,0,120,20);
    panelComputer.add(lComputerTitle);

    panelPFRT = new Panel();
    panelPFRT.setLayout(null);
    panelPFRT.setBounds(appletW/2+20,145,215,110);
    panelPFRT.setBackground(Color.lightGray);
    add(panelPFRT,BorderLayout.EAST);

    try { text = rBundle.getString("PRFT"); }
				catch(Exception e) { text = "Power Fail Runtime:"; }
    lPFRT = new Label(text);
    lPFRT.setBounds(0,25,120,20);
    panelPFRT.add(lPFRT);

    try { text = rBundle.getString("LSsetting"); }
				catch(Exception e) { text = "Load Segment Settings"; }
    lPFRTtitle = new Label(text);
    lPFRTtitle.setBounds(30,5,140,20);
    panelPFRT.add(lPFRTtitle);

    GroupPFRT = new CheckboxGroup();

    try { text = rBundle.getString("automatic"); }
				catch(Exception e) { text = "Automatic"; }
    // Automatic starts selected and enabled. Infinite and manual stay disabled until a segment
    // with no computers, other than the entire load, is pressed.
    radioAutomatic = new Checkbox(text,GroupPFRT,true);
    radioAutomatic.setBounds(130,25,90,24);
    panelPFRT.add(radioAutomatic);
    radioAutomatic.setEnabled(true);

    try { text = rBundle.getString("infinite"); }
				catch(Exception e) { text = "Infinite"; }
    radioInfinite = new Checkbox(text,GroupPFRT,false);
    radioInfinite.setBounds(130,50,90,24);
    panelPFRT.add(radioInfinite);
    radioInfinite.setEnabled(false);

    // The manual button has a blank label because the runtime text field placed beside it serves
    // as its input.
    radioManual = new Checkbox(" ",GroupPFRT,false);
    radioManual.setBounds(130,75,13,24);
    panelPFRT.add(radioManual);
    radioManual.setEnabled(false);

    tPFRT = new TextField();
    tPFRT.setBounds(145,75,30,20);
    panelPFRT.add(tPFRT);
    tPFRT.setEditable(false);

    try { text = rBundle.getString("minparens"); }
				catch (Exception e) { text = "(min)"; }
    lMin = new Label(text);
    lMin.setBounds(180,75,55,20);
    panelPFRT.add(lMin);

    // From here on a centered FlowLayout with 5-pixel gaps is installed. It sets component
    // positions when the applet is validated, replacing the setBounds values above.
    setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    setSize(0,0);
    bSave = new Button();

    try { text = rBundle.getString("save"); }
				catch (Exception e) { text = "Save"; }
    bSave.setLabel(text);
    bSave.setBounds(appletW/2-30,265,60,25);
    bSave.setBackground(Color.lightGray);
    add(bSave,BorderLayout.SOUTH);

    // The width MAX_X+20 matches the scale box that paint draws. The height of 500 holds until
    // run() calls setCanvasSize.
    canvas1 = new CpmCanvas(this);
    canvas1.setBounds(0,0,MAX_X+20,500);
    canvas1.setBackground(Color.gray);
    scrollPane1.add(canvas1);
    // The canvas already registered itself as a mouse listener in its constructor. Both handlers
    // see each press, and the applet's handler reads the selection that the canvas handler stores.
    canvas1.addMouseListener(this);

    // Each listener below is an inner class that dispatches by event source to the matching
    // handler method of this applet.
    SymText lSymText = new SymText();
    tWink.addTextListener(lSymText);
    tCountdown.addTextListener(lSymText);
    tShutdownDelay.addTextListener(lSymText);
    tPFRT.addTextListener(lSymText);

    SymItem lSymItem = new SymItem();
    radioAutomatic.addItemListener(lSymItem);
    radioInfinite.addItemListener(lSymItem);
    radioManual.addItemListener(lSymItem);

		SymAction lSymAction = new SymAction();
    bSave.addActionListener(lSymAction);

    // The controls stay hidden and the reading message is painted until run() has finished
    // readData.
    m_paintMessage = MSG_READ;
    showComponents(false);
  }

  public void mouseClicked(MouseEvent e) { }
  public void mouseDragged(MouseEvent e) { }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }
  public void mouseMoved(MouseEvent e) { }

  /**
   * Determine the row that is selected by the user and update the
   * values and radio selections as appropriate.
   * @param e  Message from the mouse event.
   */
  public void mousePressed(MouseEvent e)
  {
    // The type and index come from the canvas row tables that paint builds. For a segment row,
    // count is a segment number; for a computer row, it is a computer index.
    int type = canvas1.getSelectedType();
    int count = canvas1.getSelectedTypeIndex();
    if(type == LOAD_SEGMENT_TYPE)
    {
      // Allow the PFRT to be changed only if we don't have a computer
      // attached to this segment and the total load segment is not
      // selected.  Otherwise use auto.
      if(count==0 || m_AComputerIsOnSegment[count] ||
         m_AComputerIsOnSegment[0])
      {
        radioAutomatic.setEnabled(true);
        radioAutomatic.setState(true);
        radioInfinite.setEnabled(false);
        radioManual.setEnabled(false);
        tPFRT.setEditable(false);
      }
      else
      {
        // A stored 1000 means infinite, so Infinite is selected and manual is offered as the
        // alternative. Otherwise the stored minutes are shown in an editable field with manual
        // selected.
        if(m_pfrt[count] == 1000)
        {
          radioInfinite.setEnabled(true);
          radioInfinite.setState(true);
          radioAutomatic.setEnabled(false);
          radioManual.setEnabled(true);
          tPFRT.setEditable(false);
        }
        else
        {
          tPFRT.setEnabled(true);
          tPFRT.setEditable(true);
          radioManual.setEnabled(true);
          radioManual.setState(true);
          radioAutomatic.setEnabled(false);
          radioInfinite.setEnabled(true);
          tPFRT.setText(Integer.toString(m_pfrt[count]));
        }
      }
      // Computer fields are blanked and locked while a segment row is selected.
      tWink.setEditable(false);
      tWink.setText("");
      tCountdown.setEditable(false);
      tCountdown.setText("");
      tShutdownDelay.setEditable(false);
      tShutdownDelay.setText("");
    }
    else
    {
      // Computer rows show the three stored values for editing and disable every runtime control.
      tWink.setEditable(true);
      tWink.setText(Integer.toString(m_wink[count]));
      tCountdown.setEditable(true);
      tCountdown.setText(Integer.toString(m_countdown[count]));
      tShutdownDelay.setEditable(true);
      tShutdownDelay.setText(Integer.toString(m_shutdowndelay[count]));
      radioAutomatic.setEnabled(false);
      radioInfinite.setEnabled(false);
      radioManual.setEnabled(false);
      tPFRT.setEditable(false);
    }
  }
  
  public void mouseReleased(MouseEvent e) { }

  /**
   * Set up the display.
   * @param g  The graphics context for this item.
   */
  public void paint(Graphics g)
  {
    // The message text is chosen from m_paintMessage, using the bundle string or its English
    // fallback. MSG_NONE and unknown values draw nothing. The text is drawn in 14-point bold at
    // (50,140), and the previous font is restored.
    String msg = "";
    boolean display_msg = false;

    switch(m_paintMessage)
    {
      case MSG_NONE:
   						display_msg = false;
      	      break;
      case MSG_READ:
   						display_msg = true;
        				try
        				{ msg = rBundle.getString("readmsg"); }
        				catch(Exception e)
        				{ msg = "Reading Information, please wait..."; }
			          break;
      case MSG_SAVE:
   						display_msg = true;
        				try
        				{ msg = rBundle.getString("savemsg"); }
        				catch(Exception e)
        				{ msg = "Saving Information, please wait..."; }
        				break;
      case MSG_READERR:
   						display_msg = true;
        				try
        				{ msg = rBundle.getString("readerr"); }
        				catch(Exception e)
        				{ msg = "Error: Could not read data."; }
        				break;
      case MSG_SAVEERR:
   						display_msg = true;
        				try
        				{ msg = rBundle.getString("saveerr"); }
        				catch(Exception e)
        				{ msg = "Error: Could not save data."; }
        				break;
      default:
        				break;
    }
    if(display_msg)
    {
      Font oldfont = g.getFont();
      Font msgfont = new Font(oldfont.getName(),Font.BOLD,14);
      g.setFont(msgfont);
      g.drawString(msg,50,140);
      g.setFont(oldfont);
    }
  }
  
  /**
   * Make the runtime field read-only when automatic is selected.
   */
  void radioAutomatic_ItemStateChanged(ItemEvent event)
  {
    // Only acts when this button is now on. The stored runtime is not changed, so automatic
    // segments keep whatever value was read.
    if(radioAutomatic.getState())
				{
      tPFRT.setEditable(false);
    }
  }

  /**
   * Set the runtime of the selected load segment to infinite (1000).
   */
  void radioInfinite_ItemStateChanged(ItemEvent event)
  {
    if(radioInfinite.getState())
    {
      tPFRT.setEditable(false);
      // Writes 1000 into the selected segment, then rebuilds every bar, because the scale and the
      // entire-load row may change.
      m_pfrt[canvas1.getSelectedTypeIndex()] = 1000;
      fillFields();
      canvas1.repaint();
    }
  }

  /**
   * Set the runtime of the selected load segment to the minutes entered.
   */
  void radioManual_ItemStateChanged(ItemEvent event)
  {
    if(radioManual.getState())
    {
				tPFRT.setEditable(true);
				// Takes the minutes currently in tPFRT. If the field is empty or not a number,
				// parseInt throws before anything is stored.
				m_pfrt[canvas1.getSelectedTypeIndex()] = Integer.parseInt(tPFRT.getText());
				fillFields();
				canvas1.repaint();
    }
  }

  /**
   * Read the UPS/Program config information from the agent.
   */
  public boolean readData()
  {
    boolean ret; 

    ret = false;
    // First, get LSINFO.CPM to determine the number of computers
    try
    {
			// A path beginning with a slash replaces the document base's path, so the request goes
			// to the same host and port as the page.
			URL recv_url = new URL(getDocumentBase(),"/CPMAGENT/LSINFO.CPM");
      URLConnection connection = recv_url.openConnection();
      connection.setDoOutput(true);
      connection.setDoInput (true);
      connection.setUseCaches (false);
      // getInputStream opens the connection, so the later connect() call has no further effect.
      BufferedReader read_data =
        new BufferedReader(
          new InputStreamReader(connection.getInputStream()));
			connection.connect();

      // LSINFO layout: a segment count line, a computer count line, then a name line and a
      // segment-number line for each computer. A segment number outside the segment count throws
      // inside this try, and readData returns false.
      m_numLoadSegments = Integer.parseInt(read_data.readLine());
      m_numComputers = Integer.parseInt(read_data.readLine());
      m_computerName = new String[m_numComputers];
      m_segmentOfComputer = new int[m_numComputers];
      m_wink = new int[m_numComputers];
      m_countdown = new int[m_numComputers];
      m_shutdowndelay = new int[m_numComputers];
      m_pfrt = new int[m_numLoadSegments];
      m_AComputerIsOnSegment = new boolean[m_numLoadSegments];
      for(int i=0;i<m_numLoadSegments;i++)
      {
        m_AComputerIsOnSegment[i] = false;
      }
      for(int i=0;i<m_numComputers;i++)
      {
        m_computerName[i] = read_data.readLine();
        m_segmentOfComputer[i] = Integer.parseInt(read_data.readLine());
        m_AComputerIsOnSegment[m_segmentOfComputer[i]] = true;
      }
      read_data.close();
      // SDTIMING layout: three trimmed lines per computer (wink in seconds, countdown in minutes,
      // delay in seconds) in LSINFO order, then one line per segment, starting with segment 0. A
      // missing line makes readLine return null, trim throws, and the read fails.
      URL recv_url2 = new URL(getDocumentBase(),"/CPMAGENT/SDTIMING.CPM");
      URLConnection connection2 = recv_url2.openConnection();
      connection2.setDoOutput(true);
      connection2.setDoInput (true);
      connection2.setUseCaches (false);
      BufferedReader read_data2 =
        new BufferedReader(
          new InputStreamReader(connection2.getInputStream()));
			connection2.connect();

      // Read in the values from the file and store them
      for(int i=0;i<m_numComputers;i++)
      {
        m_wink[i] = Integer.parseInt(read_data2.readLine().trim());
        m_countdown[i] = Integer.parseInt(read_data2.readLine().trim());
        m_shutdowndelay[i] = Integer.parseInt(read_data2.readLine().trim());
      }
      for(int i=0;i<m_numLoadSegments;i++)
      {
        m_pfrt[i] = Integer.parseInt(read_data2.readLine().trim());
      }
      read_data2.close();
      ret = true;
    }    
    catch (Exception e)
    {
    	// Any read or parse failure returns false here, before the write probe and fillFields. The
    	// arrays may be left partly filled.
    	System.err.println(e.toString());
      return(false);
    }

    // Try to open file for writing.  If this doesn't occur then disable
    // the input fields and the commit button.
    try
    {
      // Write probe: posts a short body to the configuration URL and reads the response, which
      // sends the request. An exception while opening, writing or reading, such as an HTTP error
      // status, counts as failure. On failure, every input and the save button are disabled.
      URL recv_url = new URL(getDocumentBase(),"/CPMAGENT/CONFIGURATION.CPM");
      URLConnection connection = recv_url.openConnection();
      connection.setRequestProperty("content-type",
                                    "application/x-www-form-urlencoded");
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      DataOutputStream send_data =
			  new DataOutputStream(connection.getOutputStream());
			send_data.writeBytes("TEST");
	    connection.connect();							// Connect to URL
	    send_data.flush();								// Flush data
			send_data.close();
			connection.getInputStream().close();	// Send and read the response
		}
    catch (Exception e)
    {
      tWink.setEnabled(false);
      tCountdown.setEnabled(false);
      tShutdownDelay.setEnabled(false);
      radioAutomatic.setEnabled(false);
      radioInfinite.setEnabled(false);
      radioManual.setEnabled(false);
      tPFRT.setEnabled(false);
      bSave.setEnabled(false);
    }
    // Runs after both reads have completed, so every array that fillFields uses is sized and
    // filled.
    fillFields();
    return(ret);
  }

  /**
   * The main code for the applet.  This is where most of the action
   * occurs.
   */
  public void run()
  {
    // On success, setCanvasSize takes rowHeight from the applet's font metrics and resizes the
    // canvas. Validating the scroll pane lets it pick up the new size before the canvas repaints.
    if(readData())
    {
      Graphics g = getGraphics();
      m_paintMessage = MSG_NONE;
      repaint();
      showComponents(true);
      fillFields();
      canvas1.setCanvasSize(g);
      scrollPane1.validate();
      canvas1.repaint();
      }
    else
    {
      m_paintMessage = MSG_READERR;
      repaint();
    }
  }

  /**
   * Save the user entered config information.
   */
  public boolean saveData()
  {
    // The body uses the same line order that readData parses from this URL: three lines per
    // computer, then one line per segment.
    boolean ret; 
    String sData = "";

    ret = false;
    for(int i=0;i<m_numComputers;i++)
    {
      sData += Integer.toString(m_wink[i])+"\n";
      sData += Integer.toString(m_countdown[i])+"\n";
      sData += Integer.toString(m_shutdowndelay[i])+"\n";
    }
    // Folds the current radio and text choice for the selected segment into m_pfrt before the
    // runtimes are serialized.
    storePFRT();
    for(int i=0;i<m_numLoadSegments;i++)
    {
      sData += Integer.toString(m_pfrt[i])+"\n";
    }
    try
    {
      URL send_url = new URL(getDocumentBase(),"/CPMAGENT/SDTIMING.CPM");
      URLConnection connection = send_url.openConnection();
      connection.setRequestProperty("content-type",
                                    "application/x-www-form-urlencoded");
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      DataOutputStream send_data =
			  new DataOutputStream(connection.getOutputStream());
			send_data.writeBytes(sData);
	    connection.connect();							// Connect to URL
	    send_data.flush();								// Flush data
			send_data.close();
			connection.getInputStream().close();	// Send and read the response
      ret = true;
    }
    catch (Exception e)
    {
			String msgStr;
			// The localized error text is printed together with the exception; no dialog is shown.
			try { msgStr = rBundle.getString("jcsaveerrmsg"); }
				catch(Exception e1) { msgStr = "An error occured while saving the data \n"; }
      System.err.println(msgStr);
      System.err.println(e.toString());
      return(false);
    }
    return(ret);
  }

  /**
   * Show or hide the GUI components based on the parameter passed in.
   * @param b  Show the components if true, hide them if false.
   */
  public void showComponents(boolean b)
  {
    // Hiding a panel also hides the labels, buttons and fields inside it.
    bSave.setVisible(b);
    panelComputer.setVisible(b);
    panelPFRT.setVisible(b);
    scrollPane1.setVisible(b);
    tWink.setVisible(b);
    tCountdown.setVisible(b);
    tShutdownDelay.setVisible(b);
  }

  /**
   * Start the thread that loads the data.
   */
  public void start()
  {
    // run() reads once and returns, and poll keeps its reference afterwards. A later start()
    // therefore reloads only after stop() has cleared poll.
    if(poll == null)
				{
      poll = new Thread(this);
      poll.start();
    }
  }

  /**
   * Stop the thread that loads the data.
   */
  public void stop()
  {
    if(poll != null)
    {
      // Clears poll so the next start() creates a new thread and reads the data again.
      poll.stop();
      poll = null;
    }
  }
  
  
  /**
	 * Changes the countdown time.
	 */
  void tCountdown_TextValueChanged(TextEvent event)
  {
    // Called on every text change. Only whole numbers from 1 to 999 are stored, into the computer
    // at the selected index, followed by a full redraw. Out-of-range or non-numeric text only
    // prints the localized range message to standard error, and the field keeps the text.
    int i = canvas1.getSelectedTypeIndex();
    String text = tCountdown.getText();
    try
    {
      int value = Integer.parseInt(text);
      if(value<1 || value>999)
      {
 								String errstr;
 								try { errstr = rBundle.getString("range1to999"); }
 									catch(Exception e) {errstr = "Please enter a number between 1 and 999.\n"; }
        System.err.println(errstr);
      }
      else
      {
        m_countdown[i] = value;
        fillFields();
        canvas1.repaint();
      }
    }
    catch (Exception e)
    {
 								String errstr;
  							try { errstr = rBundle.getString("range1to999"); }
		 							catch(Exception e1) {errstr = "Please enter a number between 1 and 999.\n"; }
    	System.err.println(errstr);
    }
  }


  /**
	 * Changes the shutdown_delay time.
	 */
  void tShutdownDelay_TextValueChanged(TextEvent event)
  {
    // Same checks as the countdown handler, but stores the shutdown delay in seconds.
    int i = canvas1.getSelectedTypeIndex();
    String text = tShutdownDelay.getText();
    try
    {
      int value = Integer.parseInt(text);
      if(value<1 || value>999)
      {
 								String errstr;
 								try { errstr = rBundle.getString("range1to999"); }
 									catch(Exception e) {errstr = "Please enter a number between 1 and 999.\n"; }
        System.err.println(errstr);
      }
      else
      {
        m_shutdowndelay[i] = value;
        fillFields();
        canvas1.repaint();
      }
    }
    catch (Exception e)
    {
 								String errstr;
  							try { errstr = rBundle.getString("range1to999"); }
		 							catch(Exception e1) {errstr = "Please enter a number between 1 and 999.\n"; }
    	System.err.println(errstr);
    }
  }


  /**
	 * Changes the wink time of the computer.
	 */
  void tWink_TextValueChanged(TextEvent event)
  {
    // Same checks as the countdown handler, but stores the wink time in seconds.
    int i = canvas1.getSelectedTypeIndex();
    String text = tWink.getText();
    try
    {
      int value = Integer.parseInt(text);
      if(value<1 || value>999)
      {
 								String errstr;
 								try { errstr = rBundle.getString("range1to999"); }
 									catch(Exception e) {errstr = "Please enter a number between 1 and 999.\n"; }
        System.err.println(errstr);
      }
      else
      {
        m_wink[i] = value;
        fillFields();
        canvas1.repaint();
      }
    }
    catch (Exception e)
    {
 								String errstr;
  							try { errstr = rBundle.getString("range1to999"); }
		 							catch(Exception e1) {errstr = "Please enter a number between 1 and 999.\n"; }
    	System.err.println(errstr);
    }
  }


  /**
	 * Changes the runtime of the load segment.
	 */
  void tPFRT_TextValueChanged(TextEvent event)
  {
    // Manual runtime in minutes for the selected segment. Text is capped at 999, so 1000
    // (infinite) can only come from the Infinite button or the agent.
    int i = canvas1.getSelectedTypeIndex();
    String text = tPFRT.getText();
    try
    {
      int value = Integer.parseInt(text);
      if(value<1 || value>999)
      {
 								String errstr;
 								try { errstr = rBundle.getString("range1to999"); }
   								catch(Exception e) {errstr = "Please enter a number between 1 and 999.\n"; }
        System.err.println(errstr);
      }
      else
      {
        m_pfrt[i] = value;
        fillFields();
        canvas1.repaint();
      }
    }
    catch (Exception e)
    {
 								String errstr;
  							try { errstr = rBundle.getString("range1to999"); }
   								catch(Exception e1) {errstr = "Please enter a number between 1 and 999.\n"; }
    	System.err.println(errstr);
    }
  }


  /**
   * Canvas that does the rendering of the computer names and
   * timelines.
   */
  static class CpmCanvas extends Canvas implements MouseListener
  {
    /**
     * Number of rows to display in the canvas.
     */
    private int m_numRows;

    /**
     * Number of computers to be monitored.
     */
    private int m_numComputers;

    /**
     * Number of load segments.
     */
    private int m_numLoadSegments;

    /**
     * Information about the scale.
     */
    private String scaleText;
    /**
     * Information about the scale.
     */
    private int scaleMax;
    /**
     * Information about the scale.
     */
    private int rowHeight;
    /**
     * Information about the scale.
     */
    private int finalTick;
    /**
     * Information about the scale.
     */
    private int numTicks;
    /**
     * Information about the scale.
     */
    private int yScale;

    /**
     * The icon to represent a computer in the canvas.
     */
    private Image m_icomputer;
    /**
     * The icon to represent a load segment in the canvas.
     */
    private Image m_iloadSegment;
    /**
     * The width of the icon.
     */
    private int m_imageWidth;

    /**
     * The currently selected row of the canvas.
     */
    private int selectedRow;

    /**
     * Information about what each row in the canvas.
     */
    private int m_rowType[];
    /**
     * Information about what each row in the canvas.
     */
    private int m_rowTypeIndex[];

    /**
     * Whether a load segment is in use.
     */
    private boolean m_LSenabled[];
    /**
     * How big of a time bar to draw for a load segment.
     */
    private int m_LSwidth[][];
    /**
     * The color of the time bar for a load segment.
     */
    private Color m_LScolor[][];

    /**
     * Whether a computer is currently in use.
     */
    private boolean m_computerEnabled[];
    /**
     * How big of a time bar to draw for a computer.
     */
    private int m_computerWidth[][];
    /**
     * What segment the computer is attached to.
     */
    private int m_computerSegment[];
    /**
     * The color of the time bar for a computer.
     */
    private Color m_computerColor[][];
    /**
     * The name of the computer.
     */
    private String m_computerName[];

		/**
		 * Applet whose MAX_X, appletW, bundle and image loading the canvas uses for layout, labels
		 * and icons.
		 */
		private sdtiming owner;

    /**
     * Construct a new canvas for the applet.
     * @param parent  The applet that owns this canvas.
     */
    public CpmCanvas(sdtiming parent)
    {
      // getImage returns at once while the icons load. Passing this canvas to drawImage makes it
      // repaint when the image data arrives. Until the width is known, getWidth reports -1 in
      // paint.
      super();
      owner = parent;

      scaleText = " ";
      m_icomputer = owner.getImage(owner.getDocumentBase(),"images/computer.gif");
      m_iloadSegment = owner.getImage(owner.getDocumentBase(),"images/segment.gif");
      this.addMouseListener(this);
    }

    /**
     * Draw a bar for displaying the length of time for each computer and
     * for each load segment.
     * @param g  Graphics canvas to draw to.
     * @param bars  Array containing the widths of each segment of time.
     * @param colors  Array containing the color of each segment of time.
     * @param y  The vertical canvas coordinate to draw the bar to.
     */
    public void drawBar(Graphics g,int bars[],Color colors[],int y)
    {
      // Bars are laid end to end from TEXT_OFFSET. Each length is scaled as
      // bar*(MAX_X-TEXT_OFFSET)/scaleMax, multiplying before dividing. For example, 130 with MAX_X
      // 548 and scaleMax 180 gives 130*398/180 = 287 pixels.
      int x1 = 0;
      Color oldcolor;
      for(int i=0;
         (bars != null && i<bars.length); i++)
      {
        int x2 = bars[i]*(owner.MAX_X-TEXT_OFFSET)/scaleMax;
        oldcolor = g.getColor();
        g.setColor(colors[i]);
        // Each bar is inset by one pixel on every side within its row, which spans the rowHeight
        // pixels above baseline y.
        g.fill3DRect(x1+TEXT_OFFSET+1,y-rowHeight+1,x2-1,rowHeight-2,true);
        g.setColor(oldcolor);
        x1 += x2;
      }
      g.drawLine(0,y,owner.MAX_X,y);
    }

    /**
     * Disabled rows draw in dark gray. Selected rows get a black box from the text start to
     * TEXT_OFFSET, with white text. Text starts three pixels right of the icon at the given
     * offset.
     */
    public void drawText(Graphics g,String msg,boolean enable,
                         boolean selected,int offset,int y)
    {
      Color oldcolor = g.getColor();
      if(!enable)
				{
        g.setColor(Color.darkGray);
      }
      else if(selected)
				{
        g.setColor(Color.black);
        g.fillRect(offset+m_imageWidth+3,y-rowHeight,
												(TEXT_OFFSET-(offset+m_imageWidth+3)),rowHeight);
        g.setColor(Color.white);
      }
      g.drawString(msg,offset+m_imageWidth+3,y-1);
      g.setColor(oldcolor);
    }

    /**
     * The row that is currently selected.
     */
    public int getSelectedType()
    {
      // Returns -1 while no row is selected. Otherwise it reads the row table that the last paint
      // filled.
      if(selectedRow != -1)
      {
        return(m_rowType[selectedRow]);
      }
      return(-1);
    }

    /**
     * The row that is currently selected.
     */
    public int getSelectedTypeIndex()
    {
      // For a segment row this is a segment number; for a computer row, a computer index into the
      // applet's arrays.
      if(selectedRow != -1)
      {
        return(m_rowTypeIndex[selectedRow]);
      }
      return(-1);
    }

    public void mouseClicked(MouseEvent e) { }
    public void mouseDragged(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseMoved(MouseEvent e) { }

    public void mousePressed(MouseEvent e)
    {
      // Rows start at yScale, below the scale band, and each is rowHeight tall. For example, with
      // rowHeight 15, yScale is 22, so y 40 gives row 1. A press outside keeps the previous
      // selection but still repaints.
      int y = e.getY();
      int row;

      if(y >= yScale && y < yScale+m_numRows*rowHeight)
      {
        row = (y-yScale)/rowHeight;  
      }
      else
      {
        row = -1;
      }

      if(row != -1)
      {
        selectedRow = row;
      }
      repaint();
    }
  
    public void mouseReleased(MouseEvent e) { }

  /**
   * Draws the scale, then each load segment followed by the computers
   * attached to it, each with its time bar.
   * @param g  Graphics canvas to draw to.
   */
    public void paint(Graphics g)
    {
      int yBottomLS = 0;
      int yTopLS = 0;

      // y starts at 1.5 row heights, the bottom of the scale band. That value is kept as yScale
      // for hit testing in mousePressed.
      m_imageWidth = m_icomputer.getWidth(null);
      int y = rowHeight + rowHeight/2;
      yScale = y;

      // Draw the scale
      g.drawRect(0,0,owner.MAX_X+20,y);
      g.drawString(scaleText,5,rowHeight);
      // Marks are spread evenly between TEXT_OFFSET and MAX_X. For example, MAX_X 548 with four
      // marks places them 132 pixels apart. fillFields passes numTicks one larger than finalTick,
      // so tickStep is 1.
      int tickPixels = (owner.MAX_X-TEXT_OFFSET)/(numTicks-1);
      int tickStep = finalTick/(numTicks-1);
      int tickValue = 0;
      int x = TEXT_OFFSET;
      for(int i=0;i<numTicks;i++)
      {
        g.drawString(Integer.toString(tickValue),x-2,rowHeight);
        g.drawLine(x,rowHeight+1,x,y);
        x += tickPixels;
        tickValue += tickStep;
      }
      // The first row's baseline is 2.5 row heights down. Row r therefore spans yScale+r*rowHeight
      // to one row lower, which matches the hit test.
      y += rowHeight;

      // Rows are numbered in drawing order: each segment, then the computers attached to it. A
      // computer's row number depends on segment membership, not on its index.
      int row = 0;
      for(int seg=0;seg<m_numLoadSegments;seg++)
      {
        int offset;
        // The entire load sits at the left. Other segments are indented one icon width and joined
        // by a horizontal line to a vertical trunk. yTopLS and yBottomLS record how far the trunk
        // runs.
        if(seg == 0)
        {
          offset = 5;
          yTopLS = y - rowHeight/2;
        }
        else
        {
          offset = m_imageWidth + 5;
        }
        g.drawLine(5+m_imageWidth/2,y-rowHeight/2,offset+5+m_imageWidth/2,y-rowHeight/2);
        g.drawImage(m_iloadSegment,offset,y-rowHeight+1,this);
        yBottomLS = y - rowHeight/2;

        String label;
        if(seg == 0)
        {
          try { label = owner.rBundle.getString("entireload"); }
            catch(Exception e) { label = "Entire Load"; }
        }
        else
        {
          String text;
          try { text = owner.rBundle.getString("loadsegment"); }
            catch(Exception e) { text = "Load Segment "; }
          label = text + Integer.toString(seg);
        }

        // Select a default row if none is selected yet
        boolean selected = false;
        // When nothing is selected yet, row 0 is chosen if computer 0 is on segment 0; otherwise
        // the first later segment's row is chosen when it is drawn. The applet's fields are not
        // refreshed by this choice, only by presses.
        if(selectedRow == -1 && m_computerSegment[0] == 0 && seg == 0)
        {
          selectedRow = 0;
          selected = true;
        }
        else if(selectedRow == -1 && seg != 0)
        {
          selectedRow = row;
          selected = true;
        }
        else if(row == selectedRow)
        {
          selected = true;
        }
        drawText(g,label,m_LSenabled[seg],selected,offset,y);
        drawBar(g,m_LSwidth[seg],m_LScolor[seg],y);
        // These tables are rewritten on every paint, and getSelectedType and getSelectedTypeIndex
        // depend on them.
        m_rowType[row] = LOAD_SEGMENT_TYPE;
        m_rowTypeIndex[row] = seg;
        y += rowHeight;
        row++;

        // Draw the computers attached to this segment
        for(int comp=0;comp<m_numComputers;comp++)
        {
          // Computers are indented one icon width beyond their segment icon. An L-shaped connector
          // joins them to the column under that segment's icon.
          if(m_computerSegment[comp] == seg)
          {
            if(seg == 0)
            {
              offset = m_imageWidth + 5;
            }
            else
            {
              offset = 2*m_imageWidth + 5;
            }
            g.drawLine(offset-m_imageWidth/2,y-rowHeight,offset-m_imageWidth/2,y-rowHeight/2);
            g.drawLine(offset-m_imageWidth/2,y-rowHeight/2,offset,y-rowHeight/2);
            g.drawImage(m_icomputer,offset,y-rowHeight+1,this);
            drawText(g,m_computerName[comp],m_computerEnabled[comp],row == selectedRow,offset,y);
            drawBar(g,m_computerWidth[comp],m_computerColor[comp],y);
            m_rowType[row] = COMPUTER_TYPE;
            m_rowTypeIndex[row] = comp;
            y += rowHeight;
            row++;
          }
        }
      }
      // The vertical divider at TEXT_OFFSET separates names from bars, from the scale down to the
      // last row. The trunk is drawn last because its bottom is known only after every segment.
      g.drawLine(TEXT_OFFSET,rowHeight,TEXT_OFFSET,y-rowHeight);
      g.drawLine(5+m_imageWidth/2,yTopLS,5+m_imageWidth/2,yBottomLS);
    }

  /**
   * Allows the user to specify the dimentions of the internal canvas.
   * @param g  Graphics resource to get information about the screen.
   */
    public void setCanvasSize(Graphics g)
    {
      // The height fits every row plus two row heights for the scale band, with a minimum of 100
      // pixels. For example, rowHeight 15 and 6 rows give 120.
      rowHeight = g.getFontMetrics().getHeight(); 
      if(rowHeight*(m_numRows+2) > 100)
      {
        setSize((int)(owner.appletW*0.98),rowHeight*(m_numRows+2));
      }
      else
      {
        setSize((int)(owner.appletW*0.98),100);
      }
    }

   /**
    * Allows a user to reset the information for a specific computer.
    * @param ind   The index of the computer to modify.
    * @param seg   The segment that the computer is attached to.
    * @param name  The name of the computer.
    * @param ena   Whether the computer is currently enabled.
    * @param nbars  The number of time bars to draw for this computer.
    * @param bars  The lengths of the time bars.
    * @param colors  The colors of the time bars.
    */
    public void setComputerInfo(int ind,int seg,String name,boolean ena,int nbars,
                                int bars[],Color colors[])
    {
      // A negative index or bar count is ignored. The first nbars entries are copied, so the
      // caller may reuse its arrays. setNumRows must have sized the arrays first.
      if(!(ind<0 || nbars<0))
      {
        m_computerSegment[ind] = seg;
        m_computerName[ind] = name;
        m_computerEnabled[ind] = ena;
        m_computerWidth[ind] = new int[nbars];
        m_computerColor[ind] = new Color[nbars];
        for(int i=0;i<nbars;i++)
        {
          m_computerWidth[ind][i] = bars[i];
          m_computerColor[ind][i] = colors[i];
        }
      }
    }

   /**
    * Allows a user to reset the information for a specific load segment.
    * @param ind   The index of the load segment to modify.
    * @param ena   Whether the load segment is currently enabled.
    * @param nbars  The number of time bars to draw for this load segment.
    * @param bars  The lengths of the time bars.
    * @param colors  The colors of the time bars.
    */
    public void setLSInfo(int ind,boolean ena,int nbars,
                               int bars[],Color colors[])
    {
      // Same copying and negative-value rule as setComputerInfo, applied to one segment row.
      if(!(ind<0 || nbars<0))
      {
        m_LSenabled[ind] = ena;
        m_LSwidth[ind] = new int[nbars];
        m_LScolor[ind] = new Color[nbars];
        for(int i=0;i<nbars;i++)
        {
          m_LSwidth[ind][i] = bars[i];
          m_LScolor[ind][i] = colors[i];
        }
      }
    }

    /**
     * Set the number of rows so that we know how much space 
     * the diagram will take up and allocate the arrays for the
     * row data.
     */
  
    public void setNumRows(int numComp,int numLS)
    {
      // Replaces the computer and segment arrays and drops all stored bars. Each computer and
      // segment needs its info set again before the next paint. The row tables are kept while the
      // row count stays, so a selection still resolves between this call and the paint that
      // rewrites them.
      m_numComputers = numComp;
      m_numLoadSegments = numLS;

      // Set up the arrays
      m_numRows = m_numComputers+m_numLoadSegments;
      if(m_rowType == null || m_rowType.length != m_numRows)
      {
        m_rowType = new int[m_numRows];
        m_rowTypeIndex = new int[m_numRows];
      }
      m_computerName = new String[numComp];
      m_computerSegment = new int[numComp];
      m_computerColor = new Color[numComp][];
      m_computerWidth = new int[numComp][];
      m_computerEnabled = new boolean[numComp];
      m_LScolor = new Color[m_numLoadSegments][];
      m_LSwidth = new int[m_numLoadSegments][];
      m_LSenabled = new boolean[m_numLoadSegments];
    }

    /**
     * Set the text to display for the top of the timeline.  This is used
     * when we shift between hours and minutes.
     * @param text  The text to use for the scale.
     * @param max   The maximum value for the scale.
     * @param ticks  How many tick-marks to draw for the scale.
     * @param finaltick The value of the last tick to label.
     */
    public void setScale(String text,int max,int ticks,int finaltick)
    {
      // max is in bar units (seconds or minutes) and becomes drawBar's divisor. ticks is the
      // number of marks, and finaltick is the label value spread across them.
      scaleText = text;
      scaleMax = max;
      numTicks = ticks;
      finalTick = finaltick;
    }
  }

	/**
	 * Listen for comp time text-field changes.
	 */
	class SymText implements TextListener
  {
    public void textValueChanged(TextEvent event)
    {
      // Routes by source identity to the handler named after each field.
      Object object = event.getSource();
      if(object == tWink)
				{
        tWink_TextValueChanged(event);
      }
      else if(object == tCountdown)
				{
        tCountdown_TextValueChanged(event);
      }
      else if(object == tShutdownDelay)
				{
        tShutdownDelay_TextValueChanged(event);
      }
      else if(object == tPFRT)
				{
        tPFRT_TextValueChanged(event);
      }
    }
  }

	/**
	 * Handles the state change of the PFRT field
	 */
  class SymItem implements ItemListener
  {
    public void itemStateChanged(ItemEvent event)
    {
      // Each handler checks its own button's state, so only a button that is now on changes
      // anything.
      Object object = event.getSource();
      if(object == radioAutomatic)
				{
        radioAutomatic_ItemStateChanged(event);
      }
      else if(object == radioInfinite)
				{
        radioInfinite_ItemStateChanged(event);
      }
      else if(object == radioManual)
				{
        radioManual_ItemStateChanged(event);
      }
    }
  }

	/**
	 * Listens for when the save button is pushed
	 */
  class SymAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // Only the save button is registered with this listener.
      Object object = event.getSource();

      if(object == bSave)
				{
					bSave_ActionPerformed(event);
			}
    }
  }
}
