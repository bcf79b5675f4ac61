/*
 * Shows a bounds-and-scales subpanel for the given data source, template names and tile layer
 * names, and checks its values when the wizard validates the page. The checks run in a fixed
 * order: SRID, the four bounds, DPI, meters per unit, then the scale list. The first failure shows
 * a warning, cancels the event and returns, so the user sees one problem at a time. When the SRID
 * resolves to a geodetic SRS in the data source's SRS cache, out-of-range bounds are clamped and
 * written back to the bounds panel instead of being rejected. Callers read the accepted values
 * through getPanelBoundsAndScales.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCThemes_PanelBoundsAndScales;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;

public class MCThemes_PanelTwo extends JPanel implements WizardValidateListener {
    /**
     * Kept for validation, where it selects the SRS cache used to decide whether the SRID is
     * geodetic.
     */
    private String                               dataSource = null;

    private String                               baseMap = null;

    /**
     * The only child component; every value that wizardValidatePage checks is read from it.
     */
    private MCThemes_PanelBoundsAndScales        panelBoundsAndScales = null;


    public MCThemes_PanelTwo(String datasource, String[]  templateNames,  String[]  tlNames) {
        dataSource = datasource;
        baseMap = null;

        // Built before jbInit because jbInit adds it to the layout.
        panelBoundsAndScales=new MCThemes_PanelBoundsAndScales(datasource, templateNames, tlNames);

        // Layout errors are printed rather than rethrown, so the panel is still constructed even
        // if its child could not be added.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(600, 400));

        // Weights of 1.0 with BOTH fill give the subpanel all of this panel's space, less a
        // 5-pixel margin on each side.
        this.add(panelBoundsAndScales, 
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Called by the wizard before it leaves this page; cancelling the event through Cancelable
     * keeps the user here. The cast assumes the wizard's event implements Cancelable.
     */
    public void wizardValidatePage(WizardEvent event) {
        int srid = panelBoundsAndScales.getPanelBounds().getSRID();
        // A zero or negative SRID is rejected before any cache lookup.
        if (srid <= 0) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Invalid_srid_value"),
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        // If the data source has no SRS cache, or the cache does not know the SRID, geodetic stays
        // false and the bounds are only checked for NaN and order, never clamped.
        SRSCache sc=DSManager.getSRSCache(dataSource);
        boolean geodetic=false;
        if(sc!=null) {
            SRS srs=sc.get(srid);
            if(srs!=null) {
                geodetic=srs.isGeodetic();
            }
        }
        double xmin = panelBoundsAndScales.getPanelBounds().getXMin();
        // A NaN from the bounds panel marks a field that could not be read as a number.
        if (Double.isNaN(xmin)) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Non_numeric_value")+" {Xmin}",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        else if(geodetic) {
            if(xmin < -180.0) {
                xmin=-180.0;
                panelBoundsAndScales.getPanelBounds().setXMin(xmin);
            }
        }
        double ymin = panelBoundsAndScales.getPanelBounds().getYMin();
        if (Double.isNaN(ymin)) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Non_numeric_value") + " {Ymin}",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        else if(geodetic) {
            if(ymin < -90.0) {
                ymin=-90.0;
                panelBoundsAndScales.getPanelBounds().setYMin(ymin);
            }
        }
        double xmax = panelBoundsAndScales.getPanelBounds().getXMax();
        if (Double.isNaN(xmax)) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Non_numeric_value") + " {Xmax}",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        else if(geodetic) {
            if(xmax > 180.0) {
                xmax=180.0;
                panelBoundsAndScales.getPanelBounds().setXMax(xmax);
            }
        }
        double ymax = panelBoundsAndScales.getPanelBounds().getYMax();
        if (Double.isNaN(ymax)) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Non_numeric_value") + " {Ymax}",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        else if(geodetic) {
            if(ymax > 90.0) {
                ymax=90.0;
                panelBoundsAndScales.getPanelBounds().setYMax(ymax);
            }
        }
        // The comparison uses the clamped values and rejects equal values. For example, a geodetic
        // xmin of -200 with an xmax of -190 fails, because xmin becomes -180 and -190 <= -180.
        if (xmax <= xmin) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Invalid_high_value") + " {Xmax}",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        if (ymax <= ymin) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Invalid_high_value") + " {Ymax}",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }

        // The returned DPI is discarded; the call only tests whether the panel can produce a value
        // without throwing.
        try {
            panelBoundsAndScales.getPanelBounds().getDPI();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, 
                                          "Invalid dots per inch value.",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        try {
            panelBoundsAndScales.getPanelBounds().getMPU();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, 
                                          "Invalid meters per unit value.",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }


        // A null array means no scales were entered. An empty array passes, because the loop below
        // never runs.
        Double[] scales = panelBoundsAndScales.getPanelScales().getScaleValues();
        if (scales == null) {
            JOptionPane.showMessageDialog(this, 
                                          "Scale values have not been defined",
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }

        // lastScale starts as NaN, but it is only compared from the second level on, after the
        // first pass has set it.
        double lastScale = Double.NaN, scale = Double.NaN;

        // Scales must strictly decrease from level to level. For example, [50000, 20000, 20000]
        // fails at level 2 because 20000 >= 20000. Reported level numbers are zero-based.
        for (int i = 0; i < scales.length; i++) {
            if (scales[i] == null) {
                JOptionPane.showMessageDialog(this, 
                                              "Scale at level " + i + " is not a number.",
                                              MessagesBundle.getMessage("Warning_message"), 
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }

            scale = scales[i].doubleValue();
            if (i > 0 && scale >= lastScale) {
                JOptionPane.showMessageDialog(this, 
                                              "Scale at level " + i + " must be lower than previous level.",
                                              MessagesBundle.getMessage("Warning_message"), 
                                              JOptionPane.WARNING_MESSAGE);

                ((Cancelable)event).cancel();
                return;
            }
            lastScale = scale;
        }
    }

    public MCThemes_PanelBoundsAndScales getPanelBoundsAndScales() {
        return panelBoundsAndScales;
    }
}
