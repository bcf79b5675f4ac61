/*
 * Carries a fixed message and no cause, so all instances read alike.
 */
package oracle.apps.fnd.flexj;

/**
 * A flexfield definition that is not frozen, and so may not be used.
 */
class DefinitionNotFrozenException extends Exception
{
  DefinitionNotFrozenException()
  {
    super("definition not frozen");
  }
}
