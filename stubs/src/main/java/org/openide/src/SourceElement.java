/*
 * Stand-in for the IDE's Java source model (org.openide.src): the elements of one Java file,
 * built by parsing it with javaparser-core.
 */
package org.openide.src;

import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.comments.JavadocComment;
import com.github.javaparser.ast.type.ClassOrInterfaceType;

import java.util.ArrayList;

public class SourceElement extends Element {

    private final Object cookieSource;
    private Identifier packageId;
    private final ArrayList imports = new ArrayList();
    private final ArrayList classes = new ArrayList();

    /**
     * @param cookieSource the object that getCookie answers, the file's DataObject
     */
    public SourceElement(Object cookieSource) {
        this.cookieSource = cookieSource;
    }

    /** Builds the elements of a Java source text. */
    public static SourceElement parse(String text, Object cookieSource) {
        SourceElement src = new SourceElement(cookieSource);
        CompilationUnit cu = StaticJavaParser.parse(text);

        String pkg = cu.getPackageDeclaration().isPresent() ? cu.getPackageDeclaration().get().getNameAsString() : "";
        src.packageId = (pkg.length() > 0) ? Identifier.create(pkg) : null;

        NodeList imps = cu.getImports();
        for (int i = 0; i < imps.size(); i++) {
            ImportDeclaration imp = (ImportDeclaration) imps.get(i);
            src.imports.add(new Import(Identifier.create(imp.getNameAsString()), imp.isAsterisk()));
        }

        NodeList types = cu.getTypes();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i) instanceof ClassOrInterfaceDeclaration) {
                ClassElement c = build((ClassOrInterfaceDeclaration) types.get(i), pkg, src);
                c.source = src;
                src.classes.add(c);
            }
        }

        return src;
    }

    private static ClassElement build(ClassOrInterfaceDeclaration decl, String outerName, SourceElement src) {
        String name = decl.getNameAsString();
        String full = (outerName.length() > 0) ? outerName + "." + name : name;
        ClassElement c = new ClassElement(Identifier.create(full, name), modifiers(decl.getModifiers()), !decl.isInterface());

        NodeList ext = decl.getExtendedTypes();
        NodeList impl = decl.isInterface() ? ext : decl.getImplementedTypes();
        if (!decl.isInterface() && (ext.size() > 0)) {
            String sup = ((ClassOrInterfaceType) ext.get(0)).getNameWithScope();
            c.setSuperclass(src.resolve(sup));
        }

        Identifier[] ifs = new Identifier[impl.size()];
        for (int i = 0; i < ifs.length; i++) {
            ifs[i] = src.resolve(((ClassOrInterfaceType) impl.get(i)).getNameWithScope());
        }
        c.setInterfaces(ifs);

        if (decl.getJavadocComment().isPresent()) {
            JavadocComment doc = (JavadocComment) decl.getJavadocComment().get();
            c.setJavaDocText(doc.parse().getDescription().toText());
        }

        NodeList members = decl.getMembers();
        for (int i = 0; i < members.size(); i++) {
            BodyDeclaration m = (BodyDeclaration) members.get(i);

            if (m instanceof FieldDeclaration) {
                FieldDeclaration f = (FieldDeclaration) m;
                NodeList vars = f.getVariables();
                for (int j = 0; j < vars.size(); j++) {
                    VariableDeclarator v = (VariableDeclarator) vars.get(j);
                    c.addField(new FieldElement(Identifier.create(v.getNameAsString()), Type.parse(v.getTypeAsString()), modifiers(f.getModifiers())));
                }
            } else if (m instanceof MethodDeclaration) {
                MethodDeclaration md = (MethodDeclaration) m;
                c.addMethod(new MethodElement(Identifier.create(md.getNameAsString()), parameters(md.getParameters()),
                                              Type.parse(md.getTypeAsString()), modifiers(md.getModifiers())));
            } else if (m instanceof ConstructorDeclaration) {
                ConstructorDeclaration cd = (ConstructorDeclaration) m;
                c.addConstructor(new ConstructorElement(Identifier.create(name), parameters(cd.getParameters()), modifiers(cd.getModifiers())));
            } else if (m instanceof InitializerDeclaration) {
                c.addInitializer(new InitializerElement());
            } else if (m instanceof ClassOrInterfaceDeclaration) {
                c.addClass(build((ClassOrInterfaceDeclaration) m, full, src));
            }
        }

        return c;
    }

    /**
     * The identifier of a type name as written, as the IDE's parser gives it: a simple name takes
     * its full name from a single-type import, then java.lang, then the source's package.
     */
    private Identifier resolve(String name) {
        if (name.indexOf('.') >= 0) {
            return Identifier.create(name);
        }

        for (int i = 0; i < imports.size(); i++) {
            Import imp = (Import) imports.get(i);
            if (!imp.isPackage() && imp.getIdentifier().getName().equals(name)) {
                return Identifier.create(imp.getIdentifier().getFullName(), name);
            }
        }

        try {
            Class.forName("java.lang." + name);
            return Identifier.create("java.lang." + name, name);
        } catch (ClassNotFoundException e) {
        }

        return Identifier.create((packageId == null) ? name : packageId.getFullName() + "." + name, name);
    }

    private static MethodParameter[] parameters(NodeList params) {
        MethodParameter[] res = new MethodParameter[params.size()];

        for (int i = 0; i < res.length; i++) {
            Parameter p = (Parameter) params.get(i);
            res[i] = new MethodParameter(p.getNameAsString(), Type.parse(p.getTypeAsString()), p.isFinal());
        }

        return res;
    }

    /** Turns the parsed modifiers into java.lang.reflect.Modifier bits. */
    private static int modifiers(NodeList mods) {
        int res = 0;

        for (int i = 0; i < mods.size(); i++) {
            String kw = ((Modifier) mods.get(i)).getKeyword().asString();

            if (kw.equals("public")) res |= java.lang.reflect.Modifier.PUBLIC;
            else if (kw.equals("protected")) res |= java.lang.reflect.Modifier.PROTECTED;
            else if (kw.equals("private")) res |= java.lang.reflect.Modifier.PRIVATE;
            else if (kw.equals("static")) res |= java.lang.reflect.Modifier.STATIC;
            else if (kw.equals("final")) res |= java.lang.reflect.Modifier.FINAL;
            else if (kw.equals("abstract")) res |= java.lang.reflect.Modifier.ABSTRACT;
            else if (kw.equals("synchronized")) res |= java.lang.reflect.Modifier.SYNCHRONIZED;
            else if (kw.equals("native")) res |= java.lang.reflect.Modifier.NATIVE;
            else if (kw.equals("transient")) res |= java.lang.reflect.Modifier.TRANSIENT;
            else if (kw.equals("volatile")) res |= java.lang.reflect.Modifier.VOLATILE;
        }

        return res;
    }

    public Identifier getPackage() {
        return packageId;
    }

    /**
     * Never throws SourceException, unlike the IDE's setPackage.
     */
    public void setPackage(Identifier id) {
        Identifier old = packageId;
        packageId = id;
        firePropertyChange("package", old, id);
    }

    public Import[] getImports() {
        return (Import[]) imports.toArray(new Import[0]);
    }

    public void addImport(Import imp) {
        if (!imports.contains(imp)) {
            Import[] old = getImports();
            imports.add(imp);
            firePropertyChange("imports", old, getImports());
        }
    }

    public void removeImport(Import imp) {
        if (imports.contains(imp)) {
            Import[] old = getImports();
            imports.remove(imp);
            firePropertyChange("imports", old, getImports());
        }
    }

    public ClassElement[] getClasses() {
        return (ClassElement[]) classes.toArray(new ClassElement[0]);
    }

    public void addClass(ClassElement c) {
        Object[] old = classes.toArray();
        c.source = this;
        classes.add(c);
        firePropertyChange("classes", old, classes.toArray());
    }

    public void removeClass(ClassElement c) {
        Object[] old = classes.toArray();
        classes.remove(c);
        firePropertyChange("classes", old, classes.toArray());
    }

    /** Answers the file's DataObject when it is of the type asked for. */
    public Object getCookie(Class type) {
        return type.isInstance(cookieSource) ? cookieSource : null;
    }
}
