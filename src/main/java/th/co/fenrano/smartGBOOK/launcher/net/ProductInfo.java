package th.co.fenrano.smartGBOOK.launcher.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products the server offers for one licence (LI-040 LCS_INF): its app contents (APP_CONT),
 * each with whether it can be bought, its values (CONT_NAM, PURCH_PTN, ...), the end of its
 * period on the licence and its store products (PROD).
 */
public class ProductInfo {
    String lcsInsCd;
    final List<ProductAppCont> productAppContList = new ArrayList<>();

    public String getLcsInsCd() {
        return lcsInsCd;
    }

    public List<ProductAppCont> getProductAppContList() {
        return productAppContList;
    }

    /** One app content: IS_AVBL_PURCH "1" when it can be bought, and its products. */
    public static class ProductAppCont {
        String isAvblPurch = "";
        String expiry = "";
        final Map<String, String> values = new HashMap<>();
        final List<ProductAppContProd> productAppContProdList = new ArrayList<>();

        public String getIsAvblPurch() {
            return isAvblPurch;
        }

        /** The end (RFC 3339) of the content's period on the licence (LCS_EXP_DT). */
        public String getExpiry() {
            return expiry;
        }

        /** The content's value of this element ("" when it has none), e.g. CONT_NAM, PURCH_PTN. */
        public String get(String name) {
            String value = values.get(name);
            return value == null ? "" : value;
        }

        public List<ProductAppContProd> getProductAppContProdList() {
            return productAppContProdList;
        }

        /** One store product: its id in the store (PLFM_SPEC) and its values (PROD_NAM, ...). */
        public static class ProductAppContProd {
            String plfmSpec;
            final Map<String, String> values = new HashMap<>();

            public String getPlfmSpec() {
                return plfmSpec;
            }

            /** The product's value of this element ("" when it has none), e.g. PROD_NAM, PROD_REF_ID. */
            public String get(String name) {
                String value = values.get(name);
                return value == null ? "" : value;
            }
        }
    }
}
