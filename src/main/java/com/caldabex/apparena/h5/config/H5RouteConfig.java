/*
 * One route entry: page path, version inserted into it, category code.
 */
package com.caldabex.apparena.h5.config;

public class H5RouteConfig {

    public String path;

    public String version;

    public int cateCode;
}
