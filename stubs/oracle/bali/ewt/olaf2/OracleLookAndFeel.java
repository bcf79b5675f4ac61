// Stand-in for the maker's look and feel: Swing's Metal look and feel drawn with the current (Oracle) theme.
package oracle.bali.ewt.olaf2;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class OracleLookAndFeel extends MetalLookAndFeel
{
  public String getName()
  {
    return "Oracle";
  }

  public String getID()
  {
    return "Oracle";
  }

  public String getDescription()
  {
    return "The Oracle look and feel (stand-in on Metal)";
  }
}
