/*
 * Public-field holder of a name, a key and a value map.
 */
package com.caldabex.apparena.h5.bean;

import java.util.Map;

public class GoToRequestBean {
    public String name;
    public Map<String,Object> value;
    public String key;

}
