/*
 * Builds a navigation control: eight pan buttons around an empty center cell, then a zoom-in
 * button, a vertical zoom slider and a zoom-out button, all driving a DrawPanel supplied through
 * setDrawPanel. Each pan button finds the center of the draw panel's area inside its insets and
 * passes a point offset from it by panDelta pixels to pan. The zoom buttons only move the slider
 * by one tick. The slider's change listener turns the distance moved into a step count for zoomIn
 * or zoomOut at that center. The nested slider UI changes how the thumb, ticks and track are
 * painted.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

import oracle.mapviewer.builder.resource.icon.Icons;

public class MapNavigationPanel extends JPanel {
  /**
   * Stays null until setDrawPanel is called; every button and slider handler dereferences it, so
   * it must be set before the controls are used.
   */
  private DrawPanel drawPanel = null;
  private GridBagLayout layout = new GridBagLayout();

  // panning and zooming buttons

  private JButton left = new JButton(Icons.getIcon("pan_west.gif"));
  private JButton right = new JButton(Icons.getIcon("pan_east.gif"));
  private JButton up = new JButton(Icons.getIcon("pan_north.gif"));
  private JButton down = new JButton(Icons.getIcon("pan_south.gif"));
  private JButton upleft = new JButton(Icons.getIcon("pan_nw.gif"));
  private JButton upright = new JButton(Icons.getIcon("pan_ne.gif")) ;
  private JButton downleft = new JButton(Icons.getIcon("pan_sw.gif"));
  private JButton downright = new JButton(Icons.getIcon("pan_se.gif"));
  private JButton zoomin = new JButton(Icons.getIcon("nav_zoomin.gif"));
  private JButton zoomout = new JButton(Icons.getIcon("nav_zoomout.gif"));

  /**
   * panDelta is the pixel offset each pan button applies; sliderValue is the last slider value
   * already applied as zoom; tickSpacing is the size of one zoom step on the slider.
   */
  private int panDelta = 35;
  private int sliderValue = 50;
  private int tickSpacing = 5;

  /**
   * Range 0 to 100 starting at 50, so there are ten five-unit steps in each direction.
   */
  private JSlider slideBar = new JSlider(JSlider.VERTICAL, 0, 100,
                                         sliderValue);

  public MapNavigationPanel() {

    super();

    this.setLayout(layout);

    left.setBorderPainted(false);
    left.setOpaque(false);
    right.setBorderPainted(false);
    right.setOpaque(false);
    up.setBorderPainted(false);
    up.setOpaque(false);
    down.setBorderPainted(false);
    down.setOpaque(false);
    upleft.setBorderPainted(false);
    upleft.setOpaque(false);
    upright.setBorderPainted(false);
    upright.setOpaque(false);
    downleft.setBorderPainted(false);
    downleft.setOpaque(false);
    downright.setBorderPainted(false);
    downright.setOpaque(false);
    zoomin.setBorderPainted(false);
    zoomin.setOpaque(false);
    zoomout.setBorderPainted(false);
    zoomout.setOpaque(false);

    slideBar.setOpaque(false);
    slideBar.setUI(new OMSliderUI(slideBar));

    slideBar.setMajorTickSpacing(tickSpacing);
    slideBar.setPaintTicks(true);
    // Snapping keeps released values on multiples of tickSpacing, so the step count computed in
    // the listener divides evenly.
    slideBar.setSnapToTicks(true);

    // A negative ipady makes each button's cell 7 pixels shorter than its preferred height,
    // packing the buttons vertically.
    int adjustYPadding = -7;

    this.add(this.upleft, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    this.add(this.up, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    this.add(this.upright, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    this.add(this.left, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    this.add(this.right, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    this.add(this.downleft, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    this.add(this.down, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    this.add(this.downright, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    this.add(this.zoomin, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    // The slider alone has weighty 1.0 and vertical fill, so it takes all spare height between the
    // zoom buttons.
    this.add(this.slideBar, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.VERTICAL,
        new Insets(0, 0, 0, 0), 0, 0));

    this.add(this.zoomout, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, adjustYPadding));

    upleft.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        Insets inset = drawPanel.getInsets();
        int cW = drawPanel.getWidth() - inset.left - inset.right;
        int cH = drawPanel.getHeight() - inset.top - inset.bottom;
        // Example: with a 400 by 300 content area, the center is (200, 150), so up-left passes
        // (165, 115) to pan.
        drawPanel.pan(cW / 2 - panDelta, cH / 2 - panDelta);
      }
    });

    up.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        Insets inset = drawPanel.getInsets();
        int cW = drawPanel.getWidth() - inset.left - inset.right;
        int cH = drawPanel.getHeight() - inset.top - inset.bottom;
        drawPanel.pan(cW / 2 , cH / 2 - panDelta );
      }
    });

    upright.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        Insets inset = drawPanel.getInsets();
        int cW = drawPanel.getWidth() - inset.left - inset.right;
        int cH = drawPanel.getHeight() - inset.top - inset.bottom;
        drawPanel.pan(cW / 2 + panDelta , cH / 2 - panDelta );
      }
    });

    left.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        Insets inset = drawPanel.getInsets();
        int cW = drawPanel.getWidth() - inset.left - inset.right;
        int cH = drawPanel.getHeight() - inset.top - inset.bottom;
        drawPanel.pan(cW / 2 - panDelta, cH / 2   );
      }
    });

    right.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        Insets inset = drawPanel.getInsets();
        int cW = drawPanel.getWidth() - inset.left - inset.right;
        int cH = drawPanel.getHeight() - inset.top - inset.bottom;
        drawPanel.pan(cW / 2 + panDelta, cH / 2);
      }
    });

    downleft.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        Insets inset = drawPanel.getInsets();
        int cW = drawPanel.getWidth() - inset.left - inset.right;
        int cH = drawPanel.getHeight() - inset.top - inset.bottom;
        drawPanel.pan(cW / 2 - panDelta, cH / 2 + panDelta );
      }
    });

    down.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        Insets inset = drawPanel.getInsets();
        int cW = drawPanel.getWidth() - inset.left - inset.right;
        int cH = drawPanel.getHeight() - inset.top - inset.bottom;
        drawPanel.pan(cW / 2, cH / 2 + panDelta);
      }
    });

    downright.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        Insets inset = drawPanel.getInsets();
        int cW = drawPanel.getWidth() - inset.left - inset.right;
        int cH = drawPanel.getHeight() - inset.top - inset.bottom;
        drawPanel.pan(cW / 2 + panDelta, cH / 2 + panDelta );
      }
    });

    zoomin.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // The slider's model clamps the value to 0..100, so pressing zoom in at 100 changes
        // nothing and fires no zoom.
        slideBar.setValue(slideBar.getValue() + tickSpacing);
      }
    });

    zoomout.addActionListener(new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        slideBar.setValue(slideBar.getValue() - tickSpacing);
      }
    });

    this.slideBar.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {

        JSlider slider = (JSlider)e.getSource();

        // Changes during a drag are skipped; the zoom is applied once, when the value settles.
        if (!slider.getValueIsAdjusting()) {
            if(slider.getValue() == sliderValue) return;
            // Example: moving from 50 to 65 gives times = 15 / 5 = 3, so zoomIn is called with 3;
            // moving to 40 gives zoomOut with 2.
            int times = Math.abs(sliderValue - slider.getValue())/tickSpacing;
            Insets inset = drawPanel.getInsets();
            int cW = drawPanel.getWidth() - inset.left - inset.right;
            int cH = drawPanel.getHeight() - inset.top - inset.bottom;
            if (slider.getValue() < sliderValue )
                drawPanel.zoomOut(cW / 2 , cH / 2, times);
            else
                drawPanel.zoomIn(cW / 2 , cH / 2, times);
            // Recorded only after the zoom call, so the next change is measured from the last
            // applied value.
            sliderValue = slider.getValue();
        }
      }
    });

  }

  /*
   *
   * This is the required setDrawPanel API so that all of the buttons
   * can work properly.
   */

  public void setDrawPanel(DrawPanel drawPanel) {
    this.drawPanel = drawPanel;
  }

  /**
   * The UI for the custom slider.
   */

  private class OMSliderUI extends BasicSliderUI {
      private Image im;

      public OMSliderUI(JSlider slider) {
          super(slider);
      }

      /* draw the thumb from the slider image, falling back to the default thumb */

      public void paintThumb(Graphics g) {

        try {

            // The image is resolved next to the Icons class and read on each paint call; a missing
            // resource or read failure throws into the catch.
            URL url = new URL(Icons.class.getResource("nav_zoomslider.gif"), "nav_zoomslider.gif");
            im = ImageIO.read(url);
            // The image is drawn 7 pixels right of the default thumb position, at the same y.
            g.drawImage(im, thumbRect.x + 7 , thumbRect.y, null);

        }catch(Exception e) {
            // Any failure falls back to the standard thumb, so the slider still shows a thumb.
            super.paintThumb(g);
        }
      }

      public void paintFocus(Graphics g) {
          // Suppresses the focus outline entirely.
          return;
      }

      public void paintTicks(Graphics g) {
          // Shifts the ticks 10 pixels left and restores the translation afterwards, so later
          // painting is not offset.
          g.translate(-10, 0);
          super.paintTicks(g);
          g.translate(10, 0);
      }

      public void paintTrack(Graphics g) {
        // The 4-pixel shift is undone at the end of the method; the inner translation is undone
        // before it, in reverse order.
        g.translate(4, 0);
        Rectangle trackBounds = trackRect;
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            super.paintTrack(g);
        } else {
            // For a vertical slider, only a single black line is drawn, 2 pixels left of the
            // track's middle and inset 1 pixel at each end.
            int cx = (trackBounds.width / 2) - 2;
            int ch = trackBounds.height;
            g.translate(trackBounds.x + cx, trackBounds.y);
            g.setColor(Color.black);
            g.drawLine(1, 1, 1, ch - 2);
            g.translate(-(trackBounds.x + cx), -trackBounds.y);
        }
        g.translate(-4, 0);
     }
   }

}
