package shag.util;

import java.io.IOException;

import shag.dialog.ModalDialog;

/**
 * Opens a file path or URL with the platform's native handler
 * (Windows and Mac only).
 */
public class PlatformNativeOpener
{
 public static void openNatively(String absolutePathOrURLString) throws IOException
 {
  String[] command= null;

  if (PlatformIdentifier.isWindows())
   command= new String[] { "rundll32", "url.dll,FileProtocolHandler",
                           absolutePathOrURLString };
  else if (PlatformIdentifier.isMac())
   command= new String[] { "open", absolutePathOrURLString };
  else{
   // Other platforms get a dialog and a plain return, not an exception.
   ModalDialog.showPlainDialog("Sorry, but this feature is not currently "+
                                   "implemented for this operating system.");
   return;
  }

  // Starts the process without waiting for it or reading its output.
  Runtime.getRuntime().exec(command);
 }
}
