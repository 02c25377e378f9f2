/*
 * Holds one shared relative path string as a public static constant.
 */
package com.jaldevo.common.gov.service;

public abstract class CommonConstants {

    public static final String MINE = "v3/gov/user/";


}
