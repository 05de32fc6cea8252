/*
 * Serves financial report and ledger queries by getting a data source integrator from the factory
 * at call time and returning its answer unchanged. Each delegating method puts both the factory
 * call and the delegated call in one try block. A failure in either step is logged with a message
 * specific to that method and replaced by an empty fallback: an empty list, or a Response whose
 * data is an empty DTO or list. checkConnectStatus follows its own path: it loads the preset
 * environment record, rebuilds the OpenAPI settings from its stored JSON and reports whether a
 * token can be fetched. Calls share only the logger and the factory instance.
 */
package kd.laver.dfa.erp.is.ext.data.fin.impl;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.encrypt.Encrypters;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.openapi.OpenAPIConfig;
import kd.laver.dfa.common.openapi.TokenFetcher;
import kd.laver.dfa.common.openapi.XKFlagShipTokenFetcher;
import kd.laver.dfa.common.openapi.XKK3APITokenFetcher;
import kd.laver.dfa.erp.common.dto.GLBalanceDataQueryDTO;
import kd.laver.dfa.erp.common.enums.DataSourceEnvTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.DataSrcIntegrator;
import kd.laver.dfa.erp.is.datasourceintegrate.DataSrcIntegratorFactory;
import kd.laver.dfa.erp.is.datasourceintegrate.DataSrcIntegratorFactoryImpl;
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
import kd.laver.dfa.erp.is.ext.data.fin.ExternalFiDataService;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.AcctDimensionRptDTO;
import kd.laver.dfa.is.report.pojo.dto.FiRptItemDataDTO;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;
import kd.laver.dfa.is.report.pojo.param.ExternalFiItemDataQueryParam;

public class ExternalFiDataServiceImpl implements ExternalFiDataService {

    private static final Log logger = LogFactory.getLog(ExternalFiDataServiceImpl.class);

    /**
     * There is one factory per service instance, and methods ask it for an integrator on every
     * call instead of caching one, so the integrator the factory yields at that moment handles the
     * request.
     */
    private final DataSrcIntegratorFactory<DataSrcIntegrator> dataSrcIntegratorFactory = new DataSrcIntegratorFactoryImpl();


    @Override
    public Response<FiRptItemDataDTO> getRptItemData(ExternalFiItemDataQueryParam queryParam) {
        // The factory lookup sits inside the try, so a failure to obtain an integrator falls back
        // the same way as a failed query.
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            return dataSrcIntegrator.getRptItemData(queryParam);
        } catch (Exception e) {
            logger.error("获取报表项目数据失败", e);
            // The fallback sets only the data field, to a fresh empty FiRptItemDataDTO, so callers
            // reading the data get an object instead of null; other Response fields keep whatever
            // the no-arg constructor leaves.
            Response<FiRptItemDataDTO> fiRptItemDataDTOResponse = new Response<>();
            fiRptItemDataDTOResponse.setData(new FiRptItemDataDTO());
            return fiRptItemDataDTOResponse;
        }
    }

    @Override
    public Response<List<AcctDimensionRptDTO>> getRptDataAcctDimensions() {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();

            return dataSrcIntegrator.getRptDataAcctDimensions();
        } catch (Exception e) {
            logger.error("获取发生数据报表核算维度失败", e);
            Response<List<AcctDimensionRptDTO>> response = new Response<>();
            // The fallback data is a mutable ArrayList, so callers may add to it without error.
            response.setData(new ArrayList<>());
            return response;
        }

    }

    @Override
    public Response<List<GroupDTO>> getGroupList(String langtag) {

        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();

            return dataSrcIntegrator.getGroupList(langtag);
        } catch (Exception e) {
            logger.error("获取报表项目分组失败", e);
            Response<List<GroupDTO>> response = new Response<>();
            response.setData(new ArrayList<>());
            return response;
        }
    }

    @Override
    public Response<List<ItemObjectDTO>> getItemObjectList(String langtag, GroupDTO aimgroup) {

        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();

            return dataSrcIntegrator.getItemObjectList(langtag, aimgroup);
        } catch (Exception e) {
            logger.error("获取报表项目失败", e);
            Response<List<ItemObjectDTO>> response = new Response<>();
            response.setData(new ArrayList<>());
            return response;
        }
    }

    @Override
    public List<TempSchemeResp> getTempSchemeList() {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            return dataSrcIntegrator.getTempSchemeList();
        } catch (Exception e) {
            logger.error("获取模板样式方案失败", e);
            // Collections.emptyList() is immutable, so callers that add to this fallback get
            // UnsupportedOperationException, unlike the ArrayList fallbacks of the Response
            // methods.
            return Collections.emptyList();
        }
    }

    @Override
    public List<ReportItemData> getRptItemDataBySchemeId(String tempSchemeId) {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            return dataSrcIntegrator.getRptItemDataBySchemeId(tempSchemeId);
        } catch (Exception e) {
            logger.error("根据获取模板样式方案id获取项目数据类型失败", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<ReportItemDataTypeResp> getReportItemDataTypeList() {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            return dataSrcIntegrator.getReportItemDataTypeList();
        } catch (Exception e) {
            logger.error("获取项目数据类型失败", e);
            return Collections.emptyList();
        }
    }

    /**
     * Returns true only when the preset environment's source type selects a token fetcher and that
     * fetcher yields a non-empty token. A missing record, an unknown type, a parse or decode
     * failure, or a null token all end in false.
     */
    @Override
    public boolean checkConnectStatus() {
        try {
            // The record is matched by the fixed number SYS_GC, preset flag 1 and the XK
            // environment type; a null result is handled just below.
            DynamicObject dataSourceEnv = BusinessDataServiceHelper.loadSingle("dfa_datasource_env",
                    new QFilter[]{new QFilter("number", "=", "SYS_GC"),
                            new QFilter("ispreset", "=", "1"),
                            new QFilter("envtype", "=", DataSourceEnvTypeEnum.XK.getEnvType())});

            if (dataSourceEnv == null) {
                logger.info("未找到已审核启用的数据源环境");
                return false;
            }

            String datasourceType = dataSourceEnv.getString("srctype");
            String connectInfoJson = dataSourceEnv.getString("connectinfojson_tag");
            // connectinfojson_tag holds the connection settings as JSON, which fastjson
            // deserializes here into DataSrcConnectInfo.
            DataSrcConnectInfo dataSrcConnectInfo = JSON.parseObject(connectInfoJson, DataSrcConnectInfo.class);

            // The secret and the identity are stored encoded, and Encrypters.decode restores them
            // before they go into OpenAPIConfig.
            String appSecret = Encrypters.decode(dataSrcConnectInfo.getAppSec());
            String xAcgwIdentity = Encrypters.decode(dataSrcConnectInfo.getxAcgwIdentity());

            OpenAPIConfig openAPIConfig = new OpenAPIConfig(dataSrcConnectInfo.getEndpoint(), dataSrcConnectInfo.getAccountId(),
                    dataSrcConnectInfo.getUser(), dataSrcConnectInfo.getAppId(), appSecret, xAcgwIdentity);

            // srctype selects the fetcher: "0" uses XKFlagShipTokenFetcher and "1" uses
            // XKK3APITokenFetcher; any other value skips both and falls through to return false.
            if ("0".equals(datasourceType)) {
                TokenFetcher tokenFetcher = new XKFlagShipTokenFetcher(openAPIConfig);
                // A non-empty token string counts as connected; a null token would throw here and
                // be caught as a failure.
                return !tokenFetcher.getTokenFromCache().isEmpty();
            } else if ("1".equals(datasourceType)) {
                TokenFetcher tokenFetcher = new XKK3APITokenFetcher(openAPIConfig);
                return !tokenFetcher.getTokenFromCache().isEmpty();
            }
        } catch (Exception e) {
            // Exceptions are only logged, and the method goes on to the final return false.
            logger.error("尝试连接配置信息数据源失败", e);
        }
        return false;
    }

    @Override
    public List<AcctBookResp> getAcctBook(AcctBookReq req) {
        try {
            // The interface method getAcctBook maps to the integrator's getAcctBookList.
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            return dataSrcIntegrator.getAcctBookList(req);
        } catch (Exception e) {
            logger.error("获取账簿失败", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<AcctCalendarResp> getAccountingCalendar(String periodTypeNumber) {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            return dataSrcIntegrator.getAccountingCalendar(periodTypeNumber);
        } catch (Exception e) {
            logger.error("获取会计日历失败", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<AcctViewAndElementResp> getAcctList(AcctViewReq req) {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            return dataSrcIntegrator.getAcctList(req);
        } catch (Exception e) {
            logger.error("获取会计科目失败", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<AcctTableResp> getAcctTableList() {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            return dataSrcIntegrator.getAcctTableList();
        } catch (Exception e) {
            logger.error("获取会计科目表失败", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<AcctElementResp> getAcctElementList(String elementTableId) {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            // elementTableId is passed through unchanged, and this method does not check it for
            // null or blank values.
            return dataSrcIntegrator.getAcctElementList(elementTableId);
        } catch (Exception e) {
            logger.error("获取会计要素失败", e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<BalanceResp> getAcctBalanceTable(GLBalanceDataQueryDTO req) {
        try {
            DataSrcIntegrator dataSrcIntegrator = dataSrcIntegratorFactory.getDataSrcIntegrator();
            // The balance query DTO is forwarded as is. Any exception, including one from an
            // unreachable source, yields an empty list, so callers can tell "no balances" from
            // "query failed" only through the log.
            return dataSrcIntegrator.getAcctBalanceTable(req);
        } catch (Exception e) {
            logger.error("获取科目余额表失败", e);
            return Collections.emptyList();
        }
    }
}
