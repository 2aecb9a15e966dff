/*
 * Implemented by objects that accept a CustomActivityResult callback for activity results.
 */
package com.caldabex.apparena.basis;

public interface ICustomActivityResultHandle {

    void setCustomActivityResult(CustomActivityResult customActivityResult);
}
