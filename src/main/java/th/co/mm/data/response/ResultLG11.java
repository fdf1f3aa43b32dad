package th.co.mm.data.response;

/**
 * LG-11 reply: the result XML travels with the code.
 */
public class ResultLG11 extends Result {
    private String xml;

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
