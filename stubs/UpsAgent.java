/*
 * STAND-IN for the UPS agent, the device's web server that the sdtiming applet talks to. The real
 * agent cannot be had here; this one serves the same /CPMAGENT/ URLs from plain files on
 * 127.0.0.1 only, so the applet can run and be tested:
 *   GET  /CPMAGENT/LSINFO.CPM, /CPMAGENT/SDTIMING.CPM  the files of that name in the data folder
 *   POST /CPMAGENT/SDTIMING.CPM       stores the body as the data folder's SDTIMING.CPM
 *   POST /CPMAGENT/CONFIGURATION.CPM  write probe: 200 while the data folder may be written,
 *                                     403 when started read-only
 *   other GETs                        files of the web folder (the applet's icons), else 404
 * Usage: java stubs/UpsAgent.java PORT DATA_DIR WEB_DIR [--read-only]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpsAgent
{
  public static void main(String[] args) throws IOException
  {
    boolean readOnly = args.length > 3 && args[3].equals("--read-only");
    HttpServer server = start(Integer.parseInt(args[0]),Paths.get(args[1]),Paths.get(args[2]),readOnly);
    System.out.println("UPS agent stand-in on http://127.0.0.1:"+server.getAddress().getPort()+"/");
  }

  /**
   * Start the agent; port 0 picks a free port.
   */
  public static HttpServer start(int port,Path dataDir,Path webDir,boolean readOnly) throws IOException
  {
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(),port),0);
    server.createContext("/",exchange -> handle(exchange,dataDir,webDir,readOnly));
    server.start();
    return(server);
  }

  static void handle(HttpExchange exchange,Path dataDir,Path webDir,boolean readOnly) throws IOException
  {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    byte[] body = exchange.getRequestBody().readAllBytes();
    int status = 404;
    byte[] answer = new byte[0];
    Path file = null;
    if(path.startsWith("/CPMAGENT/"))
    {
      file = dataDir.resolve(path.substring("/CPMAGENT/".length())).normalize();
    }
    else
    {
      file = webDir.resolve(path.substring(1)).normalize();
    }
    if(method.equals("POST") && path.equals("/CPMAGENT/CONFIGURATION.CPM"))
    {
      status = (!readOnly && Files.isWritable(dataDir)) ? 200 : 403;
    }
    else if(method.equals("POST") && path.equals("/CPMAGENT/SDTIMING.CPM"))
    {
      if(readOnly)
      {
        status = 403;
      }
      else
      {
        Files.write(file,body);
        status = 200;
      }
    }
    else if(method.equals("GET") && file != null && Files.isRegularFile(file))
    {
      answer = Files.readAllBytes(file);
      status = 200;
    }
    System.out.println(method+" "+path+" "+status);
    exchange.sendResponseHeaders(status,answer.length == 0 ? -1 : answer.length);
    OutputStream out = exchange.getResponseBody();
    out.write(answer);
    out.close();
  }
}
