package oracle.mapviewer.builder.wizard.bali;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.wizard.TitledWizardPage;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Last wizard page. It shows the collected settings as read-only text.
 */
public class WizardSummaryPage
extends TitledWizardPage
{

    private JPanel content;
    private JLabel summaryLabel;
    private JTextArea textarea;
    private JScrollPane  scrollpane;
    private static final int GAP = 2;

    /**
     * Creates a WizardSummaryPage with a description
     * string and with an specific Image
     * @param description  Text String with summary data
     * @see setDescription
     * @see WizardPage
     */
    public  WizardSummaryPage(String description, java.awt.Image img)
    {
        // The components must exist before setDescription writes into the text area. setImage does
        // nothing.
        super(null,"Summary");
        createComponents();
        layoutComponents();
        setImage (img);
        setDescription(description);
    }

    /**
     * Creates the components to display
     */
    private final void createComponents()
    {
        content = new JPanel();
        summaryLabel = new JLabel("Summary");
        summaryLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        textarea = new JTextArea();
        textarea.setEditable(false);
        scrollpane = new JScrollPane(textarea);
        this.setContent(content);
        // The page label uses the localized text, while the title passed to super is the literal
        // "Summary".
        setLabel (MessagesBundle.getMessage("Summary"));
    }

    /**
     * Places the components
     */
    private final void layoutComponents()
    {
        content.setLayout(new BorderLayout(GAP, GAP));
        content.add(this.summaryLabel, java.awt.BorderLayout.NORTH);
        content.add(this.scrollpane, java.awt.BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        content.add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Ignores the image; this page shows no image
     * @param img An image to be displayed on the left
     */
    public final void setImage(java.awt.Image img)
    {
    }

    /**
     * Displays the specified string in the area
     * @param description a text with project definition
     */
    public final void setDescription(String description)
    {
        textarea.setText(description);
        // Moves the caret to the start so the scroll pane shows the text from its first line.
        textarea.select(0,0);
        textarea.requestFocus();
    }

}
