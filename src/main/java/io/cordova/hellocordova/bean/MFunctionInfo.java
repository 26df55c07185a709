/*
 * Serializable holder for six string attributes of a function entry: code, name, type, URL, icon
 * and default value. An empty constructor lets the fields be filled later through setters, and a
 * full constructor sets all six at once.
 */
package io.cordova.hellocordova.bean;

import java.io.Serializable;

public class MFunctionInfo implements Serializable{
    /**
     * A fixed id keeps previously serialized objects readable as long as later changes stay
     * compatible with Java serialization rules.
     */
    private static final long serialVersionUID = -3824573782622246705L;
    private String FUNC_CODE;
    private String FUNC_NAME;
    private String FUNC_TYPE;
    private String FUNC_URL;
    private String FUNC_ICON;
    private String FUNC_DEFAULT;

    /**
     * Leaves every field null until the setters run.
     */
    public MFunctionInfo() {
    }

    ;

    /**
     * The parameter order matches the field order: code, name, type, URL, icon, default.
     */
    public MFunctionInfo(String fUNC_CODE, String fUNC_NAME, String fUNC_TYPE, String fUNC_URL, String fUNC_ICON, String fUNC_DEFAULT) {
        FUNC_CODE = fUNC_CODE;
        FUNC_NAME = fUNC_NAME;
        FUNC_TYPE = fUNC_TYPE;
        FUNC_URL = fUNC_URL;
        FUNC_ICON = fUNC_ICON;
        FUNC_DEFAULT = fUNC_DEFAULT;
    }

    public String getFUNC_CODE() {
        return FUNC_CODE;
    }

    public void setFUNC_CODE(String fUNC_CODE) {
        FUNC_CODE = fUNC_CODE;
    }

    public String getFUNC_NAME() {
        return FUNC_NAME;
    }

    public void setFUNC_NAME(String fUNC_NAME) {
        FUNC_NAME = fUNC_NAME;
    }

    public String getFUNC_TYPE() {
        return FUNC_TYPE;
    }

    public void setFUNC_TYPE(String fUNC_TYPE) {
        FUNC_TYPE = fUNC_TYPE;
    }

    public String getFUNC_URL() {
        return FUNC_URL;
    }

    public void setFUNC_URL(String fUNC_URL) {
        FUNC_URL = fUNC_URL;
    }

    public String getFUNC_ICON() {
        return FUNC_ICON;
    }

    public void setFUNC_ICON(String fUNC_ICON) {
        FUNC_ICON = fUNC_ICON;
    }

    public String getFUNC_DEFAULT() {
        return FUNC_DEFAULT;
    }

    public void setFUNC_DEFAULT(String fUNC_DEFAULT) {
        FUNC_DEFAULT = fUNC_DEFAULT;
    }

    /**
     * Prints all six fields in declaration order, with null fields printed as "null".
     */
    @Override
    public String toString() {
        return "MFunctionInfo [FUNC_CODE=" + FUNC_CODE + ", FUNC_NAME="
                + FUNC_NAME + ", FUNC_TYPE=" + FUNC_TYPE + ", FUNC_URL="
                + FUNC_URL + ", FUNC_ICON=" + FUNC_ICON + ", FUNC_DEFAULT="
                + FUNC_DEFAULT + "]";
    }
}
