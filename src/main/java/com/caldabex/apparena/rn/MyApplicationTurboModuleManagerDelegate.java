/*
 * Gives React Native's TurboModule manager a delegate built from the application context and
 * package list. initHybrid is native, so it needs a matching C++ library loaded at runtime.
 */
package com.caldabex.apparena.rn;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Class responsible to load the TurboModules. This class has native methods and needs a corresponding C++
 * implementation to work correctly.
 */
public class MyApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

  private static volatile boolean sIsSoLibraryLoaded;

  protected MyApplicationTurboModuleManagerDelegate(
      ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  protected native HybridData initHybrid();

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {
    /**
     * Overriding build is what makes the framework create this subclass instead of the base
     * delegate.
     */
    protected MyApplicationTurboModuleManagerDelegate build(
        ReactApplicationContext context, List<ReactPackage> packages) {
      return new MyApplicationTurboModuleManagerDelegate(context, packages);
    }
  }
}
