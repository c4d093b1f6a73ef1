package laser.juliette.ams;

/**
 * Thrown when an agenda item is asked for, or to change, an annotation it does not have.
 */
public class UnknownAnnotation extends Exception
{
}
