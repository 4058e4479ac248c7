/*
 * Example: opens the modal Dialog1 over a frame, waits until Set, Cancel or the window's close
 * ends it, and prints the choice that the dialog leaves in its static fields.
 */
import java.awt.Frame;

public class Dialog1Example
{
  public static void main(String[] args)
  {
    Frame frame = new Frame("Dialog1 example");
    frame.setBounds(100,100,600,400);
    frame.setVisible(true);
    Dialog1 dialog = new Dialog1(frame,"Power Fail Runtime",true);
    // A modal dialog's setVisible returns once the dialog is hidden again.
    dialog.setVisible(true);
    System.out.println("isInfinity="+Dialog1.isInfinity+" minPFRT="+Dialog1.minPFRT
                       +" pushCancel="+Dialog1.pushCancel);
    frame.dispose();
  }
}
