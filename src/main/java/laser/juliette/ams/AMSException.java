package laser.juliette.ams;

/**
 * Failure of the agenda management system itself, raised by nearly every agenda and item
 * operation.
 */
public class AMSException extends Exception
{
}
