/*
 * Command-line tool that stores a TrueType font file as a style in the user_sdo_styles repository.
 * main registers a temporary Oracle thin JDBC data source from the arguments, reads the font bytes
 * and saves them as the image of a TTF-type style. The style is named after the upper-cased font
 * name and takes ttfDef as its definition. The data source is then removed.
 */
package oracle.mapviewer.builder.util;

import java.sql.Connection;

import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StyleTable;

/**
* Loads a TrueType font file into the style repository.
*/
public
class LoadTTF
{
  String def =
"<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
"<svg width=\"1in\" height=\"1in\">\n" +
 "<desc></desc>\n" +
 "<g class=\"marker\"  style=\"stroke:#000000;fill:#0000ff;width:25;height:25\">\n" +
 "  <ttfSymbol fontName=\"ffff\" charCode=\"15\" />\n" +
 "</g>\n" +
 "</svg>\n";

  /**
   * Definition stored with every font style: a minimal SVG whose only group carries the
   * truetype_font class.
   */
  static String ttfDef =
"<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
"<svg width=\"1in\" height=\"1in\">\n" +
 "<desc></desc>\n" +
 "<g class=\"truetype_font\" />\n" +
 "</svg>\n";

 /**
 * Usage: LoadTTF <host> <port> <sid> <user> <password> <fontName> <fontFile>
 */
 public static
  void main( String[] args )
     throws Exception
  {
    Connection conn = null;

    // All seven arguments are positional, so fewer than seven print the usage line and end the
    // process with status 1.
    if( args.length < 7 )
    {
      System.out.println("Usage: LoadTTF <host> <port> <sid> <user> <password> <fontName> <fontFile>");
      System.exit(1);
    }

    String jdbcMode = "thin";

    String jdbcHost     = args[ 0 ];
    String jdbcPort     = args[ 1 ];
    String jdbcSid      = args[ 2 ];
    String user         = args[ 3 ];
    String passwd       = args[ 4 ];
    String fontName     = args[ 5 ];
    String fontFile     = args[ 6 ];

        // The name sdovis_ds registered here must match the name passed to StyleTable and to
        // DSManager.remove below.
        DSManager.registerOracleJdbcDS ( "sdovis_ds",
                        jdbcHost, 
                        jdbcPort, 
                        jdbcSid, 
                        user, 
                        passwd, 
                        "thin", 
                        1 );

    byte[] fontd = oracle.sdovis.util.Util.readFile( fontFile );
    System.out.println( "Font file length: " + fontd.length );
    StyleTable st = new StyleTable("sdovis_ds", "user_sdo_styles" );
    st.setDescription("a Truetype font named " + fontName);
    st.setImage( fontd );
    st.setType("TTF");
    // Style names are stored upper-cased, so a fontName of "arial" is saved as "ARIAL".
    st.setName(fontName.toUpperCase());
    st.setDefinition( new StringBuffer(ttfDef) );
    st.insert();

    // Removing the data source after the insert keeps it registered only for this run.
    DSManager.remove( "sdovis_ds" );
 }

}
