/*
 * Runs the real sdtiming applet through AppletHost against the stand-in UPS agent, on a copy of
 * the sample data, and drives it with the events a user's presses and typing produce.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;

public class SdtimingTest
{
  // Rows of the sample in drawing order.
  static final int LS1 = 1, ALPHA = 2, BRAVO = 3, CHARLIE = 5, DELTA = 6, LS3 = 7;

  Path data;
  HttpServer agent;
  sdtiming applet;

  void startAgent(boolean readOnly) throws Exception
  {
    // Each test works on a fresh copy in a temporary folder, so saves never change the files under
    // stubs/sample.
    data = Files.createTempDirectory("cpm");
    for(String name : new String[] {"LSINFO.CPM","SDTIMING.CPM"})
    {
      Files.copy(Paths.get("stubs/sample",name),data.resolve(name));
    }
    // Port 0 lets the server choose a free port, which openApplet reads back through getAddress.
    agent = UpsAgent.start(0,data,Paths.get("src/main/web"),readOnly);
  }

  void openApplet() throws Exception
  {
    applet = AppletHost.open(new URL("http://127.0.0.1:"+agent.getAddress().getPort()+"/"));
    // The first loop waits while the applet is still reading, for at most 100 × 100 ms = 10 s. The
    // second loop waits until a message is set or the canvas has a nonzero yScale, which means it
    // has laid out its rows.
    for(int i=0;i<100 && (int)get(applet,"m_paintMessage") == sdtiming.MSG_READ;i++)
    {
      Thread.sleep(100);
    }
    for(int i=0;i<100 && (int)get(applet,"m_paintMessage") == sdtiming.MSG_NONE
        && (int)get(canvas(),"yScale") == 0;i++)
    {
      Thread.sleep(100);
    }
  }

  @After
  public void close() throws Exception
  {
    if(applet != null)
    {
      // Hiding runs on the event thread, so the frame is not touched while the event thread is
      // using it.
      EventQueue.invokeAndWait(() -> applet.getParent().setVisible(false));
    }
    if(agent != null)
    {
      agent.stop(0);
    }
  }

  static Object get(Object owner,String name) throws Exception
  {
    // getDeclaredField finds only fields declared on the object's own class, so the names must be
    // fields of sdtiming or the canvas class itself.
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return(f.get(owner));
  }

  Component canvas()
  {
    // The canvas is taken to be the scroll pane's first child.
    return(applet.scrollPane1.getComponent(0));
  }

  // Text events from setText are queued, so each step waits until they have run.
  static void sync() throws Exception
  {
    // The first round trip runs after events already queued; the second runs after any events that
    // those events queued in turn.
    EventQueue.invokeAndWait(() -> { });
    EventQueue.invokeAndWait(() -> { });
  }

  void press(int row) throws Exception
  {
    Component c = canvas();
    int h = (int)get(c,"rowHeight");
    // Aims at the vertical middle of the row, for example yScale 20 and rowHeight 16 give
    // 20+2·16+8 = 60 for ALPHA; x stays at 20.
    int y = (int)get(c,"yScale")+row*h+h/2;
    EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c,MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(),0,20,y,1,false,MouseEvent.BUTTON1)));
    sync();
  }

  static void type(TextField field,String text) throws Exception
  {
    EventQueue.invokeAndWait(() -> field.setText(text));
    sync();
  }

  static void choose(Checkbox box) throws Exception
  {
    EventQueue.invokeAndWait(() ->
    {
      // As in choose's callers, setState alone fires no ItemEvent, so one is dispatched so the
      // applet's listener runs.
      box.setState(true);
      box.dispatchEvent(new ItemEvent(box,ItemEvent.ITEM_STATE_CHANGED,box,ItemEvent.SELECTED));
    });
    sync();
  }

  void save() throws Exception
  {
    EventQueue.invokeAndWait(() -> applet.bSave.dispatchEvent(
        new ActionEvent(applet.bSave,ActionEvent.ACTION_PERFORMED,"")));
    sync();
  }

  void assertComputer(String wink,String countdown,String delay)
  {
    assertEquals(wink,applet.tWink.getText());
    assertEquals(countdown,applet.tCountdown.getText());
    assertEquals(delay,applet.tShutdownDelay.getText());
  }

  @Test(timeout = 30000)
  public void readsSampleAndPressedRowsFillTheControls() throws Exception
  {
    startAgent(false);
    openApplet();
    assertEquals(sdtiming.MSG_NONE,get(applet,"m_paintMessage"));
    assertTrue(applet.bSave.isVisible());
    // The free 30-minute segment puts the scale in hours (60 minutes): the entire load is green
    // for 30 minutes and red for the other 30.
    assertEquals("[30, 30]",Arrays.toString(((int[][])get(canvas(),"m_LSwidth"))[0]));
    press(ALPHA);
    assertComputer("10","2","30");
    assertTrue(applet.tWink.isEditable());
    press(DELTA);
    assertComputer("5","1","45");
    // A segment with computers stays automatic.
    press(LS1);
    assertTrue(applet.radioAutomatic.getState());
    assertFalse(applet.radioInfinite.isEnabled());
    assertFalse(applet.tWink.isEditable());
    // The free segment offers Infinite or its minutes.
    press(LS3);
    assertTrue(applet.radioManual.getState());
    assertTrue(applet.radioInfinite.isEnabled());
    assertFalse(applet.radioAutomatic.isEnabled());
    assertEquals("30",applet.tPFRT.getText());
  }

  @Test(timeout = 30000)
  public void switchingComputerRowsChangesNoStoredValue() throws Exception
  {
    startAgent(false);
    openApplet();
    press(ALPHA);
    press(BRAVO);
    // Visiting other rows and coming back must show the same three values, so pressing a row never
    // copies the controls into another row.
    assertComputer("20","3","60");
    press(CHARLIE);
    assertComputer("15","4","90");
    press(ALPHA);
    assertComputer("10","2","30");
    press(BRAVO);
    assertComputer("20","3","60");
  }

  @Test(timeout = 30000)
  public void typedValueIsStoredAndZeroOrEmptyIsNot() throws Exception
  {
    startAgent(false);
    openApplet();
    press(ALPHA);
    type(applet.tCountdown,"7");
    // After "7" is stored, "0" must be ignored, so ALPHA shows 7 again after the round trip
    // through DELTA; an empty field is treated the same way below.
    type(applet.tCountdown,"0");
    press(DELTA);
    press(ALPHA);
    assertComputer("10","7","30");
    type(applet.tCountdown,"");
    press(DELTA);
    press(ALPHA);
    assertComputer("10","7","30");
  }

  @Test(timeout = 30000)
  public void agentDownEndsInReadError() throws Exception
  {
    startAgent(false);
    // Stopping the agent before the applet opens makes the first read fail.
    agent.stop(0);
    openApplet();
    assertEquals(sdtiming.MSG_READERR,get(applet,"m_paintMessage"));
    assertFalse(applet.bSave.isVisible());
  }

  @Test(timeout = 30000)
  public void missingLineEndsInReadError() throws Exception
  {
    startAgent(false);
    List<String> lines = Files.readAllLines(data.resolve("SDTIMING.CPM"));
    // Drops the file's last line, so the applet reads one line too few.
    Files.write(data.resolve("SDTIMING.CPM"),lines.subList(0,lines.size()-1));
    openApplet();
    assertEquals(sdtiming.MSG_READERR,get(applet,"m_paintMessage"));
    assertFalse(applet.bSave.isVisible());
  }

  @Test(timeout = 30000)
  public void saveStoresEditsAtTheAgentAndRereadsThem() throws Exception
  {
    startAgent(false);
    openApplet();
    press(ALPHA);
    type(applet.tWink,"11");
    press(LS3);
    type(applet.tPFRT,"40");
    save();
    List<String> lines = Files.readAllLines(data.resolve("SDTIMING.CPM"));
    assertEquals("11",lines.get(0));
    assertEquals("40",lines.get(15));
    press(ALPHA);
    assertComputer("11","2","30");
    press(LS3);
    assertEquals("40",applet.tPFRT.getText());

    choose(applet.radioInfinite);
    save();
    // Infinite is written as 1000, and reading it back selects radioInfinite again.
    assertEquals("1000",Files.readAllLines(data.resolve("SDTIMING.CPM")).get(15));
    press(LS1);
    press(LS3);
    assertTrue(applet.radioInfinite.getState());
  }

  @Test(timeout = 30000)
  public void saveWithComputerRowKeepsSegmentRuntimes() throws Exception
  {
    startAgent(false);
    openApplet();
    press(LS3);
    choose(applet.radioInfinite);
    press(CHARLIE);
    type(applet.tWink,"16");
    save();
    List<String> lines = Files.readAllLines(data.resolve("SDTIMING.CPM"));
    assertEquals("16",lines.get(6));
    assertEquals("25",lines.get(14));
    assertEquals("1000",lines.get(15));
  }

  @Test(timeout = 30000)
  public void saveWithComputerRowPostsWhenComputersOutnumberSegments() throws Exception
  {
    startAgent(false);
    String info = "3\n5\n", timing = "";
    for(int i=0;i<5;i++)
    {
      info += "PC"+i+"\n1\n";
      timing += "10\n2\n30\n";
    }
    Files.writeString(data.resolve("LSINFO.CPM"),info);
    Files.writeString(data.resolve("SDTIMING.CPM"),timing+"1000\n20\n60\n");
    openApplet();
    press(7);
    press(6);
    type(applet.tWink,"12");
    save();
    List<String> lines = Files.readAllLines(data.resolve("SDTIMING.CPM"));
    assertEquals("12",lines.get(12));
    assertEquals("60",lines.get(17));
    assertEquals(sdtiming.MSG_NONE,get(applet,"m_paintMessage"));
    assertTrue(applet.bSave.isVisible());
  }

  @Test(timeout = 30000)
  public void readOnlyAgentDisablesEveryInput() throws Exception
  {
    startAgent(true);
    openApplet();
    assertEquals(sdtiming.MSG_NONE,get(applet,"m_paintMessage"));
    // Every control that can change a value, Save included, must be disabled when the agent is
    // read-only.
    Component[] inputs = {applet.tWink,applet.tCountdown,applet.tShutdownDelay,applet.radioAutomatic,
        applet.radioInfinite,applet.radioManual,applet.tPFRT,applet.bSave};
    for(Component c : inputs)
    {
      assertFalse(c.isEnabled());
    }
  }

  @Test(timeout = 30000)
  public void agentStoppedBeforeSaveEndsInSaveError() throws Exception
  {
    startAgent(false);
    openApplet();
    // The agent stops only after the read succeeds, so the save alone fails.
    agent.stop(0);
    save();
    assertEquals(sdtiming.MSG_SAVEERR,get(applet,"m_paintMessage"));
  }

  @Test(timeout = 30000)
  public void bundleHoldsEveryKeyTheAppletReads() throws Exception
  {
    ResourceBundle bundle = ResourceBundle.getBundle("CpmResources");
    // Scans the applet's source for every getString("key") literal and requires each key to be in
    // the bundle. A key used twice is counted twice, so at least 20 matches must be found, and the
    // bundle must have exactly 20 keys.
    Matcher m = Pattern.compile("getString\\(\"(\\w+)\"\\)").matcher(
        Files.readString(Paths.get("src/main/java/sdtiming.java")));
    int keys = 0;
    while(m.find())
    {
      assertTrue(m.group(1),bundle.containsKey(m.group(1)));
      keys++;
    }
    assertEquals(20,bundle.keySet().size());
    assertTrue(keys >= 20);
  }
}
