/*
 * Base for worker threads that hold a data source name and a progress dialog. endRun only sets a
 * flag that the run code has to poll, and setTaskMessage ignores null text or a missing dialog.
 */
package oracle.mapviewer.builder.util;

public abstract class AbstractThread extends Thread 
{
    protected String dataSource = null;
    protected ProgressDialog pgrdlg = null;

    protected boolean endRun = false;
    protected boolean completed = false;

    public void endRun()
    {
        endRun = true;
    }

    public boolean isCompleted()
    {
        return completed;
    }

    public void setTaskMessage(String message)
    {
        if (message == null || pgrdlg == null)
            return;
        pgrdlg.setTaskMessage(message);
    }
}
