package shag.util;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct} on a new thread and then {@link #finished} on the
 * event dispatch thread.
 */
public abstract class SwingWorker
{
 /** Does the work, off the event dispatch thread. */
 public abstract Object construct();

 /** Runs on the event dispatch thread after construct returns. */
 public void finished()
 {
 }

 /** Starts the worker thread. */
 public void start()
 {
  new Thread(new Runnable() {
   public void run()
   {
    construct();
    SwingUtilities.invokeLater(new Runnable() {
     public void run()
     {
      finished();
     }
    });
   }
  }).start();
 }
}
