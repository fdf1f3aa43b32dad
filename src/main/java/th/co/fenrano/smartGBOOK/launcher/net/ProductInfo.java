package th.co.fenrano.smartGBOOK.launcher.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The products the server offers for one licence (LI-040 LCS_INF): its app contents (APP_CONT),
 * each with whether it can be bought and its store products (PROD).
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
        final List<ProductAppContProd> productAppContProdList = new ArrayList<>();

        public String getIsAvblPurch() {
            return isAvblPurch;
        }

        public List<ProductAppContProd> getProductAppContProdList() {
            return productAppContProdList;
        }

        /** One store product: its id in the store (PLFM_SPEC). */
        public static class ProductAppContProd {
            String plfmSpec;

            public String getPlfmSpec() {
                return plfmSpec;
            }
        }
    }
}
