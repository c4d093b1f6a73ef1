package laser.juliette.ams.filter;

/**
 * Selects the items of an agenda that Agenda.items(ItemFilter) returns. The agenda management in
 * use supports no filters, so it declares no test yet.
 */
public interface ItemFilter
{
}
