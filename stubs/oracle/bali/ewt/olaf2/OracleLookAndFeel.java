// Stand-in for the maker's look and feel: Swing's Metal look and feel drawn with the current theme.
package oracle.bali.ewt.olaf2;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class OracleLookAndFeel extends MetalLookAndFeel
{
}
