/*
 * Bridges a general-ledger and reporting back end to the data-source integrator contract. Most
 * queries build a JSON request, get an access token from the connection info, POST it through
 * callFlagShipApi and bind the JSON reply to response DTOs. The dimension, group and item lookups
 * instead call in-process business services. The list queries treat a reply as failed only when
 * its status is explicitly false, so a missing status counts as success. The balance query has the
 * longest path: it expands top-level accounts to leaf accounts (cached per account table), pairs
 * them with debit/credit directions, queries in batches of 200, and splits each signed balance
 * into debit and credit parts.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.laver.dfa.common.cache.AppCacheUtil;
import kd.laver.dfa.common.openapi.OpenAPIConfig;
import kd.laver.dfa.common.openapi.TokenFetcher;
import kd.laver.dfa.common.openapi.XKFlagShipTokenFetcher;
import kd.laver.dfa.common.utils.HttpClientUtil;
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
 * Each remote call reads its endpoint and identity header from the connection info held by the
 * base class, so that info must be set before any query runs. Apart from the logger and the shared
 * account-view cache, no state is kept between calls.
 */
public class FlagShipDataQueryAdapter extends AbstractDataSrcIntegrator {
    private static final Log logger = LogFactory.getLog(FlagShipDataQueryAdapter.class);

    /**
     * Sends the report query wrapped under a params key, then copies the reply's errorCode into
     * code before binding, so the returned Response carries the remote error code in its code
     * field. The reply's status is not checked here, so the caller reads the outcome from the
     * Response.
     */
    @Override
    public Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam queryParam) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>() {
            {
                put("params", queryParam);
            }
        };
        String outputJson = JsonUtils.serializeObject(params);
        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        logger.info("FlagShipDataQueryAdapter getRptItemData req:{}", outputJson);
        String respJson = callFlagShipApi(endPoint + "/kapi/v2/xkrpt/getreportdata_fi_ai", token, outputJson);
        JSONObject respObject = JSON.parseObject(respJson);
        respObject.put("code", respObject.getString("errorCode"));
        logger.info("FlagShipDataQueryAdapter getRptItemData resp:{}", respObject);
        return JSON.parseObject(respObject.toJSONString(), new TypeReference<Response<FiRptItemDataDTO>>() {
        });
    }

    /**
     * Calls the in-process service for the dimensions used by reports and round-trips its result
     * through JSON to get a mutable object tree. Every periodType of SemiAnnual is rewritten to
     * Semi_Annual before the rows are bound to AcctDimensionRptDTO, and other period types pass
     * through unchanged.
     */
    @Override
    public Response<List<AcctDimensionRptDTO>> getRptDataAcctDimensions() {
        Object object = DispatchServiceHelper.invokeBizService("fi", "xkrpt", "RptUsedDimesionService",
                "getRptUsedDimesion", new Object[0]);
        String jsonObject = JSON.toJSON(object).toString();
        JSONObject resJsonObject = JSON.parseObject(jsonObject);
        // The data array must be present. Each element is cast to JSONObject and changed in place,
        // and the collected list then replaces the original array under data.
        List<JSONObject> collect = resJsonObject.getJSONArray("data").stream().map(o -> {
            JSONObject jo = (JSONObject)o;
            if ("SemiAnnual".equals(jo.getString("periodType"))) {
                jo.put("periodType", "Semi_Annual");
            }
            return jo;
        }).collect(Collectors.toList());
        resJsonObject.put("data", collect);
        return JSON.parseObject(JSON.toJSONString(resJsonObject), new TypeReference<Response<List<AcctDimensionRptDTO>>>() {
        });
    }

    /**
     * Passes the language tag in a parameter map to the in-process report item service and binds
     * its reply, converted to JSON, to a list of groups.
     */
    @Override
    public Response<List<GroupDTO>> getGroupList(String langtag) {
        Map<String,Object> params = new HashMap<>();
        params.put("lang",langtag);
        Object object = DispatchServiceHelper.invokeBizService("fi", "xkrpt", "ReportItemService",
                "getReportGroupItems", new Object[]{params});
        String jsonObject = JSON.toJSON(object).toString();
        return JSON.parseObject(jsonObject, new TypeReference<Response<List<GroupDTO>>>() {
        });
    }

    /**
     * Follows the same path as getGroupList, with the chosen group added in its toParams form, so
     * aimgroup must not be null.
     */
    @Override
    public Response<List<ItemObjectDTO>> getItemObjectList(String langtag, GroupDTO aimgroup) {
        Map<String,Object> params = new HashMap<>();
        params.put("lang",langtag);
        params.put("group",aimgroup.toParams());
        Object object = DispatchServiceHelper.invokeBizService("fi", "xkrpt", "ReportItemService",
                "getReportItems", new Object[]{params});
        String jsonObject = JSON.toJSON(object).toString();
        return JSON.parseObject(jsonObject, new TypeReference<Response<List<ItemObjectDTO>>>() {
        });
    }

    /**
     * Posts the caller's request unchanged and binds data.rows to account books. An explicit false
     * status returns a new mutable empty list. A missing status is treated as success, and the
     * reply must then contain data.rows.
     */
    @Override
    public List<AcctBookResp> getAcctBookList(AcctBookReq req) {
        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        String respJson = callFlagShipApi(endPoint + "/kapi/v2/gl/gl_accountbook/getList", token, JSONObject.toJSONString(req));
        JSONObject respObject = JSON.parseObject(respJson);
        logger.info("FlagShipDataQueryAdapter getAcctBookList req :{},resp:{}", JSON.toJSONString(req), respObject);
        if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
            JSONArray rowArrays = respObject.getJSONObject("data").getJSONArray("rows");
            return JSON.parseArray(rowArrays.toJSONString(), AcctBookResp.class);
        }
        return new ArrayList<>();
    }

    /**
     * Runs two remote queries in order: getCalendarGenType first looks up the period type's
     * generation type title, then the periods of that type are fetched and each is stamped with
     * that title. Only the first page of up to 1000 periods is requested. Example: if the type
     * lookup fails or finds no row, every returned period gets an empty generation type.
     */
    @Override
    public List<AcctCalendarResp> getAccountingCalendar(String periodTypeNumber) {
        String calendarGenType = getCalendarGenType(periodTypeNumber);

        JSONObject req = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("periodtype_number", periodTypeNumber);
        req.put("data", data);
        req.put("pageSize", 1000);
        req.put("pageNo", 1);
        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        String respJson = callFlagShipApi(endPoint + "/kapi/v2/fibd/bd_period/getList", token, JSONObject.toJSONString(req));
        JSONObject respObject = JSON.parseObject(respJson);
        logger.info("FlagShipDataQueryAdapter getAccountingCalendar resp:{}", respObject);
        if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
            JSONArray rowArrays = respObject.getJSONObject("data").getJSONArray("rows");
            // peek sets the generation type on each bound object as it passes, and the stream is
            // collected right away, so every element is visited.
            return JSON.parseArray(JSON.toJSONString(rowArrays), AcctCalendarResp.class).stream()
                .peek(resp -> resp.setGenerateType(calendarGenType))
                .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Queries period types by number and returns the generatetype_title of the first row. An empty
     * row list or an explicit false status gives an empty string rather than null, so the caller
     * can always assign the result.
     */
    private String getCalendarGenType(String periodTypeNumber) {
        JSONObject req = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("number", periodTypeNumber);
        req.put("data", data);
        req.put("pageSize", 1000);
        req.put("pageNo", 1);
        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        String respJson = callFlagShipApi(endPoint + "/kapi/v2/fibd/bd_period_type/getList", token, JSONObject.toJSONString(req));
        JSONObject respObject = JSON.parseObject(respJson);
        logger.info("FlagShipDataQueryAdapter getCalendarGenType resp:{}", respObject);
        if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
            JSONArray rowArrays = respObject.getJSONObject("data").getJSONArray("rows");
            return !rowArrays.isEmpty() ? rowArrays.getJSONObject(0).getString("generatetype_title") : "";
        }
        return "";
    }

    /**
     * Reads only the first page of up to 1000 account tables. A false status returns an immutable
     * empty list, so callers must not add to the result.
     */
    @Override
    public List<AcctTableResp> getAcctTableList() {
        JSONObject req = new JSONObject();
        JSONObject data = new JSONObject();
        req.put("data", data);
        data.put("status", "C"); //只获取审核通过的数据
        data.put("enable", "1"); //只获取开启的数据
        req.put("pageSize", 1000);
        req.put("pageNo", 1);
        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        String respJson = callFlagShipApi(endPoint + "/kapi/v2/fibd/bd_accounttable/getList", token, JSONObject.toJSONString(req));
        JSONObject respObject = JSON.parseObject(respJson);
        logger.info("FlagShipDataQueryAdapter getAcctTableList resp:{}", respObject);
        if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
            JSONArray rowArrays = respObject.getJSONObject("data").getJSONArray("rows");
            return JSON.parseArray(rowArrays.toJSONString(), AcctTableResp.class);
        }
        return Collections.emptyList();
    }


    /**
     * Lists the account elements of one element table, with the same audited and enabled filters
     * and the same 1000-row first page as the table query. getAcctList calls it to decide which
     * account types to query.
     */
    @Override
    public List<AcctElementResp> getAcctElementList(String elementTableId) {
        JSONObject req = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("group_id", elementTableId);
        data.put("status", "C"); //只获取审核通过的数据
        data.put("enable", "1"); //只获取开启的数据
        req.put("data", data);
        req.put("pageSize", 1000);
        req.put("pageNo", 1);
        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        String respJson = callFlagShipApi(endPoint + "/kapi/v2/gl/bd_element/getList", token, JSONObject.toJSONString(req));
        JSONObject respObject = JSON.parseObject(respJson);
        logger.info("FlagShipDataQueryAdapter getAcctElementList resp:{}", respObject);
        if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
            JSONArray rowArrays = respObject.getJSONObject("data").getJSONArray("rows");
            return JSON.parseArray(rowArrays.toJSONString(), AcctElementResp.class);
        }
        return Collections.emptyList();
    }


    /**
     * Queries, for each element of the requested element table, the account views of that
     * element's type, and builds one result per element. The caller's request object is reused and
     * changed, so afterwards its accounttype_number holds the last element's number. An element is
     * left out if its query fails or if it has no level-1 views, so the result may be shorter than
     * the element list.
     */
    @Override
    public List<AcctViewAndElementResp> getAcctList(AcctViewReq req) {
        String endPoint = super.getConnectInfo().getEndpoint();
        // The token is fetched once and reused for every element's call; getAcctElementList
        // fetches its own.
        String token = getToken(endPoint, super.getConnectInfo());
        String elementTableId = req.getData().getElementTableId();

        List<AcctElementResp> acctElementList = getAcctElementList(elementTableId);

        List<AcctViewAndElementResp> respList = new ArrayList<>();
        for (AcctElementResp element : acctElementList) {
            req.getData().setAccounttype_number(element.getNumber());
            String respJson = callFlagShipApi(endPoint + "/kapi/v2/gl/bd_accountview/getList", token, JSONObject.toJSONString(req));
            JSONObject respObject = JSON.parseObject(respJson);
            logger.info("FlagShipDataQueryAdapter getAcctList resp:{}", respObject);
            if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
                JSONArray rowArrays = respObject.getJSONObject("data").getJSONArray("rows");
                Set<String> acctViewNumbers = new HashSet<>();
                // Only level-1 views are kept. The set's add returns false for a number already
                // seen, so later duplicates are dropped and the first one stays. Example: level-1
                // rows numbered 1001, 1001, 1002 give 1001 and 1002.
                List<AcctViewResp> acctViewRespList = JSON.parseArray(rowArrays.toJSONString(), AcctViewResp.class)
                        .stream()
                        .filter(r -> r.getLevel() == 1)
                        .filter(r -> acctViewNumbers.add(r.getNumber()))
                        .collect(Collectors.toList());
                AcctViewAndElementResp acctViewAndElementResp = new AcctViewAndElementResp();
                acctViewAndElementResp.setAcctViewList(acctViewRespList);
                acctViewAndElementResp.setElementNumber(element.getNumber());
                acctViewAndElementResp.setElementName(element.getName());
                acctViewAndElementResp.setAccountType(element.getAccountType());
                acctViewAndElementResp.setAccounttype_title(element.getAccounttype_title());
                respList.add(acctViewAndElementResp);
            }
        }

        // Drops the elements whose level-1 view list came back empty.
        return respList.stream().filter(r-> CollectionUtils.isNotEmpty(r.getAcctViewList())).collect(Collectors.toList());
    }


    /**
     * 获取明细科目
     *
     * @param accountTableNumber 科目表
     * @param numberList         一级科目numberList
     * @return 一级到明细的map
     */
    private Map<String, List<String>> getLeafAcctListMap(String accountTableNumber, List<String> numberList) {
        // An empty input returns a new empty map without touching the cache or the remote service.
        if (numberList.isEmpty()) {
            return new HashMap<>();
        }
        // The cache holds, per account table, a JSON map from each top-level account number to its
        // leaf numbers. Numbers already in that map are not queried again.
        String accountViewLeafMapStr = AppCacheUtil.get("AccountView_Leaf_Map_" + accountTableNumber);
        Map<String, List<String>> leafAcctViewMap;
        if (StringUtils.isNotBlank(accountViewLeafMapStr)) {
            leafAcctViewMap = JSON.parseObject(accountViewLeafMapStr, new TypeReference<Map<String, List<String>>>() {
            });
        } else {
            leafAcctViewMap = new HashMap<>(32);
        }

        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        AcctViewReq req = new AcctViewReq();
        AcctViewReq.Data data = new AcctViewReq.Data();
        req.setPageSize(1000);
        req.setPageNo(1);
        req.setData(data);
        data.setIsleaf("1");
        data.setAccounttable_number(accountTableNumber);
        // Makes one remote call per uncached number, filtering by that number with isleaf set to 1
        // inside the account table. The same request object is updated in place on each turn.
        for (String number : numberList) {
            if (leafAcctViewMap.containsKey(number)) {
                continue;//已查询过直接忽略
            }
            data.setNumber(number);
            String respJson = callFlagShipApi(endPoint + "/kapi/v2/gl/bd_accountview/getList", token, JSONObject.toJSONString(req));
            JSONObject respObject = JSON.parseObject(respJson);
            logger.info("FlagShipDataQueryAdapter getAcctList resp:{}", respJson);
            // This is the value used when the status is explicitly false: the account maps to
            // itself, so the balance query still asks for the top-level number. A successful reply
            // replaces it with the distinct non-null leaf numbers, which may be an empty list,
            // leaving that account out of the balance query.
            List<String> distinctNumbers = new ArrayList<>(Collections.singleton(number));
            if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
                JSONArray rowArrays = respObject.getJSONObject("data").getJSONArray("rows");
                List<AcctViewResp> respList = JSON.parseArray(rowArrays.toJSONString(), AcctViewResp.class);
                distinctNumbers = respList.stream()
                    .map(AcctViewResp::getNumber)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            }
            // Failure defaults are stored here as well, so they are cached together with real
            // results.
            leafAcctViewMap.put(number, distinctNumbers);
        }
        //缓存查询科目映射，减少远程调用
        AppCacheUtil.put("AccountView_Leaf_Map_" + accountTableNumber, JSON.toJSONString(leafAcctViewMap), 24 * 60 * 60);
        // The whole map is written back to the cache before this return, with an expiry argument
        // of 24 * 60 * 60 = 86400. This happens even when every number came from the cache. As a
        // result, every requested number is a key of the returned map.
        return leafAcctViewMap;
    }


    /**
     * Expands the requested top-level accounts to leaf accounts, queries balances for those leaves
     * in batches, and converts each returned row to a BalanceResp. Signed balances are split into
     * debit and credit parts, and net amounts are added where a direction is known. Each figure is
     * also recorded by AmountTypeEnum through setAmountByType. A false status in any batch throws
     * KDException with the reply's message, and the rows gathered so far are discarded.
     */
    @Override
    public List<BalanceResp> getAcctBalanceTable(GLBalanceDataQueryDTO req) {
        // The caller's list is kept so it can be put back on req after each batch overwrites it.
        List<String> originAccountViewList = req.getAccountNumberList();
        //查询明细科目
        Map<String,List<String>> leafAcctListMap = getLeafAcctListMap(req.getAcctTableNumber(), originAccountViewList);
        logger.info("获取明细科目map返回结果，原始一级科目列表:{},明细map：{}", originAccountViewList, JSON.toJSONString(leafAcctListMap));
        // Pairs each leaf account, or an unexpanded account, with the direction found at the same
        // position in accountViewDCList.
        Map<String,String> accountViewDCMap = getAccountViewDCMap(originAccountViewList,req.getAccountViewDCList(), leafAcctListMap);
        // Collects the leaf numbers of all requested accounts into one list, removing duplicates
        // and keeping first-seen order.
        List<String> allLeafAcctViewNumbers = originAccountViewList.stream()
            .map(leafAcctListMap::get)
            .flatMap(Collection::stream)
            .distinct()
            .collect(Collectors.toList());
        String endPoint = super.getConnectInfo().getEndpoint();
        List<BalanceResp> respList = new ArrayList<>();
        String token = getToken(endPoint, super.getConnectInfo());
        //根据科目数量进行分组，每组200条进行查询
        int batchSize = 200;
        // Lists.partition splits the list into consecutive batches. Example: 450 leaf numbers give
        // batches of 200, 200 and 50, which means three remote calls. An empty leaf list makes no
        // call and returns an empty list.
        List<List<String>> batchLists = Lists.partition(allLeafAcctViewNumbers, batchSize);
        for (List<String> batchList : batchLists) {
            req.setAccountNumberList(batchList);
            String respJson = callFlagShipApi(endPoint + "/kapi/v2/gl/report/balance/query", token, JSONObject.toJSONString(req));
            // Restoring right after the call means req holds the original accounts again even when
            // the status check below throws.
            req.setAccountNumberList(originAccountViewList); //重新设置回原查询科目
            JSONObject respObject = JSON.parseObject(respJson);
            logger.info("FlagShipDataQueryAdapter getAcctBalanceTable resp:{}", respJson);
            if (Boolean.FALSE.equals(respObject.getBoolean("status"))) {
                throw new KDException(respObject.getString("message"));
            }
            // On success the rows sit directly under data as an array, unlike the list queries,
            // which read data.rows.
            JSONArray data = respObject.getJSONArray("data");
            for (Object datum : data) {
                JSONObject item = (JSONObject) datum;
                BalanceResp balanceResp = new BalanceResp();
                balanceResp.setAccountNumber(item.getString("accountnumber"));
                balanceResp.setAccountName(item.getString("accountname"));
                balanceResp.setCurrencyName(item.getString("currencyname"));
                //本期外币借方发生数
                balanceResp.setDebitFor(item.getBigDecimal("debitfor"));
                //本期外币贷方发生数
                balanceResp.setCreditFor(item.getBigDecimal("creditfor"));
                //本期本币借方发生数
                balanceResp.setDebitLocal(item.getBigDecimal("debitlocal"));
                //本期本币贷方发生数
                balanceResp.setCreditLocal(item.getBigDecimal("creditlocal"));
                balanceResp.setAmountByType(AmountTypeEnum.DEBIT_FOR, balanceResp.getDebitFor());
                balanceResp.setAmountByType(AmountTypeEnum.CREDIT_FOR, balanceResp.getCreditFor());
                balanceResp.setAmountByType(AmountTypeEnum.DEBIT_LOCAL, balanceResp.getDebitLocal());
                balanceResp.setAmountByType(AmountTypeEnum.CREDIT_LOCAL, balanceResp.getCreditLocal());
                //处理期初
                BigDecimal beginFor = item.getBigDecimal("beginfor");
                // Each signed balance is split by sign. A positive value goes to the debit side
                // and a negative one goes to the credit side as its absolute value, and the other
                // side gets zero. Example: beginfor of -150 gives a begin debit of 0 and a begin
                // credit of 150, while 0 gives zero on both sides. The same rule is applied below
                // to end and year-begin balances, and these fields must be present in every row
                // because compareTo is called on them.
                BigDecimal beginLocal = item.getBigDecimal("beginlocal");
                //期初外币借方数
                balanceResp.setBeginDebitFor(beginFor.compareTo(BigDecimal.ZERO) > 0 ? beginFor : BigDecimal.ZERO);
                //期初外币贷方数
                balanceResp.setBeginCreditFor(beginFor.compareTo(BigDecimal.ZERO) < 0 ? beginFor.abs() : BigDecimal.ZERO);
                //期初本币借方数
                balanceResp.setBeginDebitLocal(beginLocal.compareTo(BigDecimal.ZERO) > 0 ? beginLocal : BigDecimal.ZERO);
                //期初本币贷方数
                balanceResp.setBeginCreditLocal(beginLocal.compareTo(BigDecimal.ZERO) < 0 ? beginLocal.abs() : BigDecimal.ZERO);
                balanceResp.setAmountByType(AmountTypeEnum.BEGIN_DEBIT_FOR, balanceResp.getBeginDebitFor());
                balanceResp.setAmountByType(AmountTypeEnum.BEGIN_CREDIT_FOR, balanceResp.getBeginCreditFor());
                balanceResp.setAmountByType(AmountTypeEnum.BEGIN_DEBIT_LOCAL, balanceResp.getBeginDebitLocal());
                balanceResp.setAmountByType(AmountTypeEnum.BEGIN_CREDIT_LOCAL, balanceResp.getBeginCreditLocal());
                //处理期末
                BigDecimal endFor = item.getBigDecimal("endfor");
                BigDecimal endLocal = item.getBigDecimal("endlocal");
                //期末外币借方数
                balanceResp.setEndDebitFor(endFor.compareTo(BigDecimal.ZERO) > 0 ? endFor : BigDecimal.ZERO);
                //期末外币贷方数
                balanceResp.setEndCreditFor(endFor.compareTo(BigDecimal.ZERO) < 0 ? endFor.abs() : BigDecimal.ZERO);
                //期末本币借方数
                balanceResp.setEndDebitLocal(endLocal.compareTo(BigDecimal.ZERO) > 0 ? endLocal : BigDecimal.ZERO);
                //期末本币贷方数
                balanceResp.setEndCreditLocal(endLocal.compareTo(BigDecimal.ZERO) < 0 ? endLocal.abs() : BigDecimal.ZERO);
                balanceResp.setAmountByType(AmountTypeEnum.END_DEBIT_FOR, balanceResp.getEndDebitFor());
                balanceResp.setAmountByType(AmountTypeEnum.END_CREDIT_FOR, balanceResp.getEndCreditFor());
                balanceResp.setAmountByType(AmountTypeEnum.END_DEBIT_LOCAL, balanceResp.getEndDebitLocal());
                balanceResp.setAmountByType(AmountTypeEnum.END_CREDIT_LOCAL, balanceResp.getEndCreditLocal());
                //处理年初
                BigDecimal yearBeginFor = item.getBigDecimal("yearbeginfor");
                BigDecimal yearBeginLocal = item.getBigDecimal("yearbeginlocal");
                //年初外币借方数
                balanceResp.setYearBeginDebitFor(yearBeginFor.compareTo(BigDecimal.ZERO) > 0 ? yearBeginFor : BigDecimal.ZERO);
                //年初外币贷方数
                balanceResp.setYearBeginCreditFor(yearBeginFor.compareTo(BigDecimal.ZERO) < 0 ? yearBeginFor.abs() : BigDecimal.ZERO);
                //年初本币借方数
                balanceResp.setYearBeginDebitLocal(yearBeginLocal.compareTo(BigDecimal.ZERO) > 0 ? yearBeginLocal : BigDecimal.ZERO);
                //年初本币贷方数
                balanceResp.setYearBeginCreditLocal(yearBeginLocal.compareTo(BigDecimal.ZERO) < 0 ? yearBeginLocal.abs() : BigDecimal.ZERO);
                balanceResp.setAmountByType(AmountTypeEnum.YEAR_BEGIN_DEBIT_FOR, balanceResp.getYearBeginDebitFor());
                balanceResp.setAmountByType(AmountTypeEnum.YEAR_BEGIN_CREDIT_FOR, balanceResp.getYearBeginCreditFor());
                balanceResp.setAmountByType(AmountTypeEnum.YEAR_BEGIN_DEBIT_LOCAL, balanceResp.getYearBeginDebitLocal());
                balanceResp.setAmountByType(AmountTypeEnum.YEAR_BEGIN_CREDIT_LOCAL, balanceResp.getYearBeginCreditLocal());
                // Year-to-date occurrence amounts are copied unchanged, without the sign split
                // used for balances.
                balanceResp.setYearDebitFor(item.getBigDecimal("yeardebitfor"));//年累计外币借方发生数
                balanceResp.setYearCreditFor(item.getBigDecimal("yearcreditfor"));//年累计外币贷方发生数
                balanceResp.setYearDebitLocal(item.getBigDecimal("yeardebitlocal"));//年累计本币借方发生数
                balanceResp.setYearCreditLocal(item.getBigDecimal("yearcreditlocal"));//年累计本币贷方发生数
                balanceResp.setAmountByType(AmountTypeEnum.YEAR_DEBIT_FOR, balanceResp.getYearDebitFor());
                balanceResp.setAmountByType(AmountTypeEnum.YEAR_CREDIT_FOR, balanceResp.getYearCreditFor());
                balanceResp.setAmountByType(AmountTypeEnum.YEAR_DEBIT_LOCAL, balanceResp.getYearDebitLocal());
                balanceResp.setAmountByType(AmountTypeEnum.YEAR_CREDIT_LOCAL, balanceResp.getYearCreditLocal());
                //处理净发生数
                String dc = accountViewDCMap.get(balanceResp.getAccountNumber());
                // Net amounts follow the account's direction: 1 gives debit minus credit, and -1
                // gives credit minus debit. Example: debitlocal 500 and creditlocal 200 give a
                // local net of 300 for direction 1 and -300 for -1. Rows whose account has no
                // direction get no net amounts. Any other direction value leaves the net fields as
                // they were, but they are still recorded by type.
                if (dc != null) {
                    //借方 1 贷方 -1
                    if ("1".equals(dc)) {
                        balanceResp.setProfit(balanceResp.getDebitFor().subtract(balanceResp.getCreditFor()));
                        balanceResp.setProfitLocal(balanceResp.getDebitLocal().subtract(balanceResp.getCreditLocal()));
                        balanceResp.setYearToDateProfit(balanceResp.getYearDebitFor().subtract(balanceResp.getYearCreditFor()));
                        balanceResp.setYearToDateProfitLocal(balanceResp.getYearDebitLocal().subtract(balanceResp.getYearCreditLocal()));
                    } else if ("-1".equals(dc)) {
                        balanceResp.setProfit(balanceResp.getCreditFor().subtract(balanceResp.getDebitFor()));
                        balanceResp.setProfitLocal(balanceResp.getCreditLocal().subtract(balanceResp.getDebitLocal()));
                        balanceResp.setYearToDateProfit(balanceResp.getYearCreditFor().subtract(balanceResp.getYearDebitFor()));
                        balanceResp.setYearToDateProfitLocal(balanceResp.getYearCreditLocal().subtract(balanceResp.getYearDebitLocal()));
                    }
                    balanceResp.setAmountByType(AmountTypeEnum.PROFIT, balanceResp.getProfit());
                    balanceResp.setAmountByType(AmountTypeEnum.PROFITLOCAL, balanceResp.getProfitLocal());
                    balanceResp.setAmountByType(AmountTypeEnum.YEARTODATEPROFIT, balanceResp.getYearToDateProfit());
                    balanceResp.setAmountByType(AmountTypeEnum.YEARTODATEPROFITLOCAL, balanceResp.getYearToDateProfitLocal());
                }

                // The auxiliary group array is optional. When it is present, each entry becomes an
                // AssGrp holding its value number, value name and type number, in reply order.
                JSONArray assGrpList = item.getJSONArray("assgrpList");
                if (assGrpList != null) {
                    List<BalanceResp.AssGrp> assGroups = new ArrayList<>(16);
                    for (int i = 0; i < assGrpList.size(); i++) {
                        JSONObject assGrp = assGrpList.getJSONObject(i);
                        BalanceResp.AssGrp grp = new BalanceResp.AssGrp();
                        grp.setValueNumber(assGrp.getString("assgrpValueNumber"));
                        grp.setValueName(assGrp.getString("assgrpValueName"));
                        grp.setTypeNumber(assGrp.getString("assgrpTypeNumber"));
                        assGroups.add(grp);
                    }
                    balanceResp.setAssGrpList(assGroups);
                }
                respList.add(balanceResp);
                // Stops at 10000 collected rows: the error is logged and the partial list is
                // returned at once, skipping the remaining rows and batches.
                if (respList.size() >= 10000) {
                    logger.error("查询科目余额表记录超过10000条！！");
                    return respList;
                }
            }
        }
        return respList;
    }

    /**
     * Builds a map from account number to direction by position. The i-th direction belongs to the
     * i-th requested account and is copied to each of its leaves, or to the account itself when it
     * has no entry in leafAcctListMap. Example: accounts [1001, 6001] with directions [1, -1] and
     * leaves 1001 -> [100101, 100102], 6001 -> [600101] give 100101 -> 1, 100102 -> 1 and 600101
     * -> -1. An empty or null list on either side gives an empty map. The direction list must be
     * at least as long as the account list. A leaf shared by two accounts takes the later
     * account's direction.
     */
    private Map<String, String> getAccountViewDCMap(List<String> accountNumberList, List<String> accountViewDCList, Map<String, List<String>> leafAcctListMap) {
        Map<String, String> map = new HashMap<>(16);
        if (CollectionUtils.isEmpty(accountNumberList) || CollectionUtils.isEmpty(accountViewDCList)) {
            return map;
        }
        for (int i = 0; i < accountNumberList.size(); i++) {
            if (leafAcctListMap.get(accountNumberList.get(i)) != null) {
                int pos = i;
                leafAcctListMap.get(accountNumberList.get(i)).forEach(item->{
                    map.put(item,accountViewDCList.get(pos));
                });
            }else {
                map.put(accountNumberList.get(i), accountViewDCList.get(i));
            }
        }
        return map;
    }
    /**
     * Posts an empty param object and turns each returned template scheme into a TempSchemeResp
     * with its item data types. Schemes with no data types are left out, and each scheme must
     * carry a dataTypeList array. A false status returns an immutable empty list.
     */
    @Override
    public List<TempSchemeResp> getTempSchemeList() {
        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        JSONObject param = new JSONObject();
        JSONObject queryParam = new JSONObject();
        queryParam.put("param", param);
        String respJson = callFlagShipApi(endPoint + "/kapi/v2/xkrpt/getWizardSchemeItemDataType", token, queryParam.toJSONString());
        JSONObject respObject = JSON.parseObject(respJson);
        logger.info("FlagShipDataQueryAdapter getTempSchemeList resp:{}", respObject);
        if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
            List<TempSchemeResp> result = new ArrayList<>();
            JSONArray tempSchemeArrays = respObject.getJSONArray("data");
            for (int i = 0; i < tempSchemeArrays.size(); i++) {
                List<RptItemDataTypeResp> itemDataTypeRespList = new ArrayList<>();
                JSONObject tempSchemeObj = tempSchemeArrays.getJSONObject(i);
                TempSchemeResp tempSchemeResp = new TempSchemeResp();
                tempSchemeResp.setTempSchemeId(tempSchemeObj.getString("tempSchemeId"));
                tempSchemeResp.setNumber(tempSchemeObj.getString("number"));
                tempSchemeResp.setName(tempSchemeObj.getString("name"));
                tempSchemeResp.setRptType(tempSchemeObj.getString("rptType"));
                JSONArray itemDataTypeArray = tempSchemeObj.getJSONArray("dataTypeList");
                for (Object itemDataType : itemDataTypeArray) {
                    JSONObject itemDataTypeObj = (JSONObject) itemDataType;
                    RptItemDataTypeResp rptItemDataTypeResp = new RptItemDataTypeResp();
                    rptItemDataTypeResp.setItemDataTypeId(itemDataTypeObj.getString("itemDataTypeId"));
                    rptItemDataTypeResp.setItemDataTypeName(itemDataTypeObj.getString("itemDataTypeName"));
                    rptItemDataTypeResp.setItemDataTypeNumber(itemDataTypeObj.getString("itemDataTypeNumber"));
                    itemDataTypeRespList.add(rptItemDataTypeResp);
                }
                if (CollectionUtils.isNotEmpty(itemDataTypeRespList)) {
                    tempSchemeResp.setItemDataTypeList(itemDataTypeRespList);
                    result.add(tempSchemeResp);
                }
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Looks up the report items of one template scheme by its id and maps each row to id, name and
     * number, in reply order. A false status returns an immutable empty list.
     */
    @Override
    public List<ReportItemData> getRptItemDataBySchemeId(String schemeId) {
        String endPoint = super.getConnectInfo().getEndpoint();
        String token = getToken(endPoint, super.getConnectInfo());
        JSONObject param = new JSONObject();
        param.put("tempSchemeId", schemeId);
        JSONObject queryParam = new JSONObject();
        queryParam.put("param", param);
        String respJson = callFlagShipApi(endPoint + "/kapi/v2/xkrpt/getWizardSchemeRptItem", token, JsonUtils.serializeObject(queryParam));
        JSONObject respObject = JSON.parseObject(respJson);
        logger.info("FlagShipDataQueryAdapter getRptItemDataBySchemeId resp:{}", respObject);
        if (!Boolean.FALSE.equals(respObject.getBoolean("status"))) {
            List<ReportItemData> result = new ArrayList<>(16);
            JSONArray rptItemDataArrays = respObject.getJSONArray("data");
            for (int i = 0; i < rptItemDataArrays.size(); i++) {
                JSONObject reportItemDataObj = rptItemDataArrays.getJSONObject(i);
                ReportItemData reportItemData = new ReportItemData();
                reportItemData.setItemId(reportItemDataObj.getString("itemId"));
                reportItemData.setItemName(reportItemDataObj.getString("itemName"));
                reportItemData.setItemNumber(reportItemDataObj.getString("itemNumber"));
                result.add(reportItemData);
            }
            return result;
        }
        return Collections.emptyList();
    }


    /**
     * Returns a fixed list of four data types, coded 001 to 004 (year-begin, period-end,
     * current-period and year-to-date). The list is built new on each call, with no remote call.
     */
    @Override
    public List<ReportItemDataTypeResp> getReportItemDataTypeList() {
        List<ReportItemDataTypeResp> resp = new ArrayList<>();
        resp.add(new ReportItemDataTypeResp("年初数", "001"));
        resp.add(new ReportItemDataTypeResp("期末数", "002"));
        resp.add(new ReportItemDataTypeResp("本期发生数", "003"));
        resp.add(new ReportItemDataTypeResp("本年累计数", "004"));
        return resp;
    }

    /**
     * Builds the open API configuration from the endpoint and the connection's account, user, app
     * id, app secret and identity, then asks a new fetcher for a token through getTokenFromCache.
     * It runs once per public query. getAcctList causes an extra run through getAcctElementList,
     * and so does getAccountingCalendar through getCalendarGenType.
     */
    private String getToken(String endPoint, DataSrcConnectInfo connectInfo) {
        OpenAPIConfig openAPIConfig = new OpenAPIConfig(endPoint, connectInfo.getAccountId(), connectInfo.getUser(),
                connectInfo.getAppId(), connectInfo.getAppSec(), connectInfo.getxAcgwIdentity());
        TokenFetcher tokenFetcher = new XKFlagShipTokenFetcher(openAPIConfig);
        return tokenFetcher.getTokenFromCache();
    }

    /**
     * 调用FlagShip API
     *
     * @param url          访问地址
     * @param token        认证Token
     * @param queryJsonStr 调用参数
     * @return API返回的结果
     */
    private String callFlagShipApi(String url, String token, String queryJsonStr) {
        // Every request sends JSON with the access token and the connection's x-acgw-identity
        // header. The URL and body are logged but the token is not, and the raw reply body is
        // returned for the caller to parse and check.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("accesstoken", token);
        String x_acgwIdentity = super.getConnectInfo().getxAcgwIdentity();
        headers.put("x-acgw-identity", x_acgwIdentity);
        logger.info("FlagShipDataQueryAdapter callFlagShipApi url:{},queryJsonStr:{}", url, queryJsonStr);
        return HttpClientUtil.postAppJson(url, headers, queryJsonStr);
    }
}
