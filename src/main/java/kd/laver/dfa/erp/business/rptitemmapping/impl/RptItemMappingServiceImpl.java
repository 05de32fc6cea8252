/*
 * Builds and saves mappings between financial report items and the items of a benchmark account
 * group. saveItemgroups stores new dfa_itemsgroup records. mapUltimateData fetches the target
 * group and its items through ExternalFiDataServiceImpl, matches each report item with status C
 * and enable 1 to a group item by cleaned name, and hands the matches to saveMappingdata.
 * saveMappingdata splits the candidates by itemnumber, drops those already stored in
 * dfa_item_mapping, and saves the rest. Every method reports back as a string: "true" on success,
 * otherwise a save message or localized error text.
 */
package kd.laver.dfa.erp.business.rptitemmapping.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.request.ResManagerCustom;
import kd.laver.dfa.erp.business.rptitemmapping.RptItemMappingService;
import kd.laver.dfa.erp.common.dto.MappingDataDTO;
import kd.laver.dfa.erp.is.ext.data.fin.impl.ExternalFiDataServiceImpl;
import kd.laver.dfa.is.report.pojo.Response;
import kd.laver.dfa.is.report.pojo.dto.GroupDTO;
import kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO;

/**
 * @ClassName RptItemMappingServiceImpl
 * @Description 科目组以及科目映射服务
 */
public class RptItemMappingServiceImpl implements RptItemMappingService {

    private static final Log logger = LogFactory.getLog(RptItemMappingServiceImpl.class);

    /**
     * @MethodName saveItemgroups
     * @Description: 保存科目组
     * @Param [datasrctype, groups]
     * @Return java.lang.String
     **/
    @Override
    public String saveItemgroups(String datasrctype, List<GroupDTO> groups) {
        // An empty list returns "false" without touching storage; groups must be non-null because
        // size() is called on it directly.
        if (groups.size() != 0) {
            List<DynamicObject> dynamicObjects = new ArrayList<>(groups.size());
            for (GroupDTO group : groups) {
                // Each group becomes a new dfa_itemsgroup object, and every object gets the same
                // datasrctype.
                DynamicObject dfa_itemsgroup = BusinessDataServiceHelper.newDynamicObject("dfa_itemsgroup", true, OperateOption.create());
                dfa_itemsgroup.set("number", group.getNumber());
                dfa_itemsgroup.set("name", group.getName());
                dfa_itemsgroup.set("datasrctype", datasrctype);
                dynamicObjects.add(dfa_itemsgroup);
            }
            // All groups are saved in one saveOperate call, so a single result covers the whole
            // batch; on failure its message is returned in place of "true".
            OperationResult saveResult = SaveServiceHelper.saveOperate("dfa_itemsgroup", dynamicObjects.toArray(new DynamicObject[0]), OperateOption.create());
            if (saveResult.isSuccess()) {
                return "true";
            }
            return saveResult.getMessage();

        }
        return "false";
    }


    /**
     * @MethodName mapUltimateData
     * @Description  根据用户保存的数据进行默认映射
     * @Param [currentgroupfilter, datasrctype, aimGroupNumber:对标组的number]
     * @Return java.lang.String
     **/
    @Override
    public String mapUltimateData(QFilter currentgroupfilter,String datasrctype,String aimGroupNumber) {
        // Both the report type and report item loads use these two filters, so only rows with
        // status C and enable 1 take part in matching.
        QFilter[] qFilter = {new QFilter("status", "=", "C"), new QFilter("enable", "=", "1")};
        MappingDataDTO  mappingDataDTO=new MappingDataDTO();
        // Matches are appended to the list taken here from the DTO's getItemList, the same getter
        // saveMappingdata checks for emptiness.
        List<MappingDataDTO.MappingData> dataDyo = mappingDataDTO.getItemList();
        mappingDataDTO.setDatasrctype(datasrctype);
        // aimGroup is null when the external call fails or no group has this number; getItemList
        // then returns null. A failed item query returns an empty list instead; both cases reach
        // the localized no-match text in the else branch.
        GroupDTO aimGroup = getAimGroup(aimGroupNumber);
        List<ItemObjectDTO> itemList = getItemList(aimGroup);
        if (itemList!=null&&!itemList.isEmpty()) {
            DynamicObject[] reportTypes = BusinessDataServiceHelper.load("ipo_fin_report_type", "id,name", qFilter);
            DynamicObject[] items = BusinessDataServiceHelper.load("ipo_fin_report_item", "id,number,name,parent,group", qFilter);
            // The local dfa_itemsgroup record with the same number supplies the primary key stored
            // as itemsgroup on every mapping.
            DynamicObject aimgroupDyo = BusinessDataServiceHelper.loadSingle("dfa_itemsgroup", "id,number,name", new QFilter[]{new QFilter("number", "=", aimGroupNumber)});
            for (DynamicObject reportType : reportTypes) {
                // Items are grouped per report type by comparing group.id with the type's id;
                // items whose group is not among the loaded types are never matched.
                List<DynamicObject> entity = Arrays.stream(items).filter(item1 -> item1.get("group.id").equals(reportType.get("id"))).collect(Collectors.toList());
                //将每个报表的项目按名称匹配集团科目，并保存到mappingdata
                for (int i = 0; i < entity.size(); i++) {
                    DynamicObject dynamicObject = entity.get(i);
                    // Only items whose cleaned name equals a group item name produce a mapping,
                    // and the first matching group item wins.
                    ItemObjectDTO item = checkContainItem(itemList, dynamicObject.getString("name"));
                    if (null != item) {
                        MappingDataDTO.MappingData mappingData = new MappingDataDTO.MappingData();
                        mappingData.setItemsgroup(aimgroupDyo.getPkValue());
                        mappingData.setFinreportitem_id(dynamicObject.getPkValue());
                        mappingData.setFinreportitem_name(dynamicObject.getString("name"));
                        mappingData.setItemname(item.getName());
                        mappingData.setItemnumber(item.getNumber());
                        mappingData.setGroup(dynamicObject.get("group.id"));
                        dataDyo.add(mappingData);
                    }
                }
            }
            logger.info("得到的映射数：{}",dataDyo.size());
            // The save outcome, "true" or an error text, becomes this method's result.
            return saveMappingdata(mappingDataDTO);
        } else {
            return ResManagerCustom.loadKDString("未能匹配到报表项目", "MappingDataServiceHelper_0", "fi-dfa-business", new Object[0]);
        }
    }

    /**
     * @MethodName saveMappingdata
     * @Description 保存映射对象数据，
     * @Param [mappingDataDTO]
     * @Return java.lang.String
     **/
    @Override
    public String saveMappingdata(MappingDataDTO mappingDataDTO) {
        // An empty item list short-circuits to the same localized no-match text that
        // mapUltimateData returns.
        if (mappingDataDTO.getItemList().size() != 0) {
            DynamicObject[] saveDyos = mappingDataDTO.getSaveDyos();
            Map<String, List<DynamicObject>> map = getUniqueItemNumbers(saveDyos);
            List<DynamicObject> uniqueDyos = map.get("unique");
            List<DynamicObject> duplicate = map.get("duplicate");

            List<DynamicObject> selectDyos = new ArrayList<>(uniqueDyos.size());
            for (DynamicObject saveDyo : uniqueDyos) {
                //查询已保存的数据，用于判断是否重复
                QFilter dataSrc = new QFilter("datasrctype", "=", saveDyo.get("datasrctype"));
                QFilter itemsgroup = new QFilter("itemsgroup", "=", saveDyo.get("itemsgroup_id"));
                QFilter finitem = new QFilter("finreportitem", "=", saveDyo.get("finreportitem"));
                DynamicObject mappingdata = BusinessDataServiceHelper.loadSingle("dfa_item_mapping", new QFilter[]{dataSrc, itemsgroup, finitem});
                if (mappingdata == null) {
                    //如果不存在，则添加
                    selectDyos.add(saveDyo);
                }
            }

            //如果存在重复数据则保存未重复的数据，返回错误提示
            if (duplicate.size() != 0) {
                List<String> duplicateNumber = duplicate.stream().map(dyo -> dyo.getString("itemnumber")).collect(Collectors.toList());
                // Example: duplicates with itemnumbers A and A give the tip "A", "A", each quoted
                // and joined by comma and space, which then fills the %s of the localized text.
                String tip = duplicateNumber.stream().map(s -> "\"" + s + "\"").collect(Collectors.joining(", "));
                SaveServiceHelper.saveOperate("dfa_item_mapping", selectDyos.toArray(new DynamicObject[0]), OperateOption.create());
                return String.format(ResManagerCustom.loadKDString("%s.以上报表项目编码存在重复匹配，不允许保存。", "MappingDataServiceHelper_1", "fi-dfa-business", new Object[0]), tip);
            }

            OperationResult saveResult = SaveServiceHelper.saveOperate("dfa_item_mapping", selectDyos.toArray(new DynamicObject[0]), OperateOption.create());
            logger.info("保存映射是否成功，原因:{}", saveResult.getMessage());
            return saveResult.isSuccess() ? "true" : saveResult.getMessage();
        }
        return ResManagerCustom.loadKDString("未能匹配到报表项目", "MappingDataServiceHelper_0", "fi-dfa-business", new Object[0]);
    }


    /**
     * @MethodName getUniqueItemNumbers
     * @Description 查询重复的数据，用于保存时提醒
     * @Param [saveDyos]
     * @Return java.util.Map
     **/

    private static Map<String, List<DynamicObject>> getUniqueItemNumbers(DynamicObject[] saveDyos) {

        Map<String, List<DynamicObject>> listDyosMap = new HashMap<>();

        Map<String, DynamicObject> itemNumberMap = new HashMap<>();
        List<String> duplicateItemNumbers = new ArrayList<>();
        List<DynamicObject> uniqueDyos = new ArrayList<>();
        List<DynamicObject> duplicateDyos = new ArrayList<>();

        // Example: itemnumbers A, B, A, A. The first A and B enter itemNumberMap, while the second
        // and third A go to duplicateDyos and add A twice to duplicateItemNumbers. The unique pass
        // then drops A, so uniqueDyos holds only B, and the first A lands in neither list.
        for (DynamicObject saveDyo : saveDyos) {
            String itemnumber = saveDyo.getString("itemnumber");
            // Blank or null itemnumbers are never counted as repeated: each one overwrites the
            // previous map entry, so only the last of them survives, and it is always kept as
            // unique.
            if (itemNumberMap.containsKey(itemnumber) && StringUtils.isNotBlank(itemnumber)) {
                // 如果已存在相同的 itemnumber，将其添加到重复列表中
                duplicateItemNumbers.add(itemnumber);
                duplicateDyos.add(saveDyo);
            } else {
                itemNumberMap.put(itemnumber, saveDyo);
            }
        }

        // 将不重复的 itemnumber 对应的 DynamicObject 添加到 uniqueDyos 列表中
        for (Map.Entry<String, DynamicObject> stringDynamicObjectEntry : itemNumberMap.entrySet()) {
            if (!duplicateItemNumbers.contains(stringDynamicObjectEntry.getKey())) {
                uniqueDyos.add(stringDynamicObjectEntry.getValue());
            }
        }
        listDyosMap.put("unique", uniqueDyos);
        listDyosMap.put("duplicate", duplicateDyos);

        return listDyosMap;

    }


    private static GroupDTO getAimGroup(String aimGroupNumber) {
        ExternalFiDataServiceImpl externalFiDataService = new ExternalFiDataServiceImpl();
        // The group list is always requested with the zh_CN locale, and any response code other
        // than "0" is treated as failure and yields null.
        Response<List<GroupDTO>> groupList = externalFiDataService.getGroupList("zh_CN");
        if (!StringUtils.equals(groupList.getCode(), "0")) {
            return null;
        }
        List<GroupDTO> groups = groupList.getData();
        // aimGroupNumber must be non-null because equals is called on it; the first group with
        // that number is returned, or null if none has it.
        return groups.stream().filter(group -> aimGroupNumber.equals(group.getNumber())).findFirst().orElse(null);
    }


    private static List<ItemObjectDTO> getItemList(GroupDTO aimGroup) {
        if (aimGroup != null) {
            ExternalFiDataServiceImpl externalFiDataService = new ExternalFiDataServiceImpl();
            Response<List<ItemObjectDTO>> itemObjectList = externalFiDataService.getItemObjectList("zh_CN", aimGroup);
            // A failed query yields an empty list and a missing group yields null; mapUltimateData
            // handles both the same way.
            if (!StringUtils.equals(itemObjectList.getCode(), "0")) {
                return new ArrayList<>();
            }
            return itemObjectList.getData();
        }
        return null;
    }

    /**
     * @MethodName checkContainItem
     * @Description 去除报表名称中的特殊字符后按名称匹配
     * @Param [items, name]
     * @Return kd.laver.dfa.is.report.pojo.dto.ItemObjectDTO
     **/
    private static ItemObjectDTO checkContainItem(List<ItemObjectDTO> items, String name) {
        // The character class covers newlines, spaces and a set of ASCII and full-width
        // punctuation marks.
        String regExp = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
        String result = name.replaceAll(regExp, "");
        // Only the report item name is cleaned, and group item names are compared as they are with
        // exact equality. For example, "Cash, total" becomes "Cashtotal" and matches only a group
        // item named exactly "Cashtotal".
        return items.stream().filter(item -> result.equals(item.getName())).findFirst().orElse(null);
    }
}
