package com.lanronia.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanronia.integration.events.ClassInfo;
import com.lanronia.integration.events.ConstructorInfo;
import com.lanronia.integration.events.MemberInfo;
import com.lanronia.integration.events.MethodInfo;
import com.lanronia.uml.core.metamodel.structure.Classifier;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.metamodel.structure.Project;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GDProSupportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logInIsRefusedWithoutLicence() {
        try {
            GDProSupport.getGDProSupport().logIn();
            fail("logged in without a licence");
        } catch (LicenseNotFoundException e) {
            assertFalse(GDProSupport.getGDProSupport().isConnected());
        }
    }

    private IProject newWorkspaceWithProject(File dir) {
        GDProSupport support = GDProSupport.getGDProSupport();
        support.openSession();
        support.closeCurrentWorkspace();
        IWorkspace wks = support.getProduct().createWorkspace(new File(dir, "Shop.etw").toString(), "Shop");
        GDProSupport.setCurrentWorkspace(wks);
        String projDir = new File(dir, "Shop").toString();
        wks.createWSProject(projDir, "Shop");
        wks.openWSProjectByName("Shop");
        IProject p = support.getApplication().getProjectByName("Shop");
        GDProSupport.setDefaultProject(p);
        return p;
    }

    @Test
    public void workspaceAndProjectsAreSavedAndReadBack() throws Exception {
        IProject p = newWorkspaceWithProject(tmp.getRoot());
        assertTrue(GDProSupport.getCurrentWorkspace().isDirty());

        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        assertFalse(GDProSupport.getCurrentWorkspace().isDirty());
        assertEquals(new File(tmp.getRoot(), "Shop/Shop.etd").getAbsolutePath(), p.getFileName());

        GDProSupport.getGDProSupport().closeCurrentWorkspace();
        assertNull(GDProSupport.getDefaultProject());

        IWorkspace wks = GDProSupport.getGDProSupport().getProduct().openWorkspace(new File(tmp.getRoot(), "Shop.etw").toString());
        GDProSupport.setCurrentWorkspace(wks);
        assertEquals(1, wks.getWSProjects().size());
        GDProSupport.getGDProSupport().openAllProjects(p.getXMIID());
        assertEquals(p.getFileName(), GDProSupport.getDefaultProject().getFileName());
        assertFalse(wks.isDirty());
    }

    @Test
    public void classInfoAddChangeAndDeleteReachTheSavedProject() throws Exception {
        IProject p = newWorkspaceWithProject(tmp.getRoot());

        ClassInfo add = new ClassInfo(0);
        add.setPackage("shop");
        add.setName("Cart");
        add.setExtendedClass("shop", "Base");
        add.addInterface("java.io", "Serializable");
        add.addMember(new MemberInfo(0, "items", "int"));
        add.addMethod(new MethodInfo(0, "add", "void", new String[] { "String" }));
        add.addConstructor(new ConstructorInfo(0, "Cart", new String[0]));
        ClassInfo inner = new ClassInfo(0);
        inner.setPackage("shop");
        inner.setName("Cart.Item");
        add.addInnerClass(inner);
        add.update();

        ClassInfo change = new ClassInfo(1);
        change.setPackage("shop");
        change.setName("Cart");
        change.setNewName("Basket");
        change.setRemovedExtendedClass("shop", "Base");
        change.removeInterface("java.io", "Serializable");
        change.addMember(new MemberInfo(2, "items", "int"));
        MethodInfo renamed = new MethodInfo(1, "add", "void", new String[] { "String" });
        renamed.setNewName("put");
        change.addMethod(renamed);
        change.update();

        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        Project saved = Project.load(new File(p.getFileName()));
        assertNull(saved.getClassifier("shop.Cart"));
        Classifier c = saved.getClassifier("shop.Basket");
        assertNull(c.superclass);
        assertTrue(c.interfaces.isEmpty());
        assertTrue(c.fields.isEmpty());
        assertTrue(c.methods.containsKey("put(String)"));
        assertTrue(c.constructors.containsKey("Cart()"));
        assertEquals("Basket.Item", saved.getClassifier("shop.Basket.Item").name);

        ClassInfo delete = new ClassInfo(2);
        delete.setPackage("shop");
        delete.setName("Basket");
        delete.update();
        assertNull(delete.retrieveClassifier());
        GDProSupport.getGDProSupport().saveCurrentWorkspace();
        assertNull(Project.load(new File(p.getFileName())).getClassifier("shop.Basket.Item"));
    }
}
