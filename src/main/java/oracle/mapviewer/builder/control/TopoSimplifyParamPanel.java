/*
 * Provides a Swing panel that previews line simplification of a database topology's edges and then
 * writes it back. The panel edits styling rule 0 of a topology theme definition and pushes it to
 * the draw panel of a PreviewPanel, which renders the edges. A preview simplifies the drawn edge
 * geometries in memory, shows them as overlay features, and records the threshold and data area it
 * used. An update covers either all edges or only the previewed area, minus a user-kept skip list
 * of edge ids. It runs on a SimplifyTopologyThread, which reads the topology's edge table,
 * simplifies each edge the same way, changes it through TopoMapWrapper and commits only after the
 * whole loop. setPreviewPanel must be called before the preview, update and zoom buttons are used,
 * because their handlers dereference previewPanel.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.util.AbstractThread;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.Theme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.type.SdoGeometry;
import oracle.spatial.type.SdoNumberArray;
import oracle.spatial.type.TopoMapWrapper;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

/**
 * Lays itself out with GridBagLayout. Its state (style names, threshold, preview area, skip list)
 * lives in the fields below, and the inner worker thread reads it through the outer instance.
 */
public class TopoSimplifyParamPanel
		extends JPanel {
	private static final Logger log = LogFactory.getLogger(
			LogFactory.LoggerEnum.MAPBUILDER);
	private JLabel topoparLabel = new JLabel();
	private JLabel topoLabel = new JLabel();
	private JTextField topoTxt = new JTextField();
	private JLabel edgestyLabel = new JLabel();
	private JTextField edgestyTxt = new JTextField();
	private JButton edgestyButton = new JButton();
	private JCheckBox edgelbBox = new JCheckBox();
	private JTextField edgelbTxt = new JTextField();
	private JButton edgelbButton = new JButton();
	private JCheckBox nodesBox = new JCheckBox();
	private JTextField nodesTxt = new JTextField();
	private JButton nodesButton = new JButton();
	private JLabel edgeidLabel = new JLabel();
	private JTextField edgeidTxt = new JTextField();
	private JButton edgeidButton = new JButton();
	private JSeparator spSeparator = new JSeparator();
	private JLabel simplifyLabel = new JLabel();
	private JLabel spedgestyLabel = new JLabel();
	private JTextField spedgestyTxt = new JTextField();
	private JButton spedgestyButton = new JButton();
	private JLabel thresholdLabel = new JLabel();
	private JTextField thresholdTxt = new JTextField();
	private JLabel thresholdunitLabel = new JLabel();
	private JButton sppreviewButton = new JButton();
	private JButton clpreviewButton = new JButton();
	private JLabel ratioLabel = new JLabel();
	private JTextField ratioTxt = new JTextField();
	private JLabel skipedgeLabel = new JLabel();
	private JTextField skipedgeTxt = new JTextField();
	private JButton addedgeButton = new JButton();
	private JButton removeedgeButton = new JButton();
	private JButton clearButton = new JButton();
	private DefaultListModel skipedgeModel = new DefaultListModel();
	private JList skipedgeList = new JList(skipedgeModel);
	private JScrollPane scrollPane = new JScrollPane(skipedgeList);
	private JSeparator execSeparator = new JSeparator();
	private JLabel execLabel = new JLabel();
	private JButton execallButton = new JButton();
	private JButton execregionButton = new JButton();
	private JLabel fillLabel = new JLabel();
	/**
	 * Data source name. It is used to look up the style cache, SRS cache, database data source and
	 * stored connection preferences, and it is split by Util.breakDownDataSrc, whose second
	 * element goes to the style picker.
	 */
	private String dataSource = null;
	private StyleManager styManager = null;
	/**
	 * Topology name. It names the theme looked up in the draw panel, prefixes the <topology>_edge$
	 * table that is queried, and forms the sply_ topo map name.
	 */
	private String topology = null;
	private PreviewPanel previewPanel = null;
	private TopologyThemeDefinition topoDef = null;
	/**
	 * Decides between the spheroid-based and the planar simplify call in the preview, and which
	 * unit text the threshold label shows.
	 */
	private boolean isGeodetic = false;
	private SRS srs = null;
	/**
	 * Threshold of the last successful preview. The region update uses this value rather than the
	 * text field, so it simplifies with what was previewed.
	 */
	private double lastThreshold = 0.0D;
	/**
	 * Draw panel data area captured after the last successful preview, or null. It is the window
	 * handed to the region update.
	 */
	private Rectangle2D previewMbr = null;
	/**
	 * Default styles created by buildDefaultStyles; they stay null when that method returns early.
	 */
	private StyleColor edgeColorStyle = null;
	private StyleColor spedgeColorStyle = null;
	private StyleMarker nodeMarkerStyle = null;

	private StyleText edgeTextStyle = null;

	/**
	 * Registers the default styles before rule 0 refers to MVS_EDGE by name, then resets the rule
	 * to show edges only, with no node or path styles. The definition must have at least one
	 * styling rule. Exceptions from jbInit are printed and leave the panel partly built.
	 */
	public TopoSimplifyParamPanel(String datasource, String topology,
			StyleManager styManager, TopologyThemeDefinition topoDef) {
		this.dataSource = datasource;
		this.topology = topology;
		this.styManager = styManager;
		this.topoDef = topoDef;
		buildDefaultStyles();
		this.topoDef.getStylingRules()[0].setLinkStyle("MVS_EDGE");
		this.topoDef.getStylingRules()[0].setNodeStyle(null);
		this.topoDef.getStylingRules()[0].setPathStyles(null);
		// A missing SRS for the definition's SRID leaves isGeodetic false, so the planar simplify
		// is used and the unit label reads "(data unit)".
		SRSCache sc = DSManager.getSRSCache(datasource);
		this.srs = sc.get(topoDef.getSrid());
		this.isGeodetic = false;
		if (this.srs != null) {
			this.isGeodetic = this.srs.isGeodetic();
		}
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places the components on a grid of 19 rows and 3 columns: labels in column 0, fields in
	 * column 1 with horizontal weight 1 so they take extra width, and buttons in column 2. The
	 * skip-edge list, spanning two rows and two columns, and the empty fillLabel in the last row
	 * both carry vertical weight, so they share spare height.
	 */
	private void jbInit() {
		setSize(new Dimension(288, 508));
		setMinimumSize(new Dimension(260, 340));
		setMaximumSize(new Dimension(280, 2000));
		setPreferredSize(new Dimension(260, 340));
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder("Simplify Topology"));

		this.topoparLabel.setText("Data");
		this.topoparLabel.setFont(new Font("Dialog", Font.BOLD, 12));

		this.topoLabel.setText("Topology:");

		// The topology field and every style name field are read-only; style names change only
		// through the Select buttons.
		this.topoTxt.setText(this.topology);
		this.topoTxt.setEditable(false);

		this.edgestyLabel.setText("Edges Style:");

		this.edgestyTxt.setText("MVS_EDGE");
		this.edgestyTxt.setEditable(false);

		this.edgestyButton.setText("Select");
		this.edgestyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.edgestyButton_actionPerformed(e);
			}
		});
		this.edgelbBox.setText("Edges Label");
		this.edgelbBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.edgelbBox_actionPerformed(e);
			}
		});
		this.edgelbTxt.setText("MVS_LBEDGE");
		this.edgelbTxt.setEditable(false);

		this.edgelbButton.setText("Select");
		this.edgelbButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.edgelbButton_actionPerformed(e);
			}
		});
		this.nodesBox.setText("Nodes");
		this.nodesBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.nodesBox_actionPerformed(e);
			}
		});
		this.nodesTxt.setText("MVS_NODE");
		this.nodesTxt.setEditable(false);

		this.nodesButton.setText("Select");
		this.nodesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.nodesButton_actionPerformed(e);
			}
		});
		this.edgeidLabel.setText("Edge Id:");

		this.edgeidButton.setText("Zoom to It");
		this.edgeidButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.edgeidButton_actionPerformed(e);
			}
		});
		this.simplifyLabel.setText("Simplify");
		this.simplifyLabel.setFont(new Font("Dialog", Font.BOLD, 12));

		this.thresholdLabel.setText("Threshold:");

		// Starts at 0, which both preview and update reject, so the user has to enter a positive
		// value first.
		this.thresholdTxt.setText("0");

		this.thresholdunitLabel.setText("(unit)");
		if (this.isGeodetic) {
			this.thresholdunitLabel.setText("(meters)");
		} else {
			this.thresholdunitLabel.setText("(data unit)");
		}
		this.spedgestyLabel.setText("Edges Style:");

		this.spedgestyTxt.setText("MVS_SPEDGE");
		this.spedgestyTxt.setEditable(false);

		this.spedgestyButton.setText("Select");
		this.spedgestyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.spedgestyButton_actionPerformed(e);
			}
		});
		this.sppreviewButton.setText("Preview");
		this.sppreviewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.sppreviewButton_actionPerformed(e);
			}
		});
		this.clpreviewButton.setText("Clear");
		this.clpreviewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.clpreviewButton_actionPerformed(e);

			}
		});
		this.ratioLabel.setText("Ratio (%):");

		this.ratioTxt.setEditable(false);

		this.execLabel.setText("Update");
		this.execLabel.setFont(new Font("Dialog", Font.BOLD, 12));

		this.execallButton.setText("All");
		this.execallButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.execallButton_actionPerformed(e);
			}
		});
		// Region update starts disabled and is enabled only at the end of a successful preview.
		// Wherever it changes, the clear-preview button is set to the same enabled state.
		this.execregionButton.setText("Preview");
		this.execregionButton.setEnabled(false);
		this.clpreviewButton
				.setEnabled(this.execregionButton.isEnabled());
		this.execregionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.execregionButton_actionPerformed(e);
			}
		});
		this.skipedgeLabel.setText("Skip Edge:");

		this.addedgeButton.setText("Add");
		this.addedgeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.addedgeButton_actionPerformed(e);
			}
		});
		this.removeedgeButton.setText("Remove");
		this.removeedgeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.removeedgeButton_actionPerformed(e);
			}
		});
		this.clearButton.setText("Clear");
		this.clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TopoSimplifyParamPanel.this.clearButton_actionPerformed(e);
			}
		});
		// Selection changes enable or disable Remove through updateButtonStatus.
		this.skipedgeList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				TopoSimplifyParamPanel.this.updateButtonStatus();
			}
		});
		add(this.topoparLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		add(this.topoLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(10, 15, 0, 0), 0, 0));
		add(this.topoTxt, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 0), 0, 0));
		add(this.edgestyLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 15, 0, 0), 0, 0));
		add(this.edgestyTxt, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));
		add(this.edgestyButton,
				new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 10, 0, 10), 0, 0));
		add(this.edgelbBox, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 15, 0, 0), 0, 0));
		add(this.edgelbTxt, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));
		add(this.edgelbButton,
				new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 10, 0, 10), 0, 0));
		add(this.nodesBox, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 15, 0, 0), 0, 0));
		add(this.nodesTxt, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));
		add(this.nodesButton,
				new GridBagConstraints(2, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 10, 0, 10), 0, 0));
		add(this.edgeidLabel,
				new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 15, 0, 0), 0, 0));
		add(this.edgeidTxt, new GridBagConstraints(1, 5, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));
		add(this.edgeidButton,
				new GridBagConstraints(2, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 10, 0, 10), 0, 0));
		add(this.spSeparator, new GridBagConstraints(0, 6, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 10), 0, 0));
		add(this.simplifyLabel,
				new GridBagConstraints(0, 7, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 10, 0, 0), 0, 0));
		add(this.spedgestyLabel,
				new GridBagConstraints(0, 8, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10, 15, 0, 0), 0, 0));
		add(this.spedgestyTxt, new GridBagConstraints(1, 8, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
		add(this.spedgestyButton,
				new GridBagConstraints(2, 8, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(10, 10, 0, 10), 0, 0));
		add(this.thresholdLabel,
				new GridBagConstraints(0, 9, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 15, 0, 0), 0, 0));
		add(this.thresholdTxt, new GridBagConstraints(1, 9, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		add(this.thresholdunitLabel,
				new GridBagConstraints(2, 9, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 10, 0, 10), 0, 0));
		add(this.ratioLabel,
				new GridBagConstraints(0, 10, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 15, 0, 0), 0, 0));
		add(this.ratioTxt, new GridBagConstraints(1, 10, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));
		add(this.sppreviewButton,
				new GridBagConstraints(0, 11, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 10, 0, 0), 0, 0));
		add(this.clpreviewButton,
				new GridBagConstraints(1, 11, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 10, 0, 0), 0, 0));
		add(this.execSeparator,
				new GridBagConstraints(0, 12, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 0, 10), 0, 0));
		add(this.execLabel, new GridBagConstraints(0, 13, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 0), 0, 0));
		add(this.skipedgeLabel,
				new GridBagConstraints(0, 14, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10, 15, 0, 0), 0, 0));
		add(this.skipedgeTxt, new GridBagConstraints(1, 14, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
		add(this.addedgeButton, new GridBagConstraints(2, 14, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		add(this.removeedgeButton,
				new GridBagConstraints(2, 15, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 10, 0, 10), 0, 0));
		add(this.scrollPane, new GridBagConstraints(0, 15, 2, 2, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 15, 0, 0), 0, 0));
		add(this.clearButton, new GridBagConstraints(2, 16, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		add(this.execallButton,
				new GridBagConstraints(0, 17, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(10, 10, 0, 0), 0, 0));
		add(this.execregionButton,
				new GridBagConstraints(1, 17, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 5, 0, 0), 0, 0));
		add(this.fillLabel, new GridBagConstraints(0, 18, 1, 1, 0.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(10, 10, 0, 0), 0, 0));

		// Sets the initial Remove and Clear state for the empty skip list.
		updateButtonStatus();
	}

	/**
	 * Puts four styles into the data source's style cache under fixed names: red for edges, blue
	 * for simplified edges, black 12-point serif text for edge labels, and an SVG star marker for
	 * nodes. These names equal the defaults shown in the style fields, so rule 0 can refer to them
	 * by name. Nothing is registered when there is no data source name or no cache.
	 */
	private void buildDefaultStyles() {
		if (this.dataSource == null) {
			return;
		}
		DataSourceI ds = DSManager.get(this.dataSource);

		StyleCache sc = ds.getStyleCache();
		if (sc == null) {
			return;
		}
		this.edgeColorStyle = new StyleColor(Color.red, Color.red);
		sc.put("MVS_EDGE", this.edgeColorStyle);

		this.spedgeColorStyle = new StyleColor(Color.blue, Color.blue);
		sc.put("MVS_SPEDGE", this.spedgeColorStyle);

		this.edgeTextStyle = new StyleText(new Font("Serif", Font.PLAIN, 12), Color.BLACK,
				-1.0F);
		sc.put("MVS_LBEDGE", this.edgeTextStyle);

		String star = "<?xml version=\"1.0\" standalone=\"yes\"?>\n  <svg width=\"1in\" height=\"1in\">\n  <desc/>\n   <g class=\"marker\" style=\"stroke:#000000;fill:#FF0000;width:8;height:8;font-fill:#FF0000\">\n     <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n   </g>\n  </svg>";
		// If the marker cannot be built, the exception is swallowed and nothing is stored under
		// MVS_NODE.
		try {
			this.nodeMarkerStyle = new StyleMarker(star);
		} catch (Exception ignored) {
		}
		if (this.nodeMarkerStyle != null) {
			sc.put("MVS_NODE", this.nodeMarkerStyle);
		}
	}

	/**
	 * The label and node toggles return early while this is still null.
	 */
	public void setPreviewPanel(PreviewPanel prvPanel) {
		this.previewPanel = prvPanel;
	}

	/**
	 * A cancelled picker returns null and changes nothing. The chosen line or color style is
	 * written into rule 0. Unlike the label and node handlers, this one does not call
	 * setThemeDefinition.
	 */
	private void edgestyButton_actionPerformed(ActionEvent e) {
		String[] info = Util.breakDownDataSrc(this.dataSource);
		String style = StylePickerUtil.callStylePicker(null, this.styManager,
				info[1], new String[]{"LINE", "COLOR"}, true);

		if (style == null) {
			return;
		}
		this.edgestyTxt.setText(style);

		this.topoDef.getStylingRules()[0].setLinkStyle(style);
	}

	/**
	 * The simplified-edge style is kept only in the text field; the preview reads it when it
	 * builds overlay features.
	 */
	private void spedgestyButton_actionPerformed(ActionEvent e) {
		String[] info = Util.breakDownDataSrc(this.dataSource);
		String style = StylePickerUtil.callStylePicker(null, this.styManager,
				info[1], new String[]{"LINE", "COLOR"}, true);

		if (style == null) {
			return;
		}
		this.spedgestyTxt.setText(style);
	}

	/**
	 * Simplifies each drawn curve edge whose MBR lies fully inside the current data area and shows
	 * the results as overlay features; nothing is written to the database. A successful pass
	 * records lastThreshold and previewMbr for the region update and shows the percentage of
	 * vertices removed.
	 */
	private void sppreviewButton_actionPerformed(ActionEvent e) {
		Theme theme = this.previewPanel.getDrawPanel().getTheme(this.topology);
		if (theme == null) {
			JOptionPane.showMessageDialog(this,
					"There are no topology edges in the drawing area.",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		double threshold = getThreshold();
		if (threshold <= 0.0D) {
			JOptionPane.showMessageDialog(this,
					"Threshold value must be positive and greater than 0.",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Cleared first, so a pass that finds no features leaves no stale area;
		// execregionButton_actionPerformed returns at once while it is null.
		this.previewMbr = null;
		StyledFeatureI[] features = theme.getStyledFeatures();
		if ((features != null) && (features.length > 0)) {
			Rectangle2D mbr = this.previewPanel.getDrawPanel().getDataMBR();
			// Disabled during the computation and enabled again only at the end of a full pass.
			this.execregionButton.setEnabled(false);
			this.clpreviewButton.setEnabled(this.execregionButton.isEnabled());
			Vector styfeats = new Vector();
			double origPoints = 0.0D;
			double simpliPoints = 0.0D;
			for (int i = 0; i < features.length; i++) {
				JSDOGeometry geom = features[i].getGeometry();
				// The same line type the update thread checks with JGeometry.getType.
				if ((geom != null) && (features[i].getGeomType() == JGeometry.GTYPE_CURVE) &&
						(geom.getOrdinatesArray() != null)) {
					// MBR arrays are [minX, minY, maxX, maxY], and an edge is used only when both
					// corners lie inside the drawing area. For example, with an area of x 0..100,
					// an edge spanning x 90..110 is logged and skipped.
					if (mbr != null) {
						double[] geomMbr = geom.getMBR();
						if ((geomMbr[0] < mbr.getMinX()) ||
								(geomMbr[0] > mbr.getMaxX()) ||
								(geomMbr[2] < mbr.getMinX()) ||
								(geomMbr[2] > mbr.getMaxX()) ||
								(geomMbr[1] < mbr.getMinY()) ||
								(geomMbr[1] > mbr.getMaxY()) ||
								(geomMbr[3] < mbr.getMinY()) ||
								(geomMbr[3] > mbr.getMaxY())) {
							log.warning("Edge [" + features[i].getID() +
									"] MBR is not completelly contained in current drawing area. Ignored in this preview operation.");

							continue;
						}
					}
					int origsize = geom.getOrdinatesArray().length;
					JGeometry simpgeom = null;
					// The geodetic variant takes the semi-major axis and the inverse flattening: a
					// flattening of 1/298.257 is passed as 298.257. Each getThreshold call parses
					// the text field again. Edges whose simplify throws are logged and skipped in
					// both branches.
					if (this.isGeodetic) {
						try {
							simpgeom = geom
									.simplify(getThreshold(),
											this.srs.getSpheroid().getSemiMajorAxis(),
											1.0D /
													this.srs.getSpheroid().getFlattening());
						} catch (Exception ex) {
							log.warning("Unable to simplify edge [" + features[i].getID() +
									"].\n" + ex.getMessage());

							continue;
						}
					} else {
						try {
							simpgeom = geom.simplify(getThreshold());
						} catch (Exception ex) {
							log.warning("Unable to simplify edge [" + features[i].getID() +
									"].\n" + ex.getMessage());

							simpgeom = null;
						}
					}
					if (simpgeom != null) {
						// A null ordinate array is only printed to standard output, and a point
						// result is logged; neither is added to the overlay.
						if (simpgeom.getOrdinatesArray() == null) {
							System.out.println(
									"Simplified geometry with null array of ordinates.");
						} else if (simpgeom.getType() == JGeometry.GTYPE_POINT) {
							log.warning("Simplification of edge [" + features[i].getID() +
									"] generated a point. Ignored.");
						} else {
							int simpsize = simpgeom.getOrdinatesArray().length;

							// Overwrites the first and last x,y of the simplified line with the
							// original ones, so the end vertices match exactly. The indexing
							// assumes two ordinates per vertex. For example, with 10 original and
							// 6 simplified ordinates, result entries [0],[1] and [4],[5] take
							// original entries [0],[1] and [8],[9].
							simpgeom.getOrdinatesArray()[0] = geom.getOrdinatesArray()[0];
							simpgeom.getOrdinatesArray()[1] = geom.getOrdinatesArray()[1];
							simpgeom.getOrdinatesArray()[(simpsize - 2)] = geom
									.getOrdinatesArray()[(origsize - 2)];
							simpgeom.getOrdinatesArray()[(simpsize - 1)] = geom
									.getOrdinatesArray()[(origsize - 1)];
							// Drops results with fewer than two vertices or with exactly two equal
							// vertices; ordinates {3,4,3,4} would be a zero-length edge.
							if ((simpgeom.getOrdinatesArray().length < 4) || (
									(simpgeom.getOrdinatesArray().length == 4) &&
											(simpgeom.getOrdinatesArray()[0] ==
													simpgeom.getOrdinatesArray()[2]) &&
											(simpgeom.getOrdinatesArray()[1] ==
													simpgeom.getOrdinatesArray()[3]))) {
								log.info("Simplification of edge [" + features[i].getID() +
										"] generated a point or edge with two equal points. Ignored.");

							} else {
								// A result whose first vertex equals its last is a loop. A zero
								// area means the ring collapsed onto a line: {0,0, 1,1, 0,0} gives
								// area 0 and is skipped.
								if ((simpgeom.getOrdinatesArray()[0] ==
										simpgeom.getOrdinatesArray()[(simpsize - 2)]) && (
										simpgeom.getOrdinatesArray()[1] ==
												simpgeom.getOrdinatesArray()[(simpsize - 1)])) {
									double area = Math
											.abs(getArea(simpgeom.getOrdinatesArray()));

									if (area == 0.0D) {
										log.info(
												"Simplification of loop edge [" + features[i].getID() +
														"] generated a line. Ignored.");

										continue;
									}
								}
								// Vertex counts are ordinate length divided by dimensions, so 10
								// ordinates in 2D count as 5 points. Only edges that are kept
								// contribute to the counts.
								origPoints += geom.getOrdinatesArray().length /
										geom.getDimensions();
								simpliPoints += simpgeom.getOrdinatesArray().length /
										simpgeom.getDimensions();
								StyledFeatureI feat = new StyledFeature();

								// The overlay feature keeps the original edge id and takes the
								// simplified-edge style currently in the text field.
								feat.setID(features[i].getID());
								feat.setGeometry(JSDOGeometry.recast(simpgeom));
								feat.setDataSource(this.dataSource);
								feat.setFeatureStyleName(this.spedgestyTxt.getText().trim());

								styfeats.add(feat);
							}
						}
					}
				}
			}
			// Percentage of vertices removed: 200 original and 50 simplified points give (1 -
			// 50/200) * 100 = 75.00.
			float ratio = (float) ((1.0D - simpliPoints / origPoints) * 100.0D);
			String stats = String.format(
					"# of simplified features: " + styfeats.size() + "\n" +
							"# original points: " + origPoints + "\n" +
							"# simplified points: " + simpliPoints + "\n" +
							"Simplification: %.2f percent",
					new Object[]{Float.valueOf(ratio)});
			log.info("Simplify statistics:\n" + stats);
			this.ratioTxt.setText(String.format("%.2f", new Object[]{Float.valueOf(ratio)}));
			this.lastThreshold = getThreshold();

			// Hands the simplified geometries to the draw panel as overlay features and calls
			// run() to redraw it.
			this.previewPanel.getDrawPanel().setOverlayFeatures(styfeats);
			this.previewPanel.getDrawPanel().run();
			this.execregionButton.setEnabled(true);
			this.clpreviewButton.setEnabled(this.execregionButton.isEnabled());

			// Captured after run(), so the stored area is the draw panel's data area for the drawn
			// preview; the region update uses this as its window.
			this.previewMbr = this.previewPanel.getDrawPanel().getDataMBR();
		} else {
			JOptionPane.showMessageDialog(this,
					"There are no topology edges in the drawing area.",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Removes the overlay, disables region update and blanks the ratio. previewMbr and
	 * lastThreshold keep their values but cannot be used until a new preview enables the region
	 * button.
	 */
	private void clpreviewButton_actionPerformed(ActionEvent e) {
		this.previewPanel.getDrawPanel().setOverlayFeatures(null);
		this.previewPanel.getDrawPanel().repaint();
		this.execregionButton.setEnabled(false);
		this.clpreviewButton.setEnabled(this.execregionButton.isEnabled());
		this.ratioTxt.setText("");
	}

	/**
	 * Checks the current threshold text and asks for confirmation. simplifyTopology(null) then
	 * processes every edge of the topology except those in the skip list.
	 */
	private void execallButton_actionPerformed(ActionEvent e) {
		double threshold = getThreshold();
		if (threshold <= 0.0D) {
			JOptionPane.showMessageDialog(this,
					"Threshold value must be positive and greater than 0.",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		String message = "Continue with topology update (threshold=" + threshold +
				")?";
		int sel = JOptionPane.showConfirmDialog(this, message, "Topology Update", JOptionPane.YES_NO_OPTION);

		if (sel != JOptionPane.YES_OPTION) {
			return;
		}
		simplifyTopology(null);
	}

	/**
	 * Uses the area and threshold stored by the last preview rather than the current fields, so
	 * editing the threshold after previewing does not change this update.
	 */
	private void execregionButton_actionPerformed(ActionEvent e) {
		if (this.previewMbr == null) {
			return;
		}
		if (this.lastThreshold <= 0.0D) {
			JOptionPane.showMessageDialog(this,
					"Threshold value must be positive and greater than 0.",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		String message = "Continue with topology update of selected edges (threshold=" +
				this.lastThreshold + ")?";
		int sel = JOptionPane.showConfirmDialog(this, message, "Topology Update", JOptionPane.YES_NO_OPTION);

		if (sel != JOptionPane.YES_OPTION) {
			return;
		}
		simplifyTopology(this.previewMbr);
	}

	/**
	 * Starts the worker while a progress dialog is shown, then reads the outcome once setVisible
	 * returns. On cancel, endRun asks the worker to stop, and a second dialog with its cancel
	 * button disabled stays up until WaitSimplifyTopologyThread sees the worker end. After a
	 * completed update, the stale preview overlay is removed and the map is redrawn. After an
	 * error, isCompleted is false and the view is left as it was.
	 */
	private void simplifyTopology(Rectangle2D rect) {
		Theme theme = this.previewPanel.getDrawPanel().getTheme(this.topology);
		if (theme == null) {
			return;
		}
		ProgressDialog dlg = new ProgressDialog();

		// The SRID comes from the drawn theme; the worker resolves its own geodetic flag from it.
		SimplifyTopologyThread btthread = new SimplifyTopologyThread(this.dataSource,
				dlg, rect, theme.getSRID());

		btthread.start();

		dlg.setVisible(true);
		if (dlg.isCancelled()) {
			log.info("Topology simplification cancelled.");
			btthread.endRun();
			log.warning("Stopping topology simplification thread...");

			ProgressDialog waitDlg = new ProgressDialog();
			WaitSimplifyTopologyThread waitThread = new WaitSimplifyTopologyThread(
					btthread, waitDlg);

			waitThread.start();

			waitDlg.disableCancelButton();
			waitDlg.setVisible(true);
			waitDlg.dispose();
			dlg.dispose();
			log.info("Done.");
		} else {
			dlg.dispose();
			if (btthread.isCompleted()) {
				this.execregionButton.setEnabled(false);
				this.clpreviewButton.setEnabled(this.execregionButton.isEnabled());

				this.previewPanel.getDrawPanel().setOverlayFeatures(null);
				this.previewPanel.getDrawPanel().run();
			}
		}
	}

	public boolean showNodes() {
		return this.nodesBox.isSelected();
	}

	/**
	 * Parses with the default locale's NumberFormat, so separators follow the locale and only the
	 * leading numeric part is read: "2.5m" gives 2.5 in an English locale. Empty or unparsable
	 * text returns 0, which every caller rejects as not positive.
	 */
	public double getThreshold() {
		NumberFormat nf = NumberFormat.getInstance();
		try {
			return nf.parse(this.thresholdTxt.getText()).doubleValue();
		} catch (Exception e) {
		}
		return 0.0D;
	}

	/**
	 * Does nothing until both the definition and the preview panel are set. Checked, it applies
	 * the style named in the text field as rule 0's node style; unchecked, it removes it. The
	 * definition is then pushed to the draw panel.
	 */
	private void nodesBox_actionPerformed(ActionEvent e) {
		if ((this.topoDef == null) || (this.previewPanel == null)) {
			return;
		}
		if (this.nodesBox.isSelected()) {
			this.topoDef.getStylingRules()[0].setNodeStyle(this.nodesTxt.getText());
		} else {
			this.topoDef.getStylingRules()[0].setNodeStyle(null);
		}
		this.previewPanel.getDrawPanel().setThemeDefinition(this.topoDef, false);
	}

	/**
	 * After a pick, calls the checkbox handler, so a checked label option switches to the new
	 * style at once; if the box is unchecked, the choice only waits in the text field.
	 */
	private void edgelbButton_actionPerformed(ActionEvent e) {
		String[] info = Util.breakDownDataSrc(this.dataSource);
		String style = StylePickerUtil.callStylePicker(null, this.styManager,
				info[1], new String[]{"TEXT"}, true);

		if (style == null) {
			return;
		}
		this.edgelbTxt.setText(style);
		edgelbBox_actionPerformed(null);
	}

	private void edgelbBox_actionPerformed(ActionEvent e) {
		if ((this.topoDef == null) || (this.previewPanel == null)) {
			return;
		}
		if (this.edgelbBox.isSelected()) {
			this.topoDef.getStylingRules()[0].setLinkLabelStyle(this.edgelbTxt.getText());
		} else {
			this.topoDef.getStylingRules()[0].setLinkLabelStyle(null);
		}
		this.previewPanel.getDrawPanel().setThemeDefinition(this.topoDef, false);
	}

	private void nodesButton_actionPerformed(ActionEvent e) {
		String[] info = Util.breakDownDataSrc(this.dataSource);
		String style = StylePickerUtil.callStylePicker(null, this.styManager,
				info[1], new String[]{"MARKER"}, true);

		if (style == null) {
			return;
		}
		this.nodesTxt.setText(style);
		nodesBox_actionPerformed(null);
	}

	/**
	 * Returns the skip list as strings, or null rather than an empty array when the list is empty.
	 */
	private String[] getEdgesToSkip() {
		DefaultListModel lmodel = (DefaultListModel) this.skipedgeList.getModel();
		if (lmodel.getSize() == 0) {
			return null;
		}
		String[] edges = new String[lmodel.getSize()];
		for (int i = 0; i < lmodel.getSize(); i++) {
			edges[i] = ((String) lmodel.getElementAt(i));
		}
		return edges;
	}

	/**
	 * Exact string match against the list. Entries are stored as String.valueOf of a parsed long,
	 * so callers must pass ids in that form, for example "1234" and not "1,234".
	 */
	private boolean isSkipEdge(String edge) {
		if (edge == null) {
			return false;
		}
		DefaultListModel lmodel = (DefaultListModel) this.skipedgeList.getModel();

		if (lmodel.getSize() == 0) {
			return false;
		}
		if (lmodel.contains(edge)) {
			return true;
		}
		return false;
	}

	/**
	 * NumberFormat accepts locale grouping and cuts fractions, so "1,234" is stored as "1234" and
	 * "12.7" as "12". Zero, negative or unparsable input shows a warning. An id that is already
	 * listed is ignored, so the list holds no duplicates.
	 */
	private void addedgeButton_actionPerformed(ActionEvent e) {
		long edgeId = 0L;
		NumberFormat nf = NumberFormat.getInstance();
		try {
			edgeId = nf.parse(this.skipedgeTxt.getText()).longValue();
			if (edgeId <= 0L) {
				JOptionPane.showMessageDialog(this,
						"Invalid edge Id. Must be a positive value.",
						MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid edge Id.",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);

			return;
		}
		DefaultListModel lmodel = (DefaultListModel) this.skipedgeList.getModel();

		String edge = String.valueOf(edgeId);
		if (isSkipEdge(edge)) {
			return;
		}
		lmodel.addElement(edge);
		updateButtonStatus();
	}

	/**
	 * removeElement deletes the first equal entry, which is the only one, since adds reject
	 * duplicates.
	 */
	private void removeedgeButton_actionPerformed(ActionEvent e) {
		DefaultListModel lmodel = (DefaultListModel) this.skipedgeList.getModel();

		Object[] items = this.skipedgeList.getSelectedValues();
		if ((items == null) || (items.length == 0)) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			lmodel.removeElement(items[i]);
		}
		updateButtonStatus();
	}

	private void clearButton_actionPerformed(ActionEvent e) {
		DefaultListModel lmodel = (DefaultListModel) this.skipedgeList.getModel();
		lmodel.clear();
		updateButtonStatus();
	}

	/**
	 * Clear is enabled whenever the list has entries; Remove only when at least one entry is also
	 * selected.
	 */
	private void updateButtonStatus() {
		DefaultListModel lmodel = (DefaultListModel) this.skipedgeList.getModel();

		if (lmodel.getSize() == 0) {
			this.removeedgeButton.setEnabled(false);
			this.clearButton.setEnabled(false);
			return;
		}
		this.clearButton.setEnabled(true);

		Object[] items = this.skipedgeList.getSelectedValues();
		if ((items == null) || (items.length == 0)) {
			this.removeedgeButton.setEnabled(false);
		} else {
			this.removeedgeButton.setEnabled(true);
		}
	}

	/**
	 * Loads one edge geometry by id and recenters the map on it. Something must already be drawn,
	 * meaning a non-null data MBR. Any database error is swallowed and ends in the same "Unable to
	 * load edge" warning as an id that does not exist.
	 */
	private void edgeidButton_actionPerformed(ActionEvent e) {
		if (this.previewPanel.getDrawPanel().getDataMBR() == null) {
			JOptionPane.showMessageDialog(this, "Display topology edges first.",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		long edgeId = -1L;
		NumberFormat nf = NumberFormat.getInstance();
		try {
			edgeId = nf.parse(this.edgeidTxt.getText()).longValue();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid edge Id.",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);

			return;
		}
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		JGeometry geom = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(this.dataSource);
			conn = adb.getConnection();
			// The table name is built from the topology name; only the edge id is bound as a
			// parameter.
			String query = "select geometry from " + this.topology +
					"_edge$ where edge_id = ?";
			stmt = conn.prepareStatement(query);
			stmt.setLong(1, edgeId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				STRUCT st = (STRUCT) rs.getObject(1);
				geom = JGeometry.load(st);
			}
		} catch (Exception e1) {
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e1) {
			}
		}
		if (geom == null) {
			JOptionPane.showMessageDialog(this, "Unable to load edge [" + edgeId + "]",
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Centers on the MBR midpoint. MBR (10,20)-(30,25) gives center (20, 22.5), width 20 and
		// height 5, so the size becomes 20 + 3 = 23. A vertical edge of height 10 gets 11.5. When
		// the height is 0, the size is 15% of the MBR's minimum y.
		double[] mbr = geom.getMBR();
		double cx = mbr[0] + (mbr[2] - mbr[0]) / 2.0D;
		double cy = mbr[1] + (mbr[3] - mbr[1]) / 2.0D;
		double dx = mbr[2] - mbr[0];
		double size = mbr[3] - mbr[1];
		// view size: larger MBR extent plus a 15% margin
		if ((dx == 0.0D) && (size == 0.0D)) {
			size = 0.15D * mbr[1];
		} else if (size != 0.0D) {
			if (size > dx) {
				size += 0.15D * size;
			} else {
				size = dx + 0.15D * dx;
			}
		} else {
			size = 0.15D * mbr[1];
		}
		// The size mode is set before setCenterSize, and run() then redraws with the new center
		// and size.
		this.previewPanel.getDrawPanel().getMapRequestPanel().setSizeMode(0);
		this.previewPanel.getDrawPanel().getMapRequestPanel().setCenterSize(cx, cy, size);
		this.previewPanel.getDrawPanel().run();
	}

	/**
	 * Shoelace sum over consecutive 2D vertices, (sum of y_i*x_(i+1) minus sum of x_i*y_(i+1)) /
	 * 2, with no closing segment added, so it fits rings whose last vertex repeats the first. For
	 * the square {0,0, 1,0, 1,1, 0,1, 0,0}, r1 = 2 and r2 = 0, giving -1; callers take the
	 * absolute value.
	 */
	private double getArea(double[] coords) {
		if (coords == null) {
			return 0.0D;
		}
		double area = 0.0D;
		double r1 = 0.0D;
		double r2 = 0.0D;
		double prev_x = coords[0];
		double prev_y = coords[1];
		for (int k = 2; k < coords.length - 1; k += 2) {
			double next_x = coords[k];
			double next_y = coords[(k + 1)];

			r1 += prev_x * next_y;
			r2 += prev_y * next_x;

			prev_x = next_x;
			prev_y = next_y;
		}
		area = (r2 - r1) / 2.0D;

		return area;
	}

	/**
	 * Worker that performs the database update, using dataSource, pgrdlg, completed and endRun
	 * inherited from AbstractThread plus the outer panel's topology, lastThreshold and skip list.
	 * completed becomes true only after the commit path; a cancel or an error returns earlier with
	 * it false.
	 */
	private class SimplifyTopologyThread
			extends AbstractThread {
		Rectangle2D rect = null;
		int srid = 0;

		public SimplifyTopologyThread(String datasource, ProgressDialog dlg,
				Rectangle2D rect, int Srid) {
			super();
			this.dataSource = datasource;
			this.pgrdlg = dlg;
			this.rect = rect;
			this.srid = Srid;
		}

		@Override
		public void endRun() {
			super.endRun();
		}

		@Override
		public void run() {
			if (this.dataSource == null) {
				TopoSimplifyParamPanel.log.warning(
						"Unable to start simplify topology thread: data source is null");

				return;
			}
			TopoSimplifyParamPanel.log.info("Simplify Topology Thread running thread: " +
					Thread.currentThread().getName());

			// A full update takes the threshold from the text field at the moment the thread runs;
			// a region update replaces it with lastThreshold below.
			double threshold = TopoSimplifyParamPanel.this.getThreshold();

			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			this.pgrdlg
					.setTitle("Simplify Topology " + TopoSimplifyParamPanel.this.topology);

			SRSCache sc = DSManager.getSRSCache(this.dataSource);
			SRS srs = sc.get(this.srid);
			boolean isGeodetic = false;
			if (srs != null) {
				isGeodetic = srs.isGeodetic();
			}
			this.completed = false;
			this.endRun = false;
			// Records whether the sply_ topo map was created and loaded. The error path uses it to
			// decide on rollback, and finally uses it to decide on drop.
			boolean loaded = false;

			PreferencesData.ConnectionDescriptor dbi =
					GlobalContext.getPreferences().getConnectionParameters(this.dataSource);

			// The update opens its own JDBC connection from the stored preferences; without them
			// the thread logs and returns.
			if (dbi == null) {
				TopoSimplifyParamPanel.log
						.warning("Unable to get connection parameters.");
				return;
			}
			String query = "select edge_id, geometry from " +
					TopoSimplifyParamPanel.this.topology + "_edge$";

			double xl = Double.NaN;
			double yl = Double.NaN;
			double xh = Double.NaN;
			double yh = Double.NaN;
			// A region update adds a spatial filter with an optimized rectangle (element info 1,
			// 1003, 3: lower-left and upper-right corners), and an SRID of 0 is written as NULL.
			// For rect (0,0)-(10,5), the window ordinates are 0.0,0.0,10.0,5.0. SDO_FILTER
			// compares MBRs, so it can return edges that are only partly inside; the containment
			// test in the loop removes those.
			if (this.rect != null) {
				threshold = TopoSimplifyParamPanel.this.lastThreshold;
				xl = this.rect.getMinX();
				yl = this.rect.getMinY();
				xh = this.rect.getMaxX();
				yh = this.rect.getMaxY();

				query = query +
						" where MDSYS.SDO_FILTER(geometry, MDSYS.SDO_GEOMETRY(2003, ";

				if (this.srid == 0) {
					query = query + "NULL";
				} else {
					query = query + "" + this.srid;
				}
				query = query +
						", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
						xl + "," + yl + "," + xh + "," + yh + ")), " +
						"'querytype=WINDOW') = 'TRUE'";
			}
			long last_edge_id = 0L;
			try {
				this.pgrdlg.setTaskMessage("Getting connection...");
				String url = "jdbc:oracle:thin:@" + dbi.strDBHost + ":" + dbi.iDBPort +
						":" + dbi.strDBSID;

				conn = TopoMapWrapper.getConnection(url, dbi.userName, dbi.userPasswd);
				// The geometry descriptor is fetched once and reused to store every simplified
				// edge.
				StructDescriptor geomdesc = JGeometry.getGeomDescriptor(conn);

				this.pgrdlg.setTaskMessage("Loading topology...");
				// Edits go to a topo map named sply_ plus the topology. A full update loads the
				// whole topology; a region update loads only the window (xl, yl)-(xh, yh).
				TopoMapWrapper.createTopoMap(TopoSimplifyParamPanel.this.topology,
						"sply_" + TopoSimplifyParamPanel.this.topology);
				if (this.rect == null) {
					TopoMapWrapper.loadTopoMap("sply_" + TopoSimplifyParamPanel.this.topology,
							"TRUE");
				} else {
					TopoMapWrapper.loadTopoMap("sply_" + TopoSimplifyParamPanel.this.topology,
							new NUMBER(xl), new NUMBER(yl), new NUMBER(xh),
							new NUMBER(yh), "TRUE");
				}

				loaded = true;
				this.pgrdlg.setTaskMessage("Simplifying topology...");

				pstmt = conn.prepareStatement(query);
				rs = pstmt.executeQuery();
				long processed = 0L;
				long simplified = 0L;
				double origPoints = 0.0D;
				double simplPoints = 0.0D;
				while (rs.next()) {
					// cancelled: leave without committing
					if (this.endRun) {
						return;
					}
					// processed counts every row read, including skipped ones.
					processed += 1L;
					last_edge_id = rs.getLong(1);

					// Membership is tested on String.valueOf(id), the same form
					// addedgeButton_actionPerformed stores.
					if (TopoSimplifyParamPanel.this.isSkipEdge(
							String.valueOf(last_edge_id))) {
						continue;
					}
					NUMBER edge_id = new NUMBER(last_edge_id);
					SdoGeometry sdogeom =
							(SdoGeometry) ((OracleResultSet) rs).getORAData(
									"geometry", SdoGeometry.getORADataFactory());

					STRUCT st = (STRUCT) sdogeom.toDatum(conn);
					JGeometry geom = JGeometry.load(st);
					// Only line geometries with ordinates are simplified; all others stay
					// unchanged in the database.
					if ((geom == null) || (geom.getType() != JGeometry.GTYPE_CURVE) ||
							(geom.getOrdinatesArray() == null)) {
						continue;
					}
					if (this.rect != null) {
						double[] geomMbr = geom.getMBR();
						if ((geomMbr[0] < this.rect.getMinX()) ||
								(geomMbr[0] > this.rect.getMaxX()) ||
								(geomMbr[2] < this.rect.getMinX()) ||
								(geomMbr[2] > this.rect.getMaxX()) ||
								(geomMbr[1] < this.rect.getMinY()) ||
								(geomMbr[1] > this.rect.getMaxY()) ||
								(geomMbr[3] < this.rect.getMinY()) ||
								(geomMbr[3] > this.rect.getMaxY())) {
							TopoSimplifyParamPanel.log.warning("Edge [" + last_edge_id +
									"] MBR is not completelly contained in current update area. Ignored.");

							continue;
						}
					}
					JGeometry simpgeom = null;
					// Unlike the preview, an exception from the planar simplify is not caught
					// here; it goes to the outer catch, which rolls back the whole update.
					if (isGeodetic) {
						try {
							simpgeom = geom
									.simplify(threshold,
											srs.getSpheroid().getSemiMajorAxis(),
											1.0D / srs.getSpheroid().getFlattening());
						} catch (Exception ex) {
							continue;
						}
					} else {
						simpgeom = geom.simplify(threshold);
					}
					if ((simpgeom == null) || (simpgeom.getOrdinatesArray() == null)) {
						continue;
					}
					if (simpgeom.getType() == JGeometry.GTYPE_POINT) {
						TopoSimplifyParamPanel.log.warning("Simplification of edge [" +
								last_edge_id + "] generated a point. Ignored.");

						continue;
					}
					int origsize = geom.getOrdinatesArray().length;
					int simpsize = simpgeom.getOrdinatesArray().length;

					// Same end-vertex pinning as in the preview, so the geometry passed to
					// changeEdgeCoords starts and ends at the original coordinates.
					simpgeom.getOrdinatesArray()[0] = geom.getOrdinatesArray()[0];
					simpgeom.getOrdinatesArray()[1] = geom.getOrdinatesArray()[1];
					simpgeom.getOrdinatesArray()[(simpsize - 2)] = geom
							.getOrdinatesArray()[(origsize - 2)];
					simpgeom.getOrdinatesArray()[(simpsize - 1)] = geom
							.getOrdinatesArray()[(origsize - 1)];

					// Same rules as the preview: results with fewer than two vertices, two equal
					// vertices or a zero-area loop are logged and not written.
					if ((simpgeom.getOrdinatesArray().length < 4) || (
							(simpgeom.getOrdinatesArray().length == 4) &&
									(simpgeom.getOrdinatesArray()[0] ==
											simpgeom.getOrdinatesArray()[2]) &&
									(simpgeom.getOrdinatesArray()[1] ==
											simpgeom.getOrdinatesArray()[3]))) {
						TopoSimplifyParamPanel.log.info("Simplification of edge [" +
								last_edge_id +
								"] generated a point or edge with two equal points. Ignored.");

					} else {
						if ((simpgeom.getOrdinatesArray()[0] ==
								simpgeom.getOrdinatesArray()[(simpsize - 2)]) && (
								simpgeom.getOrdinatesArray()[1] ==
										simpgeom.getOrdinatesArray()[(simpsize - 1)])) {
							double area =
									Math.abs(
											TopoSimplifyParamPanel.this
													.getArea(simpgeom.getOrdinatesArray()));

							if (area == 0.0D) {
								TopoSimplifyParamPanel.log.info("Simplification of loop edge [" +
										last_edge_id + "] generated a line. Ignored.");

								continue;
							}
						}
						// Converts the simplified JGeometry to a database STRUCT with the
						// descriptor fetched earlier and wraps it as the SdoGeometry that
						// changeEdgeCoords takes.
						STRUCT sdost = JGeometry.store(conn, simpgeom, geomdesc);
						SdoGeometry sdg = new SdoGeometry();
						sdg = (SdoGeometry) sdg.create(sdost, 0);
						SdoNumberArray[] dummy1 = new SdoNumberArray[1];
						SdoNumberArray[] dummy2 = new SdoNumberArray[1];
						// An InvalidTopoOperationException skips only this edge, and the counters
						// change only after a successful change. Any other exception leaves the
						// loop for the outer catch.
						try {
							TopoMapWrapper.changeEdgeCoords(null, edge_id, sdg, dummy1, dummy2,
									"FALSE");

							origPoints += geom.getOrdinatesArray().length /
									geom.getDimensions();
							simplPoints += simpgeom.getOrdinatesArray().length /
									simpgeom.getDimensions();

							simplified += 1L;
						} catch (InvalidTopoOperationException it) {

							TopoSimplifyParamPanel.log.info("Ignoring edge [" + last_edge_id +
									"] due to invalid condition when changing edge coordinates:\n" +
									it.getMessage());
						}
						if (simplified % 10L / 10L == 0L) {
							this.pgrdlg.setTaskMessage("# of Simplified geometries: " +
									simplified);
						}
					}
				}
				// Reset so that a failure during commit or drop is not reported against the last
				// edge id.
				last_edge_id = 0L;
				this.pgrdlg.setTaskMessage("Commiting changes...");
				// Changes reach the database only here, after the whole result set is processed.
				// The map is then dropped, and loaded is set false so finally does not drop it a
				// second time.
				TopoMapWrapper.commitTopoMap();
				TopoMapWrapper.dropTopoMap("sply_" + TopoSimplifyParamPanel.this.topology);

				loaded = false;
			} catch (Exception ex) {
				// The loaded topo map is rolled back, and the error is shown with the failing edge
				// id when one was being processed. Returning here hides the dialog without setting
				// completed, so the panel keeps its preview.
				TopoSimplifyParamPanel.log.severe("Simplify Thread Exception:\n" +
						ex.getMessage());
				try {
					if (loaded) {
						TopoMapWrapper.rollbackTopoMap();
					}
				} catch (Exception ignored) {
				}
				String message = "";
				if (last_edge_id > 0L) {
					message = message + "Edge id [" + last_edge_id + "]: ";
				}
				JOptionPane.showMessageDialog(this.pgrdlg, ex.getMessage(),
						message + MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);

				this.pgrdlg.setVisible(false);
				return;
			} finally {
				// Runs on every exit, including the cancel return inside the loop. It drops a
				// still-loaded topo map and closes the result set, statement and connection, each
				// in its own try so that one failure does not stop the rest.
				try {
					if (loaded) {
						TopoMapWrapper.dropTopoMap(
								"sply_" + TopoSimplifyParamPanel.this.topology);
					}
				} catch (Exception ignored) {
				}
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (Exception ignored) {
				}
				try {
					if (pstmt != null) {
						pstmt.close();
					}
				} catch (Exception ignored) {
				}
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (Exception ignored) {
				}
			}
			// Reached only after a commit. Hiding the dialog lets simplifyTopology continue, and
			// it then sees isCompleted as true.
			this.completed = true;
			TopoSimplifyParamPanel.log.info("Done. ");

			this.pgrdlg.setVisible(false);
		}
	}

	/**
	 * Keeps the abort dialog up while a cancelled worker finishes. It polls isAlive in a loop and
	 * then hides the dialog, so simplifyTopology can dispose both dialogs.
	 */
	private class WaitSimplifyTopologyThread
			extends Thread {
		private ProgressDialog pgrdlg = null;
		SimplifyTopologyThread btthread = null;

		public WaitSimplifyTopologyThread(SimplifyTopologyThread thread,
				ProgressDialog dlg) {
			this.btthread = thread;
			this.pgrdlg = dlg;
		}

		@Override
		public void run() {
			if ((this.btthread == null) || (this.pgrdlg == null)) {
				return;
			}
			this.pgrdlg.setTitle("Abort Task");
			this.pgrdlg.setTaskMessage("Stopping topology simplification thread...");
			boolean loop = true;
			while (loop) {
				if ((this.btthread == null) || (!this.btthread.isAlive())) {
					loop = false;
				}
			}
			this.pgrdlg.setVisible(false);
		}
	}
}
