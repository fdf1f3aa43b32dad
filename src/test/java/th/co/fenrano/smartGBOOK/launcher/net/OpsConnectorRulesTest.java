/*
 * Checks how OpsConnector.receiveGetReceives turns an LT-005 received-places answer into rows for
 * the received-places screens. The helpers nest XML the way the answer does: answer builds the
 * envelope and total count, list builds one received list with its date and read flag, and point
 * builds one place of a given kind, with an optional waypoint number. The parser fills the rows
 * list and the count builder and returns a result code. Route rows carry their places under
 * "receives", which names() flattens into name#type+number strings so order and numbering can be
 * compared in one assertion.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

/** How the operator's lists (LT-005) become the rows of the received-places screens. */
@RunWith(RobolectricTestRunner.class)
public class OpsConnectorRulesTest {

    private static String answer(String code, String... lists) {
        // The all-number element is fixed at 7, which the parser copies into the count builder
        // whatever the lists hold.
        StringBuilder xml = new StringBuilder("<SMGBML><RESULT><RES_CD>" + code + "</RES_CD></RESULT><USR_RCV_RES_INF>"
                + "<USR_POS_DTM>wgs</USR_POS_DTM><USR_POS_UNT>deg</USR_POS_UNT><USR_RCV_INF_ALLNUM>7</USR_RCV_INF_ALLNUM>");
        for (String list : lists) {
            xml.append(list);
        }
        return xml.append("</USR_RCV_RES_INF></SMGBML>").toString();
    }

    /**
     * The read flag "0" marks an unread list; polling skips lists flagged "1".
     */
    private static String list(String created, String read, String... points) {
        return "<USR_RCV_INF_LST><USR_RCV_CRE_DT>" + created + "</USR_RCV_CRE_DT><USR_RCV_REF_FLG>" + read
                + "</USR_RCV_REF_FLG>" + String.join("", points) + "</USR_RCV_INF_LST>";
    }

    private static String point(String name, String kind, String via) {
        // The sequence number written here is only the name's length; the asserted numbers are
        // assigned by the parser (Fuel is written as 4 but comes out as 1).
        return "<USR_RCV_DTL_LST><USR_RCV_SEQ_NO>" + name.length() + "</USR_RCV_SEQ_NO><USR_RCV_NAM>" + name
                + "</USR_RCV_NAM><USR_RCV_ADR>addr " + name + "</USR_RCV_ADR><USR_RCV_DAT_KND>" + kind
                + "</USR_RCV_DAT_KND>" + (via == null ? "" : "<USR_RCV_BY_WY_NO>" + via + "</USR_RCV_BY_WY_NO>") + "</USR_RCV_DTL_LST>";
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(FormItem row) {
        List<String> names = new ArrayList<>();
        for (FormItem point : (List<FormItem>) row.map.get("receives")) {
            // Each entry reads like "Fuel#pass1": the place name, the type from MapInfo.getMapType
            // and the point's own number.
            names.add(point.getValue() + "#" + MapInfo.getMapType(point) + point.map.get("seqno"));
        }
        return names;
    }

    /**
     * A route's row shows its destination and counts the waypoints; its points run in waypoint
     * order with the destination numbered after them. A lone destination opens its detail.
     */
    @Test
    public void routesAreOrderedAndALoneDestinationOpensItsDetail() {
        ArrayList<FormItem> rows = new ArrayList<>();
        StringBuilder count = new StringBuilder();
        // The first list gives its waypoints out of order (Cafe as 2, Fuel as 1) with the
        // destination between them, to show the parser reorders them.
        String result = OpsConnector.getInstance().receiveGetReceives(answer("000500050000",
                list("2024-05-10T01:00:00Z", "0", point("Cafe", "2", "2"), point("Goal", "1", null), point("Fuel", "2", "1")),
                list("2024-05-11T01:00:00Z", "1", point("Hotel", "1", null))), rows, count);

        assertEquals(OpsConnector.RESULT_OK, result);
        assertEquals("7", count.toString());
        // Each of the two lists gives a date row and an item row, so the route is row 1 and the
        // lone hotel is row 3.
        assertEquals(4, rows.size());
        FormItem route = rows.get(1);
        assertEquals("Goal", route.getValue());
        assertEquals("ops-receives-dest", route.getAction());
        // The two points other than the destination are counted in the row's "and 2 more" text.
        assertEquals("and 2 more", MapInfo.getMapMultiple(route));
        // Waypoints follow their via numbers, Fuel (1) then Cafe (2), and the destination takes
        // the next number, 3.
        assertEquals("[Fuel#pass1, Cafe#pass2, Goal#dist3]", names(route).toString());
        assertEquals("ops-receives-detail", rows.get(3).getAction());
        assertNull(rows.get(3).map.get("receives"));
    }

    /** Several destinations are numbered one after another, after the waypoints. */
    @Test
    public void destinationsAreNumberedInTurnAfterTheWaypoints() {
        ArrayList<FormItem> rows = new ArrayList<>();
        OpsConnector.getInstance().receiveGetReceives(answer("000500050000",
                list("2024-05-10T01:00:00Z", "0", point("Cafe", "2", "1"), point("Goal", "1", null), point("Home", "1", null))),
                rows, new StringBuilder());

        assertEquals(2, rows.size());
        // One waypoint takes 1, and the two destinations follow in document order as 2 and 3.
        assertEquals("[Cafe#pass1, Goal#dist2, Home#dist3]", names(rows.get(1)).toString());
    }

    /** Polling keeps only the first unread list, with no date row; "no data" has its short code. */
    @Test
    public void pollingTakesTheFirstUnreadListAndNoDataIsTold() {
        ArrayList<FormItem> rows = new ArrayList<>();
        // The boolean argument selects polling, which keeps only the first list whose read flag is
        // 0 and adds no date row.
        String result = OpsConnector.getInstance().receiveGetReceives(answer("000500050000",
                list("2024-05-10T01:00:00Z", "1", point("Old", "3", null)),
                list("2024-05-11T01:00:00Z", "0", point("New", "3", null), point("Newer", "3", null))), rows, true, new StringBuilder());

        assertEquals(OpsConnector.RESULT_OK, result);
        assertEquals(1, rows.size());
        assertEquals("New", rows.get(0).getValue());
        assertEquals("ops-receives-spot", rows.get(0).getAction());
        // A no-data answer returns RESULT_NO_DATA and also empties the rows left by the earlier
        // call.
        assertEquals(OpsConnector.RESULT_NO_DATA, OpsConnector.getInstance().receiveGetReceives(answer("200500051001"), rows, true, new StringBuilder()));
        assertEquals(0, rows.size());
    }
}
