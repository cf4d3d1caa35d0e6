/*
 * Turns IDE source elements into ClassInfo, MemberInfo, MethodInfo and ConstructorInfo records for
 * the model. createNewClassInfo starts from createBasicClassInfo and resolves the superclass and
 * interfaces through one TypeResolver. It then walks the fields, methods, constructors and nested
 * classes, recursing so that each nested class becomes a full record inside its outer one. Each
 * record carries the transaction number it was built with.
 */
package com.lanronia.netbeans;

import com.lanronia.integration.JavaClassUtils;
import com.lanronia.integration.events.ClassInfo;
import com.lanronia.integration.events.ConstructorInfo;
import com.lanronia.integration.events.MemberInfo;
import com.lanronia.integration.events.MethodInfo;

import org.openide.src.ClassElement;
import org.openide.src.ConstructorElement;
import org.openide.src.FieldElement;
import org.openide.src.Identifier;
import org.openide.src.MethodElement;
import org.openide.src.MethodParameter;
import org.openide.src.SourceElement;

/**
 * Builds the model's change records from the IDE's source elements. Transaction 0 adds,
 * 1 changes, 2 deletes.
 */
public class GDEventUtilities {

    /** The class's name and package only. */
    public ClassInfo createBasicClassInfo(ClassElement clazz, int transaction) {
        SourceElement src = clazz.getSource();
        // A class without a source, or a source without a package statement, gets the empty
        // package.
        Identifier pkgId = (src == null) ? null : src.getPackage();
        String pkg = (pkgId == null) ? "" : pkgId.getFullName();

        ClassInfo info = new ClassInfo(transaction);
        info.setPackage(pkg);
        // The name is relative to the package, so nested classes keep their outer names, e.g.
        // Outer.Inner.
        info.setName(NBUtils.getTypeQualifiedName(pkg, clazz.getName(), clazz));

        return info;
    }

    /** A new class with all it holds: modifiers, comment, superclass, interfaces, members, inner classes. */
    public ClassInfo createNewClassInfo(ClassElement clazz) {
        // Always transaction 0, so a new class and all its members are recorded as additions.
        ClassInfo info = createBasicClassInfo(clazz, 0);
        SourceElement src = clazz.getSource();
        TypeResolver tr = new TypeResolver();

        info.setFilename(NBFileUtils.getFilename(clazz));
        info.setModifiers(new Integer(clazz.getModifiers()));

        if (clazz.getJavaDoc() != null) {
            // The Javadoc text is trimmed of leading and trailing whitespace.
            info.setComment(clazz.getJavaDoc().getText().trim());
        }

        if (clazz.getSuperclass() != null) {
            // The superclass name, as written, is resolved against the source's imports and
            // package, then split into its package and its name within the package.
            String name = tr.getQualifiedName(src, clazz.getSuperclass().getFullName());
            info.setExtendedClass(JavaClassUtils.getPackageName(name), JavaClassUtils.getFullInnerClassName(name));
        }

        Identifier[] interfaces = clazz.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            String name = tr.getQualifiedName(src, interfaces[i].getFullName());
            info.addInterface(JavaClassUtils.getPackageName(name), JavaClassUtils.getFullInnerClassName(name));
        }

        FieldElement[] fields = clazz.getFields();
        for (int i = 0; i < fields.length; i++) {
            info.addMember(createFieldInfo(info, fields[i], 0));
        }

        MethodElement[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++) {
            info.addMethod(createMethodInfo(info, methods[i], 0));
        }

        ConstructorElement[] ctors = clazz.getConstructors();
        for (int i = 0; i < ctors.length; i++) {
            info.addConstructor(createConstructorInfo(info, ctors[i], 0));
        }

        ClassElement[] inner = clazz.getClasses();
        for (int i = 0; i < inner.length; i++) {
            // Recursion gives each nested class its own full record, including its own nested
            // classes, held inside this record.
            info.addInnerClass(createNewClassInfo(inner[i]));
        }

        return info;
    }

    public MemberInfo createFieldInfo(ClassInfo owner, FieldElement field, int transaction) {
        // Uses the field's simple name and its type as the IDE prints it; unlike the superclass
        // and interfaces, the type is not resolved against the imports.
        MemberInfo info = new MemberInfo(transaction, field.getName().getName(), field.getType().toString());
        info.setModifiers(new Integer(field.getModifiers()));

        return info;
    }

    public MethodInfo createMethodInfo(ClassInfo owner, MethodElement method, int transaction) {
        MethodInfo info = new MethodInfo(transaction, method.getName().getName(), method.getReturn().toString(), getTypes(method.getParameters()));
        info.setModifiers(new Integer(method.getModifiers()));

        return info;
    }

    /** A constructor, named after its class. */
    public ConstructorInfo createConstructorInfo(ClassInfo owner, ConstructorElement ctor, int transaction) {
        ClassElement clazz = ctor.getDeclaringClass();
        // A constructor without a declaring class keeps its own name.
        String name = (clazz == null) ? ctor.getName().getName() : clazz.getName().getName();
        ConstructorInfo info = new ConstructorInfo(transaction, name, getTypes(ctor.getParameters()));
        info.setModifiers(new Integer(ctor.getModifiers()));

        return info;
    }

    /** The parameters' types, as written. */
    public static String[] getTypes(MethodParameter[] params) {
        // An empty parameter list gives an empty array, not null.
        String[] types = new String[params.length];

        for (int i = 0; i < params.length; i++) {
            types[i] = params[i].getType().toString();
        }

        return types;
    }
}
