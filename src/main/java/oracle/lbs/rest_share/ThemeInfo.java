/*
 * Bean carrying one theme's name and type through a no-argument constructor and get/set pairs;
 * both fields stay null until set.
 */
package oracle.lbs.rest_share;

/**
 * A theme as listed by the REST theme resource: its name and type.
 */
public class ThemeInfo
{
  private String name;
  private String type;

  public ThemeInfo()
  {
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }
}
