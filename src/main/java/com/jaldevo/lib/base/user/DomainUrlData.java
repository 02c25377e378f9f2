/*
 * Serializable holder for one project entry: an id, a name, a URL and five further string slots,
 * byzt1 to byzt5. Each field has a plain getter and setter with no validation or defaults, so any
 * field never set reads as null.
 */
package com.jaldevo.lib.base.user;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or renaming fields changes it, and data serialized earlier can then no longer be read
 * back.
 */
public class DomainUrlData implements Serializable {

    /**
     * Every field, the id included, is a String.
     */
    private String id;
    private String projectName;
    private String projectUrl;
    private String byzt1;
    private String byzt2;
    private String byzt3;
    private String byzt4;
    private String byzt5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }

    public String getByzt1() {
        return byzt1;
    }

    public void setByzt1(String byzt1) {
        this.byzt1 = byzt1;
    }

    public String getByzt2() {
        return byzt2;
    }

    public void setByzt2(String byzt2) {
        this.byzt2 = byzt2;
    }

    public String getByzt3() {
        return byzt3;
    }

    public void setByzt3(String byzt3) {
        this.byzt3 = byzt3;
    }

    public String getByzt4() {
        return byzt4;
    }

    public void setByzt4(String byzt4) {
        this.byzt4 = byzt4;
    }

    public String getByzt5() {
        return byzt5;
    }

    public void setByzt5(String byzt5) {
        this.byzt5 = byzt5;
    }
}
