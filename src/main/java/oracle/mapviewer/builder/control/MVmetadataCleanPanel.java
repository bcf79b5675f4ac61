/*
 * Sends administrative requests about one user schema to a map server's "/mapadmin" address, using
 * a server URL, admin user and password taken from the form. The Get button asks the server for
 * its data sources and lists, as tickable rows, only those whose user attribute matches the
 * schema. The Submit button sends one metadata-changed request per ticked data source. When any
 * basemap rows are ticked, each request also asks for their tile caches to be cleared. A listener
 * on the data-source table and updateFieldsStatus keep the submit button, the tile-cache checkbox
 * and the basemap table enabled only while at least one data source is ticked.
 */
package oracle.mapviewer.builder.control;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AdminRequest;
import oracle.mapviewer.builder.util.SelectItemTableModel;
import oracle.mapviewer.share.util.LogFactory;

public class MVmetadataCleanPanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.MAPBUILDER );
  private JLabel mvurlLabel = new JLabel();
  private JTextField mvurlTxt = new JTextField();
  private JLabel adminuserLabel = new JLabel();
  private JTextField adminuserTxt = new JTextField();
  private JLabel adminpwdLabel = new JLabel();
  private JPasswordField adminpwdTxt = new JPasswordField();
  private JButton dsrcButton = new JButton();
  private JLabel dsLabel = new JLabel();
  private JButton submitButton = new JButton();
  private JLabel userLabel = new JLabel();
  private JTextField userTxt = new JTextField();
  /**
   * Used in two places: it is compared case-insensitively with each data source's user attribute,
   * and it is sent upper-cased in every request. When it is null, submitting only shows an error.
   */
  private String schema = null;
  /**
   * Both tables use a SelectItemTableModel whose rows pair a Boolean tick with an item name.
   * getSelectedItems returns the names of the ticked rows.
   */
  private SelectItemTableModel dsTableModel = new SelectItemTableModel();
  private JTable dsTable = new JTable( dsTableModel );
  private JScrollPane dsrcScrollPane = new JScrollPane( dsTable );
  private SelectItemTableModel bmapsTableModel = new SelectItemTableModel();
  private JTable bmapsTable = new JTable( bmapsTableModel );
  private JScrollPane bmapsScrollPane = new JScrollPane( bmapsTable );
  private JPanel tilelyPanel = new JPanel();
  private JCheckBox tilelyBox = new JCheckBox();
  private TitledPane titlePane = new TitledPane();
  
  public MVmetadataCleanPanel( String userSchema, String[] basemaps )
  {
    schema = userSchema;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    if( basemaps != null )
    {
      // The basemap rows come only from the constructor argument and all start unticked. With a
      // null array the table stays empty and is kept disabled.
      bmapsTableModel.clearData();
      for( int i = 0; i < basemaps.length; i++ )
        bmapsTableModel.addRecord( new Boolean( false ), basemaps[ i ] );
    }
    // Runs after both tables are filled. At this point no data source is listed, so the submit
    // button, checkbox and basemap table start disabled.
    updateFieldsStatus();
  }
  
  private void jbInit() throws Exception
  {
    this.setLayout( new GridBagLayout() );
    this.setSize( new Dimension( 350, 332 ) );
    dsTableModel.setItemColumnName( MessagesBundle.getMessage("Data_source") );
    bmapsTableModel.setItemColumnName( MessagesBundle.getMessage("Basemap") );
    mvurlLabel.setText( MessagesBundle.getMessage("Label_mapviewer_url") );
    // Starts from the server last stored in GlobalContext. The Get handler writes the URL back
    // there after each request.
    mvurlTxt.setText( GlobalContext.getMapViewerServer() );
    adminuserLabel.setText( MessagesBundle.getMessage("Label_admin_user") );
    // A fixed default admin user name. setAdminUser and getAdminUser fall back to the same name.
    adminuserTxt.setText( "weblogic" );
    adminpwdLabel.setText( MessagesBundle.getMessage("Label_admin_password") );
    dsrcButton.setText( MessagesBundle.getMessage("Button_get") );
    dsrcButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e)
      {
        dsrcButton_actionPerformed( e );
      }
    });
    dsLabel.setText( MessagesBundle.getMessage("Mapviewer_data_sources") );
    submitButton.setText( MessagesBundle.getMessage("Button_send_request") );
    submitButton.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        submitButton_actionPerformed(e);
      }
    });
    userLabel.setText( MessagesBundle.getMessage("Label_user_schema") );
    userTxt.setText( schema );
    userTxt.setEditable( false );
    this.add( mvurlLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add( mvurlTxt,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add( adminuserLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add( adminuserTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add( adminpwdLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add( adminpwdTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add( userLabel,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add( userTxt,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 0, 0));
    // The button and the label share cell (1,4). The label is anchored west and the button east,
    // so they sit at opposite ends of one row.
    this.add( dsrcButton,
             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 0, 0, 10), 0, 0));                                  
    this.add( dsLabel,
             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));                                  
    // The data-source list spans rows 5 and 6, and the titled pane spans rows 7 to 9. Both have
    // weighty 1.0, so they split any extra height.
    this.add( dsrcScrollPane,
             new GridBagConstraints(1, 5, 1, 2, 1.0, 1.0
                                    ,GridBagConstraints.EAST,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 10, 0, 10), 0, 0));
    tilelyPanel.setLayout( new GridBagLayout() );
    tilelyPanel.add( bmapsScrollPane,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                    ,GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(10, 10, 10, 10), 0, 0));
    tilelyBox.setText( MessagesBundle.getMessage("Clean_bmap_tile_cache") );
    tilelyBox.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tilelyBox_actionPerformed(e);
      }
    });
    titlePane.setContent( tilelyPanel );
    // The checkbox itself serves as the pane's title, so it heads the basemap list it controls.
    titlePane.setTitle( tilelyBox );
    titlePane.setLayout( new GridBagLayout() );
    this.add( titlePane,
             new GridBagConstraints(1, 7, 1, 3, 1.0, 1.0
                                    ,GridBagConstraints.EAST,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 10, 10, 10), 0, 0));      
    this.add( submitButton,
             new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 10, 10), 0, 0));      
    
    // Only the data-source table's model is watched, so ticking basemaps never changes which
    // controls are enabled.
    TableModel tableModel = dsTable.getModel();
    tableModel.addTableModelListener( new TableModelListener(){
                            public void tableChanged( TableModelEvent e )
                            {
                              int firstRow = e.getFirstRow();
                              // Clamps lastRow to the last existing row, but never below firstRow.
                              // For example, an update with rows 0 to Integer.MAX_VALUE on a 3-row
                              // table gives lastRow 2.
                              int lastRow = Math.min(e.getLastRow(), Math.max(firstRow, tableModel.getRowCount() - 1));
                              int mColIndex = e.getColumn();

                              switch( e.getType() )
                              {
                                case TableModelEvent.UPDATE:
                                  // Structure-change events report the header row and are skipped.
                                  if( firstRow == TableModelEvent.HEADER_ROW )
                                    break;
                                  for( int r = firstRow; r <= lastRow; r++ )
                                  {
                                    // Only cell edits in a specific column, such as ticking a box,
                                    // count. Other event types are ignored, so the Get handler
                                    // calls updateFieldsStatus itself after refilling the table.
                                    if( mColIndex != TableModelEvent.ALL_COLUMNS )
                                    {
                                      updateFieldsStatus();
                                    }
                                  }
                                  break;
                                default:
                                  break;
                              }
                            }});
  }
  
  public void setMVurl( String url )
  {
    // A blank URL is replaced by a fixed local default. A non-blank URL is stored without
    // trimming.
    if( url == null || url.trim().length() == 0 )
      mvurlTxt.setText( "http://localhost:7001/mapviewer" );
    else
      mvurlTxt.setText( url );
  }
  
  public String getMVurl()
  {
    // Returns the same fixed default when the field is blank, and otherwise returns the trimmed
    // text.
    String url = mvurlTxt.getText();
    if( url == null || url.trim().length() == 0 )
      return "http://localhost:7001/mapviewer";
    else
      return url.trim();
  }
  
  public void setAdminUser( String user )
  {
    if( user == null || user.trim().length() == 0 )
      adminuserTxt.setText( "weblogic" );
    else
      adminuserTxt.setText( user );
  }
  
  public String getAdminUser()
  {
    String user = adminuserTxt.getText();
    if( user == null || user.trim().length() == 0 )
      return "weblogic";
    else
      return user.trim();
  }
  
  private void dsrcButton_actionPerformed(ActionEvent e)
  {
    String request =  "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
                      " <non_map_request>\n" +
                      "   <list_data_sources />\n" +
                      " </non_map_request> ";
    log.info( "List da sources request:\n" + request );
    // The wait cursor is shown on the parent container for as long as the request blocks, and is
    // restored before the result is examined.
    if( getParent() != null )
      getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
    String result = AdminRequest.send( adminuserTxt.getText().trim(),
                            String.valueOf( adminpwdTxt.getPassword() ),
                            mvurlTxt.getText().trim() + "/mapadmin", request );
    GlobalContext.setMapViewerServer( mvurlTxt.getText().trim() );
    if( getParent() != null )
      getParent().setCursor( Cursor.getDefaultCursor() );
    // The list is cleared before the result is checked, so a failed request leaves the data-source
    // table empty.
    dsTableModel.clearData();
    if( result == null )
    {
      JOptionPane.showMessageDialog( this, "Unable to issue data source request.\nServer parameters may be null.", "Error", JOptionPane.ERROR_MESSAGE );
      return;
    }
    // Success is judged by a case-insensitive search for succeed="true" anywhere in the response.
    // Anything else is logged and reported in a dialog.
    if( result.toLowerCase().indexOf( "succeed=\"true\"") < 0 )
    {
      log.info( "Response:\n" + result );
      JOptionPane.showMessageDialog( this, "Unable to process request to get data sources.\nSee log for details.", "Error", JOptionPane.ERROR_MESSAGE );
      return;
    }
    log.info( "Response:\n" + result );
    //parse result
    int idx = result.indexOf( "<map_data_source name=" );
    while( idx > 0 )
    {
      // Marks the end of this tag as the next '<', or the end of the response. A user attribute
      // counts only if it appears before that point.
      int tagEnd = result.indexOf( "<", idx + 1 );
      if( tagEnd < 0 )
        tagEnd = result.length();
      int hidx = result.indexOf( "\"", idx + 23 );
      // The name starts 23 chars after the tag start: 22 for '<map_data_source name=' plus the
      // opening quote. It ends at the closing quote.
      String dsrc = result.substring( idx + 23, hidx );
      boolean schemaUser = false;
      int usidx = result.indexOf( "user=", idx );
      if( usidx > -1 && usidx < tagEnd )
      {
        // Skips the 6 characters of user=" and reads up to the next quote. For example,
        // user="MAPS" with schema "maps" matches, because the comparison ignores case.
        int usendidx = result.indexOf( "\"", usidx + 6 );
        if( usendidx > -1 )
        {
          String user = result.substring( usidx + 6, usendidx );
          if( user.equalsIgnoreCase( schema ) )
            schemaUser = true;
        }
      }
      if( schemaUser )
        dsTableModel.addRecord( new Boolean( false ), dsrc );
      // Searching again from 16 characters past the current tag start moves on to the next
      // data-source tag.
      idx = result.indexOf( "<map_data_source name=", idx + 16 );
    }
    // Refilling the model does not trigger the UPDATE listener, so the control states are
    // refreshed here.
    updateFieldsStatus();
  }

  private void submitButton_actionPerformed(ActionEvent e)
  {
    if( schema == null )
    {
      JOptionPane.showMessageDialog( this, "Schema name is null.", "Error", JOptionPane.ERROR_MESSAGE );
      return;
    }
    // Requires at least one ticked data source. The button is disabled without one, but this check
    // repeats the rule in the handler.
    String[] dsrcs = dsTableModel.getSelectedItems();
    if( dsrcs == null || dsrcs.length == 0 )
    {
      JOptionPane.showMessageDialog( this, "There is no data source selected.", "Error", JOptionPane.ERROR_MESSAGE );
      return;
    }
    if( getParent() != null )
      getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
    // Read once and reused for every data source, so all requests name the same basemaps.
    String[] bmaps = bmapsTableModel.getSelectedItems();
    for( int j = 0; j < dsrcs.length; j++ )
    {
      String request =  "<?xml version=\"1.0\" standalone=\"yes\"?>\n"+
                        " <non_map_request>\n" +
                        "  <metadata_changed data_source=\"" + dsrcs[ j ].toString().toUpperCase() +
                        "\" schema=\"" + schema.toUpperCase() + "\">\n";
      // The clear-tiles flag and basemap list are added only when at least one basemap is ticked.
      // Unchecking the tile-cache box unticks them all, so it also removes this part.
      if( bmaps != null && bmaps.length > 0 )
      {
        request +=      "   <clear_map_tiles>true</clear_map_tiles>\n";
        for( int i = 0; i < bmaps.length; i++ )
          request +=    "    <affected_basemap>" + bmaps[ i ].toString() + "</affected_basemap>\n";
      }
      request +=        "  </metadata_changed>\n" +
                        "</non_map_request>";
      log.info( "Metadata change request:\n" + request );
      String result = AdminRequest.send( adminuserTxt.getText().trim(),
                               String.valueOf( adminpwdTxt.getPassword() ),
                               mvurlTxt.getText().trim() + "/mapadmin", request );
      // Each response is only logged. No dialog reports a failed request, and the loop goes on to
      // the next data source.
      log.info( "Response:" + result );
    }
    if( getParent() != null )
      getParent().setCursor( Cursor.getDefaultCursor() );
  }
  
  private void tilelyBox_actionPerformed(ActionEvent e)
  {
    if( tilelyBox.isSelected() )
      bmapsTable.setEnabled( true );
    else
    {
      // Unticking every basemap keeps hidden selections from being sent while the table is
      // disabled.
      bmapsTableModel.unselectAllItems();
      bmapsTable.setEnabled( false );
    }
  }
  
  private void updateFieldsStatus()
  {
    String[] dsrcs = dsTableModel.getSelectedItems();
    if( dsrcs == null || dsrcs.length == 0 )
    {
      submitButton.setEnabled( false );
      tilelyBox.setEnabled( false );
    }
    else
    {
      submitButton.setEnabled( true );
      tilelyBox.setEnabled( true );
    }
    // The basemap table is enabled only when it has rows and at least one data source is ticked.
    // This does not depend on the tile-cache checkbox, so updating the data-source ticks can
    // re-enable the table while the box is unchecked.
    if( bmapsTableModel.getRowCount() < 1 )
      bmapsTable.setEnabled( false );
    else if( dsrcs != null && dsrcs.length > 0 )
      bmapsTable.setEnabled( true );
    else
      bmapsTable.setEnabled( false );
  }

}
