/*
 * Turns ipo_fin_report_item rows into FiStandardRptItem objects, one per row in array order. It
 * copies id, number, name and rptshowname, and reads the parent column as a long id. Nothing is
 * looked up or checked here.
 */
package kd.laver.dfa.is.report.converter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.is.report.pojo.model.item.FiStandardRptItem;

/**
 * ipo_fin_report_item 行转为标准报表项目
 */
public class FiRptItemConverter {

    public static List<FiStandardRptItem> convert4Standard(DynamicObject[] objs) {
        return Arrays.stream(objs).map(obj -> {
            FiStandardRptItem item = new FiStandardRptItem();
            item.setId(obj.getLong("id"));
            item.setNumber(obj.getString("number"));
            item.setName(obj.getString("name"));
            item.setRptShowName(obj.getString("rptshowname"));
            item.setParentId(obj.getLong("parent"));
            return item;
        }).collect(Collectors.toList());
    }
}
