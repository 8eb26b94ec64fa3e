package shag.util;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

import shag.App;

/**
 * Ties an application to the Mac menu bar: its name, and the system About
 * and Quit items, which go to the current {@link App}.
 */
public class MacBridge
{
 public static void adapt(String appName)
 {
  System.setProperty("apple.awt.application.name", appName);

  // App.get() is read when the item is chosen, since the app is not current yet.
  Desktop desktop= Desktop.getDesktop();
  desktop.setAboutHandler(new AboutHandler() {
   public void handleAbout(AboutEvent e)
   {
    App.get().showAboutBox();
   }
  });
  desktop.setQuitHandler(new QuitHandler() {
   public void handleQuitRequestWith(QuitEvent e, QuitResponse response)
   {
    App.get().quit();
   }
  });
 }
}
