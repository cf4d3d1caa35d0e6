/*
 * Connects an IDE project named Shop to a new UML project in a hosted IDE, answering each dialog
 * in advance with DialogAnswer. The tests check where the workspace and project files land, what
 * the project settings record, and the offer of a first diagram. They also check that Java sources
 * in the mounted folder are reverse engineered only when the user agrees.
 */
package com.lanronia.netbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.TestHost;
import com.lanronia.netbeans.options.DescribeProjectSettings;
import com.lanronia.uml.core.metamodel.structure.Classifier;
import com.lanronia.uml.core.metamodel.structure.Project;

import java.io.File;

import org.junit.Test;
import org.netbeans.modules.java.settings.JavaSynchronizationSettings;

/** Connecting an IDE project to a new UML project. */
public class ConnectProjectTest extends HostedTest {


    @Test
    public void newProjectGoesToTheChosenFilesystemAndOffersADiagram() throws Exception {
        host = new TestHost(tmp, "Shop", "");
        // Looked up before connecting, so the test can check afterwards that connecting turned
        // Java synchronization off.
        JavaSynchronizationSettings sync = (JavaSynchronizationSettings) JavaSynchronizationSettings.findObject(JavaSynchronizationSettings.class, true);
        DialogAnswer chooser = DialogAnswer.press("OK");
        assertTrue(host.pc.connectProjectToDescribe());
        // await returns the text of the dialog it answered. That text must mention the mounted src
        // folder, and it also serves as the failure message.
        assertTrue(chooser.await(), chooser.await().contains(host.src.toString()));

        // Answers the new-diagram offer with the name Overview, which the saved project must then
        // contain.
        DialogAnswer diagram = DialogAnswer.type("Overview", "OK");
        TestHost.drain();
        diagram.await();

        // Expected layout: the workspace Shop.etw sits directly in src, and the project sits in a
        // Shop subfolder as src/Shop/Shop.etd.
        File wks = new File(host.src, "Shop.etw");
        File etd = new File(host.src, "Shop/Shop.etd");
        assertTrue(wks.isFile());
        assertEquals(etd.toString(), GDProSupport.getDefaultProject().getFileName());
        assertEquals("Shop", GDProSupport.getDefaultProject().getName());
        DescribeProjectSettings settings = DescribeProjectSettings.getInstance();
        assertEquals(wks.toString(), settings.getWorkspace());
        assertEquals(etd, settings.getAssociatedProject());
        assertTrue(settings.isConnected());
        assertFalse(sync.isEnabled());
        assertTrue(Project.load(etd).getDiagrams().containsKey("Overview"));

        // A second connect must reuse the existing workspace; the unchanged timestamp shows that
        // Shop.etw was not written again.
        long stamp = wks.lastModified();
        assertTrue(host.pc.connectProjectToDescribe());
        assertEquals(stamp, wks.lastModified());
        assertEquals(etd.toString(), GDProSupport.getDefaultProject().getFileName());
    }

    private void writeSources() throws Exception {
        TestHost.write(new File(host.src, "shop/Cart.java"), "package shop;\n/** A cart. */\npublic class Cart implements java.io.Serializable {\n"
                       + "    private int count;\n    public Cart(int count) { this.count = count; }\n    public void add(String item) { }\n}\n");
        TestHost.write(new File(host.src, "shop/Item.java"), "package shop;\npublic class Item {\n    String name;\n    public Item() { }\n"
                       + "    public String getName() { return name; }\n}\n");
    }

    @Test
    public void javaFilesAreReverseEngineeredWhenTheUserAgrees() throws Exception {
        // With CreateNewDiagram set to PSK_NO, only two answers are queued: OK for the chooser and
        // Yes for the question.
        host = new TestHost(tmp, "Shop", "CreateNewDiagram=PSK_NO\n");
        writeSources();
        DialogAnswer question = DialogAnswer.press("OK").thenPress("Yes");
        assertTrue(host.pc.connectProjectToDescribe());
        String asked = question.await();
        TestHost.drain();

        // The question must name the project and the number of Java files, here 2 for Cart and
        // Item.
        assertTrue(asked, asked.contains("Shop") && asked.contains(" 2 "));
        // Saves the workspace first, so the .etd loaded next holds the reverse-engineered classes.
        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        Project saved = Project.load(new File(host.src, "Shop/Shop.etd"));
        Classifier cart = saved.getClassifier("shop.Cart");
        assertEquals("A cart.", cart.comment);
        assertEquals("[java.io.Serializable]", cart.interfaces.toString());
        assertTrue(cart.fields.containsKey("count"));
        // Members are keyed by name with parameter types, for example add(String) and Cart(int).
        assertTrue(cart.methods.containsKey("add(String)"));
        assertTrue(cart.constructors.containsKey("Cart(int)"));
        assertTrue(saved.getClassifier("shop.Item").methods.containsKey("getName()"));
    }

    @Test
    public void refusingReverseEngineeringOffersANewDiagramInstead() throws Exception {
        host = new TestHost(tmp, "Shop", "");
        writeSources();
        // Answers OK to the chooser, No to reverse engineering, and Cancel to the diagram offer
        // that follows.
        DialogAnswer answers = DialogAnswer.press("OK").thenPress("No").thenPress("Cancel");
        assertTrue(host.pc.connectProjectToDescribe());
        TestHost.drain();

        assertTrue(answers.await(), answers.await().startsWith(DescribeModule.getString("Dialog.NewDiagram.Title")));
        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        // After the refusal, Cart must be absent from the saved project.
        assertNull(Project.load(new File(host.src, "Shop/Shop.etd")).getClassifier("shop.Cart"));
    }
}
