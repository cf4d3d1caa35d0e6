/*
 * Listens to property changes on NetBeans source-model class elements and turns each change into a
 * ClassInfo update. addClassMemberListeners binds one instance to a class, and recursively a fresh
 * instance to each inner class. It registers the instance in a static map keyed by project name
 * and full class name, and snapshots the class's fields, methods, constructors, inner classes and
 * interfaces. When a collection property changes, the matching handler diffs the current elements
 * against that snapshot, reports what was removed and added, attaches member listeners to the new
 * elements and replaces the snapshot. Scalar changes such as modifiers, name, superclass, javadoc
 * and class kind build a ClassInfo straight from the event, and most handlers hold back their
 * update while EventManager reports a round trip active.
 */
package com.lanronia.netbeans.listeners;

import com.lanronia.integration.JavaClassUtils;
import com.lanronia.integration.Log;
import com.lanronia.integration.events.ClassInfo;
import com.lanronia.integration.events.ConstructorInfo;
import com.lanronia.integration.events.EventManager;
import com.lanronia.netbeans.GDEventUtilities;
import com.lanronia.netbeans.NBFileUtils;
import com.lanronia.netbeans.NBGDProEventProcessor;
import com.lanronia.netbeans.NBUtils;
import com.lanronia.netbeans.ProjectController;
import com.lanronia.netbeans.TypeResolver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.loaders.DataObject;
import org.openide.src.ClassElement;
import org.openide.src.ConstructorElement;
import org.openide.src.Element;
import org.openide.src.FieldElement;
import org.openide.src.Identifier;
import org.openide.src.Import;
import org.openide.src.InitializerElement;
import org.openide.src.MemberElement;
import org.openide.src.MethodElement;
import org.openide.src.MethodParameter;
import org.openide.src.SourceElement;
import org.openide.src.Type;

/**
 * Each instance follows at most one class element at a time through classElement. The member
 * arrays are the baseline that every find* diff compares against, and they are refreshed after
 * each handled collection event.
 */
public class ClassPropertyChanges implements PropertyChangeListener {

    /**
     * Set by addClassMemberListeners and cleared by removeClassMemberListeners. A removal called
     * with null falls back to it, which is how replaced instances and removeListeners detach
     * themselves without being handed the class.
     */
    private ClassElement               classElement            = null;
    /**
     * These member listeners are static, so every field, method, constructor and initializer of
     * every tracked class shares the same four listener objects.
     */
    private static final PropertyChangeListener    mFieldChange            = new FieldPropertyChanges();
    private static final PropertyChangeListener    mMethodChange           = new MethodPropertyChanges();
    private static final PropertyChangeListener    mConstructorChange      = new ConstructorPropertyChanges();
    private static final PropertyChangeListener    mInitializerChange      = new InitializerPropertyChanges();

    /**
     * Builds the ClassInfo, field, method and constructor descriptors sent by the handlers.
     * Removed members are passed 2, added members 0 and the owning class 1.
     */
    private GDEventUtilities mEventUtil              = new GDEventUtilities();

    /**
     * A null snapshot makes every find* method return an empty Vector, so a collection event that
     * arrives before addClassMemberListeners reports no additions or removals.
     */
    private FieldElement[]             mFields                 = null;
    private MethodElement[]            mMethods                = null;
    private ConstructorElement[]       mConstructors           = null;
    private ClassElement[]             mInnerClasses           = null;
    private Identifier[]               mInterfaces             = null;
    /**
     * Maps "projectName/fullClassName" keys to the instance listening to that class. It is shared
     * by all instances and also serves as the lock for adding and removing listeners.
     */
    private static Hashtable                     elementMap              = new Hashtable();

    public void setFieldElements( FieldElement[] fields ) {
        Log.entry("Entering function ClassPropertyChanges::setFieldElements");

        mFields = fields;
    }

    public FieldElement[] getFieldElements() {
        return mFields;
    }

    public void setMethodElements( MethodElement[] methods ) {
        Log.entry("Entering function ClassPropertyChanges::setMethodElements");

        mMethods = methods;
    }

    public MethodElement[] getMethodElements() {
        return mMethods;
    }

    public void setConstructorElements( ConstructorElement[] constructors ) {
        Log.entry("Entering function ClassPropertyChanges::setConstructorElements");

        mConstructors = constructors;
    }

    public ConstructorElement[] getConstructorElements() {
        return mConstructors;
    }

    public void setClassElements( ClassElement[] classes) {
        Log.entry("Entering function ClassPropertyChanges::setClassElements");

        mInnerClasses = classes;
    }

    public ClassElement[] getClassElements() {
        return mInnerClasses;
    }

    public void setInterfaces( Identifier[] interfaces) {
        Log.entry("Entering function ClassPropertyChanges::setInterfaces");

        mInterfaces = interfaces;
    }

    public Identifier[] getInterfaces() {
        return mInterfaces;
    }

    /**
     * Dispatches on the property name to one handler each. Names not listed here are ignored.
     */
    public void propertyChange( PropertyChangeEvent evt ) {
        // Drops every event while no project is connected, so nothing is diffed and no snapshot
        // changes until a connection exists.
        if (!ProjectController.isProjectConnected()) {
            return;
        }
        Log.entry("Entering function ClassPropertyChanges::propertyChange");


        if (evt.getPropertyName().equals( "fields" )) {
            Log.out("Class PROP_FIELDS changed!!!!");

            handleFieldsEvent( evt );

        } else if (evt.getPropertyName().equals( "methods" )) {
            Log.out("Class PROP_METHODS changed!!!!");

            handleMethodsEvent( evt );

        } else if (evt.getPropertyName().equals( "constructors" )) {
            Log.out("Class PROP_CONSTRUCTORS changed!!!!");

            handleConstructorsEvent( evt );

        } else if (evt.getPropertyName().equals( "classes" )) {
            Log.out("Class PROP_CLASSES changed!!!!");

            handleClassesEvent( evt );

        } else if (evt.getPropertyName().equals( "modifiers" )) {
            Log.out("Class PROP_MODIFIERS changed!!!!");

            handleModifierEvent( evt );

        } else if (evt.getPropertyName().equals( "name" )) {
            Log.out("Class PROP_NAME changed!!!!");

            handleNameEvent( evt );

        } else if (evt.getPropertyName().equals( "interfaces" )) {
            Log.out("Class PROP_INTERFACES changed!!!!");

            handleInterfacesEvent( evt );
        }
        else if (evt.getPropertyName().equals( "superclass" )) {
            Log.out("Class PROP_SUPERCLASS changed!!!!");

            handleSuperClassEvent( evt );

        } else if (evt.getPropertyName().equals( "classOrInterface" )) {
            Log.out("Class PROP_CLASS_OR_INTERFACE changed!!!!");

            handleClassTypeEvent( evt );

        } else if (evt.getPropertyName().equals( "javadoc" )) {

            handleJavadocEvent( evt );

        }
    }

    /**
     * Applies the single-class removal to each array element using this same instance as the
     * listener to detach.
     */
    public final void removeClassMemberListeners( ClassElement[] clazz ) {
        Log.entry("Entering function ClassPropertyChanges::removeClassMemberListeners");

        for (int i=0; i<clazz.length; i++) {
            removeClassMemberListeners( clazz[i] );
        }

    }

    /**
     * A null argument falls back to the class this instance is bound to. When both are null the
     * call returns without touching the map or any listener.
     */
    public void removeClassMemberListeners( ClassElement clazz ) {
        Log.entry("Entering function ClassPropertyChanges::removeClassMemberListeners");

        if (clazz == null) {
            clazz = classElement;
        }

        if (clazz == null) {
            return;
        }

        synchronized (elementMap) {
            clazz.removePropertyChangeListener( this );
            classElement = null;
            // Identity (==) is used because equals treats every ClassPropertyChanges as equal. The
            // entry is dropped only when it still points at this instance, so a newer instance
            // already registered under the same key is kept.
            if (elementMap.get(getClassKey(clazz)) == this) {
                elementMap.remove(getClassKey(clazz));
            }

            // Detaches the shared member listeners before the snapshots are cleared, while the
            // member arrays can still be read from the element.
            removeFieldListeners         ( clazz.getFields      () );
            removeMethodListeners        ( clazz.getMethods     () );
            removeConstructorListeners   ( clazz.getConstructors() );
            removeInitializerListeners   ( clazz.getInitializers() );

            // Clearing the snapshots makes any later collection event on this instance produce
            // empty diffs.
            setFieldElements       ( null );
            setConstructorElements ( null );
            setMethodElements      ( null );
            setClassElements       ( null );
            setInterfaces          ( null );

            ClassElement[] classes = clazz.getClasses();

            // Inner classes are walked with fresh instances so that their members' shared
            // listeners are detached too. Recursion re-enters the elementMap lock, which Java
            // monitors allow.
            for (int i=0; i < classes.length; i++) {
                ClassPropertyChanges classChanges = new ClassPropertyChanges();
                classChanges.removeClassMemberListeners( classes[i] );
            }
        }
    }

    /**
     * Unlike the single-class overload, this one creates a new instance per class, so each class
     * gets its own listener, snapshot and map entry.
     */
    public final void addClassMemberListeners( ClassElement[] clazz, boolean upd ) {
        Log.entry("Entering function ClassPropertyChanges::addClassMemberListeners");

        for (int i=0; i < clazz.length; i++) {
            ClassPropertyChanges classChanges = new ClassPropertyChanges();
            classChanges.addClassMemberListeners(clazz[i], upd);
        }

    }

    /**
     * The lock makes replacing an existing registration and installing this one a single step
     * relative to other add and remove calls.
     */
    public void addClassMemberListeners( ClassElement clazz, boolean upd ) {
        Log.entry("Entering function ClassPropertyChanges::addClassMemberListeners");

        synchronized (elementMap) {
            String classKey = getClassKey(clazz);

            // Keeps one listener per class key. Any instance already registered detaches itself
            // through its own classElement before this instance takes over the key. If that
            // instance is this one, it is cleared and then rebound below.
            if (elementMap.get(classKey) != null) {
                ClassPropertyChanges cpc;
                cpc = (ClassPropertyChanges)elementMap.get(classKey);
                cpc.removeClassMemberListeners( (ClassElement)null );
            }

            // The class listener, classElement and map entry are installed before the members so
            // the instance is registered even if member setup fails partway.
            clazz.addPropertyChangeListener( this );
            classElement = clazz;
            elementMap.put(classKey, this);

            addFieldListeners            ( clazz.getFields      () );
            addMethodListeners           ( clazz.getMethods     () );
            addConstructorListeners      ( clazz.getConstructors() );
            addInitializerListeners      ( clazz.getInitializers() );

            // The snapshots come from fresh getter calls at registration time. They are the
            // baseline for the first diff each handler computes.
            setFieldElements       ( clazz.getFields      () );
            setConstructorElements ( clazz.getConstructors() );
            setMethodElements      ( clazz.getMethods     () );
            setClassElements       ( clazz.getClasses     () );
            setInterfaces          ( clazz.getInterfaces  () );

            ClassElement[] classes = clazz.getClasses();

            // Every inner class gets its own fresh instance, so nested classes are tracked and
            // keyed independently of their outer class.
            for (int i=0; i < classes.length; i++) {
                ClassPropertyChanges classChanges = new ClassPropertyChanges();
                classChanges.addClassMemberListeners( classes[i], false);
            }
        }
    }

    /**
     * This group of add and remove wrappers pick the shared listener for one member kind and
     * delegate to the generic helpers below.
     */
    public void removeFieldListeners( FieldElement[] elements ) {
        Log.entry("Entering function ClassPropertyChanges::removeFieldListeners");

        removeMemberPropertyListeners( elements, mFieldChange );
    }

    public void removeMethodListeners( MethodElement[] elements ) {
        Log.entry("Entering function ClassPropertyChanges::removeMethodListeners");

        removeMemberPropertyListeners( elements, mMethodChange );
    }

    public void removeConstructorListeners( ConstructorElement[] elements ) {
        Log.entry("Entering function ClassPropertyChanges::removeConstructorListeners");

        removeMemberPropertyListeners( elements, mConstructorChange );
    }

    public void removeInitializerListeners( InitializerElement[] elements ) {
        Log.entry("Entering function ClassPropertyChanges::removeInitializerListeners");

        removeMemberPropertyListeners( elements, mInitializerChange );
    }

    public void addFieldListeners( FieldElement[] elements ) {
        Log.entry("Entering function ClassPropertyChanges::addFieldListeners");

        addMemberPropertyListeners( elements, mFieldChange );
    }

    public void addMethodListeners( MethodElement[] elements ) {
        Log.entry("Entering function ClassPropertyChanges::addMethodListeners");

        addMemberPropertyListeners( elements, mMethodChange );
    }

    public void addConstructorListeners( ConstructorElement[] elements ) {
        Log.entry("Entering function ClassPropertyChanges::addConstructorListeners");

        addMemberPropertyListeners( elements, mConstructorChange );
    }

    public void addInitializerListeners( InitializerElement[] elements ) {
        Log.entry("Entering function ClassPropertyChanges::addInitializerListeners");

        addMemberPropertyListeners( elements, mInitializerChange );
    }


    public boolean equals( Object obj ) {
        Log.entry("Entering function ClassPropertyChanges::equals");

        return (obj instanceof ClassPropertyChanges);
    }


    /**
     * Detaches the listener from each member. A listener implementing ISmartListener is asked to
     * detachFrom the member itself, and any other listener is removed directly.
     */
    protected void removeMemberPropertyListeners( Element[] members, PropertyChangeListener listener ) {
        Log.entry("Entering function ClassPropertyChanges::removeMemberPropertyListeners");

        for (int i = 0; i < members.length; i++) {
            if (listener instanceof ISmartListener) {
                ISmartListener smartListener = (ISmartListener)listener;
                smartListener.detachFrom( members[i] );
            } else {
                members[i].removePropertyChangeListener( listener );
            }
        }
    }

    /**
     * Detaches before attaching, so a member that is processed again, such as one re-added after a
     * diff, does not end up with the shared listener registered twice. This relies on remove
     * undoing an earlier add.
     */
    protected void addMemberPropertyListeners( Element[] members, PropertyChangeListener listener ) {
        Log.entry("Entering function ClassPropertyChanges::addMemberPropertyListeners");

        for (int i = 0; i < members.length; i++) {
            if (listener instanceof ISmartListener) {
                ISmartListener smartListener = (ISmartListener)listener;
                smartListener.detachFrom( members[i] );
                smartListener.addTo( members[i] );
            } else {
                members[i].removePropertyChangeListener( listener );
                members[i].addPropertyChangeListener( listener );
            }
        }
    }

    /**
     * Uses the event's new comment, trimmed, when present. Otherwise it reads the class's current
     * javadoc text. When both are null the update is still sent, just without a comment set.
     */
    protected void handleJavadocEvent( PropertyChangeEvent evt ) {
        Log.entry("Entering function ClassPropertyChanges::handleJavadocEvent");

        Log.out("UPDATING A CLASS JAVADOC");

        // Skips the whole update during a round trip, when EventManager reports one active.
        if ((evt.getSource() instanceof ClassElement) &&
           !(EventManager.isRoundTripActive())) {

            ClassElement clazz = (ClassElement) evt.getSource();

            ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );
            String comment = (String)evt.getNewValue();
            if (comment != null) {
                info.setComment( comment.trim() );
            } else {
                String jDoc = clazz.getJavaDoc() == null ? null : clazz.getJavaDoc().getText();
                if ( jDoc != null) {
                    info.setComment( jDoc.trim() );
                }
            }

            info.update();
        }
    }

    /**
     * Reports inner-class additions and removals as inner ClassInfo entries on the outer class's
     * info. Removed classes get a basic info passed 2, and added ones get a full new-class info.
     */
    protected void handleClassesEvent( PropertyChangeEvent evt ) {
        Log.entry("Entering function ClassPropertyChanges::handleClassesEvent");
        if (evt.getSource() instanceof ClassElement) {
            ClassElement clazz = (ClassElement) evt.getSource();

            ClassElement[] curClasses = clazz.getClasses();

            // findRemovedClasses looks names up on the live class, while findAddedClasses needs
            // the current array. Both compare against the old snapshot, so they must run before
            // setClassElements replaces it.
            Vector removed = findRemovedClasses( clazz );
            Vector added   = findAddedClasses  ( curClasses );

            ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );

            for (int i = 0; i < removed.size(); i++) {
                ClassElement mElem = (ClassElement) removed.elementAt( i );
                ClassInfo innerInfo = mEventUtil.createBasicClassInfo( mElem, 2 );
                info.addInnerClass( innerInfo );
                Log.out( "DELETE: Package := "
                               + innerInfo.getPackage() + " Name := "
                               + innerInfo.getName() );
            }
            for (int j = 0; j < added.size(); j++) {
                ClassElement mElem = (ClassElement) added.elementAt( j );
                ClassInfo innerInfo = mEventUtil.createNewClassInfo(mElem );
                info.addInnerClass( innerInfo );
                Log.out( "ADD: Package := "
                               + innerInfo.getPackage() + " Name := "
                               + innerInfo.getName() );
            }
            // Only the update is held back during a round trip. Listener attachment and the
            // snapshot refresh below still run, so the baseline stays current.
            if (!EventManager.isRoundTripActive()) {
                info.update();
            }

            // copyInto turns the untyped Vector into the array type the listener helpers accept.
            ClassElement[] addedElements = new ClassElement[added.size()];
            added.copyInto(addedElements);

            // Goes through the array overload, so each added inner class gets its own fresh
            // listener instance and map entry.
            addClassMemberListeners(addedElements, false);
            setClassElements              ( curClasses    );

        }
    }

    /**
     * An old inner class counts as removed when the live class no longer returns one under its
     * name. For example, snapshot [A, B] and a class that now has only B yields [A].
     */
    protected Vector findRemovedClasses( ClassElement clazz ) {
        Log.entry("Entering function ClassPropertyChanges::findRemovedClasses");

        Vector retVal     = new Vector();

        if (getClassElements() != null) {
            ClassElement[] oldClasses = getClassElements();

            for ( int i = 0; i < oldClasses.length; i++) {
                if (clazz.getClass( oldClasses[i].getName() ) == null)
                    retVal.add( oldClasses[i] );
            }
        }

        return retVal;
    }

    /**
     * Starts from every current inner class and deletes those whose name matches an old one.
     * Example: current [A, B, C] and old [B]: i=2 keeps C, i=1 removes index 1 giving [A, C], and
     * i=0 keeps A, so the result is [A, C].
     */
    protected Vector findAddedClasses( ClassElement[] curClasses ) {
        Log.entry("Entering function ClassPropertyChanges::findAddedClasses");

        Vector retVal = new Vector();


        if (getClassElements() != null) {
            ClassElement[] oldClasses = getClassElements();

            int b = 0;
            while( b < curClasses.length ) {
                retVal.add( curClasses[b] );
                b++;
            }
            Identifier lookingFor = null;
            // Walks backward so that removing index i only shifts entries already checked, keeping
            // each i aligned with curClasses[i].
            for (int i = curClasses.length-1; i >= 0 ; i--) {
                lookingFor = curClasses[i].getName();
                for ( int j = 0; j < oldClasses.length; j++) {
                    if (oldClasses[j].getName().compareTo( lookingFor, true )) {
                        retVal.remove( i );
                        break;
                    }
                }
            }
        }

        return retVal;
    }


    /**
     * Diffs the implemented interfaces, normalizes both lists against the source, cancels entries
     * that appear on both sides, and reports the rest as ClassInfo interface removals and
     * additions.
     */
    protected void handleInterfacesEvent( PropertyChangeEvent evt) {
        Log.entry("Entering function ClassPropertyChanges::handleInterfacesEvent");

        if (evt.getSource() instanceof ClassElement) {
            Log.out("In handleInterfacesEvent(): evt.new : " + evt.getNewValue());
            ClassElement clazz = (ClassElement) evt.getSource();

            Identifier[] curInterfaces = clazz.getInterfaces();

            Vector removed = findRemovedInterfaces(curInterfaces);
            Vector added   = findAddedInterfaces  (curInterfaces);

            SourceElement srcEle = clazz.getSource();

            Identifier id;
            Identifier normalized;

            for (int i = 0; i < added.size(); i++) {
                id = (Identifier) added.elementAt( i );

                normalized = TypeResolver.normalize(srcEle, id);

                // Replaces an entry only when normalize returned a different object. Removing and
                // re-inserting at the same index keeps the list order and the loop index valid.
                if (normalized != id) {
                    added.remove(i);
                    added.add  (i, normalized);
                }

                Log.out( "Added interface " + i + ") " + normalized.getFullName());
            }

            for (int i = 0; i < removed.size(); i++) {
                id = (Identifier) removed.elementAt( i );

                normalized = TypeResolver.normalize(srcEle, id);

                if (normalized != id) {
                    removed.remove(i);
                    removed.add  (i, normalized);
                }

                Log.out( "Removed interface " + i + ") " + normalized.getFullName());
            }

            // Cancels pairs that normalize to equal identifiers, for instance the same interface
            // written once short and once qualified, so it is neither removed nor added. Walking
            // backward keeps indices valid while entries are removed.
            for (int i = removed.size()-1; i >= 0; i--) {
                Object id2 = removed.elementAt(i);
                if (added.remove(id2)) {
                    removed.remove(i);
                }
            }

            ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );

            TypeResolver tr = new TypeResolver();

            for (int i = 0; i < removed.size(); i++) {
                id = (Identifier) removed.elementAt( i );

                // Identifiers with blank names are skipped for both removal and addition.
                if (id.getName().trim().length() != 0) {
                    try {
                        // Also removes the import built from the removed identifier. A failure
                        // there is logged, and the interface is still reported as removed.
                        srcEle.removeImport(new Import(id, false));
                    } catch (Exception e) {
                        Log.stackTrace(e);
                    }

                    String name;

                    // An unqualified identifier is resolved to a fully qualified name through the
                    // source's imports, then split into package and nested class name. A qualified
                    // one already carries both.
                    if (id.isQualified() == false) {
                        name = tr.getQualifiedName(srcEle, id.getFullName());

                        info.removeInterface( JavaClassUtils.getPackageName(name),
                                              JavaClassUtils.getFullInnerClassName(name) );
                    } else {
                        info.removeInterface( id.getQualifier(), id.getName() );
                    }
                }
            }

            for (int j = 0; j < added.size(); j++) {
                id = (Identifier) added.elementAt( j );

                if (id.getName().trim().length() != 0) {
                    String name;

                     if (id.isQualified() == false) {
                        name = tr.getQualifiedName(srcEle, id.getFullName());

                        info.addInterface( JavaClassUtils.getPackageName(name),
                                           JavaClassUtils.getFullInnerClassName(name) );
                    } else {
                        info.addInterface( id.getQualifier(),
                                           id.getName());
                    }
                }
            }
            if (!EventManager.isRoundTripActive()) {
                info.update();
            }
            // Refreshes the snapshot even when the update was held back for a round trip.
            setInterfaces ( curInterfaces );

        }
    }

    /**
     * Collects each old non-blank interface that has no match among the current ones. With a null
     * snapshot the result is empty.
     */
    protected Vector findRemovedInterfaces(Identifier[] curInterfaces) {
        Log.entry("Entering function ClassPropertyChanges::findRemovedInterfaces");

        Vector retVal = new Vector();

        if (getInterfaces() != null) {
            Identifier[] oldInterfaces = getInterfaces();

            boolean foundIt = false;
            Identifier id;
            for (int i = 0; i < oldInterfaces.length; i++) {
                id = oldInterfaces[i];

                if (id.getName().trim().length() != 0) {
                    Log.out("comparing with " + id.getName() + "-");

                    foundIt = false;

                    int j = 0;

                    // Stops at the first current interface that compares equal. j is advanced
                    // inside the condition.
                    while ((j < curInterfaces.length) && (foundIt == false)) {
                        foundIt = id.compareTo(curInterfaces[j++], true);
                    }

                    if (foundIt == false) {
                        retVal.add(id);
                    } else {
                        foundIt = false;
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Same copy-then-prune pattern as findAddedClasses, but it compares whole identifiers rather
     * than names. Blank names are not filtered here; the handler filters them.
     */
    protected Vector findAddedInterfaces(Identifier[] curInterfaces) {
        Log.entry("Entering function ClassPropertyChanges::findAddedInterfaces");

        Vector  retVal        = new Vector();

        if (getInterfaces() != null) {
            Identifier[] oldInterfaces = getInterfaces();

            int b = 0;
            while( b < curInterfaces.length ) {
                retVal.add( curInterfaces[b] );
                b++;
            }
            Identifier lookingFor = null;
            for (int i = curInterfaces.length-1; i >= 0 ; i--) {
                lookingFor = curInterfaces[i];
                for ( int j = 0; j < oldInterfaces.length; j++) {
                    if (oldInterfaces[j].compareTo( lookingFor, true )) {
                        retVal.remove( i );
                        break;
                    }
                }
            }
        }

        return retVal;
    }


    /**
     * Unlike the other collection handlers, this one builds and sends the field info only outside
     * a round trip, and it sends through NBUtils.update rather than info.update. Logging, listener
     * attachment and the snapshot refresh run either way.
     */
    protected void handleFieldsEvent( PropertyChangeEvent evt ) {
        Log.entry("Entering function ClassPropertyChanges::handleFieldsEvent");
        if (evt.getSource() instanceof ClassElement) {
            ClassElement clazz = (ClassElement) evt.getSource();

            FieldElement[] curFields = clazz.getFields();

            Vector removed = findRemovedFields(clazz);
            Vector added   = findAddedFields  (curFields);

            if (!EventManager.isRoundTripActive()) {
                ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );

                for (int i = 0; i < removed.size(); i++) {
                    FieldElement mElem = (FieldElement) removed.elementAt( i );
                    info.addMember( mEventUtil.createFieldInfo( info, mElem, 2 ) );
                }

                for (int j = 0; j < added.size(); j++) {
                    FieldElement mElem = (FieldElement) added.elementAt( j );
                    info.addMember( mEventUtil.createFieldInfo( info, mElem, 0 ) );
                }
                NBUtils.update( info );
            }

            logMembers( "REMOVED", "FIELD", removed );
            logMembers( "ADDED", "FIELD", added );

            FieldElement[] addedElements = new FieldElement[added.size()];
            added.copyInto(addedElements);

            addFieldListeners(addedElements);
            setFieldElements( curFields );
        }
    }

    /**
     * A field counts as removed when the live class returns none under its old name, so a renamed
     * field appears as one removal and one addition.
     */
    protected Vector findRemovedFields( ClassElement clazz ) {
        Log.entry("Entering function ClassPropertyChanges::findRemovedFields");

        Vector retVal     = new Vector();

        if (getFieldElements() != null) {
            FieldElement[] oldFields = getFieldElements();

            for ( int i = 0; i < oldFields.length; i++) {
                if (clazz.getField( oldFields[i].getName() ) == null)
                    retVal.add( oldFields[i] );
            }
        }

        return retVal;
    }

    /**
     * Keeps the current fields whose names match no old field, pruning backward so indices stay
     * aligned with curFields.
     */
    protected Vector findAddedFields( FieldElement[] curFields ) {
        Log.entry("Entering function ClassPropertyChanges::findAddedFields");
        Vector retVal     = new Vector();

        if (getFieldElements() != null) {
            FieldElement[] oldFields = getFieldElements();

            int b = 0;
            while( b < curFields.length ) {
                retVal.add( curFields[b] );
                b++;
            }
            Identifier lookingFor = null;
            for (int i = curFields.length-1; i >= 0 ; i--) {
                lookingFor = curFields[i].getName();
                for ( int j = 0; j < oldFields.length; j++) {
                    if (oldFields[j].getName().compareTo( lookingFor, true )) {
                        retVal.remove( i );
                        break;
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * The info is always built, and only the send is held back during a round trip.
     */
    protected void handleMethodsEvent( PropertyChangeEvent evt ) {
        Log.entry("Entering function ClassPropertyChanges::handleMethodsEvent");
        Log.out("Inside handleMethodsEvent " );
        if (evt.getSource() instanceof ClassElement) {
            ClassElement clazz = (ClassElement) evt.getSource();

            MethodElement[] curMethods = clazz.getMethods();

            Vector removed = findRemovedMethods( clazz );
            Vector added   = findAddedMethods  ( curMethods );

            logMembers( "REMOVED", "METHOD", removed );
            logMembers( "ADDED", "METHOD", added );

            ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );

            for (int i = 0; i < removed.size(); i++) {
                MethodElement mElem = (MethodElement) removed.elementAt( i );
                info.addMethod( mEventUtil.createMethodInfo( info, mElem, 2 ) );
            }

            for (int j = 0; j < added.size(); j++) {
                MethodElement mElem = (MethodElement) added.elementAt( j );
                info.addMethod( mEventUtil.createMethodInfo( info, mElem, 0 ) );
            }

            if (!EventManager.isRoundTripActive()) {
                info.update();
            }

            MethodElement[] addedElements = new MethodElement[added.size()];
            added.copyInto(addedElements);

            addMethodListeners(addedElements);
            setMethodElements ( curMethods   );
        }
    }

    /**
     * Looks each old method up by name and its parameters' types. Example: foo(int) changed to
     * foo(long) gives getMethod(foo, [int]) == null, so the old foo(int) is reported removed, and
     * findAddedMethods reports foo(long) as added.
     */
    protected Vector findRemovedMethods( ClassElement clazz ) {
        Log.entry("Entering function ClassPropertyChanges::findRemovedMethods");

        Vector retVal = new Vector();

        if (getMethodElements() != null) {
            MethodElement[] oldMeths = getMethodElements();

            for ( int i = 0; i < oldMeths.length; i++) {
                MethodParameter params[] = oldMeths[i].getParameters();
                Type[] types = new Type[params.length];
                for (int j=0; j < params.length; j++) {
                    types[j] = params[j].getType();
                }

                if (clazz.getMethod( oldMeths[i].getName(), types ) == null)
                    retVal.add( oldMeths[i] );
            }
        }

        return retVal;
    }

    /**
     * A current method is kept as added only if no old method has both the same name and equal
     * parameters, so overloads are told apart.
     */
    protected Vector findAddedMethods( MethodElement[] curMethods ) {
        Log.entry("Entering function ClassPropertyChanges::findAddedMethods");

        Vector retVal = new Vector();

        if (getMethodElements() != null) {
            MethodElement[] oldMeths = getMethodElements();

            int b = 0;
            while( b < curMethods.length ) {
                retVal.add( curMethods[b] );
                b++;
            }
            Identifier lookingFor = null;
            for (int i = curMethods.length-1; i >= 0 ; i--) {
                lookingFor = curMethods[i].getName();
                for ( int j = 0; j < oldMeths.length; j++) {
                    if (oldMeths[j].getName().compareTo( lookingFor, true ) &&
                        isParametersEqual( curMethods[i].getParameters(),
                                                oldMeths[j].getParameters() )) {
                        retVal.remove( i );
                        break;
                    }
                }
            }
        }

        return retVal;
    }


    /**
     * Mirrors handleMethodsEvent for constructors. The curMethods array holds the class's
     * constructors.
     */
    protected void handleConstructorsEvent( PropertyChangeEvent evt ) {
        Log.entry("Entering function ClassPropertyChanges::handleConstructorsEvent");

        if (evt.getSource() instanceof ClassElement) {
            ClassElement clazz = (ClassElement) evt.getSource();

            ConstructorElement[] curMethods = clazz.getConstructors();

            Vector removed = findRemovedConstructors( clazz );
            Vector added   = findAddedConstructors( curMethods );

            logMembers( "REMOVED", "CONSTRUCTOR", removed );
            logMembers( "ADDED", "CONSTRUCTOR", added );

            ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );

            for (int i = 0; i < removed.size(); i++) {
                ConstructorElement cElem = (ConstructorElement) removed.elementAt( i );
                info.addConstructor( mEventUtil.createConstructorInfo( info, cElem, 2 ) );
            }

            for (int j = 0; j < added.size(); j++) {
                ConstructorElement cElem = (ConstructorElement) added.elementAt( j );
                info.addConstructor( mEventUtil.createConstructorInfo( info, cElem, 0 ) );
            }

            if (!EventManager.isRoundTripActive()) {
                info.update();
            }

            ConstructorElement[] addedElements = new ConstructorElement[added.size()];
            added.copyInto(addedElements);

            addConstructorListeners( addedElements );
            setConstructorElements ( curMethods );
        }
    }

    /**
     * Constructors are matched by parameter types alone through getConstructor, since every
     * constructor shares the class name.
     */
    protected Vector findRemovedConstructors( ClassElement clazz ) {
        Log.entry("Entering function ClassPropertyChanges::findRemovedConstructors");

        Vector retVal = new Vector();

        if (getConstructorElements() != null) {
            ConstructorElement[] oldMeths = getConstructorElements();

            for ( int i = 0; i < oldMeths.length; i++) {
                MethodParameter params[] = oldMeths[i].getParameters();
                Type[] types = new Type[params.length];
                for (int j=0; j < params.length; j++) {
                    types[j] = params[j].getType();
                }

                if (clazz.getConstructor( types ) == null)
                    retVal.add( oldMeths[i] );
            }
        }

        return retVal;
    }

    /**
     * Prunes current constructors whose parameter lists equal some old constructor's. The
     * survivors are the new signatures.
     */
    protected Vector findAddedConstructors( ConstructorElement[] curMethods ) {
        Log.entry("Entering function ClassPropertyChanges::findAddedConstructors");

        Vector retVal = new Vector();

        if (getConstructorElements() != null) {
            ConstructorElement[] oldMeths = getConstructorElements();

            int b = 0;
            while( b < curMethods.length ) {
                retVal.add( curMethods[b] );
                b++;
            }
            for (int i = curMethods.length-1; i >= 0 ; i--) {
                for ( int j = 0; j < oldMeths.length; j++) {
                    if (isParametersEqual( curMethods[i].getParameters(),
                                                oldMeths[j].getParameters() )) {
                        retVal.remove( i );
                        break;
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Parameter lists are equal only when the lengths match and every pair matches through
     * compareTo(…, true, true). Two empty lists compare equal, while (int) against () does not.
     */
    private boolean isParametersEqual( MethodParameter[] params1, MethodParameter[] params2 ) {
        Log.entry("Entering function ClassPropertyChanges::isParametersEqual");


        boolean retVal = false;

        if (params1.length == params2.length) {
            retVal = true;
            for (int i = 0; i < params1.length; i++) {
                if (!params1[i].compareTo(params2[i], true, true)) {
                    retVal = false;
                    break;
                }
            }
        }

        return retVal;

    }

    /**
     * The event's new value must be an Integer modifier mask, since it is cast directly. Nothing
     * is sent during a round trip.
     */
    protected void handleModifierEvent( PropertyChangeEvent evt ) {
        Log.entry("Entering function ClassPropertyChanges::handleModifierEvent");

        if ((evt.getSource() instanceof ClassElement) &&
            !EventManager.isRoundTripActive()) {
            ClassElement clazz = (ClassElement) evt.getSource();

            ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );

            info.setModifiers( (Integer) evt.getNewValue() );

            info.update();
        }
    }

    /**
     * Sends a rename with old and new package and name, moves this listener's map key, and tries
     * to rename the source file. It then reports each constructor as renamed from the old source
     * name to the new one.
     */
    protected void handleNameEvent( PropertyChangeEvent evt ) {
        Log.entry("Entering function ClassPropertyChanges::handleNameEvent");

        Log.out("NAME CHANGE EVENT!!!!!!!!!!!!!!!!!!!");

        // Serializes renames with other code that locks the SourcePropertyChanges class object.
        synchronized (SourcePropertyChanges.class) {
            if (evt.getSource() instanceof ClassElement) {
                ClassElement clazz = (ClassElement) evt.getSource();

                ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );

                Identifier oldID;
                Identifier newID;
                oldID = (Identifier)evt.getOldValue();
                newID = (Identifier)evt.getNewValue();

                Log.out("Class name changed");
                Log.out("Old identifier is " + oldID.getFullName());
                Log.out("New identifier is " + newID.getFullName());

                // getPackage strips one qualifier segment per nesting level, so an inner class
                // reports its real package rather than its outer class path.
                String oldPack = getPackage(oldID, clazz);
                String newPack = getPackage(newID, clazz);

                Log.out("Old package is " + oldPack);
                Log.out("New package is " + newPack);

                info.setPackage    (oldPack);
                info.setNewPackage (newPack);

                info.setName 	   (NBUtils.getTypeQualifiedName(oldPack, oldID, clazz));
                info.setNewName    (NBUtils.getTypeQualifiedName(newPack, newID, clazz));

                Log.out("Old name is " + info.getName());
                Log.out("New name is " + info.getNewName());

                // Moves the map entry to the new key, so later add and remove calls find this
                // instance under the class's new name.
                renameListener(oldID, newID);

                Log.out("File path is " + NBFileUtils.getFilename(clazz));

                Log.out("[CNC] Attempting to update " + info.getPackage() + "." + info.getName());

                // A failed file rename is logged and the name update still proceeds.
                try {
                    renameFile(clazz, oldID, newID);
                } catch (Exception e) {
                    Log.stackTrace(e);
                }
                Log.out("New file path is " + NBFileUtils.getFilename(clazz));

                // The filename is read after renameFile, so it reflects any move that happened.
                if (oldID != null && newID != null) {
                    Log.out("Setting filename to " + NBFileUtils.getFilename(clazz));
                    info.setFilename(NBFileUtils.getFilename( clazz ));
                    ConstructorElement[] constructors = clazz.getConstructors();
                    ConstructorInfo cInf;
                    for (int i = 0; i < constructors.length; i++) {
                        cInf = mEventUtil.createConstructorInfo(info, constructors[i], 1);
                        cInf.setNewName(newID.getSourceName());
                        cInf.setName(oldID.getSourceName());
                        info.addConstructor(cInf);
                    }
                    info.update();
                }
            }
        }
    }

    /**
     * Prefixes the identifier's name with each enclosing class's name, working outward. For C
     * declared in B declared in A, the name goes from "C" to "B.C" to "A.B.C".
     */
    protected String getName( Identifier id, ClassElement clazz ) {
        Log.entry("Entering function ClassPropertyChanges::getName");

        StringBuffer name = new StringBuffer(id.getName());

        while ((clazz = clazz.getDeclaringClass()) != null) {
            name.insert(0, '.' );
            name.insert(0, clazz.getName());
        }

        return name.toString();
    }

    /**
     * Starts from the identifier's qualifier and cuts the last dotted segment once for each level
     * the class is nested. Example: qualifier "com.x.Outer" for Inner declared in top-level Outer:
     * lastIndexOf finds 5, giving "com.x", and the loop stops at Outer. Top-level classes and a
     * null clazz keep the qualifier unchanged.
     */
    protected String getPackage(Identifier id, ClassElement clazz) {
        Log.entry("Entering function ClassPropertyChanges::getPackage");

        String packageName = id.getQualifier();
        StringBuffer pack = new StringBuffer( packageName );

        int lastPos = packageName.length();
        int pos;

        // Strip one trailing qualifier segment per level of nesting
        while ((clazz != null) && clazz.isInner()) {
            clazz = clazz.getDeclaringClass();
            pos   = packageName.lastIndexOf('.', lastPos);

            // With no dot left, the package becomes empty.
            if ( pos == -1 ) {
                pos = 0;
            }

            lastPos = pos - 1;
            pack.setLength(pos);
        }

        return pack.toString();
    }

    /**
     * Picks the class that names the source's primary file. A public class whose name compares
     * equal to the file's base name is returned at once. Otherwise the result is the last public
     * class met, or null when none is public.
     */
    protected ClassElement getPrimary( SourceElement src ) {
        Log.entry("Entering function ClassPropertyChanges::getPrimary");

        DataObject dObj = (DataObject)src.getCookie( DataObject.class );

        FileObject fo   = dObj.getPrimaryFile();

        ClassElement[] classes = src.getClasses();
        ClassElement bestClass = null;

        for (int i = 0; i < classes.length; i++) {

            if (Modifier.isPublic( classes[i].getModifiers() )) {
                bestClass = classes[i];
                if (classes[i].getName().equals( fo.getName() )) {
                    return classes[i];
                }
            }
        }

        return bestClass;
    }

    /**
     * Only a top-level class that is the primary class of its source triggers a file rename. Inner
     * and secondary classes return before anything is computed.
     */
    protected void renameFile(final ClassElement clazz, Identifier oldID, Identifier newID) {
        Log.entry("Entering function ClassPropertyChanges::renameFile");

        if (clazz.isInner() || (clazz != getPrimary(clazz.getSource()))) {
            return;
        }

        try {
            String newPackage = newID.getQualifier();
            String oldPackage = oldID.getQualifier();

            SourceElement source = clazz.getSource();
            DataObject    dObj   = (DataObject)source.getCookie( DataObject.class );
            FileObject    fo     = dObj.getPrimaryFile();

            Log.out("File is " + fo.getNameExt());

            FileSystem system = fo.getFileSystem();
            // newC describes the class as it is now. oldC is a clone given the old name and
            // package, so one pair of descriptors covers both states.
            final ClassInfo newC = mEventUtil.createBasicClassInfo( clazz, 1 );
            final ClassInfo oldC = (ClassInfo) newC.clone();

            oldC.setName(oldID.getName());
            oldC.setPackage(oldPackage);

            String oldName = fo.getNameExt();
            String newName = oldName;

            if (oldID.getName().equals(oldName) && (Modifier.isPublic(clazz.getModifiers()))) {
                newName = oldID.getName() + ".java";
            }
            Log.out("CPC: Old name is '" + oldName + "'");
            Log.out("CPC: New name is '" + newName + "'");

            // When the old and new file names coincide, the old name is rebuilt from oldC's outer
            // class name, with dots turned to '$', plus ".java".
            if (oldName.equals(newName)) {
                oldName = JavaClassUtils.getOuterClassName(oldC.getName().replace('.','$')) + ".java";
                Log.out("CPC: Set old name to " + oldName);
            }

            String newFileName = null;
            String oldFileName = null;

            Log.out("Got a class name change");
            Log.out("Old package = " + oldPackage);
            Log.out("New package = " + newPackage);

            // Package paths use the platform separator and end in one only when non-empty.
            // Example: display name "/src", package "com.x" and "Foo.java" give
            // "/src/com/x/Foo.java", and an empty package gives "/src/Foo.java".
            String newPackagePath = newPackage.trim().replace( '.', File.separatorChar );
            String oldPackagePath = oldPackage.trim().replace( '.', File.separatorChar );

            if (newPackagePath.length() > 0) {
                newPackagePath = newPackagePath + File.separator;
            }

            if (oldPackagePath.length() > 0) {
                oldPackagePath = oldPackagePath + File.separator;
            }

            newFileName = system.getDisplayName() + File.separator +
                          newPackagePath + newName;

            oldFileName = system.getDisplayName() + File.separator +
                          oldPackagePath + oldName;

            newC.setFilename(newFileName);

            // oldC gets a filename only when the two paths differ even ignoring case.
            if(!oldFileName.equalsIgnoreCase(newFileName)) {
                oldC.setFilename(oldFileName);
            }

            // Asks oldC for its classifier first and falls back to newC only when that returns
            // null.
            if (oldC.retrieveClassifier() == null) {
                newC.retrieveClassifier();
            }

            Log.out("CPC: old class is " + oldC.toString());
            Log.out("CPC: new class is " + newC.toString());
            Log.out("File renamed: " + oldFileName + " to " + newFileName);

            // Moves the file only when the paths differ and the old file still exists. The
            // round-trip flag is set for the move, so handlers here that check it skip their
            // updates, and finally always clears it.
            if (!oldFileName.equals( newFileName ) && (new File(oldFileName).exists())) {
                Log.out("[CNC]Moving " + oldFileName + " to " + newFileName);
                EventManager.setRoundTripActive(true);
                try {
                    NBGDProEventProcessor ep = new NBGDProEventProcessor();
                    ep.moveFile(oldFileName, newFileName);
                } finally {
                    EventManager.setRoundTripActive(false);
                }
            }


            // The check-in is queued with invokeLater, so it runs on the Swing event thread after
            // the current event finishes.
            Runnable r = new Runnable() {
                public void run() {
                    JavaClassUtils.checkInNewFile(oldC, newC, oldC.getFilename());
                }
            };
            SwingUtilities.invokeLater(r);
        } catch (Exception e) {
            Log.stackTrace(e);
        }
    }

    /**
     * Resolves both superclass identifiers to qualified names, with empty strings for null. It
     * then reports the old one as removed and the new one as extended, and adjusts imports.
     */
    protected void handleSuperClassEvent(PropertyChangeEvent evt) {
        Log.entry("Entering function ClassPropertyChanges::handleSuperClassEvent");

        if ((evt.getSource() instanceof ClassElement) &&
           !(EventManager.isRoundTripActive())) {
            ClassElement clazz = (ClassElement) evt.getSource();

            ClassInfo info = mEventUtil.createBasicClassInfo(clazz, 1);

            Identifier oldID;
            Identifier newID;
            oldID = (Identifier) evt.getOldValue();
            newID = (Identifier) evt.getNewValue();

            TypeResolver tr     = new TypeResolver();
            SourceElement srcEle = clazz.getSource();

            String oldName = "";
            String newName = "";

            if (oldID != null) {
                if(oldID.getFullName() == null) {
                    oldName = tr.getQualifiedName(srcEle, oldID.getName());
                } else {
                    oldName = tr.getQualifiedName(srcEle, oldID.getFullName());
                }
            }
            if (newID != null) {
                if (newID.isQualified() == false) {
                    Log.out("Got the wrong idenfier for new class........" + newID.getFullName());
                    newName = tr.getQualifiedName(srcEle, newID.getFullName());
                } else {
                    newName = newID.getFullName();
                }
            }

            // Equal resolved names end the handler with no update. This includes both ids being
            // null, where "" equals "".
            if (oldName.equals(newName)) {
                Log.out("Trying to add and remove the same ........... ");
                return;
            }

            if (oldID != null) {
                try {
                    srcEle.removeImport(new Import( oldID, false ));
                } catch (Exception e) {
                    Log.stackTrace(e);
                }
                Log.out("REMOVING an extended class " + oldID.getName());
                info.setRemovedExtendedClass(oldID.getQualifier(), oldID.getName());
            }

            if (newID != null) {
                Log.out("ADDING an extended class " + newID.getName());
                info.setExtendedClass(newID.getQualifier(), newID.getName());

                try {
                    // Adds an import only when the new name contains a dot past its first
                    // character.
                    if (newID.getName().indexOf('.') > 0) {
                        Log.out("adding an import " + newID.getFullName());
                        srcEle.addImport(new Import(newID, false));
                    }
                } catch (Exception e) {
                    Log.stackTrace(e);
                }
            }

            info.update();
            Log.out("Done Updating Describe............................................");
        }
    }

    /**
     * Reports the class's current modifiers after a class-kind change. This handler sends its
     * update even during a round trip.
     */
    protected void handleClassTypeEvent( PropertyChangeEvent evt ) {
        Log.entry("Entering function ClassPropertyChanges::handleClassTypeEvent");

        if (evt.getSource() instanceof ClassElement) {
            ClassElement clazz = (ClassElement) evt.getSource();

            ClassInfo info = mEventUtil.createBasicClassInfo( clazz, 1 );
            info.setModifiers( new Integer( clazz.getModifiers() ) );
            info.update();
        }
    }

    /**
     * Every element must be a MemberElement, since each one is cast to read its name.
     */
    private void logMembers( String type, String memberType, Vector elements ) {
        Log.entry("Entering function ClassPropertyChanges::logMembers");



        MemberElement field;
        for (int i = 0; i < elements.size(); i++) {
            field = (MemberElement)elements.elementAt(i);

            Log.out(type + " a " + memberType + ": " + field.getName());
        }
    }

    /**
     * Asks each registered instance to detach itself through its own classElement, which also
     * removes its map entry. The try covers the whole loop, so one exception stops the remaining
     * instances and is logged.
     */
    public static void removeListeners() {
        Log.entry("Entering function ClassPropertyChanges::removeListeners");

        try {
            Enumeration keys = elementMap.keys();

            String className;
            while (keys.hasMoreElements()) {
                className = (String)keys.nextElement();
                ClassPropertyChanges cpc = (ClassPropertyChanges)elementMap.get(className);
                cpc.removeClassMemberListeners((ClassElement)null);
            }
        } catch (Exception e) {
            Log.stackTrace(e);
        }
    }

    /**
     * Moves the instance stored under the old key to the new key. When nothing is registered under
     * the old key, the map is unchanged.
     */
    public void renameListener( Identifier oldId, Identifier newId ) {
        Log.entry("Entering function ClassPropertyChanges::renameListener");

        String oldKey = getClassKey(oldId);
        String newKey = getClassKey(newId);

        ClassPropertyChanges cg = (ClassPropertyChanges)elementMap.get(oldKey);

        if (cg != null) {
            Log.out("Renaming listener for " + oldKey + " to " + newKey);

            elementMap.remove(oldKey);
            elementMap.put(newKey, cg);
        }
    }

    private String getClassKey(ClassElement el) {
        Log.entry("Entering function ClassPropertyChanges::getClassKey");

        Identifier id = el.getName();
        return getClassKey(id);
    }

    /**
     * Keys join the project name and the full class name with "/". For example, project "P" and
     * class "a.b.C" give "P/a.b.C", so classes with the same name in different projects stay
     * apart.
     */
    private String getClassKey(Identifier id) {
        Log.entry("Entering function ClassPropertyChanges::getClassKey");

        String pName = NBUtils.getProjectName();

        return pName + "/" + id.getFullName();
    }
}
