package com.landalix.passwordreminder.utilities;

public class Utility {

    /**
     * The characters the launcher's login accepts in a password, so a new password can log in.
     */
    public static boolean isValidPassword(String password) {
        return password.matches("[0-9a-zA-Z_!#&@%\"'()+,/:;<=>?\\[\\]`{|}~.\\-$*^]{1,256}");
    }
}
