package laser.juliette.trace;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes traces as XML: a "traces" root holding one "trace" per trace, each holding its events in
 * order. Every event gets an id unique in the document; an ancestor is written as the ancestor's
 * id. A state change event adds its state, its context's name, its comment, and one "parameter"
 * and "result" element per parameter and result. Attributes whose value is null are left out.
 */
public class XMLIO {

    /**
     * Writes the traces as one XML document and flushes the writer; it does not close it. Write
     * failures are thrown as UncheckedIOException.
     */
    public static void write(Traces traces, Writer out) {
        try {
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
            // Spans the whole document, so an event keeps one id across all traces.
            Map<Event,String> ids = new HashMap<Event,String>();
            xml.writeStartDocument("1.0");
            xml.writeCharacters("\n");
            xml.writeStartElement("traces");
            for (Trace trace : traces) {
                xml.writeCharacters("\n  ");
                xml.writeStartElement("trace");
                for (Event event : trace) {
                    xml.writeCharacters("\n    ");
                    xml.writeStartElement("event");
                    // An event first met as an earlier event's ancestor keeps that id when written
                    // here.
                    attribute(xml, "id", id(ids, event));
                    attribute(xml, "agent", event.getAgentName());
                    attribute(xml, "name", event.getEventName());
                    attribute(xml, "timestamp", Long.toString(event.getTimestamp()));
                    // An ancestor outside the traces still gets an id, but no element of its own.
                    if (event.getAncestor() != null) {
                        attribute(xml, "ancestor", id(ids, event.getAncestor()));
                    }
                    if (event instanceof StateChangeEvent) {
                        StateChangeEvent change = (StateChangeEvent) event;
                        attribute(xml, "state", change.getState().name());
                        attribute(xml, "context", change.getContext() == null ? null : change.getContext().getName());
                        attribute(xml, "comment", change.getComment());
                        // Both calls always run, so parameters come before results; the newline
                        // indents the closing tag only when children were written.
                        if (elements(xml, "parameter", change.getParameters())
                                + elements(xml, "result", change.getResults()) > 0) {
                            xml.writeCharacters("\n    ");
                        }
                    }
                    xml.writeEndElement();
                }
                xml.writeCharacters("\n  ");
                xml.writeEndElement();
            }
            xml.writeCharacters("\n");
            xml.writeEndElement();
            xml.writeCharacters("\n");
            xml.writeEndDocument();
            xml.flush();
            out.flush();
        } catch (XMLStreamException e) {
            // UncheckedIOException takes only an IOException, hence the wrapping.
            throw new UncheckedIOException(new IOException(e));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Ids are handed out in the order events are first met, as an event or as an ancestor.
     */
    private static String id(Map<Event,String> ids, Event event) {
        // The size is read before the new entry is added, so ids run e1, e2, and so on.
        return ids.computeIfAbsent(event, e -> "e" + (ids.size() + 1));
    }

    private static void attribute(XMLStreamWriter xml, String name, String value) throws XMLStreamException {
        if (value != null) {
            xml.writeAttribute(name, value);
        }
    }

    /**
     * Writes one element per value and returns how many it wrote.
     */
    private static int elements(XMLStreamWriter xml, String name, List<String> values) throws XMLStreamException {
        if (values == null) {
            return 0;
        }
        for (String value : values) {
            // Each child goes on its own line, indented below its event.
            xml.writeCharacters("\n      ");
            xml.writeStartElement(name);
            xml.writeCharacters(value);
            xml.writeEndElement();
        }
        return values.size();
    }
}
