/*
 * Holds the string names shared by the Little-JIL XML reading and writing code: the document type
 * identifiers, the element and attribute names, and the fixed values that some attributes take.
 * Every member is a public static final String, and the class is final, so all of it is read-only.
 * Code compares a parsed attribute or tag against these constants, which means a value written and
 * a value read back match only if both sides use the same constant.
 */
package laser.lj.xml.support;

/**
 * Various naming Constants
 */

final public class Constants {

    // Public and system identifiers of the current DTD.
    public static final String PUBLIC_ID = "-//LASER//DTD Little-JIL 1.5//EN";
    /**
     * The system identifier goes with PUBLIC_ID; both name the current document type, so a change
     * to one is normally paired with the other.
     */
    public static final String SYSTEM_ID = "http://laser.cs.umass.edu/dtd/littlejil-1.5.dtd";

    // Public identifiers of the individual DTD versions.
    public static final String PUBLIC_ID_15 = "-//LASER//DTD Little-JIL 1.5//EN";
    /**
     * This keeps the older identifier available alongside the current one, so code can match
     * documents that declare either version.
     */
    public static final String PUBLIC_ID_14 = "-//LASER//DTD Little-JIL 1.4//EN";

    //
    // ELEMENT AND ATTRIBUTE NAMES
    //
    public static final String WORKSPACE = "workspace";
    /**
     * This is a default display label, not a markup name; its embedded space makes it invalid as
     * an XML element or attribute name.
     */
    public static final String UNNAMED_DIAGRAM = "New Diagram";
    public static final String ANNOTATION = "annotation";
    public static final String BASE64 = "base64";
    public static final String BINDING = "binding";
    public static final String CARDINALITY = "cardinality";
    public static final String CONNECTOR = "connector";
    public static final String CONTINUATION_ACTION = "continuation-action";
    public static final String DIAGRAM = "diagram";
    /**
     * This is the attribute on an external-object element, and its value is STRING, ODESC or
     * BASE64; it decides how ObjectTemplateFactory decodes the element body.
     */
    public static final String ENCODING = "encoding";
    /**
     * The constant names and their values differ here and at IMPORTED_MODULE and OBJECT_TEMPLATE,
     * so a search for the tag text will not find the constant name.
     */
    public static final String EXPORTED_PROCESS_FRAGMENT = "export";
    public static final String HANDLER_CONNECTOR = "handler-connector";
    public static final String ID = "id";
    public static final String IMPORTED_MODULE = "import";
    public static final String INTERFACE_DECLARATION = "interface-decl";
    public static final String KEY = "key";
    /**
     * This is the attribute on each field element of an aggregate, and its value is one of SYMBOL,
     * AGGREGATE, BOOLEAN, REAL, INTEGER or STRING.
     */
    public static final String KIND = "kind";
    public static final String LITTLE_JIL = "littlejil";
    public static final String LOCATION = "location";
    public static final String LOWER_BOUND = "lower-bound";
    public static final String MESSAGE = "message";
    public static final String METADATA = "metadata";
    public static final String MODULE = "module";
    public static final String NAME = "name";
    public static final String NAME_IN_CHILD = "name-in-child";
    public static final String NAME_IN_PARENT = "name-in-parent";
    /**
     * This is the tag of the element that ObjectTemplateFactory builds around each serialized
     * template value.
     */
    public static final String OBJECT_TEMPLATE = "external-object";
    public static final String PARAMETER_NAME = "parameter-name";
    public static final String PRE_OR_POST = "pre-or-post";
    public static final String PRE = "pre";
    public static final String POST = "post";
    public static final String POST_IT = "post-it";
    public static final String REACTION_CONNECTOR = "reaction-connector";
    public static final String REQUISITE_CONNECTOR = "requisite-connector";
    public static final String SCOPE_BINDING = "scope-binding";
    public static final String STEP_DECLARATION = "step-declaration";
    public static final String STEP_NAME = "step-name";
    public static final String STEP_REFERENCE = "step-reference";
    public static final String SUBSTEP_CONNECTOR = "substep-connector";
    public static final String TARGET = "target";
    public static final String UPPER_BOUND = "upper-bound";
    public static final String X_POSITION = "x-position";
    public static final String Y_POSITION = "y-position";

    public static final String TAGGED_LOCATION = "tagged-location";
    public static final String TAG = "tag";
    public static final String CONTROL_PARAMETER = "control-parameter";
    /**
     * This is the encoding value that selects the nested aggregate and field element form, not a
     * tag name.
     */
    public static final String ODESC = "odesc";
    public static final String AGGREGATE = "aggregate";
    public static final String FIELD = "field";
    public static final String BOOLEAN = "boolean";
    public static final String INTEGER = "integer";
    public static final String REAL = "real";
    /**
     * STRING is used both as an encoding value and as a field kind value, so changing it changes
     * both formats.
     */
    public static final String STRING = "string";
    public static final String TYPE = "type";
    /**
     * This is the marker element inside an aggregate field that stands for a null aggregate while
     * keeping its type attribute.
     */
    public static final String NULL_AGGREGATE = "null-aggregate";
    public static final String PREDICATE_EXPRESSION = "predicate-expression";
    public static final String EXPRESSION = "expression";
    public static final String CHANNEL_BINDING = "channel-binding";
    public static final String CHANNEL_NAME = "channel-name";
    public static final String CONSTANT_BINDING = "constant-binding";
    public static final String SIMPLE_REQUISITE_CONNECTOR = "simple-requisite-connector";
    public static final String SYMBOL = "symbol";
    public static final String ABORTER = "aborter";
}
