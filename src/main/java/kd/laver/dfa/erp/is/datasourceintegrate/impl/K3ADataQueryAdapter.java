/*
 * Reads report data, report groups and items, account books, calendars, account tables, account
 * groups, accounts, balances and report schemes from a remote accounting system over its JSON web
 * services, and maps them to this module's DTOs. Each public method builds a request, either by
 * serializing a parameter object or by filling a query template, and passes it to callK3CloudApi.
 * That method fetches a session token and posts the request wrapped in a parameters array. Report
 * replies already carry a Response envelope and are parsed straight into types. Query replies are
 * row arrays that parseData2Json keys by field name before mapping.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.kingdee.bos.webapi.entity.IdentifyInfo;
import com.kingdee.bos.webapi.sdk.K3CloudApi;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.HttpClientUtils;
import kd.laver.dfa.common.openapi.OpenAPIConfig;
import kd.laver.dfa.common.openapi.TokenFetcher;
import kd.laver.dfa.common.openapi.XKK3APITokenFetcher;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.common.enums.AmountTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.AbstractDataSrcIntegrator;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctBookReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctBookResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctCalendarResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctTableResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewAndElementResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewReq;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.AcctViewResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.BalanceResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.ReportItemData;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.ReportItemDataTypeResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.RptItemDataTypeResp;
import kd.laver.dfa.erp.is.datasourceintegrate.dto.TempSchemeResp;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.AcctDimensionRptDTO;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;

/**
 * Keeps no per-request state: apart from the logger it has no fields, and every method reads the
 * connection settings afresh through getConnectInfo. When callK3CloudApi yields an empty reply,
 * the Response-returning methods answer with failedResponse and most list methods with an empty
 * list, while getAcctViewTypeNumberList throws instead.
 */
public class K3ADataQueryAdapter extends AbstractDataSrcIntegrator {
    private static final Log logger = LogFactory.getLog(K3ADataQueryAdapter.class);

    /**
     * Sends the whole query parameter object, serialized as JSON, to the report service's
     * GetReportDataForAi stub. The reply is expected to already be a Response envelope, so no
     * field mapping is done here; an empty reply becomes a failed Response holding an empty
     * FiRptItemDataDTO.
     */
    @Override
    public Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam queryParam) {
        // 将参数转换为 JSON 字符串
        String jsonString  = JsonUtils.serializeObject(queryParam);
        // 构造数据包
        String requestUrl = "Kingdee.BOS.KDS.WebAPI.ServiceFacade.ServicesStub.KDSReportAPIStub.GetReportDataForAi,Kingdee.BOS.KDS.ServiceFacade.ServicesStub.common.kdsvc";

        // The requestUrl is a service path, not a full URL: callK3CloudApi appends it to the
        // configured endpoint, and the second argument here serves only as a label in its log
        // lines.
        String response  = callK3CloudApi(super.getConnectInfo(), "getRptItemData", requestUrl, jsonString);
        if (StringUtils.isEmpty(response)) {
            return failedResponse(new FiRptItemDataDTO());
        }

        // The anonymous TypeReference subclass keeps the generic argument at runtime, so fastjson
        // builds a FiRptItemDataDTO inside data instead of leaving it a plain JSONObject.
        return JSON.parseObject(response, new TypeReference<Response<FiRptItemDataDTO>>() {
        });
    }

    /**
     * Asks the report service which dimensions the reports use, sending no parameters of its own,
     * and rewrites one period type value in the reply before converting it to typed DTOs.
     */
    @Override
    public Response<List<AcctDimensionRptDTO>> getRptDataAcctDimensions() {
        // 构造数据包
        String requestUrl = "Kingdee.BOS.KDS.WebAPI.ServiceFacade.ServicesStub.KDSReportAPIStub.GetRptUsedDimesion,Kingdee.BOS.KDS.ServiceFacade.ServicesStub.common.kdsvc";

        String response  = callK3CloudApi(super.getConnectInfo(), "getRptDataAcctDimensions", requestUrl, "");
        if (StringUtils.isEmpty(response)) {
            return failedResponse(new ArrayList<>());
        }

        // The reply is parsed as a tree first so that individual entries of data can be edited
        // before the typed conversion.
        JSONObject resJsonObject = JSON.parseObject(response);

        // Each element of data must be a JSON object, since it is cast directly. A periodType of
        // SemiAnnual is rewritten to Semi_Annual; every other value, including a missing one,
        // passes through unchanged. Example: {periodType: SemiAnnual, ...} becomes {periodType:
        // Semi_Annual, ...}.
        List<JSONObject> collect = resJsonObject.getJSONArray("data").stream().map(e -> {
            JSONObject jo = (JSONObject) e;
            if ("SemiAnnual".equals(jo.getString("periodType"))) {
                jo.put("periodType", "Semi_Annual");
            }
            return jo;
        }).collect(Collectors.toList());

        // The edited objects are the same instances as in the original array, but the collected
        // list is put back explicitly so data holds the mapped result.
        resJsonObject.put("data", collect);

        // The edited tree is serialized and parsed again with a TypeReference, which is how the
        // Semi_Annual spelling reaches the typed AcctDimensionRptDTO list.
        return JSON.parseObject(JSON.toJSONString(resJsonObject), new TypeReference<Response<List<AcctDimensionRptDTO>>>() {
        });
    }

    /**
     * Fetches report groups for one language; the request body is a map with the single key lang
     * holding the tag as given.
     */
    @Override
    public Response<List<GroupDTO>> getGroupList(String langtag) {
        Map<String, Object> params = new HashMap<>();
        params.put("lang", langtag);
        // 构造数据包
        String requestUrl = "Kingdee.BOS.KDS.WebAPI.ServiceFacade.ServicesStub.KDSReportAPIStub.GetReportGroupItems,Kingdee.BOS.KDS.ServiceFacade.ServicesStub.common.kdsvc";

        String response  = callK3CloudApi(super.getConnectInfo(), "getGroupList", requestUrl, JsonUtils.serializeObject(params));
        if (StringUtils.isEmpty(response)) {
            return failedResponse(new ArrayList<>());
        }

        return JSON.parseObject(response, new TypeReference<Response<List<GroupDTO>>>() {
        });
    }

    /**
     * Fetches the report items of one group in one language. aimgroup must not be null, because
     * its toParams result is embedded under the key group next to lang.
     */
    @Override
    public Response<List<ItemObjectDTO>> getItemObjectList(String langtag, GroupDTO aimgroup) {
        Map<String, Object> params = new HashMap<>();
        params.put("lang", langtag);
        params.put("group", aimgroup.toParams());
        // 构造数据包
        String requestUrl = "Kingdee.BOS.KDS.WebAPI.ServiceFacade.ServicesStub.KDSReportAPIStub.GetReportItems,Kingdee.BOS.KDS.ServiceFacade.ServicesStub.common.kdsvc";

        String response  = callK3CloudApi(super.getConnectInfo(), "getItemObjectList", requestUrl, JsonUtils.serializeObject(params));
        if (StringUtils.isEmpty(response)) {
            return failedResponse(new ArrayList<>());
        }

        return JSON.parseObject(response, new TypeReference<Response<List<ItemObjectDTO>>>() {
        });
    }


    /**
     * Calls a service through the SDK client rather than the raw HTTP path used by callK3CloudApi:
     * it builds a fresh K3CloudApi from the connection settings, checks the credentials, executes
     * requestUrl with the given parameter array and parses the result into type. Every failure,
     * including the credential check's own exception, is logged and replaced by one KDBizException
     * carrying the generic data-fetch message.
     */
    private <T> T invokeK3CloudApi(String requestUrl, Object[] parameters, TypeReference<T> type) {
        try {
            // 初始化K3CloudApi
            K3CloudApi api = initK3Cloud(super.getConnectInfo());
            // The credential check is a separate round trip before the real request; a false
            // result stops here without sending the query.
            boolean authResult = api.CheckAuthInfo().getResponseStatus().isIsSuccess();
            if (!authResult) {
                throw new KDBizException(ResManagerCustom.loadKDString("数据中心连接参数未正确配置", "ExternalFiDataServiceImpl_0", "laver-dfa-erp-service",  new Object[0]));
            }
            // 发起请求调用 K3CloudApi
            String result = api.execute(requestUrl, parameters);

            // 将返回的结果字符串转换为期望的类型
            return JSON.parseObject(result, type);
        } catch (Exception e) {
            // The original exception, including the configuration message thrown above, survives
            // only in this log entry; callers see the generic message below.
            logger.error("拉取星空企业数据失败", e);
            throw new KDBizException(ResManagerCustom.loadKDString("拉取星空企业系统数据出错", "ExternalFiDataServiceImpl_1", "laver-dfa-erp-service", new Object[0]));
        }
    }

    /**
     * Queries BD_AccountBook through ExecuteBillQuery, keeping rows with document status C and
     * forbid status A, optionally narrowed to one book number, and maps each row to an
     * AcctBookResp. Reference fields such as FAcctSystemID are requested with .FName and .FNumber
     * suffixes, so each link yields a name column and a number column.
     */
    @Override
    public List<AcctBookResp> getAcctBookList(AcctBookReq req) {
        // parseData2Json pairs reply columns with these keys by position, so this string is both
        // the column list sent in the query and the key list the getters below read; changing a
        // key changes both.
        String fieldKeys = "FNumber,FName,FBOOKTYPE,FAcctSystemID.FName,FAcctSystemID.FNumber,FAccountOrgID.FName,FAccountOrgID.FNumber,FAcctPolicyID.FName,FAcctPolicyID.FNumber,FPeriodid.FName,FPeriodid.FNumber," +
                "FACCTTABLEID.FName,FACCTTABLEID.FNumber,FYEARANDPERIOD,FCRTYEARPERIOD";
        // req and its data must not be null; both are dereferenced without a check.
        AcctBookReq.Data reqData = req.getData();
        StringBuilder filterString = new StringBuilder();
        filterString.append("FDocumentStatus = 'C' and FForbidStatus = 'A'");
        // Both null and the literal text null mean no number filter. A given number is wrapped in
        // single quotes with inner quotes doubled, so A'B becomes 'A''B' in the filter.
        if (reqData.getNumber() != null && !"null".equals(reqData.getNumber())) {
            filterString.append(" and FNumber = ").append("'").append(reqData.getNumber().replace("'", "''")).append("'");
        }
        // $fieldKeys and $FilterString are plain text markers replaced with String.replace. Limit
        // 10000 with StartRow 0 asks for a single page of up to 10000 rows; nothing here requests
        // further pages.
        String queryTemplate = "{\n" +
                "    \"FormId\": \"BD_AccountBook\",\n" +
                "    \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"FilterString\": \"$FilterString\",\n" +
                "    \"TopRowCount\": 0,\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "}";
        // The filter text is placed inside a JSON string of the template, which is why it is built
        // with single quotes only.
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys).replace("$FilterString", filterString.toString());
        String response = callK3CloudApi(super.getConnectInfo(), "getAcctBookList", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);

        // Any non-blank reply is treated as row data; a blank reply, which is what callK3CloudApi
        // gives on any failure, yields an empty list.
        if (StringUtils.isNotBlank(response)) {
            List<AcctBookResp> acctBookList = new ArrayList<>();
            // Each row array becomes an object keyed by fieldKeys, so reference columns are read
            // below under names such as FAcctSystemID.FNumber.
            JSONArray data = parseData2Json(fieldKeys, response);
            for (Object datum : data) {
                JSONObject item = (JSONObject) datum;
                AcctBookResp acctBook = new AcctBookResp();
                acctBook.setName(item.getString("FName"));
                acctBook.setNumber(item.getString("FNumber"));
                // 设置账簿性质
                acctBook.setBooknature(item.getString("FBOOKTYPE"));
                // 设置会计体系
                acctBook.setAccountingsys_number(item.getString("FAcctSystemID.FNumber"));
                acctBook.setAccountingsys_name(item.getString("FAcctSystemID.FName"));
                // 设置核算组织
                acctBook.setOrg_number(item.getString("FAccountOrgID.FNumber"));
                acctBook.setOrg_name(item.getString("FAccountOrgID.FName"));
                // 设置会计政策
                acctBook.setPolicy_number(item.getString("FAcctPolicyID.FNumber"));
                acctBook.setPolicy_name(item.getString("FAcctPolicyID.FName"));
                // 设置科目表
                acctBook.setAccounttable_number(item.getString("FACCTTABLEID.FNumber"));
                acctBook.setAccounttable_name(item.getString("FACCTTABLEID.FName"));
                // 设置期间类型
                acctBook.setPeriodtype_number(item.getString("FPeriodid.FNumber"));
                acctBook.setPeriodtype_name(item.getString("FPeriodid.FName"));
                // 设置启用期间
                acctBook.setStartperiod_number(item.getString("FYEARANDPERIOD"));
                // The current period comes from FCRTYEARPERIOD, next to the start period taken
                // from FYEARANDPERIOD above.
                acctBook.setCurperiod_number(item.getString("FCRTYEARPERIOD"));

                acctBookList.add(acctBook);
            }
            return acctBookList;
        }
        // Collections.emptyList is immutable, so callers must not add to the result when the query
        // fails.
        return Collections.emptyList();
    }

    /**
     * Lists the periods of one accounting calendar from BD_ACCOUNTCALENDAR, filtered by calendar
     * number. periodTypeNumber must not be null, since its quotes are doubled with replace before
     * it goes into the filter.
     */
    @Override
    public List<AcctCalendarResp> getAccountingCalendar(String periodTypeNumber) {
        String fieldKeys = "FNumber,FName,FYEAR,FPERIOD,FQUARTER,FPERIODSTARTDATE,FPERIODENDDATE,FPeriodType";
        String queryTemplate = "{\n" +
                "    \"FormId\": \"BD_ACCOUNTCALENDAR\",\n" +
                "    \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"FilterString\": \"FNumber = '$periodTypeNumber'\",\n" +
                "    \"OrderString\": \"\",\n" +
                "    \"TopRowCount\": 0,\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "    \"SubSystemId\": \"\"\n" +
                "}";
        // Quotes in the number are doubled before substitution, so a number A'B becomes FNumber =
        // 'A''B'.
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys).replace("$periodTypeNumber", periodTypeNumber.replace("'", "''"));

        String response = callK3CloudApi(super.getConnectInfo(), "getAccountingCalendar", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);
        if (StringUtils.isNotBlank(response)) {
            List<AcctCalendarResp> acctCalendarList = new ArrayList<>();
            JSONArray data = parseData2Json(fieldKeys, response);
            for (Object datum : data) {
                JSONObject item = (JSONObject) datum;
                AcctCalendarResp acctCalendar = new AcctCalendarResp();
                // The display name joins year and period with the localized 年 and 期 labels; a row
                // with FYEAR 1 and FPERIOD 12 is named 1年12期.
                acctCalendar.setName(item.getString("FYEAR") + ResManagerCustom.loadKDString("年", "K3ADataQueryAdapter_0", "fi-dfa-erp-service", new Object[0]) + item.getString("FPERIOD") + ResManagerCustom.loadKDString("期", "K3ADataQueryAdapter_1", "fi-dfa-erp-service", new Object[0]));
                // The number is year and period joined with no separator or padding, so the same
                // row gets 112, and period 3 of year 1 gets 13.
                acctCalendar.setNumber(item.getString("FYEAR") + item.getString("FPERIOD"));
                acctCalendar.setPeriodYear(item.getString("FYEAR"));
                acctCalendar.setPeriodQuarter(item.getString("FQUARTER"));
                acctCalendar.setPeriodNumber(item.getString("FPERIOD"));
                acctCalendar.setBeginDate(item.getString("FPERIODSTARTDATE"));
                acctCalendar.setEndDate(item.getString("FPERIODENDDATE"));
                acctCalendar.setGenerateType(item.getString("FPeriodType"));
                acctCalendarList.add(acctCalendar);
            }
            return acctCalendarList;
        }
        return Collections.emptyList();
    }

    /**
     * Lists every account table in BD_AccountTable, with no filter. The FACCTGROUPTBLID value
     * stored as elementid_id is the field getAcctElementList filters on, so it is what a caller
     * passes there as elementTableId.
     */
    @Override
    public List<AcctTableResp> getAcctTableList() {
        String fieldKeys = "FNumber,FName,FACCTGROUPTBLID";
        String queryTemplate = "{\n" +
                "    \"FormId\": \"BD_AccountTable\",\n" +
                "    \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"FilterString\": \"\",\n" +
                "    \"OrderString\": \"\",\n" +
                "    \"TopRowCount\": 0,\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "    \"SubSystemId\": \"\"\n" +
                "}";
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys);
        String response = callK3CloudApi(super.getConnectInfo(), "getAcctTableList", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);
        if (StringUtils.isNotEmpty(response)) {
            List<AcctTableResp> acctTableRespList = new ArrayList<>();
            JSONArray data = parseData2Json(fieldKeys, response);
            for (Object datum : data) {
                JSONObject item = (JSONObject) datum;
                AcctTableResp acctTableResp = new AcctTableResp();
                acctTableResp.setNumber(item.getString("FNumber"));
                acctTableResp.setName(item.getString("FName"));
                acctTableResp.setElementid_id(item.getString("FACCTGROUPTBLID"));
                acctTableRespList.add(acctTableResp);
            }
            return acctTableRespList;
        }
        return Collections.emptyList();
    }


    /**
     * Lists the account groups in BD_AccountGroup that belong to one group table and maps their
     * account type codes, folding several codes into one. elementTableId must not be null; its
     * quotes are doubled before it goes into the filter.
     */
    @Override
    public List<AcctElementResp> getAcctElementList(String elementTableId) {
        String fieldKeys = "FNumber,FName,FAccountType";
        String queryTemplate = "{\n" +
                "    \"FormId\": \"BD_AccountGroup\",\n" +
                "    \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"FilterString\": \"FACCTGROUPTBLID = '$elementTableId'\",\n" +
                "    \"OrderString\": \"\",\n" +
                "    \"TopRowCount\": 0,\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "    \"SubSystemId\": \"\"\n" +
                "}";
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys).replace("$elementTableId", elementTableId.replace("'", "''"));
        String response = callK3CloudApi(super.getConnectInfo(), "getAcctElementList", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);
        if (StringUtils.isNotEmpty(response)) {
            List<AcctElementResp> acctElementRespList = new ArrayList<>();
            JSONArray data = parseData2Json(fieldKeys, response);
            // 这些科目类别统一按损益类处理
            Set<String> SYAccountTypeSet = new HashSet<>(Arrays.asList("PL", "YS", "FY", "LD", "SY", "ZSY", "LS", "SR"));
            for (Object datum : data) {
                JSONObject item = (JSONObject) datum;
                AcctElementResp acctElementResp = new AcctElementResp();
                acctElementResp.setNumber(item.getString("FNumber"));
                acctElementResp.setName(item.getString("FName"));
                String accountType = item.getString("FAccountType");
                // A listed code becomes 4, so FY and SR both come out as 4; a code outside the
                // set, or null when the column is empty, is kept as it is.
                if (SYAccountTypeSet.contains(accountType)) {
                    acctElementResp.setAccountType("4");
                } else {
                    acctElementResp.setAccountType(accountType);
                }
                // The type title reuses the group name, so name and accounttype_title always match
                // in these results.
                acctElementResp.setAccounttype_title(item.getString("FName"));
                acctElementRespList.add(acctElementResp);
            }
            return acctElementRespList;
        }
        return Collections.emptyList();
    }

    /**
     * Looks up the account types in BD_AccountType belonging to one account group number and
     * returns their numbers in reply order. A blank number returns an empty list without a remote
     * call; getAcctList calls this once per group to build its FGROUPID filter.
     */
    public List<String> getAcctViewTypeNumberList(String acctElementNumber) {
        if (StringUtils.isBlank(acctElementNumber)) {
            return Collections.emptyList();
        }
        String fieldKeys = "FNumber,FName";
        String queryTemplate = "{\n" +
                "    \"FormId\": \"BD_AccountType\",\n" +
                "    \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"FilterString\": \"$filterString\",\n" +
                "    \"OrderString\": \"\",\n" +
                "    \"TopRowCount\": 0,\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "    \"SubSystemId\": \"\"\n" +
                "}";

        // The group number is matched through the FACCTGROUPID.FNumber reference field, with
        // single quotes doubled.
        String filterString = "FACCTGROUPID.FNumber = '" + acctElementNumber.replace("'", "''") + "'";
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys).replace("$filterString", filterString);
        // The apiName passed here differs from the method name, so log lines for this query show
        // getAcctViewType.
        String response = callK3CloudApi(super.getConnectInfo(), "getAcctViewType", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);
        // A failed call throws: an empty list would let getAcctList query the element without its
        // group filter.
        if (StringUtils.isEmpty(response)) {
            throw new KDBizException(ResManagerCustom.loadKDString("拉取星空企业系统数据出错", "ExternalFiDataServiceImpl_1", "laver-dfa-erp-service", new Object[0]));
        }
        JSONArray data = parseData2Json(fieldKeys, response);
        List<String> acctViewNumberList = new ArrayList<>();
        for (Object datum : data) {
            JSONObject item = (JSONObject) datum;
            // A row with no FNumber adds null to the list.
            acctViewNumberList.add(item.getString("FNumber"));
        }
        return acctViewNumberList;
    }

    /**
     * Builds, for each account group of one group table, the list of its level-1 accounts. Groups
     * are fetched once; each group then costs up to two remote queries, one for its account types
     * and one for its accounts, so N groups mean up to 2N+1 calls. Groups whose account query
     * returns no accounts are left out of the result.
     */
    @Override
    public List<AcctViewAndElementResp> getAcctList(AcctViewReq req) {
        String elementTableId = req.getData().getElementTableId();
        // The set makes the filter below keep only the first group for each number, because
        // Set.add returns false for a number already seen. The stream is sequential, so reply
        // order decides which duplicate survives.
        Set<String> elementNumberList = new HashSet<>();
        List<AcctElementResp> acctElementList = getAcctElementList(elementTableId).stream()
                .filter(Objects::nonNull)
                .filter(r -> elementNumberList.add(r.getNumber()))
                .collect(Collectors.toList());
        List<AcctViewAndElementResp> acctViewAndElementRespList = new ArrayList<>();
        for (AcctElementResp element : acctElementList) {
            // fieldKeys and the filter are rebuilt for each group, though only the FGROUPID part
            // can differ between them.
            String fieldKeys = "FACCTTBLID.FNumber,FNumber,FName,FLevel,FFullName,FDC,FITEMDETAILID.FName,FITEMDETAILID.FNumber,FGROUPID.FNumber";
            StringBuilder filterString = new StringBuilder();
            // Only top-level accounts are fetched; FLevel is still read back below.
            filterString.append("FLevel = 1");
            // As in getAcctBookList, a null or literal null account table number leaves the table
            // unrestricted.
            if (req.getData().getAccounttable_number() != null && !"null".equals(req.getData().getAccounttable_number())) {
                filterString.append(" and FACCTTBLID.FNumber= ").append("'").append(req.getData().getAccounttable_number().replace("'", "''")).append("'");
            }
            // This call throws when its query fails, which ends the whole getAcctList rather than
            // returning a partial result.
            List<String> acctViewTypeNumberList = getAcctViewTypeNumberList(element.getNumber());
            // With type numbers A and B the filter gains and FGROUPID.FNumber in('A','B'); with
            // none, the filter has no group part at all.
            if (!acctViewTypeNumberList.isEmpty()) {
                filterString.append(" and FGROUPID.FNumber in('").append(String.join("','", acctViewTypeNumberList)).append("')");
            }
            String queryTemplate = "{\n" +
                    "    \"FormId\": \"BD_Account\",\n" +
                    "    \"FieldKeys\": \"$fieldKeys\",\n" +
                    "    \"FilterString\": \"$FilterString\",\n" +
                    "    \"TopRowCount\": 0,\n" +
                    "    \"StartRow\": 0,\n" +
                    "    \"Limit\": 10000,\n" +
                    "}";
            String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys).replace("$FilterString", filterString.toString());
            String response = callK3CloudApi(super.getConnectInfo(), "getAcctList", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);
            // The seen-number set is new for each group, so the same account number can appear
            // under two groups but only once within one.
            Set<String> acctViewNumber = new HashSet<>();
            if (StringUtils.isNotEmpty(response)) {
                List<AcctViewResp> acctViewList = new ArrayList<>(16);
                JSONArray data = parseData2Json(fieldKeys, response);
                for (Object datum : data) {
                    AcctViewResp acctView = new AcctViewResp();
                    JSONObject item = (JSONObject) datum;
                    // Only the first row for each FNumber is kept, so the check item texts of
                    // later rows with the same number are not read.
                    if (acctViewNumber.contains(item.getString("FNumber"))) {
                        continue;
                    }
                    acctViewNumber.add(item.getString("FNumber"));
                    acctView.setName(item.getString("FName"));
                    acctView.setNumber(item.getString("FNumber"));
                    // getInteger converts a numeric or numeric-text level; an empty cell gives
                    // null.
                    acctView.setLevel(item.getInteger("FLevel"));
                    acctView.setFullname(item.getString("FFullName"));
                    acctView.setDc(item.getString("FDC"));
                    // The check items arrive as two slash-separated texts, numbers and names,
                    // which getCheckItemEntry pairs by position.
                    String flexNumberList = item.getString("FITEMDETAILID.FNumber");
                    String flexNameList = item.getString("FITEMDETAILID.FName");
                    acctView.setCheckitementry(getCheckItemEntry(flexNumberList, flexNameList));
                    acctViewList.add(acctView);
                }
                // The wrapper is built even when no account survived; the final filter removes it.
                AcctViewAndElementResp acctViewAndElementResp = new AcctViewAndElementResp();
                acctViewAndElementResp.setAcctViewList(acctViewList);
                acctViewAndElementResp.setElementNumber(element.getNumber());
                acctViewAndElementResp.setElementName(element.getName());
                acctViewAndElementResp.setAccountType(element.getAccountType());
                acctViewAndElementResp.setAccounttype_title(element.getAccounttype_title());
                acctViewAndElementRespList.add(acctViewAndElementResp);
            }
        }
        // isNotEmpty is false for null and for an empty list, so groups without accounts drop out
        // here.
        return acctViewAndElementRespList.stream().filter(r -> CollectionUtils.isNotEmpty(r.getAcctViewList())).collect(Collectors.toList());
    }

    /**
     * Pairs the i-th number with the i-th name after splitting both on slashes, stopping at the
     * shorter list. Example: A/B/C with x/y gives (A,x) and (B,y), and C is dropped. Either text
     * blank gives an empty immutable list. String.split drops trailing empty pieces, so A/B/
     * counts as two numbers.
     */
    private List<AcctViewResp.Checkitementry> getCheckItemEntry(String flexNumberList, String flexNameList) {
        if (StringUtils.isNotBlank(flexNumberList) && StringUtils.isNotBlank(flexNameList)) {
            String[] numbers = flexNumberList.split("/");
            String[] names = flexNameList.split("/");
            int minLength = Math.min(numbers.length, names.length);
            List<AcctViewResp.Checkitementry> checkitementryList = new ArrayList<>(minLength);
            for (int i = 0; i < minLength; ++i) {
                AcctViewResp.Checkitementry checkitementry = new AcctViewResp.Checkitementry();
                checkitementry.setAsstactitem_number(numbers[i]);
                checkitementry.setAsstactitem_name(names[i]);
                checkitementryList.add(checkitementry);
            }
            return checkitementryList;
        }
        return Collections.emptyList();
    }


    /**
     * Reads the account balance report through GetSysReportData for one book and period range,
     * keeps only rows whose account number is in the request's list, and turns their amount texts
     * into BigDecimal values. The apiName getAcctBalanceTable matters: callK3CloudApi puts
     * GL_RPT_AccountBalance ahead of the model in the parameters array only when it sees that
     * exact name.
     */
    @Override
    public List<BalanceResp> getAcctBalanceTable(GLBalanceDataQueryDTO req) {
        List<BalanceResp> balanceRespList = new ArrayList<>();
        // FPROFIT, FPROFITLOCAL, FYTDPROFIT and FYTDPROFITLOCAL each appear twice; parseData2Json
        // writes positions in order, so the value read for those keys is the one at the later
        // position.
        String fieldKeys = "FBALANCEID,FBALANCENAME,FACCTTYPE,FACCTGROUP,FDETAILNUMBER,FDETAILNAME,FCyName,FBEGINYEARDEBIT,FBEGINYEARDEBITLOCAL,FBEGINYEARCREDIT,FBEGINYEARCREDITLOCAL," +
                "FBEGINDEBIT,FBEGINDEBITLOCAL,FBEGINCREDIT,FBEGINCREDITLOCAL,FDEBIT,FDEBITLOCAL,FCREDIT,FCREDITLOCAL,FYTDDEBIT,FYTDDEBITLOCAL,FYTDCREDIT,FYTDCREDITLOCAL,FENDDEBIT," +
                "FENDDEBITLOCAL,FENDCREDIT,FENDCREDITLOCAL,FACCTDC,FPROFIT,FPROFITLOCAL,FYTDPROFIT,FYTDPROFITLOCAL,FPROFIT,FPROFITLOCAL,FYTDPROFIT,FYTDPROFITLOCAL";
        // The Model fills in the report's filter form: the book is referenced by number, the range
        // by start and end year and period, and the flags and constants are sent exactly as
        // written. FilterString is an empty array for this service, unlike the text filter used
        // with ExecuteBillQuery.
        String queryTemplate = "{" +
                "     \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"SchemeId\": \"\",\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "    \"IsVerifyBaseDataField\": \"true\",\n" +
                "    \"FilterString\": [],\n" +
                "    \"Model\": {\n" +
                "        \"FACCTBOOKID\": {\n" +
                "            \"FNumber\": \"$acctBookNumber\"\n" +
                "        },\n" +
                "        \"FCURRENCY\": -1,\n" +
                "        \"FSTARTYEAR\": \"$startYear\",\n" +
                "        \"FSTARTPERIOD\": \"$startPeriod\",\n" +
                "        \"FENDYEAR\": \"$endYear\",\n" +
                "        \"FENDPERIOD\": \"$endPeriod\",\n" +
                "        \"FBALANCELEVEL\": \"1\",\n" +
                "        \"FSTARTBALANCE\": {\n" +
                "            \"FNumber\": \"\"\n" +
                "        },\n" +
                "        \"FENDBALANCE\": {\n" +
                "            \"FNumber\": \"\"\n" +
                "        },\n" +
                "        \"FSHOWDETAIL\": true,\n" +
                "        \"FFORBIDBALANCE\": false,\n" +
                "        \"FNOTPOSTVOUCHER\": false,\n" +
                "        \"FDEBITORCREDIT\": false,\n" +
                "        \"FBALANCEZERO\": false,\n" +
                "        \"FNOBUSINESS\": false,\n" +
                "        \"FPERIODNOBALANCE\": false,\n" +
                "        \"FYEARNOBALANCE\": false,\n" +
                "        \"FSHOWFULLNAME\": true,\n" +
                "        \"FDETAILSHOWACCT\": true,\n" +
                "        \"FSHOWDETAILONLY\": true,\n" +
                "        \"FEXCLUDEADJUSTVCH\": false,\n" +
                "        \"FFLEXDEBITORCREDIT\": false,\n" +
                "        \"FSHOWFLEXBYCOL\": false\n" +
                "    }\n" +
                "}";
        // Period numbers are split after the fourth character: the first four become the year and
        // the rest the period, so 000112 gives year 0001 and period 12. Each period number must
        // have at least four characters, and the book number and both period numbers must not be
        // null.
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys).replace("$acctBookNumber", req.getAccountBookNumber())
                .replace("$startYear", req.getStartPeriodNumber().substring(0, 4))
                .replace("$startPeriod", req.getStartPeriodNumber().substring(4))
                .replace("$endYear", req.getEndPeriodNumber().substring(0, 4))
                .replace("$endPeriod", req.getEndPeriodNumber().substring(4));
        String response = callK3CloudApi(super.getConnectInfo(), "getAcctBalanceTable", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.GetSysReportData.common.kdsvc", queryParamJson);
        // An empty reply, which includes any call failure, gives an empty immutable list.
        if (StringUtils.isEmpty(response)) {
            return Collections.emptyList();
        }
        // 从返回结果中取出 Result.Rows 数组
        JSONArray data = parseData2Json(fieldKeys, JSON.parseObject(response).getJSONObject("Result").getJSONArray("Rows").toJSONString());
        // A null account list is treated as empty, and with an empty list every row is skipped, so
        // asking for no accounts yields an empty result rather than all accounts.
        Set<String> acctNumberSet = new HashSet<>();
        if (Objects.nonNull(req.getAccountNumberList())) {
            acctNumberSet.addAll(req.getAccountNumberList());
        }
        for (Object datum : data) {
            JSONObject item = (JSONObject) datum;
            BalanceResp balanceResp = new BalanceResp();
            // Rows are matched on FBALANCEID, which is also what setAccountNumber stores below.
            if (!acctNumberSet.contains(item.getString("FBALANCEID"))) {
                continue;
            }
            balanceResp.setAccountNumber(item.getString("FBALANCEID"));
            balanceResp.setAccountName(item.getString("FBALANCENAME"));
            balanceResp.setCurrencyName(item.getString("FCyName"));
            // Amounts arrive as formatted text: commas are stripped before parsing, so 1,234.50
            // becomes 1234.50, and a blank cell counts as zero. Any other non-numeric text makes
            // the BigDecimal constructor throw, and nothing here catches it.
            BigDecimal debitFor = StringUtils.isNotBlank(item.getString("FDEBIT")) ? new BigDecimal(item.getString("FDEBIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal debitLocal = StringUtils.isNotBlank(item.getString("FDEBITLOCAL")) ? new BigDecimal(item.getString("FDEBITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal creditFor = StringUtils.isNotBlank(item.getString("FCREDIT")) ? new BigDecimal(item.getString("FCREDIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal creditLocal = StringUtils.isNotBlank(item.getString("FCREDITLOCAL")) ? new BigDecimal(item.getString("FCREDITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal beginDebitFor = StringUtils.isNotBlank(item.getString("FBEGINDEBIT")) ? new BigDecimal(item.getString("FBEGINDEBIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal beginDebitLocal = StringUtils.isNotBlank(item.getString("FBEGINDEBITLOCAL")) ? new BigDecimal(item.getString("FBEGINDEBITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal beginCreditFor = StringUtils.isNotBlank(item.getString("FBEGINCREDIT")) ? new BigDecimal(item.getString("FBEGINCREDIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal beginCreditLocal = StringUtils.isNotBlank(item.getString("FBEGINCREDITLOCAL")) ? new BigDecimal(item.getString("FBEGINCREDITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal endDebitFor = StringUtils.isNotBlank(item.getString("FENDDEBIT")) ? new BigDecimal(item.getString("FENDDEBIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal endDebitLocal = StringUtils.isNotBlank(item.getString("FENDDEBITLOCAL")) ? new BigDecimal(item.getString("FENDDEBITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal endCreditFor = StringUtils.isNotBlank(item.getString("FENDCREDIT")) ? new BigDecimal(item.getString("FENDCREDIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal endCreditLocal = StringUtils.isNotBlank(item.getString("FENDCREDITLOCAL")) ? new BigDecimal(item.getString("FENDCREDITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal yearBeginDebitFor = StringUtils.isNotBlank(item.getString("FBEGINYEARDEBIT")) ? new BigDecimal(item.getString("FBEGINYEARDEBIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal yearBeginDebitLocal = StringUtils.isNotBlank(item.getString("FBEGINYEARDEBITLOCAL")) ? new BigDecimal(item.getString("FBEGINYEARDEBITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal yearBeginCreditFor = StringUtils.isNotBlank(item.getString("FBEGINYEARCREDIT")) ? new BigDecimal(item.getString("FBEGINYEARCREDIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal yearBeginCreditLocal = StringUtils.isNotBlank(item.getString("FBEGINYEARCREDITLOCAL")) ? new BigDecimal(item.getString("FBEGINYEARCREDITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal yearDebitFor = StringUtils.isNotBlank(item.getString("FYTDDEBIT")) ? new BigDecimal(item.getString("FYTDDEBIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal yearDebitLocal = StringUtils.isNotBlank(item.getString("FYTDDEBITLOCAL")) ? new BigDecimal(item.getString("FYTDDEBITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal yearCreditFor = StringUtils.isNotBlank(item.getString("FYTDCREDIT")) ? new BigDecimal(item.getString("FYTDCREDIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal yearCreditLocal = StringUtils.isNotBlank(item.getString("FYTDCREDITLOCAL")) ? new BigDecimal(item.getString("FYTDCREDITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal profit = StringUtils.isNotBlank(item.getString("FPROFIT")) ? new BigDecimal(item.getString("FPROFIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal profitLocal = StringUtils.isNotBlank(item.getString("FPROFITLOCAL")) ? new BigDecimal(item.getString("FPROFITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal ytdProfit = StringUtils.isNotBlank(item.getString("FYTDPROFIT")) ? new BigDecimal(item.getString("FYTDPROFIT").replaceAll(",", "")) : BigDecimal.ZERO;
            BigDecimal ytdProfitLocal = StringUtils.isNotBlank(item.getString("FYTDPROFITLOCAL")) ? new BigDecimal(item.getString("FYTDPROFITLOCAL").replaceAll(",", "")) : BigDecimal.ZERO;
            balanceResp.setDebitFor(debitFor);
            balanceResp.setDebitLocal(debitLocal);
            balanceResp.setCreditFor(creditFor);
            balanceResp.setCreditLocal(creditLocal);
            balanceResp.setBeginDebitFor(beginDebitFor);
            balanceResp.setBeginDebitLocal(beginDebitLocal);
            balanceResp.setBeginCreditFor(beginCreditFor);
            balanceResp.setBeginCreditLocal(beginCreditLocal);
            balanceResp.setEndDebitFor(endDebitFor);
            balanceResp.setEndDebitLocal(endDebitLocal);
            balanceResp.setEndCreditFor(endCreditFor);
            balanceResp.setEndCreditLocal(endCreditLocal);
            balanceResp.setYearBeginDebitFor(yearBeginDebitFor);
            balanceResp.setYearBeginDebitLocal(yearBeginDebitLocal);
            balanceResp.setYearBeginCreditFor(yearBeginCreditFor);
            balanceResp.setYearBeginCreditLocal(yearBeginCreditLocal);
            balanceResp.setYearDebitFor(yearDebitFor);
            balanceResp.setYearCreditFor(yearCreditFor);
            balanceResp.setYearDebitLocal(yearDebitLocal);
            balanceResp.setYearCreditLocal(yearCreditLocal);
            balanceResp.setProfit(profit);
            balanceResp.setProfitLocal(profitLocal);
            balanceResp.setYearToDateProfit(ytdProfit);
            balanceResp.setYearToDateProfitLocal(ytdProfitLocal);

            // Each of the 24 amounts is passed a second time to setAmountByType with its
            // AmountTypeEnum constant, read back through its getter; an amount added to the fields
            // above needs a matching line here.
            balanceResp.setAmountByType(AmountTypeEnum.DEBIT_FOR, balanceResp.getDebitFor());
            balanceResp.setAmountByType(AmountTypeEnum.CREDIT_FOR, balanceResp.getCreditFor());
            balanceResp.setAmountByType(AmountTypeEnum.DEBIT_LOCAL, balanceResp.getDebitLocal());
            balanceResp.setAmountByType(AmountTypeEnum.CREDIT_LOCAL, balanceResp.getCreditLocal());
            balanceResp.setAmountByType(AmountTypeEnum.BEGIN_DEBIT_FOR, balanceResp.getBeginDebitFor());
            balanceResp.setAmountByType(AmountTypeEnum.BEGIN_CREDIT_FOR, balanceResp.getBeginCreditFor());
            balanceResp.setAmountByType(AmountTypeEnum.BEGIN_DEBIT_LOCAL, balanceResp.getBeginDebitLocal());
            balanceResp.setAmountByType(AmountTypeEnum.BEGIN_CREDIT_LOCAL, balanceResp.getBeginCreditLocal());
            balanceResp.setAmountByType(AmountTypeEnum.END_DEBIT_FOR, balanceResp.getEndDebitFor());
            balanceResp.setAmountByType(AmountTypeEnum.END_CREDIT_FOR, balanceResp.getEndCreditFor());
            balanceResp.setAmountByType(AmountTypeEnum.END_DEBIT_LOCAL, balanceResp.getEndDebitLocal());
            balanceResp.setAmountByType(AmountTypeEnum.END_CREDIT_LOCAL, balanceResp.getEndCreditLocal());
            balanceResp.setAmountByType(AmountTypeEnum.YEAR_BEGIN_DEBIT_FOR, balanceResp.getYearBeginDebitFor());
            balanceResp.setAmountByType(AmountTypeEnum.YEAR_BEGIN_CREDIT_FOR, balanceResp.getYearBeginCreditFor());
            balanceResp.setAmountByType(AmountTypeEnum.YEAR_BEGIN_DEBIT_LOCAL, balanceResp.getYearBeginDebitLocal());
            balanceResp.setAmountByType(AmountTypeEnum.YEAR_BEGIN_CREDIT_LOCAL, balanceResp.getYearBeginCreditLocal());
            balanceResp.setAmountByType(AmountTypeEnum.YEAR_DEBIT_FOR, balanceResp.getYearDebitFor());
            balanceResp.setAmountByType(AmountTypeEnum.YEAR_CREDIT_FOR, balanceResp.getYearCreditFor());
            balanceResp.setAmountByType(AmountTypeEnum.YEAR_DEBIT_LOCAL, balanceResp.getYearDebitLocal());
            balanceResp.setAmountByType(AmountTypeEnum.YEAR_CREDIT_LOCAL, balanceResp.getYearCreditLocal());
            balanceResp.setAmountByType(AmountTypeEnum.PROFIT, balanceResp.getProfit());
            balanceResp.setAmountByType(AmountTypeEnum.PROFITLOCAL, balanceResp.getProfitLocal());
            balanceResp.setAmountByType(AmountTypeEnum.YEARTODATEPROFIT, balanceResp.getYearToDateProfit());
            balanceResp.setAmountByType(AmountTypeEnum.YEARTODATEPROFITLOCAL, balanceResp.getYearToDateProfitLocal());

            // FDETAILNUMBER and FDETAILNAME hold slash-separated numbers and names, which
            // getAssGrpEntry pairs by position.
            balanceResp.setAssGrpList(getAssGrpEntry(item.getString("FDETAILNUMBER"), item.getString("FDETAILNAME")));
            balanceRespList.add(balanceResp);
        }
        return balanceRespList;
    }

    /**
     * Same pairing as getCheckItemEntry, building AssGrp values: 01/02 with Cash/Bank gives
     * (01,Cash) and (02,Bank); extra pieces on the longer side are dropped and a blank text gives
     * an empty list.
     */
    private List<BalanceResp.AssGrp> getAssGrpEntry(String flexNumberList, String flexNameList) {
        if (StringUtils.isNotBlank(flexNumberList) && StringUtils.isNotBlank(flexNameList)) {
            String[] numbers = flexNumberList.split("/");
            String[] names = flexNameList.split("/");
            int minLength = Math.min(numbers.length, names.length);
            List<BalanceResp.AssGrp> assGrpList = new ArrayList<>(minLength);
            for (int i = 0; i < minLength; ++i) {
                BalanceResp.AssGrp assGrp = new BalanceResp.AssGrp();
                assGrp.setValueNumber(numbers[i]);
                assGrp.setValueName(names[i]);
                assGrpList.add(assGrp);
            }
            return assGrpList;
        }
        return Collections.emptyList();
    }

    /**
     * Lists report wizard schemes from CR_WizardScheme with FStypeType 1, document status C and
     * forbid status A. The query can return several rows with the same fid, so rows are grouped by
     * fid and each group becomes at most one TempSchemeResp.
     */
    @Override
    public List<TempSchemeResp> getTempSchemeList() {
        String fieldKeys = "fid,fnumber,fname,FRptType,FITEMDATATYPEID,FITEMDATATYPEID.fname,FITEMDATATYPEID.fnumber,FStypeType,FDOCUMENTSTATUS";
        String filterString = "FStypeType ='1' and FDOCUMENTSTATUS = 'C' and FForbidStatus = 'A'";
        String queryTemplate = "{\n" +
                "    \"FormId\": \"CR_WizardScheme\",\n" +
                "    \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"FilterString\": \"$FilterString\",\n" +
                "    \"TopRowCount\": 0,\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "}";
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys).replace("$FilterString", filterString);
        String response = callK3CloudApi(super.getConnectInfo(), "getTempSchemeList", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);
        if (StringUtils.isNotEmpty(response)) {
            List<TempSchemeResp> result = new ArrayList<>();
            // 根据fid分组
            JSONArray tempSchemeArray = parseData2Json(fieldKeys, response);
            // Rows are filtered by report type before grouping, so a scheme whose rows all have
            // other types vanishes entirely. groupingBy gives no ordering guarantee, so the result
            // does not follow reply order.
            Map<String, List<JSONObject>> groupedTempScheme = tempSchemeArray.stream()
                    .map(JSONObject.class::cast)
                    // 只保留报表类型为3、10、11的模板
                    .filter(x -> "3".equals(x.getString("FRptType")) || "10".equals(x.getString("FRptType")) || "11".equals(x.getString("FRptType")))
                    .collect(Collectors.groupingBy(x -> x.getString("fid")));
            for (Map.Entry<String, List<JSONObject>> entry : groupedTempScheme.entrySet()) {
                List<RptItemDataTypeResp> itemDataTypeList = new ArrayList<>();
                List<JSONObject> tempSchemeList = entry.getValue();
                // Header fields come from the first row of the group; rows in one group share fid,
                // and their other header columns are taken as equal.
                JSONObject tempSchemeObj = tempSchemeList.get(0);
                TempSchemeResp tempSchemeResp = new TempSchemeResp();
                // 设置模板id
                tempSchemeResp.setTempSchemeId(tempSchemeObj.getString("fid"));
                // 设置模板编号
                tempSchemeResp.setNumber(tempSchemeObj.getString("fnumber"));
                // 设置模板名称
                tempSchemeResp.setName(tempSchemeObj.getString("fname"));
                // 设置模板类型
                tempSchemeResp.setRptType(tempSchemeObj.getString("FRptType"));
                // 设置模版归属类型
                for (JSONObject tempScheme : tempSchemeList) {
                    // Only item data type ids 1 to 4 are kept, the same four values
                    // getReportItemDataTypeList keeps by number; duplicates across rows are not
                    // removed.
                    String typeId = tempScheme.getString("FITEMDATATYPEID");
                    if ("1".equals(typeId) || "2".equals(typeId) || "3".equals(typeId) || "4".equals(typeId)) {
                        RptItemDataTypeResp itemDataTypeResp = new RptItemDataTypeResp();
                        itemDataTypeResp.setItemDataTypeId(tempScheme.getString("FITEMDATATYPEID"));
                        itemDataTypeResp.setItemDataTypeName(tempScheme.getString("FITEMDATATYPEID.fname"));
                        itemDataTypeResp.setItemDataTypeNumber(tempScheme.getString("FITEMDATATYPEID.fnumber"));
                        itemDataTypeList.add(itemDataTypeResp);
                    }
                }
                // 只返回含有有效项目数据类型的模板
                if (CollectionUtils.isNotEmpty(itemDataTypeList)) {
                    tempSchemeResp.setItemDataTypeList(itemDataTypeList);
                    result.add(tempSchemeResp);
                }
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Lists report item data types from KDS_RptItemDataType, keeping only those whose number is 1,
     * 2, 3 or 4; other types are read and discarded.
     */
    @Override
    public List<ReportItemDataTypeResp> getReportItemDataTypeList() {
        String fieldKeys = "fnumber,fname";
        String queryTemplate = "{\n" +
                "    \"FormId\": \"KDS_RptItemDataType\",\n" +
                "    \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"FilterString\": \"\",\n" +
                "    \"TopRowCount\": 0,\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "}";
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys);
        String response = callK3CloudApi(super.getConnectInfo(), "getReportItemDataTypeList", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);
        if (StringUtils.isNotEmpty(response)) {
            List<ReportItemDataTypeResp> result = new ArrayList<>();
            JSONArray ReportItemDataTypeArray = parseData2Json(fieldKeys, response);
            for (int i = 0; i < ReportItemDataTypeArray.size(); i++) {
                JSONObject reportItemDataTypeObj = ReportItemDataTypeArray.getJSONObject(i);
                String number = reportItemDataTypeObj.getString("fnumber");
                if ("1".equals(number) || "2".equals(number) || "3".equals(number) || "4".equals(number)) {
                    ReportItemDataTypeResp reportItemDataTypeResp = new ReportItemDataTypeResp();
                    reportItemDataTypeResp.setName(reportItemDataTypeObj.getString("fname"));
                    reportItemDataTypeResp.setNumber(reportItemDataTypeObj.getString("fnumber"));
                    result.add(reportItemDataTypeResp);
                }
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Fetches the scheme item rows whose fid equals schemeId, and keeps only those. schemeId must
     * not be null.
     */
    @Override
    public List<ReportItemData> getRptItemDataBySchemeId(String schemeId) {
        String fieldKeys = "fid,FItemId,FItemId.fname,FItemId.fnumber";
        String queryTemplate = "{\n" +
                "    \"FormId\": \"CR_WizardScheme\",\n" +
                "    \"FieldKeys\": \"$fieldKeys\",\n" +
                "    \"FilterString\": \"fid = '$schemeId'\",\n" +
                "    \"TopRowCount\": 0,\n" +
                "    \"StartRow\": 0,\n" +
                "    \"Limit\": 10000,\n" +
                "}";
        // Quotes in schemeId are doubled for the filter text, while the check below compares
        // against the raw schemeId.
        String queryParamJson = queryTemplate.replace("$fieldKeys", fieldKeys).replace("$schemeId", schemeId.replace("'", "''"));
        String response = callK3CloudApi(super.getConnectInfo(), "getRptItemDataBySchemeId", "Kingdee.BOS.WebApi.ServicesStub.DynamicFormService.ExecuteBillQuery.common.kdsvc", queryParamJson);
        if (StringUtils.isNotEmpty(response)) {
            List<ReportItemData> result = new ArrayList<>();
            // 只保留属于指定方案的行
            JSONArray reportItemDataArray = parseData2Json(fieldKeys, response);
            // A row is kept only when its fid, read as text, equals schemeId exactly; when no row
            // matches, the method falls through to an empty immutable list.
            List<JSONObject> reportItemDataList = reportItemDataArray.stream().map(JSONObject.class::cast)
                    .filter(x -> schemeId.equals(x.getString("fid")))
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(reportItemDataList)) {
                for (int i = 0; i < reportItemDataList.size(); i++) {
                    JSONObject reportItemDataObj = reportItemDataList.get(i);
                    ReportItemData rptItemDataResp = new ReportItemData();
                    rptItemDataResp.setItemId(reportItemDataObj.getString("FItemId"));
                    rptItemDataResp.setItemName(reportItemDataObj.getString("FItemId.fname"));
                    rptItemDataResp.setItemNumber(reportItemDataObj.getString("FItemId.fnumber"));
                    result.add(rptItemDataResp);
                }
                return result;
            }
        }
        return Collections.emptyList();
    }

    /**
     * 初始化K3Cloud api
     *
     * @param connectInfo 数据中心链接信息
     * @return K3Cloud api
     */
    private K3CloudApi initK3Cloud(DataSrcConnectInfo connectInfo) {
        IdentifyInfo conntIdentifyInfo = new IdentifyInfo();
        // 服务器地址
        conntIdentifyInfo.setServerUrl(connectInfo.getEndpoint());
        // 用户名
        conntIdentifyInfo.setUserName(connectInfo.getUser());
        // 应用程序ID
        conntIdentifyInfo.setAppId(connectInfo.getAppId());
        // 应用程序密钥
        conntIdentifyInfo.setAppSecret(connectInfo.getAppSec());
        // 账套ID
        conntIdentifyInfo.setdCID(connectInfo.getAccountId());

        // A construction failure is logged without the exception and rethrown as a
        // RuntimeException that carries only the fixed message, with no cause attached.
        try {
            // 初始化K3CloudApi
            return new K3CloudApi(conntIdentifyInfo);
        } catch (Exception e) {
            logger.error("初始化K3CloudApi失败，请检查配置信息。");
            throw new RuntimeException("初始化K3CloudApi失败，请检查配置信息。");
        }
    }

    /**
     * 获取星空企业token信息
     *
     * @return token信息
     */
    private String getToken(DataSrcConnectInfo connectInfo) throws IOException {
        // Builds the token configuration from the same connection settings initK3Cloud uses plus
        // getxAcgwIdentity, and reads the token through a new XKK3APITokenFetcher on each call. An
        // IOException propagates to callK3CloudApi, which turns it into an empty reply.
        OpenAPIConfig openAPIConfig = new OpenAPIConfig(connectInfo.getEndpoint(), connectInfo.getAccountId(),
                connectInfo.getUser(), connectInfo.getAppId(), connectInfo.getAppSec(), connectInfo.getxAcgwIdentity());
        TokenFetcher tokenFetcher = new XKK3APITokenFetcher(openAPIConfig);
        return tokenFetcher.getTokenFromCache();
    }

    /**
     * 调用星空企业版的接口
     *
     * @param connectInfo 平台链接信息
     * @param apiName     接口名称，便于输出日志
     * @param suffix      接口地址后缀
     * @param req         请求参数
     * @return 接口返回内容，失败时为空字符串
     */
    private String callK3CloudApi(DataSrcConnectInfo connectInfo, String apiName, String suffix, String req) {
        // Every failure path (empty token, any exception from the token fetch, the JSON parse or
        // the HTTP post) ends with an empty string, never an exception. Callers have to check for
        // a blank result.
        String resp = "";
        try {
            // 获取登录token
            String token = getToken(connectInfo);
            // A null or empty token stops the call before any request is sent.
            if (StringUtils.isEmpty(token)) {
                logger.error("返回企业版token信息为空，查询失败");
                return "";
            }
            // 发起查询
            String url = connectInfo.getEndpoint() + suffix;

            Map<String, String> head = new HashMap<>(8);
            head.put("Content-Type", "application/json");
            // The token travels in the kdservice-sessionid header rather than in the body.
            head.put("kdservice-sessionid", token);

            JSONObject targetObj = new JSONObject();
            JSONArray parameters = new JSONArray();
            // The body is {"parameters": [...]}: for the balance report the array is
            // ["GL_RPT_AccountBalance", {model}], for every other call it is [{request}].
            targetObj.put("parameters", parameters);
            if (apiName.equals("getAcctBalanceTable")) {
                parameters.add("GL_RPT_AccountBalance");
            }
            // The request text is parsed so it is embedded as a JSON object, not a quoted string;
            // a request that is not valid JSON throws here and ends as an empty reply.
            parameters.add(JSON.parseObject(req));

            String targetJson = JSON.toJSONString(targetObj);

            resp = HttpClientUtils.postjson(url, head, targetJson);
            // The full reply is logged at info level after each successful post.
            logger.info("调用K3CloudApi:{} 成功，返回数据：{}。", apiName, resp);
        } catch (Exception e) {
            logger.error("调用K3CloudApi:{} 失败，错误信息：{}。", apiName, ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        return resp;
    }

    /**
     * The Response of a failed call: no code, so callers take it as failed, the adapter's data
     * error as message, and empty data, as ExternalFiDataServiceImpl gives on a failure.
     */
    private static <T> Response<T> failedResponse(T data) {
        Response<T> response = new Response<>();
        response.setMessage(ResManagerCustom.loadKDString("拉取星空企业系统数据出错", "ExternalFiDataServiceImpl_1", "laver-dfa-erp-service", new Object[0]));
        // data is whatever empty value the caller passes, typed to match its Response, so callers
        // reading getData get an empty object or list instead of null.
        response.setData(data);
        return response;
    }

    /**
     * Turns a row-array reply into objects keyed by field name, pairing the i-th name in fieldKeys
     * with the i-th cell of each row. Example: fieldKeys FNumber,FName with [["01","Cash"]] gives
     * [{FNumber: 01, FName: Cash}]. An empty array gives an empty result.
     */
    private JSONArray parseData2Json(String fieldKeys, String data) {
        JSONArray inputData = JSONArray.parseArray(data);
        // 获取字段名称数组
        String[] fields = fieldKeys.split(",");

        JSONArray outputData = new JSONArray();

        for (Object rowObj : inputData) {
            // Each row must be a JSON array with at least as many cells as there are fields; a
            // shorter row makes get throw, and extra cells are ignored.
            JSONArray row = (JSONArray) rowObj;
            JSONObject obj = new JSONObject();

            for (int i = 0; i < fields.length; i++) {
                // A field name listed twice is written twice, so the later cell wins.
                obj.put(fields[i], row.get(i));
            }

            outputData.add(obj);
        }
        return outputData;
    }
}
