/*
 * Data holder for one subpackage bundle: module, local bundle and MD5, path, optional patch.
 */
package com.caldabex.apparena.rn.cache;

public class SubpackageConfig {
    public String moduleName;
    public String localBundleUrl;
    public String localBundleMd5;
    public String path;
    public boolean existPatch;
    public String patchUrl;
    public String patchOrgMd5;
    public String md5;
}
