/*
 * Makes edits through the IDE's source element API and checks that each one shows up in the UML
 * model's classifiers. Every test first calls connect, which writes Cart.java, connects the Shop
 * project so the file is reverse engineered, and keeps its parsed source and class in src and
 * cart. Edits are then made on those elements. Before every lookup, model drains the event queue,
 * so the listeners have handled each change before an assertion reads the project. The last test
 * covers the cases where changes must not reach the model.
 */
package com.lanronia.netbeans.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.TestHost;
import com.lanronia.integration.events.EventManager;
import com.lanronia.netbeans.DialogAnswer;
import com.lanronia.netbeans.HostedTest;
import com.lanronia.netbeans.NBFileUtils;
import com.lanronia.uml.core.metamodel.structure.Classifier;
import com.lanronia.uml.core.metamodel.structure.Project;

import java.io.File;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.netbeans.modules.vcscore.VcsFileSystem;
import org.openide.cookies.SourceCookie;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.src.ClassElement;
import org.openide.src.ConstructorElement;
import org.openide.src.FieldElement;
import org.openide.src.Identifier;
import org.openide.src.Import;
import org.openide.src.MethodElement;
import org.openide.src.MethodParameter;
import org.openide.src.SourceElement;
import org.openide.src.Type;

/** Java source changes made as the IDE's editor makes them reach the model. */
public class RoundTripTest extends HostedTest {

    /**
     * The parsed source of Cart.java and its only top-level class; connect sets both, and every
     * test edits the source through them.
     */
    private SourceElement src;
    private ClassElement cart;

    /** Connects a project whose Cart.java is reverse engineered. */
    private void connect() throws Exception {
        // With null, the sources stay on the plain filesystem that the host mounted.
        connect(null);
    }

    /** @param repo the repository of a CVS working folder, or null for a plain folder */
    private void connect(File repo) throws Exception {
        // A fresh host in the test's temporary folder each time; host and tmp come from
        // HostedTest, so connect must run before a test touches host.
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        if (repo != null) {
            // The plain filesystem over the source folder is unmounted before a VcsFileSystem over
            // the same folder is mounted, so files under host.src are reached through the
            // version-controlled one; the rename test needs this to see the file reach repo.
            Repository.getDefault().removeFileSystem(NBFileUtils.getFileSystem(host.src.toString(), true));
            Repository.getDefault().addFileSystem(new VcsFileSystem("CVS", host.src, repo));
        }
        File file = new File(host.src, "shop/Cart.java");
        // Written before connecting so the connection finds it: Base is named through a
        // single-type import, Serializable is fully qualified, and Line is nested, which later
        // tests resolve, rename and remove.
        TestHost.write(file, "package shop;\nimport java.util.RandomAccess;\nimport shop.base.Base;\n/** A cart. */\n"
                       + "public class Cart extends Base implements java.io.Serializable {\n    private int count;\n"
                       + "    public Cart(int count) { }\n    public void add(String item) { }\n    public static class Line { }\n}\n");
        // The dialogs raised by connecting are answered OK, then Yes; the answers must be queued
        // before the call that shows them.
        DialogAnswer.press("OK").thenPress("Yes");
        host.pc.connectProjectToDescribe();
        // Lets the work queued by connecting finish before the source is read.
        TestHost.drain();
        src = ((SourceCookie) DataObject.find(FileUtil.toFileObject(file)).getCookie(SourceCookie.class)).getSource();
        cart = src.getClasses()[0];
    }

    /**
     * Drains first so every event from the edits above has been handled, then looks the name up in
     * the default project; an absent class gives null, which several tests assert.
     */
    private static Classifier model(String name) throws Exception {
        TestHost.drain();
        return ((Project) GDProSupport.getDefaultProject()).getClassifier(name);
    }

    /**
     * One parameter named p, not final; model keys list only parameter types, so params("int")
     * gives add(int).
     */
    private static MethodParameter[] params(String type) {
        return new MethodParameter[] { new MethodParameter("p", Type.parse(type), false) };
    }

    @Test
    public void addedAndRemovedMembersReachTheModelAndGetListeners() throws Exception {
        connect();
        FieldElement total = new FieldElement(Identifier.create("total"), Type.parse("long"), Modifier.PRIVATE);
        cart.addField(total);
        cart.removeField(cart.getField(Identifier.create("count")));
        // An overload beside add(String): methods are keyed by name and parameter types, so both
        // keys stay.
        cart.addMethod(new MethodElement(Identifier.create("add"), params("int"), Type.parse("void"), Modifier.PUBLIC));
        // The only constructor, Cart(int), is replaced by a no-argument one, giving the key
        // Cart().
        cart.removeConstructor(cart.getConstructors()[0]);
        cart.addConstructor(new ConstructorElement(Identifier.create("Cart"), new MethodParameter[0], Modifier.PUBLIC));
        cart.removeClass(cart.getClasses()[0]);
        cart.addClass(new ClassElement(Identifier.create("shop.Cart.Entry", "Entry"), Modifier.PUBLIC, true));

        Classifier c = model("shop.Cart");
        assertEquals("[total]", c.fields.keySet().toString());
        assertEquals("[add(String), add(int)]", c.methods.keySet().toString());
        assertEquals("[Cart()]", c.constructors.keySet().toString());
        assertNull(model("shop.Cart.Line"));
        assertTrue(model("shop.Cart.Entry") != null);

        // Renaming the field added above reaches the model only if a listener was attached to it
        // when it was added.
        total.setName(Identifier.create("sum"));
        assertEquals("[sum]", model("shop.Cart").fields.keySet().toString());
    }

    @Test
    public void modifiersKindAndJavadocReachTheModel() throws Exception {
        connect();
        // The Javadoc is kept without its comment markers and surrounding blanks.
        assertEquals("A cart.", model("shop.Cart").comment);
        cart.setModifiers(Modifier.PUBLIC | Modifier.FINAL);
        // PUBLIC | FINAL is 1 | 16 = 17, copied into the model as it stands.
        assertEquals(Modifier.PUBLIC | Modifier.FINAL, model("shop.Cart").modifiers);
        cart.setClassOrInterface(false);
        // Turning the class into an interface shows in the model as the INTERFACE bit of its
        // modifiers.
        assertTrue(Modifier.isInterface(model("shop.Cart").modifiers));
        cart.setJavaDocText("  A basket of goods.\n ");
        // The leading blanks, the newline and the trailing blank are trimmed away.
        assertEquals("A basket of goods.", model("shop.Cart").comment);
    }

    @Test
    public void superclassChangesReachTheModelAndDropTheOldImport() throws Exception {
        connect();
        // Written as Base in the source and resolved through the import of shop.base.Base.
        assertEquals("shop.base.Base", model("shop.Cart").superclass);
        // Setting the same superclass again, spelled in full, is no change, so both imports stay.
        cart.setSuperclass(Identifier.create("shop.base.Base"));
        assertEquals(2, src.getImports().length);

        cart.setSuperclass(Identifier.create("shop.Store"));
        assertEquals("shop.Store", model("shop.Cart").superclass);
        // Only the old superclass's import is taken out; the RandomAccess import stays, though
        // nothing in the class uses it.
        assertEquals("[import java.util.RandomAccess;]", java.util.Arrays.asList(src.getImports()).toString());
    }

    @Test
    public void changingTheParsedSuperclassDropsItsImport() throws Exception {
        connect();
        // Unlike the test above, the superclass changed here is still the one parsed from the
        // source, written unqualified as Base.
        cart.setSuperclass(Identifier.create("shop.store.Store"));
        assertEquals("shop.store.Store", model("shop.Cart").superclass);
        assertEquals("[import java.util.RandomAccess;]", java.util.Arrays.asList(src.getImports()).toString());
    }

    @Test
    public void interfacesAreResolvedThroughImportsAndRespellingIsNoChange() throws Exception {
        connect();
        // RandomAccess is a simple name and resolves through the single-type import
        // java.util.RandomAccess.
        cart.setInterfaces(new Identifier[] { Identifier.create("java.io.Serializable"), Identifier.create("RandomAccess") });
        assertEquals("[java.io.Serializable, java.util.RandomAccess]", model("shop.Cart").interfaces.toString());

        // Spelling RandomAccess in full gives the same model name as the simple spelling; only
        // Serializable leaves the list.
        cart.setInterfaces(new Identifier[] { Identifier.create("java.util.RandomAccess") });
        assertEquals("[java.util.RandomAccess]", model("shop.Cart").interfaces.toString());

        // On-demand imports give a class of their package that exists, on the class path or as a
        // mounted source; else the name is of the source's package.
        TestHost.write(new File(host.src, "shop/base/Named.java"), "package shop.base;\npublic interface Named { }\n");
        // Refreshing lets the filesystem see Named.java; without it, Named would be taken as of
        // the source's package, giving shop.Named.
        NBFileUtils.getFileSystem(host.src.toString(), true).refresh(false);
        // The single-type import is removed first, so RandomAccess below can resolve only through
        // java.util.*.
        src.removeImport(new Import(Identifier.create("java.util.RandomAccess"), false));
        src.addImport(new Import(Identifier.create("java.util"), true));
        src.addImport(new Import(Identifier.create("shop.base"), true));
        // RandomAccess is found on the class path under java.util, and Named is found as a mounted
        // source under shop.base. Sized exists in neither, so it falls back to the source's
        // package, shop.
        cart.setInterfaces(new Identifier[] { Identifier.create("RandomAccess"), Identifier.create("Named"), Identifier.create("Sized") });
        assertEquals("[java.util.RandomAccess, shop.base.Named, shop.Sized]", model("shop.Cart").interfaces.toString());
    }

    @Test
    public void renamingTheClassRenamesItInTheModelAndAPackageChangeMovesTheFile() throws Exception {
        // The repository folder starts empty; connect(repo) puts the project's sources on a CVS
        // VcsFileSystem over it.
        File repo = tmp.newFolder("repo");
        connect(repo);
        File cartFile = new File(host.src, "shop/Cart.java");
        DataObject.find(FileUtil.toFileObject(cartFile)).rename("Basket");
        // The file is renamed, then the class; the assertions below expect the constructor, the
        // nested Line and the file name to follow the class.
        cart.setName(Identifier.create("shop.Basket", "Basket"));

        assertNull(model("shop.Cart"));
        Classifier basket = model("shop.Basket");
        assertEquals("[Basket(int)]", basket.constructors.keySet().toString());
        assertEquals(new File(host.src, "shop/Basket.java").toString(), basket.fileName);
        assertTrue(model("shop.Basket.Line") != null);
        // The renamed file was also entered in the repository folder, which needs the
        // VcsFileSystem mounted by connect(repo).
        assertTrue(new File(repo, "shop/Basket.java").isFile());

        // A listener still watches the class after its rename, so this field reaches shop.Basket.
        cart.addField(new FieldElement(Identifier.create("owner"), Type.parse("String"), 0));
        assertTrue(model("shop.Basket").fields.containsKey("owner"));

        // A name in another package moves the file into the store folder. The new package is taken
        // as given, not nested under shop, as the last assertion checks.
        cart.setName(Identifier.create("store.Basket", "Basket"));
        assertEquals(new File(host.src, "store/Basket.java").toString(), model("store.Basket").fileName);
        assertFalse(new File(host.src, "shop/Basket.java").exists());
        cart.addField(new FieldElement(Identifier.create("note"), Type.parse("String"), 0));
        assertTrue(model("store.Basket").fields.containsKey("note"));
        assertNull(model("shop.store.Basket"));
    }

    @Test
    public void memberChangesAndTopLevelClassesReachTheModel() throws Exception {
        connect();
        FieldElement count = cart.getField(Identifier.create("count"));
        count.setType(Type.parse("long"));
        // The value is the modifiers and the type as text: private is 2, so count becomes "2
        // long".
        assertEquals("2 long", model("shop.Cart").fields.get("count"));

        MethodElement add = cart.getMethods()[0];
        add.setParameters(params("Object"));
        add.setModifiers(Modifier.PROTECTED);
        assertEquals("[add(Object)]", model("shop.Cart").methods.keySet().toString());
        // Protected is 4, so the method reads "4 void"; its key changed with the new parameter
        // type.
        assertEquals("4 void", model("shop.Cart").methods.get("add(Object)"));
        add.setName(Identifier.create("put"));
        assertEquals("[put(Object)]", model("shop.Cart").methods.keySet().toString());

        cart.getConstructors()[0].setParameters(params("long"));
        assertEquals("[Cart(long)]", model("shop.Cart").constructors.keySet().toString());

        // A second top-level class in the same source, with modifiers 0.
        ClassElement helper = new ClassElement(Identifier.create("shop.Helper", "Helper"), 0, true);
        src.addClass(helper);
        assertTrue(model("shop.Helper") != null);
        // This field reaching the model shows that listeners are attached to top-level classes
        // added after connecting.
        helper.addField(new FieldElement(Identifier.create("size"), Type.parse("int"), 0));
        assertTrue(model("shop.Helper").fields.containsKey("size"));

        // A class taken out of its source leaves the model with its nested classes.
        src.removeClass(cart);
        assertNull(model("shop.Cart"));
        assertNull(model("shop.Cart.Line"));
    }

    @Test
    public void changesDuringARoundTripAfterDetachingOrWhileDisconnectedDoNotReachTheModel() throws Exception {
        connect();
        // While a round trip is marked active, the listeners leave edits out of the model:
        // "during" is never added, but "after", made once the flag is cleared, is.
        EventManager.setRoundTripActive(true);
        cart.addField(new FieldElement(Identifier.create("during"), Type.parse("int"), 0));
        EventManager.setRoundTripActive(false);
        cart.addField(new FieldElement(Identifier.create("after"), Type.parse("int"), 0));
        assertEquals("[count, after]", model("shop.Cart").fields.keySet().toString());

        // A field added while disconnected is not picked up on reconnecting either.
        host.pc.disconnectFromDescribe(false);
        cart.addField(new FieldElement(Identifier.create("offline"), Type.parse("int"), 0));
        host.pc.connectToDescribe();
        assertFalse(model("shop.Cart").fields.containsKey("offline"));

        // With the listeners removed, a modifier change leaves the model at PUBLIC (1).
        ClassPropertyChanges.removeListeners();
        cart.setModifiers(Modifier.PRIVATE);
        assertEquals(Modifier.PUBLIC, model("shop.Cart").modifiers);
    }
}
