/*
 * Builds the lookup keys of a method change as "name(type,type)", so overloads stay apart. getKey
 * pairs a given name with the old parameters. getNewKey pairs the new name with the new
 * parameters, and each falls back to the old value when no new one was set.
 */
package com.lanronia.integration.events;

/**
 * A change to a method, known by its name and parameter types; the type is its return type.
 */
public class MethodInfo extends MemberInfo {

    protected String[] m_Parameters;
    protected String[] m_NewParameters;

    public MethodInfo(int transaction, String name, String returnType, String[] parameters) {
        super(transaction, name, returnType);
        m_Parameters = parameters;
    }

    public void setNewParameters(String[] parameters) {
        m_NewParameters = parameters;
    }

    protected String getKey(String name) {
        return signature(name, m_Parameters);
    }

    protected String getNewKey() {
        return signature((m_NewName != null) ? m_NewName : m_Name, (m_NewParameters != null) ? m_NewParameters : m_Parameters);
    }

    /**
     * Parameters are joined with commas and no spaces: "add" with { "int", "String" } gives
     * "add(int,String)", and an empty array gives "add()".
     */
    private static String signature(String name, String[] params) {
        StringBuffer buf = new StringBuffer(name).append('(');

        for (int i = 0; i < params.length; i++) {
            buf.append((i > 0) ? "," : "").append(params[i]);
        }

        return buf.append(')').toString();
    }
}
