package th.co.mm.data.response;

/**
 * GL-06 reply: the result XML travels with the code.
 */
public class ResultGL06 extends Result {
    private String xml;

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
