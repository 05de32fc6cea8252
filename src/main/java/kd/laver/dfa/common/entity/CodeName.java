/*
 * Serializable code-and-name pair with value equality: two instances are equal only when they have
 * the same class and matching code and name, with nulls compared as equal.
 */
package kd.laver.dfa.common.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 编码 + 名称
 */
public class CodeName implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public CodeName() {
    }

    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a plain CodeName, even with
        // identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CodeName that = (CodeName) o;
        return Objects.equals(code, that.code) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal pairs give equal hash codes.
        return Objects.hash(code, name);
    }
}
