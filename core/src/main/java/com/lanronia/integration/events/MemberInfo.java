/*
 * Describes one field change and applies it to a Map from member key to "modifiers type" text;
 * subclasses change only how the key is built.
 */
package com.lanronia.integration.events;

import java.util.Map;

/**
 * A change to a field: transaction 0 adds, 1 changes, 2 deletes.
 */
public class MemberInfo {

    protected int m_Transaction;
    protected String m_Name;
    protected String m_NewName;
    protected String m_Type;
    protected String m_NewType;
    protected Integer m_Modifiers;

    public MemberInfo(int transaction, String name, String type) {
        m_Transaction = transaction;
        m_Name = name;
        m_Type = type;
    }

    public void setName(String name) {
        m_Name = name;
    }

    public void setNewName(String name) {
        m_NewName = name;
    }

    public void setNewType(String type) {
        m_NewType = type;
    }

    public void setModifiers(Integer modifiers) {
        m_Modifiers = modifiers;
    }

    /** The key of the member in its classifier's table. */
    protected String getKey(String name) {
        return name;
    }

    protected String getNewKey() {
        return getKey((m_NewName != null) ? m_NewName : m_Name);
    }

    /**
     * Applies the change to the classifier's table of these members, whose values are the
     * modifiers and the type: "1 int".
     */
    void apply(Map members) {
        // The old entry is always removed first, under the old name's key, so a rename moves the
        // entry and a delete leaves it removed.
        String old = (String) members.remove(getKey(m_Name));

        if (m_Transaction == 2) {
            return;
        }

        // Split at the first space only; an unknown member starts from "0" and an empty type. For
        // example, old "1 int" with modifiers 9 and no new type gives "9 int".
        String[] was = (old == null) ? new String[] { "0", "" } : old.split(" ", 2);
        String mods = (m_Modifiers != null) ? m_Modifiers.toString() : was[0];
        // A new type wins over the type given at construction, which in turn wins over the stored
        // one.
        String type = (m_NewType != null) ? m_NewType : ((m_Type != null) ? m_Type : was[1]);
        members.put(getNewKey(), mods + " " + type);
    }
}
