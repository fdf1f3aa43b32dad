/*
 * Holds fixed SMGBML XML response texts as string constants, and a lookup method that returns some
 * of them by an API code key. Each text starts with an XML declaration and has an SMGBML root
 * whose first child is RESULT with a 12-character RES_CD. After that comes one element whose name
 * and contents depend on the response. LT83, LI01_NG, LI06, LI21 and LI24 carry only the RESULT.
 * LI_RES shares no state between calls: it builds a new map on each call, fills it with nine
 * texts, looks up the requested key and throws the map away.
 */
package th.co.fenrano.smartGBOOK.launcher.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and nothing is ever assigned after class initialisation, so instances
 * carry no state and callers only ever read the constants or call LI_RES. Every String field is
 * built purely by concatenating literals, which makes it a compile-time constant. Java inlines
 * such constants into each class that references them, so editing a text here only reaches a
 * caller after that caller is recompiled as well.
 */
public class Stub {

    /**
     * Compile-time constant set to false from a literal, so its value is copied into every class
     * that reads it. Changing it to true takes effect in a reader only once that reader is
     * recompiled too, not just this class.
     */
    public static final boolean STUB_ON = false;

    /**
     * Opaque fixed text kept exactly as written: a single line with no XML around it, unlike every
     * other constant here. Like the others it is a compile-time constant, so its value is inlined
     * wherever it is referenced.
     */
    public static final String PASSPORT = "rL2jqIqo8PY1FsuZDqb2CL9jQJL0shq9npXLB4iG9O4KwDz9Mh5RL8iFd26xseEEyQAdtgCJFbHVjdM5xHdHjTADFIBtV2HEcKCd3dPdHhps+9sCoQjVP9wDfgLGiTmKQfGu1A4nFB3+vhlwj/ldZdaIJuJtuIKBfOGYBGzA80lvQ92L7Y5Wo6xpGijHBYAtUuazOvheqD8luYaIXfAah46fBjVyrH1DhZ9DVPOL4oZB2MRNZ4Dieu3bLoGvI2eOLqwf+u6/o294Ztp95BG/NQ67IAnEEqNckhzvyuVsb5PB+yYlVy3NypWlJN78flCGIh/R/ddoVU1cezZpPBZw2NT3wVPj3cn8ipUp2k1xhVWiN+fF1kJrBg==";

    /**
     * Response whose body is AUTH_RES_INF holding one USR_INF with USR_INS_ID and MGT_FLG set to
     * 1. RES_CD has the letters XXXX in its middle four places rather than digits. Any reader that
     * checks or converts the code as a number must accept that. The empty literal at the front
     * only starts the concatenation. The XML declaration still begins at offset 0, where XML
     * requires it to be, and each line ends with a newline.
     */
    public static final String LT11 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<SMGBML>\n" +
            "  <RESULT>\n" +
            "    <RES_CD>2001XXXX0016</RES_CD>\n" +
            "  </RESULT>\n" +
            "  <AUTH_RES_INF>\n" +
            "    <USR_INF>\n" +
            "      <USR_INS_ID>MTF#20110927113520023</USR_INS_ID>\n" +
            "      <MGT_FLG>1</MGT_FLG>\n" +
            "    </USR_INF>\n" +
            "  </AUTH_RES_INF>\n" +
            "</SMGBML>\n";

    /**
     * Holds two VIN_LST entries directly under AUTH_RES_INF, with no count element, so a reader
     * has to gather repeated siblings. The two entries fill fields in opposite ways. In the first,
     * LCS_CD and LCS_INS_CD are set, OLD_USR_INS_ID is empty and LCS_ACT_EXP_FLG is 0. In the
     * second, VCL_CAR_NAM and OLD_USR_INS_ID are set, LCS_CD and LCS_INS_CD are empty elements,
     * and the flag is 1. A self-closing element such as <LCS_CD /> parses as an element with no
     * text content. The spaces before <SMGBML> are legal whitespace after the declaration.
     */
    public static final String LT55 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "  <SMGBML>\n" +
            "    <RESULT>\n" +
            "      <RES_CD>0001XXXX0000</RES_CD>\n" +
            "    </RESULT>\n" +
            "    <AUTH_RES_INF>\n" +
            "      <VIN_LST>\n" +
            "        <VCL_IDN_NO>VIN012345678901111</VCL_IDN_NO>\n" +
            "        <VCL_CAR_NAM />\n" +
            "        <BRD_CD>1</BRD_CD>\n" +
            "        <LCS_CD>dgtv72slnxzs</LCS_CD>\n" +
            "        <LCS_INS_CD>LME123456789</LCS_INS_CD>\n" +
            "        <LCS_FST_EXP_DT>2018-11-22T15:27:50Z</LCS_FST_EXP_DT>\n" +
            "        <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n" +
            "        <OLD_USR_INS_ID />\n" +
            "      </VIN_LST>\n" +
            "      <VIN_LST>\n" +
            "        <VCL_IDN_NO>VIN012345678902222</VCL_IDN_NO>\n" +
            "\u3000      <VCL_CAR_NAM>TEST CAR NAME</VCL_CAR_NAM>\n" +
            "        <BRD_CD>1</BRD_CD>\n" +
            "        <LCS_CD />\n" +
            "        <LCS_INS_CD />\n" +
            "        <LCS_FST_EXP_DT>2018-10-15T09:11:38Z</LCS_FST_EXP_DT>\n" +
            "        <LCS_ACT_EXP_FLG>1</LCS_ACT_EXP_FLG>\n" +
            "        <OLD_USR_INS_ID>tpa123456789</OLD_USR_INS_ID>\n" +
            "      </VIN_LST> \n" +
            "    </AUTH_RES_INF>\n" +
            "  </SMGBML>\n";

    /**
     * Holds only a RESULT whose RES_CD has XXXX in its middle places. No newlines are added, so
     * the whole document is one line, with runs of spaces between tags that a parser sees as
     * whitespace-only text.
     */
    public static final String LT83 = "" +
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>0001XXXX0000</RES_CD>" +
            "  </RESULT>" +
            "</SMGBML>";

    /**
     * Adds RES_MGR_USR_SA with one LCS_CD and one LCS_INS_CD after the RESULT. Its LCS_INS_CD
     * equals the one in the first VIN_LST of LT55. RES_CD again contains XXXX, and the text is a
     * single line.
     */
    public static final String LT84 = "" +
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>0001XXXX0000</RES_CD>" +
            "  </RESULT>" +
            "  <RES_MGR_USR_SA>" +
            "    <LCS_CD>gv4dmxl9azxs</LCS_CD>" +
            "    <LCS_INS_CD>LME123456789</LCS_INS_CD>" +
            "  </RES_MGR_USR_SA>" +
            "</SMGBML>";

    /**
     * The largest response. GL_AUTH_RES_INF holds a USR_INF and an LCS_INF_LST. Its count elements
     * agree with the entries that follow them. USR_EXP_DT_DTL_NUM is 3 with three USR_EXP_DT_DTL
     * blocks whose types are 01, 02 and 03. LCS_LNK_NUM is 4 with four LCS_INF_DTL blocks, and
     * each of those has an EXP_DT_DTL_NUM of 3 with three EXP_DT_DTL blocks. In each LCS_INF,
     * LCS_VCL_MNT equals the user's USR_INS_ID. Only the fourth licence differs in VCL_KND (02
     * against 01) and LCS_CAR_NM. Each LCS_VCL_IMG_PTH is a relative path: the directory is the
     * USR_INS_ID and the file name begins with that entry's LCS_INS_CD.
     */
    public static final String LI01 = "" +
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<SMGBML>\n" +
            "  <RESULT>\n" +
            "    <RES_CD>030100030000</RES_CD>\n" +
            "  </RESULT>\n" +
            "  <GL_AUTH_RES_INF>\n" +
            "    <USR_INF>\n" +
            "      <USR_INS_ID>UTH4b37k4ydkuwk5s4vs</USR_INS_ID>\n" +
            "      <USR_CNT_CD>THA</USR_CNT_CD>\n" +
            "      <USR_EXP_DT_LST>\n" +
            "        <USR_EXP_DT_DTL_NUM>3</USR_EXP_DT_DTL_NUM>\n" +
            "        <USR_EXP_DT_DTL>\n" +
            "          <USR_EXP_DT_TYP>01</USR_EXP_DT_TYP>\n" +
            "          <USR_EXP_DT>2020-11-10T12:59:59Z</USR_EXP_DT>\n" +
            "          <USR_EXP_USE_FLG>1</USR_EXP_USE_FLG>\n" +
            "        </USR_EXP_DT_DTL>\n" +
            "        <USR_EXP_DT_DTL>\n" +
            "          <USR_EXP_DT_TYP>02</USR_EXP_DT_TYP>\n" +
            "          <USR_EXP_DT>2020-11-10T12:59:59Z</USR_EXP_DT>\n" +
            "          <USR_EXP_USE_FLG>1</USR_EXP_USE_FLG>\n" +
            "        </USR_EXP_DT_DTL>\n" +
            "        <USR_EXP_DT_DTL>\n" +
            "          <USR_EXP_DT_TYP>03</USR_EXP_DT_TYP>\n" +
            "          <USR_EXP_DT>2020-12-10T12:59:59Z</USR_EXP_DT>\n" +
            "          <USR_EXP_USE_FLG>1</USR_EXP_USE_FLG>\n" +
            "        </USR_EXP_DT_DTL>\n" +
            "      </USR_EXP_DT_LST>\n" +
            "    </USR_INF>\n" +
            "    <LCS_INF_LST>\n" +
            "      <LCS_LNK_NUM>4</LCS_LNK_NUM>\n" +
            "      <LCS_INF_DTL>\n" +
            "        <LCS_INF>\n" +
            "          <LCS_INS_CD>LTH4b37kbj9wz2400s82</LCS_INS_CD>\n" +
            "          <LCS_CD>3422t9338pyf</LCS_CD>\n" +
            "          <BRD_CD>1</BRD_CD>\n" +
            "          <USR_ID_CNT>1</USR_ID_CNT>\n" +
            "          <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>\n" +
            "          <LCS_TYP>02</LCS_TYP>\n" +
            "          <LCS_CRT_CD>1</LCS_CRT_CD>\n" +
            "          <LCS_VCL_MNT>UTH4b37k4ydkuwk5s4vs</LCS_VCL_MNT>\n" +
            "          <LCS_CNT_CD>THA</LCS_CNT_CD>\n" +
            "          <LCS_FST_LGN_FLG>0</LCS_FST_LGN_FLG>\n" +
            "          <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n" +
            "          <VCL_KND>01</VCL_KND>\n" +
            "          <EXP_DT_LST>\n" +
            "            <EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-11-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-11-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-12-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "          </EXP_DT_LST>\n" +
            "        </LCS_INF>\n" +
            "        <VCL_INF>\n" +
            "          <VCL_IDN_NO>vin0fj00000000002</VCL_IDN_NO>\n" +
            "          <LCS_CAR_NM>carNm001</LCS_CAR_NM>\n" +
            "          <LCS_VCL_IMG_PTH>licensecustomize/UTH4b37k4ydkuwk5s4vs/LTH4b37kbj9wz2400s82_20200124112410664_VclImg.png</LCS_VCL_IMG_PTH>\n" +
            "        </VCL_INF>\n" +
            "      </LCS_INF_DTL>\n" +
            "      <LCS_INF_DTL>\n" +
            "        <LCS_INF>\n" +
            "          <LCS_INS_CD>LTH4b37kbxkdstfrestk</LCS_INS_CD>\n" +
            "          <LCS_CD>tfsesukj998j</LCS_CD>\n" +
            "          <BRD_CD>1</BRD_CD>\n" +
            "          <USR_ID_CNT>1</USR_ID_CNT>\n" +
            "          <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>\n" +
            "          <LCS_TYP>02</LCS_TYP>\n" +
            "          <LCS_CRT_CD>1</LCS_CRT_CD>\n" +
            "          <LCS_VCL_MNT>UTH4b37k4ydkuwk5s4vs</LCS_VCL_MNT>\n" +
            "          <LCS_CNT_CD>THA</LCS_CNT_CD>\n" +
            "          <LCS_FST_LGN_FLG>0</LCS_FST_LGN_FLG>\n" +
            "          <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n" +
            "          <VCL_KND>01</VCL_KND>\n" +
            "          <EXP_DT_LST>\n" +
            "            <EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-11-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-11-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-12-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "          </EXP_DT_LST>\n" +
            "        </LCS_INF>\n" +
            "        <VCL_INF>\n" +
            "          <VCL_IDN_NO>vin0fj10000000002</VCL_IDN_NO>\n" +
            "          <LCS_CAR_NM>carNm001</LCS_CAR_NM>\n" +
            "          <LCS_VCL_IMG_PTH>licensecustomize/UTH4b37k4ydkuwk5s4vs/LTH4b37kbxkdstfrestk_20200127075258585_VclImg.png</LCS_VCL_IMG_PTH>\n" +
            "        </VCL_INF>\n" +
            "      </LCS_INF_DTL>\n" +
            "      <LCS_INF_DTL>\n" +
            "        <LCS_INF>\n" +
            "          <LCS_INS_CD>LTH4b37kkyvyz7sic9gq</LCS_INS_CD>\n" +
            "          <LCS_CD>mmem66bfqdz5</LCS_CD>\n" +
            "          <BRD_CD>1</BRD_CD>\n" +
            "          <USR_ID_CNT>1</USR_ID_CNT>\n" +
            "          <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>\n" +
            "          <LCS_TYP>02</LCS_TYP>\n" +
            "          <LCS_CRT_CD>1</LCS_CRT_CD>\n" +
            "          <LCS_VCL_MNT>UTH4b37k4ydkuwk5s4vs</LCS_VCL_MNT>\n" +
            "          <LCS_CNT_CD>THA</LCS_CNT_CD>\n" +
            "          <LCS_FST_LGN_FLG>0</LCS_FST_LGN_FLG>\n" +
            "          <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n" +
            "          <VCL_KND>01</VCL_KND>\n" +
            "          <EXP_DT_LST>\n" +
            "            <EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-11-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-11-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-12-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "          </EXP_DT_LST>\n" +
            "        </LCS_INF>\n" +
            "        <VCL_INF>\n" +
            "          <VCL_IDN_NO>vin0fj11100000002</VCL_IDN_NO>\n" +
            "          <LCS_CAR_NM>carNm001</LCS_CAR_NM>\n" +
            "          <LCS_VCL_IMG_PTH>licensecustomize/UTH4b37k4ydkuwk5s4vs/LTH4b37kkyvyz7sic9gq_20200127075359371_VclImg.png</LCS_VCL_IMG_PTH>\n" +
            "        </VCL_INF>\n" +
            "      </LCS_INF_DTL>\n" +
            "      <LCS_INF_DTL>\n" +
            "        <LCS_INF>\n" +
            "          <LCS_INS_CD>LTH4b37kmkay596zcz85</LCS_INS_CD>\n" +
            "          <LCS_CD>97zdz965cgss</LCS_CD>\n" +
            "          <BRD_CD>1</BRD_CD>\n" +
            "          <USR_ID_CNT>1</USR_ID_CNT>\n" +
            "          <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>\n" +
            "          <LCS_TYP>02</LCS_TYP>\n" +
            "          <LCS_CRT_CD>1</LCS_CRT_CD>\n" +
            "          <LCS_VCL_MNT>UTH4b37k4ydkuwk5s4vs</LCS_VCL_MNT>\n" +
            "          <LCS_CNT_CD>THA</LCS_CNT_CD>\n" +
            "          <LCS_FST_LGN_FLG>0</LCS_FST_LGN_FLG>\n" +
            "          <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n" +
            "          <VCL_KND>02</VCL_KND>\n" +
            "          <EXP_DT_LST>\n" +
            "            <EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-11-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-11-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "            <EXP_DT_DTL>\n" +
            "              <LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>\n" +
            "              <LCS_EXP_DT>2020-12-10T12:59:59Z</LCS_EXP_DT>\n" +
            "              <LCS_USE_FLG>1</LCS_USE_FLG>\n" +
            "            </EXP_DT_DTL>\n" +
            "          </EXP_DT_LST>\n" +
            "        </LCS_INF>\n" +
            "        <VCL_INF>\n" +
            "          <VCL_IDN_NO>vin0fj11110000002</VCL_IDN_NO>\n" +
            "          <LCS_CAR_NM>carNm011</LCS_CAR_NM>\n" +
            "          <LCS_VCL_IMG_PTH>licensecustomize/UTH4b37k4ydkuwk5s4vs/LTH4b37kmkay596zcz85_20200127075456109_VclImg.png</LCS_VCL_IMG_PTH>\n" +
            "        </VCL_INF>\n" +
            "      </LCS_INF_DTL>\n" +
            "    </LCS_INF_LST>\n" +
            "  </GL_AUTH_RES_INF>\n" +
            "</SMGBML>";

    /**
     * Counterpart to LI01 that holds only a RESULT and no GL_AUTH_RES_INF. RES_CD differs from
     * LI01's in its first and last digit: 230100030001 against 030100030000. A reader of this
     * response has to cope with the body element being absent. The tags have no indentation, and a
     * newline follows every line except the last.
     */
    public static final String LI01_NG = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<SMGBML>\n" +
            "<RESULT>\n" +
            "<RES_CD>230100030001</RES_CD>\n" +
            "</RESULT>\n" +
            "</SMGBML>";

    /**
     * Body is RES_APL_MSG with two sibling text elements, APL_AGR_MSG and APL_AGR_MSG_TH, both
     * holding the same short text. The map entry xx-LI-005 in LI_RES has identical text.
     */
    public static final String LI05 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<SMGBML>\n" +
            "  <RESULT>\n" +
            "    <RES_CD>030200070000</RES_CD>\n" +
            "  </RESULT>\n" +
            "  <RES_APL_MSG>\n" +
            "    <APL_AGR_MSG>Test Terms</APL_AGR_MSG>\n" +
            "    <APL_AGR_MSG_TH>Test Terms</APL_AGR_MSG_TH>\n" +
            "  </RES_APL_MSG>\n" +
            "</SMGBML>";

    /**
     * Result-only response. Its RES_CD matches the xx-LI-006 entry in LI_RES, whose text is
     * identical. It is written on one line with no newline characters.
     */
    public static final String LI06 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>030100080000</RES_CD>" +
            "  </RESULT>" +
            "</SMGBML>";

    /**
     * RES_LCS_INF holds LCS_INF followed by VCL_INF. LCS_INF gives USR_ID_CNT 4 against
     * USR_ID_CNT_MAX 5, leaves LCS_OLD_USR_INS_ID empty, and lists three EXP_DT_DTL entries
     * matching EXP_DT_DTL_NUM 3. Their LCS_USE_FLG values are 1, 1 and 0, so a reader that filters
     * on the flag keeps two of the three. VCL_INF carries a vehicle number, VCL_DA_CD, BRD_CD and
     * VCL_ALL_MIL 1220 as plain text. The map entry xx-LI-020 has the same text.
     */
    public static final String LI20 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>030000090000</RES_CD>" +
            "  </RESULT>" +
            "  <RES_LCS_INF>" +
            "  <LCS_INF>" +
            "    <LCS_INS_CD>LMEsdowe45g7n3s7kmdd</LCS_INS_CD>" +
            "    <LCS_CD>fgge45dskn9c</LCS_CD>" +
            "    <USR_ID_CNT>4</USR_ID_CNT>" +
            "    <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>" +
            "    <LCS_TYP>02</LCS_TYP>" +
            "    <LCS_CRT_CD>1</LCS_CRT_CD>" +
            "    <LCS_VCL_MNT>usrins532423</LCS_VCL_MNT>" +
            "    <LCS_CNT_CD>ARE</LCS_CNT_CD>" +
            "    <LCS_OLD_USR_INS_ID />" +
            "    <EXP_DT_LST>" +
            "      <EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>" +
            "      <EXP_DT_DTL>" +
            "        <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>" +
            "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>" +
            "        <LCS_USE_FLG>1</LCS_USE_FLG>" +
            "      </EXP_DT_DTL>" +
            "      <EXP_DT_DTL>" +
            "        <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>" +
            "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>" +
            "        <LCS_USE_FLG>1</LCS_USE_FLG>" +
            "      </EXP_DT_DTL>" +
            "      <EXP_DT_DTL>" +
            "        <LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>" +
            "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>" +
            "        <LCS_USE_FLG>0</LCS_USE_FLG>" +
            "      </EXP_DT_DTL>" +
            "</EXP_DT_LST>" +
            "    <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>" +
            "  </LCS_INF>" +
            "  <VCL_INF>" +
            "    <VCL_IDN_NO>VIN20181234</VCL_IDN_NO>" +
            "    <VCL_DA_CD>e343253987652</VCL_DA_CD>" +
            "    <BRD_CD>1</BRD_CD>" +
            "    <VCL_ALL_MIL>1220</VCL_ALL_MIL>" +
            "  </VCL_INF>" +
            "  </RES_LCS_INF>" +
            "</SMGBML>";

    /**
     * Result-only response with RES_CD 030200100000, the same text as the xx-LI-021 map entry. It
     * is written on one line.
     */
    public static final String LI21 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>030200100000</RES_CD>" +
            "  </RESULT>" +
            "</SMGBML>";

    /**
     * RES_SHA_LCS wraps a single LCS_QR element whose text is one very long unbroken string with
     * no whitespace. Because the tags have no indentation, the element text is exactly that string
     * with nothing to trim. The map entry xx-LI-022 has the same result code and structure.
     */
    public static final String LI22 = "" +
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<SMGBML>" +
            "<RESULT>" +
            "<RES_CD>030200110000</RES_CD>" +
            "</RESULT>" +
            "<RES_SHA_LCS>" +
            "<LCS_QR>R0lGODlhLAEsAfcAAAAAAAAAMwAAZgAAmQAAzAAA/wArAAArMwArZgArmQArzAAr/wBVAABVMwBVZgBVmQBVzABV/wCAAACAMwCAZgCAmQCAzACA/wCqAACqMwCqZgCqmQCqzACq/wDVAADVMwDVZgDVmQDVzADV/wD/AAD/MwD/ZgD/mQD/zAD//zMAADMAMzMAZjMAmTMAzDMA/zMrADMrMzMrZjMrmTMrzDMr/zNVADNVMzNVZjNVmTNVzDNV/zOAADOAMzOAZjOAmTOAzDOA/zOqADOqMzOqZjOqmTOqzDOq/zPVADPVMzPVZjPVmTPVzDPV/zP/ADP/MzP/ZjP/mTP/zDP//2YAAGYAM2YAZmYAmWYAzGYA/2YrAGYrM2YrZmYrmWYrzGYr/2ZVAGZVM2ZVZmZVmWZVzGZV/2aAAGaAM2aAZmaAmWaAzGaA/2aqAGaqM2aqZmaqmWaqzGaq/2bVAGbVM2bVZmbVmWbVzGbV/2b/AGb/M2b/Zmb/mWb/zGb//5kAAJkAM5kAZpkAmZkAzJkA/5krAJkrM5krZpkrmZkrzJkr/5lVAJlVM5lVZplVmZlVzJlV/5mAAJmAM5mAZpmAmZmAzJmA/5mqAJmqM5mqZpmqmZmqzJmq/5nVAJnVM5nVZpnVmZnVzJnV/5n/AJn/M5n/Zpn/mZn/zJn//8wAAMwAM8wAZswAmcwAzMwA/8wrAMwrM8wrZswrmcwrzMwr/8xVAMxVM8xVZsxVmcxVzMxV/8yAAMyAM8yAZsyAmcyAzMyA/8yqAMyqM8yqZsyqmcyqzMyq/8zVAMzVM8zVZszVmczVzMzV/8z/AMz/M8z/Zsz/mcz/zMz///8AAP8AM/8AZv8Amf8AzP8A//8rAP8rM/8rZv8rmf8rzP8r//9VAP9VM/9VZv9Vmf9VzP9V//+AAP+AM/+AZv+Amf+AzP+A//+qAP+qM/+qZv+qmf+qzP+q///VAP/VM//VZv/Vmf/VzP/V////AP//M///Zv//mf//zP///wAAAAAAAAAAAAAAACH5BAEAAPwALAAAAAAsASwBAAj/APcJHEiwoMGDCBMqXMiwocOHECNKnEixosWLGDNq3Mixo8ePIEOKHEmypMmTKFOqBMCypcuXMGPKnEmzps2bMVfedIiTJ86fQIMKDWpwqNGjSIHqtOmTacOkUKNKLSq1qlWlKXs+3bn1qtevMKmCHft1ac2mZ7uSXTu1INu3Uc3SRDtXLdy7RN3i3YsVpVaGfxfyHcyVIOHDM+UmtrsYMOLHLsVCfqxYJt3GgidDlqyZcOWcjC2H7oyXM+m9n8OOVu349GDTruGmfnlZdOvYpfXizu23cGant3e/hS187OzIq2knL36VOHOvx1vWBh38OVjnylVqDKyQe0LvCMEf/xSvfaJ38uUjojfsu3v77+/Dx08v8fx8+hDXD9QvkP8+//7hBx9w+90n4HLSIcjSdKz9llZ1th1Y33sBSqjbgw7WBSF1GWLmHoEWPmQfiCEqCACD2XUY4YcYsqhhiSgixx6JMLro4YAt4viijSvqeGONPvZYIYwAGjhjjvLROJ6RQBZI4pAlFqkkdjKqyCGPVzaZZI5QhiglkktOeeGOQWapJZUJHknmmWP+GCaYaC5oYoxpsvkmmV1a+OWad7oZ54lz2rklnkxquaefbfY4KKJqMnrmiHDaeaiifVL6J51yCnppomZWuhamgG7YIJZGcTTpp4E2aimnZIHqqol5Lnu6qqqoippif4X+h1qqVo5aZqkbndoqr7iKSeuwtlZJ6q2/DmVqrny9eiyzstbaK7We+lotsNtBu2uydRYb6bTXEdussufm1a2xTt4lbbt8/mnVu8uiu62zwXrL27XoCmucuffamy2+644L73Dm+lsuuJnyG266fWWkcFn/CevrLsADCyxvrvRC3FzF7IorG8abMvzTsyHrum+9D08MHcmsYrtxyh0HTLHJJTv8Ms4wk6uuxBaPzLPPDbO8s86hIg1qrBk/bPPRRictsqNTs1Wzpi5L7fG8IBtctbVRa9p00R4vXVXHWXM9tNgHz9p2pzPH1XW8MS+sNNtEa/203mN/vPbX2vat9t14Ay5z3U4LfvbcVKt88d9sZ212W5CnvTjkYksO6+WEvx143FBdLajmJg8eNuJk72162YUbrjHqfIOeFNpBI4w51rW77frNne+euuKU9x557nDDvvreOUd9fN+t+x477JPLXTnxyAqfOfWH57188o7TrT3n/6e3TjrS20Nvfungs46+a6Ibnz7y55P/PvObs9+z5/9On3K09zuPW/vfC1748Pe6AErPesA7DQAJyLsBOi96oetf96yTOO6pbn7cs5wA1Sc/+91Odkih3f6+hUAQTmaB/sNg/B5YvwM6cGuxQeEErcY43c0QbBxUXgwlyD/9ee2G1XvhBT1YQvdtEH55g+DseEjBz60QhkekXxJbGMEPGlGBTFxZDoGYPQZCbYtDxKIVDVhF4WnQhWBMIGlk2EMzcqxGZyyjSZgmIEh571HYs9sc30gkCvExSnlsYEnoiB87Ng5IcVxib2gGRz8yso8j1CJJCEkfQ9oQkYH84iT/6AslR/4Qk5F83Ekomf8eSxaPTYkMYVY4qSdP3tFQmfTbKFkpIVM6EZWxLB9ISFkeW3YRlqEU2iwfCcgn0fJAqTxKdH43OlcespHBtN0wPwlNLh2zjrlU4S6vWUhnNlGXXnzeFMcYzm8SrJzm/JkQpVhEMqbTmO8EJwvJOc8OxhOe90QjEtsZTiXmM0v/jKIF2blOEwa0ZQdVJD/rWdArJpRZD1UlPblYwH5SMaJkwyi3FkrRCj4xjBrVWkiFwsZY+jOiBk1oSaNpw5Gqs6MurShD0zjQlB7UpgFd6Q+T+VCc/lOnr4SpONHpUp/mE6iN46lKm4dNYjL1qVCtZlCjStWq1pKbVs2qVj/Cy61+evWr5sEqWMdK1omW9axolWFa18rWj7b1rXC1aFznOteu0vWuw3MqXvfKVLvy9a+gpCZgB5tXwRK2mPok6EXkKSIS6lCgDn2mO1sq1hTqFaQKfWxijUoRxnaVsSfdqGblCEXDWnanlRXqZx1bWtJi9pKRpexl1ShZe7qWthK1/21tTxvU1UJ2QpLErTIvCtvJnlKuQPutelj72uGuz7SqNWm+lJsf5gpXtK3dbXRZetzqUrexwTWqUmV63V8KFWWbDWt4Y+tc3RaXqKidLWenK8rRZja77+VtUlMLWuK21765BXB3y0te36YXuPXF738VfEsGm9fAt+2sdcWbTflytK/aRG5DERxh9ULXr5A8sIZp6uEOc1i7IEasiUe8T4z016xutapnpVuwFXv3w6kNrI3PK8HQmletMa7qjLnb4BvvGMjj/OqQ4wvd5hYZvDi2MC6/Oz4XZ9jIKM6xVO/bYhKfOMCLZWWKO0llGidXxFjOL4/BuuTe8vfKUJ5qkOip2ub9Shm+coZxkr1aZ9k2mcAe/fKAaypkOFc5zN9F8nKJTBn67riNVmY0eSUs6cOg99ETLrGd/zzR/zmay4COWKSZnOdFk7ozlwY1he880y6n2s9r/DSYnXzOUbuZ1YqltR4Rjebt9hqpagb2CWW9YF2/1CKHfvWAPV1jVbMXu8g2s0fGK8hol3m9gn7ymNfsXhxau9eQ5vWtOc1RZp8Z09g29bhLneZl77DZsw71yYitbS3v2cG7/ja6E6zvTbM7zv5GNb1rje9jVyTZzdv2VSvtGf8+uZm41nHANePjSUvK3iqe+LCf//tviQcbdwx/jcN/fPGIbxnWAue4dj0+6IRXmN/yljHGyXxqio/c4lMmd87XnfJuP7zkOsdjyMNtbGYWTuHIfLkwBfzzna8c5DXfuM9J7vSPQzzqm7l5oAvbcajz3OYqt3rGxV51dxOR6RCVdsE1KW+Ez3eR1gx5xavddrUXfajT9qbZsd7osBc71zFfJT6/vvdY+x3agH/7NAkld62zfdV8LzCcle0rtz87f1MnaRZ/PfB+2b3u14Y5oY3b9HPfyPKkxzzaNd/pyXceoY0/vOrXPu/WJ/r1Gf085Pe9dC/j+emUjnvkt65fGsqe9eV2PbwBqvvL5xv0wzd66nFuepMhNX/6dN+9xut9++VX/vq/N37mDT768Lfc+1T/K7WlL3QxHnbD5i89zQ3/ft8X//xjl3r9E+984jfJ3PtXfvcnf610dgF4b3eHYQZ4gK0WeOLzbgyIgA54dBAYgQ2oeHgDgBa4fnj3fxW4gUoHfN20gAzIgQrofhbIbavnfyyXdSl4gf3HfsCEgr4WUsIWRPZXg9v/l34DuFS2J3pzFn8PJmYxhXpCiHzw14OSp1dFaIRKSH5B+IQyqIIA14SFt4PPJ4A6iHJqZoWxN36iloN9hn9SeFSb13uuNoFJCH3mdIOzl4YYmIPa10RumIVRuIVX2IVeSHjcB4QSGIdwCIZm+INoyH/YN4V5sod8OITpBoOH2IGJqIhcmIfeZohH6H+RKIl9uIh2+IcxCIlEaHJw13Vs9WIXdoctyINwZYprqIWpSH1xxYpyiIonR4arqHyn6IllR4BvJYuB2Iq1yItt5YuW+IvtR4prRYyuSIshhoxppYzMyGJeJ4LPiIvAqIvHSI1oBY3YaIwz6IzbaI2z2I0eqyiKSiaO3liM5Rh0Z8WN0qhn+SeMpYiO6qiFRFePjidy6AeL2sGBTliFFER5qrhMoNiIVNhvdIh7HdhU0SdL1yiI9xh84LhJQ2dob/ZOAsmPBDl3YZiOHKmP1WeLG5mP//iREalpZDdIIRhvy3h8lqaQV8eJ2ReNK9hw+8iCI9iQYyiPn3iS2TaQgqeTFolr95SROFlJK/l3LQmRmfaTGhmUMvl4NEl7Pqlu2v9IkUIZehOJhy4Ykjy5RxWplVgIhY9okkmJXf4IfmX4kWYZlmiUll9YkwUJbk15iWEIlw3JlvnYlln5lmdJcOm4k4DJhmP5RXgZlXPJe872iId5en+JhGI4lHRpkOHWmJO4iYtpl4kpTXLpS0voh+/4iXrpkh1JmNbnlop5mYMJiKZJiThoma7JiJM5m4U4h8yHmpnpiJo5mkyJm2AGm5ipmpCZgCT5mC8FnLKJmCZYnL65YMj5mVspmE9pm4iXQcZZmkspl4rWmZLJeH2ZmiKphuPYm7TpmM1ZnVNJnPDInWJ5mt+Zmwd5cN15lVz5hor1nJh4keWZkmUonbD3nizbmZ7i6ZHMuZ+3CaBKKaCsmZ1UOZ/uqZwOGp4LqqA9GaHfd56rSaFl2WMFCp4XiqDoSY68+ZDsaaAfCqHtKaGiyaGk6ZBbhJ+IqJ8eCpTUmaH3BqObyZ/1CZ30qYFdhnQigaNGGaNx2Y8zp5IYOpzyWaQEuk3mCJYgaqNWKZz5+aQA+ZWldJ2155XJWZgLGRJACqZaCmFeup0dEaZOGqVKKpFlyqJcdaRYiaKcR4htipRWGqde6o66uafxOYr0OZItSqZUSqTsuKSFCqjkGZ1q2aeL96dQmaf0aI+LxxqkcDoSQgqTZ+ioTnmU8dil4mdrdZqLb3qnljqmMhqqJHqmmhicsTmdKFmJbKqHq8qjg/qlNymVmzqFNcocdcipoPqp4pZls1qlefmowIqQtjistNqqvhqsx2qo/6asxIqYBKmnjFqibZipOsqXisqE0pqjzKqrCmmtmaisvSqut+qiyEqA3wqurIql7YaD66qK7XqutsqlnTilyfqt9lqtkTqV9aqtKpqr6gqtwmquAguvV2qfsTqwL/iwEBuxEjuxFIs3AQEAOw==" +
            "</LCS_QR>" +
            "</RES_SHA_LCS>" +
            "</SMGBML>";

    /**
     * RES_LCS_IMG holds LCS_IMG_LST with LCS_IMG_DTL_NUM 2 and exactly two LCS_IMG_DTL blocks.
     * Each block pairs an LCS_INS_CD with an absolute http LCS_VCL_IMG_URL, unlike the relative
     * LCS_VCL_IMG_PTH values in LI01 and LT82. The first LCS_INS_CD equals the one used in LI40.
     * The xx-LI-023 map entry has the same text.
     */
    public static final String LI23 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>030200120000</RES_CD>" +
            "  </RESULT>" +
            "  <RES_LCS_IMG>" +
            "    <LCS_IMG_LST>" +
            "      <LCS_IMG_DTL_NUM>2</LCS_IMG_DTL_NUM>" +
            "      <LCS_IMG_DTL>" +
            "        <LCS_INS_CD>LME9876543210123456</LCS_INS_CD>" +
            "        <LCS_VCL_IMG_URL>http://203.0.113.10/download/Heart_x2/img/logo.JPG</LCS_VCL_IMG_URL>" +
            "      </LCS_IMG_DTL>" +
            "      <LCS_IMG_DTL>" +
            "        <LCS_INS_CD>LME78cschsd3nxsa8d2a</LCS_INS_CD>" +
            "        <LCS_VCL_IMG_URL>http://203.0.113.10/download/Heart_x2/img/icon/icon.png</LCS_VCL_IMG_URL>" +
            "      </LCS_IMG_DTL>" +
            "    </LCS_IMG_LST>" +
            "  </RES_LCS_IMG>" +
            "</SMGBML>";

    /**
     * Result-only response with RES_CD 038000000000. Its shape matches LI06 and LI21, so a reader
     * cannot tell these three apart by their elements, only by RES_CD. The xx-LI-024 map entry is
     * identical.
     */
    public static final String LI24 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>038000000000</RES_CD>" +
            "  </RESULT>" +
            "</SMGBML>";

    /**
     * RES_LCS_USR lists three USR_INS_ID elements as plain repeated siblings, with no count
     * element as LI01 and LI23 have. A reader must therefore count the elements itself. The text
     * ends with a newline after </SMGBML>, and the xx-LI-025 map entry keeps that trailing newline
     * too.
     */
    public static final String LI25 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<SMGBML>\n" +
            "  <RESULT>\n" +
            "    <RES_CD>030200160000</RES_CD>\n" +
            "  </RESULT>\n" +
            "  <RES_LCS_USR>\n" +
            "    <USR_INS_ID>tpa161017080324964</USR_INS_ID>\n" +
            "    <USR_INS_ID>tpa161017080324975</USR_INS_ID>\n" +
            "    <USR_INS_ID>tpa161017080324989</USR_INS_ID>\n" +
            "  </RES_LCS_USR>\n" +
            "</SMGBML>\n";

    /**
     * PROD_RES_INF covers one licence with two APP_CONT entries, each holding one PROD and one
     * APP_PUR. Ampersands are written as &amp; because a bare & would make the document not
     * well-formed. A parser returns them as "&", so "Maps &amp; Traffic" reads back as "Maps &
     * Traffic". The two APP_PUR entries use different LCS_EXP_DT_TYP values, 01 and 02.
     * NUM_OF_DAYS is 365 in both, and APL_AVL_OF_DAY is 30 in both.
     */
    public static final String LI40 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>030300140000</RES_CD>" +
            "  </RESULT>" +
            "  <PROD_RES_INF>" +
            "    <LCS_INF>" +
            "      <LCS_CD>9876543210123456</LCS_CD>" +
            "      <LCS_INS_CD>LME9876543210123456</LCS_INS_CD>" +
            "      <APP_CONTS>" +
            "        <APP_CONT>" +
            "          <CONT_REF_ID>jp.co.toyota-ms.smartGBOOK.iOS.Navi</CONT_REF_ID>" +
            "          <PURCH_TYP>NonRenewingSubscriptions</PURCH_TYP>" +
            "          <IS_AVBL_PURCH>1</IS_AVBL_PURCH>" +
            "          <APL_AVL_OF_DAY>30</APL_AVL_OF_DAY>" +
            "          <CONT_NAM>Navi</CONT_NAM>" +
            "          <CONT_SMRY>Navigation Application</CONT_SMRY>" +
            "          <CONT_REM>Remarks.</CONT_REM>" +
            "          <PRODS>" +
            "            <PROD>" +
            "              <PLFM_SPEC>jp.co.toyota_ms.smartGBOOK.iOS.Navi.365Days</PLFM_SPEC>" +
            "              <PROD_REF_ID>jp.co.toyota-ms.smartGBOOK.iOS.Navi.365Days</PROD_REF_ID>" +
            "              <PROD_NAM>365 Navi Ticket</PROD_NAM>" +
            "              <PROD_SMRY>365 days navigation function is available.</PROD_SMRY>" +
            "              <APL_PRD_SUB_MSG>Message12346</APL_PRD_SUB_MSG>" +
            "              <APL_PRD_IMG_URI>http://203.0.113.10/download/css/img/main_tconnect.jpg</APL_PRD_IMG_URI>" +
            "              <NUM_OF_DAYS>365</NUM_OF_DAYS>" +
            "            </PROD>" +
            "          </PRODS>" +
            "          <PURCH_PTN>01</PURCH_PTN>" +
            "          <APP_PURS> " +
            "            <APP_PUR>" +
            "              <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>" +
            "              <LCS_EXP_DT>2020-08-22T15:27:50Z</LCS_EXP_DT>" +
            "             </APP_PUR>" +
            "          </APP_PURS>" +
            "        </APP_CONT>" +
            "<APP_CONT>" +
            "          <CONT_REF_ID>jp.co.toyota-ms.smartGBOOK.iOS.MapsTraffic</CONT_REF_ID>" +
            "          <PURCH_TYP>NonRenewingSubscriptions</PURCH_TYP>" +
            "          <IS_AVBL_PURCH>1</IS_AVBL_PURCH>" +
            "          <APL_AVL_OF_DAY>30</APL_AVL_OF_DAY>" +
            "          <CONT_NAM>Maps &amp; Traffic</CONT_NAM>" +
            "          <CONT_SMRY>Maps &amp; Traffic Application</CONT_SMRY>" +
            "          <CONT_REM>Remarks.</CONT_REM>" +
            "          <PRODS>" +
            "            <PROD>" +
            "              <PLFM_SPEC>jp.co.toyota_ms.smartGBOOK.iOS.MapsTraffic.365Days</PLFM_SPEC>" +
            "              <PROD_REF_ID>jp.co.toyota-ms.smartGBOOK.iOS.MapsTraffic.365Days</PROD_REF_ID>" +
            "              <PROD_NAM>365 Maps &amp; Traffic Ticket</PROD_NAM>" +
            "              <PROD_SMRY>365 days maps &amp; traffic function is available.</PROD_SMRY>" +
            "              <APL_PRD_SUB_MSG>Message54321</APL_PRD_SUB_MSG>" +
            "              <APL_PRD_IMG_URI>http://XXXXXXX</APL_PRD_IMG_URI>" +
            "              <NUM_OF_DAYS>365</NUM_OF_DAYS>" +
            "            </PROD>" +
            "          </PRODS>" +
            "          <PURCH_PTN>01</PURCH_PTN>" +
            "          <APP_PURS> " +
            "            <APP_PUR>" +
            "              <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>" +
            "              <LCS_EXP_DT>2020-12-12T16:30:59Z</LCS_EXP_DT>" +
            "             </APP_PUR>" +
            "          </APP_PURS>" +
            "        </APP_CONT>" +
            "        </APP_CONTS>" +
            "    </LCS_INF>" +
            "  </PROD_RES_INF>" +
            "</SMGBML>";

    /**
     * RES_VCL_INF carries a single LCS_VCL_IMG_PTH. Like LI01's image paths, it is a relative path
     * under licensecustomize/ rather than a full URL, so a reader has to supply a base location to
     * fetch it.
     */
    public static final String LT82 = "" +
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<SMGBML>\n" +
            "  <RESULT>\n" +
            "    <RES_CD>030300140000</RES_CD>\n" +
            "  </RESULT>\n" +
            "  <RES_VCL_INF>\n" +
            "    <LCS_VCL_IMG_PTH>licensecustomize/LMEdgc87nhve3ssdxz49/UMEdcgax9kmg2x4hmawr.jpg</LCS_VCL_IMG_PTH>\n" +
            "  </RES_VCL_INF>\n" +
            "</SMGBML>\n";

    /**
     * CHK_RES_INF holds one REG_FLG with value 1. The space after </REG_FLG> is whitespace-only
     * text inside CHK_RES_INF, which a parser may report as a separate text node next to the
     * element.
     */
    public static final String LU01 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<SMGBML>" +
            "  <RESULT>" +
            "    <RES_CD>020400000000</RES_CD>" +
            "  </RESULT>" +
            "  <CHK_RES_INF>" +
            "    <REG_FLG>1</REG_FLG> " +
            "  </CHK_RES_INF>" +
            "</SMGBML>";

    /**
     * Body is RES_APL_MSG, which here mixes an agreement text, two VIN_LST entries, account fields
     * (USR_ZED_ID, USR_ZED_PW) and TSC_REG_FLG 0 in one element. In LT55, VIN_LST sits under
     * AUTH_RES_INF instead. APL_AGR_MSG contains non-ASCII Japanese characters. They only come
     * through intact if the source file is compiled with an encoding that covers them and the text
     * is later encoded as the declared UTF-8. RES_CD contains XXXX.
     */
    public static final String LU12 = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "  <SMGBML>\n" +
            "    <RESULT>\n" +
            "      <RES_CD>0204XXXX0000</RES_CD>\n" +
            "    </RESULT>\n" +
            "    <RES_APL_MSG>\n" +
            "      <APL_AGR_MSG>利用規約文言</APL_AGR_MSG>\n" +
            "      <VIN_LST>\n" +
            "        <VCL_IDN_NO>VIN012345678901111</VCL_IDN_NO>\n" +
            "        <VCL_CAR_NAM>CAMRY</VCL_CAR_NAM>\n" +
            "        <BRD_CD>1</BRD_CD>\n" +
            "        <LCS_INS_CD>LME123456789</LCS_INS_CD>\n" +
            "        <LCS_CD>aaaabbbbcccc</LCS_CD>\n" +
            "        <LCS_FST_EXP_DT>2018-11-22T15:27:50Z</LCS_FST_EXP_DT>\n" +
            "        <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n" +
            "      </VIN_LST>\n" +
            "      <VIN_LST>\n" +
            "        <VCL_IDN_NO>VIN999999999999999</VCL_IDN_NO>\n" +
            "        <VCL_CAR_NAM>ABCDEFG</VCL_CAR_NAM>\n" +
            "        <BRD_CD>1</BRD_CD>\n" +
            "        <LCS_INS_CD>LME987654321</LCS_INS_CD>\n" +
            "        <LCS_CD>ffffgggghhhh</LCS_CD>\n" +
            "        <LCS_FST_EXP_DT>2018-11-22T15:27:50Z</LCS_FST_EXP_DT>\n" +
            "        <LCS_ACT_EXP_FLG>0</LCS_ACT_EXP_FLG>\n" +
            "      </VIN_LST>\n" +
            "      <USR_ZED_ID>zeed123456789@mail.com</USR_ZED_ID>\n" +
            "      <USR_ZED_PW>111111</USR_ZED_PW>\n" +
            "      <TSC_REG_FLG>0</TSC_REG_FLG>\n" +
            "    </RES_APL_MSG>\n" +
            "  </SMGBML>";

    /**
     * Body is RES_AGR_MSG, unlike LU12's RES_APL_MSG, and holds one APL_AGR_MSG. The \n in the
     * middle of that element sits inside its text, so the parsed value is two runs of letters
     * separated by a newline rather than one line. The trailing spaces after the declaration and
     * after several tags fall between elements and are whitespace-only text.
     */
    public static final String LU14 = "" +
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>        \n" +
            "  <SMGBML>      \n" +
            "    <RESULT>    \n" +
            "      <RES_CD>0204XXXX0000</RES_CD>\n" +
            "    </RESULT>\n" +
            "    <RES_AGR_MSG>    \n" +
            "      <APL_AGR_MSG>agreement wordsAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\n" +
            "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB</APL_AGR_MSG>  \n" +
            "    </RES_AGR_MSG>    \n" +
            "  </SMGBML>\n";

    /**
     * Returns the response text for an exact, case-sensitive key such as "xx-LI-020", or null when
     * the key is not one of the nine listed. Keys use a three-digit number with leading zeros:
     * LI05's text is under "xx-LI-005", so "xx-LI-05" or "xx-li-005" returns null. Only LI-series
     * texts are present. There is no entry for LI01, LI01_NG, or any LT or LU response, so
     * "xx-LI-001" also returns null.
     */
    public static String LI_RES(String apiCode) {
        // A new HashMap is created and filled on every call, so callers cannot alter later results
        // through it and no synchronisation is needed. Each call still pays for nine insertions,
        // and the strings themselves are constants rather than new copies.
        Map<String, String> map = new HashMap<>();
        // Same text as LI20, including the three EXP_DT_DTL entries whose last one has LCS_USE_FLG
        // 0.
        map.put("xx-LI-020", "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<SMGBML>" +
                "  <RESULT>" +
                "    <RES_CD>030000090000</RES_CD>" +
                "  </RESULT>" +
                "  <RES_LCS_INF>" +
                "  <LCS_INF>" +
                "    <LCS_INS_CD>LMEsdowe45g7n3s7kmdd</LCS_INS_CD>" +
                "    <LCS_CD>fgge45dskn9c</LCS_CD>" +
                "    <USR_ID_CNT>4</USR_ID_CNT>" +
                "    <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>" +
                "    <LCS_TYP>02</LCS_TYP>" +
                "    <LCS_CRT_CD>1</LCS_CRT_CD>" +
                "    <LCS_VCL_MNT>usrins532423</LCS_VCL_MNT>" +
                "    <LCS_CNT_CD>ARE</LCS_CNT_CD>" +
                "    <LCS_OLD_USR_INS_ID />" +
                "    <EXP_DT_LST>" +
                "      <EXP_DT_DTL_NUM>3</EXP_DT_DTL_NUM>" +
                "      <EXP_DT_DTL>" +
                "        <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>" +
                "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>" +
                "        <LCS_USE_FLG>1</LCS_USE_FLG>" +
                "      </EXP_DT_DTL>" +
                "      <EXP_DT_DTL>" +
                "        <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>" +
                "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>" +
                "        <LCS_USE_FLG>1</LCS_USE_FLG>" +
                "      </EXP_DT_DTL>" +
                "      <EXP_DT_DTL>" +
                "        <LCS_EXP_DT_TYP>03</LCS_EXP_DT_TYP>" +
                "        <LCS_EXP_DT>2018-12-10T12:30:31Z</LCS_EXP_DT>" +
                "        <LCS_USE_FLG>0</LCS_USE_FLG>" +
                "      </EXP_DT_DTL>" +
                "</EXP_DT_LST>" +
                "    <USR_ID_CNT_MAX>5</USR_ID_CNT_MAX>" +
                "  </LCS_INF>" +
                "  <VCL_INF>" +
                "    <VCL_IDN_NO>VIN20181234</VCL_IDN_NO>" +
                "    <VCL_DA_CD>e343253987652</VCL_DA_CD>" +
                "    <BRD_CD>1</BRD_CD>" +
                "    <VCL_ALL_MIL>1220</VCL_ALL_MIL>" +
                "  </VCL_INF>" +
                "  </RES_LCS_INF>" +
                "</SMGBML>");

        // Same result-only text as LI21.
        map.put("xx-LI-021", "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<SMGBML>" +
                "  <RESULT>" +
                "    <RES_CD>030200100000</RES_CD>" +
                "  </RESULT>" +
                "</SMGBML>");

        // Same result code and RES_SHA_LCS/LCS_QR structure as LI22, with the long string written
        // inline again rather than referencing the LI22 field.
        map.put("xx-LI-022", "" +
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SMGBML>" +
                "<RESULT>" +
                "<RES_CD>030200110000</RES_CD>" +
                "</RESULT>" +
                "<RES_SHA_LCS>" +
                "<LCS_QR>R0lGODlhLAEsAfcAAAAAAAAAMwAAZgAAmQAAzAAA/wArAAArMwArZgArmQArzAAr/wBVAABVMwBVZgBVmQBVzABV/wCAAACAMwCAZgCAmQCAzACA/wCqAACqMwCqZgCqmQCqzACq/wDVAADVMwDVZgDVmQDVzADV/wD/AAD/MwD/ZgD/mQD/zAD//zMAADMAMzMAZjMAmTMAzDMA/zMrADMrMzMrZjMrmTMrzDMr/zNVADNVMzNVZjNVmTNVzDNV/zOAADOAMzOAZjOAmTOAzDOA/zOqADOqMzOqZjOqmTOqzDOq/zPVADPVMzPVZjPVmTPVzDPV/zP/ADP/MzP/ZjP/mTP/zDP//2YAAGYAM2YAZmYAmWYAzGYA/2YrAGYrM2YrZmYrmWYrzGYr/2ZVAGZVM2ZVZmZVmWZVzGZV/2aAAGaAM2aAZmaAmWaAzGaA/2aqAGaqM2aqZmaqmWaqzGaq/2bVAGbVM2bVZmbVmWbVzGbV/2b/AGb/M2b/Zmb/mWb/zGb//5kAAJkAM5kAZpkAmZkAzJkA/5krAJkrM5krZpkrmZkrzJkr/5lVAJlVM5lVZplVmZlVzJlV/5mAAJmAM5mAZpmAmZmAzJmA/5mqAJmqM5mqZpmqmZmqzJmq/5nVAJnVM5nVZpnVmZnVzJnV/5n/AJn/M5n/Zpn/mZn/zJn//8wAAMwAM8wAZswAmcwAzMwA/8wrAMwrM8wrZswrmcwrzMwr/8xVAMxVM8xVZsxVmcxVzMxV/8yAAMyAM8yAZsyAmcyAzMyA/8yqAMyqM8yqZsyqmcyqzMyq/8zVAMzVM8zVZszVmczVzMzV/8z/AMz/M8z/Zsz/mcz/zMz///8AAP8AM/8AZv8Amf8AzP8A//8rAP8rM/8rZv8rmf8rzP8r//9VAP9VM/9VZv9Vmf9VzP9V//+AAP+AM/+AZv+Amf+AzP+A//+qAP+qM/+qZv+qmf+qzP+q///VAP/VM//VZv/Vmf/VzP/V////AP//M///Zv//mf//zP///wAAAAAAAAAAAAAAACH5BAEAAPwALAAAAAAsASwBAAj/APcJHEiwoMGDCBMqXMiwocOHECNKnEixosWLGDNq3Mixo8ePIEOKHEmypMmTKFOqBMCypcuXMGPKnEmzps2bMVfedIiTJ86fQIMKDWpwqNGjSIHqtOmTacOkUKNKLSq1qlWlKXs+3bn1qtevMKmCHft1ac2mZ7uSXTu1INu3Uc3SRDtXLdy7RN3i3YsVpVaGfxfyHcyVIOHDM+UmtrsYMOLHLsVCfqxYJt3GgidDlqyZcOWcjC2H7oyXM+m9n8OOVu349GDTruGmfnlZdOvYpfXizu23cGant3e/hS187OzIq2knL36VOHOvx1vWBh38OVjnylVqDKyQe0LvCMEf/xSvfaJ38uUjojfsu3v77+/Dx08v8fx8+hDXD9QvkP8+//7hBx9w+90n4HLSIcjSdKz9llZ1th1Y33sBSqjbgw7WBSF1GWLmHoEWPmQfiCEqCACD2XUY4YcYsqhhiSgixx6JMLro4YAt4viijSvqeGONPvZYIYwAGjhjjvLROJ6RQBZI4pAlFqkkdjKqyCGPVzaZZI5QhiglkktOeeGOQWapJZUJHknmmWP+GCaYaC5oYoxpsvkmmV1a+OWad7oZ54lz2rklnkxquaefbfY4KKJqMnrmiHDaeaiifVL6J51yCnppomZWuhamgG7YIJZGcTTpp4E2aimnZIHqqol5Lnu6qqqoippif4X+h1qqVo5aZqkbndoqr7iKSeuwtlZJ6q2/DmVqrny9eiyzstbaK7We+lotsNtBu2uydRYb6bTXEdussufm1a2xTt4lbbt8/mnVu8uiu62zwXrL27XoCmucuffamy2+644L73Dm+lsuuJnyG266fWWkcFn/CevrLsADCyxvrvRC3FzF7IorG8abMvzTsyHrum+9D08MHcmsYrtxyh0HTLHJJTv8Ms4wk6uuxBaPzLPPDbO8s86hIg1qrBk/bPPRRictsqNTs1Wzpi5L7fG8IBtctbVRa9p00R4vXVXHWXM9tNgHz9p2pzPH1XW8MS+sNNtEa/203mN/vPbX2vat9t14Ay5z3U4LfvbcVKt88d9sZ212W5CnvTjkYksO6+WEvx143FBdLajmJg8eNuJk72162YUbrjHqfIOeFNpBI4w51rW77frNne+euuKU9x557nDDvvreOUd9fN+t+x477JPLXTnxyAqfOfWH57188o7TrT3n/6e3TjrS20Nvfungs46+a6Ibnz7y55P/PvObs9+z5/9On3K09zuPW/vfC1748Pe6AErPesA7DQAJyLsBOi96oetf96yTOO6pbn7cs5wA1Sc/+91Odkih3f6+hUAQTmaB/sNg/B5YvwM6cGuxQeEErcY43c0QbBxUXgwlyD/9ee2G1XvhBT1YQvdtEH55g+DseEjBz60QhkekXxJbGMEPGlGBTFxZDoGYPQZCbYtDxKIVDVhF4WnQhWBMIGlk2EMzcqxGZyyjSZgmIEh571HYs9sc30gkCvExSnlsYEnoiB87Ng5IcVxib2gGRz8yso8j1CJJCEkfQ9oQkYH84iT/6AslR/4Qk5F83Ekomf8eSxaPTYkMYVY4qSdP3tFQmfTbKFkpIVM6EZWxLB9ISFkeW3YRlqEU2iwfCcgn0fJAqTxKdH43OlcespHBtN0wPwlNLh2zjrlU4S6vWUhnNlGXXnzeFMcYzm8SrJzm/JkQpVhEMqbTmO8EJwvJOc8OxhOe90QjEtsZTiXmM0v/jKIF2blOEwa0ZQdVJD/rWdArJpRZD1UlPblYwH5SMaJkwyi3FkrRCj4xjBrVWkiFwsZY+jOiBk1oSaNpw5Gqs6MurShD0zjQlB7UpgFd6Q+T+VCc/lOnr4SpONHpUp/mE6iN46lKm4dNYjL1qVCtZlCjStWq1pKbVs2qVj/Cy61+evWr5sEqWMdK1omW9axolWFa18rWj7b1rXC1aFznOteu0vWuw3MqXvfKVLvy9a+gpCZgB5tXwRK2mPok6EXkKSIS6lCgDn2mO1sq1hTqFaQKfWxijUoRxnaVsSfdqGblCEXDWnanlRXqZx1bWtJi9pKRpexl1ShZe7qWthK1/21tTxvU1UJ2QpLErTIvCtvJnlKuQPutelj72uGuz7SqNWm+lJsf5gpXtK3dbXRZetzqUrexwTWqUmV63V8KFWWbDWt4Y+tc3RaXqKidLWenK8rRZja77+VtUlMLWuK21765BXB3y0te36YXuPXF738VfEsGm9fAt+2sdcWbTflytK/aRG5DERxh9ULXr5A8sIZp6uEOc1i7IEasiUe8T4z016xutapnpVuwFXv3w6kNrI3PK8HQmletMa7qjLnb4BvvGMjj/OqQ4wvd5hYZvDi2MC6/Oz4XZ9jIKM6xVO/bYhKfOMCLZWWKO0llGidXxFjOL4/BuuTe8vfKUJ5qkOip2ub9Shm+coZxkr1aZ9k2mcAe/fKAaypkOFc5zN9F8nKJTBn67riNVmY0eSUs6cOg99ETLrGd/zzR/zmay4COWKSZnOdFk7ozlwY1he880y6n2s9r/DSYnXzOUbuZ1YqltR4Rjebt9hqpagb2CWW9YF2/1CKHfvWAPV1jVbMXu8g2s0fGK8hol3m9gn7ymNfsXhxau9eQ5vWtOc1RZp8Z09g29bhLneZl77DZsw71yYitbS3v2cG7/ja6E6zvTbM7zv5GNb1rje9jVyTZzdv2VSvtGf8+uZm41nHANePjSUvK3iqe+LCf//tviQcbdwx/jcN/fPGIbxnWAue4dj0+6IRXmN/yljHGyXxqio/c4lMmd87XnfJuP7zkOsdjyMNtbGYWTuHIfLkwBfzzna8c5DXfuM9J7vSPQzzqm7l5oAvbcajz3OYqt3rGxV51dxOR6RCVdsE1KW+Ez3eR1gx5xavddrUXfajT9qbZsd7osBc71zFfJT6/vvdY+x3agH/7NAkld62zfdV8LzCcle0rtz87f1MnaRZ/PfB+2b3u14Y5oY3b9HPfyPKkxzzaNd/pyXceoY0/vOrXPu/WJ/r1Gf085Pe9dC/j+emUjnvkt65fGsqe9eV2PbwBqvvL5xv0wzd66nFuepMhNX/6dN+9xut9++VX/vq/N37mDT768Lfc+1T/K7WlL3QxHnbD5i89zQ3/ft8X//xjl3r9E+984jfJ3PtXfvcnf610dgF4b3eHYQZ4gK0WeOLzbgyIgA54dBAYgQ2oeHgDgBa4fnj3fxW4gUoHfN20gAzIgQrofhbIbavnfyyXdSl4gf3HfsCEgr4WUsIWRPZXg9v/l34DuFS2J3pzFn8PJmYxhXpCiHzw14OSp1dFaIRKSH5B+IQyqIIA14SFt4PPJ4A6iHJqZoWxN36iloN9hn9SeFSb13uuNoFJCH3mdIOzl4YYmIPa10RumIVRuIVX2IVeSHjcB4QSGIdwCIZm+INoyH/YN4V5sod8OITpBoOH2IGJqIhcmIfeZohH6H+RKIl9uIh2+IcxCIlEaHJw13Vs9WIXdoctyINwZYprqIWpSH1xxYpyiIonR4arqHyn6IllR4BvJYuB2Iq1yItt5YuW+IvtR4prRYyuSIshhoxppYzMyGJeJ4LPiIvAqIvHSI1oBY3YaIwz6IzbaI2z2I0eqyiKSiaO3liM5Rh0Z8WN0qhn+SeMpYiO6qiFRFePjidy6AeL2sGBTliFFER5qrhMoNiIVNhvdIh7HdhU0SdL1yiI9xh84LhJQ2dob/ZOAsmPBDl3YZiOHKmP1WeLG5mP//iREalpZDdIIRhvy3h8lqaQV8eJ2ReNK9hw+8iCI9iQYyiPn3iS2TaQgqeTFolr95SROFlJK/l3LQmRmfaTGhmUMvl4NEl7Pqlu2v9IkUIZehOJhy4Ykjy5RxWplVgIhY9okkmJXf4IfmX4kWYZlmiUll9YkwUJbk15iWEIlw3JlvnYlln5lmdJcOm4k4DJhmP5RXgZlXPJe872iId5en+JhGI4lHRpkOHWmJO4iYtpl4kpTXLpS0voh+/4iXrpkh1JmNbnlop5mYMJiKZJiThoma7JiJM5m4U4h8yHmpnpiJo5mkyJm2AGm5ipmpCZgCT5mC8FnLKJmCZYnL65YMj5mVspmE9pm4iXQcZZmkspl4rWmZLJeH2ZmiKphuPYm7TpmM1ZnVNJnPDInWJ5mt+Zmwd5cN15lVz5hor1nJh4keWZkmUonbD3nizbmZ7i6ZHMuZ+3CaBKKaCsmZ1UOZ/uqZwOGp4LqqA9GaHfd56rSaFl2WMFCp4XiqDoSY68+ZDsaaAfCqHtKaGiyaGk6ZBbhJ+IqJ8eCpTUmaH3BqObyZ/1CZ30qYFdhnQigaNGGaNx2Y8zp5IYOpzyWaQEuk3mCJYgaqNWKZz5+aQA+ZWldJ2155XJWZgLGRJACqZaCmFeup0dEaZOGqVKKpFlyqJcdaRYiaKcR4htipRWGqde6o66uafxOYr0OZItSqZUSqTsuKSFCqjkGZ1q2aeL96dQmaf0aI+LxxqkcDoSQgqTZ+ioTnmU8dil4mdrdZqLb3qnljqmMhqqJHqmmhicsTmdKFmJbKqHq8qjg/qlNymVmzqFNcocdcipoPqp4pZls1qlefmowIqQtjistNqqvhqsx2qo/6asxIqYBKmnjFqibZipOsqXisqE0pqjzKqrCmmtmaisvSqut+qiyEqA3wqurIql7YaD66qK7XqutsqlnTilyfqt9lqtkTqV9aqtKpqr6gqtwmquAguvV2qfsTqwL/iwEBuxEjuxFIs3AQEAOw==" +
                "</LCS_QR>" +
                "</RES_SHA_LCS>" +
                "</SMGBML>");

        // Same text as LI23: two image entries matching LCS_IMG_DTL_NUM 2.
        map.put("xx-LI-023", "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<SMGBML>" +
                "  <RESULT>" +
                "    <RES_CD>030200120000</RES_CD>" +
                "  </RESULT>" +
                "  <RES_LCS_IMG>" +
                "    <LCS_IMG_LST>" +
                "      <LCS_IMG_DTL_NUM>2</LCS_IMG_DTL_NUM>" +
                "      <LCS_IMG_DTL>" +
                "        <LCS_INS_CD>LME9876543210123456</LCS_INS_CD>" +
                "        <LCS_VCL_IMG_URL>http://203.0.113.10/download/Heart_x2/img/logo.JPG</LCS_VCL_IMG_URL>" +
                "      </LCS_IMG_DTL>" +
                "      <LCS_IMG_DTL>" +
                "        <LCS_INS_CD>LME78cschsd3nxsa8d2a</LCS_INS_CD>" +
                "        <LCS_VCL_IMG_URL>http://203.0.113.10/download/Heart_x2/img/icon/icon.png</LCS_VCL_IMG_URL>" +
                "      </LCS_IMG_DTL>" +
                "    </LCS_IMG_LST>" +
                "  </RES_LCS_IMG>" +
                "</SMGBML>");

        // Same result-only text as LI24.
        map.put("xx-LI-024", "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<SMGBML>" +
                "  <RESULT>" +
                "    <RES_CD>038000000000</RES_CD>" +
                "  </RESULT>" +
                "</SMGBML>");

        // Same text as LI40, including the &amp; escapes.
        map.put("xx-LI-040", "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<SMGBML>" +
                "  <RESULT>" +
                "    <RES_CD>030300140000</RES_CD>" +
                "  </RESULT>" +
                "  <PROD_RES_INF>" +
                "    <LCS_INF>" +
                "      <LCS_CD>9876543210123456</LCS_CD>" +
                "      <LCS_INS_CD>LME9876543210123456</LCS_INS_CD>" +
                "      <APP_CONTS>" +
                "        <APP_CONT>" +
                "          <CONT_REF_ID>jp.co.toyota-ms.smartGBOOK.iOS.Navi</CONT_REF_ID>" +
                "          <PURCH_TYP>NonRenewingSubscriptions</PURCH_TYP>" +
                "          <IS_AVBL_PURCH>1</IS_AVBL_PURCH>" +
                "          <APL_AVL_OF_DAY>30</APL_AVL_OF_DAY>" +
                "          <CONT_NAM>Navi</CONT_NAM>" +
                "          <CONT_SMRY>Navigation Application</CONT_SMRY>" +
                "          <CONT_REM>Remarks.</CONT_REM>" +
                "          <PRODS>" +
                "            <PROD>" +
                "              <PLFM_SPEC>jp.co.toyota_ms.smartGBOOK.iOS.Navi.365Days</PLFM_SPEC>" +
                "              <PROD_REF_ID>jp.co.toyota-ms.smartGBOOK.iOS.Navi.365Days</PROD_REF_ID>" +
                "              <PROD_NAM>365 Navi Ticket</PROD_NAM>" +
                "              <PROD_SMRY>365 days navigation function is available.</PROD_SMRY>" +
                "              <APL_PRD_SUB_MSG>Message12346</APL_PRD_SUB_MSG>" +
                "              <APL_PRD_IMG_URI>http://203.0.113.10/download/css/img/main_tconnect.jpg</APL_PRD_IMG_URI>" +
                "              <NUM_OF_DAYS>365</NUM_OF_DAYS>" +
                "            </PROD>" +
                "          </PRODS>" +
                "          <PURCH_PTN>01</PURCH_PTN>" +
                "          <APP_PURS> " +
                "            <APP_PUR>" +
                "              <LCS_EXP_DT_TYP>01</LCS_EXP_DT_TYP>" +
                "              <LCS_EXP_DT>2020-08-22T15:27:50Z</LCS_EXP_DT>" +
                "             </APP_PUR>" +
                "          </APP_PURS>" +
                "        </APP_CONT>" +
                "<APP_CONT>" +
                "          <CONT_REF_ID>jp.co.toyota-ms.smartGBOOK.iOS.MapsTraffic</CONT_REF_ID>" +
                "          <PURCH_TYP>NonRenewingSubscriptions</PURCH_TYP>" +
                "          <IS_AVBL_PURCH>1</IS_AVBL_PURCH>" +
                "          <APL_AVL_OF_DAY>30</APL_AVL_OF_DAY>" +
                "          <CONT_NAM>Maps &amp; Traffic</CONT_NAM>" +
                "          <CONT_SMRY>Maps &amp; Traffic Application</CONT_SMRY>" +
                "          <CONT_REM>Remarks.</CONT_REM>" +
                "          <PRODS>" +
                "            <PROD>" +
                "              <PLFM_SPEC>jp.co.toyota_ms.smartGBOOK.iOS.MapsTraffic.365Days</PLFM_SPEC>" +
                "              <PROD_REF_ID>jp.co.toyota-ms.smartGBOOK.iOS.MapsTraffic.365Days</PROD_REF_ID>" +
                "              <PROD_NAM>365 Maps &amp; Traffic Ticket</PROD_NAM>" +
                "              <PROD_SMRY>365 days maps &amp; traffic function is available.</PROD_SMRY>" +
                "              <APL_PRD_SUB_MSG>Message54321</APL_PRD_SUB_MSG>" +
                "              <APL_PRD_IMG_URI>http://XXXXXXX</APL_PRD_IMG_URI>" +
                "              <NUM_OF_DAYS>365</NUM_OF_DAYS>" +
                "            </PROD>" +
                "          </PRODS>" +
                "          <PURCH_PTN>01</PURCH_PTN>" +
                "          <APP_PURS> " +
                "            <APP_PUR>" +
                "              <LCS_EXP_DT_TYP>02</LCS_EXP_DT_TYP>" +
                "              <LCS_EXP_DT>2020-12-12T16:30:59Z</LCS_EXP_DT>" +
                "             </APP_PUR>" +
                "          </APP_PURS>" +
                "        </APP_CONT>" +
                "        </APP_CONTS>" +
                "    </LCS_INF>" +
                "  </PROD_RES_INF>" +
                "</SMGBML>");

        // Same text as LI05; the key carries the leading zeros that the field name omits.
        map.put("xx-LI-005", "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<SMGBML>\n" +
                "  <RESULT>\n" +
                "    <RES_CD>030200070000</RES_CD>\n" +
                "  </RESULT>\n" +
                "  <RES_APL_MSG>\n" +
                "    <APL_AGR_MSG>Test Terms</APL_AGR_MSG>\n" +
                "    <APL_AGR_MSG_TH>Test Terms</APL_AGR_MSG_TH>\n" +
                "  </RES_APL_MSG>\n" +
                "</SMGBML>");

        // Same result-only text as LI06, under key xx-LI-006.
        map.put("xx-LI-006", "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<SMGBML>" +
                "  <RESULT>" +
                "    <RES_CD>030100080000</RES_CD>" +
                "  </RESULT>" +
                "</SMGBML>");

        // Same text as LI25, including the trailing newline after the closing root tag.
        map.put("xx-LI-025", "" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<SMGBML>\n" +
                "  <RESULT>\n" +
                "    <RES_CD>030200160000</RES_CD>\n" +
                "  </RESULT>\n" +
                "  <RES_LCS_USR>\n" +
                "    <USR_INS_ID>tpa161017080324964</USR_INS_ID>\n" +
                "    <USR_INS_ID>tpa161017080324975</USR_INS_ID>\n" +
                "    <USR_INS_ID>tpa161017080324989</USR_INS_ID>\n" +
                "  </RES_LCS_USR>\n" +
                "</SMGBML>\n");

        // HashMap.get returns null for any key not put above, and also for a null apiCode, because
        // no null key is ever stored. So a caller must handle null rather than expect an
        // exception. Each key is put exactly once, so no entry is overwritten before the lookup.
        return map.get(apiCode);
    }


}
