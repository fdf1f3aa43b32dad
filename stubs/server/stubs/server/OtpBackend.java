package stubs.server;

import java.util.ArrayList;
import java.util.List;

/** A stand-in backend that texts OTPs to mobile numbers and keeps a clock the tests can move on. */
abstract class OtpBackend implements BackendServer.Module {

    /** OTPs sent: {mobileNo, refCode, otp}, My Vehicle's with the expiry millis after. */
    final List<String[]> sms = new ArrayList<>();
    private long clockOffset;

    /** Forgets the texts sent and puts the clock back. */
    void resetOtp() {
        sms.clear();
        clockOffset = 0;
    }

    /** The last OTP text sent to a mobile number, as the user's phone shows it: {refCode, otp}. */
    public String[] lastSms(String mobileNo) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i)[0].equals(mobileNo)) {
                return new String[]{sms.get(i)[1], sms.get(i)[2]};
            }
        }
        return null;
    }

    /** Moves the server's clock on, e.g. past an OTP's validity. */
    public void advanceClock(long seconds) {
        clockOffset += seconds * 1000;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }
}
