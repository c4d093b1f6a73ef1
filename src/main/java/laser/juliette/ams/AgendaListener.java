package laser.juliette.ams;

/**
 * Receives events about an agenda. The agenda management in use sends none, so it declares no
 * callbacks yet.
 */
public interface AgendaListener
{
}
