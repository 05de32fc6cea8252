/*
 * Describes one indicator category, which is also a node of the category tree.
 * IndicatorDataBuilder links nodes into that tree through parentId and children and orders them by
 * showRow.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 指标分组
 */
public class ServiceNode {

    private String serviceId;
    private String serviceName;
    /**
     * IndicatorDataBuilder treats a node as a root when this is null or names no node in its map.
     */
    private String parentId;
    private int showRow;
    /**
     * Stays null until IndicatorDataBuilder adds the first child, so a leaf category keeps null,
     * not an empty list.
     */
    private List<ServiceNode> children;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getShowRow() {
        return showRow;
    }

    public void setShowRow(int showRow) {
        this.showRow = showRow;
    }

    public List<ServiceNode> getChildren() {
        return children;
    }

    public void setChildren(List<ServiceNode> children) {
        this.children = children;
    }
}
