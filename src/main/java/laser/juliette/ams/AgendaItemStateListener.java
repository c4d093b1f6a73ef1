package laser.juliette.ams;

/**
 * Receives the state changes of an agenda item. The agenda management in use sends none, so it
 * declares no callbacks yet.
 */
public interface AgendaItemStateListener
{
}
