package laser.juliette.ams;

/**
 * Thrown when an interpreter operation on an agenda item (elaboration, making it optional) is not
 * allowed in the item's current state.
 */
public class IllegalOperation extends Exception
{
}
