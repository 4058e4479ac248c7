/*
 * Drives the real Dialog1 on the event thread, as a user's choice, typing and button presses do.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import org.junit.Test;

public class Dialog1Test
{
  /**
   * Shared by show and the test's lambdas, so it must be assigned before show is called.
   */
  Dialog1 dialog;

  // Opens the dialog, runs the step on the event thread and waits until the dialog is hidden.
  void show(Runnable step) throws Exception
  {
    // A modal setVisible does not return until the dialog is hidden, so it is queued with
    // invokeLater and the test thread stays free to poll.
    EventQueue.invokeLater(() -> dialog.setVisible(true));
    while(!dialog.isShowing())
    {
      Thread.sleep(20);
    }
    // The step still runs while the modal dialog is up, because the dialog keeps pumping events
    // until it is hidden.
    EventQueue.invokeAndWait(step);
    // Only a handler that hides the dialog ends this loop; a step that never does is ended by the
    // test's 30-second timeout.
    while(dialog.isShowing())
    {
      Thread.sleep(20);
    }
  }

  void press(Button button)
  {
    button.dispatchEvent(new ActionEvent(button,ActionEvent.ACTION_PERFORMED,""));
  }

  @Test(timeout = 30000)
  public void setAndCancelReportTheChoice() throws Exception
  {
    Frame frame = new Frame();
    frame.setBounds(100,100,600,400);
    dialog = new Dialog1(frame,"Power Fail Runtime",true);
    try
    {
      show(() ->
      {
        dialog.radioMinutes.setState(true);
        // setState alone sends no ItemEvent to listeners, so the event the dialog reacts to is
        // dispatched by hand.
        dialog.radioMinutes.dispatchEvent(new ItemEvent(dialog.radioMinutes,
            ItemEvent.ITEM_STATE_CHANGED,dialog.radioMinutes,ItemEvent.SELECTED));
        dialog.textFieldMin.setText("45");
        press(dialog.buttonSet);
      });
      assertFalse(Dialog1.isInfinity);
      assertEquals("45",Dialog1.minPFRT);
      assertTrue(dialog.textFieldMin.isEditable());

      show(() ->
      {
        dialog.radioInfinite.setState(true);
        press(dialog.buttonSet);
      });
      assertTrue(Dialog1.isInfinity);
      assertFalse(Dialog1.pushCancel);

      // Cancel must leave isInfinity and minPFRT as the last Set stored them, since these static
      // fields outlive each showing.
      show(() -> press(dialog.buttonCancel));
      assertTrue(Dialog1.pushCancel);
      assertTrue(Dialog1.isInfinity);
      assertEquals("45",Dialog1.minPFRT);
    }
    finally
    {
      frame.dispose();
    }
  }
}
