/*
 * Maps an APPOINTMENT XML element, nested inside the GL01 request, to read-only strings. They hold
 * a vehicle's VIN, call plan, maintenance item, the dealer and branch where it was bought and
 * first and second serviced, and a recommended service date. Every element is optional and each
 * field starts as an empty string, so a missing element reads back as "" rather than null.
 */
package th.co.mm.data.reqest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "APPOINTMENT")
public class Appointment {
    /**
     * Simple XML binds by the annotation's name, so the VIN element feeds vinNo, which getVin
     * returns; renaming the field or accessor does not change the mapping.
     */
    @Element(name = "VIN", required = false)
    private String vinNo = "";

    @Element(name = "CALL_PLAN_TYPE", required = false)
    private String callPlanType = "";

    @Element(name = "MAINTENANCE_ITEM", required = false)
    private String maintenanceItem = "";

    @Element(name = "PURCHASED_DEALER" , required = false)
    private String purchasedDealer = "";

    @Element(name = "PURCHASED_BRANCH" , required = false)
    private String purchasedBranch = "";

    @Element(name = "FIRST_SERVICE_DEALER" , required = false)
    private String firstServiceDealer = "";

    @Element(name = "FIRST_SERVICE_BRANCH" , required = false)
    private String firstServiceBranch = "";

    @Element(name = "SECOND_SERVICE_DEALER" , required = false)
    private String secondServiceDealer = "";

    @Element(name = "SECOND_SERVICE_BRANCH" , required = false)
    private String secondServiceBranch = "";
    /**
     * The date is kept as the raw text from the XML; no parsing or format check happens here.
     */
    @Element(name = "RECOMMEND_SERVICE_DATE" , required = false)
    private String recommendServiceDate = "";

    public String getVin() {
        return vinNo;
    }

    public String getCallPlaneType() {
        return callPlanType;
    }

    public String maintenanceItem() {
        return maintenanceItem;
    }

    public String getPurchasedDealer() {
        return purchasedDealer;
    }

    public String getPurchasedBranch() {
        return purchasedBranch;
    }

    public String getFirstServiceDealer() {
        return firstServiceDealer;
    }

    public String getFirstServiceBranch() {
        return firstServiceBranch;
    }

    public String getSecondServiceDealer() {
        return secondServiceDealer;
    }

    public String getSecondServiceBranch() {
        return secondServiceBranch;
    }

    public String getRecommendServiceDate() {
        return recommendServiceDate;
    }
}
