package laser.juliette.ams;

/**
 * Receives events about an agenda item. The agenda management in use sends none, so it declares
 * no callbacks yet.
 */
public interface AgendaItemListener
{
}
