/*
 * Definition of one indicator: database id, code, name, display name and unit. FiQuotaValue reads
 * its code, display name and unit from this object on every call instead of copying them, so
 * changing a FiQuota after wrapping it changes what the value reports.
 */
package kd.laver.dfa.is.report.pojo.model.quota;

import kd.laver.dfa.is.report.enums.FiQuotaUnitEnum;

/**
 * 指标：id、编码、名称、显示名与单位（dfa_quota_info）
 */
public class FiQuota {

    private Long quotaId;
    private String code;
    private String name;
    private String showName;
    private FiQuotaUnitEnum unit;

    public Long getQuotaId() {
        return quotaId;
    }

    public void setQuotaId(Long quotaId) {
        this.quotaId = quotaId;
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

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public FiQuotaUnitEnum getUnit() {
        return unit;
    }

    public void setUnit(FiQuotaUnitEnum unit) {
        this.unit = unit;
    }
}
