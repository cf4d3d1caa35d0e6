/*
 * Gathers one class change, usually through the setters, and replays it onto the default project's
 * Classifier in update. update finds or creates the class by its qualified name, renames it,
 * overwrites only the properties that were set and edits the interface list. It then hands each
 * member change its table and recurses into the inner classes. The default project is read when
 * update runs, not when the change was built. clone copies the lists but shares their elements.
 */
package com.lanronia.integration.events;

import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.Log;
import com.lanronia.uml.core.metamodel.structure.Classifier;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.metamodel.structure.Project;

import java.util.ArrayList;

/**
 * A change to a class of the default project's model: transaction 0 adds, 1 changes, 2 deletes.
 * It carries the changes of the class's members, inner classes, interfaces and superclass.
 */
public class ClassInfo implements Cloneable {

    /**
     * Only the value 2 is tested in update; every other value is treated as an add-or-change.
     */
    private int m_Transaction;
    private String m_Name;
    private String m_NewName;
    /**
     * Starts empty, and setPackage turns null into empty, so the package is never null when it is
     * qualified.
     */
    private String m_Package = "";
    private String m_NewPackage;
    private String m_Filename;
    private String m_Comment;
    /**
     * Boxed, so that null can mean unchanged, as distinct from 0 modifiers.
     */
    private Integer m_Modifiers;
    private String m_ExtendedClass;
    /**
     * update only checks whether this is set: any removed superclass clears the current one,
     * whatever its name.
     */
    private String m_RemovedExtendedClass;
    private ArrayList m_InnerClasses = new ArrayList();
    private ArrayList m_Members = new ArrayList();
    private ArrayList m_Methods = new ArrayList();
    private ArrayList m_Constructors = new ArrayList();
    private ArrayList m_AddedInterfaces = new ArrayList();
    private ArrayList m_RemovedInterfaces = new ArrayList();

    public ClassInfo(int transaction) {
        m_Transaction = transaction;
    }

    public String getName() {
        return m_Name;
    }

    /** The name within the package; nested classes are "Outer.Inner". */
    public void setName(String name) {
        m_Name = name;
    }

    public String getNewName() {
        return m_NewName;
    }

    public void setNewName(String name) {
        m_NewName = name;
    }

    public String getPackage() {
        return m_Package;
    }

    public void setPackage(String pkg) {
        m_Package = (pkg == null) ? "" : pkg;
    }

    public void setNewPackage(String pkg) {
        m_NewPackage = pkg;
    }

    public String getFilename() {
        return m_Filename;
    }

    public void setFilename(String filename) {
        m_Filename = filename;
    }

    public void setComment(String comment) {
        m_Comment = comment;
    }

    public void setModifiers(Integer modifiers) {
        m_Modifiers = modifiers;
    }

    public void addInnerClass(ClassInfo info) {
        m_InnerClasses.add(info);
    }

    public void addMember(MemberInfo info) {
        m_Members.add(info);
    }

    public void addMethod(MethodInfo info) {
        m_Methods.add(info);
    }

    public void addConstructor(ConstructorInfo info) {
        m_Constructors.add(info);
    }

    public void addInterface(String pkg, String name) {
        m_AddedInterfaces.add(Classifier.qualify(pkg, name));
    }

    public void removeInterface(String pkg, String name) {
        m_RemovedInterfaces.add(Classifier.qualify(pkg, name));
    }

    public void setExtendedClass(String pkg, String name) {
        m_ExtendedClass = Classifier.qualify(pkg, name);
    }

    public void setRemovedExtendedClass(String pkg, String name) {
        m_RemovedExtendedClass = Classifier.qualify(pkg, name);
    }

    /** The model's class, or null when the default project has none of this name. */
    public Classifier retrieveClassifier() {
        IProject p = GDProSupport.getDefaultProject();

        // Also null when there is no default project or it is not the Project implementation.
        return (p instanceof Project) ? ((Project) p).getClassifier(Classifier.qualify(m_Package, m_Name)) : null;
    }

    /** Applies the change to the default project's model. */
    public void update() {
        Log.entry("Entering function ClassInfo::update");

        IProject p = GDProSupport.getDefaultProject();

        // With no default Project, or no name, the change is dropped without notice.
        if (!(p instanceof Project) || (m_Name == null)) {
            return;
        }

        Project project = (Project) p;
        String key = Classifier.qualify(m_Package, m_Name);

        // A delete removes the class and returns at once, ignoring every other field, the inner
        // classes included.
        if (m_Transaction == 2) {
            project.removeClassifier(key);
            return;
        }

        Classifier c = project.getClassifier(key);

        // A change to an unknown class creates it, so transactions 0 and 1 behave alike.
        if (c == null) {
            c = new Classifier(m_Package, m_Name);
            project.putClassifier(c);
        }

        // The rename is made under the old key, and the steps below keep working on the object
        // fetched before it. A new name alone keeps the old package, so "a.B" with new name "C"
        // becomes "a.C".
        if ((m_NewName != null) || (m_NewPackage != null)) {
            project.renameClassifier(key, (m_NewPackage != null) ? m_NewPackage : m_Package, (m_NewName != null) ? m_NewName : m_Name);
        }

        if (m_Modifiers != null) {
            c.modifiers = m_Modifiers.intValue();
        }

        if (m_Comment != null) {
            c.comment = m_Comment;
        }

        if (m_Filename != null) {
            c.fileName = m_Filename;
        }

        // The removal runs before the new superclass is set, so a change that removes one
        // superclass and sets another ends with the new one.
        if (m_RemovedExtendedClass != null) {
            c.superclass = null;
        }

        if (m_ExtendedClass != null) {
            c.superclass = m_ExtendedClass;
        }

        // Removals come first, then additions that skip names already present, so an interface
        // named in both lists ends up listed, and only once.
        c.interfaces.removeAll(m_RemovedInterfaces);

        for (int i = 0; i < m_AddedInterfaces.size(); i++) {
            if (!c.interfaces.contains(m_AddedInterfaces.get(i))) {
                c.interfaces.add(m_AddedInterfaces.get(i));
            }
        }

        // Fields, methods and constructors each edit their own table; all three lists hold
        // MemberInfo or its subclasses, which is what reaching apply through the base type relies
        // on.
        for (int i = 0; i < m_Members.size(); i++) {
            ((MemberInfo) m_Members.get(i)).apply(c.fields);
        }

        for (int i = 0; i < m_Methods.size(); i++) {
            ((MemberInfo) m_Methods.get(i)).apply(c.methods);
        }

        for (int i = 0; i < m_Constructors.size(); i++) {
            ((MemberInfo) m_Constructors.get(i)).apply(c.constructors);
        }

        // Marked dirty before the inner classes run; they update the same project afterwards.
        project.setDirty(true);

        // Inner classes are applied after the outer one, and each looks itself up by its own
        // package and name, such as "Outer.Inner".
        for (int i = 0; i < m_InnerClasses.size(); i++) {
            ((ClassInfo) m_InnerClasses.get(i)).update();
        }
    }

    public Object clone() {
        try {
            ClassInfo copy = (ClassInfo) super.clone();
            // Each list is copied, so adding to the copy leaves the original's lists alone, but
            // the member objects inside are shared.
            copy.m_InnerClasses = (ArrayList) m_InnerClasses.clone();
            copy.m_Members = (ArrayList) m_Members.clone();
            copy.m_Methods = (ArrayList) m_Methods.clone();
            copy.m_Constructors = (ArrayList) m_Constructors.clone();
            copy.m_AddedInterfaces = (ArrayList) m_AddedInterfaces.clone();
            copy.m_RemovedInterfaces = (ArrayList) m_RemovedInterfaces.clone();

            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot occur, because the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        // Shows the qualified name, the transaction number and the file name when one is known.
        return Classifier.qualify(m_Package, m_Name) + " [" + m_Transaction + "] " + ((m_Filename == null) ? "" : m_Filename);
    }
}
