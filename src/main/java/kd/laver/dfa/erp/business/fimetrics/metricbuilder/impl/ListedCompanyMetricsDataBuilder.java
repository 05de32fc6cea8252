/*
 * Builds metric values for listed companies from global quota data. It maps company codes to names
 * and loads the report items for the requested global quota codes. It then fetches data for all
 * companies and periods in one call. The nested result, keyed by company, then period, then quota
 * number, becomes one FiCompanyQuotaValue per returned company, each holding one FiReportValue per
 * period.
 */
package kd.laver.dfa.erp.business.fimetrics.metricbuilder.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.lang.Lang;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.is.report.enums.FiCompanyTypeEnum;
import kd.laver.dfa.is.report.pojo.model.item.FiRptItem;
import kd.laver.dfa.is.report.pojo.model.quota.CompanyInfo;
import kd.laver.dfa.is.report.pojo.model.quota.FiCompanyQuotaValue;
import kd.laver.dfa.is.report.pojo.model.quota.FiQuotaDetailsValue;
import kd.laver.dfa.is.report.pojo.model.quota.FiReportValue;
import kd.laver.dfa.is.report.service.FiQuotaOpenService;
import kd.laver.dfa.is.report.service.FiRptItemOpenService;
import kd.laver.dfa.is.report.service.impl.FiQuotaOpenServiceImpl;
import kd.laver.dfa.is.report.service.impl.FiRptItemOpenServiceImpl;

public class ListedCompanyMetricsDataBuilder extends AbstractMetricsDataBuilder {

    private final FiRptItemOpenService fiRptItemOpenService = new FiRptItemOpenServiceImpl();

    private final FiQuotaOpenService fiQuotaOpenService = new FiQuotaOpenServiceImpl();

    private final List<CompanyInfo> companyInfos;

    private final List<String> globalQuotas;

    private final List<String> periods;

    public ListedCompanyMetricsDataBuilder(List<CompanyInfo> companyInfos, List<String> globalQuotas, List<String> periods) {
        this.companyInfos = companyInfos;
        this.globalQuotas = globalQuotas;
        this.periods = periods;
    }

    @Override
    public List<FiCompanyQuotaValue> build() {
        List<FiCompanyQuotaValue> result = new ArrayList<>(16);
        // Collectors.toMap throws IllegalStateException if two CompanyInfo entries share a company
        // code. The map's key set also supplies the company codes queried below.
        Map<String, String> map = companyInfos.stream().collect(Collectors.toMap(CompanyInfo::getCompanyCode, CompanyInfo::getCompanyName));
        List<FiRptItem> items = fiRptItemOpenService.getLLMItems(this.globalQuotas);
        // Items are grouped by code, and only the first item of each group supplies the display
        // name and unit.
        Map<String, List<FiRptItem>> itemsMap = items.stream().collect(Collectors.groupingBy(CodeName::getCode));
        Map<String, Map<String, Map<String, String>>> globalQuotaData = this.fiQuotaOpenService.getGlobalQuotaData(new ArrayList<>(map.keySet()), this.periods, items);
        for (Map.Entry<String, Map<String, Map<String, String>>> bean : globalQuotaData.entrySet()) {
            FiCompanyQuotaValue companyQuotaValue = new FiCompanyQuotaValue();
            companyQuotaValue.setCompanyType(FiCompanyTypeEnum.Listed_COMPANY);
            companyQuotaValue.setCompanyCode(bean.getKey());
            // The name comes from the input list, so a company code returned by the service but
            // absent from companyInfos gets a null name.
            companyQuotaValue.setCompanyName(map.get(bean.getKey()));
            List<FiReportValue> reportValues = new ArrayList<>(16);
            for (Map.Entry<String, Map<String, String>> m: bean.getValue().entrySet()) {
                FiReportValue reportValue = new FiReportValue();
                reportValue.setPeriod(m.getKey());
                List<FiQuotaDetailsValue> quotaDetailsValues = new ArrayList<>(16);
                for (Map.Entry<String, String> n: m.getValue().entrySet()) {
                    FiQuotaDetailsValue quotaDetailsValue = new FiQuotaDetailsValue();
                    quotaDetailsValue.setQuotaNumber(n.getKey());
                    quotaDetailsValue.setShowName(itemsMap.get(n.getKey()).get(0).getName());
                    // A blank or null value stays null. Otherwise the string is parsed as-is, with
                    // no percent scaling or rounding, unlike CompanyInnerMetricsDataBuilder.
                    quotaDetailsValue.setValue(StringUtils.isNotBlank(n.getValue()) ? new BigDecimal(n.getValue()) : null);
                    // The unit follows the current user's language: zh_CN uses the ZN unit, and
                    // any other language uses the EN unit.
                    quotaDetailsValue.setUnit(Objects.equals(Lang.zh_CN, UserCtx.get().getLang()) ? itemsMap.get(n.getKey()).get(0).getSwitchUnitZN().getUnit() : itemsMap.get(n.getKey()).get(0).getSwitchUnitEN().getUnit());
                    quotaDetailsValues.add(quotaDetailsValue);
                }
                reportValue.setData(quotaDetailsValues);
                reportValues.add(reportValue);
            }
            companyQuotaValue.setData(reportValues);
            result.add(companyQuotaValue);
        }
        return result;
    }
}
