/*
 * Parsed route entry: a version, the routes it covers, and useFlag defaulting to true.
 */
package com.caldabex.apparena.rn.cache;

import java.util.List;

public class RnVersionFunctionConfig {

    public String version;

    public boolean useFlag = true;

    public List<String> router;
}
