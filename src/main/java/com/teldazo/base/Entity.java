/*
 * Serializable base giving subclasses a public id and type.
 */
package com.teldazo.base;

import java.io.Serializable;

public abstract class Entity implements Serializable {
    private static final long serialVersionUID = 2194718919598423553L;
    public int id;
    public int type;
}
