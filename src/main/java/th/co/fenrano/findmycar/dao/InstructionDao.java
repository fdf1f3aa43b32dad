/*
 * Plain holder with no Gson annotations that pairs an int called name with a URL, both fixed when
 * the object is built.
 */
package th.co.fenrano.findmycar.dao;

public class InstructionDao {

    private int name;
    private String url;

    public InstructionDao(int name, String url) {
        this.name = name;
        this.url = url;
    }

    public int getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
