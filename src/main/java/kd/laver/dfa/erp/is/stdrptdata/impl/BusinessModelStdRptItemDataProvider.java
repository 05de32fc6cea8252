/*
 * Fetches standard report item values through BusinessRptItemDataBuilder. Values are requested for
 * every given period and for the six base data types of the abstract base class. Item numbers pass
 * through a lookup map, and the result keys are translated back through that map.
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
import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;
import kd.laver.dfa.is.report.pojo.param.FiItemDimensionParam;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * @Description: ERP业务模型数据提供实现
 */
public class BusinessModelStdRptItemDataProvider extends AbstractStdRptItemDataProvider {

    private static final Log logger = LogFactory.getLog(BusinessModelStdRptItemDataProvider.class);
    /**
     * Dimension parameters are kept from construction and handed to each builder that request
     * creates.
     */
    private final FiItemDimensionParam dimensionParam;

    public BusinessModelStdRptItemDataProvider(FiItemDimensionParam para) {
        this.dimensionParam = para;
    }

    @Override
    public Map<String, Map<String, Map<FiItemDataType, String>>> request(Set<String> periods, Set<String> standardRptItemNumbers) {
        Map<String, String> itemNumberMap;
        try {
            // Each number maps to itself, so translating the keys at the end returns the builder's
            // keys unchanged. Because the input is a Set, toMap meets no duplicate keys.
            itemNumberMap = standardRptItemNumbers.stream().collect(Collectors.toMap(key -> key, value -> value));

            logger.info("{} getItemNumber—Result:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), JsonUtils.serializeObject(itemNumberMap));
            // An empty input set returns an empty map without building anything.
            if (itemNumberMap.isEmpty()) {
                return Collections.emptyMap();
            }
        } catch (KDBizException e) {
            logger.error("{} getItemNumber—ERROR:{}", ThreadLocalHolders.ERP_DATA_QUERY_METRIC_TRACE.get(), ExceptionUtils.getStackTrace(e));
            return Collections.emptyMap();
        }

        // The builder is given only the item numbers. Their values come back keyed by item number,
        // then by period, then by data type.
        BusinessRptItemDataBuilder builder = new BusinessRptItemDataBuilder(dimensionParam, itemNumberMap.keySet());
        Map<String, Map<String, Map<FiItemDataType, String>>> customValMap = builder.buildMultiPeriodMultiItem(periods, BASE_ITEM_DATA_TYPE_LIST);

        // 将业务模型映射返回的自定义数据 转换为相应的标准报表项目数据
        return customValMap.entrySet().stream().collect(Collectors.toMap(e -> itemNumberMap.get(e.getKey()), Map.Entry::getValue));
    }
}
