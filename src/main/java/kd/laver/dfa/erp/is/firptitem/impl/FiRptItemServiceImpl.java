/*
 * Looks up financial report items, both standard items and tenant-defined custom items, and works
 * out which statement type an item belongs to. The current data source comes from
 * DataSourceService. Its type decides which rows of the item-mapping entity apply, and in
 * getCustomRptItemNumber its repo group does too. A statement type is resolved from the number of
 * a standard item's "group" reference, always under the CHINA market type. Standard items can also
 * be listed in display order, either for one statement or for all statements.
 */
package kd.laver.dfa.erp.is.firptitem.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.datasource.DataSourceService;
import kd.laver.dfa.erp.business.datasource.impl.DataSourceServiceImpl;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcBriefInfo;
import kd.laver.dfa.erp.is.firptitem.FiRptItemService;
import kd.laver.dfa.is.report.converter.FiRptItemConverter;
import kd.laver.dfa.is.report.enums.FiStatementEnum;
import kd.laver.dfa.is.report.enums.MarketCompanyType;
import kd.laver.dfa.is.report.pojo.model.item.FiStandardRptItem;

/**
 * @Description: 报表项目相关操作实现
 */
public class FiRptItemServiceImpl implements FiRptItemService {

    private static final Log logger = LogFactory.getLog(FiRptItemServiceImpl.class);
    /**
     * Each instance creates its own data source service, which every mapping lookup asks for the
     * current data source type.
     */
    private final DataSourceService dataSourceService = new DataSourceServiceImpl();

    /**
     * Standard item entity; the number of an item's "group" reference identifies its statement
     * type.
     */
    private static final String ENTITY_STANDARD_ITEM_INFO = "ipo_fin_report_item";

    /**
     * Mapping rows that link a custom "itemnumber" to a standard "finreportitem" for a given data
     * source type and items group.
     */
    private static final String ENTITY_ITEM_MAPPING = "dfa_item_mapping";

    @Override
    public Map<String, String> getCustomRptItemNumber(Set<String> standardRptItemNumbers) {
        // A missing repo group stops the lookup with a business exception, because the mapping
        // query filters on the group code.
        DataSrcBriefInfo dataSrcBriefInfo = dataSourceService.getDataSrcInfo();
        CodeName repoGroup = dataSrcBriefInfo.getRepoGroup();
        if (repoGroup == null) {
            throw new KDBizException(
                    ResManagerCustom.loadKDString("未配置报表项目映射", "FiRptItemServiceImpl_1", "laver-dfa-erp-service", new Object[0]));
        }
        // 根据标准报表科目查询自定义科目
        DynamicObject[] itemMappingObjs = BusinessDataServiceHelper.load(ENTITY_ITEM_MAPPING,
                "itemnumber,finreportitem",
                new QFilter[]{
                        new QFilter("datasrctype", "=", dataSrcBriefInfo.getDataSrcType().getTypeVal())
                        , new QFilter("itemsgroup.number", "=", repoGroup.getCode())
                        , new QFilter("finreportitem.number", "in", standardRptItemNumbers)
                });
        // An empty result throws instead of returning an empty map. Rows that have an empty custom
        // number are dropped. For example, rows (A01 → 1001) and ("" → 1002) give {A01=1001}. If
        // two rows share a custom number, Collectors.toMap throws IllegalStateException.
        if (itemMappingObjs == null || itemMappingObjs.length == 0) {
            throw new KDBizException(ResManagerCustom.loadKDString("租户未进行报表项目映射，请检查", "FiRptItemServiceImpl_2", "laver-dfa-erp-service", new Object[0]));
        }
        // 过滤自定义报表项目编码为空的映射
        return Arrays.stream(itemMappingObjs)
                .filter(m -> StringUtils.isNotEmpty(m.getString("itemnumber")))
                .collect(Collectors.toMap(o -> o.getString("itemnumber"), o -> o.getDynamicObject("finreportitem").getString("number")));
    }

    /**
     * Returns null, with an error log, when no standard item has the given number.
     */
    @Override
    public FiStatementEnum getStatementEnumByStandard(String standardRptItemNumber) {
        // 根据标准报表项目查询所在的标准分录类型
        DynamicObject stdReportItemObj = BusinessDataServiceHelper.loadSingle(ENTITY_STANDARD_ITEM_INFO, "group",
                new QFilter[]{new QFilter("number", "=", standardRptItemNumber)});
        if (stdReportItemObj == null) {
            logger.error("{}中未匹配到报表项目 返回空，报表项目编码：{}", ENTITY_STANDARD_ITEM_INFO, standardRptItemNumber);
            return null;
        }
        // The group number of the standard item is the statement type code that
        // FiStatementEnum.getByType resolves.
        String typeNumber = stdReportItemObj.getDynamicObject("group").getString("number");
        return FiStatementEnum.getByType(MarketCompanyType.CHINA, typeNumber);
    }

    @Override
    public FiStatementEnum getStatementEnumByCustom(String customRptItemNumber) {
        // Unlike getCustomRptItemNumber, this lookup filters by data source type and custom number
        // only, not by repo group.
        DataSrcBriefInfo dataSrcBriefInfo = dataSourceService.getDataSrcInfo();
        // 根据自定义报表项目编码查询其映射的标准报表项目
        DynamicObject itemMappingObj = BusinessDataServiceHelper.loadSingle(ENTITY_ITEM_MAPPING, "finreportitem",
                new QFilter[]{
                        new QFilter("datasrctype", "=", dataSrcBriefInfo.getDataSrcType().getTypeVal())
                        , new QFilter("itemnumber", "=", customRptItemNumber)
                });
        if (itemMappingObj == null) {
            logger.error("未匹配到报表项目，数据源：{}，报表项目编码：{}", dataSrcBriefInfo.getDataSrcType().getTypeVal(), customRptItemNumber);
            return null;
        }
        // Follows two references, from the mapping to the standard item and then to its group, to
        // reach the statement type code.
        String typeNumber = itemMappingObj.getDynamicObject("finreportitem").getDynamicObject("group").getString("number");
        return FiStatementEnum.getByType(MarketCompanyType.CHINA, typeNumber);
    }

    @Override
    public List<FiStandardRptItem> getStandardRptItems(FiStatementEnum statementEnum) {
        List<QFilter> qFilters = new ArrayList<>(8);
        // A null statementEnum leaves the filter list empty, so every standard item is loaded.
        if (statementEnum != null) {
            qFilters.add(new QFilter("group.number", "=", statementEnum.getIpoFinReportType()));
        }
        DynamicObject[] stdReportItemObjs = BusinessDataServiceHelper.load(ENTITY_STANDARD_ITEM_INFO,
                "id,number,name,rptshowname,parent", qFilters.toArray(new QFilter[]{}), "showrows asc");
        return FiRptItemConverter.convert4Standard(stdReportItemObjs);
    }
}
