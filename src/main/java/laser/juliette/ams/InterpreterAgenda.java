package laser.juliette.ams;

/**
 * The interpreter's view of an agenda: the target of AgendaTransaction.post. The wrapper factory
 * converts between it and Agenda.
 */
public interface InterpreterAgenda
{
}
