/*
 * Builds FiRptDimension values from dfa_rpt_dimension rows. Report and period types become enums,
 * each of the seven code-name dimensions is read as a pair of columns sharing a prefix, and the
 * period string is copied as is. The list overload converts each element in order.
 */
package kd.laver.dfa.is.report.converter;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.model.dimension.FiRptDimension;

/**
 * dfa_rpt_dimension 行转为 FiRptDimension
 */
public class FiRptDimensionConverter {

    public static FiRptDimension convert(DynamicObject obj) {
        FiRptDimension dimension = new FiRptDimension();
        String reportType = obj.getString("reporttype");
        // Blank means no report type; any other string must equal a FiReportTypeEnum constant name
        // exactly, or valueOf throws IllegalArgumentException.
        dimension.setReportType(StringUtils.isBlank(reportType) ? null : FiReportTypeEnum.valueOf(reportType));
        // Unlike the report type, an unknown period type becomes null instead of throwing.
        dimension.setPeriodType(FiPeriodTypeEnum.getByValue(obj.getString("periodtype")));
        dimension.setConsolidationScheme(codeName(obj, "consche"));
        dimension.setConsolidationScope(codeName(obj, "conscope"));
        dimension.setAccountingSys(codeName(obj, "acctsys"));
        dimension.setAccountingOrg(codeName(obj, "acctorg"));
        dimension.setAccountingPolicy(codeName(obj, "acctpolicy"));
        dimension.setCurrency(codeName(obj, "currency"));
        dimension.setAmountUnit(codeName(obj, "amountunit"));
        dimension.setPeriod(obj.getString("period"));
        return dimension;
    }

    public static List<FiRptDimension> convert(List<DynamicObject> objs) {
        return objs.stream().map(FiRptDimensionConverter::convert).collect(Collectors.toList());
    }

    /**
     * For the prefix "currency" this reads the columns currencycode and currencyname; the code
     * columns are the ones FiDimensionEnum lists.
     */
    private static CodeName codeName(DynamicObject obj, String prefix) {
        return new CodeName(obj.getString(prefix + "code"), obj.getString(prefix + "name"));
    }
}
