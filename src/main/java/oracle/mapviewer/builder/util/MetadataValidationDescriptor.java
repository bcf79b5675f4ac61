/*
 * A plain holder with no checks: each field takes any string, and type and name can be set but not
 * read back here.
 */
package oracle.mapviewer.builder.util;

/**
 * The result of validating one metadata item: its type and name, the validation flag ("true"
 * valid, "false" invalid, "?" not checked) and a message telling why.
 */
public class MetadataValidationDescriptor
{
  /**
   * The item kinds meant for setType; nothing here enforces that type is one of them.
   */
  public static final String TYPE_TILELAYER = "TILELAYER";
  public static final String TYPE_BASEMAP = "BASEMAP";
  public static final String TYPE_THEME = "THEME";
  public static final String TYPE_STYLE = "STYLE";

  private String type = null;
  private String name = null;
  private String validation = null;
  private String message = null;

  public void setType(String type)
  {
    this.type = type;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValidation()
  {
    return validation;
  }

  public void setValidation(String validation)
  {
    // Expected to be "true", "false" or "?", as strings rather than a boolean.
    this.validation = validation;
  }

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }
}
