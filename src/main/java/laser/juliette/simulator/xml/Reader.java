package laser.juliette.simulator.xml;

import java.io.IOException;

import laser.juliette.simulator.oracle.OracleConfiguration;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads the JSim Oracle xml into a Configuration object.
 * 
 */
public class Reader {
  /**
   * Read an xml file into a possibly empty Configuration
   * object.
   */
  public OracleConfiguration read(java.io.Reader source) 
      throws SAXException, IOException {
    // The feature switches must be set before parse, because they only affect documents parsed
    // after they are set.
    XMLReader parser = XMLReaderFactory.createXMLReader();
    // external entities are never resolved
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    JSimHandler handler = new JSimHandler();
    parser.setContentHandler(handler);
    parser.parse(new InputSource(source));
    // If the document holds no elements the handler supplies, this may be an empty configuration.
    return handler.getConfiguration();
  }
}
