/*
 * Builds the indicator list response in three steps. It links the category map into a tree, keeps
 * only the indicators of the chosen category and every category under it, then cuts out one page.
 * The tree is made by adding to the children lists of the given ServiceNode objects rather than
 * copies. collect then walks those same lists, so the linking must run before filtering.
 */
package kd.laver.dfa.business.fin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorLeafVO;
import kd.laver.dfa.business.entity.vo.ServiceNode;
import kd.laver.dfa.common.utils.StringUtils;

/**
 * 组装指标列表：分组树、推荐指标，以及所选分组（含下级分组）内指标的当前页
 */
public class IndicatorDataBuilder {

    /**
     * @param nodes     分组编码 -> 分组
     * @param leaves    指标
     * @param recommend 推荐指标
     * @param group     所选分组编码，空为全部
     * @param pageIndex 页码，从1开始
     * @param pageSize  每页条数，不大于0时不分页
     */
    public IndicatorData build(Map<String, ServiceNode> nodes, List<IndicatorLeafVO> leaves, List<IndicatorLeafVO> recommend,
                               String group, int pageIndex, int pageSize) {
        List<ServiceNode> roots = new ArrayList<>(16);
        // Sorting by showRow before linking puts both the root list and each children list in
        // display order. Equal showRow values keep the map's iteration order.
        nodes.values().stream().sorted(Comparator.comparingInt(ServiceNode::getShowRow)).forEach(node -> {
            // A node whose parent id is null or missing from the map becomes a root, so a category
            // with an unknown parent still appears.
            ServiceNode parent = node.getParentId() == null ? null : nodes.get(node.getParentId());
            if (parent == null) {
                roots.add(node);
                return;
            }
            if (parent.getChildren() == null) {
                parent.setChildren(new ArrayList<>());
            }
            parent.getChildren().add(node);
        });

        List<IndicatorLeafVO> selected = leaves;
        if (StringUtils.isNotEmpty(group)) {
            Set<String> groups = new HashSet<>();
            // collect walks the tree built above. Adding group afterwards also covers a code
            // missing from the map, so that category's own leaves still match.
            collect(nodes.get(group), groups);
            groups.add(group);
            selected = leaves.stream().filter(leaf -> groups.contains(leaf.getBelongServiceId())).collect(Collectors.toList());
        }

        IndicatorData data = new IndicatorData();
        data.setServiceList(roots);
        data.setRecommendList(recommend);
        // Counts matches before paging.
        data.setTotal(selected.size());
        data.setPageIndex(pageIndex);
        data.setPageSize(pageSize);
        if (pageSize > 0) {
            // A page number of 1 or less starts at 0, and a page past the end gives from = size
            // and an empty page. For example, 45 leaves with pageSize 20 and pageIndex 3 give from
            // 40 and leaves 40 to 44.
            int from = Math.min(Math.max(pageIndex - 1, 0) * pageSize, selected.size());
            selected = selected.subList(from, Math.min(from + pageSize, selected.size()));
        }
        // subList returns a view of the list it was cut from, so copying keeps the result
        // independent of leaves.
        data.setIndicatorList(new ArrayList<>(selected));
        return data;
    }

    private void collect(ServiceNode node, Set<String> groups) {
        // When groups.add returns false, the node was already visited, so the walk stops there and
        // ends even if parentId links form a cycle.
        if (node == null || !groups.add(node.getServiceId()) || node.getChildren() == null) {
            return;
        }
        node.getChildren().forEach(child -> collect(child, groups));
    }
}
