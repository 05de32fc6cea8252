package kd.laver.dfa.erp.is.report.service;

import java.util.List;
import java.util.Map;

import kd.laver.dfa.erp.is.report.entity.StandardRptResp;

/**
 * 标准财报 查询接口
 */
public interface StandardRptDataQueryService {

    /**
     * @return 从ipo获取报表列表
     */
    List<StandardRptResp> getStandardRptList();

    /**
     * 从数据库获取报表IPO项目映射
     *
     * @param tableNum 报表分组编码
     * @return 项目编码-->项目名称
     */
    Map<String,String> getStandardRptItemNumNameFromTableNum(String tableNum);
}
