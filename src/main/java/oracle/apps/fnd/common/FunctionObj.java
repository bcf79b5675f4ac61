/*
 * Models one place of a menu entry in a Swing tree, where the prompt or label becomes the node's
 * user object. The constructor that is called fixes the node type: a menu placeholder, a
 * function-or-submenu entry, or a combined BF/BM entry. Each node keeps the function definition
 * given through setFuncDefInfo. Nodes for the same entry form a singly linked chain through
 * mNextDup, and the node that setNextDupNode is called on counts the nodes appended to it. remove
 * walks that chain and detaches every node of it that lies under the node it is called on.
 */
package oracle.apps.fnd.common;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a menu tree: a menu entry that is a function ("F"), a submenu ("M"), or both
 * ("BF" when the function decides, "BM" when the submenu does), with the definition of its
 * function. An entry reached through more than one menu has one node per place, chained from
 * the first as duplicates; the first counts them.
 */
public class FunctionObj extends DefaultMutableTreeNode
{
  /**
   * Ids default to -1, the value the constructors use for an id that is not given; a submenu id of
   * -1 is what makes the 14-argument constructor build a function node.
   */
  private int mMenuId = -1;
  private int mSeq;
  private int mSubmenuId = -1;
  private int mFuncId = -1;
  private String mDescription;
  private String mPrompt;
  /**
   * One of "F", "M", "BF" or "BM". Only the constructors set it, since it has no setter.
   */
  private String mNodeType;
  private String mCall;
  private String mIcon;
  private String mWebHost;
  private String mWebAgent;
  private String mType;
  private String mFunctionName;
  private String mParameters;
  private String mGrantFlag;
  /**
   * Stays null after the 14-argument constructor, because setFuncDefInfo ignores a null value for
   * it.
   */
  private String mMaintenanceModeSupport;
  private boolean mDisplay;
  private int mLevel;
  private int mNumOfOccurrence;
  /**
   * The next node in the duplicate chain; null ends the chain.
   */
  private FunctionObj mNextDup;

  public FunctionObj()
  {
    super();
  }

  /** A root node with a label. */
  public FunctionObj(String pLabel)
  {
    super(pLabel);
  }

  /** A menu node standing for a menu whose own entry is not read yet. */
  public FunctionObj(int pMenuId, String pPrompt)
  {
    super(pPrompt);
    mMenuId = pMenuId;
    // The menu id also serves as the submenu id, so the placeholder reads like an entry that
    // points at that menu.
    mSubmenuId = pMenuId;
    mPrompt = pPrompt;
    mNodeType = "M";
  }

  /** An entry that is a function (pSubmenuId -1) or a submenu (pFuncId -1). */
  public FunctionObj(int pMenuId, int pSeq, int pSubmenuId, int pFuncId, String pDesc,
                     String pPrompt, String pCall, String pIcon, String pWebHost,
                     String pWebAgent, String pType, String pFunctionName, String pParameters,
                     String pGrantFlag)
  {
    super(pPrompt);
    mMenuId = pMenuId;
    mSeq = pSeq;
    mSubmenuId = pSubmenuId;
    mFuncId = pFuncId;
    mDescription = pDesc;
    mPrompt = pPrompt;
    // Only the submenu id decides the type, so pSubmenuId 12 with pFuncId 40 gives "M" and not a
    // combined type.
    mNodeType = pSubmenuId == -1 ? "F" : "M";
    mGrantFlag = pGrantFlag;
    // Passing null leaves the maintenance-mode support unset on a new node.
    setFuncDefInfo(pIcon, pCall, pWebHost, pWebAgent, pType, pFunctionName, pParameters,
                   null);
  }

  /** An entry with both a submenu and a function; pNodeType is BF or BM. */
  public FunctionObj(int pMenuId, int pSeq, int pSubmenuId, int pFuncId, String pDesc,
                     String pPrompt, int pEntryId, String pNodeType)
  {
    // No function definition is set here, so call, icon, web host and the rest stay null until
    // setFuncDefInfo is called.
    super(pPrompt);
    mMenuId = pMenuId;
    mSeq = pSeq;
    mSubmenuId = pSubmenuId;
    mFuncId = pFuncId;
    mDescription = pDesc;
    mPrompt = pPrompt;
    mNodeType = pNodeType;
  }

  public void setFuncDefInfo(String pIcon, String pCall, String pWebHost, String pWebAgent,
                             String pType, String pFunctionName, String pParameters,
                             String pMaintenanceModeSupport)
  {
    mIcon = pIcon;
    mCall = pCall;
    mWebHost = pWebHost;
    mWebAgent = pWebAgent;
    mType = pType;
    mFunctionName = pFunctionName;
    mParameters = pParameters;
    // A null argument keeps the earlier value, so the definition can be refreshed without losing
    // that flag.
    if (pMaintenanceModeSupport != null)
      mMaintenanceModeSupport = pMaintenanceModeSupport;
  }

  /** The definition of the function, as text. */
  public String getFuncDefInfo()
  {
    // Fields that are not set print as "null", and ids that are not set print as -1.
    return "function_id=" + mFuncId + ", function_name=" + mFunctionName + ", type=" + mType
           + ", call=" + mCall + ", parameters=" + mParameters + ", web_host=" + mWebHost
           + ", web_agent=" + mWebAgent + ", icon=" + mIcon + ", node_type=" + mNodeType;
  }

  public int getMenuId() { return mMenuId; }
  public void setMenuId(int pMenuId) { mMenuId = pMenuId; }
  public int getSeq() { return mSeq; }
  public void setSeq(int pSeq) { mSeq = pSeq; }
  public int getSubmenuId() { return mSubmenuId; }
  public int getFuncId() { return mFuncId; }
  public void setFuncId(int pFuncId) { mFuncId = pFuncId; }
  public String getDescription() { return mDescription; }
  public void setDescription(String pDescription) { mDescription = pDescription; }
  public String getPrompt() { return mPrompt; }
  public void setPrompt(String pPrompt) { mPrompt = pPrompt; }
  public String getNodeType() { return mNodeType; }
  public String getCall() { return mCall; }
  public String getIcon() { return mIcon; }
  public String getWebHost() { return mWebHost; }
  public String getWebAgent() { return mWebAgent; }
  public String getType() { return mType; }
  public void setType(String pType) { mType = pType; }
  public String getFunctionName() { return mFunctionName; }
  public String getParameters() { return mParameters; }
  public String getGrantFlag() { return mGrantFlag; }
  public String getMaintenanceModeSupport() { return mMaintenanceModeSupport; }
  public void setMaintenanceModeSupport(String pSupport) { mMaintenanceModeSupport = pSupport; }
  public boolean getDisplay() { return mDisplay; }
  public void setDisplay(boolean pDisplay) { mDisplay = pDisplay; }
  public int getLevel() { return mLevel; }
  public void setLevel(int pLevel) { mLevel = pLevel; }

  /** The number of duplicates chained from this node. */
  public int getNumOfOccurrence() { return mNumOfOccurrence; }
  /**
   * Overwrites the count that setNextDupNode keeps, so a later append adds to the value set here.
   */
  public void setNumOfOccurrence(int pNum) { mNumOfOccurrence = pNum; }

  /**
   * Chains a duplicate of this entry at the end of its duplicates.
   */
  public void setNextDupNode(FunctionObj pNode)
  {
    // Walks to the end so duplicates stay in the order they were added; the cost grows with the
    // length of the chain.
    FunctionObj last = this;
    while (last.mNextDup != null)
      last = last.mNextDup;
    last.mNextDup = pNode;
    // The count is raised on the node this method is called on, not on the appended one. Calling
    // it twice on the first node with two new nodes leaves that node's count at 2.
    mNumOfOccurrence++;
  }

  public FunctionObj getNextDupFunc()
  {
    return mNextDup;
  }

  /**
   * Reads the same link as getNextDupFunc, so function and submenu duplicates share one chain.
   */
  public FunctionObj getNextDupSubMenu()
  {
    return mNextDup;
  }

  /**
   * Takes pNode and its duplicates out of the tree under this node. The removed nodes keep
   * their children. pRuleType is F or M, the kind of entry excluded.
   */
  public void remove(FunctionObj pNode, String pRuleType)
  {
    // The walk starts at pNode itself, so pNode is removed along with its duplicates.
    for (FunctionObj node = pNode; node != null; node = node.mNextDup)
    {
      // A duplicate that is already detached, or that lies outside this node's subtree, is skipped
      // and stays where it is.
      if (node.getParent() != null && node.isNodeAncestor(this))
        node.removeFromParent();
    }
  }
}
