package laser.juliette.simulator.xml;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Generic xml parser used for temporary state during the parsing.
 */
abstract class Parser {
  /**
   * The stack is maintained separate from the xml object hierarchy,
   * to accomodate non-tree relations between subtypes (even though
   * the xml structure is tree shaped).
   */
  protected Stack<Parser> stack;
  
  /**
   * All components share one stack, so pushing a child here makes it receive the nested elements
   * until its endElement pops it.
   */
  protected Parser(Stack<Parser> stack) {
    this.stack = stack;
  }
  
  /**
   * Called whenever the parser component must start handling an
   * xml element. Any errors for bad content should be thrown here,
   * by throwing a SAXException.
   */
  abstract void startElement(String tag, Attributes attrs) 
      throws SAXException;
  
  /**
   * The default behaviour is to remove the parser component
   * from the stack. Components that contain information from the
   * stack should override this, and argument validation (minimum
   * number of arguments) should be done here.
   */
  void endElement() {
    // Pops this component itself, since the handler pushed it on this element's start tag and the
    // stack must stay matched to the open elements.
    stack.pop();
  }
}
