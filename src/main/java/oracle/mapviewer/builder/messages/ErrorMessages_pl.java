/*
 * Supplies Polish text for the builder's error codes. A static table pairs each code, such as
 * MAPVIEWER-02001, with its message. The ListResourceBundle base class reads that table through
 * getContents the first time a key is looked up, and answers later lookups from its own map.
 * ResourceBundle.getBundle picks this class when the requested locale is Polish.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_pl extends ListResourceBundle
{
  /**
   * Each row is a two-element array holding a String key and then its message. Codes are grouped
   * by range: 020xx for connections, 0205x for saving, copying or deleting metadata, 021xx for
   * styles and themes, 022xx for GeoRaster loading and 023xx for the spatial data provider. The
   * comma after the last row is legal in a Java array initializer.
   */
  static final Object[][] contents = {
    {"MAPVIEWER-02000", "Nie ma wczytanego żadnego połączenia z bazą danych."},
    {"MAPVIEWER-02001", "Test połączenia zakończył się niepomyślnie."},
    {"MAPVIEWER-02002", "Nie można zarejestrować połączenia ze źródłem danych."},
    
    {"MAPVIEWER-02050", "Nie można zapisać definicji mapy podstawowej."},
    {"MAPVIEWER-02051", "Nie można zapisać definicji stylu."},
    {"MAPVIEWER-02052", "Nie można zapisać definicji motywu."},
    {"MAPVIEWER-02053", "Nie można zapisać definicji warstwy sąsiadujących map."},
    {"MAPVIEWER-02054", "Nie można zduplikować metadanych."},
    {"MAPVIEWER-02055", "Nie można usunąć metadanych."},
    
    {"MAPVIEWER-02100", "Niepoprawny typ stylu zaawansowanego."},
    {"MAPVIEWER-02101", "Nie można skonstruować definicji motywu."},
    {"MAPVIEWER-02102", "Nie można wykonać składniowej analizy wartości szesnastkowej."},
    {"MAPVIEWER-02103", "Nie można wykonać składniowej analizy definicji stylu."},
    {"MAPVIEWER-02104", "System nie będzie mógł zapisać tego pliku."},
    {"MAPVIEWER-02105", "Nie można zapisać pliku HTML."},

    {"MAPVIEWER-02200", "Niepoprawny rozmiar bloku rastra."},
    {"MAPVIEWER-02201", "Nie można utworzyć tabeli GeoRaster."},
    {"MAPVIEWER-02202", "Nie można utworzyć tabeli danych rastra GeoRaster."},
    {"MAPVIEWER-02203", "Nie można wstawić rekordu GeoRaster."},
    {"MAPVIEWER-02204", "Nie można zaimportować pliku obrazu."},
    {"MAPVIEWER-02205", "Nie można się odwołać geograficznie do obiektu GeoRaster."},
    {"MAPVIEWER-02206", "Nie można zaktualizować rozciągłości przestrzennej obiektu GeoRaster."},
    {"MAPVIEWER-02207", "Nie można wygenerować ostrosłupów dla obiektu GeoRaster."},
    {"MAPVIEWER-02208", "Nie można pobrać rozmiaru obiektu GeoRaster."},
    {"MAPVIEWER-02209", "Nie można zapisać metadanych GeoRaster."},
    {"MAPVIEWER-02210", "Nie można utworzyć indeksów przestrzennych dla tabeli GeoRaster."},
    
    {"MAPVIEWER-02300", "Dostawca danych przestrzennych nie jest zarejestrowany."}, 
    {"MAPVIEWER-02301", "Nie można zainicjalizować dostawcy danych przestrzennych."}, 
    {"MAPVIEWER-02302", "Nie można utworzyć instancji klasy dostawcy danych przestrzennych."}, 
  };

  /**
   * Returns the shared static array itself. For a key absent from this table, getObject falls back
   * to a parent bundle if one exists; otherwise it throws MissingResourceException.
   */
  public Object[][] getContents() 
  {
    return contents;
  }
}
