/*
 * Resolves indicator items from global_stock_metric records. getLLMItems loads the records whose
 * number is in the given list and maps each to a FiRptItem; getRptMetric2LLMItems first works out
 * which markets the given stock codes belong to, collects the matching mapped indicator numbers
 * from dfa_quota_info records, then hands them to getLLMItems. Both return an empty list when an
 * input list is empty.
 */
package kd.laver.dfa.is.report.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.utils.CollectionUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.is.fin.data.service.impl.ListedCompanyServiceImpl;
import kd.laver.dfa.is.report.enums.MarketCompanyType;
import kd.laver.dfa.is.report.enums.StockType;
import kd.laver.dfa.is.report.enums.SwitchUnitEN;
import kd.laver.dfa.is.report.enums.SwitchUnitZH;
import kd.laver.dfa.is.report.pojo.model.item.FiRptItem;
import kd.laver.dfa.is.report.service.FiRptItemOpenService;

public class FiRptItemOpenServiceImpl implements FiRptItemOpenService {

    private static final String ENTITY_GLOBAL_STOCK_METRIC = "global_stock_metric";

    @Override
    public List<FiRptItem> getLLMItems(List<String> globalQuotaNumbers) {
        if (CollectionUtils.isEmpty(globalQuotaNumbers)) {
            return new ArrayList<>();
        }
        // Numbers with no matching record simply produce no item, so the result can be shorter
        // than the input list.
        DynamicObject[] metrics = BusinessDataServiceHelper.load(ENTITY_GLOBAL_STOCK_METRIC,
                "number,name,switch_unit_zh,switch_unit_en,params,param_values,group",
                new QFilter[]{new QFilter("number", "in", globalQuotaNumbers)});
        return Arrays.stream(metrics).map(bean -> {
            FiRptItem item = new FiRptItem(bean.getString("number"), bean.getString("name"));
            item.setId(bean.getString("id"));
            item.setSwitchUnitZN(SwitchUnitZH.getByValue(bean.getString("switch_unit_zh")));
            item.setSwitchUnitEN(SwitchUnitEN.getByValue(bean.getString("switch_unit_en")));
            // params and param_values are split on commas only when both are non-empty, so an item
            // with one side missing gets null for both; for example params "a,b" with param_values
            // "1,2" gives [a, b] and [1, 2].
            if (StringUtils.isNotEmpty(bean.getString("params")) && StringUtils.isNotEmpty(bean.getString("param_values"))) {
                item.setParams(Arrays.asList(bean.getString("params").split(",")));
                item.setParamsValues(Arrays.asList(bean.getString("param_values").split(",")));
            }
            // Dotted names read the number and name of the referenced group record.
            item.setGroupCode(bean.getString("group.number"));
            item.setGroupName(bean.getString("group.name"));
            return item;
        }).collect(Collectors.toList());
    }

    @Override
    public List<FiRptItem> getRptMetric2LLMItems(List<Object> quotaIds, List<String> stockCodes) {
        if (CollectionUtils.isEmpty(quotaIds) || CollectionUtils.isEmpty(stockCodes)) {
            return new ArrayList<>();
        }
        // Each company's stock type is mapped to a market, and types for which
        // StockType.getByValue returns null are dropped; if no stock type is recognized the market
        // set is empty and so is the result.
        Set<MarketCompanyType> markets = new ListedCompanyServiceImpl().getCompanyInfoByStockCodes(stockCodes).stream()
                .map(c -> StockType.getByValue(c.getStockType())).filter(Objects::nonNull)
                .map(StockType::getMarketCompanyType).collect(Collectors.toSet());
        // The linked set removes duplicate numbers while keeping first-seen order: if quota A maps
        // to China number X and global number Y and quota B to China number X, with both markets
        // present the numbers are [X, Y].
        Set<String> numbers = new LinkedHashSet<>();
        for (DynamicObject quota : BusinessDataServiceHelper.load(quotaIds.toArray(), EntityMetadataCache.getDataEntityType("dfa_quota_info"))) {
            // A quota adds its compindicators number only when a CHINA-market company is present,
            // and its oscompindicators number only for a GLOBAL one; blank mappings are skipped.
            if (markets.contains(MarketCompanyType.CHINA) && StringUtils.isNotBlank(quota.getString("compindicators.number"))) {
                numbers.add(quota.getString("compindicators.number"));
            }
            if (markets.contains(MarketCompanyType.GLOBAL) && StringUtils.isNotBlank(quota.getString("oscompindicators.number"))) {
                numbers.add(quota.getString("oscompindicators.number"));
            }
        }
        return getLLMItems(new ArrayList<>(numbers));
    }
}
