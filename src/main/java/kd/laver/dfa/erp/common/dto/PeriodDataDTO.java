/*
 * Immutable value for one period. All four fields are final and set once by the constructor, so an
 * instance cannot change after being used as a map key or set element.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.Objects;

/**
 * 会计日历生成的一个期间：年、年内序号（月/季/年）、编码和名称
 */
public class PeriodDataDTO {

    private final int year;

    private final int period;

    private final String code;

    private final String name;

    public PeriodDataDTO(int year, int period, String code, String name) {
        this.year = year;
        this.period = period;
        this.code = code;
        this.name = name;
    }

    public int getYear() {
        return year;
    }

    public int getPeriod() {
        return period;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Equal only when year, period, code and name all match. Two periods with the same year and
     * number but different names are therefore distinct.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PeriodDataDTO that = (PeriodDataDTO) o;
        return year == that.year && period == that.period && Objects.equals(code, that.code) && Objects.equals(name, that.name);
    }

    /**
     * Hashes the same four fields that equals compares, so equal periods hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(year, period, code, name);
    }
}
