package kd.laver.dfa.erp.business.fimetrics;

import java.util.List;

import kd.laver.dfa.erp.common.dto.MetricsDataQueryDTO;
import kd.laver.dfa.is.report.pojo.model.quota.FiCompanyQuotaValue;
import kd.laver.dfa.persondfa.adapter.dto.IndustryStatisticsDTO;

/**
 * 计算上市公司金融指标数、单位金融指标数、行业指标均值
 */
public interface FinMetricsValueService {

    /**
     * 计算上市公司金融指标数
     *
     * @param metricsDataQueryDTO 查询条件
     */
    List<FiCompanyQuotaValue> calculateListedCompany(MetricsDataQueryDTO metricsDataQueryDTO);

    /**
     * 计算单位金融指标数
     *
     * @param metricsDataQueryDTO 查询条件
     */
    List<FiCompanyQuotaValue> calculateCompanyInner(MetricsDataQueryDTO metricsDataQueryDTO);

    /**
     * 计算行业指标均值
     *
     * @param metricsDataQueryDTO 查询条件
     * @param orgCode             组织编码
     */
    List<IndustryStatisticsDTO> calculateIndustryAverage(MetricsDataQueryDTO metricsDataQueryDTO, String orgCode);
}
