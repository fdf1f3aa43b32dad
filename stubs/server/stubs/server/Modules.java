package stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts' backends and the app settings that point each part at its prefix. Each part adds its
 * lines here.
 */
final class Modules {

    private Modules() {
    }

    static List<BackendServer.Module> all() {
        List<BackendServer.Module> modules = new ArrayList<>();
        modules.add(new InsuranceBackend());
        modules.add(new DriveTripBackend());
        return modules;
    }

    /** {class, static field, path on this server}: settings the code lets be reassigned. */
    static List<String[]> settings() {
        List<String[]> settings = new ArrayList<>();
        settings.add(new String[]{"com.example.insurance.Config.URLConstants", "BASE_URL", "/insurance/api/v1/"});
        settings.add(new String[]{"com.landalix.drivetrip.config.URLConstants", "BASE_URL", "/drivetrip/api/v1/"});
        return settings;
    }
}
