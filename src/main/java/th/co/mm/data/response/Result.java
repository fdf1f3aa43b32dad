package th.co.mm.data.response;

/**
 * Reply of a launcher or local function call, posted as Message.obj: the 12-digit result code.
 */
public class Result {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
