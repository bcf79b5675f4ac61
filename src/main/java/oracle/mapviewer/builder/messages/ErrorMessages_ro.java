/*
 * Provides Romanian messages for the builder's error codes, so code that asks ResourceBundle for a
 * MAPVIEWER code gets this text when the locale is Romanian. The table is static, so every
 * instance of the bundle reads the same rows. Lookup goes through the ListResourceBundle base
 * class, which loads the rows on first use.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_ro extends ListResourceBundle
{
  /**
   * Row order does not affect lookup, since keys are matched by string. The blank lines only
   * separate the code groups, for example 02300 to 02302 for the spatial data provider.
   */
  static final Object[][] contents = {
    {"MAPVIEWER-02000", "Nu există nicio conexiune la BD încărcată."},
    {"MAPVIEWER-02001", "Testarea conexiunii a eşuat."},
    {"MAPVIEWER-02002", "Nu s-a putut înregistra conexiunea la sursa datelor."},
    
    {"MAPVIEWER-02050", "Nu s-a putut salva definiţia hărţii de bază."},
    {"MAPVIEWER-02051", "Nu s-a putut salva definiţia stilului."},
    {"MAPVIEWER-02052", "Nu s-a putut salva definiţia temei."},
    {"MAPVIEWER-02053", "Nu s-a putut salva definiţia stratului alăturării."},
    {"MAPVIEWER-02054", "Nu s-au putut duplica metadatelor."},
    {"MAPVIEWER-02055", "Nu s-au putut şterge metadatele."},
    
    {"MAPVIEWER-02100", "Tip stil avansat nevalid."},
    {"MAPVIEWER-02101", "Nu s-a putut genera definiţia temei."},
    {"MAPVIEWER-02102", "Nu s-a putut interpreta valoarea hexazecimală."},
    {"MAPVIEWER-02103", "Nu s-a putut interpreta definiţia stilului."},
    {"MAPVIEWER-02104", "Sistemul nu va putea salva acest fişier."},
    {"MAPVIEWER-02105", "Nu s-a putut salva fişierul HTML."},

    {"MAPVIEWER-02200", "Dimensiune nevalidă de bloc raster."},
    {"MAPVIEWER-02201", "Nu s-a putut genera tabelul GeoRaster."},
    {"MAPVIEWER-02202", "Nu s-a putut crea tabelul de date raster GeoRaster."},
    {"MAPVIEWER-02203", "Nu s-a putut insera înregistrarea GeoRaster."},
    {"MAPVIEWER-02204", "Nu s-a putut importa fişierul imagine."},
    {"MAPVIEWER-02205", "Nu s-a putut referi geografic obiectul GeoRaster."},
    {"MAPVIEWER-02206", "Nu s-a putut actualiza extensia spaţială a obiectului GeoRaster."},
    {"MAPVIEWER-02207", "Nu s-au putut genera piramide pentru obiectul GeoRaster."},
    {"MAPVIEWER-02208", "Nu s-a putut prelua dimensiunea obiectului GeoRaster."},
    {"MAPVIEWER-02209", "Nu s-au putut salva metadatele GeoRaster."},
    {"MAPVIEWER-02210", "Nu s-au putut crea indecşi spaţiali pentru tabelul GeoRaster."},
    
    {"MAPVIEWER-02300", "Furnizorul de date spaţiale nu este înregistrat."}, 
    {"MAPVIEWER-02301", "Nu s-a iniţializa furnizorul de date spaţiale."}, 
    {"MAPVIEWER-02302", "Nu s-a putut crea o instanţă a clasei furnizorului de date spaţiale."}, 
  };

  /**
   * None of the messages contains placeholders, so callers receive each text as written, with no
   * formatting arguments to supply.
   */
  public Object[][] getContents() 
  {
    return contents;
  }
}
