/*
 * An empty class with no fields or methods.
 */
package com.caldabex.apparena.na.app.jlxt.service;

public class JZJEventPoolService {
}
