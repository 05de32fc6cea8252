/*
 * Queries the metric catalogue (dfa_quota_info) and its group table (dfa_quota_type) and shapes
 * the results for three callers. The main metric queries keep only records with status C and
 * enable 1. An optional filter keeps only metrics that have compindicators or oscompindicators
 * set. getFiMetricGroupconfig buckets metrics by their group. getFiMetricList builds group nodes
 * and leaf rows and hands them, together with a fixed recommended set, to IndicatorDataBuilder.
 * getFiMetricGroupConfig links the groups into a tree under a synthetic root, narrows the metrics
 * to a selected subtree, and buckets the matches by group.
 */
package kd.laver.dfa.erp.business.fidataquery.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.laver.dfa.business.entity.vo.IndicatorData;
import kd.laver.dfa.business.entity.vo.IndicatorLeafVO;
import kd.laver.dfa.business.entity.vo.IndicatorQueryParam;
import kd.laver.dfa.business.entity.vo.ServiceNode;
import kd.laver.dfa.business.fin.IndicatorDataBuilder;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fidataquery.FiMetricParamQueryService;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkMetricConfig;
import kd.laver.dfa.erp.common.dto.FrameworkMetricQueryReq;

public class FiMetricParamQueryServiceImpl implements FiMetricParamQueryService {

    private static final String ENTITY_QUOTA_INFO = "dfa_quota_info";
    private static final String ENTITY_QUOTA_GROUP = "dfa_quota_type";
    /**
     * 推荐指标编码
     */
    private static final List<String> RECOMMEND = Arrays.asList("CZNLC01", "CZNLC05", "SR", "JLR.04");

    @Override
    public List<FrameworkMetricConfig.FiMetricGroupConfig> getFiMetricGroupconfig(boolean onlyGlobalMapping) {
        // The global-mapping variant adds the compindicators/oscompindicators filter on top of the
        // same base query.
        List<DynamicObject> fiMetricInfoDtos = onlyGlobalMapping ? getMetricsOfGlobalMapping() : getAllMetrics();
        // groupingBy keys on the group DynamicObject through its equals/hashCode and collects into
        // a HashMap, so the order of groups in the result is not defined.
        return fiMetricInfoDtos
                .stream().collect(Collectors.groupingBy(item -> item.getDynamicObject("group"))) // 根据 group 对对象进行分组
                .entrySet().stream() // 将分组后的结果转换为流
                .map(group -> new FrameworkMetricConfig.FiMetricGroupConfig(
                        group.getKey().getLocaleString("name").getLocaleValue(), // 获取分组的名字
                        group.getKey().getString("number"), // 获取分组编码
                        group.getValue().stream() // 将每个分组中的对象转换为子项列表
                                .map(item -> new FrameworkMetricConfig.FiMetricConfig(
                                        item.getLocaleString("name").getLocaleValue(), // 获取子项名字
                                        item.getString("number"))) // 获取子项编码
                                .collect(Collectors.toList()) // 将子项流收集为列表
                ))
                .collect(Collectors.toList()); // 将最终的结果收集为列表
    }

    @Override
    public IndicatorData getFiMetricList(IndicatorQueryParam queryParam, boolean onlyGlobalMapping) {

        String indicatorName = queryParam.getIndicatorName();
        String indicatorGroup = queryParam.getIndicatorGroup();

        // Blank and "all" both mean no group selection, and the builder then receives an empty
        // string.
        if (StringUtils.isBlank(indicatorGroup) || "all".equals(indicatorGroup)) {
            indicatorGroup = "";
        }

        // Only groups with status C and enable 1 become nodes here, unlike the unfiltered group
        // query in getFiMetricGroupConfig.
        QFilter[] groupFilter = {new QFilter("status", "=", "C"),
                new QFilter("enable", "=", "1")};
        DynamicObjectCollection indicatorGroups = QueryServiceHelper.query(ENTITY_QUOTA_GROUP, "number,name,parent.number,showrows", groupFilter);
        // Keyed by group number; Collectors.toMap throws IllegalStateException if two groups share
        // a number.
        Map<String, ServiceNode> nodeIdToNodeMap = indicatorGroups
                .stream()
                .collect(Collectors.toMap(i -> i.getString("number"),
                        i -> {
                            ServiceNode serviceNode = new ServiceNode();
                            serviceNode.setShowRow(i.getInt("showrows"));
                            serviceNode.setServiceId(i.getString("number"));
                            serviceNode.setServiceName(i.getString("name"));
                            // The parent is kept as a group number so that nodes can be linked
                            // through this same map.
                            serviceNode.setParentId(i.getString("parent.number"));
                            return serviceNode;
                        }));


        List<QFilter> qFilters = new ArrayList<>(8);
        qFilters.add(new QFilter("status", "=", "C"));
        qFilters.add(new QFilter("enable", "=", "1"));
        if (onlyGlobalMapping) {
            // The two conditions are OR-ed, so a metric qualifies when either mapping field is
            // non-null.
            qFilters.add(new QFilter("compindicators", "is not null", "").or(new QFilter("oscompindicators", "is not null", "")));
        }

        if (!StringUtils.isBlank(indicatorName)) {
            // Substring match on the name: the text is wrapped in % wildcards, so "profit" matches
            // any name containing it.
            qFilters.add(new QFilter("name", "like", "%" + indicatorName + "%"));
        }

        // Rows come back ordered by id. The search applies to name, while the leaf shows showname.
        DynamicObjectCollection indicators = QueryServiceHelper.query(ENTITY_QUOTA_INFO, "id,name,showname,group.number,group.name,showrow", qFilters.toArray(new QFilter[0]), "id");
        List<IndicatorLeafVO> indicatorLeafVOS = indicators.stream().map(i -> {
            IndicatorLeafVO indicatorLeafVO = new IndicatorLeafVO();
            indicatorLeafVO.setIndicatorId(i.getLong("id"));
            indicatorLeafVO.setIndicatorName(i.getString("showname"));
            indicatorLeafVO.setShowRow(i.getInt("showrow"));
            // A metric without a group gets an empty group id, so the builder never receives a
            // null id.
            if (i.getString("group.number") == null) {
                indicatorLeafVO.setBelongServiceId("");
            } else {
                indicatorLeafVO.setBelongServiceId(i.getString("group.number"));
            }
            indicatorLeafVO.setBelongServiceName(i.getString("group.name"));
            return indicatorLeafVO;
        }).collect(Collectors.toList());

        // The recommended metrics are chosen by number alone, with no status, enable, mapping or
        // name filter, so this list does not depend on the search parameters.
        DynamicObjectCollection recommendIndicators = QueryServiceHelper.query(ENTITY_QUOTA_INFO, "id,name,showname,group.number,group.name", new QFilter[]{new QFilter("number", "in", RECOMMEND)});
        // Keyed by display name with the first entry kept on collisions, so two recommended
        // metrics sharing a showname collapse into one; the list order follows the HashMap and is
        // not defined.
        Map<String, IndicatorLeafVO> recommendIndicatorMap = recommendIndicators.stream().map(i -> {
                    IndicatorLeafVO indicatorLeafVO = new IndicatorLeafVO();
                    indicatorLeafVO.setIndicatorId(i.getLong("id"));
                    indicatorLeafVO.setIndicatorName(i.getString("showname"));
                    if (i.getString("group.number") == null) {
                        indicatorLeafVO.setBelongServiceId("");
                    } else {
                        indicatorLeafVO.setBelongServiceId(i.getString("group.number"));
                    }
                    indicatorLeafVO.setBelongServiceName(i.getString("group.name"));
                    return indicatorLeafVO;
                }).collect(Collectors
                        .toMap(IndicatorLeafVO::getIndicatorName, i -> i, (v1, v2) -> v1));
        ArrayList<IndicatorLeafVO> recommendIndicatorList = new ArrayList<>(recommendIndicatorMap.values());


        IndicatorDataBuilder indicatorDataBuilder = new IndicatorDataBuilder();
        // Neither query above pages or filters by group; the selected group and paging values are
        // passed to the builder together with all groups and leaves.
        return indicatorDataBuilder.build(nodeIdToNodeMap, indicatorLeafVOS, recommendIndicatorList, indicatorGroup, queryParam.getPageIndex(), queryParam.getPageSize());
    }

    /**
     * The base query with only the status and enable filters.
     */
    private List<DynamicObject> getAllMetrics() {
        return queryList(null);
    }

    private List<DynamicObject> getMetricsOfGlobalMapping() {
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("compindicators", "is not null", "").or(new QFilter("oscompindicators", "is not null", "")));
        return queryList(qFilters);
    }

    /**
     * Always applies status C and enable 1. A null or empty filters list adds nothing, and
     * distinct drops objects that compare equal.
     */
    private List<DynamicObject> queryList(List<QFilter> filters) {
        List<QFilter> qFilters = new ArrayList<>(8);
        qFilters.add(new QFilter("status", "=", "C"));
        qFilters.add(new QFilter("enable", "=", "1"));
        if (filters != null && !filters.isEmpty()) {
            qFilters.addAll(filters);
        }

        return Arrays.stream(BusinessDataServiceHelper.load(ENTITY_QUOTA_INFO
                , "id, number, name, group", qFilters.toArray(new QFilter[0])))
                .distinct()
                .collect(Collectors.toList());
    }


    @Override
    public FrameworkMetricConfig getFiMetricGroupConfig(FrameworkMetricQueryReq frameworkMetricQueryReq) {

        FrameworkMetricConfig frameworkMetricConfig = new FrameworkMetricConfig();

        List<QFilter> qFilters = new ArrayList<>(8);
        qFilters.add(new QFilter("status", "=", "C"));
        qFilters.add(new QFilter("enable", "=", "1"));

        // A missing selectCompany flag is treated as false, so the global-mapping filter applies
        // only when it is explicitly true.
        Boolean onlyGlobalMapping = frameworkMetricQueryReq.getSelectCompany();
        if (onlyGlobalMapping == null) {
            onlyGlobalMapping = false;
        }
        if (onlyGlobalMapping) {
            qFilters.add(new QFilter("compindicators", "is not null", "").or(new QFilter("oscompindicators", "is not null", "")));
        }

        // The search code is matched as a substring of the metric name.
        String indicatorName = frameworkMetricQueryReq.getSearchCode();
        if (StringUtils.isNotBlank(indicatorName)) {
            qFilters.add(new QFilter("name", "like", "%" + indicatorName + "%"));
        }

        String indicatorGroup = frameworkMetricQueryReq.getGroupCode();
        if (StringUtils.isBlank(indicatorGroup) || "all".equals(indicatorGroup)) {
            indicatorGroup = "";
        }
        // Groups are loaded without any filter here, so disabled or unaudited groups also appear
        // in the tree.
        DynamicObjectCollection indicatorGroups = QueryServiceHelper.query(ENTITY_QUOTA_GROUP, "number,name,parent.number,showrows", new QFilter[0]);
        Map<String, FrameworkMetricConfig.ServiceNode> nodeIdToNodeMap = indicatorGroups
                .stream()
                .collect(Collectors.toMap(i -> i.getString("number"),
                        i -> {
                            FrameworkMetricConfig.ServiceNode serviceNode = new FrameworkMetricConfig.ServiceNode();
                            serviceNode.setShowRow(i.getInt("showrows"));
                            serviceNode.setGroupCode(i.getString("number"));
                            serviceNode.setGroupName(i.getString("name"));
                            serviceNode.setParentId(i.getString("parent.number"));
                            return serviceNode;
                        }));
        // 构建树
        FrameworkMetricConfig.ServiceNode fullForest = buildFullTree(nodeIdToNodeMap);
        // The full tree is returned whatever group is selected; the selection narrows only the
        // metric list.
        frameworkMetricConfig.setServiceNodeTree(fullForest);
        // 根据分组编码获取树节点
        String selectedGroupCode = frameworkMetricQueryReq.getGroupCode();
        // Only a non-blank code narrows the metrics. An unknown code falls back to the synthetic
        // root, which adds its code "0" plus the codes of the groups reached under it.
        if (StringUtils.isNotBlank(selectedGroupCode)) {
            FrameworkMetricConfig.ServiceNode selectedNode = fullForest;
            if (StringUtils.isNotBlank(selectedGroupCode) && nodeIdToNodeMap.containsKey(selectedGroupCode)) {
                selectedNode = nodeIdToNodeMap.get(selectedGroupCode);
            }

            // A limit of 10 covers the chosen node and at most nine levels below it. For example,
            // choosing group A with child B and grandchild C yields {A, B, C}.
            Set<String> finalNodeIds = collectAllNodeIds(selectedNode, 10);
            qFilters.add(new QFilter("group.number", "in", finalNodeIds));
        }

        // 按条件查询指标数据 id, number, name, group
        List<DynamicObject> fiMetricInfoDtos = Arrays.stream(BusinessDataServiceHelper.load(ENTITY_QUOTA_INFO
                        , "id, number, name, group", qFilters.toArray(new QFilter[0])))
                .distinct()
                .collect(Collectors.toList());
        // 组装数据返回
        List<FrameworkMetricConfig.FiMetricGroupConfig> fiMetricGroupConfigs = fiMetricInfoDtos
                .stream().collect(Collectors.groupingBy(item -> item.getDynamicObject("group"))) // 根据 group 对对象进行分组
                .entrySet().stream() // 将分组后的结果转换为流
                .map(group -> new FrameworkMetricConfig.FiMetricGroupConfig(
                        group.getKey().getLocaleString("name").getLocaleValue(), // 获取分组的名字
                        group.getKey().getString("number"), // 获取分组编码
                        group.getValue().stream() // 将每个分组中的对象转换为子项列表
                                .map(item -> new FrameworkMetricConfig.FiMetricConfig(
                                        item.getLocaleString("name").getLocaleValue(), // 获取子项名字
                                        item.getString("number"))) // 获取子项编码
                                .collect(Collectors.toList()) // 将子项流收集为列表
                ))
                .collect(Collectors.toList()); // 将最终的结果收集为列表

        frameworkMetricConfig.setMetricGroupConfigList(fiMetricGroupConfigs);
        return frameworkMetricConfig;
    }


    /**
     * Changes the nodes in place: each node is appended to its parent's children through the
     * shared map, every children list is sorted by showRow, and all roots are wrapped in a new
     * node with code "0" and name 全部. The map must be freshly built, because a second call would
     * append the children again.
     */
    private FrameworkMetricConfig.ServiceNode buildFullTree(final Map<String, FrameworkMetricConfig.ServiceNode> nodeIdToNodeMap) {
        // 遍历所有节点，将子节点添加到父节点的子列表中
        for (FrameworkMetricConfig.ServiceNode node : nodeIdToNodeMap.values()) {
            String parentId = node.getParentId();
            // A null parent, or a parent number missing from the map, leaves the node unattached,
            // and the root filter below then treats it as a root.
            if (parentId != null) {
                FrameworkMetricConfig.ServiceNode parentNode = nodeIdToNodeMap.get(parentId);
                if (parentNode != null) {
                    if (parentNode.getChildren() == null) {
                        parentNode.setChildren(new ArrayList<>());
                    }
                    parentNode.getChildren().add(node);
                }
            }
        }
        // 对每个节点的子节点列表按 排序字段 排序
        for (FrameworkMetricConfig.ServiceNode node : nodeIdToNodeMap.values()) {
            if (node.getChildren() != null && !node.getChildren().isEmpty()) {
                // Sorting runs only after all links are made, so each list is sorted once with all
                // its children; the root list itself is not sorted.
                node.getChildren().sort(Comparator.comparingInt(FrameworkMetricConfig.ServiceNode::getShowRow));
            }
        }
        // 找出树中所有的根节点
        List<FrameworkMetricConfig.ServiceNode> serviceNodes = nodeIdToNodeMap.values().stream()
                .filter(node -> node.getParentId() == null || !nodeIdToNodeMap.containsKey(node.getParentId()))
                .collect(Collectors.toList());


        // The synthetic root exists only in this result and never in the group table, so when it
        // is the selected node its code "0" matches no metric.
        FrameworkMetricConfig.ServiceNode rootNode = new FrameworkMetricConfig.ServiceNode();
        rootNode.setChildren(serviceNodes);
        rootNode.setGroupCode("0");
        rootNode.setParentId("");
        rootNode.setGroupName("全部");

        return rootNode;
    }

    /**
     * Collects the codes of a node and its descendants into a set, which removes duplicates, with
     * recursion capped at depthLimit levels.
     */
    private Set<String> collectAllNodeIds(FrameworkMetricConfig.ServiceNode node, int depthLimit) {
        Set<String> ids = new HashSet<>();
        collectAllNodeIdsRecursively(node, ids, depthLimit);
        return ids;
    }

    // 递归收集节点 ID，并限制递归深度
    private void collectAllNodeIdsRecursively(FrameworkMetricConfig.ServiceNode node, Set<String> ids, int depthLimit) {
        // The limit counts the starting node as one level: starting at 10, the tenth level down is
        // called with 1 and added, and the eleventh is called with 0 and skipped.
        if (node == null || depthLimit <= 0) {
            return;
        }
        ids.add(node.getGroupCode()); // 收集 ID
        if (node.getChildren() != null) {
            for (FrameworkMetricConfig.ServiceNode child : node.getChildren()) {
                collectAllNodeIdsRecursively(child, ids, depthLimit - 1);
            }
        }
    }
}
