/*
 * Declares the query that takes one paragraph's GL account balance configuration and the
 * report-writing parameters and returns a list of balance responses for that paragraph.
 */
package kd.laver.dfa.erp.business.reportframework;

import java.util.List;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkGLAcctBalanceTableConfig;
import kd.laver.dfa.erp.common.dto.ReportWritingParam;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.BalanceResp;

public interface ParagraphGLAcctBalanceService {
    /**
     * 根据段落配置获取段落科目余额数据(子弹图)
     *
     * @param frameworkGLAcctBalanceTableConfig 段落科目余额配置
     * @param param                             报表写作参数
     * @return 段落科目余额数据列表
     */
   List<BalanceResp> queryParagraphData(FrameworkGLAcctBalanceTableConfig frameworkGLAcctBalanceTableConfig, ReportWritingParam param);
}
