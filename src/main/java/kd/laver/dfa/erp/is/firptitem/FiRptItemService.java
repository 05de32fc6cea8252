package kd.laver.dfa.erp.is.firptitem;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.laver.dfa.common.annotation.ToB;
import kd.laver.dfa.is.report.enums.FiStatementEnum;
import kd.laver.dfa.is.report.pojo.model.item.FiStandardRptItem;

/**
 * @Description: 定义报表项目相关操作接口
 */
@ToB
public interface FiRptItemService {

    /**
     * 根据标准报表项目集合查询匹配的客户自定义报表项目编码
     *
     * @param standardRptItemNumbers 标准报表科目编码结合
     * @return 自定义报表科目编码-->标准报表科目编码 映射
     */
    Map<String, String> getCustomRptItemNumber(Set<String> standardRptItemNumbers);

    /**
     * 根据标准报表项目编码查询对应的报表类型枚举
     *
     * @param standardRptItemNumber 标准报表项目编码
     * @return 财报类型
     */
    FiStatementEnum getStatementEnumByStandard(String standardRptItemNumber);

    /**
     * 根据自定义报表项目编码查询对应的对应的报表类型枚举
     *
     * @param customRptItemNumber 自定义报表项目编码
     * @return 财报类型
     */
    FiStatementEnum getStatementEnumByCustom(String customRptItemNumber);

    /**
     * 根据报表类型枚举查询对应的标准报表项目信息
     *
     * @param statementEnum 财报类型
     * @return 标准报表项目信息
     */
    List<FiStandardRptItem> getStandardRptItems(FiStatementEnum statementEnum);
}
