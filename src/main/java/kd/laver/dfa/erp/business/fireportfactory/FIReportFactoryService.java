/*
 * Declares the report operations a caller uses: downloading a report file by type and language,
 * listing past reports, reading details, translating and updating report content, creating a
 * report from a request object, and fetching the organisation, period, accounting, currency and
 * user-record data used when creating one. As an interface it fixes only signatures, so ordering,
 * caching and failure behaviour belong to the implementing class.
 */
package kd.laver.dfa.erp.business.fireportfactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import kd.bos.util.Pair;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.erp.common.dto.CompanyParamVO;
import kd.laver.dfa.erp.common.dto.DatasourceInfo;
import kd.laver.dfa.erp.common.dto.FinPolicyParamReq;
import kd.laver.dfa.erp.common.dto.FinPolicyParamVisibleVO;
import kd.laver.dfa.erp.common.dto.GenerateFiReportReqDTO;
import kd.laver.dfa.erp.common.dto.PeriodVO;
import kd.laver.dfa.erp.common.dto.ReportDetailInfo;
import kd.laver.dfa.erp.common.dto.ReportInfo;
import kd.laver.dfa.erp.common.dto.ReportModifyReq;
import kd.laver.dfa.erp.common.dto.ReportPeriodReq;
import kd.laver.dfa.erp.common.dto.TaskInfo;
import kd.laver.dfa.erp.common.dto.UserRecordStatusDTO;
import kd.laver.dfa.erp.common.dto.UserRecordStatusVO;
import kd.laver.dfa.erp.common.dto.UserRecordVO;
import kd.laver.dfa.erp.common.enums.TextLang;

public interface FIReportFactoryService {
    String downloadFile(FileType fileType, Long reportId, TextLang lang);

    /**
     * Returns the concrete LinkedList type rather than any List, and the user id is a primitive
     * long, so it can never be null.
     */
    LinkedList<ReportInfo> listHistoryReports(long currTenantUserId);

    /**
     * retrieve report detail
     * @param reportId report id
     * @return {@link ReportDetailInfo} report detail
     */
    ReportDetailInfo getReportDetail(long reportId);

    /**
     * translate report content into the given language
     * @param reportId report id
     * @param lang target language
     * @return translated content
     */
    String reportTranslate(long reportId, String reportRequestId, TextLang lang, String sessionId) throws IOException;

    /**
     * forceUpdate is a primitive boolean, so every caller must choose a value, while reportId and
     * lang are object types and may be passed as null.
     */
    void updateReportContentExt(String markdownText, Long reportId, TextLang lang, boolean forceUpdate);

    ReportInfo createReport(GenerateFiReportReqDTO request);

    List<CodeName> getOrgList();

    List<TaskInfo> listReportTask(Long reportId);
    List<DatasourceInfo> listReportDatasource(Long reportId);

    List<PeriodVO> getPeriodList(CodeName org);

    /**
     * Returns a Pair whose first element is the list of records and whose second is a Boolean;
     * lastCreateTime and lastRecordId are boxed, so they may be null.
     */
    Pair<List<UserRecordVO>,Boolean> listUserRecords(String searchText,int pageSize,Long lastCreateTime,Long lastRecordId);

    CompanyParamVO getCompanyParamData(Long rptFrameId);

    /**
     * excel is a boxed Boolean, so callers may pass null as well as true or false.
     */
    FinPolicyParamVisibleVO getFinPolicyParamVisible(String companyParamType, Long rptFrameId, Boolean excel);
    /**
     * The four option-list lookups that follow all take the same FinPolicyParamReq type, so one
     * request object can be reused across them.
     */
    List<PeriodVO> getReportPeriod(ReportPeriodReq rpq);
    List<CodeName> getAcctSysList(FinPolicyParamReq rpq);
    List<CodeName> getAcctPolicyList(FinPolicyParamReq rpq);
    List<CodeName> getCurrencyList(FinPolicyParamReq rpq);
    List<CodeName> getAmountUnitList(FinPolicyParamReq rpq);
    /**
     * Takes a list of status DTOs and returns a list of status VOs; how input entries map to
     * output entries is up to the implementation.
     */
    List<UserRecordStatusVO> getUserRecordStatus(List<UserRecordStatusDTO> rpq);

    void deleteRecord(Long recordId, String type);

    /**
     * Returns a boxed Boolean, so a null result is possible as well as true and false.
     */
    Boolean modifyReportName(ReportModifyReq reportModifyRequest);
}
