package laser.juliette.ams;

/**
 * Thrown when an agenda item is asked for a state change it may not make now, such as a start
 * that its parent refuses.
 */
public class IllegalTransition extends Exception
{
	/**
	 * The only constructor, so every IllegalTransition carries a message.
	 */
	public IllegalTransition(String message)
	{
		super(message);
	}
}
