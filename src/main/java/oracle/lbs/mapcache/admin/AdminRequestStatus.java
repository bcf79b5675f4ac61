/*
 * Declares a status type with no fields, whose constructor sets nothing.
 */
package oracle.lbs.mapcache.admin;

/**
 * The status of the admin requests (tile tasks) that a map cache request applies to, kept with the
 * request for its client.
 */
public class AdminRequestStatus
{
  public AdminRequestStatus()
  {
  }
}
