package laser.lj.xml.support;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * The one DOM document holding every loaded or new process definition: its root is a
 * "workspace" element, and each "littlejil" element hangs under it.
 */
public class Workspace {

	/**
	 * Built when the class loads. Every definition shares this one document.
	 */
	private static final Workspace WORKSPACE = new Workspace();

	private final DocumentBuilderFactory factory;

	private final Document document;

	private Workspace() {
		factory = DocumentBuilderFactory.newInstance();
		// The code casts first children to Element, so indentation between elements must vanish.
		factory.setIgnoringElementContentWhitespace(true);
		try {
			// The workspace document itself is built empty, not parsed. The whitespace setting
			// only affects parsers later made from getFactory.
			document = factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			// This runs during static initialization, so a failure here surfaces as an
			// ExceptionInInitializerError.
			throw new RuntimeException(e);
		}
		document.appendChild(document.createElement(Constants.WORKSPACE));
	}

	public static Workspace getWorkspace() {
		return WORKSPACE;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * @return the factory that builds the parsers for files loaded into the workspace.
	 */
	public DocumentBuilderFactory getFactory() {
		// The factory is shared: a setting changed on it affects every later load.
		return factory;
	}
}
