package th.co.mm.data.response;

/**
 * LG-05 reply: the terms text travels in the message.
 */
public class ResultLG05 extends Result {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
