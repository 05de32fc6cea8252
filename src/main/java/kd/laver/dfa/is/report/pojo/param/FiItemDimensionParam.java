/*
 * Adds no fields of its own; the copy constructor lets item-level queries start from an existing
 * FiDimensionParam.
 */
package kd.laver.dfa.is.report.pojo.param;

/**
 * 按报表项目取数时的维度参数
 */
public class FiItemDimensionParam extends FiDimensionParam {

    private static final long serialVersionUID = 1L;

    public FiItemDimensionParam() {
    }

    /** 复制维度 */
    public FiItemDimensionParam(FiDimensionParam source) {
        // All nine fields are enums or strings, so this field-by-field copy shares nothing mutable
        // with source; a null source throws NullPointerException here.
        setReportType(source.getReportType());
        setPeriodType(source.getPeriodType());
        setAccountingOrgCode(source.getAccountingOrgCode());
        setAccountingSysCode(source.getAccountingSysCode());
        setAccountingPolicyCode(source.getAccountingPolicyCode());
        setCurrencyCode(source.getCurrencyCode());
        setAmountUnitCode(source.getAmountUnitCode());
        setConsolidationSchemeCode(source.getConsolidationSchemeCode());
        setConsolidationScopeCode(source.getConsolidationScopeCode());
    }
}
