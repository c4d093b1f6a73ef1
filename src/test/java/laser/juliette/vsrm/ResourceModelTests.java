/*
 * Checks ResourceModel's catalog parsing and querying on a small text catalog. In every test
 * ClassA holds instanceA and instanceB, and ClassB holds instanceA (added again through the
 * trailing '+' alias) and instanceC. The find, isInstanceOf and InstanceRef.isA assertions all
 * depend on that layout.
 */
package laser.juliette.vsrm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class ResourceModelTests extends TestCase
{
    public void testConstructor()
        throws Exception
    {
        String example =
            "ClassA:\n" +
            "instanceA\n" +
            "instanceB\n" +
            "ClassB:\n" +
            "instanceA+\n" +
            "instanceC\n";

        // Parsing succeeds because instanceA+ refers to an instance already declared under ClassA
        // rather than declaring it again.
        new ResourceModel(new BufferedReader(new StringReader(example)));
    }

    public void testDuplicateInstance()
        throws Exception
    {
        try
        {
            // instanceA is repeated under ClassB without '+', so the constructor finds the name
            // already in its instance map and throws IOException.
            String example =
                "ClassA:\n" +
                "instanceA\n" +
                "instanceB\n" +
                "ClassB:\n" +
                "instanceA\n" +
                "instanceC\n";

            new ResourceModel(new BufferedReader(new StringReader(example)));
            fail("Duplicate instance!");
        }
        catch (IOException e) {}
    }

    public void testFind()
        throws Exception
    {
        String example =
            "ClassA:\n" +
            "instanceA\n" +
            "instanceB\n" +
            "ClassB:\n" +
            "instanceA+\n" +
            "instanceC\n";

        ResourceModel model =
            new ResourceModel(new BufferedReader(new StringReader(example)));

        Set<Instance> result = model.find(new Query("ClassA"));
        assertEquals(2, result.size());

        // ClassA starts as {instanceA, instanceB}, then the iterator constraint over ClassB keeps
        // only instances also in ClassB, leaving {instanceA}.
        result = model.find(new Query("ClassA", model.createIterator(new Query("ClassB"))));
        assertEquals(1, result.size());
        
        // An undeclared kind skips the model lookup entirely and returns an empty set.
        result = model.find(new Query("ClassC"));
        assertEquals(0, result.size());
    }

    public void testFindWithExclusion()
        throws Exception
    {
        String example =
            "ClassA:\n" +
            "instanceA\n" +
            "instanceB\n" +
            "ClassB:\n" +
            "instanceA+\n" +
            "instanceC\n";

        ResourceModel model =
            new ResourceModel(new BufferedReader(new StringReader(example)));

        Set<Instance> result = model.find(new Query("ClassA"));
        assertEquals(2, result.size());

        Set<Instance> noA = new HashSet<Instance>();
        noA.add(model.getInstanceByName("instanceA"));
        // Constraining ClassA by an iterator over ClassA keeps both instances, then removing the
        // exclusion {instanceA} leaves only instanceB.
        result = model.find(new Query("ClassA", model.createIterator(new Query("ClassA"), noA)));
        assertEquals(1, result.size());
    }

    public void testIsInstanceOf()
        throws Exception
    {
        String example =
            "ClassA:\n" +
            "instanceA\n" +
            "instanceB\n" +
            "ClassB:\n" +
            "instanceA+\n" +
            "instanceC\n";

        ResourceModel model =
            new ResourceModel(new BufferedReader(new StringReader(example)));

        Instance i = model.getInstanceByName("instanceA");
        assertTrue(model.isInstanceOf(new Query("ClassA"), i));
        assertTrue(model.isInstanceOf(new Query("ClassB"), i));
        // instanceA survives the ClassB constraint, so it is still found in the narrowed result.
        assertTrue(model.isInstanceOf(new Query("ClassA", model.createIterator(new Query("ClassB"))), i));
        assertFalse(model.isInstanceOf(new Query("ClassC"), i));

        i = model.getInstanceByName("instanceB");
        assertTrue(model.isInstanceOf(new Query("ClassA"), i));
        // instanceB was declared only under ClassA and never aliased into ClassB.
        assertFalse(model.isInstanceOf(new Query("ClassB"), i));
    }

    public void testIsA()
        throws Exception
    {
        String example =
            "ClassA:\n" +
            "instanceA\n" +
            "instanceB\n" +
            "ClassB:\n" +
            "instanceA+\n" +
            "instanceC\n";

        ResourceModel model =
            new ResourceModel(new BufferedReader(new StringReader(example)));

        // isA is expected to report the same kinds that the catalog lists for the wrapped
        // instance.
        InstanceRef i = new InstanceRef(model.getInstanceByName("instanceA"), model);
        assertTrue(i.isA("ClassA"));
        assertTrue(i.isA("ClassB"));
        assertFalse(i.isA("ClassC"));

        i = new InstanceRef(model.getInstanceByName("instanceB"), model);
        assertTrue(i.isA("ClassA"));
        assertFalse(i.isA("ClassB"));
    }
}
