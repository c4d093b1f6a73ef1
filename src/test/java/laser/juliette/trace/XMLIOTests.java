/*
 * Writes two traces with XMLIO and parses the text back with the standard DOM parser to check that
 * every event survives. The first trace chains three events through ancestor references and gives
 * the last one parameters, results with XML markup characters, a context and a comment. The second
 * trace holds one event with an empty result list and no other optional fields. check walks the
 * expected events and the parsed event elements by position, using texts to read repeated child
 * elements and byId to follow ancestor ids.
 */
package laser.juliette.trace;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes two traces with XMLIO and reads them back with a DOM parser.
 */
public class XMLIOTests {

    @Test
    public void writtenTracesParseBackInOrder() throws Exception {
        Trace first = new Trace();
        StateChangeEvent posted = new StateChangeEvent("alice", "Root", StateChangeEvent.State.posted, 0, null,
                null, null, null, null);
        StateChangeEvent started = new StateChangeEvent("alice", "Root", StateChangeEvent.State.started, 5, posted,
                null, null, null, null);
        StateChangeEvent terminated = new StateChangeEvent("alice", "Root", StateChangeEvent.State.terminated, 9,
                started, Arrays.asList("x"), Arrays.asList("IOException", "Late<&>"), new Context("Parent"), "note");
        first.addAll(Arrays.asList(posted, started, terminated));
        Trace second = new Trace();
        StateChangeEvent other = new StateChangeEvent("bob", "Sub", StateChangeEvent.State.completed, 3, null,
                null, new ArrayList<String>(), null, null);
        second.add(other);
        Traces traces = new Traces();
        traces.add(first);
        traces.add(second);

        StringWriter out = new StringWriter();
        XMLIO.write(traces, out);
        // The writer's text is reparsed from UTF-8 bytes.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));

        NodeList read = doc.getDocumentElement().getElementsByTagName("trace");
        // Trace order must be kept: the first trace element is compared with the first trace, the
        // second with the second.
        assertEquals(2, read.getLength());
        check(first, ((Element) read.item(0)).getElementsByTagName("event"), doc);
        check(second, ((Element) read.item(1)).getElementsByTagName("event"), doc);
    }

    /**
     * Null fields of an expected event count as absent. The DOM getAttribute returns an empty
     * string for a missing attribute, and a missing child list is compared as an empty list.
     */
    private void check(Trace trace, NodeList events, Document doc) {
        assertEquals(trace.size(), events.getLength());
        for (int i = 0; i < trace.size(); i++) {
            StateChangeEvent expected = (StateChangeEvent) trace.get(i);
            Element event = (Element) events.item(i);
            assertEquals(expected.getAgentName(), event.getAttribute("agent"));
            assertEquals(expected.getEventName(), event.getAttribute("name"));
            assertEquals(expected.getState().name(), event.getAttribute("state"));
            assertEquals(expected.getTimestamp(), Long.parseLong(event.getAttribute("timestamp")));
            assertEquals(expected.getContext() == null ? "" : expected.getContext().getName(), event.getAttribute("context"));
            assertEquals(expected.getComment() == null ? "" : expected.getComment(), event.getAttribute("comment"));
            assertEquals(expected.getParameters() == null ? new ArrayList<String>() : expected.getParameters(), texts(event, "parameter"));
            assertEquals(expected.getResults() == null ? new ArrayList<String>() : expected.getResults(), texts(event, "result"));
            // the ancestor reference names the element written for the ancestor event
            if (expected.getAncestor() == null) {
                assertEquals("", event.getAttribute("ancestor"));
            } else {
                // The element at the ancestor's position in the same trace must be the element
                // whose id matches this event's ancestor attribute.
                assertEquals(events.item(trace.indexOf(expected.getAncestor())),
                        byId(doc, event.getAttribute("ancestor")));
            }
        }
    }

    private List<String> texts(Element event, String name) {
        List<String> result = new ArrayList<String>();
        // getElementsByTagName searches all descendants in document order, so the order of
        // parameters and results is checked as well.
        NodeList nodes = event.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(nodes.item(i).getTextContent());
        }
        return result;
    }

    private Element byId(Document doc, String id) {
        // Searches every event element in the document, not only the current trace. It returns
        // null when no id matches, which then fails the comparison in check.
        NodeList all = doc.getElementsByTagName("event");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).getAttribute("id").equals(id)) {
                return (Element) all.item(i);
            }
        }
        return null;
    }
}
