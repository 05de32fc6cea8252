package kd.laver.dfa.erp.is.datasourceintegrate;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import kd.laver.dfa.erp.business.datasource.DataSourceService;
import kd.laver.dfa.erp.business.datasource.impl.DataSourceServiceImpl;
import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;
import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;
import kd.laver.dfa.erp.is.datasourceintegrate.impl.FlagShipDataQueryAdapter;
import kd.laver.dfa.erp.is.datasourceintegrate.impl.K3ADataQueryAdapter;

/**
 * 定义目的：数据源集成适配器工厂类<br>
 * 功能点：根据数据源类型，获取对应的集成适配器<br>
 */
public class DataSrcIntegratorFactoryImpl implements DataSrcIntegratorFactory<DataSrcIntegrator> {

    /**
     * Static, so each data source type maps to one adapter constructor shared by every factory.
     * Each call makes its own adapter from it.
     */
    private static Map<EnvLinkeTypeEnum,Supplier<DataSrcIntegrator>> dataSrcIntegratorMap = new HashMap<>();

    static {
        // Only these two types are registered. Any other value of getDataSourceType finds no
        // adapter.
        dataSrcIntegratorMap.put(EnvLinkeTypeEnum.XK_FLAGSHIP,FlagShipDataQueryAdapter::new);
        dataSrcIntegratorMap.put(EnvLinkeTypeEnum.XK_ENTERPRISE,K3ADataQueryAdapter::new);
    }

    private final DataSourceService dataSourceService = new DataSourceServiceImpl();

    @Override
    public DataSrcIntegrator getDataSrcIntegrator() {
        //定义目的：获取数据源连接信息<br>
        //功能点：获取当前选中的数据源-连接信息<br>
        DataSrcConnectInfo connectInfo = this.dataSourceService.getConnectInfo();

        // For an unregistered type, the map's get returns null and this line throws
        // NullPointerException.
        DataSrcIntegrator integrator = dataSrcIntegratorMap.get(connectInfo.getDataSourceType()).get();

        // The adapter is this caller's own, so no later call replaces the connection info it holds.
        integrator.setConnectInfo(connectInfo);

        return integrator;
    }

}
