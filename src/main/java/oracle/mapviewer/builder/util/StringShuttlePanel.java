package oracle.mapviewer.builder.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.shuttle.ItemPicker;
import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * StringShuttlePanel is a JPanel wrapping an EWT Shuttle with a FROM
 * (available) list and a TO (selected) list of strings.
 *
 * You can get the selected items in the TO list by:
 * <PRE>
 * ssp.getSelectedItems()
 * </PRE>
 * and reset the values in the FROM and TO lists using:
 * <PRE>
 * ssp.setLists(listItems, listItems2);
 * </PRE>
 */
public class StringShuttlePanel extends JPanel {
  /**
   * Created once with the panel; buildShuttleFromList and buildShuttleToList install new pickers
   * on this same shuttle each time they run.
   */
  private Shuttle shuttle = new Shuttle();

  /**
   * currently available (from) items
   * with which originally the panel was built
   */
  String[] from = new String[0];

  /**
   * current (to) selected items
   */
  String[] to = new String[0];

  /** constructor
   *
   * @param alist: list of all the available to be selected items
   * @param blist: list of all currently selected items
   */
  public StringShuttlePanel(String[] alist, String[] blist)
  {
    super();

    if (alist != null)
    {
      // The caller's array is kept as is. getSelectedItems later points to at a new array, so the
      // caller's arrays are not written to.
      from = alist;
    }

    if (blist != null)
    {
      to = blist;
    }

    // A failure while building is only printed. The constructor still returns, possibly with a
    // panel that has no shuttle in it.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  /** jbInit
   *
   */
  private void jbInit() throws Exception
  {
    // This null layout lasts only until buildShuttle switches to BorderLayout, after both pickers
    // are installed.
    setLayout(null);
    buildShuttle();
  }


  /** buildShuttle
   *
   */
  private void  buildShuttle()
  {
    // here we decide what the mnemonics
    // will be in the action buttons in the shuttle
    int[] mnemonics = {
                        KeyEvent.VK_M,
                        KeyEvent.VK_R,
                        KeyEvent.VK_A,
                        KeyEvent.VK_L,
                        KeyEvent.VK_C,
                        KeyEvent.VK_A
                      };
    shuttle.setButtonMnemonics(mnemonics);

    // The FROM list cannot be reordered and shows a header without a footer. The TO list, built
    // next, can be reordered.
    buildShuttleFromList(from, false, true, false);

    buildShuttleToList(to, true, true, false);

    setLayout(new BorderLayout());

    add(BorderLayout.CENTER, shuttle);
  }


  /**
   * builds the left FROM list of the shuttle using the
   * list of possible values
   */
  private void buildShuttleFromList(String[]    listItems,
                                    boolean     movableItems,
                                    boolean     showSelectedHeader,
                                    boolean     showSelectedFooter)
  {
    Component temp;
    JList list = new JList(listItems);
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    ListPicker listPicker;
    if (movableItems)
    {
      listPicker = new ReorderableListPicker(list);
    }
    else
    {
      listPicker = new ListPicker(list);
    }

    // FROM items stay sorted, while the TO list keeps the order the user gives it.
    listPicker.setItemsSorted(true);
    shuttle.setFromPicker(listPicker);
    if (showSelectedHeader)
    {
      String titleFROM = MessagesBundle.getMessage("Available_fields");
      shuttle.add(new JButton(titleFROM), "FromHeader");
    }
    else
    {
      // Removing an existing header when the flag is false lets a later rebuild turn the header
      // off.
      temp = shuttle.getComponent("FromHeader");
      if (temp != null)
      {
        shuttle.remove(temp);
      }
    }

    if (showSelectedFooter)
    {
      JButton jbFromFooter = new JButton("Footer");
      shuttle.add(jbFromFooter, "FromFooter");
    }
    else
    {
      temp = shuttle.getComponent("FromFooter");
      if (temp != null)
      {
        shuttle.remove(temp);
      }
    }
  }


  /**
   * builds the right TO list of the shuttle using the
   * list of selected values
   */
  private void buildShuttleToList(String[]    listItems,
                                  boolean     movableItems,
                                  boolean     showSelectedHeader,
                                  boolean     showSelectedFooter)
  {
    Component temp;

    JList toList = new JList(listItems);
    toList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    ListPicker toListPicker;

    if (movableItems)
    {
      // add orderable functionality
      toListPicker = new ReorderableListPicker(toList);
    }
    else
    {
      // do not add orderable functionality
      toListPicker = new ListPicker(toList);
    }
    boolean itemsSorted = false;
    toListPicker.setItemsSorted(itemsSorted);
    shuttle.setToPicker(toListPicker);

    if (showSelectedHeader)
    {
      String titleTO = MessagesBundle.getMessage("Selected_fields");
      JButton jbTO = new JButton(titleTO);
      shuttle.add(jbTO, "ToHeader");
    }
    else
    {
      temp = shuttle.getComponent("ToHeader");
      if (temp != null)
      {
        shuttle.remove(temp);
      }
    }

    if (showSelectedFooter)
    {
      JButton jbToFooter =
        new JButton(MessagesBundle.getMessage("Footer"));
      shuttle.add(jbToFooter, "ToFooter");
    }
    else
    {
      temp = shuttle.getComponent("ToFooter");
      if (temp != null)
      {
        shuttle.remove(temp);
      }
    }
  }

  /**
   * getSelectedItems
   *
   * returns the items currently in the TO list
   */
  public String[] getSelectedItems()
  {
    String[]      rc = null;
    ItemPicker    ip = shuttle.getToPicker();
    // This cast relies on buildShuttleToList always installing a ListPicker (or subclass) as the
    // TO picker.
    JList         jl = ((ListPicker) ip).getList();
    ListModel     lm = jl.getModel();

    int size = lm.getSize();
    // A fresh array is built on every call, so an array returned earlier is not changed. An empty
    // TO list gives a zero-length array, never null.
    to = new String[size];
    for (int i = 0; i < size; i++)
    {
      to[i] = (String) lm.getElementAt(i);
    }

    rc = to;
    return rc;
  }


  /** setLists
   *
   * sets the tupple of FROM and TO lists
   * @param  alist             the new alist value
   * @param  blist             the new blist value
   */
  public void setLists(String[] alist, String[] blist)
  {
    // A null argument becomes an empty array, so later code can always index the lists.
    if (alist != null)
    {
      from = alist;
    }
    else
    {
      from = new String[0];
    }

    if (blist != null)
    {
      to = blist;
    }
    else
    {
      to = new String[0];
    }

    // Both lists are rebuilt with the same flags as buildShuttle, so a reset panel behaves like a
    // newly built one.
    buildShuttleFromList(from, false, true, false);
    buildShuttleToList(to, true, true, false);
  }

} // END: class StringShuttlePanel
