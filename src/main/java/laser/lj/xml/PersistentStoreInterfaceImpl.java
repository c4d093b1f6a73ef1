/*
 * Loads Little-JIL XML files into the shared Workspace document and writes modules back out.
 * retrieve parses with DTD validation and registers ids with IDCollector. It then copies the root
 * into the workspace, marks id attributes for getElementById, and returns the module through
 * LittleJILDocument. store copies the module element's parent into a new document and serializes
 * it with the Little-JIL 1.5 doctype. release removes that same parent from the workspace.
 */
package laser.lj.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import laser.lj.ast.PersistentStoreInterface;
import laser.lj.ast.structure.Module;
import laser.lj.xml.structure.StModuleImpl;
import laser.lj.xml.support.IDCollector;
import laser.lj.xml.support.LittleJILDocument;
import laser.lj.xml.support.Workspace;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PersistentStoreInterfaceImpl implements PersistentStoreInterface {
	
	/**
	 * Set once when the class loads, so all instances share one workspace.
	 */
	private static Workspace root = Workspace.getWorkspace();

	public PersistentStoreInterfaceImpl() {
	}

	/**
	 * @param identifier
	 * @return
	 * @throws IOException
	 */
	public Module retrieve(URI identifier) throws IOException  {		
		Document document = null;
		DocumentBuilder builder = null;
		try {
			DocumentBuilderFactory factory = root.getFactory();
			factory.setValidating(true);
			// the DTD is still loaded for validation; external general and parameter entities are refused
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setXIncludeAware(false);
			builder = factory.newDocumentBuilder();
			// Problems are only printed and no method throws, so validation errors do not stop the
			// parse and an invalid document can still be loaded.
			class MyErrorHandler implements ErrorHandler {
				public void warning(SAXParseException e) throws SAXException {
					System.out.println("Warning: ");
					printInfo(e);
				}
				public void error(SAXParseException e) throws SAXException {
					System.out.println("Error: ");
					printInfo(e);
				}
				public void fatalError(SAXParseException e)	throws SAXException {
					System.out.println("Fatal error: ");
					printInfo(e);
				}
				private void printInfo(SAXParseException e) {
					System.out.println("     Public ID : " + e.getPublicId());
					System.out.println("     System ID : " + e.getSystemId());
					System.out.println("     Line number : " + e.getLineNumber());
					System.out.println("     Column number : " + e.getColumnNumber());
					System.out.println("     Message : " + e.getMessage());
				}
			}
			builder.setErrorHandler(new MyErrorHandler());


			class MyEntityResolver implements EntityResolver {
				public InputSource resolveEntity(String publicId, String systemId)throws SAXException, IOException {
					// Both the 1.4 and 1.5 public ids get the same DTD, loaded as a resource
					// beside this class. Any other id returns null, which leaves resolution to the
					// parser.
					if ("-//LASER//DTD Little-JIL 1.4//EN".equals(publicId) || "-//LASER//DTD Little-JIL 1.5//EN".equals(publicId))
						return new InputSource(this.getClass().getResourceAsStream(
						"littlejil.dtd"));
					else
						return null;
				}
			}
			builder.setEntityResolver(new MyEntityResolver());
			// The URI's string form is passed to the parser as the system id.
			document = builder.parse(identifier.toString());
			document.normalize();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			System.out.println("parser error");
			e.printStackTrace();
		}
		
		// Null when configuration or parsing failed; those exceptions were only printed, so the
		// caller sees a bare IOException.
		if (document == null)
			throw new IOException();
		
		// Runs on the parsed document before its root is copied into the workspace.
		IDCollector.processIDs(document.getDocumentElement());
		
		// Deep copy owned by the workspace document; it is not part of the tree until appended
		// below.
		Node lilJilNode = root.getDocument().importNode(document.getDocumentElement(), true);

		// mark the id attributes as IDs so getElementById can find them
		markIDs((Element)lilJilNode);

		   LittleJILDocument lil = null;
	        if( document != null )
	        {
	            // Each loaded file becomes one child of the workspace root; release and store
	            // later find it as the module element's parent.
	            root.getDocument().getDocumentElement().appendChild(lilJilNode);
	            lil = new LittleJILDocument((Element)lilJilNode);
	        }
	   
	        Module ret = null;
	        if (lil == null)
	        	throw new IOException();
	        // A document with no module is rejected with IOException, and its root leaves the
	        // workspace again.
	        if(lil.getModule() != null){
	        	ret = lil.getModule();
	        }

			// Normalizes the whole workspace, merging adjacent text nodes left by the import.
			root.getDocument().normalize();
			
			if (ret == null){
				// Detaches the copy again so a rejected file leaves no trace in the workspace.
				root.getDocument().getDocumentElement().removeChild(lilJilNode);
				throw new IOException();
			}
			
			return ret;
	}

	/**
	 * @param identifier
	 * @param module
	 * @throws IOException
	 */
	public void store(URI identifier, Module module) throws IOException {
		// new File(URI) accepts only absolute, hierarchical file: URIs and throws
		// IllegalArgumentException for any other.
		File file = new File(identifier);
		Document document = null;
		DocumentBuilderFactory factory = null;

		try {
			// A new factory rather than the workspace one, so the validation settings from
			// retrieve play no part here.
			factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringElementContentWhitespace(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}

		// The module element's parent is written, which is the element retrieve appended under the
		// workspace root, so its other content is saved as well.
		Node importedNode = document.importNode( ( (StModuleImpl) module).getNode().getParentNode(), true);
		importedNode.normalize();
		document.appendChild(importedNode);

		document.normalize();
		document.setXmlVersion("1.0");
		
		writeXmlFile(document, file);
	}

	/**
	 * @param doc
	 * @param file
	 */
	private static void writeXmlFile(Document doc, File file) throws IOException {
		// try-with-resources closes the stream even when the transform fails.
		try (FileOutputStream stream = new FileOutputStream(file)) {
			Source source = new DOMSource(doc);
			Result result = new StreamResult(stream);
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			// The doctype is written so that retrieve's entity resolver can map the file to the
			// bundled DTD when it is read back.
			xformer.setOutputProperty("doctype-system", "http://laser.cs.umass.edu/dtd/littlejil-1.5.dtd");
			xformer.setOutputProperty("doctype-public", "-//LASER//DTD Little-JIL 1.5//EN");
			xformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			// The transformer exception is not kept as the cause of the IOException.
			throw new IOException();
		} catch (TransformerException e) {
			throw new IOException();
		}
	}

	/**
	 * Walks the tree depth first. setIdAttribute is needed because getElementById only finds
	 * attributes typed as IDs, and imported nodes may not carry that typing.
	 */
	private void markIDs(Element node){
		if(!node.getAttribute("id").equals(""))
			node.setIdAttribute("id", true);
		
		NodeList children = node.getChildNodes();
		for(int i = 0; i < children.getLength(); i++){
			try{
				// Text, comment and other non-element children fail the cast and are skipped by
				// the empty catch.
				markIDs((Element)children.item(i));
			}
			catch(ClassCastException e){
			}
		}
		
	}
	
     /**
     *  Release the document from the workspace
     * @param module
     */
    public void release( Module module ) throws IOException
    {
        // Scans only the workspace root's direct children and stops at the first match. A module
        // that was never loaded leaves the workspace unchanged without an exception.
        Node workspace = root.getDocument().getDocumentElement();
        NodeList modules = workspace.getChildNodes();

        for( int i = 0; i < modules.getLength(); ++i )
        {
            Node node = modules.item(i);
            if( node.equals( ((StModuleImpl)module).getNode().getParentNode() ) )
            {
                workspace.removeChild( node );
                return;
            }
        }
    } 
}
