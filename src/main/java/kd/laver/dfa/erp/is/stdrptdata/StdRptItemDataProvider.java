package kd.laver.dfa.erp.is.stdrptdata;

import java.util.Map;
import java.util.Set;

import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;

/**
 * @Description: 获取标准报表项目取值
 */
public interface StdRptItemDataProvider {

    /**
     * 获取标准报表项目取值
     *
     * @param periods                期间Set
     * @param standardRptItemNumbers 标准报表项目编码Set
     * @return 标准报表项目编码-->期间-->项目取值类型
     */
    Map<String, Map<String, Map<FiItemDataType, String>>> request(Set<String> periods, Set<String> standardRptItemNumbers);

}
