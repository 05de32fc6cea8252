/*
 * Turns dfa_quota_info rows into FiQuota objects, one per row in array order, copying id, number,
 * name and showname. The units code goes through FiQuotaUnitEnum.getByValue, so a missing or
 * unknown code becomes NONE rather than null.
 */
package kd.laver.dfa.is.report.converter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.is.report.enums.FiQuotaUnitEnum;
import kd.laver.dfa.is.report.pojo.model.quota.FiQuota;

/**
 * dfa_quota_info 行转为指标
 */
public class FiQuotaConverter {

    public static List<FiQuota> convert(DynamicObject[] objs) {
        return Arrays.stream(objs).map(obj -> {
            FiQuota quota = new FiQuota();
            quota.setQuotaId(obj.getLong("id"));
            quota.setCode(obj.getString("number"));
            quota.setName(obj.getString("name"));
            quota.setShowName(obj.getString("showname"));
            quota.setUnit(FiQuotaUnitEnum.getByValue(obj.getString("units")));
            return quota;
        }).collect(Collectors.toList());
    }
}
