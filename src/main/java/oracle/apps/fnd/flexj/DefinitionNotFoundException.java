/*
 * Keeps the cause for getCause and uses its toString as the message; with a null cause, both are
 * null.
 */
package oracle.apps.fnd.flexj;

/**
 * A definition (of a flexfield, structure, segment or value set) that could not be read, with
 * the cause.
 */
class DefinitionNotFoundException extends Exception
{
  DefinitionNotFoundException(Throwable cause)
  {
    super(cause == null ? null : cause.toString(), cause);
  }
}
