/*
 * Exercises the framework service, the outline converter and the metric lookup through Main.call,
 * passing each argument as JSON text, against a store written to a temp directory and loaded
 * before every test. The store makes user 1001 current and holds ten frameworks with different
 * preset, creator and pin flags, one metric group and two metrics, only one of them enabled.
 * Titles are sorted before comparison, so the checks do not depend on the order a service returns
 * rows in. A refused call surfaces as an InvocationTargetException whose cause carries the
 * service's message.
 */
package kd.laver.dfa.erp.business.reportframework;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;
import kd.laver.dfa.erp.common.dto.RptFrameInfo;
import stubs.Main;
import stubs.Store;

class FrameworkJobsTest {

    /**
     * Single-paragraph outline used as every stored framework's tag and as the body for create and
     * edit; frame() re-encodes it with toJSONString, so each record holds it as a JSON string, not
     * as a nested object.
     */
    private static final String OUTLINE = "{\"title\":\"T\",\"allParagraphs\":[{\"paragraphName\":\"A\",\"paragraphContent\":\"x\",\"level\":1}]}";

    @TempDir
    Path dir;

    @BeforeEach
    void store() throws Exception {
        StringBuilder frames = new StringBuilder();
        // 1 preset, 2 own, 3 and 9..10 someone else's pinned, 4..8 pinned presets
        frames.append(frame(1, "Preset", "1", 1, "0")).append(',').append(frame(2, "Own", "0", 1001, "0")).append(',')
                .append(frame(3, "Other", "0", 2, "1"));
        // Ids 4 to 8 are presets created by user 1 and pinned, e.g. frame(4, "P4", "1", 1, "1");
        // ids 9 and 10 are non-preset, pinned and created by user 2.
        for (int id = 4; id <= 10; id++) {
            frames.append(',').append(id <= 8 ? frame(id, "P" + id, "1", 1, "1") : frame(id, "Other", "0", 2, "1"));
        }
        Path file = dir.resolve("store.json");
        // Only frame 2 has creator 1001, the logged-in user, which is why "my" lists just "Own".
        Files.writeString(file, "{\"user\":{\"id\":1001,\"name\":\"Alice\"},\"data\":{\"dfa_rptframework\":[" + frames + "],"
                + "\"dfa_quota_type\":[{\"id\":10,\"number\":\"G1\",\"name\":\"Profit\"}],"
                + "\"dfa_quota_info\":[{\"id\":20,\"number\":\"JLR.04\",\"group\":10,\"enable\":\"1\"},"
                + "{\"id\":21,\"number\":\"JLR.05\",\"group\":10,\"enable\":\"0\"}]}}");
        Store.get().load(file);
    }

    /**
     * The creation day is the id, zero-padded by %02d, so a higher id is a newer framework; id 3
     * gives day 03.
     */
    private static String frame(long id, String title, String preset, long creator, String pin) {
        return String.format("{\"id\":%d,\"title\":\"%s\",\"ispreset\":\"%s\",\"creator\":%d,\"ispin\":\"%s\",\"datasrctype\":\"0\","
                + "\"createtime\":\"2024-01-%02d 10:00:00\",\"framework_tag\":%s}", id, title, preset, creator, pin, id,
                com.alibaba.fastjson.JSON.toJSONString(OUTLINE));
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(String category) throws Exception {
        // The category goes in as a quoted JSON string, e.g. "\"my\"", and the untyped result is
        // cast to a list of RptFrameInfo.
        return ((List<RptFrameInfo>) Main.call("FiRptFrameworkService", "list", new String[]{category}))
                .stream().map(RptFrameInfo::getTitle).sorted().collect(Collectors.toList());
    }

    @Test
    void listsByCategory() throws Exception {
        assertEquals(List.of("Own"), titles("\"my\""));
        assertEquals(List.of("P4", "P5", "P6", "P7", "P8", "Preset"), titles("\"preset\""));
        // "all" is the user's own frameworks plus every preset; frames 3, 9 and 10 belong to user
        // 2 and are not presets, so they never appear.
        assertEquals(List.of("Own", "P4", "P5", "P6", "P7", "P8", "Preset"), titles("\"all\""));
        // an unknown category lists what "all" does, not every user's frameworks
        assertEquals(titles("\"all\""), titles("\"recent\""));
    }

    @Test
    void createsEditsAndReadsBack() throws Exception {
        // The fourth argument becomes the data source type, as the edit below shows by setting "0"
        // and reading it back.
        Long id = (Long) Main.call("FiRptFrameworkService", "create", new String[]{OUTLINE, "\"u\"", "\"New\"", "\"1\""});
        // Swapping the quoted "A" for "B" renames the only paragraph, which the read-back checks
        // through getAllParagraphs.
        Main.call("FiRptFrameworkService", "edit", new String[]{id.toString(), OUTLINE.replace("\"A\"", "\"B\""), "\"Renamed\"", "\"0\""});
        RptFrameInfo info = (RptFrameInfo) Main.call("FiRptFrameworkService", "getByPk", new String[]{id.toString()});
        assertEquals("Renamed", info.getTitle());
        assertEquals("0", info.getDataSrcType());
        assertEquals("B", info.getRptFramework().getAllParagraphs().get(0).getParagraphName());
        // The created framework is the user's own, so after the rename "my" holds it next to frame
        // 2.
        assertEquals(List.of("Own", "Renamed"), titles("\"my\""));
    }

    @Test
    void deleteRefusesPresetAndRemovesOwn() throws Exception {
        InvocationTargetException refused = assertThrows(InvocationTargetException.class,
                () -> Main.call("FiRptFrameworkService", "delete", new String[]{"1"}));
        // The message reads that preset data may not be deleted; frame 1 is preset, frame 2 is own
        // and goes.
        assertEquals("预置数据不允许删除", refused.getCause().getMessage());
        Main.call("FiRptFrameworkService", "delete", new String[]{"2"});
        assertEquals(List.of(), titles("\"my\""));
    }

    @Test
    void pinsUpToSixAndListsVisiblePins() throws Exception {
        // someone else's pins do not count: 4..8 and 2 make six, and a seventh pin is refused
        Main.call("FiRptFrameworkService", "pinToHomepage", new String[]{"2", "\"1\""});
        InvocationTargetException refused = assertThrows(InvocationTargetException.class,
                () -> Main.call("FiRptFrameworkService", "pinToHomepage", new String[]{"1", "\"1\""}));
        // The message says the homepage limit of six pinned frameworks is reached; five pinned
        // presets plus frame 2 make six, so pinning frame 1 is refused.
        assertEquals("固定首页的分析框架数量已达到上限6个。", refused.getCause().getMessage());
        // Unpinning frame 8 leaves Own and P4 to P7 pinned, the five titles expected below.
        Main.call("FiRptFrameworkService", "pinToHomepage", new String[]{"8", "\"0\""});
        @SuppressWarnings("unchecked")
        List<RptFrameInfo> home = (List<RptFrameInfo>) Main.call("FiRptFrameworkService", "listHomePage", new String[0]);
        // someone else's pinned frameworks, newer ones included, are not shown and hide none of the user's
        assertEquals(List.of("Own", "P4", "P5", "P6", "P7"), home.stream().map(RptFrameInfo::getTitle).sorted().collect(Collectors.toList()));
    }

    @Test
    void convertsMarkdownAndReportsConfig() throws Exception {
        // The markdown goes in as one JSON string with escaped newlines and must round-trip
        // unchanged through toMarkdownString.
        FrameworkConverter.FrameworkOutline outline = (FrameworkConverter.FrameworkOutline) Main.call("FrameworkConverter", "convert",
                new String[]{"\"# A\\nintro\\n## A1\\nbody\""});
        assertEquals("# A\nintro\n## A1\nbody", outline.toMarkdownString());
        String configured = "[{\"paragraphName\":\"A\",\"level\":1,\"paragraphDataSource\":{\"frameworkMetricConfig\":"
                + "{\"metricGroupConfigList\":[{\"metricConfigList\":[{\"metricCode\":\"JLR.04\"}]}]},"
                + "\"reportTableConfig\":{\"standardRptConfigs\":[{\"rptType\":\"2\"}]}}}]";
        // A paragraph with one metric code and one standard report config of type "2" yields this
        // five-slot array.
        assertArrayEquals(new int[]{1, 1, 0, 1, 0}, (int[]) Main.call("FrameworkConverter.FrameworkOutline", "config", new String[]{configured}));
        // a configured paragraph below a sub-paragraph without a data source still counts
        String nested = "[{\"paragraphName\":\"A\",\"level\":1,\"subParagraphs\":[{\"paragraphName\":\"A1\",\"level\":2,\"subParagraphs\":["
                + configured.substring(1, configured.length() - 1) + "]}]}]";
        assertArrayEquals(new int[]{1, 1, 0, 1, 0}, (int[]) Main.call("FrameworkConverter.FrameworkOutline", "config", new String[]{nested}));
    }

    @Test
    @SuppressWarnings("unchecked")
    void looksUpEnabledMetricsByCode() throws Exception {
        // JLR.05 is stored with enable "0" and NONE has no record, so only JLR.04 comes back; its
        // group id 10 resolves to number G1.
        List<DynamicObject> metrics = (List<DynamicObject>) Main.call("MetricLibService", "queryMetricsByCodes",
                new String[]{"[\"JLR.04\",\"JLR.05\",\"NONE\"]"});
        assertEquals(List.of("JLR.04"), metrics.stream().map(m -> m.getString("number")).collect(Collectors.toList()));
        assertEquals("G1", metrics.get(0).getString("group.number"));
    }
}
