/*
 * Converts Serializable template values into external-object elements of the shared workspace
 * Document, and converts those elements back into values. The encoding attribute records the form
 * used: String values go into a CDATA section, AggregateInstanceDescriptor values become a
 * recursive tree of aggregate and field elements, and anything else is Java-serialized and stored
 * as base64 text. Reading dispatches on that same attribute and runs the matching inverse. The
 * base64 and tree forms each have a paired writer and reader that must stay in step with each
 * other.
 */
package laser.lj.xml.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import laser.lj.template.AggregateInstanceDescriptor;
import laser.lj.template.InstanceDescriptor;
import laser.lj.template.SimpleInstanceDescriptor;
import laser.lj.template.SymbolInstanceDescriptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Class to convert serializable instance templates into DOM elements and back:
 * strings as text, aggregate descriptors as nested elements, anything else as base64.
 */
public class ObjectTemplateFactory {

    /**
     * Both static fields are initialised once, when the class loads. Every element is created by
     * the Document captured at that time, and it is not fetched again for each call.
     */
    protected static Workspace workspace = Workspace.getWorkspace();

    protected static Document document = workspace.getDocument();

    /** Only the JDK's value and collection classes and the model's own may be read back. */
    private static final ObjectInputFilter BASE64_CLASSES =
            ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;java.time.*;laser.lj.**;!*");

    /**
     * The instanceof checks run in order, so a null object falls through to the base64 branch,
     * which stores an empty CDATA section; reading that back yields null.
     */
    public Element createObjectTemplate(Serializable object) {
        Element template = document.createElement(Constants.OBJECT_TEMPLATE);
        if (object instanceof String) {
            template.setAttribute(Constants.ENCODING, Constants.STRING);
            template.appendChild(document.createCDATASection((String) object));
        } else if (object instanceof AggregateInstanceDescriptor) {
            template.setAttribute(Constants.ENCODING, Constants.ODESC);
            template.appendChild(objectToXMLObjectDescriptor((AggregateInstanceDescriptor) object));
        } else {
            template.setAttribute(Constants.ENCODING, Constants.BASE64);
            template.appendChild(document.createCDATASection(objectToBase64String(object)));
        }
        return template;
    }

    public Serializable createObjectFromTemplate(Element template) {
        // DOM getAttribute returns an empty string when the attribute is absent, so a template
        // without an encoding reaches the exception.
        if (template.getAttribute(Constants.ENCODING).equals(Constants.STRING)) {
            return template.getTextContent();
        } else if (template.getAttribute(Constants.ENCODING).equals(Constants.ODESC)) {
            // The aggregate element must be the very first child node, because a whitespace text
            // node in front of it would fail the cast.
            return objectFromXMLObjectDescriptor((Element) template.getFirstChild());
        } else if (template.getAttribute(Constants.ENCODING).equals(Constants.BASE64)) {
            return objectFromBase64String(template.getTextContent());
        } else {
            throw new RuntimeException("Unknown encoding -- how did we get though validation?");
        }
    }

    /**
     * This builds one field element per name, marks each with a kind attribute, and recurses into
     * non-null nested aggregates. The result has exactly the layout that
     * objectFromXMLObjectDescriptor walks.
     */
    private Element objectToXMLObjectDescriptor(AggregateInstanceDescriptor object) {
        Element root = document.createElement(Constants.AGGREGATE);
        root.setAttribute(Constants.TYPE, object.getObjectType());

        /**
         * Iterate over the fields...
         */
        for (String name : object.fieldNames()) {
            Element field = document.createElement(Constants.FIELD);
            field.setAttribute(Constants.NAME, name);
            root.appendChild(field);

            InstanceDescriptor value = object.getField(name);

            if (value.isSymbol()) {
                field.setAttribute(Constants.KIND, Constants.SYMBOL);
                field.appendChild(document.createTextNode(((SymbolInstanceDescriptor) value).getSymbol()));
            } else if (value.isAggregate()) {
                field.setAttribute(Constants.KIND, Constants.AGGREGATE);

                if (((AggregateInstanceDescriptor) value).isNull()) {
                    Element nullTag = document.createElement(Constants.NULL_AGGREGATE);
                    nullTag.setAttribute(Constants.TYPE, ((AggregateInstanceDescriptor) value).getObjectType());
                    field.appendChild(nullTag);
                } else {
                    field.appendChild(objectToXMLObjectDescriptor((AggregateInstanceDescriptor) value));
                }
            } else {
                SimpleInstanceDescriptor simpleVal = (SimpleInstanceDescriptor) value;
                switch (simpleVal.getContentKind()) {
                    case BOOLEAN:
                        field.setAttribute(Constants.KIND, Constants.BOOLEAN);
                        break;
                    case REAL:
                        field.setAttribute(Constants.KIND, Constants.REAL);
                        break;
                    case INTEGER:
                        field.setAttribute(Constants.KIND, Constants.INTEGER);
                        break;
                    case STRING:
                        field.setAttribute(Constants.KIND, Constants.STRING);
                        break;
                    default:
                        break;
                }
                // The value is written with toString and read back with the matching valueOf; for
                // example, an integer 42 becomes the text "42".
                field.appendChild(document.createTextNode(simpleVal.getValue().toString()));
            }
        }

        return root;
    }

    private AggregateInstanceDescriptor objectFromXMLObjectDescriptor(Element root) {
        AggregateInstanceDescriptor object = new AggregateInstanceDescriptor(root.getAttribute(Constants.TYPE));

        /**
         * Iterate over the fields...
         */
        for (Element child = (Element) root.getFirstChild(); child != null; child = (Element) child.getNextSibling()) {
            String name = child.getAttribute(Constants.NAME);

            if (child.getAttribute(Constants.KIND).equals(Constants.SYMBOL)) {
                object.setField(name,
                        new SymbolInstanceDescriptor(((Text) child.getFirstChild()).getData()));
            } else if (child.getAttribute(Constants.KIND).equals(Constants.AGGREGATE)) {
                if (((Element) child.getFirstChild()).getTagName().equals(Constants.NULL_AGGREGATE)) {
                    // This rebuilds the null marker with the two-argument constructor and true,
                    // keeping only the type recorded on the marker.
                    object.setField(name,
                            new AggregateInstanceDescriptor(((Element) child.getFirstChild()).getAttribute(Constants.TYPE),
                                    true));
                } else {
                    object.setField(name, objectFromXMLObjectDescriptor((Element) child.getFirstChild()));
                }
            } else {
                SimpleInstanceDescriptor simpleVal = null;
                if (child.getAttribute(Constants.KIND).equals(Constants.BOOLEAN)) {
                    // Boolean.valueOf yields true only for "true", ignoring case, and false for
                    // any other text.
                    simpleVal = new SimpleInstanceDescriptor(Boolean.valueOf(((Text) child.getFirstChild()).getData()));
                } else if (child.getAttribute(Constants.KIND).equals(Constants.REAL)) {
                    simpleVal = new SimpleInstanceDescriptor(Float.valueOf(((Text) child.getFirstChild()).getData()));
                } else if (child.getAttribute(Constants.KIND).equals(Constants.INTEGER)) {
                    simpleVal = new SimpleInstanceDescriptor(Integer.valueOf(((Text) child.getFirstChild()).getData()));
                } else if (child.getAttribute(Constants.KIND).equals(Constants.STRING)) {
                    // String fields use getTextContent, so a field with no text child reads as an
                    // empty string, while the other kinds need a Text first child.
                    simpleVal = new SimpleInstanceDescriptor(child.getTextContent());
                } else {
                    throw new RuntimeException("Unknown object kind -- how did we get through validation?");
                }
                object.setField(name, simpleVal);
            }

        }

        return object;
    }

    /**
     * Logic to grab an object encoded in a string into an object.
     *
     * @param objAsString the value to be converted back to an object.
     */
    private Serializable objectFromBase64String(String objAsString) {
        // An empty string maps back to null, which mirrors objectToBase64String writing an empty
        // string for null.
        if (objAsString.equals("")) {
            return null;
        }
        try {
            // Strip line breaks before decoding
            String newString = "";
            // Only '\n' characters are removed, so the text "ab\ncd" becomes "abcd"; any other
            // character, including '\r', is kept.
            for (int i = 0; i < objAsString.length(); i++) {
                if (objAsString.charAt(i) != '\n') {
                    newString = newString + objAsString.charAt(i);
                }
            }
            ByteArrayInputStream bin = new ByteArrayInputStream(Base64Coder.decode(newString));
            ObjectInputStream in = new ObjectInputStream(bin);
            // The filter must be set before readObject so that each class in the stream is
            // checked. A rejected class raises InvalidClassException, an IOException, which is
            // wrapped below.
            in.setObjectInputFilter(BASE64_CLASSES);
            return (Serializable) in.readObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private String objectToBase64String(Serializable obj) {

        if (obj == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            // The ObjectOutputStream constructor writes the stream header into bout at once.
            ObjectOutputStream out = new ObjectOutputStream(bout);

            out.writeObject(obj);
            // The flush pushes the buffered data into bout; without it, toByteArray could return
            // an incomplete stream.
            out.flush();
            return Base64Coder.encode(bout.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
