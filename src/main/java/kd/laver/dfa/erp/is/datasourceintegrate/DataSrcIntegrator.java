package kd.laver.dfa.erp.is.datasourceintegrate;

import java.util.List;

import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctBookReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctBookResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctCalendarResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctTableResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewAndElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.BalanceResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.ReportItemData;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.ReportItemDataTypeResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.TempSchemeResp;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.AcctDimensionRptDTO;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;

/**
 * Common query contract for every data source. Callers get an implementation from the factory,
 * which sets the connection info before returning it, so the methods below can rely on it being
 * set. Report queries wrap their result in Response, while ledger queries return bare lists.
 */
public interface DataSrcIntegrator {
    //设置连接
    void setConnectInfo(DataSrcConnectInfo connectInfo);

    //查询金蝶星析报表存储的科目维度行统计列明细值
    Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam externalFiItemDataQueryParam);
    /**
     * 查询科目维度列表
     */
    Response<List<AcctDimensionRptDTO>> getRptDataAcctDimensions();

    //查询项目分组
    Response<List<GroupDTO>> getGroupList(String langtag);

    //查询项目
    Response<List<ItemObjectDTO>> getItemObjectList(String langtag,GroupDTO groupDTO);

    // 获取账簿列表
    List<AcctBookResp> getAcctBookList(AcctBookReq acctBookReq);
    // 获取会计期间
    List<AcctCalendarResp> getAccountingCalendar(String periodTypeNumber);
    // 科目表查询
    List<AcctTableResp> getAcctTableList();
    // 会计要素查询
    List<AcctElementResp> getAcctElementList(String elementTableId);
    // 会计科目查询
    List<AcctViewAndElementResp> getAcctList(AcctViewReq acctViewReq);

    /**
     * 查询账簿科目期初期末数
     * @param glBalanceDataQueryDTO
     * @return
     */
    List<BalanceResp> getAcctBalanceTable(GLBalanceDataQueryDTO glBalanceDataQueryDTO);

    /**
     * 查询星析报表模板列表
     * @return
     */
    List<TempSchemeResp> getTempSchemeList();
    /**
     * 查询报表项目数据类型列表
     * @return
     */
    List<ReportItemDataTypeResp> getReportItemDataTypeList();

    /**
     * 按方案查询报表项目数据
     * @return
     */
    List<ReportItemData> getRptItemDataBySchemeId(String schemeId);

}
