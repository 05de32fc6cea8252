/*
 * Declares the query that turns one paragraph's metric configuration and the report-writing
 * parameters into a single metrics result for that paragraph.
 */
package kd.laver.dfa.erp.business.reportframework;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkMetricConfig;
import kd.laver.dfa.erp.common.dto.ParagraphMetricsResultDTO;
import kd.laver.dfa.erp.common.dto.ReportWritingParam;

public interface ParagraphFiMetricsService {
    /**
     * 根据段落配置查询数据
     *
     * @param config 段落指标配置
     * @param param  报表写作参数
     * @return 段落指标结果DTO
     */
    ParagraphMetricsResultDTO queryParagraphData(FrameworkMetricConfig config, ReportWritingParam param);

}
