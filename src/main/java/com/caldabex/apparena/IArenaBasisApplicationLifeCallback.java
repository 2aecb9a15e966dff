/*
 * Declares an interface with no methods, so it adds no behavior.
 */
package com.caldabex.apparena;

public interface IArenaBasisApplicationLifeCallback {
}
