/*
 * Reads standard report metadata. One query lists the report types configured in the report table,
 * each with the name and number of its referenced report type. The other builds an item number →
 * name map for the standard items whose group number equals the given table number. Both queries
 * read rows and copy fields; neither writes anything.
 */
package kd.laver.dfa.erp.is.report.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.is.report.entity.StandardRptResp;
import kd.laver.dfa.erp.is.report.service.StandardRptDataQueryService;

public class StandardRptDataQueryServiceImpl implements StandardRptDataQueryService {
    //标准报表类型
    private static final String STANDARD_RPT_TABLE = "dfa_fin_report";
    /**
     * Reference field on the report table; its name and number are read with dotted paths.
     */
    private static final String IPO_RPT_TYPE = "fin_report_type";
    private static final String RPT_TYPE = "report_type";
    //标准报表项目
    private static final String STANDARD_RPT_ITEM_TABLE = "ipo_fin_report_item";
    private static final String GROUP = "group";

    @Override
    public List<StandardRptResp> getStandardRptList() {
        List<StandardRptResp> standardRptResps = new ArrayList<>();
        // A null filter array queries every row of the report table.
        DynamicObjectCollection query = QueryServiceHelper.query(STANDARD_RPT_TABLE, RPT_TYPE + "," + IPO_RPT_TYPE + ".name" + "," + IPO_RPT_TYPE + ".number", null);
        query.forEach(item -> {
            StandardRptResp standardRptResp = new StandardRptResp();
            standardRptResp.setRptType(item.getString(RPT_TYPE));
            standardRptResp.setName(item.getString(IPO_RPT_TYPE + ".name"));
            standardRptResp.setNumber(item.getString(IPO_RPT_TYPE + ".number"));
            // Duplicates are skipped as judged by StandardRptResp.equals, so the first occurrence
            // keeps its place. The check scans the list, so the cost grows with the square of the
            // row count.
            if (! standardRptResps.contains(standardRptResp)) {
                standardRptResps.add(standardRptResp);
            }
        });
        return standardRptResps;
    }

    @Override
    public Map<String, String> getStandardRptItemNumNameFromTableNum(String tableNum) {
        Map<String, String> map = new HashMap<>();
        DynamicObjectCollection query = QueryServiceHelper.query(STANDARD_RPT_ITEM_TABLE, "number,name,group.number",
                new QFilter[]{new QFilter(GROUP + ".number", "=", tableNum)});
        query.forEach(item -> {
            String number = item.getString("number");
            String name = item.getString("name");
            // Items missing a number or a name are left out. With a repeated number, the later row
            // overwrites the earlier one. For example, rows (1001, Cash) and (1001, "") give
            // {1001=Cash}.
            if (StringUtils.isNotEmpty(number) && StringUtils.isNotEmpty(name)) {
                map.put(number, name);
            }
        });
        return map;
    }
}
