/*
 * Builds an IpoIndustryInfo from a dfa_industry_info record. The record is found either directly
 * by industry number or, for an organisation, through the default parameter entries of one fixed
 * dfa_datasource record. Both public methods end in getIndustryInfoByNumber0, which loads the
 * record, climbs its parent chain and fills the level 1 to 3 codes and names from the records it
 * meets. A missing data source, entry or starting record yields null instead of an exception.
 */
package kd.laver.dfa.erp.business.industry.impl;

import java.util.LinkedList;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.industry.IndustryService;
import kd.laver.dfa.persondfa.adapter.IpoIndustryInfo;

public class IndustryServiceImpl implements IndustryService {

    public static final String INDUSTRY_INFO_TABLE_NAME = "dfa_industry_info";

    public static final String DFA_DATASOURCE = "dfa_datasource";

    /**
     * 获取当前行业信息
     *
     * @param orgCode
     */
    @Override
    public IpoIndustryInfo currentIndustryInfo(String orgCode) {
        // The data source is looked up by one fixed number. If that record is absent, no
        // organisation can be resolved.
        DynamicObject datasource = BusinessDataServiceHelper.loadSingle(DFA_DATASOURCE, new QFilter("number", QCP.equals, "SYS_CG-DBMB-001").toArray());
        if (datasource == null) {
            return null;
        }
        // Only the first entry whose ipoorg_number equals orgCode is used, and any later entries
        // for the same organisation are ignored.
        DynamicObject entry = datasource.getDynamicObjectCollection("defaultparamentry").stream().filter(e -> orgCode.equals(e.getString("ipoorg_number"))).findFirst().orElse(null);
        if (Objects.isNull(entry)) {
            return null;
        }

        return getIndustryInfoByNumber0(entry.getString("industry.number"));
    }

    @Override
    public IpoIndustryInfo getIndustryInfoByNumber(String industryNumber) {
        return getIndustryInfoByNumber0(industryNumber);
    }

    private IpoIndustryInfo getIndustryInfoByNumber0(String industryNumber) {
        DynamicObject cur = BusinessDataServiceHelper.loadSingle(INDUSTRY_INFO_TABLE_NAME, new QFilter("number", QCP.equals, industryNumber).toArray());
        if (Objects.isNull(cur)) {
            return null;
        }
        IpoIndustryInfo info = new IpoIndustryInfo();
        info.setCodeAll(cur.getString("longnumber"));
        info.setNameAll(cur.getString("fullname"));
        info.setId(cur.getLong("id"));
        // The stock code is always blank here, since nothing in the industry record supplies it.
        info.setStockCode("");
        // The chain holds the start record first and then each ancestor in upward order. When two
        // records share a level, findFirst below picks the one nearest the start.
        LinkedList<DynamicObject> industryLink = new LinkedList<>();

        industryLink.add(cur);
        // Climbing stops when parent is empty or "0". A parent id that loads nothing also ends it,
        // and whatever was gathered so far is kept.
        while (StringUtils.isNotEmpty(cur.getString("parent")) && !"0".equals(cur.getString("parent"))) {
            DynamicObject p = BusinessDataServiceHelper.loadSingle(cur.getLong("parent.id"), INDUSTRY_INFO_TABLE_NAME);
            if (Objects.isNull(p)) {
                // 父级行业不存在时停止向上查找
                break;
            }
            industryLink.add(p);
            cur = p;
        }

        // For example, a level-3 start whose parent is level 2 and grandparent level 1 gives the
        // chain [L3, L2, L1], and all three levels are set. A level-1 start sets only level 1. A
        // chain with no level-1 record throws instead of returning partial data.
        DynamicObject l1 = industryLink.stream().filter(e -> "1".equals(e.getString("level"))).findFirst().orElse(null);
        if (Objects.isNull(l1)) {
            throw new RuntimeException("行业信息异常, 1级行业不存在");
        }

        info.setCodeLevel1(l1.getString("number"));
        info.setNameLevel1(l1.getString("name"));

        DynamicObject l2 = industryLink.stream().filter(e -> "2".equals(e.getString("level"))).findFirst().orElse(null);
        DynamicObject l3 = industryLink.stream().filter(e -> "3".equals(e.getString("level"))).findFirst().orElse(null);
        if (Objects.nonNull(l2)) {
            info.setCodeLevel2(l2.getString("number"));
            info.setNameLevel2(l2.getString("name"));
        }

        if (Objects.nonNull(l3)) {
            info.setCodeLevel3(l3.getString("number"));
            info.setNameLevel3(l3.getString("name"));
        }

        return info;
    }

}
