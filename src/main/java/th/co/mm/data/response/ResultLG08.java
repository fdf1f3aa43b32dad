package th.co.mm.data.response;

/**
 * LG-08 reply: the result XML travels with the code.
 */
public class ResultLG08 extends Result {
    private String xml;

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
