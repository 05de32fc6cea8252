/*
 * Collects item-mapping rows and turns them into new dfa_item_mapping DynamicObjects. A caller
 * fills ItemList with MappingData entries and sets datasrctype, then calls getSaveDyos, which runs
 * each entry through MappingDataConvertDyo in list order. Every converted row shares this object's
 * datasrctype, so it must be set before conversion. tenant_id and tenant_name are carried along
 * but are not written into the objects.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MappingDataDTO {

    public Object tenant_id;
    public String tenant_name;
    public String datasrctype;

    /**
     * Starts as an empty list, so getSaveDyos works without a setter call. If setItemList stores
     * null, the loop in getSaveDyos throws a NullPointerException.
     */
    public List<MappingData> ItemList = new ArrayList<>();

    public List<MappingData> getItemList() {
        return ItemList;
    }

    public void setItemList(List<MappingData> itemList) {
        ItemList = itemList;
    }

    /**
     * Builds one unsaved object per entry, and an empty ItemList yields an empty array. The 16 is
     * only the starting capacity of the temporary list.
     */
    public DynamicObject[] getSaveDyos(){
        List<DynamicObject> saveItems = new ArrayList<DynamicObject>(16);
        for (MappingData mappingData : ItemList) {
            saveItems.add(MappingDataConvertDyo(mappingData));
        }
        return saveItems.toArray(new DynamicObject[]{});
    }

    /**
     * finreportitem gets the item id and name gets finreportitem_name, not itemname. itemsgroup_id
     * and group_id receive the raw Object values. datasrctype is taken from the enclosing DTO, not
     * from the item.
     */
    public DynamicObject MappingDataConvertDyo(MappingData item){
        DynamicObject dfa_item_mapping = BusinessDataServiceHelper.newDynamicObject("dfa_item_mapping", true, OperateOption.create());
        dfa_item_mapping.set("finreportitem",item.getFinreportitem_id());
        dfa_item_mapping.set("itemnumber", item.getItemnumber());
        dfa_item_mapping.set("itemname", item.getItemname());
        dfa_item_mapping.set("name", item.getFinreportitem_name());
        dfa_item_mapping.set("itemsgroup_id", item.getItemsgroup());
        dfa_item_mapping.set("group_id", item.getGroup());
        dfa_item_mapping.set("datasrctype", datasrctype);
        return dfa_item_mapping;
    }

    public static class MappingData{

        public Object finreportitem_id;
        public String finreportitem_name;
        public String itemnumber;
        public String itemname;
        public Object itemsgroup;
        public Object group;

        public Object getGroup() {
            return group;
        }

        public void setGroup(Object group) {
            this.group = group;
        }

        public String getFinreportitem_name() {
            return finreportitem_name;
        }

        public void setFinreportitem_name(String finreportitem_name) {
            this.finreportitem_name = finreportitem_name;
        }

        public Object getItemsgroup() {
            return itemsgroup;
        }

        public void setItemsgroup(Object itemsgroup) {
            this.itemsgroup = itemsgroup;
        }

        public Object getFinreportitem_id() {
            return finreportitem_id;
        }

        public void setFinreportitem_id(Object finreportitem_id) {
            this.finreportitem_id = finreportitem_id;
        }

        public String getItemnumber() {
            return itemnumber;
        }

        public void setItemnumber(String itemnumber) {
            this.itemnumber = itemnumber;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }
    }

    public Object getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(Object tenant_id) {
        this.tenant_id = tenant_id;
    }

    public String getTenant_name() {
        return tenant_name;
    }

    public void setTenant_name(String tenant_name) {
        this.tenant_name = tenant_name;
    }

    public String getDatasrctype() {
        return datasrctype;
    }

    public void setDatasrctype(String datasrctype) {
        this.datasrctype = datasrctype;
    }
}
