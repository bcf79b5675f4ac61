package oracle.mapviewer.builder.wizard.theme.geometry;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerDialog;

import org.junit.jupiter.api.Test;

/** The geometry theme wizard's label page opens the style picker only when the user asks. */
public class LabelPanelTest {

  @Test
  public void initAfterAnotherStyleTypeOpensNoPicker() throws Exception {
    StyleManager stymgr = new StyleManager("qa_label");
    ArrayList attrs = new ArrayList(Arrays.asList("NAME", "POP"));
    LabelPanel[] panel = new LabelPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new LabelPanel();
      panel[0].init(null, stymgr, "SCOTT", attrs, null);
      panel[0].setStyleType("Marker");
    });

    SwingUtilities.invokeLater(() -> panel[0].init(null, stymgr, "SCOTT", attrs, null));
    // runs after init, or inside the picker's modal loop if init opened one
    Window[] picker = new Window[1];
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof StylePickerDialog && w.isShowing())
          picker[0] = w;
      if (picker[0] != null)
        picker[0].setVisible(false);
    });
    assertNull(picker[0]);
  }
}
