/*
 * Mutable pair of strings; both fields are null until set, and the setters accept any value
 * without checks.
 */
package de.galdero.ecr.guradoapi.pojos;

/**
 * Name and value of one request header sent by operation.web.Base.
 */
public class PropertyInfo {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
