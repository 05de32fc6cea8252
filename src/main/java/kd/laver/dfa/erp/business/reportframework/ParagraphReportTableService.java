package kd.laver.dfa.erp.business.reportframework;

import java.util.List;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkReportTableConfig;
import kd.laver.dfa.erp.common.dto.FiRptItemDataDTOWrapper;
import kd.laver.dfa.erp.common.dto.FiStdRptItemDataDTOWrapper;
import kd.laver.dfa.erp.common.dto.ReportWritingParam;

/**
 * Two entry points for report table paragraphs. queryParagraphData serves non-consolidated report
 * types and queryParagraphDataFromStdRpt serves consolidated ones, and each returns its own
 * wrapper type.
 */
public interface ParagraphReportTableService {
    /**
     * 根据段落配置获取段落报表数据（非合并类型）
     *
     * @param frameworkReportTableConfig 段落配置
     * @param param                      报表写作参数
     * @return 段落数据结果
     */
    List<FiRptItemDataDTOWrapper> queryParagraphData(FrameworkReportTableConfig frameworkReportTableConfig, ReportWritingParam param);

    /**
     * 根据段落配置获取段落报表数据 合并报表类型
     *
     * @param frameworkReportTableConfig 段落配置
     * @param param                      报表写作参数
     * @return 段落数据结果
     */

    List<FiStdRptItemDataDTOWrapper> queryParagraphDataFromStdRpt(FrameworkReportTableConfig frameworkReportTableConfig, ReportWritingParam param);

}
