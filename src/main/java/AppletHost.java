/*
 * The start: does the part of a browser's applet viewer that sdtiming needs and no more. It holds
 * the applet in a Frame, hands it a stub and context whose document base is the agent URL given
 * on the command line, sizes it before init(), shows the frame before start(), and calls stop()
 * when the window closes. Usage: java -cp target/classes AppletHost http://127.0.0.1:8080/
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletHost implements AppletStub, AppletContext
{
  /**
   * The agent URL that serves as the applet's document and code base.
   */
  private URL m_base;

  /**
   * The applet that this host runs.
   */
  private Applet m_applet;

  public AppletHost(URL base, Applet applet)
  {
    m_base = base;
    m_applet = applet;
  }

  public static void main(String[] args) throws Exception
  {
    open(new URL(args[0]));
  }

  /**
   * Create the applet, show it in a frame and start it.
   * @param base  The agent URL used as document base.
   * @return The running applet.
   */
  public static sdtiming open(URL base)
  {
    final sdtiming applet = new sdtiming();
    applet.setStub(new AppletHost(base,applet));
    // init reads getSize for its layout, so the size is set first.
    applet.setSize(600,300);
    applet.init();

    final Frame frame = new Frame("sdtiming");
    frame.add(applet);
    frame.addNotify();
    Insets in = frame.getInsets();
    frame.setSize(600+in.left+in.right,300+in.top+in.bottom);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent event)
      {
        applet.stop();
        frame.dispose();
      }
    });
    // run paints through getGraphics, which is null until the frame is shown.
    frame.setVisible(true);
    applet.start();
    return(applet);
  }

  /* AppletStub */
  public boolean isActive() { return(true); }
  public URL getDocumentBase() { return(m_base); }
  public URL getCodeBase() { return(m_base); }
  public String getParameter(String name) { return(null); }
  public AppletContext getAppletContext() { return(this); }
  public void appletResize(int width,int height) { }

  /* AppletContext */
  public AudioClip getAudioClip(URL url) { return(null); }
  public Image getImage(URL url) { return(Toolkit.getDefaultToolkit().getImage(url)); }
  public Applet getApplet(String name) { return(null); }
  public Enumeration<Applet> getApplets()
  { return(Collections.enumeration(Collections.singletonList(m_applet))); }
  public void showDocument(URL url) { }
  public void showDocument(URL url,String target) { }
  public void showStatus(String status) { System.out.println(status); }
  public void setStream(String key,InputStream stream) { }
  public InputStream getStream(String key) { return(null); }
  public Iterator<String> getStreamKeys() { return(Collections.<String>emptyIterator()); }
}
