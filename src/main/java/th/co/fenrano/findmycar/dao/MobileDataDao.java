package th.co.fenrano.findmycar.dao;

public class MobileDataDao {

    private String userToken;

    public String getUserToken() {
        return userToken;
    }
}
