/*
 * Lets the user pick a locale code from an editable combo box and shows the matching locale's
 * display name beside it. Item 0 of the combo is always "default", so combo index k+1 maps to
 * locales[k]. Codes are built as the language, or language-country when a country is set. The
 * caller's current code is matched case-insensitively against them. A current code that matches
 * nothing is appended as an extra item and selected. getLanguageAndCountry reports the chosen
 * code, or null for "default".
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;

public class LocalePanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.MAPBUILDER );
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel langctrybLabel = new JLabel();
  private JLabel langctrynLabel = new JLabel();
  private JComboBox langctryBox = new JComboBox<>();
  private JTextField langctryTxt = new JTextField();
  /**
   * Holds either the caller's array or the 26 predefined locales. Its order must stay in step with
   * the combo items after "default".
   */
  private Locale[] locales = null;
  
  public LocalePanel( Locale[] locals, String currentCode )
  {
    // A null or empty array falls back to the predefined list, so an empty caller list never
    // leaves only "default".
    if( locals != null && locals.length > 0 )
      locales = locals;
    else
      buildPredefinedLocales();
    langctryBox.addItem( "default" );
    if( locales != null )
    {
      // Stays 0, which selects "default", unless an item matches. The loop does not break, so with
      // duplicate codes the last match wins.
      int selIndex = 0;
      for( int k = 0; k < locales.length; k++ )
      {
        String item = locales[ k ].getLanguage();
        if( locales[ k ].getCountry() != null && locales[ k ].getCountry().trim().length() > 0 )
          item = item + "-" + locales[ k ].getCountry();
        // For example, a current code of "pt-br" against the predefined list matches "pt-BR" at
        // k=16, giving selIndex 17.
        if( currentCode != null && currentCode.equalsIgnoreCase( item ) )
          selIndex = k + 1;
        langctryBox.addItem( item );
      }
      // The combo's action listener is only added later in jbInit, so this selection fires no
      // handler. The display name is therefore filled in directly below.
      langctryBox.setSelectedIndex( selIndex );
      if( selIndex > 0 )
      {
        langctryTxt.setText( locales[ selIndex - 1 ].getDisplayName() );
      }
      else if( currentCode != null )
      {
        // For example, a current code of "en" matches nothing, so selIndex stays 0. "en" is then
        // appended after the last locale and selected, and the name field stays empty.
        langctryBox.addItem( currentCode );
        langctryBox.setSelectedItem( currentCode );
      }
    }

    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(284, 95));
    langctrybLabel.setText(MessagesBundle.getMessage("Label_locale_code"));
    langctrynLabel.setText(MessagesBundle.getMessage("Label_locale_name"));
    langctryBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        langctryBox_actionPerformed(e);
      }
    });
    // Editable, so a code outside the list can be typed in. getLanguageAndCountry returns such
    // text as it was entered.
    langctryBox.setEditable( true );
    langctryTxt.setEditable( false );
    this.add(langctrybLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(langctrynLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(langctryBox,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 5, 0, 10), 0, 0));
    this.add(langctryTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 5, 0, 10), 0, 0));
  }

  public String getLanguageAndCountry()
  {
    if( locales == null || locales.length == 0 )
      return null;
    // Returns whatever the combo shows, including a typed code or the appended current code. Only
    // "default", in any letter case, maps to null.
    String item = langctryBox.getSelectedItem().toString();
    if( item.equalsIgnoreCase( "default" ) )
      return null;
    return item;
  }
    
  private void langctryBox_actionPerformed(ActionEvent e)
  {
    if( locales == null || locales.length == 0 )
      return;
    int index = langctryBox.getSelectedIndex();
    // Index -1 comes from typed text that is not in the list. Index locales.length+1 is the
    // appended current code. Neither has a Locale, so the name is cleared.
    if( index < 1 || index > locales.length )
      langctryTxt.setText( "" );
    else
      langctryTxt.setText( locales[ index - 1 ].getDisplayName() );
  }

  private void buildPredefinedLocales()
  {
    // There are 26 entries. Only three carry a country code, and these become "lang-COUNTRY" items
    // in the combo.
    locales = new Locale[ 26 ];
    locales[ 0 ] = new Locale( "ar" );
    locales[ 1 ] = new Locale( "cs" );
    locales[ 2 ] = new Locale( "da" );
    locales[ 3 ] = new Locale( "de" );
    locales[ 4 ] = new Locale( "el" );
    locales[ 5 ] = new Locale( "es" );
    locales[ 6 ] = new Locale( "fi" );
    locales[ 7 ] = new Locale( "fr" );
    locales[ 8 ] = new Locale( "hu" );
    locales[ 9 ] = new Locale( "it" );
    locales[ 10 ] = new Locale( "iw" );
    locales[ 11 ] = new Locale( "ja" );
    locales[ 12 ] = new Locale( "ko" );
    locales[ 13 ] = new Locale( "nl" );
    locales[ 14 ] = new Locale( "no" );
    locales[ 15 ] = new Locale( "pl" );
    locales[ 16 ] = new Locale( "pt", "BR" );
    locales[ 17 ] = new Locale( "pt" );
    locales[ 18 ] = new Locale( "ro" );
    locales[ 19 ] = new Locale( "ru" );
    locales[ 20 ] = new Locale( "sk" );
    locales[ 21 ] = new Locale( "sv" );
    locales[ 22 ] = new Locale( "th" );
    locales[ 23 ] = new Locale( "tr" );
    locales[ 24 ] = new Locale( "zh", "CN" );
    locales[ 25 ] = new Locale( "zh", "TW" );
  }
}
