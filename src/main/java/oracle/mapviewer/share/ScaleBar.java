/*
 * Carries a scale bar's mode string and label halo size as a serializable value set through
 * setters; nothing in this class reads either value back.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The scale bar drawn on a map: its mode (for example "DUAL_MODES", metric
 * and imperial bars) and the halo size of its labels.
 */
public class ScaleBar implements Serializable
{
  private String mode;
  private float labelHaloSize;

  public ScaleBar()
  {
  }

  public void setMode(String mode)
  {
    this.mode = mode;
  }

  public void setLabelHaloSize(float labelHaloSize)
  {
    this.labelHaloSize = labelHaloSize;
  }
}
