package th.co.fenrano.findmycar.util;

/**
 * custom exception
 * */
public class MyException extends Exception {

}
