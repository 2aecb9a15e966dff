/*
 * Eager singleton of BasisConfigConstant: one instance is built at class load, its constructor
 * sets key id 1 and the public key, and getInstance returns it.
 */
package com.caldabex.apparena.android.config;

public class ConfigConstant extends BasisConfigConstant {
    private final static ConfigConstant mConfigConstant = new ConfigConstant();

    private ConfigConstant() {
        super();

        mKeyId = 1;
        mPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTOkOuxtD9f9SBsFellDJr8JTIRgDbihOpNeSx51T90L6Uy9iRDt25Vfr3pDb7bvceOqBxRLVwRF3JB6ho53rhrtFlU5kyyjDOLNvkemffogmYu8mRJ/J74cPeI6PmX/ab6TtV5z5MLR+OxxT2Cl+XEMq4dT4vY2VXpF5o0JIYEQIDAQAB";
    }

    public static BasisConfigConstant getInstance() {
        return mConfigConstant;
    }
}
