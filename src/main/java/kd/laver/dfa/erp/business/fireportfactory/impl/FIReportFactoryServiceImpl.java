/*
 * Serves financial report writing. It creates report rows in dfa_frfreport and offers the
 * parameter choices (company parameters, periods, accounting system, policy, currency, amount
 * unit), derived from an analysis framework's configuration, dimension queries and the external
 * financial data source. It also reads, rewrites, translates and renders the stored markdown.
 * Later calls depend on three JSON columns of each row: defaultparamext from
 * convertReportWritingParam, multilangext_tag written right after creation and read by
 * getMultiLangConfig, and downloadurlext holding markdown, PDF and Word file ids. User history
 * merges four sources into one newest-first page, paged by a (createtime, id) cursor.
 */
package kd.laver.dfa.erp.business.fireportfactory.impl;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.Pair;
import kd.laver.dfa.business.entity.vo.HistoryInfoVO;
import kd.laver.dfa.business.utils.PeriodUtil;
import kd.laver.dfa.common.cache.AppCacheUtil;
import kd.laver.dfa.common.chat.SessionServiceHelper;
import kd.laver.dfa.common.chat.entity.ChatContext;
import kd.laver.dfa.common.chat.entity.ChatRequest;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileCoverText;
import kd.laver.dfa.common.files.model.FileInfo;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.InputStreamUtil;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.erp.business.fidataquery.FiReportParamQueryService;
import kd.laver.dfa.erp.business.fidataquery.impl.FiReportParamQueryServiceImpl;
import kd.laver.dfa.erp.business.fidimension.FiDimensionService;
import kd.laver.dfa.erp.business.fidimension.impl.FiDimensionServiceImpl;
import kd.laver.dfa.erp.business.fireportfactory.FIReportDocumentService;
import kd.laver.dfa.erp.business.fireportfactory.FIReportFactoryService;
import kd.laver.dfa.erp.business.fireportfactory.FrfReportService;
import kd.laver.dfa.erp.business.fireportfactory.TranslateService;
import kd.laver.dfa.erp.business.fireportfactory.entity.DownloadUrlExt;
import kd.laver.dfa.erp.business.fireportfactory.entity.ReportMultiLangConfig;
import kd.laver.dfa.erp.business.reportframework.FiRptFrameworkService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.business.reportframework.impl.FiRptFrameworkServiceImpl;
import kd.laver.dfa.erp.common.dto.AcctBookInfo;
import kd.laver.dfa.erp.common.dto.AcctDTO;
import kd.laver.dfa.erp.common.dto.AgentStep;
import kd.laver.dfa.erp.common.dto.CompanyOrg;
import kd.laver.dfa.erp.common.dto.CompanyParamVO;
import kd.laver.dfa.erp.common.dto.ConscopeDTO;
import kd.laver.dfa.erp.common.dto.DataDetail;
import kd.laver.dfa.erp.common.dto.DataDetailInfo;
import kd.laver.dfa.erp.common.dto.DatasourceInfo;
import kd.laver.dfa.erp.common.dto.FinPolicyParamReq;
import kd.laver.dfa.erp.common.dto.FinPolicyParamVisibleVO;
import kd.laver.dfa.erp.common.dto.GenerateFiReportReqDTO;
import kd.laver.dfa.erp.common.dto.PeriodDataDTO;
import kd.laver.dfa.erp.common.dto.PeriodVO;
import kd.laver.dfa.erp.common.dto.ReportDetailInfo;
import kd.laver.dfa.erp.common.dto.ReportInfo;
import kd.laver.dfa.erp.common.dto.ReportModifyReq;
import kd.laver.dfa.erp.common.dto.ReportPeriodReq;
import kd.laver.dfa.erp.common.dto.ReportWritingParam;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;
import kd.laver.dfa.erp.common.dto.TaskInfo;
import kd.laver.dfa.erp.common.dto.UserRecordStatusDTO;
import kd.laver.dfa.erp.common.dto.UserRecordStatusVO;
import kd.laver.dfa.erp.common.dto.UserRecordVO;
import kd.laver.dfa.erp.common.enums.CompanyParamType;
import kd.laver.dfa.erp.common.enums.FrameWorkConfigType;
import kd.laver.dfa.erp.common.enums.ReportAnalysisScene;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.erp.common.enums.ReportStatus;
import kd.laver.dfa.erp.common.enums.ReportWritingDataSourceTypeEnum;
import kd.laver.dfa.erp.common.enums.TextLang;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctBookReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctBookResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctCalendarResp;
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.io.dao.IOContextDao;
import kd.laver.dfa.io.dao.impl.IOContextDaoImpl;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.entity.scenario.condition.IOBusinessScenarioCondition;
import kd.laver.dfa.io.entity.scenario.condition.IOFinRptAnalysisCondition;
import kd.laver.dfa.io.entity.scenario.condition.IOFinRptPkCondition;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.model.FileReport;
import kd.laver.dfa.io.service.IOScenarioUserRecordService;
import kd.laver.dfa.io.service.impl.IOScenarioUserRecordServiceImpl;
import kd.laver.dfa.io.unit.IOStatusUpdater;
import kd.laver.dfa.is.report.enums.FiDimensionEnum;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.model.dimension.FiRptDimension;
import kd.laver.dfa.persondfa.adapter.ITextDfaAdapter;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class FIReportFactoryServiceImpl implements FIReportFactoryService {

    private static final Log logger = LogFactory.getLog(FIReportFactoryServiceImpl.class);

    private final FIReportDocumentService reportDocumentService = new FIReportDocumentServiceImpl();

    /**
     * Two separate FiDimensionServiceImpl instances exist: this one answers getOrgList and
     * getPeriodList, while fiDimensionService below is queried by fillOrg.
     */
    private final FiDimensionService rptDimensionService = new FiDimensionServiceImpl();

    private final FrfReportService frfReportService = new FrfReportServiceImpl();

    private final TranslateService translateService = new TranslateServiceImpl();

    private final IOContextDao contextDao = new IOContextDaoImpl();

    private final IOScenarioUserRecordService ioScenarioUserRecordService = new IOScenarioUserRecordServiceImpl();

    private final FiRptFrameworkService fiRptFrameworkService = new FiRptFrameworkServiceImpl();

    /**
     * External financial data source, used for the connection check and for the account book and
     * accounting calendar queries in fillAcctBooks and getReportPeriod; unlike the other
     * collaborators it is package-visible and not final.
     */
    ExternalFiDataService externalFiDataService = new ExternalFiDataServiceImpl();

    private final FiReportParamQueryService fiReportParamQueryService = new FiReportParamQueryServiceImpl();

    private final FiDimensionService fiDimensionService = new FiDimensionServiceImpl();


    /**
     * Renders the report's markdown in the requested language into a PDF or Word file, uploads it,
     * and stores the new file id back in downloadurlext. Each call therefore renders afresh and
     * replaces the earlier PDF or Word id. An empty downloadurlext means no markdown has been
     * saved yet, and the call fails before any download. TextLang.ZH picks the Chinese markdown
     * and every other language the English one. Stream read failures are logged with the stack
     * trace and rethrown unchecked.
     */
    @Override
    public String downloadFile(FileType targetFileType, Long reportId, TextLang lang) {
        DynamicObject report = frfReportService.getReport(reportId);
        String fileName = report.getLocaleString("filename").getLocaleValue();
        if (StringUtils.isEmpty(report.getString("downloadurlext"))) {
            throw new RuntimeException("report is generating, could not download");
        }
        DownloadUrlExt ext = JSON.parseObject(report.getString("downloadurlext"), DownloadUrlExt.class);
        String downloadFileUrl;
        if (lang == TextLang.ZH) {
            downloadFileUrl = ext.getMarkdownZh();
        } else {
            downloadFileUrl = ext.getMarkdownEn();
        }
        try (InputStream markdownInputStream = FileServiceUtil.downloadFileByFileId(downloadFileUrl)) {
            // The file type check sits inside the try block, so the markdown stream opened above
            // is closed by try-with-resources even when the type is rejected.
            if (targetFileType != FileType.PDF && targetFileType != FileType.DOCX) {
                throw new RuntimeException("not supported target file type:" + targetFileType);
            }
            // 从报告配置中获取多语言配置
            ReportMultiLangConfig.MultiLangConfig multiLangConfig = getMultiLangConfig(report, lang);
            // Cover texts come from the language's entry in multilangext_tag, falling back to
            // Chinese; the report period text goes into the stock code slot and no footer is
            // drawn.
            FileCoverText coverText = new FileCoverText();
            coverText.setMainTitle(multiLangConfig.getMainTitle());
            coverText.setSubTitle(multiLangConfig.getSubTitle());
            coverText.setStockCodeText(multiLangConfig.getReportPeriod());
            coverText.setHasFooter(false);
            FileInfo fileInfo = ITextDfaAdapter.getFileInfo(
                    InputStreamUtil.convertToString(markdownInputStream),
                    targetFileType.getFullName(fileName),
                    coverText,
                    targetFileType
            );
            // Only the PDF or Word slot matching the target type changes; the markdown ids in ext
            // are written back unchanged together with the whole record.
            String fileUrl = FileServiceUtil.uploadFile(fileInfo);
            if (targetFileType == FileType.PDF) {
                ext.setPdf(fileUrl);
            } else {
                ext.setWord(fileUrl);
            }
            report.set("downloadurlext", JSON.toJSONString(ext));
            SaveServiceHelper.update(new DynamicObject[]{report});
            return fileUrl;
        } catch (IOException e) {
            logger.error("downloadFile_error. report:{}, fileType:{}, e:{}", reportId, targetFileType, ExceptionUtils.getStackTrace(e));
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists every successfully finished report created by the given user, with no ordering or
     * limit in the query. The creation time is formatted as yyyy-MM-dd HH:mm:ss. The period code
     * and period type title come from the JSON parameters in defaultparamext, and a missing period
     * type yields a null title.
     */
    @Override
    public LinkedList<ReportInfo> listHistoryReports(long currTenantUserId) {
        // The field list is every field key the metadata cache holds for dfa_frfreport, so fields
        // added to the entity are loaded without changing this code.
        String fields = String.join(",", EntityMetadataCache.getDataEntityType("dfa_frfreport").getFields().keySet());
        DynamicObject[] reportsDyo = BusinessDataServiceHelper.load("dfa_frfreport",
                fields,
                new QFilter[]{new QFilter("creator", "=", currTenantUserId),
                        new QFilter("status", "=", ReportStatus.SUCCESS.name())});

        LinkedList<ReportInfo> reports = new LinkedList<>();
        for (DynamicObject report : reportsDyo) {
            ReportInfo reportInfo = new ReportInfo();
            ReportWritingParam param = JsonUtils.deserializeObject(report.getString("defaultparamext"), ReportWritingParam.class);
            reportInfo.setReportId(report.getLong("reportid"));
            reportInfo.setReportName(report.getString("filename"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = sdf.format(report.getDate("createtime"));
            reportInfo.setCreateTime(formattedDate);
            reportInfo.setPeriod(param.getReportPeriodCode());
            reportInfo.setPeriodType(param.getReportPeriodType() == null ? null : param.getReportPeriodType().getTitle());
            reports.add(reportInfo);
        }
        return reports;
    }

    /**
     * 查询用户历史记录
     *
     * @param searchText
     * @param pageSize
     * @return
     */
    @Override
    public Pair<List<UserRecordVO>, Boolean> listUserRecords(String searchText, int pageSize, Long lastCreateTime, Long lastRecordId) {
        // Pages through all four history sources with a keyset cursor: a null lastCreateTime or
        // lastRecordId means the first page, otherwise each source returns only rows older than
        // the cursor. Each source appends up to pageSize + 1 rows into one shared list, which is
        // then sorted by createTime and recordId, both descending, and cut to pageSize. The
        // Boolean is true when more rows were found than fit. Any exception is logged and rethrown
        // unchecked.
        try {
            List<UserRecordVO> userRecordVOS = new ArrayList<>();

            // A page size of zero answers an empty page with hasMore false and runs no query.
            if (pageSize == 0) {
                return new Pair<>(userRecordVOS, false);
            }
            // Asking each source for one extra row lets a full source prove there is more. Example
            // with pageSize 10: each source is asked for 11; if report writing yields 7 and
            // indicator comparison 5, the merged 12 exceed 10, so hasMore is true and the newest
            // 10 are returned.
            int dataSize = pageSize + 1;
            //财务报告
            getFinReportWriteUserRecord(searchText, userRecordVOS, dataSize, lastCreateTime, lastRecordId);
            // 财报对比
            getFinReportCompareOrAnalysisUserRecord(searchText, userRecordVOS, dataSize, lastCreateTime, lastRecordId, "finRptCompare");

            // 财报分析
            getFinReportCompareOrAnalysisUserRecord(searchText, userRecordVOS, dataSize, lastCreateTime, lastRecordId, "finRptAnalysis");

            // 指标对比
            getQuotaCompareUserRecord(searchText, userRecordVOS, dataSize, lastCreateTime, lastRecordId);

            boolean hasMore = userRecordVOS.size() > pageSize;
            // The sort order must match the cursor filter in each source (older createtime, or
            // equal createtime with a smaller id), so the last item of this page becomes the
            // cursor for the next. Ids come from different tables, so on a createtime tie the id
            // comparison crosses sources.
            List<UserRecordVO> recordList = userRecordVOS.stream()
                    .sorted(Comparator.comparing(UserRecordVO::getCreateTime, Comparator.reverseOrder())
                            .thenComparing(UserRecordVO::getRecordId, Comparator.reverseOrder()))
                    .limit(pageSize)
                    .collect(Collectors.toList());

            return new Pair<>(recordList, hasMore);
        } catch (Exception e) {
            logger.error("listUserRecords:{}", ExceptionUtils.getStackTrace(e));
            throw new RuntimeException(e);
        }

    }

    /**
     * 查询用户历史记录状态
     *
     * @param recordList
     * @return
     */
    @Override
    public List<UserRecordStatusVO> getUserRecordStatus(List<UserRecordStatusDTO> recordList) {
        // Answers the current status of the listed history records. Report writing records are
        // read one at a time from dfa_frfreport by reportid, while comparison and analysis records
        // are collected first and handled as one batch. Null entries are skipped. A record of any
        // other type, or a report row that no longer exists, gets no entry, so the result can be
        // shorter than the input. Report entries come first in input order, then the batched ones.
        List<UserRecordStatusVO> userRecordStatusVOS = new ArrayList<>();
        List<Long> needUpdateIds = new ArrayList<>();

        recordList.stream().filter(Objects::nonNull).forEach(record -> {
            String type = record.getType();
            Long recordId = record.getRecordId();
            // Switching on a String throws NullPointerException when getType returns null, so each
            // non-null entry needs a type.
            switch (type) {
                case "finRptCompare":
                case "finRptAnalysis":
                    needUpdateIds.add(recordId);
                    break;
                case "finRpt":
                    DynamicObject recordDyn = BusinessDataServiceHelper.loadSingle(
                            "dfa_frfreport", "reportid,status", new QFilter[]{
                                    new QFilter("reportid", "=", recordId)
                            });
                    if (recordDyn == null) {
                        break;
                    }
                    UserRecordStatusVO userRecordStatusVo = new UserRecordStatusVO();
                    userRecordStatusVo.setRecordId(recordId);
                    userRecordStatusVo.setStatus(convertStatus(recordDyn.getString("status")));
                    userRecordStatusVo.setType(type);
                    userRecordStatusVOS.add(userRecordStatusVo);
                    break;
                default:
                    break;
            }
        });

        // The updater runs first so that the following listById reads the refreshed io_status. A
        // failure in the refresh is only logged, and the second read then reports whatever status
        // is stored.
        if (!needUpdateIds.isEmpty()) {
            try {
                List<IOScenarioUserRecord> ioScenarioUserRecords = ioScenarioUserRecordService.listById(needUpdateIds);
                if (!ioScenarioUserRecords.isEmpty()) {
                    new IOStatusUpdater(contextDao).updateUserRecordStatus(ioScenarioUserRecords);
                }
            } catch (Exception e) {
                logger.error("getUserRecordStatus_更新财报对比/分析的用户历史记录状态异常：{}", e.getMessage());
            }

            // Re-reading after the refresh is what carries updated statuses into the answer. The
            // type is rebuilt from the scenario, and any scenario other than FIN_RPT_ANALYSIS is
            // reported as finRptCompare.
            List<IOScenarioUserRecord> updateIoScenarioUserRecords = ioScenarioUserRecordService.listById(needUpdateIds);
            updateIoScenarioUserRecords.forEach(ioScenarioUserRecord -> {
                UserRecordStatusVO userRecordStatusVo = new UserRecordStatusVO();
                userRecordStatusVo.setRecordId(ioScenarioUserRecord.getId());
                userRecordStatusVo.setStatus(convertStatus(ioScenarioUserRecord.getIoStatus().getValue()));
                userRecordStatusVo.setType(IOBusinessScenario.FIN_RPT_ANALYSIS == ioScenarioUserRecord.getScenarioType() ? "finRptAnalysis" : "finRptCompare");
                userRecordStatusVOS.add(userRecordStatusVo);
            });
        }

        return userRecordStatusVOS;
    }

    /**
     * 删除历史记录
     *
     * @param type     记录类型
     * @param recordId 记录id
     */
    @Override
    public void deleteRecord(Long recordId, String type) {
        // Comparison and analysis history is only flagged with delete = true, which the history
        // listing filters out, and a missing record is ignored. Indicator comparison plans are
        // removed by id, and report writing rows by reportid rather than by primary key. An
        // unknown type only logs an error and deletes nothing.
        switch (type) {
            case "finRptCompare":
            case "finRptAnalysis":
                DynamicObject userRecordObj = BusinessDataServiceHelper.loadSingle(recordId, "dfa_scenario_user_record");
                if (userRecordObj == null) {
                    return;
                }
                userRecordObj.set("delete", true);
                SaveServiceHelper.update(userRecordObj);
                break;
            case "finQuotaCompare":
                DeleteServiceHelper.delete("dfa_bm_search_plan", new QFilter[]{new QFilter("id", "=", recordId)});
                break;
            case "finRpt":
                DeleteServiceHelper.delete("dfa_frfreport", new QFilter[]{new QFilter("reportid", "=", recordId)});
                break;
            default:
                logger.error("删除用户历史记录失败：未识别的记录类型");
                break;
        }

    }


    /**
     * 获取财务报告的历史记录
     *
     * @param searchText
     * @param userRecordVOS
     * @param dataSize
     * @param lastCreateTime
     * @param lastRecordId
     */
    private void getFinReportWriteUserRecord(String searchText, List<UserRecordVO> userRecordVOS, int dataSize, Long lastCreateTime, Long lastRecordId) {
        // Feeds report writing history into the shared list: at most dataSize of the current
        // user's reports, newest first, optionally narrowed by a file name substring. If either
        // cursor part is null this is the first page, and no cursor filter is added.
        boolean isFirstPage = lastCreateTime == null || lastRecordId == null;

        String fields = String.join(",", EntityMetadataCache.getDataEntityType("dfa_frfreport").getFields().keySet());
        ArrayList<QFilter> qFilters = new ArrayList<>();

        // The creator column holds a numeric user id, so the id from UserCtx is parsed as a long
        // here, while the other sources compare userid as a string.
        qFilters.add(new QFilter("creator", "=", Long.parseLong(UserCtx.get().getUserId())));

        if (!isFirstPage) {
            // Keyset condition for the next page. Example with lastCreateTime T and lastRecordId
            // 500: rows created before T pass, and rows created exactly at T pass only when
            // reportid is below 500, matching the createtime desc, reportid desc order used below.
            qFilters.add(new QFilter("createtime", "<", new Date(lastCreateTime))
                    .or(new QFilter("createtime", "=", new Date(lastCreateTime))
                            .and(new QFilter("reportid", "<", lastRecordId))));
        }

        if (!StringUtils.isEmpty(searchText)) {
            // The search text is wrapped in % on both sides, so it matches anywhere in the file
            // name.
            qFilters.add(new QFilter("filename", "like", "%" + searchText + "%"));
        }


        DynamicObject[] reportsDyo = BusinessDataServiceHelper.load(
                "dfa_frfreport",
                fields,
                qFilters.toArray(new QFilter[0]),
                "createtime desc,reportid desc",
                dataSize
        );

        for (DynamicObject report : reportsDyo) {
            ReportInfo reportInfo = new ReportInfo();
            String defaultparam = report.getString("defaultparamext");
            ReportWritingParam param =
                    JsonUtils.deserializeObject(defaultparam, ReportWritingParam.class);
            // Period code and period type stay unset when the stored parameters lack them, as for
            // file-sourced reports, whose parameters never set them.
            if (Objects.nonNull(param.getReportPeriodCode())) {
                reportInfo.setPeriod(param.getReportPeriodCode());
            }
            if (Objects.nonNull(param.getReportPeriodType())) {
                reportInfo.setPeriodType(param.getReportPeriodType().getTitle());
            }
            reportInfo.setReportId(report.getLong("reportid"));
            reportInfo.setReportName(report.getString("filename"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = sdf.format(report.getDate("createtime"));
            reportInfo.setCreateTime(formattedDate);

            UserRecordVO userRecordVO = new UserRecordVO();
            // The record id is reportid rather than the row's primary key; getUserRecordStatus and
            // deleteRecord also look report rows up by reportid, so the three must stay in step.
            userRecordVO.setRecordId(report.getLong("reportid"));
            userRecordVO.setCreateTime(report.getDate("createtime"));
            userRecordVO.setType("finRpt");
            userRecordVO.setDetail(reportInfo);
            userRecordVO.setStatus(convertStatus(report.getString("status")));
            userRecordVO.setSessionId(report.getLong("chatsessionid"));
            userRecordVOS.add(userRecordVO);

        }
    }

    /**
     * 获取财报对比/分析的历史记录
     *
     * @param searchText
     * @param userRecordVOS
     * @param dataSize
     * @param lastCreateTime
     * @param lastRecordId
     * @param type
     */
    private void getFinReportCompareOrAnalysisUserRecord(String searchText, List<UserRecordVO> userRecordVOS, int dataSize, Long lastCreateTime, Long lastRecordId, String type) {
        // Feeds one scenario of report comparison or analysis history. Type finRptCompare selects
        // the FIN_RPT_PK scenario, and any other type selects FIN_RPT_ANALYSIS. Only the current
        // user's rows that are not soft-deleted are read, at most dataSize, newest first. The
        // cursor rule is the same as for report writing but uses the primary key id. Each row
        // becomes an IOScenarioUserRecord used as the entry's detail.
        boolean isFirstPage = lastCreateTime == null || lastRecordId == null;
        String fields = "userid,chatsessionid,scenario_type,scenario_condition,io_contextid,io_status,delete,report_title,report_type,report_url,createtime,update_time";
        ArrayList<QFilter> qFilters = new ArrayList<>();
        String scenario_type = "finRptCompare".equals(type) ? IOBusinessScenario.FIN_RPT_PK.getValue() : IOBusinessScenario.FIN_RPT_ANALYSIS.getValue();
        qFilters.add(new QFilter("scenario_type", "=", scenario_type));
        qFilters.add(new QFilter("userid", "=", UserCtx.get().getUserId()));
        qFilters.add(new QFilter("delete", "=", false));

        if (!isFirstPage) {
            qFilters.add(new QFilter("createtime", "<", new Date(lastCreateTime))
                    .or(new QFilter("createtime", "=", new Date(lastCreateTime))
                            .and(new QFilter("id", "<", lastRecordId))));
        }

        if (!StringUtils.isEmpty(searchText)) {
            qFilters.add(new QFilter("report_title", "like", "%" + searchText + "%"));
        }

        DynamicObject[] userRecordObjs = BusinessDataServiceHelper.load(
                "dfa_scenario_user_record",
                fields,
                qFilters.toArray(new QFilter[0]),
                "createtime desc,id desc",
                dataSize
        );

        List<IOScenarioUserRecord> ioScenarioUserRecords = new ArrayList<>(16);
        for (DynamicObject userRecordObj : userRecordObjs) {
            IOScenarioUserRecord userRecord = new IOScenarioUserRecord();
            userRecord.setId((Long) userRecordObj.getPkValue());
            userRecord.setSessionId(userRecordObj.getLong("chatsessionid"));
            userRecord.setUserId(userRecordObj.getString("userid"));
            IOBusinessScenario scenarioType = IOBusinessScenario.getByValue(userRecordObj.getString("scenario_type"));
            userRecord.setScenarioType(scenarioType);
            String scenarioCondition = userRecordObj.getString("scenario_condition");

            IOBusinessScenarioCondition condition = null;
            // The stored scenario_condition JSON is read into the condition class of its scenario;
            // a scenario outside these two leaves the condition null.
            switch (scenarioType) {
                case FIN_RPT_ANALYSIS:
                    condition = JsonUtils.deserializeObject(scenarioCondition, IOFinRptAnalysisCondition.class);
                    break;
                case FIN_RPT_PK:
                    condition = JsonUtils.deserializeObject(scenarioCondition, IOFinRptPkCondition.class);
                    break;
                default:
                    break;
            }
            userRecord.setScenarioCondition(condition);
            userRecord.setIoContextId(userRecordObj.getString("io_contextid"));
            userRecord.setIoStatus(IOStatus.getByValue(userRecordObj.getString("io_status")));
            userRecord.setFileReport(new FileReport(
                    userRecordObj.getString("report_title"),
                    userRecordObj.getString("report_type"),
                    userRecordObj.getString("report_url")
            ));
            userRecord.setCreateTime(userRecordObj.getDate("createtime"));
            ioScenarioUserRecords.add(userRecord);

            UserRecordVO userRecordVO = new UserRecordVO();
            userRecordVO.setRecordId((Long) userRecordObj.getPkValue());
            userRecordVO.setSessionId(userRecordObj.getLong("chatsessionid"));
            userRecordVO.setCreateTime(userRecordObj.getDate("createtime"));
            userRecordVO.setType(type);
            userRecordVO.setDetail(userRecord);
            // The status string is computed from io_status as loaded, before the refresh below
            // runs, so the entry carries the stored status.
            userRecordVO.setStatus(convertStatus(userRecordObj.getString("io_status")));

            userRecordVOS.add(userRecordVO);
        }
        // The status refresh is best effort: an exception is logged with its message, and the rows
        // already added stay in the list.
        try {
            if (CollectionUtils.isNotEmpty(ioScenarioUserRecords)) {
                new IOStatusUpdater(contextDao).updateUserRecordStatus(ioScenarioUserRecords);
            }
        } catch (Exception e) {
            logger.error("getFinReportCompareOrAnalysisUserRecord_更新财报对比/分析的用户历史记录状态异常：{}", e.getMessage());
        }
    }

    /**
     * 获取指标对比的历史记录
     *
     * @param searchText
     * @param userRecordVOS
     * @param dataSize
     * @param lastCreateTime
     * @param lastRecordId
     */
    private void getQuotaCompareUserRecord(String searchText, List<UserRecordVO> userRecordVOS, int dataSize, Long lastCreateTime, Long lastRecordId) {
        // Feeds indicator comparison history from dfa_bm_search_plan: the current user's plans, at
        // most dataSize, newest first, with the same (createtime, id) cursor and a title search on
        // recordtitle. Each plan's values_tag JSON becomes a HistoryInfoVO detail. The status is
        // always success, and no session id is set.
        boolean isFirstPage = lastCreateTime == null || lastRecordId == null;

        ArrayList<QFilter> qFilters = new ArrayList<>();

        qFilters.add(new QFilter("userid", "=", UserCtx.get().getUserId()));

        if (!isFirstPage) {
            qFilters.add(new QFilter("createtime", "<", new Date(lastCreateTime))
                    .or(new QFilter("createtime", "=", new Date(lastCreateTime))
                            .and(new QFilter("id", "<", lastRecordId))));
        }

        if (!StringUtils.isEmpty(searchText)) {
            qFilters.add(new QFilter("recordtitle", "like", "%" + searchText + "%"));
        }

        DynamicObject[] historyList = BusinessDataServiceHelper.load(
                "dfa_bm_search_plan",
                "id,values_tag,createtime",
                qFilters.toArray(new QFilter[0]),
                "createtime desc,id desc",
                dataSize
        );

        for (DynamicObject record : historyList) {
            HistoryInfoVO historyInfoVO = JSON.parseObject(record.getString("values_tag"), HistoryInfoVO.class);
            UserRecordVO userRecordVO = new UserRecordVO();
            userRecordVO.setRecordId(record.getLong("id"));
            userRecordVO.setCreateTime(record.getDate("createtime"));
            userRecordVO.setType("finQuotaCompare");
            userRecordVO.setDetail(historyInfoVO);
            userRecordVO.setStatus("success");
            userRecordVOS.add(userRecordVO);
        }
    }

    /**
     * 根据rptFrameId获取对应公司参数
     *
     * @param rptFrameId:
     * @return CompanyParamVO
     */
    @Override
    public CompanyParamVO getCompanyParamData(Long rptFrameId) {
        // Builds the company parameter choices for a framework. Frameworks whose data source is an
        // uploaded file are rejected. The framework's configuration flags then decide which of
        // account books, consolidation scopes and organizations are shown. Each fill method sets
        // its own visibility flag and appends to the lists the VO already holds.
        ReportWritingDataSourceTypeEnum dataSrc = getDataSrc(rptFrameId);
        if (ReportWritingDataSourceTypeEnum.FILE == dataSrc) {
            throw new RuntimeException("getCompanyParamData:分析框架数据源配置为上传文件，请检查分析框架配置。");
        }


        Set<FrameWorkConfigType> configTypes = getFrameWorkConfigTypes(rptFrameId);
        CompanyParamVO companyParamVO = new CompanyParamVO();

        fillAcctBooks(companyParamVO, configTypes);
        fillConsolidationScope(companyParamVO, configTypes);
        fillOrg(companyParamVO, configTypes);


        return companyParamVO;
    }

    private void fillOrg(CompanyParamVO companyParamVO, Set<FrameWorkConfigType> configTypes) {
        // The organization choice is shown only when the framework is configured for
        // non-consolidated reports or indicators and not for subjects; otherwise the list stays
        // unfilled. Example: flags {INDICATOR, SUBJECT} pass the first check but are hidden by the
        // second.
        if (!configTypes.contains(FrameWorkConfigType.REPORT_IS_NON_CONSOLIDATED) && !configTypes.contains(FrameWorkConfigType.INDICATOR)) {
            companyParamVO.setOrgVisible(false);
            return;
        }
        if (configTypes.contains(FrameWorkConfigType.SUBJECT)) {
            companyParamVO.setOrgVisible(false);
            return;
        }
        companyParamVO.setOrgVisible(true);
        List<CompanyOrg> org = companyParamVO.getOrg();
        //过滤数据
        List<DynamicObject> orgObj = fiDimensionService.query("acctorgcode,acctorgname,datasrctype", FiReportTypeEnum.REPORT.getValue(), FiReportTypeEnum.INDIVIDUAL_REPORT.getValue());
        orgObj.forEach(dimensionObj -> {
            if (StringUtils.isEmpty(dimensionObj.getString("acctorgcode")) || StringUtils.isEmpty(dimensionObj.getString("acctorgname")) || StringUtils.isEmpty(dimensionObj.getString("datasrctype"))) {
                return;
            }
            CodeName codeName = new CodeName();
            codeName.setCode(dimensionObj.getString("acctorgcode"));
            codeName.setName(dimensionObj.getString("acctorgname"));
            String datasrctype = dimensionObj.getString("datasrctype");
            CompanyOrg companyOrg = new CompanyOrg();
            companyOrg.setOrg(codeName);
            // The excel flag is true only for the datasrctype value "2"; any other non-empty value
            // yields false.
            companyOrg.setExcel("2".equals(datasrctype));
            if (!org.contains(companyOrg)) {
                org.add(companyOrg);
            }
        });

    }

    /**
     * 转换财报状态
     *
     * @param status
     * @return
     */
    private String convertStatus(String status) {
        //process--流程中，success--成功，fail--失败
        if (StringUtils.isEmpty(status)) {
            // Maps report statuses (ReportStatus names) and scenario io_status values onto the
            // three strings the history views use; an empty input yields an empty string. Example:
            // SUCCESS or completed give success, FAILURE or fail give fail, and INIT or any
            // unrecognized value gives process.
            logger.error("convertStatus失败 传入的status为空");
            return "";
        }
        if (ReportStatus.SUCCESS.name().equals(status) || "completed".equals(status)) {
            return "success";
        }
        if (ReportStatus.FAILURE.name().equals(status) || "fail".equals(status)) {
            return "fail";
        }
        return "process";
    }

    /**
     * 获取rptFrameId对应的ReportWritingDataSourceTypeEnum
     *
     * @param rptFrameId:
     * @return ReportWritingDataSourceTypeEnum
     */
    private ReportWritingDataSourceTypeEnum getDataSrc(Long rptFrameId) {
        // The framework stores its data source type as a numeric string, which is parsed and
        // looked up in ReportWritingDataSourceTypeEnum. A missing framework, a non-numeric value
        // or any lookup failure is logged and rethrown as one RuntimeException carrying the
        // cause's message.
        try {
            RptFrameInfo rptFrameInfo = fiRptFrameworkService.getByPk(rptFrameId);
            return ReportWritingDataSourceTypeEnum.getByValue(Integer.parseInt(rptFrameInfo.getDataSrcType()));
        } catch (Exception e) {
            logger.error("getDataSrc失败 读取分析框架异常：{}", e.getMessage());
            throw new RuntimeException("读取分析框架异常,获取分析框架配置数据源失败" + e.getMessage());
        }
    }

    /**
     * 填充公司参数-合并范围
     *
     * @param companyParamVO:
     * @param configTypes:
     */
    private void fillConsolidationScope(CompanyParamVO companyParamVO, Set<FrameWorkConfigType> configTypes) {
        // Scopes are always loaded and deduplicated by CodeName equality, even when they end up
        // hidden; entries with an empty code or name are skipped.
        List<CodeName> consolidationScope = companyParamVO.getConsolidationScope();
        List<ConscopeDTO> dimensionList = fiReportParamQueryService.getConscopeList();
        dimensionList.forEach(dimensionObj -> {
            if (StringUtils.isEmpty(dimensionObj.getConscopeCode()) || StringUtils.isEmpty(dimensionObj.getConscopeName())) {
                return;
            }
            CodeName codeName = new CodeName();
            codeName.setCode(dimensionObj.getConscopeCode());
            codeName.setName(dimensionObj.getConscopeName());
            if (!consolidationScope.contains(codeName)) {
                consolidationScope.add(codeName);
            }
        });

        // Visible only when the framework is configured for consolidated reports or indicators, at
        // least one scope was found, and subjects are not configured. Example:
        // {REPORT_IS_CONSOLIDATED} with no scope rows stays hidden.
        if ((configTypes.contains(FrameWorkConfigType.REPORT_IS_CONSOLIDATED) || configTypes.contains(FrameWorkConfigType.INDICATOR))
                && !consolidationScope.isEmpty() && !configTypes.contains(FrameWorkConfigType.SUBJECT)) {
            companyParamVO.setConsolidationScopeVisible(true);
        } else {
            companyParamVO.setConsolidationScopeVisible(false);
        }
    }

    /**
     * 填充公司参数-账簿
     *
     * @param companyParamVO:
     * @param configTypes:
     */
    private void fillAcctBooks(CompanyParamVO companyParamVO, Set<FrameWorkConfigType> configTypes) {
        // Account books are offered only for frameworks configured with subjects. When the
        // external source reports no connection, the method returns without setting the visibility
        // flag or adding books.
        if (!configTypes.contains(FrameWorkConfigType.SUBJECT)) {
            companyParamVO.setAcctBooksVisible(false);
            return;
        }
        boolean connectStatus = externalFiDataService.checkConnectStatus();
        if (!connectStatus) {
            logger.info("fillAcctBooks失败 外部数据源连接失败");
            return;
        }
        List<AcctBookInfo> acctBooks = companyParamVO.getAcctBooks();
        companyParamVO.setAcctBooksVisible(true);

        // Only the first page of up to 1000 books is requested from the external source.
        AcctBookReq acctBookReq = new AcctBookReq();
        acctBookReq.setPageSize(1000);
        acctBookReq.setPageNo(1);
        acctBookReq.setData(new AcctBookReq.Data());
        List<AcctBookResp> acctBookResps = externalFiDataService.getAcctBook(acctBookReq);
        // With ONLY_REPORT_OR_INDICATOR configured, every book with a name and number is offered.
        // Otherwise a book is offered only if its accounting system, policy and organization
        // numbers together match an entry of the dimension account list.
        if (configTypes.contains(FrameWorkConfigType.ONLY_REPORT_OR_INDICATOR)) {
            acctBookResps.stream().filter(Objects::nonNull)
                    .filter(o -> !StringUtils.isEmpty(o.getName()) && !StringUtils.isEmpty(o.getNumber()))
                    .forEach(acctBook -> {
                        AcctBookInfo acctBookInfo = new AcctBookInfo();
                        acctBookInfo.setNumber(acctBook.getNumber());
                        acctBookInfo.setName(acctBook.getName());
                        acctBookInfo.setAcctOrg(new CodeName(acctBook.getOrg_number(), acctBook.getOrg_name()));
                        acctBookInfo.setAcctSys(new CodeName(acctBook.getAccountingsys_number(), acctBook.getAccountingsys_name()));
                        acctBookInfo.setAcctPolicy(new CodeName(acctBook.getPolicy_number(), acctBook.getPolicy_name()));
                        acctBookInfo.setStartPeriod(new CodeName(acctBook.getStartperiod_number(), acctBook.getStartperiod_name()));
                        acctBookInfo.setCurrentPeriod(new CodeName(acctBook.getCurperiod_number(), acctBook.getCurperiod_name()));
                        acctBookInfo.setPeriodType(new CodeName(acctBook.getPeriodtype_number(), acctBook.getPeriodtype_name()));
                        acctBooks.add(acctBookInfo);
                    });
            return;
        }

        List<AcctDTO> dimensionList = fiReportParamQueryService.getAcctList();
        // Keys are built from the dimension rows so the filter below can test each book's triple
        // with List.contains, which relies on FilterKey equality and scans the list once per book.
        List<FilterKey> filterKeys = dimensionList.stream().map(
                dimensionObj -> new FilterKey(
                        dimensionObj.getAcctsyscode(),
                        dimensionObj.getAcctpolicycode(),
                        dimensionObj.getAcctorgcode()
                )
        ).collect(Collectors.toList());

        acctBookResps.stream().filter(Objects::nonNull)
                .filter(acctBook -> !StringUtils.isEmpty(acctBook.getName()) && !StringUtils.isEmpty(acctBook.getNumber()))
                .filter(acctBook -> filterKeys.contains(
                        new FilterKey(
                                acctBook.getAccountingsys_number(),
                                acctBook.getPolicy_number(),
                                acctBook.getOrg_number()
                        )
                ))
                .forEach(acctBook -> {
                    AcctBookInfo acctBookInfo = new AcctBookInfo();
                    acctBookInfo.setNumber(acctBook.getNumber());
                    acctBookInfo.setName(acctBook.getName());
                    acctBookInfo.setAcctOrg(new CodeName(acctBook.getOrg_number(), acctBook.getOrg_name()));
                    acctBookInfo.setAcctSys(new CodeName(acctBook.getAccountingsys_number(), acctBook.getAccountingsys_name()));
                    acctBookInfo.setAcctPolicy(new CodeName(acctBook.getPolicy_number(), acctBook.getPolicy_name()));
                    acctBookInfo.setStartPeriod(new CodeName(acctBook.getStartperiod_number(), acctBook.getStartperiod_name()));
                    acctBookInfo.setCurrentPeriod(new CodeName(acctBook.getCurperiod_number(), acctBook.getCurperiod_name()));
                    acctBookInfo.setPeriodType(new CodeName(acctBook.getPeriodtype_number(), acctBook.getPeriodtype_name()));
                    acctBooks.add(acctBookInfo);
                });

    }

    /**
     * Value key of accounting system, policy and organization codes; equality and hash cover all
     * three and accept nulls. Example: keys ("S1","P1","O1") built from a dimension row and from a
     * book are equal, while ("S1","P1",null) matches only another key with a null organization.
     */
    static class FilterKey {
        private String acctSysCode;
        private String acctPolicyCode;
        private String acctOrgCode;

        public FilterKey(String acctSysCode, String acctPolicyCode, String acctOrgCode) {
            this.acctSysCode = acctSysCode;
            this.acctPolicyCode = acctPolicyCode;
            this.acctOrgCode = acctOrgCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FilterKey that = (FilterKey) o;
            return Objects.equals(acctSysCode, that.acctSysCode)
                    && Objects.equals(acctPolicyCode, that.acctPolicyCode)
                    && Objects.equals(acctOrgCode, that.acctOrgCode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(acctSysCode, acctPolicyCode, acctOrgCode);
        }
    }


    /**
     * 获取当前参数对应的期间
     *
     * @param reportPeriodReq:
     * @return
     */
    @Override
    public List<PeriodVO> getReportPeriod(ReportPeriodReq reportPeriodReq) {
        // Lists the periods available for the chosen company parameter; frameworks with a file
        // data source are rejected. Account books on an ONLY_SUBJECT framework are answered from
        // the external accounting calendar. Every other case queries the dimension rows matching
        // the account book, consolidation scope or organization and groups their periods by period
        // type.
        List<FiRptDimension> list = new ArrayList<>();
        List<PeriodVO> periodList = new ArrayList<>();
        Long rptFrameId = reportPeriodReq.getRptFrameId();
        AcctBookInfo acctBookInfo = reportPeriodReq.getAcctBook();
        CodeName consolidationScope = reportPeriodReq.getConsolidationScope();
        String companyParamType = reportPeriodReq.getCompanyParamType();
        CodeName org = reportPeriodReq.getOrg();

        ReportWritingDataSourceTypeEnum dataSrc = getDataSrc(rptFrameId);
        if (ReportWritingDataSourceTypeEnum.FILE == dataSrc) {
            throw new RuntimeException("getReportPeriod:分析框架数据源配置为文件，请检查分析框架配置。");
        }

        Set<FrameWorkConfigType> configTypes = getFrameWorkConfigTypes(rptFrameId);
        CompanyParamType companyParam = CompanyParamType.getByType(companyParamType);
        // The connection is checked on every request, but its result only matters for
        // non-organization parameters on subject frameworks, which then get an empty list instead
        // of an error.
        boolean connectStatus = externalFiDataService.checkConnectStatus();

        if (CompanyParamType.ORG != companyParam && configTypes.contains(FrameWorkConfigType.SUBJECT) && !connectStatus) {
            return periodList;
        }

        if (CompanyParamType.ACCTBOOK == companyParam) {
            if (configTypes.contains(FrameWorkConfigType.ONLY_SUBJECT)) {
                List<AcctCalendarResp> accountingCalendars = externalFiDataService.getAccountingCalendar(acctBookInfo.getPeriodType().getCode());
                generatePeriodsWithCustomCount(acctBookInfo.getStartPeriod().getCode(), accountingCalendars, periodList);
                return periodList;
            }
            fillReportPeriodListFromAcctBook(acctBookInfo, list);
        } else if (CompanyParamType.CONSOLIDATIONSCOPE == companyParam) {
            fillReportPeriodListFromConsolidationScope(consolidationScope, list);
        } else if (CompanyParamType.ORG == companyParam) {
            fillReportPeriodListFromOrg(org, list);
        } else {
            logger.error("getReportPeriod：本公司参数类型错误");
            // An unknown or missing company parameter type fails the call.
            throw new RuntimeException("getReportPeriod:本公司参数类型错误");

        }

        if (CollectionUtils.isNotEmpty(list)) {
            // Periods are sorted descending as strings before grouping, and groupingBy keeps
            // encounter order inside each group. Every period list therefore runs newest first for
            // fixed-width codes, such as 2024-03, 2024-01, 2023-12. groupingBy gives no order
            // guarantee for the groups themselves.
            Map<FiPeriodTypeEnum, List<FiRptDimension>> periodTypeMap = list.stream()
                    .sorted(Comparator.comparing(FiRptDimension::getPeriod).reversed())
                    .collect(Collectors.groupingBy(FiRptDimension::getPeriodType));

            periodTypeMap.forEach((periodTypeEnum, dimensions) -> {
                PeriodVO periodVO = new PeriodVO();
                // The same period from several dimension rows, such as a REPORT and an
                // INDIVIDUAL_REPORT row, is collapsed by distinct on CodeName.
                List<CodeName> codeNames = dimensions.stream()
                        .map(dimension -> new CodeName(dimension.getPeriod(),
                                PeriodUtil.std2text(dimension.getPeriod(), periodTypeEnum.getValue())))
                        .distinct()
                        .collect(Collectors.toList());
                periodVO.setPeriodType(new CodeName(periodTypeEnum.getValue(), periodTypeEnum.getName()));
                periodVO.setPeriodList(codeNames);
                periodList.add(periodVO);
            });
        }

        return periodList;
    }

    private void fillReportPeriodListFromOrg(CodeName org, List<FiRptDimension> list) {
        // Queries the organization's dimension rows of the REPORT and INDIVIDUAL_REPORT types and
        // appends their union to the caller's list, with duplicates removed by FiRptDimension
        // equality.
        Map<FiDimensionEnum, String> dimensionMapForReport = new HashMap<>();
        Map<FiDimensionEnum, String> dimensionMapForIndividualReport = new HashMap<>();

        dimensionMapForReport.put(FiDimensionEnum.ACCT_ORG, org.getCode());
        dimensionMapForReport.put(FiDimensionEnum.REPORT_TYPE, FiReportTypeEnum.REPORT.getValue());

        List<FiRptDimension> reportList = fiReportParamQueryService.getList(dimensionMapForReport);

        dimensionMapForIndividualReport.put(FiDimensionEnum.ACCT_ORG, org.getCode());
        dimensionMapForIndividualReport.put(FiDimensionEnum.REPORT_TYPE, FiReportTypeEnum.INDIVIDUAL_REPORT.getValue());

        List<FiRptDimension> individualReportList = fiReportParamQueryService.getList(dimensionMapForIndividualReport);

        list.addAll(Stream.concat(reportList.stream(), individualReportList.stream())
                .distinct()
                .collect(Collectors.toList()));
    }

    private Set<FrameWorkConfigType> getFrameWorkConfigTypes(Long rptFrameId) {
        // Reads the framework outline's int configuration and turns it into the set of
        // FrameWorkConfigType flags that the parameter methods test. Any failure, including a
        // missing framework, is logged and rethrown unchecked.
        logger.info("getFrameWorkConfigType_rptFrameId:{}", rptFrameId);
        try {
            RptFrameInfo rptFrameInfo = fiRptFrameworkService.getByPk(rptFrameId);
            FrameworkConverter.FrameworkOutline rptFramework = rptFrameInfo.getRptFramework();
            int[] config = rptFramework.config();
            return FrameWorkConfigType.getStates(config);
        } catch (Exception e) {
            logger.error("getFrameWorkConfigType:获取分析框架数据源配置错误", e);
            throw new RuntimeException("getFrameWorkConfigType_获取分析框架数据源配置错误:" + e.getMessage());
        }
    }

    private void fillReportPeriodListFromAcctBook(AcctBookInfo acctBookInfo, List<FiRptDimension> list) {
        // Works like the organization variant but also narrows by the account book's accounting
        // system and policy codes, so the book must carry an organization, a system and a policy.
        Map<FiDimensionEnum, String> dimensionMapForReport = new HashMap<>();
        Map<FiDimensionEnum, String> dimensionMapForIndividualReport = new HashMap<>();

        dimensionMapForReport.put(FiDimensionEnum.ACCT_ORG, acctBookInfo.getAcctOrg().getCode());
        dimensionMapForReport.put(FiDimensionEnum.ACCT_SYS, acctBookInfo.getAcctSys().getCode());
        dimensionMapForReport.put(FiDimensionEnum.ACCT_POLICY, acctBookInfo.getAcctPolicy().getCode());
        dimensionMapForReport.put(FiDimensionEnum.REPORT_TYPE, FiReportTypeEnum.REPORT.getValue());

        List<FiRptDimension> reportList = fiReportParamQueryService.getList(dimensionMapForReport);

        dimensionMapForIndividualReport.put(FiDimensionEnum.ACCT_ORG, acctBookInfo.getAcctOrg().getCode());
        dimensionMapForIndividualReport.put(FiDimensionEnum.ACCT_SYS, acctBookInfo.getAcctSys().getCode());
        dimensionMapForIndividualReport.put(FiDimensionEnum.ACCT_POLICY, acctBookInfo.getAcctPolicy().getCode());
        dimensionMapForIndividualReport.put(FiDimensionEnum.REPORT_TYPE, FiReportTypeEnum.INDIVIDUAL_REPORT.getValue());

        List<FiRptDimension> individualReportList = fiReportParamQueryService.getList(dimensionMapForIndividualReport);

        list.addAll(Stream.concat(reportList.stream(), individualReportList.stream())
                .distinct()
                .collect(Collectors.toList()));
    }

    private void fillReportPeriodListFromConsolidationScope(CodeName consolidationScope, List<FiRptDimension> list) {
        // Only CONSOLIDATED_REPORT rows are queried for a scope, so a single query by scope code
        // suffices.
        Map<FiDimensionEnum, String> dimensionMap = new HashMap<>();
        dimensionMap.put(FiDimensionEnum.CON_SCOPE, consolidationScope.getCode());
        dimensionMap.put(FiDimensionEnum.REPORT_TYPE, FiReportTypeEnum.CONSOLIDATED_REPORT.getValue());
        list.addAll(fiReportParamQueryService.getList(dimensionMap));
    }

    public void generatePeriodsWithCustomCount(String startPeriod, List<AcctCalendarResp> calendars, List<PeriodVO> periodList) {

        // Builds annual, quarterly and monthly period choices from accounting calendar entries,
        // keeping only periods from the book's start period onward, and appends them to periodList
        // in that order. The three VOs are created up front but appended only after every check
        // passes, so a bad start period or an empty calendar leaves periodList unchanged.
        PeriodVO monthPeriodVO = new PeriodVO();
        List<PeriodDataDTO> allMonthPeriodsData = new ArrayList<>();
        monthPeriodVO.setPeriodType(new CodeName(FiPeriodTypeEnum.MONTHLY.getValue(), FiPeriodTypeEnum.MONTHLY.getName()));

        PeriodVO quarterPeriodVO = new PeriodVO();
        List<PeriodDataDTO> allQuarterPeriodsData = new ArrayList<>();
        quarterPeriodVO.setPeriodType(new CodeName(FiPeriodTypeEnum.QUARTERLY.getValue(), FiPeriodTypeEnum.QUARTERLY.getName()));

        PeriodVO annualPeriodVO = new PeriodVO();
        List<PeriodDataDTO> allAnnualPeriodsData = new ArrayList<>();
        annualPeriodVO.setPeriodType(new CodeName(FiPeriodTypeEnum.ANNUAL.getValue(), FiPeriodTypeEnum.ANNUAL.getName()));

        // The start period must be exactly six characters here, before any cleanup.
        if (startPeriod == null || startPeriod.length() != 6 || calendars == null || calendars.isEmpty()) {
            return;
        }

        // Parse AcctCalendarResp list to extract data
        for (AcctCalendarResp calendar : calendars) {
            try {
                // Each calendar entry contributes one annual, one quarterly and one monthly item.
                // Example: year 2024, period 5, quarter 2 yields annual code 2024-01 named 2024年,
                // quarter code 2024-02 named 2024年2季度, and month code 2024-05 named 2024年5期. An
                // entry with a non-numeric field is logged and skipped entirely.
                int year = Integer.parseInt(calendar.getPeriodYear());
                int month = Integer.parseInt(calendar.getPeriodNumber());
                int quarter = Integer.parseInt(calendar.getPeriodQuarter());


                // Generate annual periods
                String yearCode = String.format("%d-01", year);
                String yearName = String.format("%d年", year);
                allAnnualPeriodsData.add(new PeriodDataDTO(year, year, yearCode, yearName));

                // Generate quarterly periods
                String quarterCode = String.format("%d-%02d", year, quarter);
                String quarterName = String.format("%d年%d季度", year, quarter);
                allQuarterPeriodsData.add(new PeriodDataDTO(year, quarter, quarterCode, quarterName));

                // Generate monthly periods
                String monthCode = String.format("%d-%02d", year, month);
                String monthName = String.format("%d年%d期", year, month);
                allMonthPeriodsData.add(new PeriodDataDTO(year, month, monthCode, monthName));


            } catch (NumberFormatException e) {
                logger.error("格式错误，跳过此日历条目: " + calendar.getPeriodYear());
            }
        }


        // 对所有的期间数据进行排序
        allMonthPeriodsData.sort(Comparator.comparingInt(PeriodDataDTO::getYear)
                .thenComparingInt(PeriodDataDTO::getPeriod));

        // Like the monthly list, quarters are ordered by year then quarter, and years by year, so
        // the output runs oldest first whatever the calendar's order.
        allQuarterPeriodsData.sort(Comparator.comparingInt(PeriodDataDTO::getYear)
                .thenComparingInt(PeriodDataDTO::getPeriod));

        allAnnualPeriodsData.sort(Comparator.comparingInt(PeriodDataDTO::getYear));


        // 格式化输入的启用期间字符串

        int startYear;
        int startPeriodInYear;
        int startQuarterInYear;

        int[] parts = {-1, -1};
        try {
            // Non-digits are stripped and at least five digits must remain: the first four are the
            // year and the rest the period. Example: 2024-4 passes the earlier length check as six
            // characters and becomes 20244, giving year 2024, period 4 and quarter 2.
            startPeriod = startPeriod.replaceAll("[^0-9]", "");
            if (startPeriod.length() < 5) {
                logger.error("generatePeriodsWithCustomCount:错误的启用期间格式。: " + startPeriod);
                return;
            }
            parts[0] = Integer.parseInt(startPeriod.substring(0, 4));
            String monthStr = startPeriod.substring(4);
            parts[1] = Integer.parseInt(monthStr);

            startYear = parts[0];
            startPeriodInYear = parts[1];
            // getQuarterFromMonth throws IllegalArgumentException for a period below 1, which the
            // NumberFormatException handler does not catch, so such a start period, for example
            // 202400 with period 0, fails the call.
            startQuarterInYear = getQuarterFromMonth(startPeriodInYear);

        } catch (NumberFormatException e) {
            logger.error("generatePeriodsWithCustomCount:启用期间中包含无效的数字: " + startPeriod);
            return;
        }


        // Months are kept from the start month on, quarters from the quarter containing it, and
        // years from the start year. Example with start 2024-04: 2024-03 is dropped, while quarter
        // 2 of 2024 and year 2024 are kept. Quarterly and annual items repeat once per calendar
        // month, and distinct collapses them only as far as PeriodDataDTO equality does; the
        // monthly list has no distinct.
        List<CodeName> monthPeriodList = allMonthPeriodsData.stream()
                .filter(periodData -> periodData.getYear() > startYear ||
                        (periodData.getYear() == startYear && periodData.getPeriod() >= startPeriodInYear))
                .map(periodData -> new CodeName(periodData.getCode(), periodData.getName()))
                .collect(Collectors.toList());

        monthPeriodVO.setPeriodList(monthPeriodList);

        List<CodeName> quarterPeriodList = allQuarterPeriodsData.stream()
                .distinct()
                .filter(periodData -> periodData.getYear() > startYear
                        || (periodData.getYear() == startYear && periodData.getPeriod() >= startQuarterInYear))
                .map(periodData -> new CodeName(periodData.getCode(), periodData.getName()))
                .collect(Collectors.toList());

        quarterPeriodVO.setPeriodList(quarterPeriodList);

        List<CodeName> annualPeriodList = allAnnualPeriodsData.stream()
                .distinct()
                .filter(periodData -> periodData.getYear() >= startYear)
                .map(periodData -> new CodeName(periodData.getCode(), periodData.getName()))
                .collect(Collectors.toList());

        annualPeriodVO.setPeriodList(annualPeriodList);

        periodList.add(annualPeriodVO);
        periodList.add(quarterPeriodVO);
        periodList.add(monthPeriodVO);


    }


    private int getQuarterFromMonth(int startPeriodInYear) {
        // Maps a period number to its quarter in steps of three: 1 to 3 give 1, 4 to 6 give 2, 7
        // to 9 give 3, and every value from 10 up, including 13 or more, gives 4.
        if (startPeriodInYear < 1) {
            throw new IllegalArgumentException("Invalid month: " + startPeriodInYear);
        }
        if (startPeriodInYear <= 3) {
            return 1;
        } else if (startPeriodInYear <= 6) {
            return 2;
        } else if (startPeriodInYear <= 9) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 创建财报
     *
     * @param request
     * @return
     */
    @Override
    public ReportInfo createReport(GenerateFiReportReqDTO request) {
        // Creates a report row in INIT status for the current user and returns its id, name and
        // creation time. Parameters are converted before saving, so a rejected request saves
        // nothing. After saving, the Chinese language configuration is written in the same thread;
        // its failure is only logged and does not undo the created row.
        DynamicObject report = BusinessDataServiceHelper.newDynamicObject("dfa_frfreport");
        long reportId = ID.genLongId();
        java.util.Date now = new java.util.Date();

        report.set("reportid", reportId);
        report.set("status", ReportStatus.INIT.name());
        report.set("creator", Long.parseLong(UserCtx.get().getUserId()));

        String analysisFrameMd = getAnalysisFrameMd(request.getRptFrameId());
        // The framework JSON is stored twice: cut to its first 254 characters in analysisframemd,
        // and whole in analysisframemd_tag. The filepaths columns below follow the same pattern.
        report.set("analysisframemd", analysisFrameMd.length() > 254 ? analysisFrameMd.substring(0, 254) : analysisFrameMd);
        report.set("analysisframemd_tag", analysisFrameMd);
        report.set("createtime", now);

        ReportWritingParam param = convertReportWritingParam(request);
        report.set("defaultparamext", JsonUtils.serializeObject(param));

        StringBuilder fileNameStringBuilder = new StringBuilder();
        // ERP reports are named from the company choice, then the period name, then the framework
        // title. Example: organization Org1, period name Q1 and framework title Profit give
        // Org1Q1Profit. A company parameter type matching none of the three branches leaves the
        // name empty, and file-sourced reports get a random UUID.
        if (param.getDataSrcType() == ReportWritingDataSourceTypeEnum.ERP) {
            CompanyParamType paramType = request.getCompany().getCompanyParamType();
            if (paramType.hasConsolidationScope()) {
                fileNameStringBuilder.append(request.getCompany().getConsolidationScope().getName());
                fileNameStringBuilder.append(request.getPeriod().getName());
                fileNameStringBuilder.append(getAnalysisFrameName(request.getRptFrameId()));
            } else if (paramType.hasAccountBook()) {
                fileNameStringBuilder.append(param.getAccountBookName());
                fileNameStringBuilder.append(request.getPeriod().getName());
                fileNameStringBuilder.append(getAnalysisFrameName(request.getRptFrameId()));
            } else if (paramType == CompanyParamType.ORG) {
                fileNameStringBuilder.append(param.getAcctOrgName());
                fileNameStringBuilder.append(request.getPeriod().getName());
                fileNameStringBuilder.append(getAnalysisFrameName(request.getRptFrameId()));
            }
        } else {
            fileNameStringBuilder.append(UUID.randomUUID());
            String filePaths = JSON.toJSONString(request.getFilePathList());
            report.set("filepaths", filePaths.length() > 254 ? filePaths.substring(0, 254) : filePaths);
            report.set("filepaths_tag", filePaths);
        }
        report.set("filename", fileNameStringBuilder.toString());
        report.set("analysisscene", ReportAnalysisScene.finance.name());

        SaveServiceHelper.save(new DynamicObject[]{report});
        // Runs after the save because it reloads the row by reportId and saves it again with
        // multilangext_tag, which downloadFile and reportTranslate later read.
        asyncTranslateMultiLangConfig(reportId);


        ReportInfo info = new ReportInfo();
        info.setReportId(reportId);
        info.setReportName(fileNameStringBuilder.toString());
        info.setCreateTime(DateUtils.formatDate(now));
        return info;
    }

    private ReportWritingParam convertReportWritingParam(GenerateFiReportReqDTO request) {
        // Turns the request into the ReportWritingParam stored as defaultparamext. Period name,
        // data source and company parameter type are always set. ERP sources also get start and
        // end period numbers, period code and type, and the company, currency and amount unit
        // details. File sources need a non-empty upload list, and any other data source type
        // fails.
        ReportWritingDataSourceTypeEnum dataSrc = getDataSrc(request.getRptFrameId());
        ReportWritingParam writingParam = new ReportWritingParam();
        writingParam.setReportPeriodName(request.getPeriod().getName());
        writingParam.setDataSrcType(dataSrc);
        writingParam.setCompanyParamType(request.getCompany().getCompanyParamType());

        if (ReportWritingDataSourceTypeEnum.ERP == dataSrc) {
            // The request's period type code is looked up, and convertPeriodType then rejects any
            // type it does not map.
            FiPeriodTypeEnum periodTypeEnum = FiPeriodTypeEnum.getByValue(request.getPeriodType().getCode());
            CompanyParamType companyParamType = request.getCompany().getCompanyParamType();
            // queryStartEndPeriod always returns two entries, start first. Example: quarterly
            // 2024-02 gives 202404 and 202406.
            List<String> periods = queryStartEndPeriod(request.getPeriod().getCode(), periodTypeEnum);
            writingParam.setStartPeriodNumber(periods.get(0));
            writingParam.setEndPeriodNumber(periods.get(1));
            writingParam.setReportPeriodCode(request.getPeriod().getCode());
            writingParam.setReportPeriodType(convertPeriodType(periodTypeEnum));
            if (companyParamType == CompanyParamType.CONSOLIDATIONSCOPE) {
                HashMap<FiDimensionEnum, String> map = new HashMap<>();
                map.put(FiDimensionEnum.CON_SCOPE, request.getCompany().getConsolidationScope().getCode());
                // The scheme and accounting organization come from one dimension row of the scope.
                // When none is found, the codes become null and the names empty strings.
                FiRptDimension one = fiReportParamQueryService.getOne(map);
                writingParam.setConsolidationScopeCode(request.getCompany().getConsolidationScope().getCode());
                writingParam.setConsolidationScopeName(request.getCompany().getConsolidationScope().getName());
                writingParam.setConsolidationSchemeCode(Objects.isNull(one) ? null : one.getConsolidationScheme().getCode());
                writingParam.setConsolidationSchemeName(Objects.isNull(one) ? "" : one.getConsolidationScheme().getName());
                writingParam.setAcctOrgCode(Objects.isNull(one) ? null : one.getAccountingOrg().getCode());
                writingParam.setAcctOrgName(Objects.isNull(one) ? "" : one.getAccountingOrg().getName());
            } else {
                if (companyParamType == CompanyParamType.ACCTBOOK) {
                    writingParam.setAccountBookName(request.getCompany().getAcctBook().getName());
                    writingParam.setAccountBookNumber(request.getCompany().getAcctBook().getNumber());
                    writingParam.setAcctOrgCode(request.getCompany().getAcctBook().getAcctOrg().getCode());
                    writingParam.setAcctOrgName(request.getCompany().getAcctBook().getAcctOrg().getName());
                }
                if (companyParamType == CompanyParamType.ORG) {
                    writingParam.setAcctOrgCode(request.getCompany().getOrg().getCode());
                    writingParam.setAcctOrgName(request.getCompany().getOrg().getName());
                }
                // Accounting system and policy are copied only when present in the request, for
                // both account book and organization choices.
                if (request.getAcctSys() != null) {
                    writingParam.setAcctSysCode(request.getAcctSys().getCode());
                    writingParam.setAcctSysName(request.getAcctSys().getName());
                }
                if (request.getAcctPolicy() != null) {
                    writingParam.setAcctPolicyCode(request.getAcctPolicy().getCode());
                    writingParam.setAcctPolicyName(request.getAcctPolicy().getName());

                }
            }

            if (request.getCurrency() != null) {
                writingParam.setCurrencyCode(request.getCurrency().getCode());
                writingParam.setCurrencyName(request.getCurrency().getName());
            }
            if (request.getAmountUnit() != null) {
                writingParam.setAmountUnitCode(request.getAmountUnit().getCode());
                writingParam.setAmountUnitName(request.getAmountUnit().getName());
            }
        } else if (ReportWritingDataSourceTypeEnum.FILE == dataSrc) {
            // File sources must bring at least one uploaded path; the list is kept as given in
            // uploadFilePaths.
            if (request.getFilePathList() == null || request.getFilePathList().isEmpty()) {
                logger.error("createReport：数据源为文件但上传文件列表为空");
                throw new RuntimeException("createReport：数据源为文件但上传文件列表为空");
            }
            writingParam.setUploadFilePaths(request.getFilePathList());
        } else {
            logger.error("createReport：数据源类型错误");
            throw new RuntimeException("createReport：数据源类型错误：" + dataSrc.name());
        }
        return writingParam;
    }

    private String getAnalysisFrameName(Long analysisFrameId) {
        // Returns the framework title, or an empty string when no framework is found; in that case
        // createReport's file name has no title part.
        RptFrameInfo rptFrameInfo = fiRptFrameworkService.getByPk(analysisFrameId);
        if (rptFrameInfo != null) {
            return rptFrameInfo.getTitle();
        }
        logger.error("getAnalysisFrameName：分析框架id为空");
        return "";
    }

    private void checkDataSrcSysParam() {
        // Throws when the external data source reports no connection.
        if (!externalFiDataService.checkConnectStatus()) {
            logger.error("checkDataSrcSysParam：数据源系统参数校验错误");
            throw new RuntimeException("checkDataSrcSysParam:数据源系统参数配置校验错误。");
        }
    }

    private String getAnalysisFrameMd(long analysisFrameId) {
        // Serializes the whole framework as JSON. A missing framework gives an empty string, and
        // any exception is rethrown unchecked with its message.
        try {
            RptFrameInfo rptFrameInfo = fiRptFrameworkService.getByPk(analysisFrameId);
            if (rptFrameInfo == null) {
                logger.error("getAnalysisFrameMd：分析框架详情为空");
                return "";
            }
            return JSON.toJSONString(rptFrameInfo);
        } catch (Exception e) {
            throw new RuntimeException("getAnalysisFrameMd：获取分析框架名称失败 分析框架解析异常" + e.getMessage());
        }
    }

    /**
     * 获取对应财报详情
     *
     * @param reportId
     * @return
     */
    @Override
    public ReportDetailInfo getReportDetail(long reportId) {
        // Returns the Chinese markdown of a report fetched with ReportStatus.SUCCESS. The
        // markdownZh id from downloadurlext is used when set, otherwise the mdurl column. Any
        // failure while parsing or downloading is logged with the stack trace and rethrown
        // unchecked. The language is always reported as ZH.
        DynamicObject report = frfReportService.getReport(reportId, ReportStatus.SUCCESS);
        String resultContent;
        try {
            DownloadUrlExt ext = JSON.parseObject(report.getString("downloadurlext"), DownloadUrlExt.class);
            String markdownZh = ext.getMarkdownZh();
            String fileUrl;
            if (!StringUtils.isEmpty(markdownZh)) {
                fileUrl = markdownZh;
            } else {
                fileUrl = report.getString("mdurl");
            }
            resultContent = InputStreamUtil.convertToString(FileServiceUtil.downloadFileByFileId(fileUrl));
        } catch (Exception e) {
            logger.error("getReportDetail_error:{}", ExceptionUtils.getStackTrace(e));
            throw new RuntimeException(e);
        }
        ReportDetailInfo detail = new ReportDetailInfo();
        detail.setReportId(reportId);
        detail.setReportName(report.getString("filename"));
        detail.setContent(resultContent);
        detail.setLang(TextLang.ZH.name());
        Date updateTime = report.getDate("updatetime");

        // When updatetime is empty, the current time is used instead; both times are formatted as
        // yyyy-MM-dd HH:mm:ss in the server's default zone.
        if (updateTime == null) {
            updateTime = new Date();
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String formattedTime = updateTime.toInstant().atZone(ZoneId.systemDefault()).format(formatter);
        detail.setSystemTime(Instant.now().atZone(ZoneId.systemDefault()).format(formatter));
        detail.setLastUpdateTime(formattedTime);
        return detail;
    }

    @Override
    public String reportTranslate(long reportId, String reportRequestId, TextLang lang, String sessionId) throws IOException {
        // Starts translation of a report into lang and waits for it. The chat context and
        // websocket binding are set up for the process id, and the ReportTranslateDispatcher
        // business service is invoked. The call then polls the app cache until the translation key
        // for this report is gone or 60 seconds pass. It returns the report name from the language
        // configuration, which falls back to Chinese when the language has no entry.
        logger.info("reportTranslate: reportId:{}, lang:{}, sessionId:{}", reportId, lang, sessionId);
        ChatRequest chatRequest = new ChatRequest();
        chatRequest.setSessionId(sessionId);
        chatRequest.setProcessId(reportRequestId);

        // The process id is bound to the websocket found for sessionId and marked as processing
        // before the translation is dispatched.
        ChatContext.create(RequestContext.get().getRequestId(), UserCtx.get().getUserId(), "", chatRequest);

        SessionServiceHelper.bindWsId(chatRequest.getProcessId(), SessionServiceHelper.getWs(sessionId));
        SessionServiceHelper.processChat(chatRequest.getProcessId());

        DispatchServiceHelper.invokeBizService("laver",
                "dfa",
                "ReportTranslateDispatcher",
                "doDispatch",
                new Object[]{reportId, reportRequestId, lang.name(), sessionId}
        );
        // 定义超时时间（毫秒）
        long timeOutMS = 60000; // 1分钟超时
        // 定义检查间隔（毫秒）
        long checkIntervalMS = 50; // 50毫秒检查间隔

        long startTime = System.currentTimeMillis();
        // Polls every 50 ms for at most 60000 ms, about 1200 checks. A key absent from the start
        // ends the wait at once, and a timeout raises no error but continues as if finished. An
        // interrupt restores the thread's interrupt flag and stops waiting.
        while (System.currentTimeMillis() - startTime <= timeOutMS) {
            // 检查缓存标志是否仍存在
            String value = AppCacheUtil.get("report_translate_" + reportId);
            if (value == null) {
                break; // 标志位已删除，退出循环
            }
            try {
                Thread.sleep(checkIntervalMS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // 删除缓存标志位（如果存在）
        AppCacheUtil.remove("report_translate_" + reportId);
        //查询翻译后的报告内容
        DynamicObject report = frfReportService.getReport(reportId);

        // The key is removed whatever ended the wait, and the report is reloaded so that its
        // multilangext_tag is read only after the wait.
        ReportMultiLangConfig.MultiLangConfig config = getMultiLangConfig(report, lang);
        return config.getReportName();
    }

    /**
     * 用于翻译和单个md文件修改保存
     *
     * @param markdownText
     * @param reportId
     * @param lang
     * @param forceUpdate
     */
    @Override
    public void updateReportContentExt(String markdownText, Long reportId, TextLang lang, boolean forceUpdate) {
        // Saves new markdown for one language of a report and records its file id; the document
        // service receives reportid and version. EN writes markdownEn, and every other language
        // writes markdownZh. forceUpdate starts from an empty DownloadUrlExt, dropping every other
        // stored id, including the other language and any PDF or Word ids; otherwise the existing
        // JSON is updated. The record is then handed to updateReportStatusToSuccess.
        DynamicObject report = frfReportService.getReport(reportId);
        if (Objects.isNull(report)) {
            throw new RuntimeException("reportId:" + reportId + " not found");
        }
        String markdownUrl = reportDocumentService.saveMarkdownFile(
                markdownText, report.getString("reportid"), report.getString("version"));
        DownloadUrlExt ext;
        if (forceUpdate) {
            ext = new DownloadUrlExt();
        } else {
            if (StringUtils.isEmpty(report.getString("downloadurlext"))) {
                ext = new DownloadUrlExt();
            } else {
                ext = JSON.parseObject(report.getString("downloadurlext"), DownloadUrlExt.class);
            }
        }
        if (lang == TextLang.EN) {
            ext.setMarkdownEn(markdownUrl);
        } else {
            ext.setMarkdownZh(markdownUrl);
        }
        report.set("downloadurlext", JSON.toJSONString(ext));
        // mdurl keeps the first markdown id ever saved; getReportDetail falls back to it only when
        // markdownZh is empty.
        if (StringUtils.isEmpty(report.getString("mdurl"))) {
            report.set("mdurl", markdownUrl);
        }
        frfReportService.updateReportStatusToSuccess(report);
    }

    /**
     * 获取对应报告的分析过程
     *
     * @param reportId
     * @return
     */
    @Override
    public List<TaskInfo> listReportTask(Long reportId) {
        // Returns the report's agent processes in creation order. thinkcontent_tag JSON becomes
        // the agent steps, and a parse failure is logged, leaving that task without steps.
        DynamicObject[] rsProcesses = BusinessDataServiceHelper.load("dfa_rsprocess",
                "id,agentname,thinkcontent_tag,createtime", new QFilter[]{new QFilter("bizid", "=", reportId)}, "createtime asc");
        return Arrays.stream(rsProcesses).map(task -> {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setAgentName(task.getString("agentname"));
            String thinkContentTag = task.getString("thinkcontent_tag");
            if (!StringUtils.isEmpty(thinkContentTag)) {
                try {
                    List<AgentStep> agentSteps = JSON.parseArray(task.getString("thinkcontent_tag"), AgentStep.class);
                    taskInfo.setAgentSteps(agentSteps);
                } catch (Exception e) {
                    logger.error("transferJsonStr fail:{}", ExceptionUtils.getStackTrace(e));
                }
            }
            return taskInfo;
        }).collect(Collectors.toList());
    }

    /**
     * 获取对应报告使用的数据源
     *
     * @param reportId
     * @return
     */
    @Override
    public List<DatasourceInfo> listReportDatasource(Long reportId) {
        // Produces one entry per datasource row of the report, with sourcedata_tag read as a
        // markdown table by handlerTable.
        DynamicObject[] datasources = BusinessDataServiceHelper.load("dfa_reportdatasource",
                "id,sourcetype,sourcedata_tag", new QFilter[]{new QFilter("reportid", "=", reportId)});
        return Arrays.stream(datasources).map(datasource -> {
            DatasourceInfo info = new DatasourceInfo();
            info.setDataType(datasource.getString("sourcetype"));
            info.setDataList(handlerTable(datasource.getString("sourcedata_tag")));
            return info;
        }).collect(Collectors.toList());
    }

    private List<DataDetailInfo> handlerTable(String input) {
        // Turns a markdown table into one DataDetailInfo per value column, pairing each row's
        // first cell with that column's cell. Example: | Item | 2023 | 2024 |, a separator line
        // and | Revenue | 10 | 12 | give header 2023 with Revenue to 10, and header 2024 with
        // Revenue to 12. Empty input, or input with only blank and separator lines, gives an empty
        // list.
        if (StringUtils.isEmpty(input)) {
            return new ArrayList<>();
        }
        // 将字符串按换行符分割
        List<List<String>> table = new ArrayList<>();

        // 按行分割
        String[] lines = input.split("\\r?\\n");
        // 使用正则表达式预编译模式
        Pattern separatorPattern = Pattern.compile("\\|");
        for (String line : lines) {
            // 跳过空行和包含"----"的分隔符行
            if (line.trim().isEmpty() || line.contains("----")) {
                continue;
            }
            // Splitting with limit -1 keeps the empty pieces outside the outer pipes, and the loop
            // drops the first and last piece; a line without outer pipes therefore loses its first
            // and last cell.
            String[] cells = separatorPattern.split(line, -1);
            List<String> row = new ArrayList<>(cells.length);
            for (int i = 1; i < cells.length - 1; i++) {
                row.add(cells[i].trim());
            }
            table.add(row);
        }
        if (table.isEmpty()) {
            return new ArrayList<>();
        }
        // 获取表头，表头从第0行，从第1列到倒数第2列
        List<String> headers = table.get(0);
        // The first header cell names the key column and produces no entry; every data row needs
        // at least as many cells as the header row.
        List<DataDetailInfo> dataDetailInfos = new ArrayList<>(headers.size());

        // 从表头的每一列遍历，提取数据
        for (int headerIndex = 1; headerIndex < headers.size(); headerIndex++) {
            DataDetailInfo dataDetailInfo = new DataDetailInfo();
            dataDetailInfo.setHeader(headers.get(headerIndex));  // 设置表头
            List<DataDetail> dataDetailList = new ArrayList<>(table.size() * 2);
            // 从表格的数据部分（第二行及之后）提取对应的数据
            for (int i = 1; i < table.size(); i++) {
                DataDetail dataDetail = new DataDetail();
                // 设置dataKey为第0列的值
                dataDetail.setDataKey(table.get(i).get(0));
                // 设置dataValue为当前列对应的值
                dataDetail.setDataValue(table.get(i).get(headerIndex));
                dataDetailList.add(dataDetail);
            }

            // 将该表头下的数据设置到DataDetailInfo对象中
            dataDetailInfo.setDataDetailList(dataDetailList);
            dataDetailInfos.add(dataDetailInfo);
        }

        return dataDetailInfos;

    }


    /**
     * 获取分析主体
     *
     * @return
     */
    @Override
    public List<CodeName> getOrgList() {
        // Lists accounting organizations from dimension rows of report type REPORT, keeping the
        // first row seen for each organization code, in the order getList returns them.
        Set<String> codes = new LinkedHashSet<>();
        Map<FiDimensionEnum, String> dimensionEnumStringMap = new HashMap<>();
        dimensionEnumStringMap.put(FiDimensionEnum.REPORT_TYPE, FiReportTypeEnum.REPORT.getValue());
        return rptDimensionService.getList(dimensionEnumStringMap)
                .stream()
                .filter(e -> {
                    if (codes.contains(e.getAccountingOrg().getCode())) {
                        return false;
                    } else {
                        codes.add(e.getAccountingOrg().getCode());
                        return true;
                    }
                })
                .map(FiRptDimension::getAccountingOrg).collect(Collectors.toList());
    }

    /**
     * 获取可选期间
     *
     * @param accountingOrg
     * @return
     */
    @Override
    public List<PeriodVO> getPeriodList(CodeName accountingOrg) {
        // Lists an organization's periods under the fixed defaults of setDefaultFilter, grouped by
        // period type and newest first within a group. Unlike getReportPeriod it applies no
        // distinct, so a period found in several dimension rows is listed once per row.
        Map<FiDimensionEnum, String> dimensionMap = new HashMap<>();
        dimensionMap.put(FiDimensionEnum.ACCT_ORG, accountingOrg.getCode());
        setDefaultFilter(dimensionMap);
        List<FiRptDimension> list = rptDimensionService.getList(dimensionMap);
        List<PeriodVO> periodList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            Map<FiPeriodTypeEnum, List<FiRptDimension>> periodTypeMap = list.stream()
                    .sorted(Comparator.comparing(FiRptDimension::getPeriod).reversed())
                    .collect(Collectors.groupingBy(FiRptDimension::getPeriodType));

            periodTypeMap.forEach((periodTypeEnum, dimensions) -> {
                PeriodVO periodVO = new PeriodVO();
                List<CodeName> codeNames = dimensions.stream()
                        .map(dimension -> new CodeName(dimension.getPeriod(),
                                PeriodUtil.std2text(dimension.getPeriod(), periodTypeEnum.getValue())))
                        .collect(Collectors.toList());
                periodVO.setPeriodType(new CodeName(periodTypeEnum.getValue(), periodTypeEnum.getName()));
                periodVO.setPeriodList(codeNames);
                periodList.add(periodVO);
            });
        }
        return periodList;
    }

    private void setDefaultFilter(Map<FiDimensionEnum, String> dimensionMap) {
        // Fixes accounting system, policy, currency and amount unit to constant codes, overwriting
        // any value the caller already put under those keys.
        dimensionMap.put(FiDimensionEnum.ACCT_SYS, "001");
        dimensionMap.put(FiDimensionEnum.ACCT_POLICY, "001");
        dimensionMap.put(FiDimensionEnum.CURRENCY, "CNY");
        dimensionMap.put(FiDimensionEnum.AMOUNT_UNIT, "JEDW01_SYS");
    }

    private void setDefaultFilterWithCodeName(Map<FiDimensionEnum, CodeName> fiDimensionEnumStringFilledMap) {
        // Uses the same constant codes as setDefaultFilter, each paired with a display name loaded
        // through ResManager under a FIReportFactoryServiceImpl_ resource key.
        fiDimensionEnumStringFilledMap.put(FiDimensionEnum.ACCT_SYS, new CodeName("001",
                ResManager.loadKDString("法人核算体系", "FIReportFactoryServiceImpl_1", "laver-dfa-erp-service", new Object[0])));
        fiDimensionEnumStringFilledMap.put(FiDimensionEnum.ACCT_POLICY, new CodeName("001",
                ResManager.loadKDString("中国准则会计政策","FIReportFactoryServiceImpl_2","laver-dfa-erp-service",new Object[0])));
        fiDimensionEnumStringFilledMap.put(FiDimensionEnum.CURRENCY, new CodeName("CNY",
                ResManager.loadKDString("人民币","FIReportFactoryServiceImpl_3","laver-dfa-erp-service",new Object[0])));
        fiDimensionEnumStringFilledMap.put(FiDimensionEnum.AMOUNT_UNIT, new CodeName("JEDW01_SYS",
                ResManager.loadKDString("元","FIReportFactoryServiceImpl_4","laver-dfa-erp-service",new Object[0])));
    }

    private void asyncTranslateMultiLangConfig(long reportId) {
        // Writes the initial language configuration with a single ZH entry built from the saved
        // row, then saves the row again. It runs in the caller's thread, and any exception is
        // logged rather than thrown, so a report can exist without multilangext_tag.
        logger.info("asyncTranslateMultiLangConfig_start. reportId:{}", reportId);
        try {
            DynamicObject report = frfReportService.getReport(reportId);

            ReportMultiLangConfig reportMultiLangConfig = new ReportMultiLangConfig();

            ReportMultiLangConfig.MultiLangConfig zhConfig = newZhConfig(report);

            Map<String, ReportMultiLangConfig.MultiLangConfig> langMap = new LinkedHashMap<>();
            langMap.put(TextLang.ZH.name(), zhConfig);
            reportMultiLangConfig.setLangMap(langMap);
            report.set("multilangext_tag", JSON.toJSONString(reportMultiLangConfig));
            SaveServiceHelper.save(new DynamicObject[]{report});
            logger.info("asyncTranslateMultiLangConfig_success: \n{}", JSON.toJSONString(reportMultiLangConfig));
        } catch (Exception e) {
            logger.error("asyncTranslateMultiLangConfig_error: \n{}", ExceptionUtils.getStackTrace(e));
        }
    }

    private ReportMultiLangConfig.MultiLangConfig newZhConfig(DynamicObject report) {
        // Builds the Chinese cover texts: the report name from filename, and the main title from
        // the organization, scope or account book name, chosen by the company parameter type. The
        // subtitle comes from the analysis scene, and the period name follows a fixed Chinese
        // label. ReportAnalysisScene.valueOf throws for an unknown stored scene, which the caller
        // catches.
        ReportMultiLangConfig.MultiLangConfig zhConfig = new ReportMultiLangConfig.MultiLangConfig();
        String defaultparam = report.getString("defaultparamext");
        ReportWritingParam param = JsonUtils.deserializeObject(defaultparam, ReportWritingParam.class);
        ReportAnalysisScene analysisScene = ReportAnalysisScene.valueOf(report.getString("analysisscene"));
        zhConfig.setReportName(report.getString("filename"));
        switch (param.getCompanyParamType()) {
            case ORG:
                zhConfig.setMainTitle(param.getAcctOrgName());
                break;
            case CONSOLIDATIONSCOPE:
                zhConfig.setMainTitle(param.getConsolidationScopeName());
                break;
            case ACCTBOOK:
                zhConfig.setMainTitle(param.getAccountBookName());
                break;
            default:
                break;
        }
        zhConfig.setSubTitle(analysisScene.getSceneName());
        zhConfig.setReportPeriod("报告期：" + param.getReportPeriodName());
        return zhConfig;
    }

    private ReportMultiLangConfig.MultiLangConfig getMultiLangConfig(DynamicObject report, TextLang lang) {
        // Falls back to the ZH entry when the language has none. Example: EN requested before any
        // English entry is stored returns the Chinese titles.
        ReportMultiLangConfig config = JSON.parseObject(report.getString("multilangext_tag"), ReportMultiLangConfig.class);
        return config.getLangMap().getOrDefault(lang.name(), config.getLangMap().get(TextLang.ZH.name()));
    }

    private ReportItemGetDataCycle convertPeriodType(FiPeriodTypeEnum periodType) {
        // Maps the dimension period types onto data cycles one to one; any other type throws
        // IllegalArgumentException.
        switch (periodType) {
            case MONTHLY:
                return ReportItemGetDataCycle.MONTH;
            case QUARTERLY:
                return ReportItemGetDataCycle.QUARTER;
            case SEMI_ANNUAL:
                return ReportItemGetDataCycle.HALF_YEAR;
            case ANNUAL:
                return ReportItemGetDataCycle.YEAR;
            default:
                throw new IllegalArgumentException("不支持的周期类型");
        }

    }

    public List<String> queryStartEndPeriod(String period, FiPeriodTypeEnum periodType) {
        // Expands a yyyy-NN period code into start and end months as yyyyMM; the year is the first
        // four characters and the number everything from index 5. Examples: monthly 2024-05 gives
        // 202405 twice; quarterly 2024-03 gives start month (3-1)*3+1 = 7, so 202407 and 202409.
        // Semi-annual 2024-01 gives 202401 and 202406, and any higher number gives 202407 and
        // 202412. Annual gives months 01 and 12.
        List<String> result = new LinkedList<>();
        int year = Integer.parseInt(period.substring(0, 4));
        // 期间编码 yyyy-NN，NN 为月、季或半年的序号
        int month = Integer.parseInt(period.substring(5));

        switch (periodType) {
            case MONTHLY:
                result.add(String.format("%d%02d", year, month));
                result.add(String.format("%d%02d", year, month));
                break;
            case QUARTERLY:
                int quarterStartMonth = (month - 1) * 3 + 1;
                int quarterEndMonth = quarterStartMonth + 2;
                result.add(String.format("%d%02d", year, quarterStartMonth));
                result.add(String.format("%d%02d", year, quarterEndMonth));
                break;
            case SEMI_ANNUAL:
                if (month <= 1) {
                    result.add(String.format("%d01", year));
                    result.add(String.format("%d06", year));
                } else {
                    result.add(String.format("%d07", year));
                    result.add(String.format("%d12", year));
                }
                break;
            case ANNUAL:
                result.add(String.format("%d01", year));
                result.add(String.format("%d12", year));
                break;
            default:
                throw new IllegalArgumentException("不支持的周期类型: " + periodType);
        }
        return result;
    }

    /**
     * 修改财报名称
     *
     * @param reportModifyReq
     * @return
     */
    @Override
    public Boolean modifyReportName(ReportModifyReq reportModifyReq) {
        // Renames a report found by reportid and stamps updatetime, which getReportDetail shows as
        // the last update. A zero id or a missing row returns false. multilangext_tag is not
        // rewritten, so the report name stored there keeps its earlier value.
        long reportId = reportModifyReq.getReportId();
        if (reportId == 0) {
            return false;
        }
        String fields = String.join(",", EntityMetadataCache.getDataEntityType("dfa_frfreport").getFields().keySet());
        DynamicObject report = BusinessDataServiceHelper.loadSingle("dfa_frfreport",
                fields,
                new QFilter[]{new QFilter("reportid", "=", reportId)});
        if (report == null) {
            return false;
        }
        report.set("filename", reportModifyReq.getReportName());
        report.set("updatetime", new Date());
        SaveServiceHelper.update(new DynamicObject[]{report});
        return true;
    }

    /**
     * 获取会计体系
     *
     * @param finPolicyParamReq
     * @return
     */
    @Override
    public List<CodeName> getAcctSysList(FinPolicyParamReq finPolicyParamReq) {
        // Offers the distinct accounting systems found in dimension rows for the organization and
        // period. Rows with a missing system, or one lacking a code or name, are skipped, and
        // file-sourced frameworks are rejected.
        Long rptFrameId = finPolicyParamReq.getRptFrameId();
        CodeName org = finPolicyParamReq.getOrg();
        CodeName period = finPolicyParamReq.getPeriod();

        ReportWritingDataSourceTypeEnum dataSrc = getDataSrc(rptFrameId);
        if (ReportWritingDataSourceTypeEnum.FILE == dataSrc) {
            throw new RuntimeException("getAcctSysList:分析框架数据源配置为文件，请检查分析框架配置。");
        }

        List<CodeName> acctSys = new ArrayList<>(32);

        Map<FiDimensionEnum, String> dimensionMap = new HashMap<>();
        dimensionMap.put(FiDimensionEnum.ACCT_ORG, org.getCode());
        dimensionMap.put(FiDimensionEnum.PERIOD, period.getCode());

        List<FiRptDimension> obj = fiReportParamQueryService.getList(dimensionMap);

        obj.forEach(dimensionObj -> {
            CodeName accountingSys = dimensionObj.getAccountingSys();
            if (accountingSys == null || StringUtils.isEmpty(accountingSys.getName()) || StringUtils.isEmpty(accountingSys.getCode())
                    || acctSys.contains(accountingSys)) {
                return;
            }
            acctSys.add(accountingSys);

        });

        return acctSys;
    }

    /**
     * 获取会计政策
     * @param finPolicyParamReq
     * @return
     */
    @Override
    public List<CodeName> getAcctPolicyList(FinPolicyParamReq finPolicyParamReq) {
        // Works like getAcctSysList, with the chosen accounting system as an extra filter, and
        // returns distinct policies.
        Long rptFrameId = finPolicyParamReq.getRptFrameId();
        CodeName org = finPolicyParamReq.getOrg();
        CodeName period = finPolicyParamReq.getPeriod();
        CodeName acctSys = finPolicyParamReq.getAcctSys();


        ReportWritingDataSourceTypeEnum dataSrc = getDataSrc(rptFrameId);
        if (ReportWritingDataSourceTypeEnum.FILE == dataSrc) {
            throw new RuntimeException("getAcctSysList:分析框架数据源配置为文件，请检查分析框架配置。");
        }

        List<CodeName> acctPolicy = new ArrayList<>(32);

        Map<FiDimensionEnum, String> dimensionMap = new HashMap<>();
        dimensionMap.put(FiDimensionEnum.ACCT_ORG, org.getCode());
        dimensionMap.put(FiDimensionEnum.PERIOD, period.getCode());
        dimensionMap.put(FiDimensionEnum.ACCT_SYS, acctSys.getCode());

        List<FiRptDimension> obj = fiReportParamQueryService.getList(dimensionMap);


        obj.forEach(dimensionObj -> {
            CodeName accountingPolicy = dimensionObj.getAccountingPolicy();
            if (accountingPolicy == null || StringUtils.isEmpty(accountingPolicy.getName()) || StringUtils.isEmpty(accountingPolicy.getCode())
                    || acctPolicy.contains(accountingPolicy)) {
                return;
            }
            acctPolicy.add(accountingPolicy);

        });
        return acctPolicy;
    }

    /**
     * 获取币种
     * @param finPolicyParamReq
     * @return
     */
    @Override
    public List<CodeName> getCurrencyList(FinPolicyParamReq finPolicyParamReq) {
        // Consolidation scopes filter by scope code alone; every other company parameter filters
        // by organization, plus accounting system and policy when given. The period always
        // applies, and distinct currencies with both code and name are returned.
        Long rptFrameId = finPolicyParamReq.getRptFrameId();
        CodeName org = finPolicyParamReq.getOrg();
        CodeName period = finPolicyParamReq.getPeriod();
        CodeName acctSys = finPolicyParamReq.getAcctSys();
        CodeName acctPolicy = finPolicyParamReq.getAcctPolicy();
        CodeName consolidationScope = finPolicyParamReq.getConsolidationScope();
        String companyParamType = finPolicyParamReq.getCompanyParamType();

        CompanyParamType companyParam = CompanyParamType.getByType(companyParamType);

        ReportWritingDataSourceTypeEnum dataSrc = getDataSrc(rptFrameId);
        if (ReportWritingDataSourceTypeEnum.FILE == dataSrc) {
            throw new RuntimeException("getReportPeriod:分析框架数据源配置为文件，请检查分析框架配置。");
        }
        List<CodeName> currency = new ArrayList<>(32);
        Map<FiDimensionEnum, String> dimensionMap = new HashMap<>();
        if (companyParam == CompanyParamType.CONSOLIDATIONSCOPE) {
            dimensionMap.put(FiDimensionEnum.CON_SCOPE, consolidationScope.getCode());
        }else{
            dimensionMap.put(FiDimensionEnum.ACCT_ORG, org.getCode());
            if(acctSys != null && !StringUtils.isEmpty(acctSys.getCode())){
                dimensionMap.put(FiDimensionEnum.ACCT_SYS, acctSys.getCode());
            }
            if(acctPolicy != null && !StringUtils.isEmpty(acctPolicy.getCode())){
                dimensionMap.put(FiDimensionEnum.ACCT_POLICY, acctPolicy.getCode());
            }
        }
        dimensionMap.put(FiDimensionEnum.PERIOD, period.getCode());

        List<FiRptDimension> obj = fiReportParamQueryService.getList(dimensionMap);
        obj.forEach(dimensionObj -> {
            CodeName codeName = dimensionObj.getCurrency();
            if (codeName == null || StringUtils.isEmpty(codeName.getName()) || StringUtils.isEmpty(codeName.getCode())
                    || currency.contains(codeName)) {
                return;
            }
            currency.add(codeName);

        });
        return currency;
    }

    /**
     * 获取金额单位
     * @param finPolicyParamReq
     * @return
     */
    @Override
    public List<CodeName> getAmountUnitList(FinPolicyParamReq finPolicyParamReq) {
        // Uses the same filters as getCurrencyList plus the chosen currency, and returns distinct
        // amount units.
        Long rptFrameId = finPolicyParamReq.getRptFrameId();
        CodeName org = finPolicyParamReq.getOrg();
        CodeName period = finPolicyParamReq.getPeriod();
        CodeName acctSys = finPolicyParamReq.getAcctSys();
        CodeName acctPolicy = finPolicyParamReq.getAcctPolicy();
        CodeName consolidationScope = finPolicyParamReq.getConsolidationScope();
        String companyParamType = finPolicyParamReq.getCompanyParamType();
        CodeName currency = finPolicyParamReq.getCurrency();


        CompanyParamType companyParam = CompanyParamType.getByType(companyParamType);

        ReportWritingDataSourceTypeEnum dataSrc = getDataSrc(rptFrameId);
        if (ReportWritingDataSourceTypeEnum.FILE == dataSrc) {
            throw new RuntimeException("getReportPeriod:分析框架数据源配置为文件，请检查分析框架配置。");
        }
        Map<FiDimensionEnum, String> dimensionMap = new HashMap<>(16);
        List<CodeName> amountUnit = new ArrayList<>(32);
        if (companyParam == CompanyParamType.CONSOLIDATIONSCOPE) {
            dimensionMap.put(FiDimensionEnum.CON_SCOPE, consolidationScope.getCode());
        }else{
            dimensionMap.put(FiDimensionEnum.ACCT_ORG, org.getCode());
            if(acctSys != null && !StringUtils.isEmpty(acctSys.getCode())){
                dimensionMap.put(FiDimensionEnum.ACCT_SYS, acctSys.getCode());
            }
            if(acctPolicy != null && !StringUtils.isEmpty(acctPolicy.getCode())){
                dimensionMap.put(FiDimensionEnum.ACCT_POLICY, acctPolicy.getCode());
            }
        }
        dimensionMap.put(FiDimensionEnum.PERIOD, period.getCode());
        dimensionMap.put(FiDimensionEnum.CURRENCY, currency.getCode());

        List<FiRptDimension> obj = fiReportParamQueryService.getList(dimensionMap);
        obj.forEach(dimensionObj -> {
            CodeName codeName = dimensionObj.getAmountUnit();
            if (codeName == null || StringUtils.isEmpty(codeName.getName()) || StringUtils.isEmpty(codeName.getCode())
                    || amountUnit.contains(codeName)) {
                return;
            }
            amountUnit.add(codeName);

        });
        return amountUnit;
    }

    /**
     * 判断账簿/会计政策/会计体系/币种/金额单位显示
     * @param companyParamType
     * @param rptFrameId
     * @param excel
     * @return
     */
    @Override
    public FinPolicyParamVisibleVO getFinPolicyParamVisible(String companyParamType, Long rptFrameId, Boolean excel) {

        // Visibility is decided in three passes over the VO's defaults, and later passes win.
        // First, an organization with excel true hides system and policy. Second, a null company
        // type or an ONLY_SUBJECT framework hides system, policy, currency and amount unit, while
        // a consolidation scope on other frameworks hides system and policy. Third, an account
        // book shows system and policy again. Example: ACCTBOOK on an ONLY_SUBJECT framework ends
        // with system and policy shown and currency and amount unit hidden.
        FinPolicyParamVisibleVO finPolicyParamVisibleVO = new FinPolicyParamVisibleVO();
        Set<FrameWorkConfigType> configTypes = getFrameWorkConfigTypes(rptFrameId);
        CompanyParamType companyParam = CompanyParamType.getByType(companyParamType);
        if(companyParam == CompanyParamType.ORG  && Boolean.TRUE.equals(excel)){
            finPolicyParamVisibleVO.setAcctSysVisible(false);
            finPolicyParamVisibleVO.setAcctPolicyVisible(false);
        }
        if(companyParam != null && !configTypes.contains(FrameWorkConfigType.ONLY_SUBJECT)){
            if(companyParam == CompanyParamType.CONSOLIDATIONSCOPE){
                finPolicyParamVisibleVO.setAcctSysVisible(false);
                finPolicyParamVisibleVO.setAcctPolicyVisible(false);
            }
        }else{
            finPolicyParamVisibleVO.setAcctSysVisible(false);
            finPolicyParamVisibleVO.setAcctPolicyVisible(false);
            finPolicyParamVisibleVO.setCurrencyVisible(false);
            finPolicyParamVisibleVO.setAmountUnitVisible(false);
        }

        if(companyParam == CompanyParamType.ACCTBOOK){
            finPolicyParamVisibleVO.setAcctSysVisible(true);
            finPolicyParamVisibleVO.setAcctPolicyVisible(true);
        }
        return finPolicyParamVisibleVO;
    }

}
