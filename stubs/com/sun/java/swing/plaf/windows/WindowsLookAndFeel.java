// Stand-in for the JDK's Windows look and feel, which Linux JDKs lack: Swing's basic defaults, supported on Windows only.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

/**
 * Only Swing's basic defaults are used here, while the JDK's Windows look and feel installs
 * Windows-specific component UIs.
 */
public class WindowsLookAndFeel extends BasicLookAndFeel
{
  public String getName()
  {
    return "Windows";
  }

  public String getID()
  {
    return "Windows";
  }

  public String getDescription()
  {
    return "The Windows look and feel (stand-in)";
  }

  public boolean isNativeLookAndFeel()
  {
    return isSupportedLookAndFeel();
  }

  public boolean isSupportedLookAndFeel()
  {
    return System.getProperty("os.name", "").startsWith("Windows");
  }
}
