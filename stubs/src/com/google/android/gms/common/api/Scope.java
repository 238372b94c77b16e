// Stand-in for an OAuth scope: a value named by its string.
package com.google.android.gms.common.api;

public class Scope {
    public final String name;

    /**
     * An empty name is accepted here, unlike Play services, whose Scope rejects null or empty
     * strings.
     */
    public Scope(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && ((Scope) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
