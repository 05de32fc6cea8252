package kd.laver.dfa.erp.business.rptitemmapping;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.laver.dfa.erp.common.dto.MappingDataDTO;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;

/**
 * @ClassName RptItemMappingService
 * @Description 报表映射数据接口
 */
public interface RptItemMappingService {

    /**
     * @MethodName saveItemgroups
     * @Description: 保存科目组
     * @Param [datasrctype, groups]
     * @Return java.lang.String
     **/
    String saveItemgroups(String datasrctype, List<GroupDTO> groups);

    /**
     * @MethodName mapUltimateData
     * @Description  根据用户保存的数据进行映射
     * @Param [currentgroupfilter, datasrctype, aimGroupNumber:对标组的number]
     * @Return java.lang.String
     **/
    String mapUltimateData(QFilter currentgroupfilter,String datasrctype,String aimGroupNumber);


    /**
     * @MethodName saveMappingdata
     * @Description  保存映射业务
     * @Param [mappingDataDTO]
     * @Return java.lang.String
     **/
    String saveMappingdata(MappingDataDTO mappingDataDTO);
}
