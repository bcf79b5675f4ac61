// Stand-in for the application framework's diagnostic log: prints a line when diagnostics are on (system property jbo.debugoutput=console).
package oracle.jbo.common;

public class Diagnostic {
  private Diagnostic() {
  }

  public static void println(String msg) {
    if ("console".equalsIgnoreCase(System.getProperty("jbo.debugoutput")))
      System.out.println(msg);
  }
}
