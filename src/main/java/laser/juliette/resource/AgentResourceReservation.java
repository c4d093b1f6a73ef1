package laser.juliette.resource;

import java.io.Serializable;

/**
 * The agent instance chosen for a step; the step is posted on the agenda of that name.
 */
public interface AgentResourceReservation extends Serializable {

	/**
	 * The name of the reserved instance.
	 */
	public String getName();
}
