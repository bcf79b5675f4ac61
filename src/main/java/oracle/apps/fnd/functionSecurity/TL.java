/*
 * Keeps three parallel arrays indexed by language index. Every access is synchronized on the TL,
 * so callers on different threads never interleave within one call.
 */
package oracle.apps.fnd.functionSecurity;

/**
 * The translated texts of a row (a name and a description) per language, by language index.
 * A language is marked present with putLanguage before its texts are filled in.
 */
class TL
{
  private boolean[] m_present;
  private String[] m_tl1;
  private String[] m_tl2;

  TL(int languageCount)
  {
    // A count of 0 or less still gives one slot, so index 0 is always valid.
    int n = Math.max(languageCount, 1);
    m_present = new boolean[n];
    m_tl1 = new String[n];
    m_tl2 = new String[n];
  }

  synchronized boolean containsLanguage(int languageIndex)
  {
    return languageIndex >= 0 && languageIndex < m_present.length && m_present[languageIndex];
  }

  synchronized void putLanguage(int languageIndex)
  {
    // The put methods ignore an index outside the arrays, and the getters read it as null or not
    // present, instead of throwing.
    if (inRange(languageIndex))
      m_present[languageIndex] = true;
  }

  synchronized void putTL1(int languageIndex, String tl1)
  {
    if (inRange(languageIndex))
      m_tl1[languageIndex] = tl1;
  }

  synchronized void putTL2(int languageIndex, String tl2)
  {
    if (inRange(languageIndex))
      m_tl2[languageIndex] = tl2;
  }

  synchronized String getTL1(int languageIndex)
  {
    return inRange(languageIndex) ? m_tl1[languageIndex] : null;
  }

  synchronized String getTL2(int languageIndex)
  {
    return inRange(languageIndex) ? m_tl2[languageIndex] : null;
  }

  private boolean inRange(int languageIndex)
  {
    return languageIndex >= 0 && languageIndex < m_present.length;
  }
}
