package th.co.fenrano.findmycar.fragment.contract;

/** The Contract between View and ViewModel by fragment. */
public interface ChangePassContract {

    /** Event handler onChangePwdClicked. */
    void changePwd();
}
