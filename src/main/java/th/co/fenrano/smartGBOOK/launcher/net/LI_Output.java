package th.co.fenrano.smartGBOOK.launcher.net;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Reads the server's LI answers (SMGBML with RESULT/RES_CD first): the result code, and the
 * answer's values into the user, the product list, or this object's parent map.
 */
public class LI_Output {

    /** Login answers that sign the user in (OK, pending data, terms to agree, optional and forced update). */
    public static final String[] LOGIN_OK_RESPONSES = {
            "030100030000", "230100030003", "230100030008", "230100030010", "230100030011"};

    private String mResult;
    private Map<String, Object> mParentMap;

    public String getResult() {
        return mResult;
    }

    /** The answer's values by element name (the last one of a name wins). */
    public Map<String, Object> getParentMap() {
        return mParentMap;
    }

    /** Told each element start, and each element that holds only text, with its parent's name. */
    private interface Visitor {
        void start(String name);

        void leaf(String name, String parent, String text);
    }

    /** Walks the answer's elements; returns RES_CD ("" when there is none or the XML is broken). */
    private static String walk(String xml, Visitor visitor) {
        String result = "";
        if (xml == null) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            List<String> path = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            boolean leaf = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    path.add(parser.getName());
                    text.setLength(0);
                    leaf = true;
                    visitor.start(parser.getName());
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String name = path.remove(path.size() - 1);
                    if (leaf) {
                        String parent = path.isEmpty() ? "" : path.get(path.size() - 1);
                        if ("RES_CD".equals(name)) {
                            result = text.toString();
                        } else {
                            visitor.leaf(name, parent, text.toString());
                        }
                    }
                    leaf = false;
                }
            }
        } catch (Exception e) {
            Log4z.fatal(e, "LI_Output");
        }
        return result;
    }

    /** Reads an answer's result code and its values into the parent map. */
    private void parseLeaves(String xml) {
        final Map<String, Object> values = new LinkedHashMap<>();
        mResult = walk(xml, new Visitor() {
            public void start(String name) {
            }

            public void leaf(String name, String parent, String text) {
                values.put(name, text);
            }
        });
        mParentMap = values;
    }

    /** LI-005: the terms text (APL_AGR_MSG, ...). */
    public void parseResponseLI05(String xml) {
        parseLeaves(xml);
    }

    /** LI-022: the licence QR (LCS_QR). */
    public void parseResponseLI22(String xml) {
        parseLeaves(xml);
    }

    /** Answers that carry only their result code. */
    public void parseResponseLI_ResultOnly(String xml) {
        parseLeaves(xml);
    }

    /** LI-023: each licence's vehicle image URL by its inside code. */
    public Map<String, String> parseResponseLI23(String xml) {
        final Map<String, String> images = new HashMap<>();
        final String[] code = {null};
        mResult = walk(xml, new Visitor() {
            public void start(String name) {
            }

            public void leaf(String name, String parent, String text) {
                if ("LCS_INS_CD".equals(name)) {
                    code[0] = text;
                } else if ("LCS_VCL_IMG_URL".equals(name) && code[0] != null) {
                    images.put(code[0], text);
                }
            }
        });
        return images;
    }

    /** LI-025: the users linked to a licence. */
    public List<String> parseResponseLI25(String xml) {
        final List<String> users = new ArrayList<>();
        mResult = walk(xml, new Visitor() {
            public void start(String name) {
            }

            public void leaf(String name, String parent, String text) {
                if ("USR_INS_ID".equals(name)) {
                    users.add(text);
                }
            }
        });
        return users;
    }

    /**
     * LI-040: the products per licence into products (each app content's and product's values,
     * the content's end date), and each expiry type's date (APP_PUR) into typExpMap. Returns the
     * result code.
     */
    public static String parseResponseLI40(String xml, final List<ProductInfo> products, final Map<String, String> typExpMap) {
        final String[] expType = {null};
        return walk(xml, new Visitor() {
            private ProductInfo product;
            private ProductInfo.ProductAppCont cont;
            private ProductInfo.ProductAppCont.ProductAppContProd prod;

            public void start(String name) {
                if ("LCS_INF".equals(name)) {
                    product = new ProductInfo();
                    products.add(product);
                } else if ("APP_CONT".equals(name) && product != null) {
                    cont = new ProductInfo.ProductAppCont();
                    product.productAppContList.add(cont);
                } else if ("PROD".equals(name) && cont != null) {
                    prod = new ProductInfo.ProductAppCont.ProductAppContProd();
                    cont.productAppContProdList.add(prod);
                }
            }

            public void leaf(String name, String parent, String text) {
                if ("LCS_INS_CD".equals(name) && product != null) {
                    product.lcsInsCd = text;
                } else if ("IS_AVBL_PURCH".equals(name) && cont != null) {
                    cont.isAvblPurch = text;
                } else if ("PLFM_SPEC".equals(name) && prod != null) {
                    prod.plfmSpec = text;
                } else if ("LCS_EXP_DT_TYP".equals(name)) {
                    expType[0] = text;
                } else if ("LCS_EXP_DT".equals(name)) {
                    typExpMap.put(expType[0], text);
                    if (cont != null) {
                        cont.expiry = text;
                    }
                } else if ("APP_CONT".equals(parent) && cont != null) {
                    cont.values.put(name, text);
                } else if ("PROD".equals(parent) && prod != null) {
                    prod.values.put(name, text);
                }
            }
        });
    }

    /**
     * LI-001 / LI-002: the user's id, country and expiry dates (USR_INF), the terms text to agree
     * to (APL_AGR_MSG), and for a signed-in answer the licences and the vehicles into the user.
     * Returns the result code ("" when the answer can't be read).
     */
    public static String parseResponseLogin(String xml, final GBookUser user) {
        final String[] expType = {""};
        String result = walk(xml, new Visitor() {
            public void start(String name) {
            }

            public void leaf(String name, String parent, String text) {
                if ("USR_INS_ID".equals(name) && "USR_INF".equals(parent)) {
                    user.setUserId(text);
                } else if ("USR_CNT_CD".equals(name) && "USR_INF".equals(parent)) {
                    user.setCountryCode(text);
                } else if ("USR_EXP_DT_TYP".equals(name)) {
                    expType[0] = text;
                } else if ("USR_EXP_DT".equals(name)) {
                    if ("01".equals(expType[0])) {
                        user.setMapUpdateEndDt(text);
                        user.setTransportationInformationEndDt(text);
                    } else if ("03".equals(expType[0])) {
                        user.setOpsEndDt(text);
                    }
                } else if ("APL_AGR_MSG".equals(name)) {
                    user.setTermsWord(text);
                } else if ("USR_EXP_USE_FLG".equals(name)) {
                    if ("01".equals(expType[0])) {
                        user.setMapUpdateUseFlg(text);
                        user.setTransportationInformationUseFlg(text);
                    } else if ("03".equals(expType[0])) {
                        user.setOpsUseFlg(text);
                    }
                }
            }
        });
        if (Arrays.asList(LOGIN_OK_RESPONSES).contains(result)) {
            user.setLicenseXml(xml, true);
            user.setVehicleMap(xml);
        }
        return result;
    }
}
