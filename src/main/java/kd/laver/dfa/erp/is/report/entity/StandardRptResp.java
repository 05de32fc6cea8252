/*
 * One standard report: its report type, number and name, with value equality over all three.
 */
package kd.laver.dfa.erp.is.report.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 标准报表：报表类型与报表种类
 */
public class StandardRptResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rptType;
    private String number;
    private String name;

    public String getRptType() {
        return rptType;
    }

    public void setRptType(String rptType) {
        this.rptType = rptType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equal only when rptType, number and name all match, so the same number under a different
     * type or name counts as a distinct report.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StandardRptResp that = (StandardRptResp) o;
        return Objects.equals(rptType, that.rptType) && Objects.equals(number, that.number) && Objects.equals(name, that.name);
    }

    /**
     * Hashes the same three fields that equals compares, keeping the two consistent for sets and
     * maps.
     */
    @Override
    public int hashCode() {
        return Objects.hash(rptType, number, name);
    }
}
