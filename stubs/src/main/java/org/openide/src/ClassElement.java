/*
 * Stand-in for the IDE's Java source model (org.openide.src): a class or interface with its
 * members. Each change fires the property that the IDE's own model fires for it.
 */
package org.openide.src;

import java.util.ArrayList;

public class ClassElement extends MemberElement {

    private final ArrayList fields = new ArrayList();
    private final ArrayList methods = new ArrayList();
    private final ArrayList constructors = new ArrayList();
    private final ArrayList initializers = new ArrayList();
    private final ArrayList classes = new ArrayList();
    private Identifier[] interfaces = new Identifier[0];
    private Identifier superclass;
    private boolean classOrInterface;
    private JavaDoc javaDoc;
    SourceElement source;

    /**
     * @param name the full name, such as "shop.Cart" or "shop.Cart.Item"
     * @param isClass true for a class, false for an interface
     */
    public ClassElement(Identifier name, int modifiers, boolean isClass) {
        super(name, modifiers);
        this.classOrInterface = isClass;
    }

    /** The modifiers, with Modifier.INTERFACE for an interface. */
    public int getModifiers() {
        return super.getModifiers() | (classOrInterface ? 0 : java.lang.reflect.Modifier.INTERFACE);
    }

    public boolean isInner() {
        return getDeclaringClass() != null;
    }

    public SourceElement getSource() {
        return isInner() ? getDeclaringClass().getSource() : source;
    }

    /**
     * These setters never throw, unlike the IDE's ones, which declare SourceException.
     */
    public void setClassOrInterface(boolean isClass) {
        boolean old = classOrInterface;
        classOrInterface = isClass;
        firePropertyChange("classOrInterface", Boolean.valueOf(old), Boolean.valueOf(isClass));
    }

    public Identifier getSuperclass() {
        return superclass;
    }

    public void setSuperclass(Identifier id) {
        Identifier old = superclass;
        superclass = id;
        firePropertyChange("superclass", old, id);
    }

    public Identifier[] getInterfaces() {
        return (Identifier[]) interfaces.clone();
    }

    public void setInterfaces(Identifier[] ids) {
        Identifier[] old = interfaces;
        interfaces = (Identifier[]) ids.clone();
        firePropertyChange("interfaces", old, getInterfaces());
    }

    public JavaDoc getJavaDoc() {
        return javaDoc;
    }

    /** Replaces the Javadoc text; the event carries the old and new text. */
    public void setJavaDocText(String text) {
        String old = (javaDoc == null) ? null : javaDoc.getText();
        javaDoc = (text == null) ? null : new JavaDoc(text);
        firePropertyChange("javadoc", old, text);
    }

    public FieldElement[] getFields() {
        return (FieldElement[]) fields.toArray(new FieldElement[0]);
    }

    public FieldElement getField(Identifier name) {
        return (FieldElement) find(fields, name, null);
    }

    public MethodElement[] getMethods() {
        return (MethodElement[]) methods.toArray(new MethodElement[0]);
    }

    public MethodElement getMethod(Identifier name, Type[] types) {
        return (MethodElement) find(methods, name, types);
    }

    public ConstructorElement[] getConstructors() {
        return (ConstructorElement[]) constructors.toArray(new ConstructorElement[0]);
    }

    public ConstructorElement getConstructor(Type[] types) {
        return (ConstructorElement) find(constructors, null, types);
    }

    public InitializerElement[] getInitializers() {
        return (InitializerElement[]) initializers.toArray(new InitializerElement[0]);
    }

    public ClassElement[] getClasses() {
        return (ClassElement[]) classes.toArray(new ClassElement[0]);
    }

    public ClassElement getClass(Identifier name) {
        return (ClassElement) find(classes, name, null);
    }

    public void addField(FieldElement el) {
        change("fields", fields, el, true);
    }

    public void removeField(FieldElement el) {
        change("fields", fields, el, false);
    }

    public void addMethod(MethodElement el) {
        change("methods", methods, el, true);
    }

    public void addConstructor(ConstructorElement el) {
        change("constructors", constructors, el, true);
    }

    public void removeConstructor(ConstructorElement el) {
        change("constructors", constructors, el, false);
    }

    public void addClass(ClassElement el) {
        change("classes", classes, el, true);
    }

    public void removeClass(ClassElement el) {
        change("classes", classes, el, false);
    }

    /**
     * Package-private and fires no event here; the IDE's addInitializer is public.
     */
    void addInitializer(InitializerElement el) {
        initializers.add(el);
    }

    /** Adds or removes a member and fires the list property with the old and new arrays. */
    private void change(String property, ArrayList list, MemberElement el, boolean add) {
        Object[] old = list.toArray();

        if (add) {
            el.declaringClass = this;
            list.add(el);
        } else {
            list.remove(el);
        }

        firePropertyChange(property, old, list.toArray());
    }

    /** Finds a member by its simple name (when given) and its parameter types (when given). */
    private static MemberElement find(ArrayList list, Identifier name, Type[] types) {
        for (int i = 0; i < list.size(); i++) {
            MemberElement m = (MemberElement) list.get(i);

            if ((name != null) && !m.getName().getName().equals(name.getName())) {
                continue;
            }

            if ((types == null) || sameTypes(((ConstructorElement) m).getParameters(), types)) {
                return m;
            }
        }

        return null;
    }

    private static boolean sameTypes(MethodParameter[] params, Type[] types) {
        if (params.length != types.length) {
            return false;
        }

        for (int i = 0; i < params.length; i++) {
            if (!params[i].getType().equals(types[i])) {
                return false;
            }
        }

        return true;
    }
}
