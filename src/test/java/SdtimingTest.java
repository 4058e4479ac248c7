/*
 * Runs the real sdtiming applet through AppletHost against the stand-in UPS agent, on a copy of
 * the sample data, and drives it with the events a user's presses and typing produce.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class SdtimingTest
{
  // Rows of the sample in drawing order.
  static final int ALPHA = 2, LS1 = 1, DELTA = 6, LS3 = 7;

  Path data;
  HttpServer agent;
  sdtiming applet;

  void startAgent(boolean readOnly) throws Exception
  {
    data = Files.createTempDirectory("cpm");
    for(String name : new String[] {"LSINFO.CPM","SDTIMING.CPM"})
    {
      Files.copy(Paths.get("stubs/sample",name),data.resolve(name));
    }
    agent = UpsAgent.start(0,data,Paths.get("src/main/web"),readOnly);
  }

  void openApplet() throws Exception
  {
    applet = AppletHost.open(new URL("http://127.0.0.1:"+agent.getAddress().getPort()+"/"));
    for(int i=0;i<100 && (int)get(applet,"m_paintMessage") == sdtiming.MSG_READ;i++)
    {
      Thread.sleep(100);
    }
    for(int i=0;i<100 && (int)get(canvas(),"yScale") == 0;i++)
    {
      Thread.sleep(100);
    }
  }

  @After
  public void close() throws Exception
  {
    if(applet != null)
    {
      EventQueue.invokeAndWait(() -> applet.getParent().setVisible(false));
    }
    if(agent != null)
    {
      agent.stop(0);
    }
  }

  static Object get(Object owner,String name) throws Exception
  {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return(f.get(owner));
  }

  Component canvas()
  {
    return(applet.scrollPane1.getComponent(0));
  }

  // Text events from setText are queued, so each step waits until they have run.
  static void sync() throws Exception
  {
    EventQueue.invokeAndWait(() -> { });
    EventQueue.invokeAndWait(() -> { });
  }

  void press(int row) throws Exception
  {
    Component c = canvas();
    int h = (int)get(c,"rowHeight");
    int y = (int)get(c,"yScale")+row*h+h/2;
    EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c,MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(),0,20,y,1,false,MouseEvent.BUTTON1)));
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
    press(ALPHA);
    assertComputer("10","2","30");
    assertTrue(applet.tWink.isEditable());
    press(DELTA);
    assertComputer("5","1","45");
  }

  @Test(timeout = 30000)
  public void agentDownEndsInReadError() throws Exception
  {
    startAgent(false);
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
    Files.write(data.resolve("SDTIMING.CPM"),lines.subList(0,lines.size()-1));
    openApplet();
    assertEquals(sdtiming.MSG_READERR,get(applet,"m_paintMessage"));
    assertFalse(applet.bSave.isVisible());
  }
}
