package shag.util;

/**
 * Tells which operating system the program runs on, from the
 * <code>os.name</code> system property.
 */
public class PlatformIdentifier
{
 public static boolean isMac()
 {
  return System.getProperty("os.name").toLowerCase().startsWith("mac");
 }

 public static boolean isWindows()
 {
  return System.getProperty("os.name").toLowerCase().startsWith("windows");
 }
}
