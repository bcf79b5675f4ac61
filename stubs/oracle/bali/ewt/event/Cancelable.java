// Stand-in for the maker's UI library: an event that a listener can cancel.
package oracle.bali.ewt.event;

public interface Cancelable
{
  void cancel();
}
