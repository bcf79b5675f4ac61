/*
 * Wraps a servlet request so that getParameter falls back to a case-insensitive name match when
 * the exact name is absent, while getOriginalRequest still exposes the wrapped request.
 */
package oracle.lbs.util;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A servlet request of the map server. Parameter names are matched ignoring case, as the
 * parameter names of OGC web service requests are; the request it wraps stays available.
 */
public class MPHttpServletRequest extends HttpServletRequestWrapper
{
  public MPHttpServletRequest(HttpServletRequest request)
  {
    super(request);
  }

  /**
   * Returns the request this one wraps.
   */
  public HttpServletRequest getOriginalRequest()
  {
    return (HttpServletRequest) getRequest();
  }

  /**
   * Returns the value of the parameter with this name, or, when there is none, of the first
   * parameter whose name equals it ignoring case.
   */
  @Override
  public String getParameter(String name)
  {
    String value = super.getParameter(name);
    if (value != null || name == null)
      return value;
    // Example: asking for "bbox" on a request that has BBOX misses the exact lookup and matches
    // here. If several names differ only in case, the first in enumeration order wins.
    // getParameterValues and getParameterMap are not overridden and still match names exactly.
    Enumeration<String> names = getParameterNames();
    while (names != null && names.hasMoreElements())
    {
      String n = names.nextElement();
      if (name.equalsIgnoreCase(n))
        return super.getParameter(n);
    }
    return null;
  }
}
