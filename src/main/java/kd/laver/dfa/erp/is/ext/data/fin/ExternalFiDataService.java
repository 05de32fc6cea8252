/*
 * Declares the financial data operations that report code asks of an external data source. Report
 * item data, item groups, item objects and accounting dimensions come wrapped in Response. Account
 * books, calendars, accounts, account tables, elements, balances, template schemes and item data
 * types come back as plain lists. The implementation in this document turns a failed list call
 * into an empty list and a failed Response call into an empty data payload, so callers get empty
 * results instead of exceptions.
 */
package kd.laver.dfa.erp.is.ext.data.fin;

import java.util.List;

import kd.laver.dfa.common.annotation.ToB;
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
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.AcctDimensionRptDTO;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;

@ToB
public interface ExternalFiDataService {
    Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam queryParam);

    Response<List<AcctDimensionRptDTO>> getRptDataAcctDimensions();

    Response<List<GroupDTO>> getGroupList(String langtag);

    Response<List<ItemObjectDTO>> getItemObjectList(String langtag, GroupDTO aimgroup);

    /**
     * Checks reachability by trying to obtain an access token with the stored connection settings,
     * and answers false on failure instead of throwing.
     */
    boolean checkConnectStatus();

    List<AcctBookResp> getAcctBook(AcctBookReq req);

    List<AcctCalendarResp> getAccountingCalendar(String periodTypeNumber);

    List<AcctViewAndElementResp> getAcctList(AcctViewReq req);

    List<AcctTableResp> getAcctTableList();

    List<AcctElementResp> getAcctElementList(String elementTableId);

    List<BalanceResp> getAcctBalanceTable(GLBalanceDataQueryDTO req);

    List<TempSchemeResp> getTempSchemeList();

    List<ReportItemData> getRptItemDataBySchemeId(String tempSchemeId);

    List<ReportItemDataTypeResp> getReportItemDataTypeList();
}
