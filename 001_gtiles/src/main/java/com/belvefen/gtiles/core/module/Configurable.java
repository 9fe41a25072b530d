/*
 * Declares a contract for objects that expose their configuration as a string-keyed map, plus a
 * shared UNDEFINED marker instance.
 */
package com.belvefen.gtiles.core.module;

import java.util.Map;

public interface Configurable {
    public final static class Undefined {
        private Undefined(){};
    }

    public static final Undefined UNDEFINED = new Undefined();

    public Map<String,Object> config();
}
