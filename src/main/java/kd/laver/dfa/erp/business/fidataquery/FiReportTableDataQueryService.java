/*
 * Declares the single query that turns a report table request into report item data.
 */
package kd.laver.dfa.erp.business.fidataquery;

import kd.laver.dfa.erp.common.dto.ReportTableDataQueryDTO;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;

public interface FiReportTableDataQueryService {


    /**
     * 查询表格数据
     *
     * @param reportTableDataQueryDTO
     * @return
     */
    FiRptItemDataDTO queryReportTableData(ReportTableDataQueryDTO reportTableDataQueryDTO);

}
