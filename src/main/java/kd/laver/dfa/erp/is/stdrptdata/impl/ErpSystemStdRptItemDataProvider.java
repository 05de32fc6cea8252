/*
 * Translates standard report item numbers into custom numbers, reads multi-period data for the
 * custom numbers through RptItemDataBuilder, and rekeys the result back to the standard numbers. A
 * KDBizException from the lookup, or an empty lookup result, makes request return an empty map.
 */
package kd.laver.dfa.erp.is.stdrptdata.impl;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.threads.ThreadLocalHolders;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.erp.is.firptitem.FiRptItemService;
import kd.laver.dfa.erp.is.firptitem.impl.FiRptItemServiceImpl;
import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;
import kd.laver.dfa.is.report.pojo.param.FiItemDimensionParam;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ErpSystemStdRptItemDataProvider extends AbstractStdRptItemDataProvider {

    private static final Log logger = LogFactory.getLog(ErpSystemStdRptItemDataProvider.class);

    private final FiItemDimensionParam dimensionParam;

    public ErpSystemStdRptItemDataProvider(FiItemDimensionParam dimensionParam) {
        this.dimensionParam = dimensionParam;
    }

    protected FiRptItemService rptItemService = new FiRptItemServiceImpl();

    @Override
    public Map<String, Map<String, Map<FiItemDataType, String>>> request(Set<String> periods,
                                                                         Set<String> standardRptItemNumbers) {
        Map<String, String> itemNumberMap;
        try {
            // The returned map is keyed by custom number, with the standard number as its value;
            // the rekeying at the end relies on this direction.
            itemNumberMap = rptItemService.getCustomRptItemNumber(standardRptItemNumbers);
            logger.info("{} getItemNumber—Result:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(),
                    JsonUtils.serializeObject(itemNumberMap));
            if (itemNumberMap == null || itemNumberMap.isEmpty()) {
                return Collections.emptyMap();
            }
        } catch (KDBizException e) {
            logger.error("{} getItemNumber—ERROR:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), ExceptionUtils.getStackTrace(e));
            return Collections.emptyMap();
        }

        // The builder receives only the custom numbers and returns data keyed by them.
        RptItemDataBuilder builder = new RptItemDataBuilder(dimensionParam, itemNumberMap.keySet());
        Map<String, Map<String, Map<FiItemDataType, String>>> customValMap = builder.buildMultiPeriodMultiItem(periods, BASE_ITEM_DATA_TYPE_LIST);
        // Each custom key is replaced by its standard number. If two custom numbers map to the
        // same standard number, toMap throws IllegalStateException.
        return customValMap.entrySet().stream()
                .collect(Collectors.toMap(e -> itemNumberMap.get(e.getKey()), Map.Entry::getValue));
    }
}
