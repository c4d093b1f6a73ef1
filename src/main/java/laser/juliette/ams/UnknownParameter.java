package laser.juliette.ams;

/**
 * Thrown when an agenda item is asked for, or to change, a parameter it does not have.
 */
public class UnknownParameter extends Exception
{
}
