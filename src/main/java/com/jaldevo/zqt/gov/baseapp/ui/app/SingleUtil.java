/*
 * A lazily created singleton that holds one boolean refresh flag; any caller can read or set it,
 * and it starts as false.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app;

public class SingleUtil {
    private static SingleUtil instance;
    private boolean isRefrsh;

    public boolean isRefrsh() {
        return this.isRefrsh;
    }

    public void setRefrsh(boolean refrsh) {
        this.isRefrsh = refrsh;
    }

    private SingleUtil() {
    }

    public static SingleUtil getInstance() {
        if (instance == null) {
            instance = new SingleUtil();
        }
        return instance;
    }
}
